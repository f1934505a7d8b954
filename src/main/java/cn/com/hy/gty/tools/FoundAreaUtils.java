/*
 * Keeps one lazily created shared instance whose list of PopupEntity items callers read, replace
 * or append to, so every user of getInstance sees the same list.
 */
package cn.com.hy.gty.tools;

import cn.com.hy.gty.model.PopupEntity;

import java.util.ArrayList;

/**
 * 发现区辅助类
 * 
 */
public class FoundAreaUtils implements DefaultData,MsgKey,JsonConstans{
	private static FoundAreaUtils foundAreaUtils;
	private ArrayList<PopupEntity> mList = new ArrayList<PopupEntity>();


	/**
	 * 获取单例
	 */
	public static FoundAreaUtils getInstance() {

		if (foundAreaUtils == null) {
			synchronized (LocationUtil.class) {
				if (foundAreaUtils == null) {
					foundAreaUtils = new FoundAreaUtils();
				}
			}
		}
		return foundAreaUtils;
	}

	public ArrayList<PopupEntity> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference itself, so later addData calls append to the caller's list, and
	 * passing null makes addData throw.
	 */
	public void setmList(ArrayList<PopupEntity> mList) {
		this.mList = mList;
	}
	
	public void addData(PopupEntity popupEntity){
		this.mList.add(popupEntity);
	}
	
	
}

/*
 * Base for ViewPager adapters over a list of items. instantiateItem asks the subclass for a fresh
 * View per page, adds it to the pager and returns that View as the page key. destroyItem removes
 * the View and lets the subclass release it. setData swaps the list without notifying, and
 * mChildCount lets a subclass force existing pages to be rebuilt on the next notifyDataSetChanged.
 */
package cn.com.hy.gty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager适配器基类。子类由getView给出每页的View，页面对象就是这个View。
 */
public abstract class GTYPagerAdapter<T> extends PagerAdapter {

	protected LayoutInflater inflater;            //布局文件获取
	protected Activity       mContext;            //界面上下文
	/** 大于0时getItemPosition返回POSITION_NONE并减一，使notifyDataSetChanged重建已有页面 */
	protected int            mChildCount;
	private   ArrayList<T>   allModel;

	public GTYPagerAdapter(Activity context) {
		this.mContext = context;
		inflater = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<T> list) {
		this.allModel = list;
	}

	public abstract View getView(View convertView, int position, T item);

	public abstract void destoryView(View container, int position, T item);

	@Override
	public int getCount() {
		return allModel == null ? 0 : allModel.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// convertView is always null here, so the subclass builds a new view every time.
		View view = getView(null, position, allModel.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The list may have shrunk since the page was created, so a position past the end passes a
		// null item.
		destoryView((View) object, position, position < getCount() ? allModel.get(position) : null);
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
}

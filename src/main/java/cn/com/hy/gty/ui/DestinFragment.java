/*
 * Destination page with three tabs, each a child fragment shown in one container. Clicking a tab
 * header switches to that tab and recolours its text and underline. A touch listener on the outer
 * ScrollView detects a release at the bottom and posts the current tab's paging message through
 * HandlerManager. mTabs, mTabTexts, mTabLines and mBottomKeys share the index stored in mCurrent.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.handler.HandlerManager;

/**
 * 目的地：十六地州、著名景点、神秘景点三个标签，滑到底部时通知当前标签加载下一页
 */
public class DestinFragment extends GTYBaseFrament implements View.OnClickListener, View.OnTouchListener {

	private ScrollView mScrollView;
	private TextView[] mTabTexts;
	private TextView[] mTabLines;
	/**
	 * Created once with this fragment and reused, so each tab keeps its state across switches.
	 */
	private Fragment[] mTabs = { new StateFragment(), new ScenicFragment(), new MysteryFragment() };
	/** 分页消息：著名景点 BOTTOM_SUCCESS，神秘景点 BOTTOM_TRUE；十六地州一次加载完 */
	private int[] mBottomKeys = { 0, BOTTOM_SUCCESS, BOTTOM_TRUE };
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) is not skipped as a repeat.
	 */
	private int mCurrent = -1;

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_destin, null);
		mScrollView = (ScrollView) view.findViewById(R.id.destin_scrollView);
		mScrollView.setOnTouchListener(this);
		mTabTexts = new TextView[] { (TextView) view.findViewById(R.id.sddzTv), (TextView) view.findViewById(R.id.zmjqTv), (TextView) view.findViewById(R.id.smjdTv) };
		mTabLines = new TextView[] { (TextView) view.findViewById(R.id.sddzLine), (TextView) view.findViewById(R.id.zmjdLine), (TextView) view.findViewById(R.id.smjdLine) };
		view.findViewById(R.id.sddzLayout).setOnClickListener(this);
		view.findViewById(R.id.zmjdLayout).setOnClickListener(this);
		view.findViewById(R.id.smjdLayout).setOnClickListener(this);
		return view;
	}

	@Override
	public void initView() {
		QianDWHeader qdwHeader = getHeader();
		if (qdwHeader != null) {
			qdwHeader.leftLayout.setVisibility(View.GONE);
			qdwHeader.rightLayout.setVisibility(View.GONE);
			qdwHeader.titleText.setText(R.string.mdd);
		}
		showTab(0);
	}

	/**
	 * 子页面加到本页独有的容器里（支持库的 FragmentManager 按 id 在整个 Activity 中找容器），只添加一次，之后显示/隐藏
	 */
	private void showTab(int aIndex) {
		if (aIndex == mCurrent) {
			return;
		}
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mTabs.length; i++) {
			if (i == aIndex) {
				// Adding only on the first show avoids adding the same fragment twice, which
				// FragmentTransaction rejects.
				if (mTabs[i].isAdded()) {
					ft.show(mTabs[i]);
				} else {
					ft.add(R.id.destin_xlist, mTabs[i]);
				}
				mTabTexts[i].setTextColor(getResources().getColor(R.color.blue));
				mTabLines[i].setBackgroundResource(R.color.blue);
			} else {
				if (mTabs[i].isAdded()) {
					ft.hide(mTabs[i]);
				}
				mTabTexts[i].setTextColor(getResources().getColor(R.color.gray));
				mTabLines[i].setBackgroundResource(R.color.transparent);
			}
		}
		ft.commit();
		// Updated after commit, so clicking the current tab again returns early.
		mCurrent = aIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sddzLayout:
			showTab(0);
			break;
		case R.id.zmjdLayout:
			showTab(1);
			break;
		case R.id.smjdLayout:
			showTab(2);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 松手时已滑到底部：通知当前标签加载下一页
		if (event.getAction() == MotionEvent.ACTION_UP && mBottomKeys[mCurrent] != 0
				&& mScrollView.getChildAt(0).getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight()) {
			// Example: content 2000px, view 800px and scrollY 1200 give 2000 <= 2000, so the
			// message is sent with the same key as both arguments. Tab 0 has key 0 and never
			// sends.
			HandlerManager.getInstance().sendEmptyMessage(mBottomKeys[mCurrent], mBottomKeys[mCurrent]);
		}
		// Returning false lets the ScrollView still handle the touch and scroll.
		return false;
	}
}

/*
 * Shows a fixed list of caller-built guide pages in a ViewPager, and each page object is the
 * list's View itself. Only the last page wires its skip_main button. That button stores
 * isFirstIn=false in the pref preferences, opens MainUI and finishes the hosting activity.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.hy.gty.R;
import cn.com.hy.gty.ui.MainUI;

import java.util.ArrayList;

/**
 * 引导页适配器：最后一页的按钮记下已看过引导并进入首页
 */
public class Guide_ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViews;
	private Activity mActivity;

	public Guide_ViewPagerAdapter(ArrayList<View> aViews, Activity aActivity) {
		mViews = aViews;
		mActivity = aActivity;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View instance is reused whenever the page comes back. It must have no parent
		// when added, or addView throws IllegalStateException.
		View view = mViews.get(position);
		container.addView(view);
		if (position == mViews.size() - 1) {
			view.findViewById(R.id.skip_main).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 下次启动不再进入引导页
					mActivity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
					mActivity.startActivity(new Intent(mActivity, MainUI.class));
					mActivity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position from the list rather than by the object argument; both
		// refer to the same View.
		container.removeView(mViews.get(position));
	}
}

/*
 * Shows a four-page swipeable guide in a ViewPager, with a row of dot images that track and
 * control the current page. initView inflates the pages and binds the adapter and page listener.
 * initDots takes one dot per page from the GuideView_Ll layout. A swipe reaches setCurDot through
 * onPageSelected, and a dot tap goes through onClick to both setCurView and setCurDot. The
 * selected page's dot is the disabled one.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.Guide_ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 
 * 进入引导页
 */
public class GuideViewUI extends GTYBaseUI implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	/**
	 * Page views in display order; their count also sets how many dots initDots picks up.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private Guide_ViewPagerAdapter adapter;

	private int currentIndex;// 当前页码
	private ImageView[] dots;// 图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		initDots();
	}

	/**
	 * 所有控件小圆点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.GuideView_Ll);
		// The array is sized from views at the moment of the call, so one dot per page exists only
		// when views was filled first.
		dots = new ImageView[views.size()];

		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都可点击
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
	}

	/**
	 * 设置当前view
	 * 
	 * @param postion
	 */
	private void setCurView(int postion) {
		if (postion < 0 || postion >= views.size()) {
			return;
		}
		viewPager.setCurrentItem(postion);
	}

	/**
	 * 设置当前小点
	 * 
	 * @param postion
	 */
	private void setCurDot(int postion) {
		// Skips out-of-range positions and a repeat of the current page; e.g. with currentIndex 0,
		// position 2 disables dot 2, re-enables dot 0 and stores 2.
		if (postion < 0 || postion > views.size() - 1 || currentIndex == postion) {
			return;
		}
		dots[postion].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = postion;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
	}

	@Override
	public void onClick(View v) {
		int postion = (Integer) v.getTag();
		setCurView(postion);
		setCurDot(postion);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.GuideView_Vp);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.guide_pic_one, null));
		views.add(inflater.inflate(R.layout.guide_pic_two, null));
		views.add(inflater.inflate(R.layout.guide_pic_three, null));
		views.add(inflater.inflate(R.layout.guide_pic_four, null));
		adapter = new Guide_ViewPagerAdapter(views, this);
		viewPager.setAdapter(adapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

}

/*
 * ExpandableListView that measures itself with FULL_HEIGHT, an AT_MOST spec so large that the list
 * reports the height of every row it currently shows and leaves scrolling to an outer parent.
 * Integer.MAX_VALUE is shifted right by 2 so the size fits beside the mode bits of a MeasureSpec.
 */
package cn.com.hy.gty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView里的ExpandableListView：按展开后全部行的高度测量，自己不滚动。
 */
public class NewExpandableListView extends ExpandableListView {

	/** 不限高度的测量规格，列表据此量出所有行的总高度 */
	static final int FULL_HEIGHT = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

	public NewExpandableListView(Context context) {
		super(context);
	}

	public NewExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, FULL_HEIGHT);
	}
}

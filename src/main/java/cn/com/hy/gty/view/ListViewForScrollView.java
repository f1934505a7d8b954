/*
 * Measures the list with FULL_HEIGHT, an AT_MOST height far beyond any screen, so the list reports
 * the height of all its rows and leaves scrolling to an outer scrolling parent.
 */
package cn.com.hy.gty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部行的高度测量，自己不滚动。
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, NewExpandableListView.FULL_HEIGHT);
	}
}

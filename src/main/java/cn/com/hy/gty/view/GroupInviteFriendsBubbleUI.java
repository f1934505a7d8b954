/*
 * Places child views in rows from left to right and starts a new row when the next child would
 * pass the right edge. Measuring and layout run the same row walk in layoutChildren: onMeasure
 * uses it only for sizes, and onLayout uses it to place the views. Both passes therefore put the
 * children on the same rows when the width is the same. The walk leaves the bottom of the last row
 * in mContentBottom, which onMeasure reads right after the call.
 */
package cn.com.hy.gty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签气泡布局：子View从左到右排列，一行放不下就换行。
 */
public class GroupInviteFriendsBubbleUI extends ViewGroup {

	/** 最后一行的下边界 */
	private int mContentBottom;

	public GroupInviteFriendsBubbleUI(Context context) {
		super(context);
	}

	public GroupInviteFriendsBubbleUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the edge is Integer.MAX_VALUE, so every child stays in one row.
		int right = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		// Children get unlimited height, so each takes its own height and a row is as tall as its
		// tallest child.
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Runs without placing views; the returned right edge and mContentBottom give the content
		// size before padding is added.
		int usedRight = layoutChildren(right, false);
		setMeasuredDimension(resolveSize(usedRight + getPaddingRight(), widthMeasureSpec),
				resolveSize(mContentBottom + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(r - l - getPaddingRight(), true);
	}

	/**
	 * 按行排列子View，right为可用的右边界；返回最宽一行的右边界。
	 */
	private int layoutChildren(int right, boolean layout) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int maxX = x;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The cast holds because the generateLayoutParams and checkLayoutParams overrides give
			// every child MarginLayoutParams.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child too wide for the space still goes first in an empty row instead of wrapping
			// again and again. Example at padding 0 with right 300 and three 120 px children: x
			// goes 0, 120, 240, then 360 > 300 moves the third child to x 0 on the next row, and
			// maxX stays 240.
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				int cl = x + lp.leftMargin;
				int ct = y + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			}
			x += w;
			maxX = Math.max(maxX, x);
			rowHeight = Math.max(rowHeight, h);
		}
		// With no visible children this is the top padding and maxX stays the left padding, so the
		// view measures to its padding.
		mContentBottom = y + rowHeight;
		return maxX;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}

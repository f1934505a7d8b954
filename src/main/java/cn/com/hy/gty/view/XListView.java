/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView. The header is a wrapper whose inner
 * view starts at height 0 and grows as the finger drags down at the top. The footer grows its
 * bottom margin as the finger drags up at the bottom. On release, onTouchEvent may start a refresh
 * or a load through IXListViewListener. One Scroller then animates the header height or the footer
 * margin back, with mScrollBackHeader choosing which and computeScroll applying each frame. The
 * caller ends a cycle with stopRefresh or stopLoadMore, and until then further pulls don't call
 * the listener again.
 */
package cn.com.hy.gty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.hy.gty.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 构造时加入自己的刷新头（位置0，调用方用position-1），setAdapter时加入加载更多的底部。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int SCROLL_DURATION = 400;
	/** 手指移动距离与头/底部伸展距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过此值(px)松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private Scroller mScroller;
	/**
	 * Raw screen Y of the last touch event, or -1 between gestures so the next event seeds it
	 * before any delta is taken.
	 */
	private float mLastY = -1;
	/**
	 * True while the Scroller animates the header height, false while it animates the footer
	 * bottom margin.
	 */
	private boolean mScrollBackHeader;

	// 刷新头
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full height of the header content from its layout. Dragging the header past this arms a
	 * refresh, and while refreshing the header settles at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	// 加载更多
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mFooterHidden;
	private boolean mPullLoading;
	private boolean mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 刷新头：外层包一层，内层高度从0变到完全显示
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The container starts at height 0, so the header row takes no space until it is pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// A tap on the footer goes through the same guarded path as a pull-up release.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts hidden, because pull-load stays off until setPullLoadEnable(true).
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在最后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		// Header and footer are already in place here, where ListView wraps the adapter together
		// with them.
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the content but keeps its space; the touch code also stops growing the
		// header once this flag is false.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning load-more back on clears any loading state left over, so the next pull can
			// start a load.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
		updateFooter();
	}

	/** 隐藏加载更多（已到最后一页） */
	public void hideView() {
		mFooterHidden = true;
		updateFooter();
	}

	/** 显示加载更多 */
	public void showView() {
		mFooterHidden = false;
		updateFooter();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Called after the flag is cleared, so resetHeaderHeight animates the header all the
			// way to 0 instead of holding it at full height.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && !mFooterHidden;
	}

	private void updateFooter() {
		boolean show = canLoadMore();
		ViewGroup.LayoutParams lp = mFooterContent.getLayoutParams();
		// A hidden footer gets height 0 and GONE but stays in the list as a footer row, so the
		// footer count doesn't change when it hides.
		lp.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		mFooterContent.setLayoutParams(lp);
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		// Refuses while a load is running, so the listener gets one onLoadMore per cycle until
		// stopLoadMore.
		if (!canLoadMore() || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees once a release would start a refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The hint is invisible while loading, so its text only needs the ready and normal cases.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so dragging back up past the start leaves the header closed instead of
		// giving it a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private LinearLayout.LayoutParams getFooterParams() {
		return (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = getFooterParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// 刷新中且未完全显示时保持不动
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		// While refreshing, a header pulled taller than full height eases back to full height;
		// otherwise it closes. Example: refreshing at 400 px with a 60 px header scrolls by -340
		// to 60.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterParams().bottomMargin;
		if (margin > 0) {
			mScrollBackHeader = false;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean atBottom() {
		// The count includes the header and footer rows, so this holds only once the last row, the
		// footer, is on screen.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position for a gesture whose down event this view never saw.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is showing, moving up also lands here, so the header shrinks back
			// before the list scrolls.
			if (mEnablePullRefresh && atTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The header grows slower than the finger: a 90 px drag adds 50 px.
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at its first row while the header is stretched.
				setSelection(0);
			} else if (canLoadMore() && atBottom() && (getFooterParams().bottomMargin > 0 || deltaY < 0)) {
				// Dragging up makes deltaY negative, so the margin grows; a 90 px upward drag adds
				// 50 px.
				setFooterBottomMargin((int) (getFooterParams().bottomMargin - deltaY / OFFSET_RADIO));
				if (!mPullLoading) {
					setFooterState(getFooterParams().bottomMargin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (atTop()) {
				// A refresh starts only if the header was pulled past full height and no refresh
				// is running; the header settles back either way.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (atBottom()) {
				// Loads only if the footer was stretched past 50 px, and startLoadMore still
				// checks that loading is enabled and not already running.
				if (getFooterParams().bottomMargin > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value to the target chosen by
		// mScrollBackHeader and asks for another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}

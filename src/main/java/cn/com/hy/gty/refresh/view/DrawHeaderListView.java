/*
 * Extends ListView with a stretchable header: a FrameLayout, added as the first header, grows when
 * the user pulls down at the top and eases back to a resting height on release. onTouchEvent sends
 * down, move and up/cancel to handlers that share the start point, mDown, mDrag and mDrawLength. A
 * move turns finger travel into a damped length and posts a height change for the next frame.
 * setDrawHeightImpl clamps each height between the resting height and that plus the maximum pull,
 * and reports the excess to OnDragListener. On release, one SmoothChangeHeightRunnable at a time
 * eases the header back and then reports the last pull length to OnDrawBackListener.
 */
package cn.com.hy.gty.refresh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.hy.gty.R;

public class DrawHeaderListView extends ListView {

    /**
     * Carries one target height to setDrawHeightImpl; setDrawHeightInner posts one per change, so
     * touch handling never resizes the header inside the event itself.
     */
    static final class DrawHeightSetter implements Runnable {
        final DrawHeaderListView mList;
        final int mHeight;

        DrawHeightSetter(DrawHeaderListView list, int height) {
            mList = list;
            mHeight = height;
        }

        @Override
        public void run() {
            mList.setDrawHeightImpl(mHeight);
        }
    }

    /**
     * Called from setDrawHeightImpl with the clamped height minus the resting height, on every
     * call, even when the height did not change.
     */
    public static interface OnDragListener {
        void onDrag(DrawHeaderListView listView, int drawLength);
    }

    /**
     * Called after a release animation finishes, with the damped pull length from the last move.
     * It is not called when the header was already at its resting height, because no animation is
     * posted in that case.
     */
    public static interface OnDrawBackListener {
        void onDrawBack(DrawHeaderListView listView, int drawLength);
    }

    interface OnSmoothChangeFinishedListener {
        void onSmoothChangeFinished();
    }

    /**
     * Eases the header from mFrom to mTo over mDuration ms and reposts itself each animation
     * frame. It reads the interpolator at construction, so mScrollAnimationInterpolator must
     * already be set.
     */
    final class SmoothChangeHeightRunnable implements Runnable {
        private boolean mContinueRunning = true;
        private final Interpolator mInterpolator;
        private final long mDuration;
        private final int mFrom;
        private final int mTo;
        private long mStartTime = -1l;
        private int mCurrent = -1;
        private OnSmoothChangeFinishedListener mListener;

        public SmoothChangeHeightRunnable(int from, int to, long duration,
                OnSmoothChangeFinishedListener listener) {
            mFrom = from;
            mTo = to;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
            mListener = listener;
        }

        @Override
        public void run() {
            long normalizedTime;
            // The first run only records the start time and leaves the height alone; because
            // mCurrent starts at -1, it then reposts for the first real frame.
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Progress is kept in thousandths, clamped to 0..1000. Example: from 400 to 200
                // over 200 ms, after 100 ms this is 500; the default decelerate curve gives
                // 1-(1-0.5)^2 = 0.75, so deltaY = round(200*0.75) = 150 and the height becomes
                // 250. mDuration divides here, so it must not be zero.
                normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mFrom - mTo)
                        * mInterpolator.getInterpolation(normalizedTime / 1000.0f));
                mCurrent = mFrom - deltaY;
                setDrawHeightImpl(mCurrent);
            }

            // At full progress the rounded delta equals mFrom - mTo, so mCurrent lands exactly on
            // mTo and the loop ends. It also ends after stop(). Either way, the finish listener
            // runs here.
            if (mContinueRunning && mTo != mCurrent) {
                DrawHeaderListView.this.postOnAnimation(this);
            } else {
                if (mListener != null) {
                    mListener.onSmoothChangeFinished();
                }
            }
        }

        /**
         * Clears the flag and removes queued runs, so the header keeps the height its last frame
         * set.
         */
        public void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }

    /**
     * Three quarters of the finger travel is absorbed: a 100 px pull stretches the header 25 px.
     */
    private static final float DAMPING_FACTOR = 0.75f;
    /**
     * Default limit, in pixels, on how far past the resting height the header can be pulled.
     */
    private static final int DEFAULT_MAX_DRAW_HEIGHT = 10000;
    static final int DEMO_CHANGE_INTERVAL = 225 * 1;

    public static final int SMOOTH_CHANGE_DURATION_MS = 200;
    public static final int SMOOTH_CHANGE_LONG_DURATION_MS = 325;

    private float mInitialMotionX;
    private float mInitialMotionY;

    private Interpolator mScrollAnimationInterpolator;
    private FrameLayout mDrawHeaderContainer;

    private SmoothChangeHeightRunnable mCurrentSmoothChangeHeightRunnable;
    private DrawHeaderListView.OnDragListener mOnDragListener;

    private OnDrawBackListener mOnDrawBackListener;

    /**
     * Resting header height in pixels. The value -1 means it is not known yet, and
     * setDrawHeightImpl then adopts the header's laid-out height.
     */
    private int mDrawHeight = -1;

    /**
     * Extra pixels the header may grow past mDrawHeight. The setter clamps negative values to 0,
     * but the attribute value is taken as given.
     */
    private int mMaxDrawLength = DEFAULT_MAX_DRAW_HEIGHT;

    /**
     * Damped pull length of the current gesture. It is reset on down and on zero movement, and
     * cleared after it is reported to OnDrawBackListener.
     */
    private int mDrawLength;
    private int mTouchSlop;
    /**
     * When false, onTouchEvent skips all pull handling and only restores the resting height.
     */
    private boolean mDrawable = true;

    /**
     * Set while a downward pull drives the header, so that release sends the list a cancel instead
     * of the real up event.
     */
    private boolean mDrag;
    /**
     * Tells whether the current gesture's start point has been recorded; the move handler records
     * it itself when it did not see the down.
     */
    private boolean mDown;

    public DrawHeaderListView(Context context) {
        this(context, null);
    }

    public DrawHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DrawHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the draw height, max draw length and header layout, and recycles the array once
        // they are read. A missing draw height keeps -1, so the resting height is learned from
        // layout later; a missing max length falls back to DEFAULT_MAX_DRAW_HEIGHT.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawHeaderListView);
        // Attribute indices: 0 = header layout, 1 = draw height, 2 = max draw length
        mDrawHeight = a.getDimensionPixelOffset(R.styleable.DrawHeaderListView_draw_height, mDrawHeight);
        mMaxDrawLength = a.getDimensionPixelOffset(R.styleable.DrawHeaderListView_max_draw_length, DEFAULT_MAX_DRAW_HEIGHT);
        int drawHeaderLayoutId = a.getResourceId(R.styleable.DrawHeaderListView_draw_header_layout, 0);
        a.recycle();

        // The container is added as a header in the constructor, before any adapter can be set.
        // Its long-click handler returns true, so long clicks on it are consumed there.
        mDrawHeaderContainer = new FrameLayout(context);
        mDrawHeaderContainer.setClickable(true);
        mDrawHeaderContainer.setLongClickable(true);
        mDrawHeaderContainer.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        addHeaderView(mDrawHeaderContainer);
        // Explicit AbsListView layout params are set only when the attributes give a height; until
        // the container has params, setDrawHeightImpl does nothing.
        if (mDrawHeight >= 0) {
            setDrawHeight(mDrawHeight, false);
        }

        // Need to make sure we disable overscrolling as we don't want the user
        // to overscroll the ListView and have the whole thing move down. ie. We
        // want the user to only drag the 'draw' area.
        ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);

        // Resource id 0 means no header layout was given.
        if (drawHeaderLayoutId > 0) {
            View contentView = inflate(context, drawHeaderLayoutId, null);
            setDrawHeaderView(contentView);
        }

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The touch slop limits how far the list is told a pull has moved, in onTouchMove.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each call adds another child that fills the container, but getDrawHeaderView only returns
     * the first one.
     */
    public void setDrawHeaderView(View view) {
        if (view != null) {
            mDrawHeaderContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public View getDrawHeaderView() {
        if (mDrawHeaderContainer.getChildCount() == 0) {
            return null;
        }
        return mDrawHeaderContainer.getChildAt(0);
    }

    public void setMaxDrawLength(int maxDrawLength) {
        mMaxDrawLength = maxDrawLength < 0 ? 0 : maxDrawLength;
    }

    public int getMaxDrawLength() {
        return mMaxDrawLength < 0 ? 0 : mMaxDrawLength;
    }

    public void setDrawHeight(int drawHeight) {
        setDrawHeight(drawHeight, false);
    }

    /**
     * Negative heights become 0. The smooth path animates from the container's current height. The
     * immediate path creates params when the container has none, because setDrawHeightImpl needs
     * them.
     */
    public void setDrawHeight(int drawHeight, boolean smooth) {
        mDrawHeight = drawHeight < 0 ? 0 : drawHeight;
        if (smooth) {
            smoothChangeHeightTo(mDrawHeight);
        } else {
            ViewGroup.LayoutParams lp = (mDrawHeaderContainer.getLayoutParams());
            if (lp == null) {
                lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mDrawHeight);
            } else {
                lp.height = mDrawHeight;
            }
            mDrawHeaderContainer.setLayoutParams(lp);
        }
    }

    public int getDrawHeight() {
        return mDrawHeight;
    }

    public void setOnDrawBackListener(OnDrawBackListener listener) {
        mOnDrawBackListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    /**
     * Runs on an animation frame. It clamps the requested height, tells OnDragListener the excess
     * over the resting height, and relays out only when lp.height actually changes.
     */
    void setDrawHeightImpl(final int height) {
        final View drawHeader = mDrawHeaderContainer;
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) drawHeader.getLayoutParams();

        if (lp != null) {
            int initialDrawHeight = mDrawHeight;
            if (initialDrawHeight < 0) {
                // If we don't have any height value yet, get it from the draw
                // header
                initialDrawHeight = drawHeader.getHeight();
                mDrawHeight = initialDrawHeight;
                lp.height = initialDrawHeight;
            }

            int maxHeight = initialDrawHeight + mMaxDrawLength;
            int newHeight = height;

            // Example: with a resting height of 200 and a max length of 300, a request of 600
            // becomes 500 and a request of 150 becomes 200.
            if (newHeight > maxHeight) {
                // If to the draw height is more than the initial + which max,
                // set
                // to the max
                newHeight = maxHeight;
            } else if (newHeight < initialDrawHeight) {
                // If the draw height is now less than the initial height draw
                // height set to the
                // initial height
                newHeight = initialDrawHeight;
            }

            if (mOnDragListener != null) {
                mOnDragListener.onDrag(this, newHeight - initialDrawHeight);
            }

            if (lp.height != newHeight) {
                lp.height = newHeight;
                drawHeader.setLayoutParams(lp);
            }
        }
    }

    /**
     * Defers the change to the next animation frame; setters posted by successive moves run in
     * order.
     */
    private void setDrawHeightInner(final int newHeight) {
        postOnAnimation(new DrawHeightSetter(this, newHeight));
    }

    public void setDrawable(boolean drawable) {
        mDrawable = drawable;
    }

    public boolean getDrawable() {
        return mDrawable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Pulling applies only while the header's top is not above the list's top and drawing is
        // enabled. Otherwise, a header left off its resting height is set back to it.
        final int drawHeaderTop = mDrawHeaderContainer.getTop();
        if (drawHeaderTop >= 0 && mDrawable) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(ev);
                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(ev);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return onTouchUpAndCancel(ev);
            }

        } else {
            if (mDrawHeaderContainer.getHeight() != mDrawHeight) {
                setDrawHeightInner(mDrawHeight);
            }
        }

        // Other actions, such as extra pointers, fall through to here: the start point is reset
        // and mDown cleared, so the next move restarts tracking from its own position.
        mInitialMotionY = ev.getY();
        mInitialMotionX = ev.getX();
        mDown = false;
        return super.onTouchEvent(ev);
    }

    /**
     * Records the start point and clears the pull length. The list still gets the down for its own
     * press handling, and returning true keeps the rest of the gesture coming here.
     */
    private boolean onTouchDown(MotionEvent ev) {
        // A new touch takes the header over from a return animation still running.
        if (null != mCurrentSmoothChangeHeightRunnable) {
            mCurrentSmoothChangeHeightRunnable.stop();
        }
        mInitialMotionY = ev.getY();
        mInitialMotionX = ev.getX();
        mDrawLength = 0;
        mDown = true;
        super.onTouchEvent(ev);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onTouchMove(MotionEvent ev) {
        // Handles gestures whose down went straight to the list, for example while the header was
        // above the top or drawing was off.
        if (!mDown) {
            mInitialMotionY = ev.getY();
            mInitialMotionX = ev.getX();
            mDrawLength = 0;
            mDown = true;
        }
        final float y = ev.getY();
        final float x = ev.getX();
        final float dyF = y - mInitialMotionY;
        final float oppositeDiff = x - mInitialMotionX;
        final float absDiff = Math.abs(dyF);

        // If the user is scrolling horizontally, ignore
        if (absDiff < Math.abs(oppositeDiff)) {
            // We reset the tracking height to make sure that if the user
            // flings back we don't suddenly jolt in the draw
            mInitialMotionY = ev.getY();
            mInitialMotionX = ev.getX();
            return true;
        }

        // Distance is measured from the recorded start point, which only moves on down, horizontal
        // moves or fall-through actions, so the pull keeps growing across moves.
        final int diffY = (int) (y - mInitialMotionY);
        if (diffY == 0) {
            // No vertical movement: reset the draw length and restore the
            // draw header height.
            mDrag = false;
            mDrawLength = 0;
            if (mDrawHeaderContainer.getHeight() != mDrawHeight) {
                setDrawHeightInner(mDrawHeight);
            }
        } else if (diffY <= 0) {
            // The user is pushing up, ignore
            mDrag = false;
            // Upward travel goes to the list unchanged, so the list scrolls normally.
            return super.onTouchEvent(ev);
        } else {
            // The list gets a copy pinned at the start point, moved down by slop + 1 px once the
            // pull passes the slop. The list thus sees a scroll begin but not the finger's real
            // travel. The copy is recycled after use.
            final MotionEvent cevent = MotionEvent.obtain(ev);
            cevent.setAction(MotionEvent.ACTION_MOVE);
            cevent.setLocation(mInitialMotionX,
                    mInitialMotionY + (dyF > mTouchSlop ? (mTouchSlop + 1) : 0));
            super.onTouchEvent(cevent);
            cevent.recycle();
            // Pulling down: apply damping factor and set the draw height
            mDrag = true;
            // Rounds 0.75 * diffY to the nearest integer: diffY 10 gives 10 - 8 = 2, and diffY 100
            // gives 25. The target is the resting height plus this, clamped later in
            // setDrawHeightImpl.
            mDrawLength = diffY
                    - (int) (((DAMPING_FACTOR * diffY)) + (diffY < 0 ? -.5f : .5f));
            setDrawHeightInner(mDrawHeight + mDrawLength);
        }
        return true;
    }

    private boolean onTouchUpAndCancel(MotionEvent ev) {

        // After a pull, the list is sent a cancel so the release is not taken as a tap or fling;
        // otherwise the list gets the real event.
        if (!mDrag) {
            super.onTouchEvent(ev);
        } else {
            final MotionEvent cevent = MotionEvent.obtain(ev);
            cevent.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cevent);
            cevent.recycle();
        }

        mDown = false;
        mInitialMotionY = ev.getY();
        mInitialMotionX = ev.getX();
        // Always eases back to the resting height; mFinishedListener then reports mDrawLength.
        smoothChangeHeightTo(mDrawHeight, mFinishedListener);
        return true;
    }

    /**
     * Can be overridden, but must stay positive because the animation divides by it.
     */
    protected int getSmoothChangeDuration() {
        return SMOOTH_CHANGE_DURATION_MS;
    }

    protected int getSmoothChangeDurationLonger() {
        return SMOOTH_CHANGE_LONG_DURATION_MS;
    }

    protected final void smoothChangeHeightTo(int destHeight) {
        smoothChangeHeightTo(destHeight, getSmoothChangeDuration());
    }

    protected final void smoothChangeHeightTo(int destHeight,
            OnSmoothChangeFinishedListener listener) {
        smoothChangeHeightTo(destHeight, getSmoothChangeDuration(), 0, listener);
    }

    protected final void smoothChangeHeightToLonger(int destHeight) {
        smoothChangeHeightTo(destHeight, getSmoothChangeDurationLonger());
    }

    private final void smoothChangeHeightTo(int destHeight, long duration) {
        smoothChangeHeightTo(destHeight, duration, 0, null);
    }

    /**
     * Stops the previous animation first, so only one animation drives the header. The new one
     * starts from the container's laid-out height; if that already equals the target, nothing is
     * posted and the listener is never called. The interpolator is created before the runnable
     * because the runnable's constructor reads it.
     */
    private final void smoothChangeHeightTo(int newScrollValue, long duration, long delayMillis,
            OnSmoothChangeFinishedListener listener) {
        if (null != mCurrentSmoothChangeHeightRunnable) {
            mCurrentSmoothChangeHeightRunnable.stop();
        }

        final int oldScrollValue = mDrawHeaderContainer.getHeight();

        if (oldScrollValue != newScrollValue) {
            if (null == mScrollAnimationInterpolator) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }

            mCurrentSmoothChangeHeightRunnable = new SmoothChangeHeightRunnable(oldScrollValue,
                    newScrollValue, duration, listener);

            if (delayMillis > 0) {
                postDelayed(mCurrentSmoothChangeHeightRunnable, delayMillis);
            } else {
                post(mCurrentSmoothChangeHeightRunnable);
            }

        }
    }

    private final void smoothChangeHeightToAndBack(int destHeight) {
        smoothChangeHeightTo(destHeight, SMOOTH_CHANGE_DURATION_MS, 0, new OnSmoothChangeFinishedListener() {

            @Override
            public void onSmoothChangeFinished() {
                smoothChangeHeightTo(0, SMOOTH_CHANGE_DURATION_MS, DEMO_CHANGE_INTERVAL, null);
            }
        });
    }

    /**
     * Reports the pull length and clears it only when a draw-back listener is set; otherwise the
     * value stays until the next gesture resets it.
     */
    private OnSmoothChangeFinishedListener mFinishedListener = new OnSmoothChangeFinishedListener() {

        @Override
        public void onSmoothChangeFinished() {
            if (mOnDrawBackListener != null) {
                mOnDrawBackListener.onDrawBack(DrawHeaderListView.this, mDrawLength);
                mDrawLength = 0;
            }
        }
    };
}

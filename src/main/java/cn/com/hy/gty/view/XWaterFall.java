/*
 * Lays out child views in a fixed number of vertical columns inside a ScrollView, appending each
 * new view to the column with the smallest tracked height. The subclass supplies views, change
 * marks, heights and the total count. notifyDataSetChanged swaps views whose mark changed, removes
 * surplus positions, appends new ones and sets the resume window. After each touch gesture, the
 * visible position range is recomputed from cached view tops, either at once or, after a fling,
 * when 100 ms polling finds the scroll offset unchanged. Positions entering a cache window around
 * that range get onResumeView, and positions leaving it get onRecycleView.
 */
package cn.com.hy.gty.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.hy.gty.model.SquareEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 瀑布流 
 */
public abstract class XWaterFall extends ScrollView{

	/**
	 * Must be an Activity when the constructor's width is not positive, since init casts it to
	 * read the display width.
	 */
	private Context context;
	public abstract View getView(int position);
	public abstract int getNewChildNum();
	/**判断该Position的view是否发生变化**/
	public abstract Object getMark(int position);
	/**返回该position的child高度，不大于0时按平均高度估算**/
	public abstract int getChildHeight(int position);
	/**给 显示cache之外的子控件回收资源**/
	protected abstract void onRecycleView(int position, View view);
	/**给显示在cache里的子控件可重新使用**/
	protected abstract void onResumeView(int position, View view);
	/**
	 * Total available positions; placed views at or beyond it are deleted on the next
	 * notifyDataSetChanged.
	 */
	public abstract int getContentChildCount();
	private LayoutInflater inflater;
	private LinearLayout svChild, llRoot;
	private LinearLayout llContent; //column
	private View headView, footView;
	private LinearLayout[] columnArr; //column 数组
	private int[] columnChildCount;//每 colunm 的 child数
	private long[] heightArr;//每 colunm 的 高度总计
	private int columnCount = 0;
	private int avgHeight;
	private Map<Integer, Integer>[] maTop;
	/**
	 * Number of placed views; positions 0 to viewCount-1 are the keys of viewItems.
	 */
	private int viewCount;
	private Map<Integer, ViewItem> viewItems = new HashMap<Integer, ViewItem>();	
	/**是否已初始化瀑布流**/
	private boolean isInit;
	/**是否获取了Child的高度函数**/
	private boolean isGetHeightWork;
	  //记录手指滑动屏幕,最后 滑动 ScrollView 的高度
	int lastScrollY;
	/**
	 * Set from getList().size() on each refresh and used as the most views appended per refresh.
	 */
	private int oneShow;
	private RecyclePosition recycle = new RecyclePosition(); //元素 回收
	/**
	 * Positions kept resumed beyond the visible range in the scroll direction; oppositeCacheNum is
	 * the margin kept on the other side.
	 */
	private int positionCacheNum;
	private int oppositeCacheNum;
	private OnScrollListener listener;
	/**
	 * First and last visible positions, as indices into viewItems rather than pixels.
	 */
	int showStart, showEnd;
	int width;
	private int curTopView = 0;
	/**回收&&恢复对象**/
	class RecyclePosition{
		/**该position前一定范围及以后为需手动回收范围**/
		int downRecycleEnd;
		/**该position一定范围后为需手动回收范围**/
		int downRecycleStart;
		/**该position前一定范围为需手动回收范围**/
		int upRecycleEnd;
		/**该position前一定范围为需手动恢复范围**/
		int notRecycleStart;
		/**该position后一定范围为需手动恢复范围**/
		int notRecycleEnd;
	}
	/**第一次滑动标示**/
	private boolean isFirstTouch;
	 //监测用户手指滑动的速率
    VelocityTracker vTracker;
    private boolean isToBigger;
	/**
	 * Each message compares the scroll offset with the last reading; only when two readings 100 ms
	 * apart match does it recycle views and test for the bottom.
	 */
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		int top = getScrollY();
			/**判断手指已离开屏幕,ScrollView未滑动**/
			if(lastScrollY == top){
				recycleAndResumeView(top, isToBigger);
				if(isScrollToBottom()){
					onScrollToBottom();
				}
			}else{
				lastScrollY = getScrollY();
				/**仍在滑动就继续监听控件的滑动**/
				handler.sendEmptyMessageDelayed(0, 100);
			}
    	};
    };
    private ArrayList<SquareEntity> mList= new ArrayList<SquareEntity>();
    
    public ArrayList<SquareEntity> getList() {
		return mList;
	}
	public void setList(ArrayList<SquareEntity> list) {
		this.mList = list;
	}
	public XWaterFall(Context context,  int columnCount, int waterFallWidth) {
		super(context);
		// setup must run first, because init adds the column layouts into llContent, which setup
		// creates.
		setup(context);
		init(columnCount, waterFallWidth);
	}
	public void setOnScrollListener(OnScrollListener listener){
		this.listener = listener;
	}
	private void setup(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
		svChild = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		svChild.setOrientation(LinearLayout.VERTICAL);
		llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		// svChild stacks header views, llContent and footer views vertically, while llContent
		// holds the columns side by side.
		svChild.addView(llContent, params);
		this.addView(svChild, params);
	}
	public void notifyDataSetChanged(){
		// Order matters: changed marks are swapped, surplus positions removed and tops re-read
		// before new views are appended and the window is set.
		oneShow = getList().size();
		boolean isChange = false;
		int childCount = getContentChildCount();
		int curCount = viewCount;
		int i;
		for(i=0; i<viewCount && i<childCount; i++){
			ViewItem item = viewItems.get(i);
			if(item.mark != getMark(i)){/**判断该position的view是否发生变化**/
				refreshView(item);
				isChange = true;
			}
		}
		if(viewCount > childCount){/**判断刷新之后的数量小于原来的数量**/
			// Bounded by curCount, the count before deletions, because deleteView lowers
			// viewCount; with 20 placed and 15 available, positions 15 to 19 are removed.
			for(i= childCount; i<curCount; i++)
				deleteView(viewItems.get(i));
		}
		if(isChange){
			/**刷新view**/
			refreshViewTop();
			/**该方法作用，更新函数,showStart,showEnd**/
			initRecyclePosition(recycle, showStart, showEnd, true);
		}
        /**仅获取完第一个Child高度的快捷方式**/
		if(getChildHeight(0) > 0){
			// A positive height for position 0 switches addColumnView to real heights; the shown
			// code never clears this flag again.
			isGetHeightWork = true;
		}else{
			refreshHeight();
		}
		/**添加列表数据上移一窗口数据**/
		int upPosition = viewCount + oneShow;
		// upPosition is fixed before the loop even though addColumnView raises viewCount; with 10
		// placed, a list of 20 and 25 available, positions 10 to 24 are appended.
		for(i = viewCount; i <upPosition && i < childCount; i++){
			View child = getView(i);
			addColumnView(child, i, getChildHeight(i));
		}
		if(isInit){/**初始化操作**/
			int initShowNum;
			// The first fill resumes at most five rows, for example 15 views with 3 columns and 40
			// items.
			if(getColumnCount() * 5 < oneShow){
				initShowNum = getColumnCount() * 5;
			}else{
				initShowNum = oneShow;
			}
			for(i =0; i<initShowNum; i++){
				onResumeView(i, viewItems.get(i).view);
			}
		    initRecyclePosition(recycle, 0, initShowNum-1, true);
		    isInit = false;
		}else if(isScrollBottom){/**滑到底部重新回收里面的数据**/
			int addPosition;
			// addPosition is the smaller of notRecycleEnd plus positionCacheNum and the last
			// index; 20, 18 and 50 items give 38.
			if(positionCacheNum + recycle.notRecycleEnd < viewItems.size()){
				addPosition = positionCacheNum + recycle.notRecycleEnd;
			}else{
				addPosition = viewItems.size()-1;
			}
			RecyclePosition newRecycle = new RecyclePosition();
			initRecyclePosition(newRecycle, showStart, showEnd, true);
			/**进行cache里的数据重新恢复**/
			possessRecycle(recycle, newRecycle);
			recycle = newRecycle;
			/**开启cache范围外数据**/
			for(i = recycle.notRecycleEnd + 1; i<=addPosition; i++){
				onResumeView(i, viewItems.get(i).view);
			}
			recycle.notRecycleEnd = addPosition; 
		}
	}
	/**
	 * 修改控件的 position和 mark值**/
	private void refreshView(ViewItem item){
		// Replaces the view at the same column index, so column order and heightArr stay
		// unchanged; the new view is resumed only when its position lies inside the current
		// window.
		View view = getView(item.position);
		/**回收或恢复View**/ 
		if(item.position >= recycle.notRecycleStart &&
				item.position <= recycle.notRecycleEnd){
			onResumeView(item.position, view);
		}
		columnArr[item.column].removeViewAt(item.columnPosition);
		columnArr[item.column].addView(view, item.columnPosition);
		item.view = view;
		item.mark = getMark(item.position);
		// A top of 0 means unknown, and initViewTop reads it again from the layout.
		item.top = 0;/**不刷新,程序有可能出错**/
	}
	/**
	 * 更新每一个列表的平均高度**/
	private void refreshHeight(){
		long sum =0;
		// Before the first fill nothing is laid out, so the estimate stays 1.
		if(!isInit){
			for(int i=0; i<columnCount; i++){
				View child = columnArr[i].getChildAt(columnArr[i].getChildCount()-1);
				// Each column height becomes the bottom of its last child, replacing the running
				// total; these values need a completed layout.
				heightArr[i] = child == null ? 0 : child.getTop()+child.getHeight();
				sum += heightArr[i];
			}
			// Average of the column bottoms per view; bottoms 900 and 600 with 10 views give 150.
			// The floor is 1, also when no view is left.
			avgHeight = (int) (sum / Math.max(viewCount, 1));
			if(avgHeight <= 0) avgHeight = 1;
		}else{
			avgHeight = 1;	
		}
	}
	/**将刷新出来的控件添加到内容控件上**/
	private void addColumnView(View view, int position, int height){
		// Picks the shortest column, with ties going to the lower index: heights 300, 200, 200
		// choose column 1.
		int minHeightColumn =0;//列表index
		for(int i=1; i<columnCount; i++){
			if(heightArr[i] < heightArr[minHeightColumn]){
				minHeightColumn = i;
			}
		}
		columnArr[minHeightColumn].addView(view);
		viewCount++;/**这里手动将viewCount加1**/
		if(isGetHeightWork){
			heightArr[minHeightColumn] += height;
		}else{
			/**投机管理**/
			heightArr[minHeightColumn] += avgHeight;
		}
		columnChildCount[minHeightColumn]++;
		ViewItem item = new ViewItem();
		item.view =view; 
		item.position = position;
		item.columnPosition = columnChildCount[minHeightColumn] -1;
		item.mark = getMark(position);
		item.column = minHeightColumn;
		viewItems.put(position, item);
	}
	/**删除控件**/
	private void deleteView(ViewItem item){
		columnArr[item.column].removeView(item.view);
		viewCount--;/**手动将viewCount减1**/
		columnChildCount[item.column]--;
		heightArr[item.column] -= getChildHeight(item.position);
		viewItems.remove(item.position);
	}
	private void init(int columnCount, int waterFallWidth){
		isInit = true;
		if(waterFallWidth <= 0){
			// A width of 0 or less means the full display width, read through the Activity's
			// WindowManager.
			WindowManager wm = ((Activity) context).getWindowManager();  
			width = wm.getDefaultDisplay().getWidth();  
		}else {
			width = waterFallWidth;
		}
		if(columnCount > 0){
			columnArr = new LinearLayout[columnCount];
			columnChildCount = new int[columnCount];
			heightArr = new long[columnCount];
			maTop = new HashMap[columnCount];
			this.columnCount = columnCount; 
			// Default margins: with 3 columns, 18 positions ahead and 9 behind.
			positionCacheNum = columnCount * 6;
			oppositeCacheNum = columnCount * 3;
			for(int i=0; i<columnCount; i++){
				LinearLayout llColumn = new LinearLayout(context);
				// Integer division: 1000 pixels over 3 columns gives 333 each and leaves 1 pixel
				// unused.
				int columnWidth = width / columnCount;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				llColumn.setOrientation(LinearLayout.VERTICAL);
				llContent.addView(llColumn, params);
				columnArr[i] = llColumn;
				heightArr[i] = 0;
				maTop[i] = new HashMap<Integer, Integer>();
			}
		}
	}
	public int getColumnCount(){
		return columnCount;
	}
	/**
	 * Index 0 places each header above llContent and above headers added earlier, while footers go
	 * after everything.
	 */
	public final void addHeadView(View view){
		/**先添加在瀑布流控件的头部**/
		svChild.addView(view, 0);
	}
	public final void addFootView(View view){
		svChild.addView(view);
	}
	private void initViewTop(){
		// Fills only tops that are still 0, whereas refreshViewTop re-reads them all; a top is
		// relative to the view's column layout.
		for(int i=0; i<viewCount; i++){
			if(viewItems.get(i).top == 0){
				viewItems.get(i).top = viewItems.get(i).view.getTop();
			}
		}
	}
	private void refreshViewTop(){
		for(int i=0; i<viewCount; i++){
			viewItems.get(i).top = viewItems.get(i).view.getTop();
		}
	}
	/**
	 * @param scrollY
	 * @param isScrollToDown 判断是否向下滑动**/
	private void recycleAndResumeView(int scrollY, boolean isScrollToDown){
		RecyclePosition newRecycle = new RecyclePosition();
		initViewTop();
		int i;
		// The scan starts from the previous showStart. Scrolling down, it passes views whose top
		// is at or above scrollY and then steps back one row, so with 3 columns and the first
		// lower view at 12, showStart is 9. Scrolling up, it steps back while tops are greater
		// than scrollY, so stopping at 9 gives 7.
		for(i= showStart; i>=0 && i<viewCount; ){/**查找新的显示起始位置**/
			ViewItem item = viewItems.get(i);
			if(isScrollToDown){
				if(item.top <= scrollY){/**说明当前i值view已出控件显示**/
					i++;/**i+1得到另一要显示的pos**/
					continue;
				}else{
					showStart = i - getColumnCount();/**得到上一row的view的pos**/
					break;
				}
			}else{
				if(item.top > scrollY){
					i--;
					continue;
				}else{
					showStart = i - getColumnCount() + 1;
					break;
				}
			}
		}
		if(showStart < 0) showStart = 0;
		// showEnd is the position before the first view whose top passes the bottom edge, or the
		// last position if none does.
		int endTop = getHeight()+scrollY;//可见区域底部的位置
		showEnd = viewCount-1;/**首先设定，超出原bottom值**/
		for(i=showStart; i<viewCount; i++){
			ViewItem item = viewItems.get(i);
			if(item.top > endTop){
				showEnd = i-1;/**得到该位置Bottom的value值**/
				break;
			}
		}
		initRecyclePosition(newRecycle, showStart, showEnd, isScrollToDown);
		possessRecycle(recycle, newRecycle);
		recycle = newRecycle;
	}
	/**
	 * Applies only the difference between the windows: moving from 0-20 to 5-30 resumes 21 to 30
	 * and recycles 0 to 4, and moving back resumes 0 to 4 and recycles 21 to 30.
	 */
	private void possessRecycle(RecyclePosition old, RecyclePosition r){
		int i;
		/**在cache里去恢复**/
		for(i = r.notRecycleStart; i < old.notRecycleStart; i++){
			onResumeView(i, viewItems.get(i).view);
		}
		for(i = old.notRecycleEnd + 1; i <= r.notRecycleEnd; i++){
			onResumeView(i, viewItems.get(i).view);
		}
		/**在cache外去回收**/
		for(i = old.upRecycleEnd + 1; i <= r.upRecycleEnd; i++){
			onRecycleView(i, viewItems.get(i).view);
		}
		for(i = r.downRecycleStart; i < old.downRecycleStart; i++){
			onRecycleView(i, viewItems.get(i).view);
		}
		for(i = r.downRecycleEnd + 1; i<r.downRecycleEnd && i<viewCount; i++){
			onRecycleView(i, viewItems.get(i).view);
		}
	}
	/**为RecyclePosition初始化**/
	private void initRecyclePosition(RecyclePosition r, int showStart, int showEnd,
			boolean isScrollToDown){
		// Scrolling down keeps oppositeCacheNum behind and positionCacheNum ahead, and scrolling
		// up swaps them. Ends are clamped, so 3 columns, showStart 12, showEnd 20 and 50 views
		// give 3 to 38.
		if(isScrollToDown){
			r.notRecycleStart = showStart-oppositeCacheNum > 0 ? showStart-oppositeCacheNum : 0;
			r.notRecycleEnd = positionCacheNum+showEnd < viewCount ? positionCacheNum+showEnd : viewCount-1;
		}else{
			r.notRecycleStart = showStart-positionCacheNum > 0 ? showStart-positionCacheNum : 0;
			r.notRecycleEnd = oppositeCacheNum+showEnd < viewCount ? oppositeCacheNum+showEnd : viewCount-1;
		}
		r.upRecycleEnd = r.notRecycleStart-1;
		r.downRecycleStart = r.notRecycleEnd+1;
		r.downRecycleEnd = viewCount-1;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View childView = getChildAt(0);
		int measuredHeight = childView.getMeasuredHeight();
		int scrollY = getScrollY();
		int height = getHeight();
		// loadMore fires once per gesture, when the finger lifts while the content bottom is exactly
		// at the view bottom, so a listener must be set before then.
		if(measuredHeight == scrollY+height && ev.getAction() == MotionEvent.ACTION_UP){
			listener.loadMore();
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_MOVE:
			// The first move of a gesture obtains a tracker, and later moves only add samples.
			if(!isFirstTouch || vTracker == null){
				isFirstTouch = true;
				vTracker = VelocityTracker.obtain();
			}
			vTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_UP:
			if(vTracker == null){
	            vTracker = VelocityTracker.obtain();
	        }
			vTracker.addMovement(ev);
			// Velocity is in pixels per second; a negative Y velocity means the finger moved up,
			// so the content moves toward larger scroll offsets.
			vTracker.computeCurrentVelocity(1000);
			float speed = vTracker.getYVelocity();
			if(speed < 0){
				isToBigger = true;
			}else{
				isToBigger = false;
			}
			lastScrollY = getScrollY();
			// Releases faster than 100 pixels per second are treated as flings and left to handler
			// polling, while slower ones update at once.
			if(Math.abs(speed) > 100){
				handler.sendEmptyMessageDelayed(0, 100);
			}else{
				recycleAndResumeView(lastScrollY, isToBigger);
				if(isScrollToBottom()){
					onScrollToBottom();
				}
			}
			vTracker.recycle();
			vTracker = null;
			isFirstTouch = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	private boolean isScrollBottom;
	/**判断是否滑动到底部**/
	public boolean isScrollToBottom(){
		// True only if the flag was false and the content bottom lies within the viewport; a call
		// with the flag already true resets it to false, and notifyDataSetChanged reads the value
		// left by the last check.
		if(!isScrollBottom && svChild.getMeasuredHeight() <= getScrollY() + getHeight()){
			isScrollBottom = true;
		}else{
			isScrollBottom = false;
		}
		return isScrollBottom;
	}
	/**
	 * Hook for subclasses, called after recycling whenever isScrollToBottom reports true.
	 */
	public void onScrollToBottom(){}
	protected void onFinishInflate() {
		super.onFinishInflate();
	};
	/**
	 * 设置显示位置的缓存数
	 * @param num
	 */
	public void setPositionCacheNum(int num){
		// Overrides the default set in init and takes effect the next time a window is computed.
		positionCacheNum = num;
	}
	/**
	 * 设置反向滚动时 显示位置的缓存数
	 * @param num
	 */
	public void setOppositeCacheNum(int num){
		oppositeCacheNum=num;
	}
	/**
	 * Per-position record in viewItems that links a position to its view, column slot, cached top
	 * and mark.
	 */
	class ViewItem{
		View view;
		//该position 的列表序号
		int column;
		//该position 在column里的position
		int columnPosition;
		int top; 
		//正整数记录
		Object mark;
		int position;
	}
	public interface OnScrollListener{
		/**滚动到底部时**/
		public void loadMore();
	} 
}

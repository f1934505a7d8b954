/*
 * Shows a paged list of recommended shops near the device's last known position, fetched over HTTP
 * with the current type, ordering and distance filters. initView copies the cached location into
 * fields and requests page 1. getFoundData builds the query URL, parses each JSON reply into
 * FoundEntity objects appended to the shared foundList, then on the UI thread advances mPage and
 * hands the list to the adapter. Three header strips each open a full-screen popup; an option
 * there sets one filter, clears the list and, when a city is known, restarts from page 1.
 * Pull-to-refresh resets every filter after a two-second delay, and load-more asks for mPage while
 * the last reply's page differs from its page count.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.FoundAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.listeners.ExtendOnClickListener;
import cn.com.hy.gty.model.FoundEntity;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现主界面
 */
public class FoundUI extends GTYBaseUI implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Header bar from the base class; in baseUIMessage a null header blocks the location-driven
	 * reload and the one-time toast.
	 */
	private QianDWHeader qdwHeader = null;//头部
	
	/**
	 * Coordinates sent as the latitude and longitude query values; both stay 0.0 until a location
	 * entity has been read.
	 */
	private double mLat = 0.0;//纬度
	private double mLong = 0.0;//经度
	/**
	 * Shared accumulator: each successful reply appends to it, filter changes and refresh clear
	 * it, onItemClick indexes into it, and the adapter is handed this same list.
	 */
	private ArrayList<FoundEntity> foundList = new ArrayList<FoundEntity>();//发现列表
	
	/**
	 * Next page to request: reset to 1 on each filter change or refresh and incremented after each
	 * successful reply, so load-more asks for the following page.
	 */
	private int mPage = 1;//等加载数据的第几页
	private XListView list;//listview
	private FoundAdapter foundAdapter = null;//发现Adapter
	/**
	 * Sent as the type query value; the type options set it to a code from 0 to 4.
	 */
	private int mType = 0;//发现种类
	/**
	 * Sent as orderby; the sort options set 0, 1 or 2.
	 */
	private int mOrderby = 0;//排序方式
	/**
	 * Sent as distance in metres; the distance options set 10000, 5000, 3000 or 1000.
	 */
	private int mDistance = 10000;//搜索范围（米）
	
	private ImageView mTypeImage;//箭头1
	private ImageView mSXImage;//箭头2
	private ImageView mMRImage;//箭头3
	
	private TextView mType_text;
	private TextView mSX_text;
	private TextView mMR_text;
	
	private PopupWindow popupWindow;//弹出窗
	/**
	 * onClick compares this with the tapped strip, so tapping the same strip again closes its
	 * popup instead of rebuilding it.
	 */
	private int popWindowState = 0;//0=默认；1=弹出第一层；2=弹出第二层;3=弹出第三层
	TextView mSYTV;//类型1
	TextView mJiuDTV;//类型2
	TextView mJinDTV;//类型3
	TextView mCGTV;//类型4
	TextView mYLTV;//类型5
	TextView mShiGLTV;//筛选条件1
	TextView mWuGLTV;//筛选条件二
	TextView mSanGLTV;//筛选条件3
	TextView mYGLTV;//筛选条件4
	
	TextView mMRTV;//顺序
	TextView mJLTV;//距离
	TextView mJGTV;//价格
	
	/**
	 * Every option handler refetches only while this is non-null, so with no city a filter change
	 * just empties the list.
	 */
	private String mCity = null;//获取定位当前城市
	/**
	 * Lets only the first qualifying location message reload page 1; it is set to false right
	 * after that reload.
	 */
	private boolean isLoad = true;//标示是否第一次或者解控完成后切换到当前界面
	private boolean isFirst = true;//标示是否第一次吐土司。
	private LocationEntity locationEntity = null;//经纬度与城市信息
	/**
	 * page and pageCount come from the last successful reply; equal values hide the list footer
	 * and make onLoadMore skip its request.
	 */
	int page;
	int pageCount;
	private ImageView mNoDataIV;//没有数据界面
	/**
	 * Created in initList on the thread running onCreate; it delays refresh and load-more by 2000
	 * ms.
	 */
	private Handler mHand = null;
	/**
	 * Static, so the count is shared by every instance of this screen; each refresh increments it
	 * and copies it into start.
	 */
	private static int refreshCnt = 0;//刷新次数
	private int start = 0;
	
	/**
	 * Sets up the header, copies the cached location into the coordinate and city fields, then
	 * requests page 1 with the current filters; when no location is cached the request goes out
	 * with 0.0 for both coordinates.
	 */
	@Override
	public void initView() {
		mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		//头部设置
		qdwHeader = getHeader();
		if (qdwHeader != null) {
			qdwHeader.titleText.setText(getString(R.string.zbm));
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.leftImageBtn.setBackgroundResource(R.drawable.forward_ico);
			qdwHeader.rightText.setVisibility(View.GONE);
			qdwHeader.rightLayout.setVisibility(View.GONE);
		}
		//获取当前城市
		locationEntity = LocationUtil.getInstance().getLocationEntity();
		if(locationEntity != null){
			mLat = locationEntity.getLatitude();
			mLong = locationEntity.getLongitude();
			mCity = locationEntity.getCity();
		}
		
		//获取数据
		getFoundData(mPage,mType,mOrderby,mDistance);
	}

	/**
	 * initList creates list and foundAdapter, both of which the UI callback in getFoundData
	 * dereferences when a reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_founds);
		initList();
	}
	
	/**
	 * This screen has no text input, so the base class receives null.
	 */
	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	@Override
	protected void addHandler(int aType) {
		super.addHandler(aType);
	}
	@Override
	public void onResume() {
		// GTY_LOCAL_ADDRESS is the only message baseUIMessage reacts to.
		addHandler(GTY_LOCAL_ADDRESS);
		super.onResume();
	}
	/**
	 * Ends both the pull-to-refresh and load-more indicators and stamps the list with the current
	 * local time in yyyy-MM-dd HH:mm:ss form.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {  
        list.stopLoadMore();  
        list.stopRefresh();  
        SimpleDateFormat df = new SimpleDateFormat(  
                "yyyy-MM-dd HH:mm:ss");  
        String data = df.format(new Date());  
        list.setRefreshTime(data);  
    }
	
	/**
	 * 获取发现列表数据
	 * @param aPage
	 * @param aType
	 * @param aOrderby
	 * @param aDistance
	 */
	private void getFoundData(int aPage,int aType,int aOrderby,int aDistance){
		// The chain callback dismisses this indicator first, whatever the outcome of the request.
		showLoading();
		// excute builds a GET URL and returns the body from HttpUtils.get; latitude and longitude
		// are read from the fields when it runs, the rest from the arguments. For page 2, type 1,
		// orderby 0 and distance 5000 the query ends
		// distance=5000&type=1&orderby=0&system=1&version=<current>&page=2.
		HTTPResponser<String> theme = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.shopfinder.example");//基本URL
				url.append("/recommend/getRecommendShop");//接口
				url.append("?");
				url.append("latitude=");//纬度
				url.append(mLat);
				url.append("&");
				url.append("longitude=");//经度
				url.append(mLong);
				url.append("&");
				url.append("distance=");//范围
				url.append(aDistance);
				url.append("&");
				url.append("type=");//类型
				url.append(aType);
				url.append("&");
				url.append("orderby=");//排序
				url.append(aOrderby);
				url.append("&");
				url.append("system=");//系统
				// The system value is fixed at 1 for every request.
				url.append(1);
				url.append("&");
				url.append("version=");//版本
				url.append(GTYCommonTL.getInstance().getCurrentVersion());
				url.append("&");
				url.append("page=");//第几页
				url.append(aPage);
				return HttpUtils.get(url.toString());
			}
		};
		// A reply counts only when state is 0 and the parsed body is non-null; every path returns
		// true.
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int state,
					Responser<?> responser, JSONObject jsonData) {
				dismissLoading();
				if (state == 0 && jsonData != null) {
					//判断是否获取成功
					int code = jsonData.optInt("code");
					// Only code 0 parses data; any other code skips both UI updates, so the list
					// and the no-data image stay as they were.
					if (code == 0) {
						JSONObject dataObject = jsonData.optJSONObject("data");
						// Stored for onLoadMore and for the footer decision in the UI runnable
						// below.
						page = dataObject.optInt("page");
						pageCount = dataObject.optInt("pageCount");
						JSONArray foundArray = dataObject.optJSONArray("recShop");
						// Items are appended, not swapped in, so each caller that wants a fresh
						// list clears foundList first. Missing keys give an empty string, NaN for
						// the doubles or 0 for type, as org.json's opt methods do.
						for (int i = 0; i < foundArray.length(); i++) {
							JSONObject foundObject = foundArray.optJSONObject(i);
							FoundEntity foundEntity = new FoundEntity();
							foundEntity.setId(foundObject.optString("id"));
							foundEntity.setName(foundObject.optString("shop_name"));
							foundEntity.setImage(foundObject.optString("list_img"));
							foundEntity.setPath(foundObject.optString("path"));
							foundEntity.setAddress(foundObject.optString("address"));
							foundEntity.setDistance(foundObject.optString("distance"));
							foundEntity.setSale_price(foundObject.optString("sale_price"));
							foundEntity.setLatitude(foundObject.optDouble("latitude"));
							foundEntity.setLongitude(foundObject.optDouble("longitude"));
							foundEntity.setDistance(foundObject.optString("distance"));
							foundEntity.setType(foundObject.optInt("type"));
							foundList.add(foundEntity);
						}
						// mPage and the views change only inside this posted runnable, after the
						// whole array has been added to foundList.
						postUI(new Runnable() {
							@Override
							public void run() {
								// Advances once per successful reply: after page 1 arrives it
								// becomes 2, which onLoadMore then requests.
								mPage++;
								// A success shows the list again in place of the no-data image that
								// an earlier failure left.
								list.setVisibility(View.VISIBLE);
								mNoDataIV.setVisibility(View.GONE);
								// When the reply reports, for example, page 3 of 3 the footer is
								// hidden; for page 1 of 3 it stays shown so more can be pulled.
								if(page == pageCount){
									list.hideView();
								}else{
									list.showView();
								}
								// The adapter receives the same foundList reference that later
								// replies keep appending to.
								foundAdapter.setData(foundList);
								foundAdapter.notifyDataSetChanged();
							}
						});
						return true;
					}
				}else{
					// Reached when state is non-zero or the body is null.
					postUI(new Runnable() {
						@Override
						public void run() {
							// A failed request hides the list and shows the no-data image in its
							// place, until a later request succeeds.
							list.setVisibility(View.GONE);
							mNoDataIV.setVisibility(View.VISIBLE);
						}
					});
				}
				return true;
			}
		}, theme);
	}
	
	
	/**
	 * 初始化列表与头部筛选栏
	 */
	private void initList(){
		//添加搜索
		View headView = inflater.inflate(R.layout.item_found_hender_, null);
		//取到id
		mTypeLL = (LinearLayout)headView.findViewById(R.id.type_layout);
		mSXLL = (LinearLayout)headView.findViewById(R.id.sx_layout);
		mMRLL = (LinearLayout)headView.findViewById(R.id.mr_layout);
		mType_text = (TextView)headView.findViewById(R.id.type_text);
		mSX_text = (TextView)headView.findViewById(R.id.sx_text);
		mMR_text = (TextView)headView.findViewById(R.id.mr_text);
		mTypeImage = (ImageView)headView.findViewById(R.id.type_top_image);
		mSXImage = (ImageView)headView.findViewById(R.id.sx_top_image);
		mMRImage = (ImageView)headView.findViewById(R.id.mr_top_image);
		//添加点击事件
		mTypeLL.setOnClickListener(this);
		mSXLL.setOnClickListener(this);
		mMRLL.setOnClickListener(this);
		// The list belongs to the activity layout, while the three filter strips live in the
		// inflated header view added to it below.
		list = (XListView)findViewById(R.id.found_list_frag);
		// Enabling pull-load is what makes the list call onLoadMore.
		list.setPullLoadEnable(true);
		// 设置刷新监听器  
		list.setXListViewListener(this);
		// Adding this header row shifts item positions, which onItemClick offsets by subtracting
		// 2.
		list.addHeaderView(headView);
		list.setOnItemClickListener(this);
		foundAdapter = new FoundAdapter(this);
		list.setAdapter(foundAdapter);
		// A Handler built with no looper argument binds to the current thread, so the delayed
		// refresh and load-more runnables run on the thread that ran onCreate.
		mHand = new Handler();
	}
	/**
	 * 启动界面
	 * @param aContext
	 */
	public static void startActivity(Context aContext) {
		Intent intent = new Intent(aContext, FoundUI.class);
		aContext.startActivity(intent);
	}
	
	/**
	 * 设置第一排选择的方式
	 */
	private void setTypeMode(){
		// Runs after a type option has set mType. Each branch matches one orderby and distance
		// pair, writes the same values back, closes the popup, resets popWindowState and fetches
		// page 1. Only the twelve pairs of orderby 0 to 2 with distance 10000, 5000, 3000 or 1000
		// trigger a fetch; any other pair does nothing. Example: orderby 1 with distance 3000
		// takes the branch that fetches page 1 with the new type, orderby 1 and 3000.
		if(mOrderby==0&&mDistance==10000){
			mPage = 1;
			mOrderby = 0;
			mDistance = 10000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==0&&mDistance==5000){
			mPage = 1;
			mOrderby = 0;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==0&&mDistance==3000){
			mPage = 1;
			mOrderby = 0;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==0&&mDistance==1000){
			mPage = 1;
			mOrderby = 0;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==1&&mDistance==10000){
			mPage = 1;
			mOrderby = 1;
			mDistance = 10000;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==1&&mDistance==5000){
			mPage = 1;
			mOrderby = 1;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==1&&mDistance==3000){
			mPage = 1;
			mOrderby = 1;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==1&&mDistance==1000){
			mPage = 1;
			mOrderby = 1;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==2&&mDistance==10000){
			mPage = 1;
			mOrderby = 2;
			mDistance = 10000;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==2&&mDistance==5000){
			mPage = 1;
			mOrderby = 2;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==2&&mDistance==3000){
			mPage = 1;
			mOrderby = 2;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mOrderby==2&&mDistance==1000){
			mPage = 1;
			mOrderby = 2;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}
	}
	
	/**
	 * 设置第二排选择的方式
	 */
	private void setSXMode(){
		// Runs after a distance option has set mDistance. Branches match type 0 to 4 with orderby
		// 0 to 2, fifteen pairs; each resets to page 1, closes the popup and fetches with the new
		// distance, and any other pair makes no request. Example: type 2 with orderby 1 after
		// choosing 5000 fetches page 1 with type 2, orderby 1 and distance 5000.
		if(mType==0&&mOrderby==0){
			mPage = 1;
			mType = 0;
			mOrderby =0;
			foundList.clear();
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mOrderby==0){
			mPage = 1;
			mType = 1;
			mOrderby =0;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mOrderby==0){
			mPage = 1;
			mType = 2;
			mOrderby =0;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mOrderby==0){
			mPage = 1;
			mType = 3;
			mOrderby =0;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mOrderby==0){
			mPage = 1;
			mType = 4;
			mOrderby =0;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==0&&mOrderby==1){
			mPage = 1;
			mType = 0;
			mOrderby =1;
			foundList.clear();
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mOrderby==1){
			mPage = 1;
			mType = 1;
			mOrderby =1;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mOrderby==1){
			mPage = 1;
			mType = 2;
			mOrderby =1;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mOrderby==1){
			mPage = 1;
			mType = 3;
			mOrderby =1;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mOrderby==1){
			mPage = 1;
			mType = 4;
			mOrderby =1;
			foundList.clear();
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==0&&mOrderby==2){
			mPage = 1;
			mType = 0;
			mOrderby =2;
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mOrderby==2){
			mPage = 1;
			mType = 1;
			mOrderby =2;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mOrderby==2){
			mPage = 1;
			mType = 2;
			mOrderby =2;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mOrderby==2){
			mPage = 1;
			mType = 3;
			mOrderby =2;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mOrderby==2){
			mPage = 1;
			mType = 4;
			mOrderby =2;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}
	}
	
	/**
	 * 设置第三排选择的方式
	 */
	private void setMRMode(){
		// Runs after a sort option has set mOrderby. Branches match type 0 to 4 with distance
		// 10000, 5000, 3000 or 1000, twenty pairs; each resets to page 1, closes the popup and
		// fetches with the new order, and any other pair makes no request.
		if(mType==0&&mDistance==10000){
			mPage = 1;
			mType = 0;
			mDistance = 10000;
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mDistance==10000){
			mPage = 1;
			mType = 1;
			mDistance = 10000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mDistance==10000){
			mPage = 1;
			mType = 2;
			mDistance = 10000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mDistance==10000){
			mPage = 1;
			mType = 3;
			mDistance = 10000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mDistance==10000){
			mPage = 1;
			mType = 4;
			mDistance = 10000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==0&&mDistance==5000){
			mPage = 1;
			mType = 0;
			mDistance = 5000;
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mDistance==5000){
			mPage = 1;
			mType = 1;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mDistance==5000){
			mPage = 1;
			mType = 2;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mDistance==5000){
			mPage = 1;
			mType = 3;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mDistance==5000){
			mPage = 1;
			mType = 4;
			mDistance = 5000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==0&&mDistance==3000){
			mPage = 1;
			mType = 0;
			mDistance = 3000;
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mDistance==3000){
			mPage = 1;
			mType = 1;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mDistance==3000){
			mPage = 1;
			mType = 2;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mDistance==3000){
			mPage = 1;
			mType = 3;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mDistance==3000){
			mPage = 1;
			mType = 4;
			mDistance = 3000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==0&&mDistance==1000){
			mPage = 1;
			mType = 0;
			mDistance = 1000;
			popupWindow.dismiss();
			getFoundData(mPage, mType, mOrderby, mDistance);
			popWindowState = 0;
		}else if(mType==1&&mDistance==1000){
			mPage = 1;
			mType = 1;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==2&&mDistance==1000){
			mPage = 1;
			mType = 2;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==3&&mDistance==1000){
			mPage = 1;
			mType = 3;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}else if(mType==4&&mDistance==1000){
			mPage = 1;
			mType = 4;
			mDistance = 1000;
			popupWindow.dismiss();
			popWindowState = 0;
			getFoundData(mPage, mType, mOrderby, mDistance);
		}
	}
	
	/**
	 * 供选择类型
	 */
	public void initmPopupWindowView() {
        // Each call inflates a fresh full-screen popup and replaces the popupWindow field; the
        // root background alpha of 100 out of 255 leaves it translucent.
        View customView = inflater.inflate(R.layout.item_type, null);
        customView.getLayoutParams();
        customView.getLayoutParams();
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // On Android a background drawable together with setOutsideTouchable lets touches outside
        // the content dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.setOutsideTouchable(true);
        customView.getBackground().setAlpha(100);
        // A touch reaching the root view closes a showing popup and drops the field, so the next
        // strip tap builds a new one; returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow !=  null && popupWindow.isShowing())  
			    {  
			        popupWindow.dismiss();  
			        popupWindow = null;  
			    }
				return false;
			}
		});
        
        // The type codes are set per handler below: syText 0, jdText 1, jiudText 2, cgText 3,
        // ylText 4.
        mSYTV = (TextView)customView.findViewById(R.id.syText);
		mJinDTV = (TextView)customView.findViewById(R.id.jdText);
		mJiuDTV = (TextView)customView.findViewById(R.id.jiudText);
		mCGTV = (TextView)customView.findViewById(R.id.cgText);
		mYLTV = (TextView)customView.findViewById(R.id.ylText);
		/**类型0*/
		mSYTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mType = 0;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mType_text.setText(getString(R.string.sylx));
					if(mCity != null){
						setTypeMode();
					}
				}	
			}
		});
		/**类型2*/
		mJiuDTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mType = 2;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mType_text.setText(getString(R.string.jd));
					if(mCity != null){
						setTypeMode();
					}
				}
			}
		});
		/**类型1*/
		mJinDTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mType = 1;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mType_text.setText(getString(R.string.jingd));
					if(mCity != null){
						setTypeMode();
					}
				}
			}
		});
		/**类型3*/
		mCGTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mType = 3;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mType_text.setText(getString(R.string.cg));
					if(mCity != null){
						setTypeMode();
					}
				}
			}
		});
		/**类型4*/
		mYLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mType = 4;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mType_text.setText(getString(R.string.yl));
					if(mCity != null){
						setTypeMode();
					}
				}
			}
		});
    }
	
	/**
	 * 供选择范围
	 */
	public void initmSXPopupWindowView() {
        // Built the same way as the type popup, this time holding the distance options.
        View customView = inflater.inflate(R.layout.item_sx, null);
        customView.getLayoutParams();
        customView.getLayoutParams();
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        customView.getBackground().setAlpha(100);
        popupWindow.setOutsideTouchable(true);
        customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow !=  null && popupWindow.isShowing())  
			    {  
			        popupWindow.dismiss();  
			        popupWindow = null;  
			    }
				return false;
			}
		});
        
        // The distances are set per handler below: sglText 10000, wuglText 5000, sanglText 3000,
        // yglText 1000 metres.
        mShiGLTV = (TextView)customView.findViewById(R.id.sglText);
		mWuGLTV = (TextView)customView.findViewById(R.id.wuglText);
		mSanGLTV = (TextView)customView.findViewById(R.id.sanglText);
		mYGLTV = (TextView)customView.findViewById(R.id.yglText);
		
		// Each distance option sets mDistance, empties the shown list, relabels the strip and
		// fetches through setSXMode only when a city is known.
		mShiGLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mDistance = 10000;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mSX_text.setText(getString(R.string.sgl));
					if(mCity != null){
						setSXMode();
					}
				}
			}
		});
		mSanGLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mDistance = 3000;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mSX_text.setText(getString(R.string.sangl));
					if(mCity != null){
						setSXMode();
					}
				}
			}
		});
		mWuGLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mDistance = 5000;
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					popupWindow.dismiss();
					mSX_text.setText(getString(R.string.wugl));
					if(mCity != null){
						setSXMode();
					}
				}
			}
		});
		mYGLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mDistance = 1000;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mSX_text.setText(getString(R.string.ygl));
					if(mCity != null){
						setSXMode();
					}
				}
			}
		});
    }
	
	/**
	 * 供选择排序方式
	 */
	public void initmMRPopupWindowView() {
        // Built the same way as the type popup, this time holding the sort options.
        View customView = inflater.inflate(R.layout.item_mr, null);
        customView.getLayoutParams();
        customView.getLayoutParams();
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        customView.getBackground().setAlpha(100);
        popupWindow.setOutsideTouchable(true);
        customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow !=  null && popupWindow.isShowing())  
			    {  
			        popupWindow.dismiss();  
			        popupWindow = null;  
			    }
				return false;
			}
		});
        
        // The sort codes are set per handler below: mrText 0, jlpxText 1, jgText 2.
        mMRTV = (TextView)customView.findViewById(R.id.mrText);
		mJLTV = (TextView)customView.findViewById(R.id.jlpxText);
		mJGTV = (TextView)customView.findViewById(R.id.jgText);
		
		/**默认排序0*/
		mMRTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mOrderby = 0;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mMR_text.setText(getString(R.string.mrpx));
					if(mCity != null){
						setMRMode();
					}
				}
			}
		});
		/**距离排序1*/
		mJLTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mOrderby = 1;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mMR_text.setText(getString(R.string.jlpx));
					if(mCity != null){
						setMRMode();
					}
				}
			}
		});
		/**价格排序2*/
		mJGTV.setOnClickListener(new ExtendOnClickListener() {
			@Override
			public void onClick(boolean aExtend, View v) {
				if(!aExtend){
					mOrderby = 2;
					popupWindow.dismiss();
					foundList.clear();
					foundAdapter.notifyDataSetChanged();
					mMR_text.setText(getString(R.string.jgpx));
					if(mCity != null){
						setMRMode();
					}
				}
				
			}
		});
    }
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 处理定位消息
	 */
	@Override
	public void baseUIMessage(Message msg) {
		// The base class sees every message before the location handling here.
		super.baseUIMessage(msg);
		switch (msg.what) {
		case GTY_LOCAL_ADDRESS:
			// arg1 0 re-reads the cached location. A reload of page 1 happens only while the
			// header exists, the condition on mCity holds and isLoad is still true; otherwise the
			// list is cleared and the failure toast shows once, guarded by isFirst.
			if(msg.arg1 == 0){
				dismissLoading();
				//获取当前城市
				locationEntity = LocationUtil.getInstance().getLocationEntity();
				if(locationEntity != null){
					mLat = locationEntity.getLatitude();
					mLong = locationEntity.getLongitude();
					mCity = locationEntity.getCity();
				}
				if(qdwHeader != null && (mCity != null || "null".equals(mCity))){
					if(isLoad){
						foundList.clear();
						mPage = 1;
						getFoundData(mPage, mType, mOrderby, mDistance);
						isLoad = false;
					}
				}else{
					foundList.clear();
					if(isFirst){
						toast(getString(R.string.dwsb));
						isFirst = false;
					}
				}
			}else if(msg.arg1==1){
				dismissLoading();
				foundList.clear();
				if(qdwHeader != null && isFirst){
					toast(getString(R.string.dwsb));
					isFirst = false;
				}
			}else if(msg.arg1==-1){
				dismissLoading();
				foundList.clear();
				if(qdwHeader != null && isFirst){
					foundList.clear();
					toast(getString(R.string.dwsb));
					isFirst = false;
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Positions 0 and 1 are not shop rows here; position p maps to foundList index p-2, so
	 * position 2 opens the first shop. The detail screen gets the entity, the string "0" and null.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (position > 1) {
			FoundEntity foundEntity = foundList.get(position-2);
			FoundDetailUI.startActivity(this, foundEntity, "0", null);			
		}
	}
	
	/**
	 * Assigned in initList; their taps route to onClick below.
	 */
	private LinearLayout mTypeLL;
	private LinearLayout mSXLL;
	private LinearLayout mMRLL;
	
	/**
	 * Each strip toggles its own popup: if that popup is showing it closes; otherwise any open
	 * popup closes, a new one is built and shown 5 pixels below the strip, popWindowState records
	 * which strip is open, and only that strip's arrow is marked.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		// Example: with the type popup showing (state 1), tapping the type strip closes it;
		// tapping the distance strip instead closes it, builds the distance popup and sets state
		// 2.
		case R.id.type_layout:
			if(popWindowState == 1 && popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				mTypeImage.setBackgroundResource(R.drawable.triangle_un);
				popWindowState = 0;
			}else{
				if(popupWindow != null){
					popupWindow.dismiss();
				}
				initmPopupWindowView();
				popupWindow.showAsDropDown(v, 0, 5);
				popWindowState = 1;
				mTypeImage.setBackgroundResource(R.drawable.triangle_ed);
				mSXImage.setBackgroundResource(R.drawable.triangle_un);
				mMRImage.setBackgroundResource(R.drawable.triangle_un);
			}
			// Attached after either branch, so the arrow resets however the popup closes,
			// including outside touches and option picks.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mTypeImage.setBackgroundResource(R.drawable.triangle_un);
				}
			});
			break;
		case R.id.sx_layout:
			if(popWindowState == 2 && popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				mSXImage.setBackgroundResource(R.drawable.triangle_un);
				popWindowState = 0;
			}else{
				if(popupWindow != null){
					popupWindow.dismiss();
					mSXImage.setBackgroundResource(R.drawable.triangle_un);
				}
				initmSXPopupWindowView();
				popupWindow.showAsDropDown(v, 0, 5);
				mSXImage.setBackgroundResource(R.drawable.triangle_ed);
				mTypeImage.setBackgroundResource(R.drawable.triangle_un);
				mMRImage.setBackgroundResource(R.drawable.triangle_un);
				popWindowState = 2;
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mSXImage.setBackgroundResource(R.drawable.triangle_un);
				}
			});
			break;
		case R.id.mr_layout:
			if(popWindowState == 3 && popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				mMRImage.setBackgroundResource(R.drawable.triangle_un);
				popWindowState = 0;
			}else{
				if(popupWindow != null){
					popupWindow.dismiss();
					mMRImage.setBackgroundResource(R.drawable.triangle_un);
				}
				initmMRPopupWindowView();
				popupWindow.showAsDropDown(v, 0, 5);
				mMRImage.setBackgroundResource(R.drawable.triangle_ed);
				mTypeImage.setBackgroundResource(R.drawable.triangle_un);
				mSXImage.setBackgroundResource(R.drawable.triangle_un);
				popWindowState = 3;
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mMRImage.setBackgroundResource(R.drawable.triangle_un);
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * After 2000 ms on mHand, resets every filter to its default and page to 1, clears the list,
	 * sends the request, swaps in a new empty adapter and stops the indicators. The strip labels
	 * are not changed here.
	 */
	@Override
	public void onRefresh() {
		mHand.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each refresh bumps the shared counter and keeps the new value in start.
				start = ++refreshCnt;
				foundList.clear();
				mPage = 1;
				mType = 0;
				mOrderby = 0;
				mDistance = 10000;
				getFoundData(mPage, mType, mOrderby, mDistance);
				// The reply's UI runnable reads the foundAdapter field when it runs, so the rows
				// it sets go to whichever adapter is current at that time.
				foundAdapter = new FoundAdapter(FoundUI.this);
				list.setAdapter(foundAdapter); 
				onLoad();
			}
		}, 2000L);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// After 2000 ms, requests mPage only while the stored page differs from pageCount.
		// Example: with page 1 of 3 and mPage 2, page 2 is fetched and appended to foundList.
		mHand.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once the last reply reports page equal to pageCount, no request is made and
				// onLoad is not called.
				if(page != pageCount){
					foundAdapter.notifyDataSetChanged(); 
					getFoundData(mPage, mType, mOrderby, mDistance);
					onLoad();
				}
			}
		}, 2000L);
	}
}

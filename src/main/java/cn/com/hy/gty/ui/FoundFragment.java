/*
 * Builds the discovery home screen: it wires six category buttons, a search field, an advert
 * ViewPager with indicator dots, and three lists for scenic spots, recommendations and food. Three
 * HTTP requests go through postHttp. The banner response fills mADList and starts auto-rotation
 * through ImageHandler messages. The recommendation response is split by its path value into three
 * lists, and each section is shown only when its list has items. The area list is handed to
 * FoundAreaUtils once per fragment instance. Each callback parses JSON into entity lists and then
 * uses postUI to apply them to views and adapters, so findView must run before the requests are
 * made.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.DestinPlayAdapter;
import cn.com.hy.gty.adapter.HomeADAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.AdEntitiy;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.DestinPlayEntity;
import cn.com.hy.gty.model.PopupEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.DisplayUtil;
import cn.com.hy.gty.tools.FoundAreaUtils;
import cn.com.hy.gty.tools.ImageHandler;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.ListViewForScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//发现的界面第一个页面
public class FoundFragment extends GTYBaseFrament implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * 宣传图
	 */
	public ViewPager mADVP = null;
	/*热门城市列表列表****************/
	/**
	 * 攻略
	 */
	private Button mGLBtn = null;
	/**
	 * 酒店 
	 */
	private Button mJDBtn = null;
	/**
	 * 自驾线
	 */
	private Button mZJXBtn = null;
	/**
	 * 游解产品
	 */
	private Button mYJBtn = null;
	/**
	 * 精品景区
	 */
	private Button mJQBtn = null;
	/**
	 *美食 
	 */
	private Button mMSBtn = null;
	/**处理广告图片*/
	public ImageHandler handler = new ImageHandler(new WeakReference<FoundFragment>(this));
	/**广告图片数据*/
	private ArrayList<AdEntitiy> mADList = new ArrayList<AdEntitiy>();
	/**广告图片数据适配器*/
	private HomeADAdapter mHomeADAdapter = null;
	/**
	 * 轮播图的点容器
	 */
	private  LinearLayout mPointLayout = null;
	/**
	 * 广告轮播图的点集合
	 */
	private ArrayList<ImageView> dots=new ArrayList<ImageView>();
	/**
	 * 目的地 LinearLayout
	 */
	private LinearLayout mDestinLayout = null;
	/**
	 * 美食LinearLayout
	 */
	private LinearLayout mFoodLayout = null;
	/**
	 * 推荐 LinearLayout
	 */
	private LinearLayout mTCLayout = null;
	/**
	 * 发现list
	 */
	private ListViewForScrollView mFoundDestinList = null;
	/**
	 * 美食list
	 */
	private ListViewForScrollView mFoundFoodList = null;
	/**
	 * 推荐 list
	 */
	private ListViewForScrollView mTCList = null;
	/**
	 * 美食数据
	 */
	private ArrayList<DestinPlayEntity> foodList = new ArrayList<DestinPlayEntity>();
	/**
	 * 推荐数据
	 */
	private ArrayList<DestinPlayEntity> tcList = new ArrayList<DestinPlayEntity>();
	/**
	 * 目的地数据
	 */
	private ArrayList<DestinPlayEntity> scenicList = new ArrayList<DestinPlayEntity>();
	/**
	 * 美食adapter
	 */
	private DestinPlayAdapter mFoodAdapter = null;
	/**
	 * 推荐 adapter
	 */
	private DestinPlayAdapter mTCAdapter = null;
	/**
	 * 目的地adapter
	 */
	private DestinPlayAdapter mScenicAdapter = null;
	/**
	 * 是否第一次进入
	 */
	private int isFirst = 0;
	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_found,null);
		findView(rootView);
		// The banner and the recommendations are requested on every createView, but the area list
		// is guarded by isFirst, which stays 1 for the rest of this instance's life, so recreating
		// the view does not request the areas again.
		getHomeAD();
		getMainRecommand();
		if(isFirst == 0){
			getCityData();
			isFirst = 1;
		}
		return rootView;
	}
	private void findView(View v){
		mGLBtn = (Button)v.findViewById(R.id.glBtn);
		
		mJDBtn = (Button)v.findViewById(R.id.jiudBtn);
		mZJXBtn = (Button)v.findViewById(R.id.zjxBtn);
		
		mYJBtn = (Button)v.findViewById(R.id.youjBtn);
		mJQBtn = (Button)v.findViewById(R.id.jingquBtn);
		mMSBtn = (Button)v.findViewById(R.id.meishiBtn);
		//目的地
		mDestinLayout = (LinearLayout) v.findViewById(R.id.destin_layout);
		//美食
		mFoodLayout = (LinearLayout) v.findViewById(R.id.food_layout);
		//推荐
		mTCLayout = (LinearLayout) v.findViewById(R.id.tc_layout);
		// All three sections start hidden; the recommendation callback shows only those that
		// received at least one item.
		mDestinLayout.setVisibility(View.GONE);
		mFoodLayout.setVisibility(View.GONE);
		mTCLayout.setVisibility(View.GONE);
		
		mGLBtn.setOnClickListener(this);
		mJDBtn.setOnClickListener(this);
		mZJXBtn.setOnClickListener(this);
		mYJBtn.setOnClickListener(this);
		mJQBtn.setOnClickListener(this);
		mMSBtn.setOnClickListener(this);
		
		mADVP = (ViewPager)v.findViewById(R.id.banner_viewpage);
		mADVP.setOnPageChangeListener(this);
		// The search field works as a button: a tap opens SearchUI with "2", and focus is cleared
		// so the field does not start out focused.
		final EditText foundET = (EditText) v.findViewById(R.id.foundEt);
		foundET.clearFocus();
		foundET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    SearchUI.startActivity(getActivity(),"2");
			}
		});
		mPointLayout = (LinearLayout) v.findViewById(R.id.home_point_layout);
		
		mFoundDestinList = (ListViewForScrollView) v.findViewById(R.id.found_destin_list);
		mFoundFoodList = (ListViewForScrollView)v.findViewById(R.id.found_food_list);
		mTCList = (ListViewForScrollView) v.findViewById(R.id.found_tec_list);
		// The three lists are made non-focusable so they do not take focus from the rest of the
		// layout.
		mFoundDestinList.setFocusable(false);
		mFoundFoodList.setFocusable(false);
		mTCList.setFocusable(false);
		// Each section gets its own DestinPlayAdapter, created empty here and filled later by
		// getMainRecommand.
		mFoodAdapter = new DestinPlayAdapter(getActivity());
		mTCAdapter = new DestinPlayAdapter(getActivity());
		mScenicAdapter = new DestinPlayAdapter(getActivity());
		mFoundFoodList.setAdapter(mFoodAdapter);
		mTCList.setAdapter(mTCAdapter);
		mFoundDestinList.setAdapter(mScenicAdapter);
	}
	/**
	 * 获取顶部广告图
	 */
	private void getHomeAD(){
		HTTPResponser<String> banner = new HTTPResponser<String>(
				0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/advertimage/getAdvertImagelist/");
				url.append("?");
				url.append("imgSign=");
				url.append(2);
				url.append("&platformSign=");
				url.append(1);
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int err,
					Responser<?> responser, JSONObject json) {
				// Only err 0 with a non-null body and code 0 rebuilds the banners; every other
				// outcome returns true and leaves the previous mADList and adapter as they were.
				if (err == 0 && json != null) {
					int code = json.optInt("code");
					if (code == 0) {
						JSONArray imageList = json.optJSONObject("data").optJSONArray("imagelist");
						// The handler is told the page count before the list is rebuilt; for
						// example, three images give setMaxItem(3).
						handler.setMaxItem(imageList.length());
						mADList.clear();
						for (int i = 0; i < imageList.length(); i++) {
							JSONObject imageObject = imageList.optJSONObject(i);
							AdEntitiy adEntitiy = new AdEntitiy();
							adEntitiy.setImgPath(imageObject.optString("img_path"));
							adEntitiy.setSkipPath(imageObject.optString("skip_path"));
							adEntitiy.setSkipType(imageObject.optString("skip_type"));
							mADList.add(adEntitiy);
						}
						// The adapter is created only on the first successful response and reused
						// afterwards; after the data and dots are set, the first delayed
						// MSG_UPDATE_IMAGE is queued to start rotation.
						postUI(new Runnable() {
							@Override
							public void run() {
								if(mHomeADAdapter == null){
									mHomeADAdapter = new HomeADAdapter(getActivity());
								}
								mHomeADAdapter.setData(mADList);
								mADVP.setAdapter(mHomeADAdapter);
								drawPoint(mADList);
								handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
							}
						});
						return true;
					}
				}
				return true;
			}
		}, banner);
	}
	/**
	 * 获取首页推荐
	 */
	private void getMainRecommand(){
		showLoading();
		HTTPResponser<String> recommand = new HTTPResponser<String>(
				0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/recommend/getRecommendShopIndex");
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int err,
					Responser<?> responser, JSONObject json) {
				// The loading indicator is dismissed only while the fragment still has an
				// activity, so a late response after detachment does not touch the dialog.
				if(getActivity() != null && (!isHidden() || !isDetached())){
					dismissLoading();
				}
				// A null body, or any err other than 0, falls through without changing the three
				// lists or the visible sections.
				if (json != null) {
					switch (err) {
					case 0:
						int code = json.optInt("code");
						if (code == 0) {
							JSONArray recommandList = json.optJSONObject("data").optJSONArray("recshopindex");
							// All three lists are cleared before refilling, so a repeated response
							// replaces items instead of duplicating them.
							scenicList.clear();
							tcList.clear();
							foodList.clear();
							for (int i = 0; i < recommandList.length(); i++) {
								JSONObject recommandObject = recommandList.optJSONObject(i);
								DestinPlayEntity playEntity = new DestinPlayEntity();
								playEntity.setId(recommandObject.optString("id"));
								playEntity.setLatitude(recommandObject.optDouble("latitude"));
								playEntity.setLongitude(recommandObject.optDouble("longitude"));
								playEntity.setImg(recommandObject.optString("list_img"));
								/*
								 * 1 自动录入
									2 景区
									3 推荐
									4 疯吃
								 */
								String path = recommandObject.optString("path");
								// The path text is parsed as an integer and routes the entity: 2
								// goes to scenicList, 3 to tcList and 4 to foodList, while any
								// other value such as 1 is parsed but added to no list. For
								// example, path "3" puts the shop into tcList.
								int aPath = Integer.parseInt(path);
								playEntity.setPath(path);
								playEntity.setsContent(recommandObject.optString("shop_brief"));
								playEntity.setsName(recommandObject.optString("shop_name"));
								if(aPath == 2){
									scenicList.add(playEntity);
								}else if(aPath == 3){
									tcList.add(playEntity);
								}else if(aPath == 4){
									foodList.add(playEntity);
								}
							}
							// Each section's visibility follows its own list, so a response with
							// no food items hides the food section while the others can still
							// show.
							postUI(new Runnable() {
								@Override
								public void run() {
									if(scenicList.size() != 0){
										mDestinLayout.setVisibility(View.VISIBLE);
									}else{
										mDestinLayout.setVisibility(View.GONE);
									}
									if(tcList.size() != 0){
										mTCLayout.setVisibility(View.VISIBLE);
									}else{
										mTCLayout.setVisibility(View.GONE);
									}
									if(foodList.size() != 0){
										mFoodLayout.setVisibility(View.VISIBLE);
									}else{
										mFoodLayout.setVisibility(View.GONE);
									}
									// The adapters receive the same list objects the callback
									// filled, then are notified to redraw.
									mFoodAdapter.setData(foodList);
									mTCAdapter.setData(tcList);
									mScenicAdapter.setData(scenicList);
									mFoodAdapter.notifyDataSetChanged();
									mTCAdapter.notifyDataSetChanged();
									mScenicAdapter.notifyDataSetChanged();
								}
							});
						}
						break;
					default:
						break;
					}
				}
				return true;
			}
		}, recommand);
	}
	/*轮播图的小点及页签控制********************************************************************/
	/**
	 * 初始化广告小圆点
	 */
	private void setSelectedDot(int index){
		// Walks every dot, marking the one at index orange and the rest white; an index outside
		// the list leaves all dots white.
		for(int i=0; i<dots.size(); i++){
			ImageView iv = dots.get(i);
			if(i==index){
				dots.get(index).setImageResource(R.drawable.circle_ico_orange);
			}else{
				iv.setImageResource(R.drawable.circle_ico_white);
			}
		}
	}
	/**
	 * 画广告圆点
	 */
	private void drawPoint(ArrayList<AdEntitiy> aList){
		// With zero or one advert there is nothing to switch between, so the indicator row is
		// hidden.
		if(aList.size() == 1 || aList.size() == 0){
			mPointLayout.setVisibility(View.GONE);
		}
		// The dot list is rebuilt from scratch for each response; the first dot starts orange to
		// match page 0.
		dots.clear();
		for(int i=0; i<aList.size(); i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView pointView=new ImageView(GTYApplication.getInstance().getContext());
			// Every dot gets the same left margin, 6 dp converted to pixels.
			params.leftMargin = getAmountItemLeftMargin();
			dots.add(pointView);
			if(i==0){
				pointView.setBackgroundResource(R.drawable.circle_ico_orange);
			}else{
				pointView.setBackgroundResource(R.drawable.circle_ico_white);
			}
			mPointLayout.addView(pointView, params);
		}
	}
	/**
	 * 获取item距离左边的像素
	 * @return
	 */
	private int getAmountItemLeftMargin(){
		int pixels = 0;
		if(pixels == 0){
			pixels = DisplayUtil.dip2px(GTYApplication.getInstance().getContext(), 6);
		}
		return pixels;
	}
	/*控件点击**********************************************************************************/
	@Override
	public void onClick(View v) {
		// Scenic, hotel and food all open FoundWachauUI, differing only in their first and last
		// string arguments: ("1","2"), ("2","3") and ("3","4").
		switch (v.getId()) {
		case R.id.jingquBtn://景区
			FoundWachauUI.startActivity(getActivity(),"1",null,null,"2");
			break;
		case R.id.jiudBtn://酒店
			FoundWachauUI.startActivity(getActivity(),"2",null,null,"3");
			break;
		case R.id.glBtn:
			StrategyUI.startActivity(getActivity(), "1", null);
			break;
		case R.id.zjxBtn:
			// The self-drive button needs a logged-in user: any CFXMasterMM row in the database
			// opens the mall goods list in BrowerUI, otherwise LoginUI opens.
			List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
			if(current != null && current.size() > 0){
				StringBuffer url = new StringBuffer();
				url.append("mall.travel.example/");
				url.append("/weixin/gty/line/goodsList.jhtml");
				BrowerUI.startActivity(getActivity(),url.toString(),getString(R.string.zjy));
			}else{
				LoginUI.startActivity(getActivity());
			}
			
			break;
		case R.id.youjBtn:
			LineRoadUI.startActivity(getActivity(), null, "1");
			break;
		case R.id.meishiBtn://美食
			FoundWachauUI.startActivity(getActivity(),"3",null,null,"4");
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging sends MSG_KEEP_SILENT to the handler, and returning to idle queues a delayed
		// MSG_UPDATE_IMAGE, so auto-rotation resumes after the user lets go.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			break;
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The new position travels as arg1 of MSG_PAGE_CHANGED, and the dots are updated to match.
		handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
		setSelectedDot(position);
	}
	@Override
	public void initView() {
		
	}
	/**
	 * 获取搜索热门城市
	 */
	private void getCityData(){
		// Each area becomes a PopupEntity of type 2 added to the FoundAreaUtils singleton. Nothing
		// here clears that store first; the isFirst guard in createView keeps a fragment instance
		// from calling this more than once.
		HTTPResponser<String> theme = new HTTPResponser<String>(
				0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/sysarea/baseArealist");
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int err,
					Responser<?> responser, JSONObject json) {
				if (err == 0 && json != null) {
					int code = json.optInt("code");
					if (code == 0) {
						JSONArray foundArray = json.optJSONObject("data").optJSONArray("baseAreas");
						for (int i = 0; i < foundArray.length(); i++) {
							JSONObject foundObject = foundArray.optJSONObject(i);
							PopupEntity popupEntity = new PopupEntity();
							popupEntity.setId(foundObject.optString("id"));
							popupEntity.setName(foundObject.optString("name"));
							popupEntity.setType(2);
							FoundAreaUtils.getInstance().addData(popupEntity);
						}
					}
				}
				postUI(new Runnable() {
					@Override
					public void run() {
					}
				});
				return true;
			}
		}, theme);
	}
}

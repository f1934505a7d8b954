/*
 * Shows a paged list of places of one kind (scenic spots, hotels or food, by the "type" extra),
 * fetched from a remote recommendation endpoint near the last known location, with three drop-down
 * filters: goods type, area and sort order. initView reads the intent extras and builds the
 * header, filter bars, pull-to-refresh list and popup contents; onCreate requests page 1. Every
 * filter change or refresh clears mList, sets mPage to 1 and calls getFoundData with the current
 * mPathNumber, mAreaId and mOrderby. Its callback appends parsed entries, then on the UI thread
 * advances mPage and rebinds the adapter. All three popups share the single popupWindow field, and
 * popWindowState records which one is open.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.FoundFoodAdapter;
import cn.com.hy.gty.adapter.PopupAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.model.FoundFoodEntity;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.model.PopupEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.FoundAreaUtils;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick handles the three filter bars, and the XListView listener supplies onRefresh and
 * onLoadMore.
 */
public class FoundWachauUI extends GTYBaseUI implements View.OnClickListener,XListView.IXListViewListener {
	private String mHide;
	private ImageView mTypeImg;
	/**
	 * 0 means no popup is tracked, 1 the type popup, 2 the area popup and 3 the sort popup;
	 * onClick sets it so a second tap on the same bar closes its popup.
	 */
	private int popWindowState = 0;
	private PopupWindow popupWindow;
	private ImageView mMrImg;
	private int mType;
	/**
	 * Raw "type" extra; it is parsed into mType, which picks the title (1, 2 or 3) and is sent as
	 * the type query parameter.
	 */
	private String type = null;
	private TextView mMRText;
	private TextView mPXText;
	private FoundFoodAdapter mAdapter = null;
	private XListView mXListView;
	private ArrayList<FoundFoodEntity> mList = new ArrayList<FoundFoodEntity>();
	private double mLat = 0;
	private double mLong = 0;
	/**
	 * page and pageCount are overwritten from each successful response; mPage is the next page to
	 * request, starts at 1 and is incremented after each successful response.
	 */
	private int pageCount;
	private int page;
	private int mPage = 1;
	private int mSType;
	private ListView mPopupList;
	private ArrayList<PopupEntity> mPWList = new ArrayList<PopupEntity>();
	private ArrayList<PopupEntity> mCityList = new ArrayList<PopupEntity>();
	private PopupAdapter mPWAdapter = null;
	private int start = 0;
	private static int refreshCnt = 0;
	/**
	 * Set to 1 by onRefresh and 2 by onLoadMore; while it is 1 the response callback clears mList
	 * before appending.
	 */
	private int mRefresh =0;
	private PopupAdapter mCityAdapter = null;
	LinearLayout areaLayout;
	LinearLayout mrLayout;
	LinearLayout typeLayout;
	private View mPWView = null;
    private View mFJView = null;
	/**
	 * path_number of the chosen goods type, 0 until the user picks one; sent as pathNumber.
	 */
	private int mPathNumber = 0;
	private ListView mPopupCityList;
    private TextView mFJText;
    private ImageView mAreaImg;
    /**
     * Area id sent with every request, "0" until an area is chosen; mOrderby is 0 by default and
     * 1, 2 or 3 after a sort option is picked.
     */
    private String mAreaId="0";
    private int mOrderby=0;
    private LinearLayout mLJLayout;
    private LinearLayout mJDGLayout;
    private LinearLayout mJGDLayout;
    private TextView mLJTV;
    private TextView mJDGTV;
    private TextView mJGDTV;
	/**
	 * Integer.parseInt throws on a missing or non-numeric "type" or "sType" extra, so callers must
	 * pass decimal strings, as startActivity does.
	 */
	public void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			 type = intent.getStringExtra("type");
			 mHide = intent.getStringExtra("hide");
			//类型
			 mType = Integer.parseInt(type);
			 //筛选
			 String sType = intent.getStringExtra("sType");
			 
			 mSType = Integer.parseInt(sType);

			
		}
		GTYBaseUI.QianDWHeader head = getHeader();
		if (head != null) {
			// Any mType other than 1, 2 or 3 leaves the header title unchanged.
			if (mType == 1) {
				head.titleText.setText(getString(R.string.jingqu));
			} else if (mType == 2) {
				head.titleText.setText(getString(R.string.jiud));
			} else if (mType == 3) {
				head.titleText.setText(getString(R.string.meishi));
			}
			head.leftImageBtn.setVisibility(View.VISIBLE);
			head.rightLayout.setVisibility(View.GONE);
			// The back button dismisses any open popup before finishing, so the window is not left
			// attached to a finished activity.
			head.leftImageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					finish();
				}
			});
		}
		// With no location fix, mLat and mLong stay 0 and are sent as such.
		LocationEntity aLocationEntity = LocationUtil.getInstance()
				.getLocationEntity();
		if (aLocationEntity != null) {
			mLat = aLocationEntity.getLatitude();
			mLong = aLocationEntity.getLongitude();
		}

		mMRText = (TextView) findViewById(R.id.mr_sort);
		
		mFJText = (TextView) findViewById(R.id.type_sort);
		
        mPXText = (TextView) findViewById(R.id.area_sort);
		mMRText.setText(getString(R.string.leixing));
		
		// By the code, mrLayout opens the goods-type popup, typeLayout the area popup and
		// areaLayout the sort popup.
		mrLayout =(LinearLayout) findViewById(R.id.mr_layout);
		typeLayout =(LinearLayout) findViewById(R.id.type_layout);
		areaLayout = (LinearLayout)findViewById(R.id.area_layout);
		// A "hide" extra of "1" removes the area bar; onClick and initFJPopupWindowView check the
		// same flag.
		if("1".equals(mHide)){
			
			typeLayout.setVisibility(View.GONE);
		}else{
			typeLayout.setVisibility(View.VISIBLE);
		}
			
		mrLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
	    areaLayout.setOnClickListener(this);
		
		mMrImg = (ImageView) findViewById(R.id.mr_img);
		mTypeImg = (ImageView) findViewById(R.id.type_img);
		mAreaImg = (ImageView) findViewById(R.id.area_img);	
		mAdapter = new FoundFoodAdapter(this);
		mXListView = (XListView) findViewById(R.id.found_food_xlist);
		// The list stays hidden until the first successful response makes it visible.
		mXListView.setVisibility(View.GONE);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(mAdapter);
		mHandler = new Handler();
		

		// The type popup content is inflated once and reused each time the popup is shown, keeping
		// the list loaded by getPWData.
		mPWView = inflater.inflate(R.layout.item_popupwindow_list, null);
		mPopupList = (ListView) mPWView.findViewById(R.id.popup_list);
		mPWAdapter = new PopupAdapter(this);
		mPopupList.setAdapter(mPWAdapter);
		
		//获取类型列表
		getPWData(mSType);

		mFJView = inflater.inflate(R.layout.item_popupwindow_list, null);
        mCityAdapter = new PopupAdapter(this);
        mPopupCityList = (ListView) mFJView.findViewById(R.id.popup_list);
        
        // The adapter and the area click handler both index FoundAreaUtils' list directly, so
        // positions in the area popup match that list.
        ArrayList<PopupEntity > areaList = FoundAreaUtils.getInstance().getmList();
        for(int i=0;i<FoundAreaUtils.getInstance().getmList().size();i++){
        
        	PopupEntity  popupEntity  = areaList.get(i);
        	
        	mCityList.add(popupEntity);
        	
        }
        mCityAdapter.setData(FoundAreaUtils.getInstance().getmList());
        mPopupCityList.setAdapter(mCityAdapter);
	
	}
	
	private void setIsHideView() {
		// Hides the list's extra view once the last reported page is reached, e.g. page 3 of
		// pageCount 3, and shows it otherwise.
		if (page >=pageCount) {
			mXListView.hideView();
		} else {
			mXListView.showView();
		}
		
	}
	
	// 得到Food
	private void getFoundData(final int aPage,final int aType,final int aPathNumber,final String aAreaId,final int aOrderby) {
		// Builds the GET URL from the current coordinates and the arguments, with a fixed distance
		// of 10000 and system of 1.
		HTTPResponser<String> theme = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.sample-guide.example");
				url.append("/recommend/getRecommendShop");
				url.append("?");
				url.append("latitude=");
				url.append(mLat);
				url.append("&");
				url.append("longitude=");
				url.append(mLong);
				url.append("&");
				url.append("distance=");
				url.append("10000");
				url.append("&");
				url.append("type=");
				url.append(aType);
				url.append("&");
				url.append("orderby=");
				url.append(aOrderby);
				url.append("&");
				url.append("system=");
				url.append(1);
				url.append("&");
				url.append("version=");
				url.append(GTYCommonTL.getInstance().getCurrentVersion());
				url.append("&");
				url.append("pathNumber=");
				url.append(aPathNumber);
				url.append("&");
				url.append("areaId=");
				url.append(aAreaId);
				url.append("&");
				
				url.append("page=");
				url.append(aPage);
				return HttpUtils.get(url.toString());

			}
		};

		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {

				// A failed call or missing JSON only hides the list's extra view; mList, mPage and
				// the adapter are left unchanged.
				if (result != 0 || json == null) {
					
					postUI(new Runnable() {
						@Override
						public void run() {
							mXListView.hideView();
						}
					});
					return true;
				}
				// Clears the list again on refresh because the response may come after other code
				// has refilled mList.
				if(mRefresh==1){
				mList.clear();
				}
				int code = json.optInt("code");
				// A non-zero code is ignored silently and the list is not updated.
				if (code == 0) {
					JSONObject dataObject = json.optJSONObject("data");
					page = dataObject.optInt("page");
					pageCount = dataObject.optInt("pageCount");
					JSONArray foundArray = dataObject.optJSONArray("recShop");
					for (int i = 0; i < foundArray.length(); i++) {
						JSONObject foundObject = foundArray.optJSONObject(i);
						FoundFoodEntity foundEntity = new FoundFoodEntity();
						foundEntity.setId(foundObject.optString("id"));
						foundEntity.setName(foundObject.optString("shop_name"));
						foundEntity.setImg(foundObject.optString("list_img"));
						foundEntity.setPath(foundObject.optString("path"));
						foundEntity.setAddress(foundObject.optString("address"));
						foundEntity.setDistance(foundObject.optString("distance"));
						foundEntity
								.setSale_price(foundObject.optString("sale_price"));
						foundEntity.setLatitude(foundObject.optDouble("latitude"));
						foundEntity.setLongitude(foundObject
								.optDouble("longitude"));
						foundEntity.setDistance(foundObject.optString("distance"));
						foundEntity.setType(foundObject.optInt("type"));
						// Float.valueOf needs each entry's startnum to be a numeric string;
						// otherwise it throws inside the callback.
						foundEntity.setStartNum(Float.valueOf(foundObject.optString("startnum")));
						mList.add(foundEntity);
					}
					// Runs on the UI thread. Incrementing mPage here means the next load-more asks
					// for the following page, e.g. mPage becomes 2 after page 1 arrives, and
					// failed requests do not advance it.
					postUI(new Runnable() {
						@Override
						public void run() {
							mXListView.setVisibility(View.VISIBLE);
							mPage++;
							setIsHideView();
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
					});
				}
				// The callback returns true on every path.
				return true;
			}
		}, theme);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	/**
	 * mType, mPathNumber, mAreaId and mOrderby hold whatever has been set when this runs; mPage is
	 * 1 here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_food);
		mList.clear();
		getFoundData(mPage, mType,mPathNumber,mAreaId,mOrderby);
	}

	/**
	 * aType and aSType must be integer strings because initView parses them; aStateEntity is
	 * stored under "name", which this screen does not read.
	 */
	public static void startActivity(Context aContext, String aType,DestinStateEntity aStateEntity,String aHide,String aSType) {
		Intent intent = new Intent(aContext, FoundWachauUI.class);
		intent.putExtra("type", aType);
		intent.putExtra("name", aStateEntity);
		intent.putExtra("hide", aHide);
		intent.putExtra("sType", aSType);
		aContext.startActivity(intent);
	}
	
	/**
	 * @方法名: initPopupWindowView
	 * @功能描述: 初始化弹出框
	 */
	private void initPopupWindowView(View view) {
		view.getLayoutParams();
		view.getLayoutParams();
		// Wraps the reusable type list in a full-size popup. A background drawable is set so
		// outside touches reach the popup window and dismiss it.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击弹出窗体外部可关闭
		popupWindow.setOutsideTouchable(true);
	
		// Touching the content dismisses the popup and clears the field; returning false still
		// lets the list handle the tap.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		// Refreshes the coordinates each time the popup opens, so later requests use the newest
		// location.
		LocationEntity aLocationEntity = LocationUtil.getInstance()
				.getLocationEntity();
		if (aLocationEntity != null) {
			mLat = aLocationEntity.getLatitude();
			mLong = aLocationEntity.getLongitude();
		}
		
		// Picking a type updates the label, stores its path number and reloads from page 1 with
		// the other filters kept.
		mPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mMRText.setText(mPWList.get(position).getName());
				mPathNumber = mPWList.get(position).getNumber();
				mList.clear();
				mPage=1;
				getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 获取类型数据
	 * 
	 * @param aPWType
	 */
	private void getPWData(final int aPWType) {
		// Loads goods types for the given sType and appends them to mPWList without clearing it;
		// every entry is tagged type 1.
		HTTPResponser<String> theme = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.sample-guide.example");
				url.append("/goodType/queryGoodType");
				url.append("?");
				url.append("type=");
				url.append(aPWType);

				return HttpUtils.get(url.toString());

			}
		};

		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {

				// On failure the type popup simply stays empty.
				if (result != 0 || json == null) {

					return true;
				}

				int code = json.optInt("code");
				if (code == 0) {
					JSONObject dataObject = json.optJSONObject("data");
					JSONArray foundArray = dataObject.optJSONArray("goodType");
					for (int i = 0; i < foundArray.length(); i++) {
						JSONObject foundObject = foundArray.optJSONObject(i);
						PopupEntity popupEntity = new PopupEntity();
						popupEntity.setId(foundObject.optString("id"));
						popupEntity.setName(foundObject.optString("name"));
						popupEntity.setNumber(foundObject.optInt("path_number"));
						popupEntity.setType(1);
						mPWList.add(popupEntity);
					}
					postUI(new Runnable() {
						@Override
						public void run() {
							mPWAdapter.setData(mPWList);
							mPWAdapter.notifyDataSetChanged();
						}
					});
				}
				return true;
			}
		}, theme);
	}

	/**
	 * @方法名: initFJPopupWindowView
	 * @功能描述: 初始化区域弹出框
	 */
	private void initFJPopupWindowView(View view) {
		
		// When the area bar is hidden nothing is built, and popupWindow keeps its previous value.
		if(!"1".equals(mHide)){
		view.getLayoutParams();
		view.getLayoutParams();
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击弹出窗体外部可关闭
		popupWindow.setOutsideTouchable(true);
	
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		mPopupCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same FoundAreaUtils list the adapter shows, so the label
				// and mAreaId come from the tapped row.
				mFJText.setText(FoundAreaUtils.getInstance().getmList().get(position).getName());
				
				mList.clear();
				mPage=1;
				mAreaId = FoundAreaUtils.getInstance().getmList().get(position).getId();
				getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
				popupWindow.dismiss();
			}
		});
	}
	}
	/**
	 * @方法名: initPXPopupWindowView
	 * @功能描述: 初始化排序弹出框
	 */
	private void initPXPopupWindowView() {
		
		// A fresh sort view is inflated on each open, so its rows are rebuilt each time.
		View view = inflater.inflate(R.layout.item_found_food_sort, null);
		view.getLayoutParams();
		view.getLayoutParams();
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击弹出窗体外部可关闭
		popupWindow.setOutsideTouchable(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		setPXData(view);
	}
	
	/**
	 * Maps the three rows to orderby 1, 2 and 3. Each resets to page 1, reloads and copies the
	 * row's text into the sort label.
	 */
	private void setPXData(View view) {
		mLJLayout  = (LinearLayout)view.findViewById(R.id.lj_layout);
		mJDGLayout = (LinearLayout)view.findViewById(R.id.jdg_layout);
		mJGDLayout = (LinearLayout)view.findViewById(R.id.jgd_layout);
		// All rows start white, so no option appears selected when the popup opens.
		mLJLayout.setBackgroundResource(R.color.white);
		mJDGLayout.setBackgroundResource(R.color.white);
		mJGDLayout.setBackgroundResource(R.color.white);
		mLJTV  = (TextView)view.findViewById(R.id.found_food_lwzj);
		mJDGTV = (TextView)view.findViewById(R.id.found_food_jgyddg);
		mJGDTV = (TextView)view.findViewById(R.id.found_food_jgygdd);
		mLJLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mList.clear();
				mOrderby  = 1;
				mPage=1;
				getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
				mPXText.setText(mLJTV.getText().toString());
				
			}
		});
		mJDGLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mList.clear();
				mPage=1;
				mOrderby  = 2;
				getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
				mPXText.setText(mJDGTV.getText().toString());
				
			}
		});
		mJGDLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mList.clear();
				mPage=1;
				mOrderby  = 3;
				getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
				mPXText.setText(mJGDTV.getText().toString());
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Each bar toggles: if its own popup is showing it closes and the arrow resets; otherwise
		// any open popup is dismissed, this bar's popup is built and shown 5 pixels below the bar,
		// and the state is recorded. E.g. tapping the type bar twice sets the state to 1, then
		// back to 0.
		switch (v.getId()) {
		case R.id.mr_layout://类型
			mMrImg.setBackgroundResource(R.drawable.shang);
			if (popWindowState == 1 && popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				mMrImg.setBackgroundResource(R.drawable.down);
				popWindowState = 0;
			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
				initPopupWindowView(mPWView);
				popupWindow.showAsDropDown(v, 0, 5);
				popWindowState = 1;
			}
			// Set on both paths, so a later dismissal from an item pick or an outside touch turns
			// the arrow back down.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mMrImg.setBackgroundResource(R.drawable.down);
				}
			});
			
			break;
		case R.id.type_layout://附近
		// With the area bar hidden, a tap does nothing.
		if(!"1".equals(mHide)){
			mTypeImg.setBackgroundResource(R.drawable.shang);
			if (popWindowState == 2 && popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				mTypeImg.setBackgroundResource(R.drawable.down);
				popWindowState = 0;
			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				initFJPopupWindowView(mFJView);
				popupWindow.showAsDropDown(v, 0, 5);
				popWindowState = 2;
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mTypeImg.setBackgroundResource(R.drawable.down);
				}
			});
			
		}
			break;

		case R.id.area_layout://排序
			mAreaImg.setBackgroundResource(R.drawable.shang);
			if (popWindowState == 3 && popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				mAreaImg.setBackgroundResource(R.drawable.down);
				popWindowState = 0;
			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}		
				initPXPopupWindowView();
				
				popupWindow.showAsDropDown(v, 0, 5);
				popWindowState = 3;
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mAreaImg.setBackgroundResource(R.drawable.down);
				}
			});
			
			break;
			
		default:
			break;
		}
		
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String data = df.format(new Date());
		mXListView.setRefreshTime(data);
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, resets to page 1 and requests. It then swaps in a new empty
		// adapter; the callback reads the mAdapter field, so the response fills this new adapter.
		// onLoad runs right after the request is issued, not after its response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh=1;
				start = ++refreshCnt;
				mList.clear();
				mPage=1;
				getFoundData(mPage, mType,mPathNumber,mAreaId,mOrderby);
				mAdapter = new FoundFoodAdapter(FoundWachauUI.this);
				mXListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only requests while page < pageCount, using mPage as already advanced by the last
		// success, e.g. page 1 of 3 leaves mPage at 2 and page 2 is fetched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh=2;
				
				if(page<pageCount){
					getFoundData(mPage,mType,mPathNumber,mAreaId,mOrderby);
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}
	/**
	 * @方法名: onKeyDown
	 * @功能描述: 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses any open popup and finishes the screen; other keys get the default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
}

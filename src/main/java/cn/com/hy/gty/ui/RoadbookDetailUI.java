/*
 * Shows one roadbook in detail. It reads the book id and title from the launching Intent, fetches
 * the book over HTTP with the logged-in member id, and parses its trips and points into parent and
 * child lists for an expandable list. It then fills the header, summary, counts and images on the
 * UI thread. Login state is the first CFXMasterMM row in the local database; it decides whether
 * the first action button edits (for the creator) or praises (for other members), and whether the
 * header collect button is shown. Collect and praise post form requests with a stored token and
 * bump the shown counters on success. Edit hands trip data to RoadbookManager, which onDestroy
 * clears, and the map button pushes coordinates into NaviLatLngManager before opening navigation.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.RoadbookDetailAdapter;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.manager.RoadbookManager;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.RBEditEntity;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.model.TripEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.NewExpandableListView;

import com.amap.api.navi.model.NaviLatLng;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @ClassName: RoadbookDetailUI
 * @Description: 路书详情
 */
public class RoadbookDetailUI extends GTYBaseUI implements
		View.OnClickListener {

	/**
	 * Book id from the "bookid" extra; sent with every detail, collect and praise request.
	 */
	private String mId = null;
	
	/**
	 * Starts as the "title" extra and is replaced by the response's road_name on each successful
	 * load.
	 */
	private String mTitle = null;
	
	/**
	 * Trimmed create_user_id from the response, compared with the trimmed member id to tell the
	 * creator from other members.
	 */
	private String mCreateUserId = null;
	
	/**
	 * Starts as an empty string rather than null, so the isEmpty and trim checks work before
	 * anyone logs in; an empty value is also sent as memberId.
	 */
	private String mUserId = "";
	
	private ImageView mDetailBgIV = null;
	
	private ImageView mAvatorIV = null;
	
	private TextView mUserNameTV = null;
	
	private TextView mContentTV = null;
	
	private TextView mPraiseTV = null;
	
	private TextView mShareTV = null;
	
	private LinearLayout mEndLayout = null;
	
	private RelativeLayout mShareLayout = null;
	
	private RelativeLayout mMapLayout = null;
	
	private RelativeLayout mOneLayout = null;
	
	private QianDWHeader mQdwHeader = null;
	
	private NewExpandableListView mRoadbookLV = null;
	
	/**
	 * Trips in triplist order; null until the first successful load.
	 */
	private ArrayList<TripEntity> mParent = null;
	
	/**
	 * Flat list of every point of every trip, appended by getAllChild and cleared at the start of
	 * each successful response.
	 */
	private ArrayList<RbdetailEntity> mAllChilds = new ArrayList<RbdetailEntity>();
	
	/**
	 * One list of points per trip whose tripdays is non-zero, in trip order.
	 */
	private ArrayList<ArrayList<RbdetailEntity>> mChild= new ArrayList<ArrayList<RbdetailEntity>>();
	
	private RoadbookDetailAdapter mAdapter = null;
	
	private ImageView mOneIV = null;
	
	private TextView mOneTV = null;
	
	/**
	 * Link text handed to the share intent.
	 */
	private String mUrl = null;
	
	/**
	 * True when the current member created the book; it is set after each load and on each click
	 * of the first button, and starts as true.
	 */
	private boolean mType = true;
	
	/**
	 * Result of the latest local member query; callers re-query before use, so it tracks logins
	 * made elsewhere.
	 */
	private List<CFXMasterMM> mCurrent = null;
	
	/**
	 * Status from the response; onClick acts only on values 1 to 4.
	 */
	private int mStatus = 0;
	
	private int mParis = 0;
	
	private int mCollect = 0;
	
	/**
	 * When true, the header collect button is lit and disabled.
	 */
	private boolean isCollect = false;
	
	@Override
	public void initView() {
		Intent intent = getIntent();
		if (null != intent) {
			mId = intent.getStringExtra("bookid");
			mTitle = intent.getStringExtra("title");
		}

		// 获取标题栏
		mQdwHeader = getHeader();
		if (null != mQdwHeader) {
			// 显示返回按钮
			mQdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			mQdwHeader.titleText.setText(mTitle);
			// The collect icon is set up here but hidden; the response shows it only for members
			// who are not the creator.
			mQdwHeader.rightImageBtn.setBackgroundResource(R.drawable.shouc);
			mQdwHeader.rightImageBtn.setVisibility(View.GONE);
			mQdwHeader.rightText.setVisibility(View.GONE);
			mQdwHeader.rightImageBtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					// Re-reads the member table on each tap, so a login made after the page opened
					// counts; with no member row it opens the login page instead.
					mCurrent = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
					if(mCurrent != null && mCurrent.size() > 0) {
						onCollection();
					}
					else {
						LoginUI.startActivity(RoadbookDetailUI.this);
					}
				}
			});
		}

		mOneLayout = (RelativeLayout) findViewById(R.id.one_layout);
		mMapLayout = (RelativeLayout) findViewById(R.id.three_layout);
		mShareLayout = (RelativeLayout) findViewById(R.id.two_layout);
		mOneIV = (ImageView) findViewById(R.id.one_imageview);
		mOneTV = (TextView) findViewById(R.id.one_textview);
		mEndLayout = (LinearLayout) findViewById(R.id.end_layout);
		mDetailBgIV = (ImageView) findViewById(R.id.detail_bg_imageview);
		mAvatorIV = (ImageView) findViewById(R.id.avator_imageview);
		mUserNameTV = (TextView) findViewById(R.id.name_textview);
		mContentTV = (TextView) findViewById(R.id.roadbook_content);
		mPraiseTV = (TextView) findViewById(R.id.z_textview);
		mShareTV = (TextView) findViewById(R.id.share_textview);
		mRoadbookLV = (NewExpandableListView) findViewById(R.id.detail_listview);
		// The adapter starts empty and gets its parent and child lists only after a successful
		// response.
		mAdapter = new RoadbookDetailAdapter(RoadbookDetailUI.this);
		mRoadbookLV.setAdapter(mAdapter);

		mShareLayout.setOnClickListener(this);
		mMapLayout.setOnClickListener(this);
		mOneLayout.setOnClickListener(this);
		mRoadbookLV.setFocusable(false);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rbdetail);
		// initData relies on mId having been read from the Intent in initView.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清空路书管理类数据
		RoadbookManager.getInstance().clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler for message 25 is registered before any reload so that the message can reach
		// baseUIMessage.
		addHandler(25); // 先进行Handler回调注册
		// 从登录页登录后回来：按登录的会员重新加载
		if (TextUtils.isEmpty(mUserId)) {
			mCurrent = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
			if(mCurrent != null && mCurrent.size() > 0) {
				initData();
			}
		}
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		case 25:
			
			// Passes true so that every group is collapsed before being expanded again over the
			// new data.
			getRoadbookDetail(mId, true);
		
			// Passes the same SHARE_ROADBOOK_LIST message on through HandlerManager.
			HandlerManager.getInstance().sendEmptyMessage(SHARE_ROADBOOK_LIST, SHARE_ROADBOOK_LIST);

			break;

		default:

			break;
		}
	}

	@Override
	protected void addHandler(int id) {
		super.addHandler(id);
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void 返回类型
	 */
	private void initData() {
		mCurrent = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		if(mCurrent != null && mCurrent.size() > 0) {
			// Uses the first member row, trimmed. With no row, mUserId keeps its earlier value,
			// which is empty on the first call.
			mUserId = mCurrent.get(0).getUserID().trim();
		}
		getRoadbookDetail(mId, false);
	}

	/**
	 * @Title: startActivity
	 * @Description: 启动activity
	 * @param aContext
	 * @param aBookId
	 * @param aTitle
	 * @return void 返回类型
	 */
	public static final void startActivity(Context aContext, String aBookId, String aTitle) {
		Intent intent = new Intent(aContext, RoadbookDetailUI.class); // 路书详情的Activity
		// These extra keys must match the ones initView reads.
		intent.putExtra("bookid", aBookId);
		intent.putExtra("title", aTitle);
		aContext.startActivity(intent);
	}
	
	/**
	 * @Title: backFailMsg
	 * @Description: 解析消息
	 * @param aJSONObject
	 * @return String 返回类型
	 */
	private String backFailMsg(JSONObject aJSONObject) {
	
		// org.json's optString gives an empty string when "msg" is absent, so the toast may be
		// blank.
		String msg = aJSONObject.optString("msg");
		
		return msg;
	}
	
	/**
	 * @Title: getList
	 * @Description: 解析TripEntity
	 * @param aJSONObject
	 * @return ArrayList<TripEntity> 返回类型
	 */
	private ArrayList<TripEntity> getList(JSONObject aJSONObject) {
	
		ArrayList<TripEntity> list = new ArrayList<TripEntity>();
	
		// optJSONArray returns null when "triplist" is missing.
		JSONArray tripArray = aJSONObject.optJSONArray("triplist");
	
		for (int i = 0; i < tripArray.length(); i++) {
		
			TripEntity tripEntity = new TripEntity();
		
			JSONObject tripObiect = tripArray.optJSONObject(i);
		
			tripEntity.setCreate_user_id(tripObiect.optString("create_user_id"));
		
			tripEntity.setId(tripObiect.optString("id"));
		
			tripEntity.setImg(tripObiect.optString("img"));
		
			tripEntity.setRoadbook_id(tripObiect.optString("roadbook_id"));
		
			// optInt gives 0 for a missing field; a tripdays of 0 leaves the trip out of
			// getChildList and getChildlinkedHM.
			tripEntity.setSort(tripObiect.optInt("sort"));
		
			tripEntity.setTripdays(tripObiect.optInt("tripdays"));
		
			tripEntity.setTitle(tripObiect.optString("title"));
		
			list.add(tripEntity);
		
			JSONArray rbdetailArray = tripObiect.optJSONArray("rbdetaillist");
		
			// This is a side effect. Each trip's points are appended to mAllChilds in trip order,
			// so a second call without clearing mAllChilds first would duplicate them; the
			// response callback clears the list before calling getList.
			getAllChild(rbdetailArray);
		
		}
		return list;
	}
	
	/**
	 * @Title: getAllChild
	 * @Description: 解析RbdetailEntity
	 * @param aJSONArray
	 * @return void 返回类型
	 */
	private void getAllChild(JSONArray aJSONArray) {
		for (int i = 0; i < aJSONArray.length(); i++) {
			RbdetailEntity aRbdetailEntity = new RbdetailEntity();
			JSONObject jsonObiect = aJSONArray.optJSONObject(i);
			aRbdetailEntity.setAddress(jsonObiect.optString("address"));
			aRbdetailEntity.setBrief(jsonObiect.optString("brief"));
			aRbdetailEntity.setId(jsonObiect.optString("id"));
			aRbdetailEntity.setImg(jsonObiect.optString("img"));
			aRbdetailEntity.setLatitude(jsonObiect.optDouble("latitude"));
			aRbdetailEntity.setLongitude(jsonObiect.optDouble("longitude"));
			aRbdetailEntity.setName(jsonObiect.optString("name"));
			aRbdetailEntity.setRoadbook_id(jsonObiect.optString("roadbook_id"));
			aRbdetailEntity.setTrip_id(jsonObiect.optString("trip_id"));
			aRbdetailEntity.setType(jsonObiect.optInt("type"));
			// The same "type" field fills both type and tripType.
			aRbdetailEntity.setTripType(jsonObiect.optInt("type"));
			aRbdetailEntity.setSrcid(jsonObiect.optString("srcid"));
			aRbdetailEntity.setSort(jsonObiect.optInt("sort"));
			
			
			mAllChilds.add(aRbdetailEntity);

		}
	}
	
	/**
	 * @Title: getChildList
	 * @Description: 获取 RbdetailEntity
	 * @return ArrayList<ArrayList<RbdetailEntity>> 返回类型
	 */
	private ArrayList<ArrayList<RbdetailEntity>> getChildList() {
		// Groups the flat point list by trip id. For example, trips A (tripdays 1), B (0) and C
		// (2) give two lists, A's points then C's, and B gets no list at all. Every trip scans
		// every point, so the cost grows with trips times points.
		ArrayList<ArrayList<RbdetailEntity>> list = new ArrayList<ArrayList<RbdetailEntity>>();
		for (TripEntity model : mParent) {
			if (model.getTripdays() != 0){
				ArrayList<RbdetailEntity> result = new ArrayList<RbdetailEntity>();
				if (null != mAllChilds && !mAllChilds.isEmpty()) {
					for (RbdetailEntity entity : mAllChilds) {
						if (model.getId().equals(entity.getTrip_id())) {
							result.add(entity);
						}
					}
				}
				
				list.add(result);
			}
		}
		return list;
	}
	
	/**
	 * @Title: getChildlinkedHM
	 * @Description: 获取 RbdetailEntity
	 * @return LinkedHashMap<String,ArrayList<RbdetailEntity>> 返回类型
	 */
	private LinkedHashMap<String, ArrayList<RbdetailEntity>> getChildlinkedHM() {
		// Uses the same grouping as getChildList, but keys each list by trip id; LinkedHashMap
		// keeps the trip order. Each list also gets an extra edit point at its end, so trip A with
		// points p1 and p2 maps to [p1, p2, edit]. A fresh map is built on each call, so
		// mAllChilds and mChild never receive the extra points.
		LinkedHashMap<String, ArrayList<RbdetailEntity>> linkedHashMap = new LinkedHashMap<String, ArrayList<RbdetailEntity>>();
		for (TripEntity model : mParent) {
			if (model.getTripdays() != 0){
				ArrayList<RbdetailEntity> result = new ArrayList<RbdetailEntity>();
				if (null != mAllChilds && !mAllChilds.isEmpty()) {
					for (RbdetailEntity entity : mAllChilds) {
						if (model.getId().equals(entity.getTrip_id())) {
							result.add(entity);
						}
					}
				}
				//添加编辑点
				result.add(addEditPoint(model.getId()));
				
				linkedHashMap.put(model.getId(), result);
			}
		}
		return linkedHashMap;
	}

	/**
	 * @Title: addEditPoint
	 * @Description: 增加可编辑点
	 * @param aParentId
	 * @return RbdetailEntity 返回类型
	 */
	private RbdetailEntity addEditPoint(String aParentId) {
	
		// Only the trip id, type 0 and sort 6 are set; every other field keeps the entity's
		// default.
		RbdetailEntity aRRbdetailEntity = new RbdetailEntity();
		
		aRRbdetailEntity.setTrip_id(aParentId);
		
		aRRbdetailEntity.setType(0);
		
		aRRbdetailEntity.setSort(6);
		
		return aRRbdetailEntity;
	}

	/**
	 * @Title: getRoadbookDetail
	 * @Description: 获取路书详细信息
	 * @param aId
	 * @param aType
	 * @return void 返回类型
	 */
	private void getRoadbookDetail(final String aId, final boolean aType) {
		// The loading indicator is dismissed first thing in the callback, whatever the result.
		showLoading();
		// 请求路书详细信息
		HTTPResponser<String> detail = new HTTPResponser<String>(0) {
			
			@Override
			public String excute() {
				
				StringBuffer url = new StringBuffer();
				url.append("http://api.roadbook.example");
				url.append("/deroadbook/getRoadBookInfo");
				url.append("?");
				url.append("id=");
				url.append(aId);
				url.append("&");
				url.append("memberId=");
				// mUserId is read when the request runs, so a login picked up by initData before
				// the call is included.
				url.append(mUserId);

				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {

					@Override
					public boolean onExcuteChainCallBack(int result,
							Responser<?> responser, JSONObject json) {
						dismissLoading();
						if(json != null) {
							// Result 0 is handled as success; 1 and 2 show the server's msg; any
							// other code, or a null json, only removes the loading indicator.
							switch (result) {
							case 0:
								// Clearing first keeps repeated loads, such as those from message
								// 25 or a resume, from piling up duplicate points.
								if (mAllChilds.size() != 0) {
									mAllChilds.clear();
								}
								final RBEditEntity model = new RBEditEntity();
								final JSONObject rbookObject = json.optJSONObject("data").optJSONObject("rbook");
								
								mUrl = rbookObject.optString("url");
								final String summary = rbookObject.optString("summary");
								mCollect = rbookObject.optInt("collectCount");
								mParis = rbookObject.optInt("praiseCount");
								final String nickname = rbookObject.optString("nickname");
								final String userImg = rbookObject.optString("userimg");
								final String img = rbookObject.optString("img");
								final String keywords = rbookObject.optString("keywords");
								mTitle = rbookObject.optString("road_name");
								final boolean isParise = rbookObject.optBoolean("ispraise");
								isCollect = rbookObject.optBoolean("isCollect");
								mStatus = rbookObject.optInt("status");//审核状态
								// Trimmed so that the equals check against the trimmed mUserId is
								// not upset by spaces.
								mCreateUserId = rbookObject.optString("create_user_id").trim();
								//解析
								mParent = getList(rbookObject);
								mChild = getChildList();
								
								model.setId(aId);
								model.setSummary(summary);
								model.setImg(img);
								model.setKeywords(keywords);
								model.setPraiseCount(mParis);
								model.setCollectCount(mCollect);
								model.setRoadName(mTitle);
								
								// The editor page reads these book-level fields back from
								// RoadbookManager.
								RoadbookManager.getInstance().setRBEditEntity(model);
								
								// Every view change happens inside postUI, after the parsing above
								// has finished.
								postUI(new Runnable() {
									
									@Override
									public void run() {
										mQdwHeader.titleText.setText(mTitle);
										mContentTV.setText(summary);
										mUserNameTV.setText(nickname);
										mPraiseTV.setText(mParis+"");
										mShareTV.setText(mCollect+" ");
										
										mAdapter.setParent(mParent);
										mAdapter.setChild(mChild);
										mAdapter.notifyDataSetChanged();
										// On a reload, groups are collapsed first and then all
										// expanded, so the list is redrawn expanded over the new
										// children.
										if (aType) {
											for (int i = 0; i < mParent.size(); i++) {
												mRoadbookLV.collapseGroup(i);
											}
										}
										for (int i = 0; i < mParent.size(); i++) {
											mRoadbookLV.expandGroup(i);
										} 
										if(mEndLayout.getVisibility() == View.GONE){
											mEndLayout.setVisibility(View.VISIBLE);
										}
										if (!TextUtils.isEmpty(img.trim())) {
											StringBuffer fileName = new StringBuffer();
											// Builds the small image name by appending "_s." and
											// the last dot-separated part. For example, "/a/b.jpg"
											// becomes "/a/b.jpg_s.jpg".
											String[] endNames = img.trim().split("\\.");
											int length = endNames.length;
											fileName.append(img.trim());
											fileName.append("_s.");
											fileName.append(endNames[length-1]);
											Glide.with(RoadbookDetailUI.this)
											.load("http://img.roadbook.example" + fileName.toString())
											.into(mDetailBgIV);
										}
										if (!TextUtils.isEmpty(userImg.trim())) {
											// The last path segment is the file name; for example,
											// "/u/p.png" gives "p.png", which is passed as both
											// name arguments.
											String[] temps = userImg.trim().split("/");
											int length = temps.length;
											String filename = temps[length-1];
											
											BitmapUtils.displyBitMap(mAvatorIV, "http://img.roadbook.example"+ userImg, filename, filename, true);
										}
										
										if (isCollect) {
											mQdwHeader.rightImageBtn.setBackgroundResource(R.drawable.collect_light);
											mQdwHeader.rightImageBtn.setEnabled(false);
										}
										else {
											mQdwHeader.rightImageBtn.setEnabled(true);
										}
										// There are three cases. With no member, the praise look
										// is shown. For the creator, the header collect button is
										// hidden and the button becomes edit. For any other
										// member, the collect button is shown and the praise icon
										// is lit when ispraise was true.
										if (TextUtils.isEmpty(mUserId.trim())) {
											//未登陆
											mOneIV.setBackgroundResource(R.drawable.dianz);
											mOneTV.setText(R.string.z);
										}
										else if (mUserId.equals(mCreateUserId)) {
											//已登陆  创建人
											mType = true;
											if (mQdwHeader.rightImageBtn.getVisibility() == View.VISIBLE) {
												mQdwHeader.rightImageBtn.setVisibility(View.GONE);
											}
											mOneIV.setBackgroundResource(R.drawable.edit_roadbook);
											mOneTV.setText(R.string.bj);
										}
										else {
											//已登陆  不是创建人
											mType = false;
											if (mQdwHeader.rightImageBtn.getVisibility() == View.GONE) {
												mQdwHeader.rightImageBtn.setVisibility(View.VISIBLE);
											}
											if (isParise) {
												mOneIV.setBackgroundResource(R.drawable.dianz_light);
												mOneTV.setText(R.string.z);
											}
											else {
												mOneIV.setBackgroundResource(R.drawable.dianz);
												mOneTV.setText(R.string.z);
											}
										}
									}
								});
								break;

							case 1:
								toast(backFailMsg(json));
								break;

							case 2:
								toast(backFailMsg(json));
								break;

							default:
								break;
							}
						}
						// Returns true for every result code.
						return true;
					}

				}, detail);
	}
	
	/**
	 * @Title: onCollection
	 * @Description: 收藏路书
	 * @return void 返回类型
	 */
	public void onCollection() {
		showLoading();
		// The token is read once, when the request is built, and goes into the query string.
		final String token = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", ShareUtils.ETYPE.STRING);
		final HTTPResponser<String> collection = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("https://api.roadbook.example");
				url.append("/collect/saveCollect");
				url.append("?");
				url.append("member_id=");
				// Expects mCurrent to hold at least one row; the header click calls this only
				// after such a query.
				url.append(mCurrent.get(0).getUserID());
				url.append("&");
				url.append("collect_sign=");
				url.append(1);
				url.append("&");
				url.append("collect_code=");
				url.append(mId);
				url.append("&");
				url.append("suname=");
				url.append(mCurrent.get(0).getLoginName());
				url.append("&");
				url.append("token=");
				url.append(token);
				
				return HttpUtils.postForm(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
				dismissLoading();
				if(json != null) {
					switch (result) {
					case 0:
						postUI(new Runnable() {
							
							@Override
							public void run() {
								// The shown count goes up locally without a reload, and the button
								// is disabled so it cannot be tapped twice.
								mCollect = mCollect + 1;
								mShareTV.setText(mCollect+" ");
								mQdwHeader.rightImageBtn.setBackgroundResource(R.drawable.collect_light);
								mQdwHeader.rightImageBtn.setEnabled(false);
							}
						});
						// The toast is issued from the callback itself, not from inside postUI.
						toast(getString(R.string.sccg));
						break;

					case 1:
						toast(backFailMsg(json));
						break;

					case 2:
						toast(backFailMsg(json));
						break;

					default:
						break;
					}
				}
				return true;
			}
		}, collection);
	}
	
	/**
	 * @Title: onParsie
	 * @Description: 点赞路书
	 * @return void 返回类型
	 */
	public void onParsie() {
		showLoading();
		final String token = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", ShareUtils.ETYPE.STRING);
		final HTTPResponser<String> z = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("https://api.roadbook.example");
				url.append("/memberinfo/userpraise");
				url.append("?");
				url.append("userid=");
				// Like onCollection, this expects a non-empty mCurrent; onClick checks that before
				// calling it.
				url.append(mCurrent.get(0).getUserID());
				url.append("&");
				url.append("type=");
				url.append(1);
				url.append("&");
				url.append("srcid=");
				url.append(mId);
				url.append("&");
				url.append("suname=");
				url.append(mCurrent.get(0).getLoginName());
				url.append("&");
				url.append("token=");
				url.append(token);
				
				return HttpUtils.postForm(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
				dismissLoading();
				if(json != null) {
					switch (result) {
					case 0:
						postUI(new Runnable() {
							
							@Override
							public void run() {
								// Shows one more than the loaded count; mParis itself keeps the
								// loaded value until the next reload.
								int parise = mParis + 1;
								mPraiseTV.setText(String.valueOf(parise));
								mOneIV.setBackgroundResource(R.drawable.dianz_light);
							}
						});
						toast(getString(R.string.zcg));//toast点赞成功
						break;

					case 1:
						toast(backFailMsg(json));
						break;

					case 2:
						toast(backFailMsg(json));
						break;
					default:
						break;
					}
				}
				return true;
			}
		}, z);
	}
	
	/**
	 * @Title: shareRoadBook
	 * @Description: 分享
	 * @return void 返回类型
	 */
	private void shareRoadBook() {
		Intent sendIntent = new Intent();
		// Sends mUrl as plain text through the system send action.
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_layout:
			mCurrent = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
			if(mCurrent!=null&&mCurrent.size()>0) {
				// mType is recomputed from the current login, so a member who logged in after the
				// page loaded is judged correctly.
				mType = mCurrent.get(0).getUserID().trim().equals(mCreateUserId);
				if (mType){
					// Statuses 1 and 4 open the editor, 2 and 3 only show a message, and any other
					// value does nothing.
					switch (mStatus) {
					case 1:
						// The editor gets a new list holding the same trip entities, plus a
						// freshly built child map that includes the edit points.
						RoadbookManager.getInstance().setParent(new ArrayList<TripEntity>(mParent));
						RoadbookManager.getInstance().setChild(getChildlinkedHM());
						RoadbookEditUI.startActivity(RoadbookDetailUI.this,false);
						break;
					case 2:
						toast(getString(R.string.dqlsysh));
						break;
					case 3:
						toast(getString(R.string.lsysh));
						break;
					case 4:
						//可以在此编辑
						RoadbookManager.getInstance().setParent(new ArrayList<TripEntity>(mParent));
						RoadbookManager.getInstance().setChild(getChildlinkedHM());
						RoadbookEditUI.startActivity(RoadbookDetailUI.this, false);
						break;	
					}
				}
				else {
					onParsie();
				}
			}
			else {
				LoginUI.startActivity(RoadbookDetailUI.this);
			}
			break;

		case R.id.two_layout:
			// The creator may share only when the status is 3; every other member can always
			// share.
			if (mType) {
				if (mStatus == 3) {
					shareRoadBook();
				}
				else {
					toast(getString(R.string.bnfx));
				}
			}
			else {
				shareRoadBook();
			}
			break;

		case R.id.three_layout:
			int size = mAllChilds.size();
			// Only points whose latitude and longitude are both non-zero are added. This loop only
			// adds to NaviLatLngManager and never clears entries added earlier.
			for (int i = 0; i < size; i++) {
				RbdetailEntity aRbdetailEntity = mAllChilds.get(i);
				if (aRbdetailEntity.getLatitude() != 0 && aRbdetailEntity.getLongitude() != 0) {
					NaviLatLng aNaviLatLng = new NaviLatLng();
					aNaviLatLng.setLatitude(aRbdetailEntity.getLatitude());
					aNaviLatLng.setLongitude(aRbdetailEntity.getLongitude());
					NaviLatLngManager.getInstance().add(aNaviLatLng);
				}
			}
			RoadBookNavUI.startActivity(RoadbookDetailUI.this, mTitle);
			
			break;

		default:
			break;
		}
	}

}

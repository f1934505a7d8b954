/*
 * Drives the screen for creating or editing a roadbook: a name, a summary, a cover photo, tags and
 * a day-by-day list of trip points. The boolean "type" extra picks the mode; new mode makes fresh
 * ids and a first day locally, while edit mode starts from the RBEditEntity held by
 * RoadbookManager. Days and points live in the RoadbookManager singleton, which the adapter and
 * other screens share. Chosen points arrive as TRANSFER_DATA messages and deletions as
 * DELETE_RB_POINT messages. Save or submit turns the whole tree into one JSON post, and needs a
 * cover URL that only a finished photo upload sets.
 */
package cn.com.hy.gty.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.RoadbookAdapter;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.manager.RoadbookManager;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.RBEditEntity;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.model.TagEntity;
import cn.com.hy.gty.model.TripEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.AlbumUtils;
import cn.com.hy.gty.tools.Constans;
import cn.com.hy.gty.tools.DialogUtils;
import cn.com.hy.gty.tools.FileImageUpload;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.GroupInviteFriendsBubbleUI;
import cn.com.hy.gty.view.NewExpandableListView;

import com.amap.api.navi.model.NaviLatLng;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路书编辑（修改路书）
 * 
 * 修改功能
 *
 */
public class RoadbookEditUI extends GTYBaseUI implements View.OnClickListener{
	
	/**保存照片的位置*/
	private static final String CROP_PIC_PATH = Environment.getExternalStorageDirectory()+"/CROP_PIC_PATH.PNG";
	/**添加天数的布局*/
	private LinearLayout 				mAddDayLayout 				= null;
	/**添加标签的布局*/
	private RelativeLayout 				mTagLayout 					= null;
	
	/**照片布局*/
	private RelativeLayout 				mPhotoLayout 				= null;
	/**照片*/
	private ImageView 					mPhotoIV 					= null;
	/**默认的照片*/
	private ImageView 					mDefaultIV 					= null;
	/**照相机文字*/
	private TextView 					mDefaultTV 					= null;
	/**保存按钮*/
	private RelativeLayout 				mSaveBtn 					= null;
	/**提交按钮*/
	private RelativeLayout 				mSumbitBtn 					= null;
	/**导航按钮*/
	private RelativeLayout 				mMapBtn 					= null;
	/**自定义的列表*/
	private NewExpandableListView 		mRoadbookLV 				= null;
	/**路书适配器*/
	private RoadbookAdapter 			mAdapter 					= null;
	/**标签布局*/
	private GroupInviteFriendsBubbleUI 	mTagsView 					= null;
	
	/**路书名称*/
	private EditText 					mNameET 					= null;
	/**路书内容*/
	private EditText 					mContentET 					= null;
	/**没有标签*/
	private TextView                    mNoTagView                  = null;
	
	/** 天数  */
	private int 						mDay            			= 1;
	/**图片*/
	private Bitmap 						mPhotoBitmap 				= null;
	/**id*/
	private String 						mUserId 					= "";
	/**用户名*/
	private String  					mUserName 					= "";

	/**照片URL*/
	private String 						mPhotoUrl 					= null;
	/**路书名称*/
	private String 						mRbName 					= null;
	/**路书内容*/
	private String 						mRbContent 					= null;
	/**标签*/
	private String 						mRbKeywords 				= null;
	
	/**标签集合*/
	private ArrayList<TagEntity> 		tagslist 					= new ArrayList<TagEntity>();
	/**父ID*/
	private String                      mTripId				        = "";
	
	
	/**路书ID*/
	private String                      mRoadBookId                 = "";
	/**进入路书这个界面 true 为新增路书界面  false为编辑路书界面  */
	private boolean                     mType                       = true;
	
	/**最多天数*/
	private final int                   DEFAULT_DAY             = 7;
	
	
	/**
	 * Reads the mode, titles the header by mode and looks up every view; onCreate's edit branch
	 * writes into mNameET and the other views and reads mType, so this must run before that
	 * branch. A missing "type" extra keeps the default true, which is new mode.
	 */
	@Override
	public void initView() {
		//路书编辑界面新增和中编辑 通过传递过来的标志进入 是否为新增
		Intent intent = getIntent();
		if(intent!=null){
			mType = intent.getBooleanExtra("type", mType);
		}
		QianDWHeader qdwHeader = getHeader();
		if(qdwHeader!=null){
			qdwHeader.titleText.setText(mType?R.string.xjls:R.string.bjls);
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.rightLayout.setVisibility(View.GONE);
			qdwHeader.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Routes the header's back area to the same discard confirmation as the
					// hardware back key.
					cancelDialog(mType);
				}
			});
		}
		mNoTagView = (TextView) findViewById(R.id.no_tag_view);
		//路书名称
		mNameET = (EditText) findViewById(R.id.edit_name_et);
		//路书内容
		mContentET = (EditText) findViewById(R.id.edit_content_et);
		//添加天数布局
		mAddDayLayout = (LinearLayout) findViewById(R.id.add_day_layout);
		//标签视图
		mTagsView = (GroupInviteFriendsBubbleUI) findViewById(R.id.my_tags_views);
		//路书ListView
		mRoadbookLV = (NewExpandableListView) findViewById(R.id.rb_listview);
		//保存
		mSaveBtn = (RelativeLayout) findViewById(R.id.one_layout);
		//提交
		mSumbitBtn = (RelativeLayout) findViewById(R.id.two_layout);
		//地图
		mMapBtn = (RelativeLayout) findViewById(R.id.three_layout);
		//默认照片
		mDefaultIV = (ImageView) findViewById(R.id.carmera_iv);
		//默认照片文字
		mDefaultTV = (TextView) findViewById(R.id.default_tv);
		//照片
		mPhotoIV = (ImageView) findViewById(R.id.photo_imageview);
		//照片布局
		mPhotoLayout = (RelativeLayout) findViewById(R.id.roadbook_photo_layout);
		//标签布局
		mTagLayout = (RelativeLayout) findViewById(R.id.rb_tag_layout);
		
		// These six ids are exactly the cases onClick switches on, so a new clickable area needs
		// both a listener here and a case there.
		mTagLayout.setOnClickListener(this);
		mPhotoLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mSumbitBtn.setOnClickListener(this);
		mMapBtn.setOnClickListener(this);
		mAddDayLayout.setOnClickListener(this);
	}
	@Override
	protected EditText getEdittext() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editroadbook);
		//初始化数据
		initData();
		// The roadbook id must exist before initParent, because initParent stamps it into the
		// TripEntity. initParent also sets mTripId, which initChildren then keys the first day's
		// point list by.
		if(mType){
			mRoadBookId = GTYCommonTL.getInstance().handleUUID(UUID.randomUUID().toString());
			//父行程数据
			initParent(mDay);
			//子行程点数据
			initChildren(mTripId);
		}else{
			//当进入这个界面编辑路书的时候第一次初始化界面
			RBEditEntity model = RoadbookManager.getInstance().getRBEditEntity();
			// Edit mode keeps the server's roadbook id, so a later save posts to the update
			// endpoint under the same id.
			mRoadBookId = model.getId();
			//名称
			mNameET.setText(model.getRoadName());
			//内容
			mContentET.setText(model.getSummary());
			//默认照片隐藏
			if(mDefaultIV.getVisibility()==View.VISIBLE){
				mDefaultIV.setVisibility(View.GONE);
			}
			//默认照片文字隐藏
			if(mDefaultTV.getVisibility()==View.VISIBLE){
				mDefaultTV.setVisibility(View.GONE);
			}
			
			//照片URL
			mPhotoUrl = model.getImg();
			//路书标签
			mRbKeywords = model.getKeywords();
			// Keywords are split on commas, one TagEntity per piece, each with tag id "1"; for
			// example "sea,food" gives two tags named "sea" and "food".
			if (!TextUtils.isEmpty(mRbKeywords)) {
				String[] keywordArray = mRbKeywords.split(",");
				for (int i = 0; i < keywordArray.length; i++) {
					TagEntity tagEntity = new TagEntity();
					tagEntity.setTagId("1");
					tagEntity.setTagName(keywordArray[i]);
					tagslist.add(tagEntity);
				}
				if(TextUtils.isEmpty(mRbKeywords)){
					if(mNoTagView.getVisibility()==View.GONE){
						mNoTagView.setVisibility(View.VISIBLE);
					}
				}else{
					//有标签的时候隐藏
					if(mNoTagView.getVisibility()==View.VISIBLE){
						mNoTagView.setVisibility(View.GONE);
					}
				}
				//添加标签
				addTags(mTagsView,tagslist);
			}
			
			// Builds the thumbnail path by appending "_s." and the text after the last dot; for
			// example "/a/b.jpg" becomes "/a/b.jpg_s.jpg", which is then loaded from the image
			// host into mPhotoIV.
			if(!TextUtils.isEmpty(mPhotoUrl)){
				StringBuffer fileName = new StringBuffer();
				String[] endNames = mPhotoUrl.trim().split("\\.");
				int length = endNames.length;
				fileName.append(mPhotoUrl.trim());
				fileName.append("_s.");
				fileName.append(endNames[length-1]);
				Glide.with(this)
				.load("http://img.travelbook.example"+fileName.toString())
				.into(mPhotoIV);
			}
		}
		//显示界面
		showUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers both message keys on every resume so that baseUIMessage receives chosen points
		// and delete requests while this screen is shown.
		addHandler(TRANSFER_DATA);
		addHandler(DELETE_RB_POINT);
	}
	
	@Override
	protected void addHandler(int key) {
		super.addHandler(key);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		//获取当前用户信息
		List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "",CFXMasterMM.class);
		// Uses the first stored CFXMasterMM row as the current user. With no rows, id and nickname
		// stay empty strings, and those empty values go into the upload query and the save post.
		if(current!=null&&current.size()>0){
			mUserId = current.get(0).getUserID().trim();
			mUserName = current.get(0).getUserNickName().trim();
		}
	}

	/**
	 * 添加父行程 仅添加天数 其他的数据在点击下一步提交的时候封装进去
	 * @param aTripdays
	 */
	private void initParent(int aTripdays){
		// Each call makes a new trip id and overwrites mTripId, so the addChildren or initChildren
		// call that follows attaches its placeholder point to this newest day. Both the day number
		// and the sort are aDay; for example, day 3 gets sort 3.
		TripEntity aTripEntity = new TripEntity();
		mTripId = GTYCommonTL.getInstance().handleUUID(UUID.randomUUID().toString());
		//TripId随机生成 并且保存在父数据中
		aTripEntity.setId(mTripId);
		//天数
		aTripEntity.setTripdays(aTripdays);
		//路书id
		aTripEntity.setRoadbook_id(mRoadBookId);
		//序号默认为当前天数
		aTripEntity.setSort(aTripdays);
		//将添加完成的数据放入到集合中
		RoadbookManager.getInstance().addParent(aTripEntity);
	}
	
	/**
	 * 显示UI
	 */
	private void showUI(){
		// Rebuilds the adapter from the manager's current lists on every call and expands every
		// day group. The add-day area is hidden only when the count is exactly DEFAULT_DAY: seven
		// days hide it, six show it.
		ArrayList<TripEntity> parent = RoadbookManager.getInstance().getParent();
		ArrayList<ArrayList<RbdetailEntity>> children = RoadbookManager.getInstance().getChildList();
		mAdapter = new RoadbookAdapter(this);
		mAdapter.setParent(parent);
		mAdapter.setChild(children);
		mRoadbookLV.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		for(int i=0;i<parent.size();i++){
			mRoadbookLV.expandGroup(i);
		}
		if(parent.size()==DEFAULT_DAY){
			if(mAddDayLayout.getVisibility()==View.VISIBLE){
				mAddDayLayout.setVisibility(View.GONE);
			}
		}else{
			if(mAddDayLayout.getVisibility()==View.GONE){
				mAddDayLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 给子行程点增加数据
	 * @param aParentId
	 */
	private void initChildren(String aParentId){
		// Replaces the manager's whole child map with a single entry: the given trip id mapped to
		// one unnamed placeholder point of type 0 and sort 6. Because the placeholder has no name,
		// markRoadbook leaves it out of the posted JSON.
		LinkedHashMap<String, ArrayList<RbdetailEntity>> hashmap = new LinkedHashMap<String, ArrayList<RbdetailEntity>>();
		ArrayList<RbdetailEntity> list = new ArrayList<RbdetailEntity>();
		RbdetailEntity aRRbdetailEntity = new RbdetailEntity();
		//行程ID
		aRRbdetailEntity.setTrip_id(aParentId);
		//类型
		aRRbdetailEntity.setType(0);
		//序号
		aRRbdetailEntity.setSort(6);
		list.add(aRRbdetailEntity);
		hashmap.put(aParentId, list);
		RoadbookManager.getInstance().setChild(hashmap);
	}
	
	/**
	 * 添加子行程点数据
	 */
	private void addChildren(String aParentId){
		// Appends the same kind of unnamed placeholder to an existing day through addChild, with
		// isAdd false and position 0.
		RbdetailEntity aRRbdetailEntity = new RbdetailEntity();
		//行程ID
		aRRbdetailEntity.setTrip_id(aParentId);
		//类型
		aRRbdetailEntity.setType(0);
		//序号
		aRRbdetailEntity.setSort(6);
		RoadbookManager.getInstance().addChild(aParentId,aRRbdetailEntity,false,0);
	}
	
	/**
	 * Starts this screen with the mode in the "type" extra that initView reads; true opens new
	 * mode and false opens edit mode.
	 */
	public static final void startActivity(Context aContext,boolean aType){
		Intent i = new Intent(aContext,RoadbookEditUI.class);
		i.putExtra("type", aType);
		aContext.startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//上传照片
		case R.id.roadbook_photo_layout:
			upLoadPhoto();
			break;
		//增加标签
		case R.id.rb_tag_layout:
			addTag();
			break;
		//新增天数
		case R.id.add_day_layout:
			// New mode counts days in mDay itself. Edit mode recounts them from the manager's day
			// list; for example, 3 loaded days make the new day number 4.
			if(mType) mDay+=1;
			else{
				ArrayList<TripEntity> tripList = RoadbookManager.getInstance().getParent();
				mDay = tripList.size();
				mDay+=1;
			}
			//新一天的父数据
			initParent(mDay);
			//填充子数据
			addChildren(mTripId);
			//显示数据
			showUI();
			break;
		//保存
		case R.id.one_layout:
			// Validation runs in a fixed order: cover URL, then name, then summary. The first
			// empty one shows its toast and stops the request. Status 1 means save, and the
			// endpoint depends on the mode.
			mRbName = mNameET.getText().toString().trim();
			mRbContent = mContentET.getText().toString().trim();
			if (TextUtils.isEmpty(mPhotoUrl)) {
				toast(getString(R.string.nhmyscfm));
				break;
			}
			if(TextUtils.isEmpty(mRbName)){
				toast(getString(R.string.nhmyscmi));
				break;
			}
			if (TextUtils.isEmpty(mRbContent)) {
				toast(getString(R.string.nhmyscsm));
				break;
			}
			if(mType)
				//保存
				markRoadbook(mUserId,1,"/deroadbook/saveRoadBookInfo");
			else 
				markRoadbook(mUserId,1,"/deroadbook/updateRoadbookInfo");
			break;
			//提交
		case R.id.two_layout:
			// Same checks as save, but with status 2 (submit); the endpoint again depends on the
			// mode.
			mRbName = mNameET.getText().toString().trim();
			mRbContent = mContentET.getText().toString().trim();
			if (TextUtils.isEmpty(mPhotoUrl)) {
				toast(getString(R.string.nhmyscfm));
				break;
			}
			if(TextUtils.isEmpty(mRbName)){
				toast(getString(R.string.nhmyscmi));
				break;
			}
			if (TextUtils.isEmpty(mRbContent)) {
				toast(getString(R.string.nhmyscsm));
				break;
			}
			if(mType)
				//提交
				markRoadbook(mUserId,2,"/deroadbook/saveRoadBookInfo");
			else
				//提交
				markRoadbook(mUserId,2,"/deroadbook/updateRoadbookInfo");
			break;
			//路书地图导航
		case R.id.three_layout:{
			// Adds every point whose latitude and longitude are both nonzero to NaviLatLngManager,
			// so unplaced points such as the placeholders are skipped. The name passed on is
			// whatever mRbName held after the last save or submit press.
			HashMap<String, ArrayList<RbdetailEntity>> hashmap = RoadbookManager.getInstance().getChild();
			Iterator<Map.Entry<String, ArrayList<RbdetailEntity>>> iter = hashmap.entrySet().iterator();
			while (iter.hasNext()) {
				 Map.Entry<String, ArrayList<RbdetailEntity>> entry = iter.next();
				 ArrayList<RbdetailEntity> list = entry.getValue();
				 int size = list.size();
				 for(int i =0;i<size;i++){
					RbdetailEntity aRbdetailEntity = list.get(i);
					if(aRbdetailEntity.getLatitude()!=0&&aRbdetailEntity.getLongitude()!=0){
						NaviLatLng aNaviLatLng = new NaviLatLng();
						aNaviLatLng.setLatitude(aRbdetailEntity.getLatitude());
						aNaviLatLng.setLongitude(aRbdetailEntity.getLongitude());
						NaviLatLngManager.getInstance().add(aNaviLatLng);
					}
				 }
			}
			//地图
			RoadBookNavUI.startActivity(this,mRbName);
			break;
			}
		}
	}
	
	/**
	 * 路书提交
	 * @param aUserId
	 * @param aStatus aStatus=2是提交，aStatus=1是保存
	 * @param aUrl
	 */
	private void markRoadbook(final String aUserId,final int aStatus,final String aUrl){
		// The JSON is built inside excute, which runs when postHttp runs the responser, so it
		// reflects the manager's data at that moment. The post is a roadbook object whose triplist
		// holds one object per day, each with its rbdetaillist.
		showLoading();
		HTTPResponser<String> mark = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				HashMap<String, ArrayList<RbdetailEntity>> rbdetailMap = RoadbookManager.getInstance().getChild();
				ArrayList<TripEntity> tripList = RoadbookManager.getInstance().getParent();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", mRoadBookId);
					jsonObject.put("road_name", mRbName);
					jsonObject.put("summary", mRbContent);
					jsonObject.put("keywords", mRbKeywords);
					jsonObject.put("road_designer", mUserName);
					jsonObject.put("setout", "");
					jsonObject.put("destination", "");
					jsonObject.put("status", aStatus);
					jsonObject.put("img", mPhotoUrl);
					JSONArray tripArray = new JSONArray();
					for(int i=0;i<tripList.size();i++){
						TripEntity aTripEntity = tripList.get(i);
						JSONObject tripObject = new JSONObject();
						tripObject.put("id", aTripEntity.getId());
						tripObject.put("tripdays", aTripEntity.getTripdays());
						tripObject.put("roadbook_id", mRoadBookId);
						// Sort is written from tripdays rather than the entity's own sort;
						// initParent gives both the same value.
						tripObject.put("sort", aTripEntity.getTripdays());
						
						// Looks up each day's points by trip id, so every day in the day list
						// needs an entry in the child map.
						ArrayList<RbdetailEntity> aRbdetailList = rbdetailMap.get(aTripEntity.getId());
						JSONArray aRbdetaiArray = new JSONArray();
						int length = aRbdetailList.size();
						for(int j=0;j<length;j++){
							RbdetailEntity aRbdetailEntity = aRbdetailList.get(j);
							JSONObject aRbdetailObject = new JSONObject();
							String name = aRbdetailEntity.getName();
							// Only named points are sent, which drops the unnamed placeholders.
							// Each sent point also carries a one-element baseFiles array that
							// pairs its srcid with its image path.
							if(name!=null&&!TextUtils.isEmpty(name)){
								JSONArray baseFileArray = new JSONArray();
								JSONObject baseFileObject = new JSONObject();
								aRbdetailObject.put("id", aRbdetailEntity.getId());
								aRbdetailObject.put("name", aRbdetailEntity.getName());
								aRbdetailObject.put("latitude",aRbdetailEntity.getLatitude());
								aRbdetailObject.put("longitude", aRbdetailEntity.getLongitude());
								aRbdetailObject.put("address", aRbdetailEntity.getAddress());
								aRbdetailObject.put("type",aRbdetailEntity.getType());
								aRbdetailObject.put("brief",aRbdetailEntity.getBrief());
								aRbdetailObject.put("trip_id", aRbdetailEntity.getTrip_id());
								aRbdetailObject.put("roadbook_id",mRoadBookId);
								aRbdetailObject.put("sort",aRbdetailEntity.getSort());
								aRbdetailObject.put("img", aRbdetailEntity.getImg());
								aRbdetailObject.put("srcid",aRbdetailEntity.getSrcid());
								//baseFiles参数
								baseFileObject.put("srcid",aRbdetailEntity.getSrcid());
								baseFileObject.put("path",aRbdetailEntity.getImg());
								baseFileArray.put(baseFileObject);
								aRbdetailObject.put("baseFiles", baseFileArray);
								//将子行程点放入数组中
								aRbdetaiArray.put(aRbdetailObject);
							}
						}
						//将子行程点放入父行程中
						tripObject.put("rbdetaillist",aRbdetaiArray);
						//将多个父行程放入数组中
						tripArray.put(tripObject);
					}
					jsonObject.put("triplist",tripArray);
				} catch (JSONException e) {
					// On a JSONException the stack trace is printed and the partly filled object
					// is still posted.
					e.printStackTrace();
				}
				return HttpUtils.post("http://api.travelbook.example"+aUrl, aUserId, jsonObject);
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result,Responser<?> responser, JSONObject json) {
				// Loading is dismissed first. A null JSON body is ignored. Result -1 and results 1
				// and 2 show toasts, while 0 counts as success.
				dismissLoading();
				if (json != null) {
					switch (result) {
					case -1:
						toast(getString(R.string.lszzcb));
						break;
					case 0:
						if(!mType){
							// On success another screen is notified: key 25 after an edit,
							// SHARE_ROADBOOK_LIST after a new roadbook. The success dialog is then
							// posted to the UI thread.
							HandlerManager.getInstance().sendEmptyMessage(25,25);
						}else{
							HandlerManager.getInstance().sendEmptyMessage(SHARE_ROADBOOK_LIST,SHARE_ROADBOOK_LIST);
						}
						postUI(new Runnable() {
							@Override
							public void run() {
								successDialog(mType);
							}
						});
						break;
					case 1:
						toast(backFailMsg(json));
						break;
					case 2:
						toast(backFailMsg(json));
						break;
					}
				}
				return true;
			}
		}, mark);
	}
	
	/**
	 * 失败通知
	 * @param aJSONObject
	 * @return
	 */
	private String backFailMsg(JSONObject aJSONObject){
		// optString returns an empty string when "msg" is absent, so the toast can be blank but
		// the call never throws.
		String msg = aJSONObject.optString("msg");
		return msg;
	}
	
	/**
	 * 增加标签
	 */
	private void addTag(){
		// Passes the current tags under "tag_list" with request code 22; onActivityResult takes
		// the edited list back from the same key.
		Intent intent = new Intent(this,AddTagUI.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag_list", tagslist);
		intent.putExtras(bundle);
		startActivityForResult(intent, 22);
	}
	
	/**
	 * 上传图片
	 */
	private void upLoadPhoto(){
		// Shows the camera or gallery picker. onActivityResult treats request 2 as an album pick,
		// request 4 as the camera file and request 3 as the cropped result.
		String title = this.getString(R.string.app_name);
		String from_camera = getString(R.string.FromCamera);
		String from_gallery = getString(R.string.FromPhoto);
		DialogUtils.showPhotoPickerDialog(this, title, from_camera, from_gallery);
	}
	
	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		//选择点
		case TRANSFER_DATA:
			// Converts the chosen point into a detail entity for the given day. In new mode the id
			// is always fresh. In edit mode, when isAdd is true the id comes from the choice's
			// rBID, and otherwise it is fresh.
			RbdetailEntity aRbdetailEntity = new RbdetailEntity();
			ChoiceEntity aChoiceEntity = (ChoiceEntity) msg.obj;
			String tripId = aChoiceEntity.getTrip_id();
			boolean isAdd = aChoiceEntity.isAdd();
			String detailId;
			//新增则新产生ID
			if(mType) detailId = GTYCommonTL.getInstance().handleUUID(UUID.randomUUID().toString());
			else{
				//如果为添加的点则使用已有的ID
				//如果不是则产生新的ID信息
				if(isAdd) detailId = aChoiceEntity.getrBID();
				else detailId = GTYCommonTL.getInstance().handleUUID(UUID.randomUUID().toString());
			}
			final int position = aChoiceEntity.getPosition();			
			//地址
			aRbdetailEntity.setAddress(aChoiceEntity.getAddress());
			//内容
			aRbdetailEntity.setBrief(aChoiceEntity.getContent());
			//路书明细ID
			aRbdetailEntity.setId(detailId);
			//图片
			aRbdetailEntity.setImg(aChoiceEntity.getImg());
			//纬度
			aRbdetailEntity.setLatitude(aChoiceEntity.getLatitude());
			//经度
			aRbdetailEntity.setLongitude(aChoiceEntity.getLongitude());
			//名称
			aRbdetailEntity.setName(aChoiceEntity.getTitle());
			//路书ID
			aRbdetailEntity.setRoadbook_id(mRoadBookId);
			//天点ID（当天的ID）
			aRbdetailEntity.setTrip_id(tripId);
			//用来区分路书点类型
			aRbdetailEntity.setTripType(Integer.valueOf(aChoiceEntity.getState()));
			//点添加过来的类型
			aRbdetailEntity.setType(Integer.valueOf(aChoiceEntity.getState()));
			//类型ID
			aRbdetailEntity.setbId(aChoiceEntity.getId());
			
			//资源ID
			aRbdetailEntity.setSrcid(aChoiceEntity.getId());
			//添加点到天行程的子集中
			RoadbookManager.getInstance().addChild(tripId,aRbdetailEntity,isAdd,position);
			//更新界面
			showUI();
			break;
		case DELETE_RB_POINT:
			// arg1 is the day's position, arg2 the point's position within that day, and obj the
			// point; all three go to the confirmation dialog and then to deleteChild.
			final int aParentPosition = msg.arg1;
			final int aChildrenPosition = msg.arg2;
			final RbdetailEntity entity = (RbdetailEntity)msg.obj;
			deletePointDialog(aParentPosition, aChildrenPosition, entity,mType);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 成功修改成功的弹出框
	 */
	private void successDialog(final boolean aType){
		// The message depends on the mode. Confirming clears the manager only in new mode, then
		// closes the screen; setCancelable(false) leaves the button as the only way out.
		String message;
		if(aType)message = getString(R.string.lsxjwc);
		else message = getString(R.string.lsbjcg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(message);
		builder.setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(aType)
					//清空路书信息
					RoadbookManager.getInstance().clear();
				dialog.dismiss();
				RoadbookEditUI.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	//Activity返回调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is handled whatever the result code is, while every other request needs
		// RESULT_OK.
		if (resultCode == RESULT_OK||requestCode==3) {
			switch (requestCode) {
			case 2:
				if(data!=null){
					// Turns the album URI into a file path and sends it to cropping; the crop's
					// result returns as request 3.
					Uri uri = data.getData();
					String aPath = AlbumUtils.getDirFromAlbumUri(uri);
					AlbumUtils.startPhotoZoom(aPath,this);
				}
				break;
			case 4:
				// Crops the fixed file under external storage named by Constans.IMAGE_MASTER_CROP,
				// without reading the intent data.
				AlbumUtils.startPhotoZoom(Environment.getExternalStorageDirectory()+"/"+Constans.IMAGE_MASTER_CROP,this);
				break;
			case 3:
				if(data!=null){
					Bundle b = data.getExtras();
					if(b!=null){
						if(mDefaultIV.getVisibility()==View.VISIBLE){
							mDefaultIV.setVisibility(View.GONE);
						}
						//默认照片文字隐藏
						if(mDefaultTV.getVisibility()==View.VISIBLE){
							mDefaultTV.setVisibility(View.GONE);
						}
					    // Decodes the cropped bytes from the "data" extra, shows them, and starts
					    // the upload that sets mPhotoUrl.
					    byte[] d = b.getByteArray("data");
					    mPhotoBitmap = BitmapFactory.decodeByteArray(d,0,d.length);
					    mPhotoIV.setImageBitmap(mPhotoBitmap);
					    uploadPic();
					}
				}
				break;
			case 22:
				if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle!=null){
						// Clears both the old list and its views before adding, because addTags
						// only appends. mRbKeywords is rebuilt so the next post sends the new
						// tags.
						tagslist.clear();
						mTagsView.removeAllViews();
						tagslist = (ArrayList<TagEntity>) bundle.getSerializable("tag_list");
						mRbKeywords = getKeyWords(tagslist);
						addTags(mTagsView,tagslist);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 得到关键字以","隔开
	 * @param aList
	 * @return
	 */
	private String getKeyWords(ArrayList<TagEntity> aList){
		// Joins tag names with commas and no trailing comma; for example, tags a, b and c give
		// "a,b,c", and an empty list gives an empty string.
		StringBuffer keywords_buffer = new StringBuffer();
		int size = aList.size();
		for(int i=0;i<size;i++){
			TagEntity aTagEntity = aList.get(i);
			String tag = aTagEntity.getTagName();
			keywords_buffer.append(tag);
			if(i!=size-1)keywords_buffer.append(",");
		}
		return keywords_buffer.toString();
	}
	
	/**
	 * 添加标签
	 * @param aLayout
	 * @param aTagList
	 */
	private void addTags(GroupInviteFriendsBubbleUI aLayout,ArrayList<TagEntity> aTagList){
		// Inflates one bubble per tag and appends it without removing existing views, then shows
		// the no-tag text only when the list is empty.
		for(int i=0;i<aTagList.size();i++){
			TagEntity aTagEntity = aTagList.get(i);
			View tagView = View.inflate(this, R.layout.item_rb_edit_tag,null);
			TextView textview = (TextView) tagView.findViewById(R.id.group_cell_txt);
			textview.setText(aTagEntity.getTagName());
			aLayout.addView(tagView);
		}
		if(aTagList.size()==0){
			if(mNoTagView.getVisibility()==View.GONE){
				mNoTagView.setVisibility(View.VISIBLE);
			}
		}else{
			//有标签的时候隐藏
			if(mNoTagView.getVisibility()==View.VISIBLE){
				mNoTagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 上传照片
	 */
	private void uploadPic(){
		//开启Loading
		showLoading();
		// Runs on a worker thread. It writes mPhotoBitmap to CROP_PIC_PATH, uploads that file with
		// member_id and type=0 in the query, and on code 0 stores data.url as mPhotoUrl. Every
		// branch dismisses the loading exactly once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				File file = new File(CROP_PIC_PATH);
				boolean suc = saveBitmap(mPhotoBitmap, CROP_PIC_PATH);
				if(suc){
					try {
						url.append("http://api.travelbook.example");
						url.append("/deroadbook/uploadRoadBookFile");
						url.append("?");
						url.append("member_id=");
						url.append(mUserId);
						url.append("&");
						url.append("type=");
						url.append(0);
						String json = FileImageUpload.uploadFile(file,url.toString());
						if(!TextUtils.isEmpty(json)){
							JSONObject resultJson = new JSONObject(json);
							int code = resultJson.optInt("code");
							if(code==0){
								//加载结束
								dismissLoading();
								JSONObject dataObject = resultJson.optJSONObject("data");
								mPhotoUrl = dataObject.optString("url");
								toast(getString(R.string.sclsfmcg));
							}else{
								//加载结束
								dismissLoading();
								toast(getString(R.string.sclsfmsb));
							}
						}else{
							//加载结束
							dismissLoading();
							toast(getString(R.string.sclsfmsb));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						//加载结束
						dismissLoading();
						toast(getString(R.string.sclsfmsb));
					}
				}else{
					//加载结束
					dismissLoading();
					toast(getString(R.string.sclsfmsb));
				}
			}
		}).start();
	}
	
	/**
	 * 保存图片
	 * @param bitmap
	 * @param path
	 * @return
	 */
	public boolean saveBitmap(Bitmap bitmap,String path){
		// Writes the bitmap as JPEG at quality 75 and returns compress's result; any exception
		// during open, write or close returns false.
		boolean isSaved = false;
		try {
		    File file = new File(path);
		    FileOutputStream fileOutputStream = new FileOutputStream(file);
		    isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
		    fileOutputStream.flush();
		    fileOutputStream.close();
		} catch (Exception e) {
		    e.printStackTrace();
		    isSaved = false;
		}
		return isSaved;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded cover bitmap's pixels once the screen is gone; the cover is already
		// saved to a file.
		if(mPhotoBitmap!=null){
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	}
	
	@Override
	public boolean  onKeyDown(int aKeyCode, KeyEvent aEvent) {
		// Catches back presses so that leaving always goes through the discard confirmation;
		// returning true consumes the key.
		if (aEvent.getAction() == KeyEvent.ACTION_DOWN&& aEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			cancelDialog(mType);
			return true;
		}
		return super.onKeyDown(aKeyCode, aEvent);
	}
	
	/**
	 * 删除路书点
	 * @param aRbdetailEntity
	 */
	private void deletePoint(final int aParentPosition,final int aChildPosition,final RbdetailEntity aRbdetailEntity){
		// Edit mode only. It asks the server to delete the point by id, and only when the result
		// is 0 does it remove the point locally, notify key 25 and refresh, all on the UI thread.
		showLoading();
		HTTPResponser<String> deletepoint = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travelbook.example");
				url.append("/deroadbookdetail/deleteRoadBookDetailInfo");
				url.append("?");
				url.append("id=");
				url.append(aRbdetailEntity.getId());
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				dismissLoading();
				if (json != null) {
					switch (result) {
					case 0:
						postUI(new Runnable() {
							@Override
							public void run() {
								RoadbookManager.getInstance().deleteChild(aParentPosition,aChildPosition,aRbdetailEntity);
								HandlerManager.getInstance().sendEmptyMessage(25,25);
								showUI();
							}
						});
						break;
					case 1:
						toast(backFailMsg(json));
						break;
					case 2:
						toast(backFailMsg(json));
						break;
					}
				}
				return true;
			}
		}, deletepoint);
	}
	
	/**
	 * 提示框
	 */
	private void deletePointDialog(final int aParentPosition,final int aChildPosition,final RbdetailEntity aRbdetailEntity,final boolean aType){
		// In new mode the point is removed from the manager at once, because nothing has been
		// posted yet. In edit mode it goes through deletePoint, so the local copy changes only
		// after the server agrees.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.qdscjd));
		builder.setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//新增路书时直接在本地删除
				if(aType){
					RoadbookManager.getInstance().deleteChild(aParentPosition,aChildPosition,aRbdetailEntity);
					showUI();
				}else{
					//删除点
					deletePoint(aParentPosition,aChildPosition,aRbdetailEntity);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}
	/**
	 * 取消弹出框 是否退出
	 */
	private void cancelDialog(final boolean aType){
		// Confirming leaves the screen. Only new mode clears the manager, so edit mode keeps the
		// loaded data in the singleton.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.lsmyzzh));
		builder.setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(aType)
					//清空路书信息
					RoadbookManager.getInstance().clear();
				RoadbookEditUI.this.finish();
			}
		});
		builder.setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}
}

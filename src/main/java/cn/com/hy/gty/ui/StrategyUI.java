/*
 * Lists finished road books from a server in a pull-to-refresh list and opens the detail of a
 * tapped entry. The launching intent supplies a type and an area entity. Type "1" fetches the full
 * list, and type "2" filters it by the area's id. onCreate reads these extras before calling
 * getData, whose excute builds the URL from them. The callback parses entries into mList and posts
 * an update that hands mList to the adapter created in initView. onRefresh waits two seconds, then
 * clears mList, refetches and installs a fresh adapter.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.SquareAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.model.SquareEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyUI extends GTYBaseUI implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private QianDWHeader mHead;
	private String mType;
	private DestinStateEntity mStateEntity;
	private XListView mXListView;
	private ArrayList<SquareEntity> mList = new ArrayList<SquareEntity>();
	private SquareAdapter mAdapter = null;
	private Handler mHandler;
	private int start = 0;
	/**
	 * Static, so the count is shared by every instance of this screen and outlives any one
	 * activity. Each refresh increments it and copies it into start.
	 */
	private static int refreshCnt = 0;
	
	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_square);
		Intent intent = getIntent();
		if(intent!=null){
			mType = intent.getStringExtra("type");
			// The area entity is read under the key "name", the key startActivity writes it to.
			mStateEntity = (DestinStateEntity) intent.getSerializableExtra("name");
		}
		getData();
	}
	
	/**
	 * Pass "1" for the unfiltered list, or "2" with an entity whose id filters the list; any other
	 * type leaves the URL empty.
	 */
	public static void startActivity(Context aContext,String aType,DestinStateEntity aStateEntity){
		Intent intent = new Intent(aContext,StrategyUI.class);
		intent.putExtra("type", aType);
		intent.putExtra("name", aStateEntity);
		aContext.startActivity(intent);
	}
	
	private void getData(){
		// The indicator shown here is dismissed first thing in the callback, whatever the result.
		showLoading();
		HTTPResponser<String> square = new HTTPResponser<String>(0)
		{

			@Override
			public String excute()
			{
				StringBuffer url = new StringBuffer();
				// Type "1" requests every finished road book. Type "2" appends the area's id as
				// the district_label_code query parameter.
				if("1".equals(mType)){
					url.append("http://api.roadtrip.example");
					url.append("/deroadbook/isFinishRoadBookList");
				}else if(mType.equals("2")){
					url.append("http://api.roadtrip.example");
					url.append("/deroadbook/isFinishRoadBookList");
					url.append("?district_label_code=");
					url.append(mStateEntity.getId());
				}
				return HttpUtils.get(url.toString());
			}

		};

		postHttp(new ResponserChain.responserChainListener(){

			@Override
			public boolean onExcuteChainCallBack(int aCode,
					Responser<?> aResponser, JSONObject aData) {
				// Dismissing before any status check ensures a failed request does not leave the
				// loading indicator up.
				dismissLoading();
				if(aCode == 0 && aData != null)
				{
					int code = aData.optInt("code");
					if(code == 0){
						// Entries under data.finishrb are appended to mList. onRefresh clears the
						// list before fetching, so a refresh replaces the entries rather than
						// duplicating them.
						JSONArray array = aData.optJSONObject("data").optJSONArray("finishrb");
						for(int i = 0;i<array.length();i++){
							JSONObject squareObject = array.optJSONObject(i);
							SquareEntity squareEntity = new SquareEntity();
							squareEntity.setId(squareObject.optString("id"));
							squareEntity.setRoad_name(squareObject.optString("road_name"));
							squareEntity.setImg(squareObject.optString("img"));
							squareEntity.setSummary(squareObject.optString("summary"));
							squareEntity.setUserimg(squareObject.optString("userimg"));
							squareEntity.setNickname(squareObject.optString("nickname"));
							squareEntity.setCollectnum(squareObject.optInt("collectnum"));
							squareEntity.setPraiseCount(squareObject.optInt("praiseCount"));
							squareEntity.setIspraise(squareObject.optBoolean("ispraise"));
							squareEntity.setKeywords(squareObject.optString("keywords"));
							mList.add(squareEntity);
						}
					}
					// Posted whenever a body arrives, even when its code is non-zero, so the list
					// is rebound to mList with whatever entries it then holds.
					postUI(new Runnable(){
						@Override
						public void run() {
							mXListView.hideView();
							// The runnable reads the mAdapter field when it runs, so after a
							// refresh it fills the newly installed adapter, not the one that
							// existed when the request began.
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
					});
				}
				return true;
			}
		},square);
	
	}
	
	@Override
	public void initView() {
		mHead = getHeader();
		if(mHead!=null){
			mHead.rightText.setVisibility(View.GONE);
			mHead.rightImageBtn.setVisibility(View.GONE);
			mHead.leftImageBtn.setVisibility(View.VISIBLE);
			mHead.titleText.setText(R.string.gl);
		}
		findViewById(R.id.add_btn).setVisibility(View.GONE);
		
		mXListView = (XListView)findViewById(R.id.square_list);
		mXListView.hideView();
		mXListView.setOnItemClickListener(this);
		
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mAdapter = new SquareAdapter(this);
		mXListView.setAdapter(mAdapter);
		mHandler = new Handler();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Ends both pull gestures and stamps the header with the current local time, formatted as
		// year-month-day hour:minute:second.
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String data = df.format(new Date());
		mXListView.setRefreshTime(data);
	}
	
	@Override
	public void onRefresh() {
		// The work runs 2000 ms later on the handler created in initView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing before getData keeps the callback's appends from adding to the previous
				// entries.
				mList.clear();
				start = ++refreshCnt;
				getData();
				// A fresh adapter is installed at once, and the pending callback fills it when the
				// response arrives.
				mAdapter = new SquareAdapter(StrategyUI.this);
				mXListView.setAdapter(mAdapter);
				// Stops the refresh gesture right away, before the new data has arrived.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position includes the list header row
		SquareEntity squareEntity = mList.get(position - 1);
		RoadbookDetailUI.startActivity(this, squareEntity.getId(), squareEntity.getRoad_name());
	}
}

/*
 * Shows a paged list of nearby places for the category given by the intent's "type" extra, centred
 * on the latitude and longitude of the DestinStateEntity passed in. getChoiceData builds the query
 * from the page, the tab type, the system type and the first stored user's id. Its callback
 * appends the parsed rows to mList on the UI thread and then advances mPage. The two tabs,
 * pull-to-refresh and load-more all set or reuse mPage and mType before calling getChoiceData, and
 * a reply is dropped once those fields have moved on. Tapping a row opens a browser page for that
 * shop when a user is stored, and the login screen otherwise.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.ChoiceAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicUI extends GTYBaseUI implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Accumulates rows across pages; the adapter is handed this same list after each accepted
	 * reply.
	 */
	private ArrayList<ChoiceEntity> mList = new ArrayList<ChoiceEntity>();
	private TextView mSXText;
	private TextView mMRText;
	private TextView mSXLine;
	private TextView mMRLine;
	private DestinStateEntity mDestinStateEntity;
	private XListView mChoiceList;
	ChoiceAdapter mAdapter = null;
	private Handler mHandler;
	private static int refreshCnt = 0;
	/**
	 * Next page to request; it starts at 1 and grows only after a reply is accepted, so it also
	 * identifies the request in flight for the stale check.
	 */
	private int mPage = 1;
	/**
	 * Active tab, 1 for the sx tab and 2 for the mr tab; it is sent as the type query parameter.
	 */
	private int mType = 1;
	private int mSystemType;
	private int start = 0;
	private ImageView mNoDataIV;
	private List<CFXMasterMM> current = null;
	private String mMemberId = null;
	/**
	 * pageCount and page are copied from the last reply with code 0; comparing them decides
	 * whether the load-more footer is shown.
	 */
	private int pageCount;
	private int page;
	@Override
	public void initView() {
		Intent lIntent = this.getIntent();
		if (lIntent != null) {
			mDestinStateEntity = (DestinStateEntity) lIntent.getSerializableExtra("name");
			// startActivity stores the type as a string, so it is parsed here; a missing or
			// non-numeric extra makes Integer.parseInt throw.
			mSystemType = Integer.parseInt(lIntent.getStringExtra("type"));
		}
		// Only the first stored CFXMasterMM row is used; with none, member_id is sent empty.
		current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		if(current != null && current.size()>0){
			mMemberId = current.get(0).getUserID();
		}else{
			mMemberId = "";
		}
		QianDWHeader header = this.getHeader();
		if (header != null) {
			// Values other than 1 to 3 leave the title unchanged.
			switch (mSystemType) {
			case 1:
				header.titleText.setText(getString(R.string.jq));
				break;

			case 2:
				header.titleText.setText(getString(R.string.ms));
				break;
			case 3:
				header.titleText.setText(getString(R.string.jd));
				break;
			}
			header.leftImageBtn.setVisibility(View.VISIBLE);
			header.rightText.setVisibility(View.GONE);
			header.rightImageBtn.setBackgroundResource(R.drawable.ss);
			// Both the search icon and the layout around it open search with the same argument.
			header.rightImageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchUI.startActivity(ScenicUI.this,"1");
				}
			});
			
			header.rightLayout.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchUI.startActivity(ScenicUI.this,"1");
				}
			});
		}
		mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		LinearLayout sxLayout = (LinearLayout) findViewById(R.id.sx_layout);
		LinearLayout mrLayout = (LinearLayout) findViewById(R.id.mr_layout);
		mSXText = (TextView) findViewById(R.id.sx_text);
		mMRText = (TextView) findViewById(R.id.mr_text);
		mSXLine = (TextView) findViewById(R.id.sx_line);
		mMRLine = (TextView) findViewById(R.id.mr_line);
		sxLayout.setOnClickListener(this);
		mrLayout.setOnClickListener(this);
		mChoiceList = (XListView) findViewById(R.id.choice_list);
		mChoiceList.setPullLoadEnable(true);
		mChoiceList.setXListViewListener(this);
		mChoiceList.setOnItemClickListener(this);
		mAdapter = new ChoiceAdapter(this);
		mChoiceList.setAdapter(mAdapter);
		mHandler = new Handler();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scenic);
		// The first request uses mPage 1 and mType 1, the field defaults, together with
		// mSystemType and mDestinStateEntity, which initView fills from the intent.
		getChoiceData(mPage, mType, mSystemType);
	}

	public static void startActivity(Context aContext, DestinStateEntity aStateEntity, String aSystemType) {
		Intent aIntent = new Intent(aContext, ScenicUI.class);
		aIntent.putExtra("name", aStateEntity);
		aIntent.putExtra("type", aSystemType);
		aContext.startActivity(aIntent);
	}

	/**
	 * The aSystemType argument, not the mSystemType field, is what goes into the query.
	 */
	private void getChoiceData(final int aPage, final int aType, final int aSystemType) {

		HTTPResponser<ChoiceEntity> lResponser = new HTTPResponser<ChoiceEntity>(0) {
			@Override
			public String excute() {
				// The loading indicator is shown inside excute and dismissed at the start of the
				// callback below.
				showLoading();
				StringBuffer lBuffer = new StringBuffer();
				lBuffer.append("http://api.travel.example");
				lBuffer.append("/deroadbook/getSpotsInfo");
				lBuffer.append("?");
				lBuffer.append("system_type=");
				lBuffer.append(aSystemType);
				lBuffer.append("&");
				lBuffer.append("type=");
				lBuffer.append(aType);
				lBuffer.append("&");
				lBuffer.append("latitude=");
				lBuffer.append(mDestinStateEntity.getLatitude());
				lBuffer.append("&");
				lBuffer.append("longitude=");
				lBuffer.append(mDestinStateEntity.getLongitude());
				lBuffer.append("&");
				lBuffer.append("member_id=");
				lBuffer.append(mMemberId);
				lBuffer.append("&"); 
				lBuffer.append("page=");
				lBuffer.append(aPage);
				lBuffer.append("&");
				lBuffer.append("params=");
				return HttpUtils.get(lBuffer.toString());
			}
		};
		
		
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int aResultType, Responser<?> aResponser, JSONObject jsonObject) {
				dismissLoading();
				// A reply with a non-zero code still posts an update: it adds no rows, but mPage
				// is advanced and page and pageCount keep their values from an earlier reply.
				if (aResultType == 0 && jsonObject!=null) {
					final int code = jsonObject.optInt("code");
					final ArrayList<ChoiceEntity> rows = new ArrayList<ChoiceEntity>();
					final JSONObject dataObject = jsonObject.optJSONObject("data");
					if (code == 0) {
						JSONArray array = dataObject.optJSONArray("fslist");
						// Rows are appended to mList on the UI thread, never replaced, so every
						// caller that wants page 1 clears mList first.
						for (int i = 0; i < array.length(); i++) {
							JSONObject dataJsonObject = array.optJSONObject(i);
							ChoiceEntity entity = new ChoiceEntity();
							entity.setId(dataJsonObject.optString("id"));
							entity.setImg(dataJsonObject.optString("list_img"));
							entity.setTitle(dataJsonObject.optString("shop_name"));
							entity.setContent(dataJsonObject.optString("shop_brief"));
							rows.add(entity);
						}
					}
					postUI(new Runnable() {
						@Override
						public void run() {
							// The reply of a request that a tab switch or refresh has since replaced is dropped.
							if (aPage != mPage || aType != mType) {
								return;
							}
							if (code == 0) {
								// For example, page 3 with pageCount 3 hides the footer below,
								// while page 2 of 3 shows it.
								pageCount = dataObject.optInt("pageCount");
								page = dataObject.optInt("page");
							}
							mList.addAll(rows);
							if (mList.size() == 0) {
								mChoiceList.setVisibility(View.GONE);
								mNoDataIV.setVisibility(View.VISIBLE);
							}else{
							    mChoiceList.setVisibility(View.VISIBLE);
							    mNoDataIV.setVisibility(View.GONE);
							}
							// Advancing only here means the next load-more asks for the page after
							// the one just shown.
							mPage++;
							if(pageCount == page){
								
								mChoiceList.hideView();
								
							}else{
								
								mChoiceList.showView();

							}
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
							
						}
					});
				} else if (aResultType != 0) {
					postUI(new Runnable() {
						@Override
						public void run() {
							if (mList.size() == 0) {
								mChoiceList.setVisibility(View.GONE);
								mNoDataIV.setVisibility(View.VISIBLE);
							}
						}
					});
				}
				
				return true;
			}
		}, lResponser);
	}

	@Override
	public void onClick(View v) {
		// Both tabs are first reset to gray with no underline, and then the clicked one is
		// highlighted.
		mSXText.setTextColor(getResources().getColor(R.color.gray));
		mMRText.setTextColor(getResources().getColor(R.color.gray));
		mSXLine.setBackgroundResource(R.color.transparent);
		mMRLine.setBackgroundResource(R.color.transparent);
		switch (v.getId()) {
		case R.id.mr_layout:
			mMRText.setTextColor(getResources().getColor(R.color.blue));
			mMRLine.setBackgroundResource(R.color.blue);
			// Clearing mList and setting mPage and mType before the request makes the stale check
			// drop any reply still pending for the other tab.
			mList.clear();
			mPage = 1;
			mType = 2;
			getChoiceData(mPage, mType, mSystemType);
			break;
        
		case R.id.sx_layout:
			mSXText.setTextColor(getResources().getColor(R.color.blue));
			mSXLine.setBackgroundResource(R.color.blue);
			mPage = 1;
			mType = 1;
			mList.clear();
			getChoiceData(mPage, mType, mSystemType);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The work runs two seconds later on this activity's Handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				mList.clear();
				mPage = 1;
				getChoiceData(mPage, mType, mSystemType);
				// A fresh adapter is attached at once; it stays empty until the new reply calls
				// setData with mList.
				mAdapter = new ChoiceAdapter(ScenicUI.this);
				mChoiceList.setAdapter(mAdapter);
				// The indicators stop right after the request starts, not when its reply arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page and pageCount come from the last response and both start at 0, so load-more
				// fetches nothing until a response sets them apart; it stops the indicator either way.
				if(page!=pageCount){
					getChoiceData(mPage, mType, mSystemType);
					// This notify runs before the reply, so new rows appear only when the callback
					// notifies again.
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
		
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mChoiceList.stopLoadMore();
		mChoiceList.stopRefresh();
		// The time shown is the local time at which loading stopped.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		mChoiceList.setRefreshTime(date);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position minus one indexes mList, so position 0 of the list view is not a data row.
		ChoiceEntity entity = mList.get(position - 1);
		
		List<CFXMasterMM> user = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		// With system type 4 or no stored user, the login screen opens instead of the shop page.
		if(mSystemType != 4 && user != null && user.size() > 0){
			List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
			if(current != null && current.size() > 0){
				StringBuffer lBuffer = new StringBuffer();
				lBuffer.append("app.travel.example/");
				lBuffer.append("app/sellerGoods.jhtml");
				lBuffer.append("?");
				lBuffer.append("shopId=");
				lBuffer.append(entity.getId());
				lBuffer.append("&");
				lBuffer.append("userId=");
				lBuffer.append(current.get(0).getUserID());
				// The shop id and the first stored user's id form the page query, and the row
				// title becomes the browser title.
				BrowerUI.startActivity(this, lBuffer.toString(), entity.getTitle());
			}
		}else{
			LoginUI.startActivity(this);
		}
		
	}
}

/*
 * Shows the stored user's collected road books in a pull-to-refresh list, one server page at a
 * time, and removes one after a long press and a confirm dialog. getCollection sends its request
 * through postHttp, reads the JSON reply in the callback, appends the entries to mList, then posts
 * to the UI thread to advance mPage and rebind the adapter. mList, mPage, page and pageCount are
 * shared by the first load, refresh, load-more and delete. Refresh clears mList and resets mPage
 * to 1 before fetching, while load-more reuses the current mPage. Delete removes by index from
 * mList once the server answers with code 0.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.MyCollectionAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.RoadLineEntity;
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

/**
 * 收藏界面
 */
public class MyCollectUI extends GTYBaseUI implements XListView.IXListViewListener, 
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/** 用户信息*/
	private CFXMasterMM mMaster = null;
	/**当前页**/
	private int mPage = 1;
	/**收藏列表 */
	private XListView mRoadbookLV = null;
	/**无数据的图片*/
	private ImageView mNoDataIV;
	/**收藏列表数据**/
	private ArrayList<RoadLineEntity> mList = new ArrayList<RoadLineEntity>();
	/**适配器*/
	MyCollectionAdapter mAdapter = null;
	private Handler handler;
	/**刷新计数*/
	private int start = 0;
	/**
	 * Page number the server reported in its last successful reply; onLoadMore compares it with
	 * pageCount.
	 */
	private int page;
	/**
	 * Total page count from the last successful reply, used to decide whether the load-more footer
	 * stays visible.
	 */
	private int pageCount;
	/**
	 * User id from the first stored CFXMasterMM row, or an empty string when no row exists;
	 * refresh and load-more request with it.
	 */
	private String mMemberId = null;
	/**
	 * Static, so the count carries across instances of this screen; each refresh copies the new
	 * value into start.
	 */
	private static int refreshCnt = 0;
	private List<CFXMasterMM> current = null;
	
	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// All stored CFXMasterMM rows are read and the first one is taken as the current user.
		current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		if(current != null && current.size() > 0) {
			mMemberId = current.get(0).getUserID();
		} else {
			mMemberId = "";
		}
		// initData must run before the next line because it sets mMaster, which supplies the user
		// id for the first request with mPage 1.
		initData();
		getCollection(mMaster.getUserID(), mPage);
	}
	
	@Override
	public void initView() {
		GTYBaseUI.QianDWHeader qdwHeader = getHeader();
		
		if(qdwHeader != null) {
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.titleText.setText(R.string.wdcc);
			qdwHeader.rightLayout.setVisibility(View.GONE);
		}
		mNoDataIV = (ImageView)findViewById(R.id.nodataIV);
		mRoadbookLV = (XListView)findViewById(R.id.collection_list);
		
		// Both pull directions are enabled and this activity receives them as onRefresh and
		// onLoadMore.
		mRoadbookLV.setPullLoadEnable(true);
		mRoadbookLV.setPullRefreshEnable(true);
		mRoadbookLV.setXListViewListener(this);
		
		mRoadbookLV.setOnItemLongClickListener(this);
		mRoadbookLV.setOnItemClickListener(this);
		
		mAdapter = new MyCollectionAdapter(this);
		mRoadbookLV.setAdapter(mAdapter);
		// Created here on the UI thread, so the runnables that onRefresh and onLoadMore post with
		// a delay also run on it.
		handler = new Handler();
	}
	
	/**
	 * optString yields an empty string when the reply has no "msg" field, so the toast may be
	 * blank.
	 */
	private String backFailMsg(JSONObject aJSONObject) {
		return aJSONObject.optString("msg");
	}
	
	/**
	 * aPosition is an index into mList that has already been shifted down by one from the list
	 * row; aId is the entry's collerId.
	 */
	private void deletData(final int aPosition, final String aId) {
		HTTPResponser<String> collection = new HTTPResponser<String>(0) {

					@Override
					public String excute() {
						// The spinner is shown inside the request, and the callback dismisses it
						// whatever the result.
						showLoading();
						StringBuffer url = new StringBuffer();
						url.append("http://api.travelapp.example");
						url.append("/collect/deteleCollct");
						url.append("?");
						url.append("collerId=");
						url.append(aId);
						return HttpUtils.get(url.toString());
					}
		};
		postHttp(new ResponserChain.responserChainListener() {
			
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser,
					JSONObject json) {
				dismissLoading();
				// Only result 0 with code 0 changes anything; any other outcome leaves the list as
				// it was and shows no message.
				if(result == 0) {
					if(json != null) {
						final int code = json.optInt("code");
						postUI(new Runnable() {

							@Override
							public void run() {
								if(code == 0) {
									// The removal runs on the UI thread and uses the index
									// captured when the dialog opened, so mList must not have been
									// reordered in between.
									mList.remove(aPosition);
									// Removing the last entry swaps the list for the no-data
									// image.
									if(mList.size() == 0) {
										mNoDataIV.setVisibility(View.VISIBLE);
										mRoadbookLV.setVisibility(View.GONE);
									}
									mAdapter.setData(mList);
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
				return true;
			}
		}, collection);
	}
	
	/**
	 * Appends page aPage to mList without clearing it, so callers that want a fresh list must
	 * clear mList first, as onRefresh does.
	 */
	private void getCollection(final String aUserId, final int aPage) {
		HTTPResponser<String> collection = new HTTPResponser<String>(0) {

					@Override
					public String excute() {
						StringBuffer url = new StringBuffer();
						url.append("http://api.travelapp.example");
						url.append("/collect/getCollectlist");
						url.append("?");
						url.append("member_id=");
						url.append(aUserId);
						url.append("&");
						url.append("page=");
						url.append(aPage);
						url.append("&");
						url.append("collect_sign=");
						url.append(1);
						return HttpUtils.get(url.toString());
					}
		};
		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				// Any non-zero result shows the no-data image, even though the switch below may
				// still toast the server's message.
				if(result != 0) {
					postUI(new Runnable() {

						@Override
						public void run() {
							mRoadbookLV.setVisibility(View.GONE);
							mNoDataIV.setVisibility(View.VISIBLE);
						}
					});
				}
				if(json != null) {
					switch(result) {
						case 0: {
							int code = json.optInt("code");
							// Entries are added to mList on the callback thread; only the counter
							// and the views are updated inside postUI.
							if(code == 0) {
								JSONObject dataObject = json.optJSONObject("data");
								page = dataObject.optInt("page");
								pageCount = dataObject.optInt("pageCount");
								JSONArray listArray = dataObject.optJSONArray("roadBooks");
								for(int i = 0; i < listArray.length(); i ++) {
									RoadLineEntity aRLEntity = new RoadLineEntity();
									JSONObject listObject = listArray.optJSONObject(i);
									aRLEntity.setId(listObject.optString("id"));
									aRLEntity.setImg(listObject.optString("img"));
									aRLEntity.setRoad_name(listObject.optString("road_name"));
									aRLEntity.setSummary(listObject.optString("summary"));
									aRLEntity.setNickname(listObject.optString("nickname"));
									aRLEntity.setUserimg(listObject.optString("userimg"));
									aRLEntity.setTripdaysCount(listObject.optString("tripdaysCount"));
									aRLEntity.setAddrCount(listObject.optString("addrCount"));
									aRLEntity.setCollectnum(listObject.optInt("collectnum"));
									aRLEntity.setPraiseCount(listObject.optInt("praiseCount"));
									aRLEntity.setCollerId(listObject.optString("collerId"));
									mList.add(aRLEntity);
								}
								postUI(new Runnable() {

									@Override
									public void run() {
										// mPage moves on only after a page succeeds, so a failed
										// load-more asks for the same page again; for example,
										// mPage 1 loads page 1 and becomes 2.
										mPage = mPage + 1;
										// For example, page 3 of pageCount 3 hides the load-more
										// footer, while page 1 of 3 shows it.
										if(page >= pageCount) {
											mRoadbookLV.hideView();
										} else {
											mRoadbookLV.showView();
										}
										if(mList.size() == 0) {
											mRoadbookLV.setVisibility(View.GONE);
											mNoDataIV.setVisibility(View.VISIBLE);
										} else {
											mRoadbookLV.setVisibility(View.VISIBLE);
											mNoDataIV.setVisibility(View.GONE);
										}
										mAdapter.setData(mList);
										mAdapter.notifyDataSetChanged();
									}
								});
							}
							break;
						}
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
		}, collection);
	}
	
	/**
	 * 读取当前用户信息
	 */
	private void initData() {
		// Takes the first stored row; MyFragment opens this screen only after checking that at
		// least one row exists.
		mMaster = (CFXMasterMM) DBUtils.getInstance().select(null, null, "", CFXMasterMM.class).get(0);
	}
	
	public static final void startActivity(Context aContext) {
		Intent intent = new Intent(aContext, MyCollectUI.class);
		aContext.startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mRoadbookLV.stopLoadMore();
		mRoadbookLV.stopRefresh();
		// The current time becomes the list's "last refreshed" label.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String data = df.format(new Date());
		mRoadbookLV.setRefreshTime(data);
	}
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading; the request itself then runs in the background.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++ refreshCnt;
				// mList is cleared and mPage reset to 1 before the request, so the reply rebuilds
				// the list from the first page; a fresh adapter then replaces the old one.
				mList.clear();
				mPage = 1;
				getCollection(mMemberId, mPage);
				mAdapter = new MyCollectionAdapter(MyCollectUI.this);
				mRoadbookLV.setAdapter(mAdapter);
				// onLoad stops the header and footer animations right away, without waiting for
				// the request to finish.
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, page 2 with pageCount 3 requests mPage, while a pageCount of 1
				// skips the request and only stops the footer animation.
				if(pageCount != 1 && page <= pageCount) {
					getCollection(mMemberId, mPage);
					mAdapter.notifyDataSetChanged();	
				} 
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List row 1 maps to mList index 0, so the row position is shifted down by one.
		RoadLineEntity roadLineEntity = mList.get(position - 1);
		RoadbookDetailUI.startActivity(this, roadLineEntity.getId(),roadLineEntity.getRoad_name());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		RoadLineEntity roadLineEntity = mList.get(position - 1);
		// The index is passed already adjusted, so deletData can remove directly from mList.
		showDeleteDialog(roadLineEntity,position - 1);
		return true;
	}
	
	private void showDeleteDialog(final RoadLineEntity roadLineEntity,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.sfsc));
		builder.setPositiveButton(getString(R.string.qd), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						deletData(position, roadLineEntity.getCollerId());
					}
		});
		builder.setNegativeButton(getString(R.string.qx),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}
}

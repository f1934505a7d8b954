/*
 * Shows a paged list of entries for one subject, whose id and title come from the launching
 * intent. getData fetches one page at a time, appends SpecialEntity items to mList and advances
 * mPage after each handled response. Pull-to-refresh clears mList, resets mPage to 1 and reloads,
 * while pull-up requests the current mPage; both wait two seconds through a Handler and then stop
 * the XListView indicators in onLoad. Tapping a row opens a roadbook detail for type 1; other
 * types open a mall order page when a CFXMasterMM user row exists, or the login screen when none
 * does.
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

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.FoundListAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.SpecialEntity;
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
 * 发现更多列表的UI
 */
public class FoundListUI extends GTYBaseUI implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	/**
	 * 刷新次数
	 */
	private static int refreshCnt = 0;
	/**
	 * xlist列表
	 */
	private XListView mXList = null;
	/**
	 * 发现跟多的专题ID
	 */
	private String mSubjectId = null;
	/**
	 * 发现跟多的数据集合
	 */
	private ArrayList<SpecialEntity> mList = new ArrayList<SpecialEntity>();
	/**
	 * 发现跟多的标题
	 */
	private String mTitle = null;
	/**
	 * 是数据为空的时候的图片显示
	 */
	private ImageView mNoDataIV = null;
	/**
	 * 当前的页数
	 */
	private int mPage = 1;
	/**
	 * 发现更多的适配器
	 */
	private FoundListAdapter mAdapter = null;
	/**
	 * 已登录的用户
	 */
	private List<CFXMasterMM> user = null;
	/**
	 * 延迟执行刷新和加载的Handler
	 */
	private Handler handler;
	@Override
	public void initView() {
		GTYBaseUI.QianDWHeader dwHeader = getHeader();
		Intent intent = getIntent();
		if (dwHeader != null) {
			if (intent != null) {
				// The extras are read only when a header exists, using the same keys that
				// startActivity writes.
				mSubjectId = intent.getStringExtra("activityid");
				mTitle = intent.getStringExtra("title");
				dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
				dwHeader.rightLayout.setVisibility(View.GONE);
				dwHeader.titleText.setVisibility(View.VISIBLE);
				dwHeader.titleText.setText(mTitle);
			}
		}
		mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		mAdapter = new FoundListAdapter(this);
		mXList = (XListView) findViewById(R.id.foundList_Xlist);
		mXList.setOnItemClickListener(this);
		// Both pull directions are enabled here; getData later hides or shows the load-more footer
		// depending on the page reached.
		mXList.setPullLoadEnable(true);
		mXList.setPullRefreshEnable(true);
		mXList.setXListViewListener(this);
		mXList.setAdapter(mAdapter);
		// The same handler delays both onRefresh and onLoadMore by two seconds.
		handler = new Handler();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundlist);
		// The first page is requested with mSubjectId, which initView assigns from the intent's
		// activityid.
		getData(mPage,mSubjectId);
	}
	/**
	 * 获取发现跟多的详情部分
	 */
	private void getData(final int aPage,final String aSubjectId){
		HTTPResponser<ChoiceEntity> choice = new HTTPResponser<ChoiceEntity>(
				0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/subjectDetail/getSubjectDetailBySubjectId");
				url.append("?");
				url.append("subjectId=");
				url.append(aSubjectId);
				url.append("&");
				url.append("page=");
				url.append(aPage);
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
						JSONObject dataObject = json.optJSONObject("data");
						// page and pageCount are kept in fields so the UI runnable can compare
						// them.
						page = dataObject.optInt("page");
						pageCount = dataObject.optInt("pageCount");
						
						JSONArray array = dataObject.optJSONArray("details");
						// Items are appended and never cleared here; only onRefresh empties mList.
						for(int i=0; i<array.length(); i++){
							JSONObject specialObject = array.optJSONObject(i);
							SpecialEntity aSpecialEntity = new SpecialEntity();
							aSpecialEntity.setId(specialObject.optString("id"));
							aSpecialEntity.setType(specialObject.optInt("type"));
							aSpecialEntity.setTitle(specialObject.optString("srcName"));
							aSpecialEntity.setImg(specialObject.optString("img"));
							aSpecialEntity.setSubjectId(specialObject.optString("subjectId"));
							aSpecialEntity.setContent(specialObject.optString("brief"));
							aSpecialEntity.setSrcid(specialObject.optString("srcid"));
							aSpecialEntity.setSellerId(specialObject.optString("sellerId"));
							mList.add(aSpecialEntity);
						}
					}
					// This runs for any response with err 0, even when code is not 0 and nothing
					// was added.
					postUI(new Runnable() {
						@Override
						public void run() {
							// If the server reports page 2 of 2, the load-more footer is hidden;
							// if it reports page 1 of 3, the footer is shown.
							if(page >= pageCount){
								mXList.hideView();
							}else{
								mXList.showView();
							}
							if(mList.size() == 0){
								mNoDataIV.setVisibility(View.VISIBLE);
								mXList.setVisibility(View.GONE);
							}else{
								mNoDataIV.setVisibility(View.GONE);
								mXList.setVisibility(View.VISIBLE);
							}
							// mPage advances after each handled response, so after page 1 loads,
							// the next load-more asks for page 2.
							mPage++;
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
					});
				}else{
					// On a transport error or a missing body, the no-data image replaces the list
					// even if mList already holds items.
					postUI(new Runnable() {
						@Override
						public void run() {
							mNoDataIV.setVisibility(View.VISIBLE);
							mXList.setVisibility(View.GONE);
						}
					});
				}
				return true;
			}
		}, choice);
	}
	/**
	 * 启动当前的UI
	 * @param aContext 上下文
	 * @param aActivityID 首页传递进来的id
	 * @param aTitle 当前页面的标题
	 */
	public static void startActivity(Context aContext,String aActivityID,String aTitle){
		Intent intent = new Intent(aContext, FoundListUI.class);
		intent.putExtra("activityid", aActivityID);
		intent.putExtra("title", aTitle);
		aContext.startActivity(intent);
	}
	/**
	 * page and pageCount hold the latest values the server sent and are 0 until the first success.
	 */
	private int page;
	private int pageCount;
	/**
	 * 点击进入详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is one ahead of the mList index, so tapping position 1 reads
		// mList.get(0).
		SpecialEntity specialEntity = mList.get(position-1);
		if(specialEntity.getType() == 1){//行程单
			RoadbookDetailUI.startActivity(this, specialEntity.getSrcid(),specialEntity.getTitle());
		}else{//商品
			// The logged-in user is read again from the database on every tap, not cached from an
			// earlier tap.
			user = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
			if(user != null && user.size() >0){
				if(specialEntity != null){
					if(user != null && user.size() >0){
						StringBuffer url = new StringBuffer();
						url.append("mall.travel.example/");
						url.append("app/goodsToOrder.jhtml");
						url.append("?");
						url.append("goodsId=");
						url.append(specialEntity.getSrcid());
						url.append("&");
						url.append("userId=");
						// The order URL uses the id of the first user row.
						url.append(user.get(0).getUserID());
						BrowerUI.startActivity(this,url.toString(),specialEntity.getTitle());
					}
				}
			}else{
				LoginUI.startActivity(this);
			}
		}
	}
	/**
	 * 结束刷新和加载并更新刷新时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Both indicators are stopped, and the refresh time is stamped as the current moment in
		// yyyy-MM-dd HH:mm:ss form.
		mXList.stopLoadMore();
		mXList.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String data = df.format(new Date());
		mXList.setRefreshTime(data);
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// refreshCnt is static, so it counts refreshes across all instances; start
				// receives the new count.
				start = ++refreshCnt;
				mList.clear();
				mPage = 1;
				getData(mPage,mSubjectId);
				// A fresh, empty adapter is attached at once; it stays empty until the response's
				// runnable calls setData with the reloaded mList.
				mAdapter = new FoundListAdapter(FoundListUI.this);
				mXList.setAdapter(mAdapter);
				// The indicators stop as soon as the request is queued, before its response
				// arrives.
				onLoad();
			}
		}, 2000);
	}
	private int start = 0;
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(mPage,mSubjectId);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}

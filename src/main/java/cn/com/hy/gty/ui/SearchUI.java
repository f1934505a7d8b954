/*
 * Search screen: it loads hot keywords for the type passed in the intent into one grid, and keeps
 * a recent-search history in ShareUtils under a counter key "first" plus keys "name0", "name1" and
 * so on, which feed a second grid. Typing a query and then pressing the editor action or the
 * search button stores it in history, opens SearchListUI with the query and type, and rebuilds the
 * history list from storage. The field first mirrors the stored counter. A REMOVE_DATA message
 * rewrites the stored keys from the in-memory list after the adapter has dropped an entry.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.RecentlySearchAdapter;
import cn.com.hy.gty.adapter.SearchAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.RecentlySearchEntity;
import cn.com.hy.gty.model.SearchEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchUI extends GTYBaseUI implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private EditText mSearchET;
	/**
	 * Value of the "type" extra, or null if the extra is absent; sent with the hot-keyword request
	 * and forwarded to SearchListUI with every query.
	 */
	private String mType;
	/**
	 * Hot keywords parsed from the server response; each load appends to it, and onItemClick
	 * indexes it by position for the hot grid.
	 */
	private ArrayList<SearchEntity> mList = new ArrayList<SearchEntity>();
	private GridView recentlyGrid;

	private LinearLayout mFHLayout;// 返回键
	private ImageButton mSearchIB;

	private RecentlySearchAdapter recentlyAdapter = null;
	private SearchAdapter mAdapter = null;

	private String mParams = null;
	private TextView searchZJ;
	/**
	 * Recent searches rebuilt by getParamsData; this same list instance is handed to
	 * RecentlySearchAdapter, so clearing and refilling it changes what the adapter shows once it
	 * is notified.
	 */
	private ArrayList<String> searchList = new ArrayList<String>();

	RecentlySearchEntity recentlySearchEntity = new RecentlySearchEntity();
	/**
	 * Copy of the stored "first" counter, the number of name keys written so far; the next query
	 * is stored under "name" plus this value.
	 */
	private int first = 0;
	private GridView searchGrid;
	private LinearLayout zwjlLayout = null;

	@Override
	public void initView() {
		Intent it = getIntent();
		if (it != null) {
			mType = it.getStringExtra("type");
		}
		mSearchET = (EditText) findViewById(R.id.search_et);
		mSearchET.setFocusable(true);
		mSearchET.setFocusableInTouchMode(true);
		mSearchET.requestFocus();
		// Shows the soft keyboard 500 ms later; see setTimer.
		setTimer();
		mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				mParams = mSearchET.getText().toString();
				if (!TextUtils.isEmpty(mParams)) {

					// Stores the query under the key for the current counter before reloading and
					// bumping it; e.g. with first at 2 the text goes to "name2" and the stored
					// counter becomes 3.
					ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS,
							"name" + first, mParams);
					first = (Integer) ShareUtils.getInstance().get(
							ShareUtils.ESHARE.SYS, "first",
							ShareUtils.ETYPE.INT);
					first++;
					ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS,
							"first", first);
					SearchListUI.startActivity(SearchUI.this, mParams, mType);
					// Rebuilds searchList from storage so the new entry is included; the notify
					// call then redraws the shared list.
					getParamsData();
					recentlyAdapter.notifyDataSetChanged();
					mSearchET.setText("");
				}
				// Returning false does not mark the editor action as consumed.
				return false;
			}
		});

		zwjlLayout = (LinearLayout) findViewById(R.id.zwjlLayout);
		searchZJ = (TextView) findViewById(R.id.search_zuijing);
		mSearchIB = (ImageButton) findViewById(R.id.search_ib);
		mFHLayout = (LinearLayout) findViewById(R.id.fh_layout);

		mFHLayout.setOnClickListener(this);
		mSearchIB.setOnClickListener(this);
		mAdapter = new SearchAdapter(this);

		recentlyGrid = (GridView) findViewById(R.id.search_grid);
		recentlyGrid.setOnItemClickListener(this);
		searchGrid = (GridView) findViewById(R.id.search_rm_grid);

		// Must run before the adapter is built so searchList already holds stored entries; it also
		// toggles zwjlLayout and searchZJ, so those views are looked up first.
		getParamsData();

		recentlyAdapter = new RecentlySearchAdapter(this, searchList);

		recentlyGrid.setOnItemClickListener(this);

		recentlyAdapter.setData(searchList);// 设置都grid里面的数据
		recentlyAdapter.notifyDataSetChanged();// 刷新数
		recentlyGrid.setAdapter(recentlyAdapter);

		searchGrid.setOnItemClickListener(this);
		searchGrid.setAdapter(mAdapter);

	}

	/**
	 * Shows the soft keyboard for the search field 500 ms after the call, using a new Timer each
	 * time; onRestart calls it again so the keyboard reappears on return to this screen.
	 */
	private void setTimer() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager;

				inputManager = (InputMethodManager) mSearchET
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mSearchET, 0);
			}

		}, 500);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setTimer();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Requests hot keywords once per activity creation; the URL uses mType as it stands when
		// excute runs.
		getSearchData();
	}

	/**
	 * Opens this screen with aType as the "type" extra that initView reads into mType.
	 */
	public static void startActivity(Context aContext, String aType) {
		Intent it = new Intent(aContext, SearchUI.class);
		it.putExtra("type", aType);
		aContext.startActivity(it);

	}

	// 搜索热卖接口
	private void getSearchData() {

		// Request whose excute returns the response body from a GET; postHttp runs it and hands
		// the result code and JSON object to the listener below.
		HTTPResponser<ChoiceEntity> choice = new HTTPResponser<ChoiceEntity>(
				0) {

			@Override
			public String excute() {
				SearchUI.this.showLoading();
				StringBuffer url = new StringBuffer();
				url.append("http://api.shop.example");
				url.append("/keywords/getHostKeyWordsList");
				url.append("?type=");
				url.append(mType);
				return HttpUtils.get(url.toString());
			}
		};

		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int aResult,
					final Responser<?> aResponser, JSONObject aJsonObj) {
				SearchUI.this.dismissLoading();

				// Entries are added only for result 0, a non-null body and code 0; any other code
				// with a non-null body still refreshes the adapter with the current mList.
				if (aResult == 0) {
					// 如果请求成功
					if (aJsonObj != null) {
						int code = aJsonObj.optInt("code");
						if (code == 0) {
							// 接口请求数据成功
							JSONObject jsonDataObject = aJsonObj
									.optJSONObject("data");
							JSONArray jsonArray = jsonDataObject
									.optJSONArray("list");
							// Each list element becomes a SearchEntity; optString yields an empty
							// string for a missing id or name.
							for (int i = 0; i < jsonArray.length(); i++) {
								SearchEntity searchEntity = new SearchEntity();
								JSONObject choiceObject = jsonArray
										.optJSONObject(i);
								searchEntity.setId(choiceObject.optString("id"));
								searchEntity.setName(choiceObject
										.optString("name"));
								mList.add(searchEntity);

							}
						}
						postUI(new Runnable() {

							@Override
							public void run() {
								mAdapter.setData(mList);
								mAdapter.notifyDataSetChanged();
							}
						});

					}

				}
				return true;
			}

		}, choice);
	}

	/**
	 * Chooses the text by which grid was tapped: the recent grid reads searchList, the hot grid
	 * reads the entity name from mList. An empty name opens nothing, and a tapped item is not
	 * added to history.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 最近搜索和热门搜索两个格子共用这个监听
		String name = parent == recentlyGrid ? searchList.get(position)
				: mList.get(position).getName();
		if (!TextUtils.isEmpty(name)) {
			SearchListUI.startActivity(this, name, mType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh_layout:
			finish();
			break;
		case R.id.search_ib:
			// Same steps as the editor action: store under "name"+first, bump the stored counter,
			// open results, reload history, clear the field.
			mParams = mSearchET.getText().toString();
			if (!TextUtils.isEmpty(mParams)) {

				ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS,
						"name" + first, mParams);
				first = (Integer) ShareUtils.getInstance().get(
						ShareUtils.ESHARE.SYS, "first", ShareUtils.ETYPE.INT);
				first++;
				ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "first",
						first);
				SearchListUI.startActivity(SearchUI.this, mParams, mType);
				getParamsData();
				recentlyAdapter.notifyDataSetChanged();
				mSearchET.setText("");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Reads the counter, then keys "name0" to "name(first-1)", keeping each non-empty value that
	 * differs from the value at the previous key. Example: "a", "a", "b" gives ["a", "b"]; for i =
	 * 0 the previous key is "name-1".
	 */
	private void getParamsData() {
		searchList.clear();
		first = (Integer) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS,
				"first", ShareUtils.ETYPE.INT);

		for (int i = 0; i < first; i++) {
			String name = (String) ShareUtils.getInstance().get(
					ShareUtils.ESHARE.SYS, "name" + i, ShareUtils.ETYPE.STRING);

			String name2 = (String) ShareUtils.getInstance().get(
					ShareUtils.ESHARE.SYS, "name" + (i - 1),
					ShareUtils.ETYPE.STRING);
			// 跳过与上一条相同的记录
			if (!TextUtils.isEmpty(name) && !name.equals(name2)) {
				searchList.add(name);
			}
		}
		if (searchList.size() == 0) {
			searchZJ.setVisibility(View.GONE);
			zwjlLayout.setVisibility(View.VISIBLE);
			// With no usable entries the counter is reset, so the next query is stored at "name0".
			first = 0;

			ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "first",
					first);
		} else {
			searchZJ.setVisibility(View.VISIBLE);
			zwjlLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addHandler(int key) {
		super.addHandler(key);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers REMOVE_DATA on every resume so that baseUIMessage receives it.
		addHandler(REMOVE_DATA);
	}

	@Override
	public void baseUIMessage(Message aMsg) {
		super.baseUIMessage(aMsg);
		switch (aMsg.what) {

		case REMOVE_DATA:
			// 适配器已删去该条，按剩下的记录重写
			first = searchList.size();
			for (int i = 0; i < first; i++) {
				ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS,
						"name" + i, searchList.get(i));
			}
			ShareUtils.getInstance().remove(
					ShareUtils.ESHARE.SYS,
					"name" + first);
			ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "first",
					first);
			recentlyAdapter.notifyDataSetChanged();
			if (searchList.size() == 0) {
				searchZJ.setVisibility(View.GONE);
				zwjlLayout.setVisibility(View.VISIBLE);
				// 如果删除完之后，则头部搜索最近等清除
			} else {
				searchZJ.setVisibility(View.VISIBLE);
				zwjlLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}

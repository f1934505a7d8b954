/*
 * Shows the signed-in user's roadbooks from the server as a paged, pull-to-refresh list filtered
 * by review status. initData loads the user from the local database. getMyRoadbookList then
 * fetches one page over HTTP and, on the UI thread, replaces or extends mList, advances mPage and
 * toggles the load-more footer and the empty image. The status popup, pull-to-refresh, the
 * SHARE_ROADBOOK_LIST message and load-more all funnel into that same method with a page number
 * and choiceStatus. A long press confirms and deletes a roadbook on the server and removes it from
 * mList; a tap opens its detail screen.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.MyRoadbookAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.MyRoadbookEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.DisplayUtil;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.XListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: MyRoadbookUI
 * 
 * Description: 我的路书
 * 
 */
public class MyRoadbookUI extends GTYBaseUI implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * First stored user row. Its getUserID() goes into every request, so initData must run before
	 * any list load.
	 */
	private CFXMasterMM mMaster = null;

	/**
	 * Next page to request. It is reset to 1 before a fresh load and incremented after each
	 * successful one, so after page 1 arrives it holds 2.
	 */
	private int mPage = 1;

	/**
	 * Review status filter sent with each request, using the codes listed on getMyRoadbookList; 0
	 * shows all.
	 */
	private int choiceStatus = 0;

	private ArrayList<MyRoadbookEntity> mList = new ArrayList<MyRoadbookEntity>();

	private MyRoadbookAdapter mAdapter = null;

	private XListView mRoadbookLV = null;

	private Button mAddBtn = null;

	private PopupWindow mPopupWindow = null;

	private Handler handler;

	/**
	 * Static, so the refresh count is shared by every instance of this screen. start receives its
	 * value after each increment.
	 */
	private static int refreshCnt = 0;

	private ImageView mNoDataIV;

	/**
	 * Page number and total page count last reported by the server. They decide whether the
	 * load-more footer is shown and whether onLoadMore fetches.
	 */
	private int mbackPage = 0;

	private int mbackPageCount = 0;

	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myroadbook);
		initData();
		getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload the list when a roadbook has been added
		addHandler(SHARE_ROADBOOK_LIST);
	}

	@Override
	protected void addHandler(int Action) {
		super.addHandler(Action);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void initView() {
		// Final so the header click listener can anchor the popup to this layout.
		final RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.myroadbook_top);
		QianDWHeader header = getHeader();
		if (header != null) {
			header.leftImageBtn.setVisibility(View.VISIBLE);
			header.titleText.setText(R.string.wdls);
			header.rightText.setVisibility(View.GONE);
			header.rightImageBtn.setBackgroundResource(R.drawable.top_more);
			header.rightLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showPopupWindow(topLayout);
						}
					});
		}
		mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		mAddBtn = (Button) findViewById(R.id.add_btn);
		mAddBtn.setOnClickListener(this);
		mRoadbookLV = (XListView) findViewById(R.id.roadbook_list);
		mRoadbookLV.setOnItemLongClickListener(this);
		mRoadbookLV.setOnItemClickListener(this);
		mRoadbookLV.setPullLoadEnable(true);
		mRoadbookLV.setPullRefreshEnable(true);
		mRoadbookLV.setXListViewListener(this);

		mAdapter = new MyRoadbookAdapter(this);
		mRoadbookLV.setAdapter(mAdapter);

		// A Handler built with no arguments posts to the looper of the thread that creates it.
		// onRefresh and onLoadMore delay their work through it by 2000 ms.
		handler = new Handler();
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		case SHARE_ROADBOOK_LIST:
			// Any reload triggered by this message restarts from page 1 with the current filter,
			// so the page-1 branch replaces mList instead of appending.
			mPage = 1;
			getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
			break;

		default:
			break;
		}
	}

	private void initData() {
		// Takes the first row of the CFXMasterMM table. The table must hold at least one row for
		// get(0) to succeed.
		mMaster = (CFXMasterMM) DBUtils.getInstance().select(null, null, "",
				CFXMasterMM.class).get(0);
	}

	public static final void startActivity(Context aContext) {
		Intent intent = new Intent(aContext, MyRoadbookUI.class);
		aContext.startActivity(intent);
	}

	/**
	 * Shows the review status filter menu below the given view.
	 * 
	 * @param aView
	 */
	private void showPopupWindow(View aView) {

		View contentView = LayoutInflater.from(MyRoadbookUI.this).inflate(
				R.layout.dialog_examine, null);
		// Fixed 120 by 150 dp popup, converted to pixels; the final true makes it focusable.
		mPopupWindow = new PopupWindow(contentView,
				DisplayUtil.dip2px(this, 120), DisplayUtil.dip2px(this, 150),
				true);
		mPopupWindow.setTouchable(true);

		int[] location = new int[2];
		aView.getLocationOnScreen(location);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.roadbook_right_bg));
		// Placed in screen coordinates: x is the anchor's right edge minus 10 px and y is its
		// bottom edge. An anchor at (0, 50) that is 720 wide and 96 high puts the popup's corner
		// at (710, 146).
		mPopupWindow.showAtLocation(aView, Gravity.NO_GRAVITY,
				location[0] + aView.getWidth() - 10, location[1]
						+ aView.getHeight());

		RelativeLayout successLayout = (RelativeLayout) contentView
				.findViewById(R.id.examine_pass_layout);
		RelativeLayout loadingLayout = (RelativeLayout) contentView
				.findViewById(R.id.examine_loading_layout);
		RelativeLayout failLayout = (RelativeLayout) contentView
				.findViewById(R.id.examine_fail_layout);
		RelativeLayout noLayout = (RelativeLayout) contentView
				.findViewById(R.id.examine_no_layout);

		// Each option is routed to onClick, which dismisses the popup and reloads page 1 with the
		// matching status.
		successLayout.setOnClickListener(this);
		loadingLayout.setOnClickListener(this);
		failLayout.setOnClickListener(this);
		noLayout.setOnClickListener(this);
	}

	/**
	 * @param aUserId
	 * @param aStatus
	 *            0:全部 ,1：未审核，2：审核中，3：审核通过，4：审核未通过
	 */
	private void getMyRoadbookList(final String aUserId, final int aStatus,
			final int aPage) {

		// Loading is shown here and dismissed first thing in the callback, whatever the result.
		showLoading();

		HTTPResponser<String> myroadbook = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.appserver.example");
				url.append("/deroadbook/myRoadBookList");
				url.append("?");
				url.append("member_id=");
				url.append(aUserId);
				url.append("&");
				url.append("status=");
				url.append(aStatus);
				url.append("&");
				url.append("page=");
				url.append(aPage);
				return HttpUtils.get(url.toString());
			}
		};

		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> aResponser, JSONObject json) {
				dismissLoading();
				// Any nonzero result hides the list and shows the empty image before the JSON, if
				// any, is examined.
				if (result != 0) {
					postUI(new Runnable() {
						@Override
						public void run() {
							mRoadbookLV.setVisibility(View.GONE);
							mNoDataIV.setVisibility(View.VISIBLE);
						}
					});
				}
				if (json != null) {
					switch (result) {
					case 0:
						JSONObject dataObject = json.optJSONObject("data");
						mbackPage = dataObject.optInt("page");
						mbackPageCount = dataObject.optInt("pageCount");
						// When the requested status differs from the last applied one, old rows
						// are dropped so entries from two filters never mix.
						if (choiceStatus != aStatus) {
							if (mList.size() != 0) {
								mList.clear();
							}
						}
						// Page 1 replaces mList with a new list and later pages append. For
						// example, page 2 of 3 adds its rows after those of page 1.
						if (aPage == 1) {
							mList = getList(dataObject);
						} else {
							mList.addAll(getList(dataObject));
						}

						postUI(new Runnable() {
							@Override
							public void run() {
								mAdapter.setData(mList);
								mAdapter.notifyDataSetChanged();
								// Incremented only after a successful load, on the UI thread, so a
								// failed request leaves the same page to be requested again.
								mPage++;
								// The footer is hidden once the reported page reaches pageCount,
								// e.g. page 3 of 3, and shown while more pages remain.
								if (mbackPage >= mbackPageCount) {
									mRoadbookLV.hideView();
								} else {
									mRoadbookLV.showView();
								}

								if (mList.size() == 0) {
									mRoadbookLV.setVisibility(View.GONE);
									mNoDataIV.setVisibility(View.VISIBLE);
								} else {
									mRoadbookLV.setVisibility(View.VISIBLE);
									mNoDataIV.setVisibility(View.GONE);
								}

								// Records the filter now on screen, for the status comparison on
								// the next response.
								choiceStatus = aStatus;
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
				} else {
					postUI(new Runnable() {
						@Override
						public void run() {
							mRoadbookLV.setVisibility(View.GONE);
							mNoDataIV.setVisibility(View.VISIBLE);
						}
					});
				}
				return true;
			}
		}, myroadbook);
	}

	private ArrayList<MyRoadbookEntity> getList(JSONObject aJSONObject) {
		ArrayList<MyRoadbookEntity> aList = new ArrayList<MyRoadbookEntity>();
		// Gson maps each element of the shareroad array to a MyRoadbookEntity. The result replaces
		// the empty list built above.
		JSONArray jsonArray = aJSONObject.optJSONArray("shareroad");
		Gson gson = new Gson();
		aList = gson.fromJson(jsonArray.toString(),
				new TypeToken<ArrayList<MyRoadbookEntity>>() {
				}.getType());
		return aList;
	}

	private String backFailMsg(JSONObject aJSONObject) {
		String msg = aJSONObject.optString("msg");
		return msg;
	}

	@Override
	public void onClick(final View aV) {
		switch (aV.getId()) {
		case R.id.add_btn:
			RoadbookEditUI.startActivity(this, true);
			break;
		case R.id.examine_pass_layout:
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPage = 1;
			choiceStatus = 3;
			getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
			break;
		case R.id.examine_loading_layout:

			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPage = 1;
			choiceStatus = 2;
			getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
			break;
		case R.id.examine_fail_layout:
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPage = 1;
			choiceStatus = 4;
			getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
			break;
		case R.id.examine_no_layout:
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPage = 1;
			choiceStatus = 1;
			getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time
	 * as yyyy-MM-dd HH:mm:ss.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mRoadbookLV.stopLoadMore();
		mRoadbookLV.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		mRoadbookLV.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the 2000 ms delay, a refresh clears the rows, reloads page 1 and installs
				// a fresh adapter, which the response then fills.
				start = ++refreshCnt;
				mList.clear();
				mPage = 1;
				getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
				mAdapter = new MyRoadbookAdapter(MyRoadbookUI.this);
				mRoadbookLV.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A further page is requested only when the server reported more than one page and
				// the last page did not exceed the count. mPage already points at the next page.
				if (mbackPageCount != 1 && mbackPage <= mbackPageCount) {
					getMyRoadbookList(mMaster.getUserID(), choiceStatus, mPage);
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List positions are one ahead of mList indexes, so position 1 is mList's first entry.
		// onItemClick and delete use the same offset.
		MyRoadbookEntity model = mList.get(position - 1);
		deleteDialog(model, position);
		return true;
	}

	private void deleteDialog(final MyRoadbookEntity aMyRoadbookEntity,
			final int aPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ts));
		builder.setMessage(getString(R.string.nqdysc));
		builder.setPositiveButton(getString(R.string.qx),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The negative button runs the server delete; the positive one only closes the dialog.
		builder.setNegativeButton(getString(R.string.qd),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(aMyRoadbookEntity, aPosition);
						dialog.dismiss();
					}
				});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}

	private void delete(final MyRoadbookEntity aMyRoadbookEntity,
			final int aPosition) {
		showLoading();
		HTTPResponser<String> delete = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.appserver.example");
				url.append("/deroadbook/deleteRoadBookInfo");
				url.append("?");
				url.append("member_id=");
				// The server delete is keyed on both the user's id and the roadbook's id.
				url.append(mMaster.getUserID());
				url.append("&");
				url.append("id=");
				url.append(aMyRoadbookEntity.getId());
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> aResponser, JSONObject json) {
				dismissLoading();
				if (json != null) {
					switch (result) {
					case 0:
						toast(getString(R.string.sclscg));
						// On success the entry is removed locally by its adjusted position rather
						// than by reloading the page. The empty image appears when no entries
						// remain.
						mList.remove(aPosition - 1);
						postUI(new Runnable() {

							@Override
							public void run() {
								if (mList.size() == 0) {
									mNoDataIV.setVisibility(View.VISIBLE);
									mRoadbookLV.setVisibility(View.GONE);
								}
								mAdapter.setData(mList);
								mAdapter.notifyDataSetChanged();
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
				return false;
			}
		}, delete);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRoadbookEntity model = mList.get(position - 1);
		RoadbookDetailUI.startActivity(this, model.getId(), model.getTitle());
	}

}

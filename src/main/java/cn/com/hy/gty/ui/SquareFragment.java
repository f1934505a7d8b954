/*
 * Shows a paged list of road books fetched from a server, filtered by a type picked in a popup and
 * by the device location. initView sets up the header and sends the first request with whatever
 * location LocationUtil already holds. baseUIMessage handles location results: it updates mLat and
 * mLong and, on the first usable city, resets to page 1 and reloads. getData builds a GET query
 * from its arguments, parses the JSON reply in a callback and hands the rows to the UI thread,
 * where they join mList and mPage advances. Pull-to-refresh and load-more call the same getData
 * after a two-second delay, and mRefresh tells the callback whether to replace or append.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.SquareAdapter;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.LocalManager;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.model.SquareEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.DisplayUtil;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.tools.ShareValue;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.XListView;
import cn.com.hy.gty.view.XWaterFall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareFragment extends GTYBaseFrament implements XWaterFall.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Set in onCreate to the user id of the first CFXMasterMM row, or "" when there is none, and
	 * sent as aUserId on every request.
	 */
	private String mMemberId = null;
	/**
	 * Next page to request. Filter picks, refresh and the first location fix reset it to 1, and it
	 * goes up by one after each reply reaches the UI thread, even a reply with no rows.
	 */
	private int mPage = 1;
	/**
	 * Sent as the type parameter. The all, hot, new and round popup rows set it to 0, 1, 2 and 3.
	 */
	private int mType = 0;
	private String mParams = "";
	/**
	 * mLat and mLong stay 0 until a location entity is read, so early requests send latitude=0.0
	 * and longitude=0.0.
	 */
	private double mLat = 0;
	private double mLong = 0;
	/**
	 * Never reassigned in this class, so query_type is always 0.
	 */
	private int mQueryType = 0;
	private ArrayList<SquareEntity> mList = new ArrayList<SquareEntity>();
	private LocationEntity mLocationEntity = null;
	/**
	 * Location snapshot read in initView and reread by the left-text click handler.
	 */
	private LocationEntity aLocationEntity;
	private String city;
	/**
	 * Set to 1 in initView when there is no usable city (no entity, or a city that is null or the
	 * text "null") and to 0 otherwise. Only the value 1 gives the left text its own click handler.
	 */
	private int isLocation;
	private PopupWindow mPopupWindow;
	private RelativeLayout mTopLayout = null;
	private TextView mTopCenterTV = null;
	private ImageView mLocalFailIV = null;
	private XListView mXList;
	private GTYBaseFrament.QianDWHeader qdwHeader = null;

	/**
	 * Stays true until a location message brings a usable city. It gates both the reload in
	 * baseUIMessage and the header click handlers that open locationDialog.
	 */
	private boolean isFirst = true;
	private boolean isLoading = true;
	private SquareAdapter mAdapter = null;

	private int start = 0;
	/**
	 * Static, so the count is shared by every instance of this fragment. Each refresh increments
	 * it and copies it into start.
	 */
	private static int refreshCnt = 0;
	private Handler handler;
	/**
	 * Starts at 0. After a refresh or the first location fix it stays 1 until a load-more sets it
	 * to 2, so every reply in between also clears mList before appending.
	 */
	private int mRefresh = 0;
	
	@Override
	public void initView() {
		// Reads the location LocationUtil already holds, without starting a new request.
		aLocationEntity = LocationUtil.getInstance()
				.getLocationEntity();
		qdwHeader = getHeader();
		if (qdwHeader != null) {
			qdwHeader.rightText.setVisibility(View.GONE);
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.leftImageBtn.setBackgroundResource(R.drawable.dh);
			qdwHeader.rightImageBtn.setBackgroundResource(R.drawable.ss);
			qdwHeader.titleText.setText(R.string.qbls);
			qdwHeader.rightImageBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchUI.startActivity(getActivity(), "3");
				}
			});
			qdwHeader.rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchUI.startActivity(getActivity(), "3");
				}
			});
			qdwHeader.leftLayout.setVisibility(View.VISIBLE);
			qdwHeader.leftText.setText(getString(R.string.wz));
			qdwHeader.leftLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFirst) {
						locationDialog();
						isFirst = true;
					}
				}
			});
			if (aLocationEntity != null) {
				mLat = aLocationEntity.getLatitude();
				mLong = aLocationEntity.getLongitude();
				String aCity = aLocationEntity.getCity();
				city = aCity;
				// A city given as the literal text "null" counts the same as a missing one.
				if (aCity == null || "null".equals(aCity)) {
					isLocation = 1;
				} else {
					qdwHeader.leftText.setText(aLocationEntity.getCity()
							.toString());
					isLocation = 0;
				}
			} else {
				isLocation = 1;
			}
		}
		if (isLocation == 1) {
			qdwHeader.leftText.setText(getString(R.string.wz));
			qdwHeader.leftText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					locationDialog();
					aLocationEntity = LocationUtil.getInstance()
							.getLocationEntity();
					if (aLocationEntity != null) {
						mLat = aLocationEntity.getLatitude();
						mLong = aLocationEntity.getLongitude();
						if (city != null || "null".equals(city)) {
							qdwHeader.leftText.setText(aLocationEntity
									.getCity().toString());
						}
					}
				}
			});
		}
		// The first request goes out right away with the current fields, which means coordinates
		// 0, 0 when no location was cached.
		getData(mMemberId, mPage, mType, mParams, mLat, mLong, mQueryType);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// GTY_LOCAL_ADDRESS and APP_LOCAL_SUCCESS are the messages baseUIMessage handles. Both are
		// registered on every resume.
		addHandler(GTY_LOCAL_ADDRESS);
		addHandler(APP_LOCAL_SUCCESS);
	}

	@Override
	protected void addHandler(int key) {
		super.addHandler(key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first returned row is used, and an empty or null result gives an empty member
		// id rather than null.
		List<CFXMasterMM> current = DBUtils.getInstance().select(null, null,
				"", CFXMasterMM.class);
		if (current != null && current.size() > 0) {
			mMemberId = current.get(0).getUserID();
		}else{
			mMemberId = "";
		}
	}

	@SuppressWarnings("deprecation")
	private void initPopuWindowView(View aView) {
		View view = inflater.inflate(R.layout.item_popuwindow, null);
		mPopupWindow = new PopupWindow(view,
				DisplayUtil.dip2px(getActivity(), 170),
				DisplayUtil.dip2px(getActivity(), 185), true);
		mPopupWindow.setTouchable(true);
		int[] location = new int[2];
		aView.getLocationOnScreen(location);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.center_pop_bg));
		int y = DisplayUtil.dip2px(getActivity(), 10);

		mPopupWindow.showAtLocation(aView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				aView.getHeight() + y);
		// Any touch on the popup's root view that reaches this listener dismisses it and drops the
		// reference. The listener consumes the touch by returning true.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return true;
			}
		});
		RelativeLayout hotLayout = (RelativeLayout) view
				.findViewById(R.id.hot_line_layout);
		RelativeLayout newLayout = (RelativeLayout) view
				.findViewById(R.id.new_line_layout);
		RelativeLayout roundLayout = (RelativeLayout) view
				.findViewById(R.id.round_line_layout);
		RelativeLayout allLayout = (RelativeLayout) view
				.findViewById(R.id.all_line_layout);
		// Each row follows the same steps: close the popup, clear mList, go back to page 1, set
		// the title and refetch. The only difference is mType, so tapping the hot row sends
		// type=1&page=1.
		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				isLoading = true;
				mType = 0;
				mPage = 1;
				mList.clear();
				mTopCenterTV.setText(R.string.qbls);
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,
						mQueryType);
			}
		});
		hotLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				isLoading = true;
				mType = 1;
				mPage = 1;
				mList.clear();
				mTopCenterTV.setText(R.string.rmxl);
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,
						mQueryType);
			}
		});
		newLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mList.clear();
				isLoading = true;
				mPopupWindow.dismiss();
				mPage = 1;
				mType = 2;
				mTopCenterTV.setText(R.string.zxxl);
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,
						mQueryType);
			}
		});
		roundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				isLoading = true;
				mPage = 1;
				mType = 3;
				mList.clear();
				mTopCenterTV.setText(R.string.zbxl);
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,
						mQueryType);
			}
		});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, null);
		findView(view);
		return view;
	}

	/**
	 * Wires the header, the failure image, the list and the add button to this fragment's
	 * listeners. The adapter is given the same mList object that getData's callback later fills.
	 */
	private void findView(View aView) {
		mTopLayout = (RelativeLayout) aView.findViewById(R.id.square_top);
		RelativeLayout mTopCenterLayout = (RelativeLayout) aView
				.findViewById(R.id.qiandw_system_header_center_layout);
		mTopCenterTV = (TextView) aView
				.findViewById(R.id.qiandw_system_header_center_text);
		mLocalFailIV = (ImageView) aView.findViewById(R.id.localFailIV);
		mLocalFailIV.setOnClickListener(this);
		mTopCenterLayout.setOnClickListener(this);
		WindowManager wm = getActivity().getWindowManager();
		// Half the display width is used as the image width, so a display 1080 px wide gives 540.
		ShareValue.imgWidth = wm.getDefaultDisplay().getWidth() / 2;
		mXList = (XListView) aView.findViewById(R.id.square_list);
		mXList.setOnItemClickListener(this);
		mXList.setPullLoadEnable(true);
		mXList.setPullRefreshEnable(true);
		mXList.setXListViewListener(this);
		mAdapter = new SquareAdapter(getActivity());
		mAdapter.setData(mList);
		mXList.setAdapter(mAdapter);
		// Created here, so the delayed refresh and load-more runnables run on the thread that
		// inflated the view.
		handler = new Handler();
		Button addBtn = (Button) aView.findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
	}

	/**
	 * The arguments are final so the anonymous request captures their values at call time; a later
	 * change to mPage or mType does not alter a request that is already built.
	 */
	private void getData(final String aUserId, final int aPage,
			final int aType, final String params, final double latitude,
			final double longitude, final int query_type) {
		HTTPResponser<String> square = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				// With the start-up fields the query ends in
				// type=0&query_type=0&params=&latitude=0.0&longitude=0.0&aUserId=&page=1. Doubles
				// append in Java's default form, and params is appended as given, without
				// encoding.
				StringBuffer url = new StringBuffer();
				url.append("https://api.roadbook.example");
				url.append("/deroadbook/getAllRoadBookInfo");
				url.append("?");
				url.append("type=");
				url.append(aType);
				url.append("&");
				url.append("query_type=");
				url.append(query_type);
				url.append("&");
				url.append("params=");
				url.append(params);
				url.append("&");
				url.append("latitude=");
				url.append(latitude);
				url.append("&");
				url.append("longitude=");
				url.append(longitude);
				url.append("&");
				url.append("aUserId=");
				url.append(aUserId);
				url.append("&");
				url.append("page=");
				url.append(aPage);
				return HttpUtils.get(url.toString());
			}
		};
		// The callback parses the rows, and on the UI thread appends them to mList unless mRefresh is
		// 1, in which case it clears first so a pull-to-refresh replaces the list. The clear runs
		// whatever the code, so a refresh that gets a nonzero code still leaves the list empty.
		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				// A failed request or a missing body hides the list entirely, and nothing is
				// appended or counted.
				if (result == 0 && json != null) {
					final ArrayList<SquareEntity> rows = new ArrayList<SquareEntity>();
					int code = json.optInt("code");
					if (code == 0) {
						JSONObject dataObject = json.optJSONObject("data");
						// page and pageCount are fields that this callback writes and that the UI
						// runnable and onLoadMore read. A reply with a nonzero code leaves both at
						// their previous values.
						page = dataObject.optInt("page");
						pageCount = dataObject.optInt("pageCount");
						JSONArray array = dataObject.optJSONArray("dblist");
						// Each dblist entry becomes one SquareEntity. With org.json's opt getters,
						// missing keys become "", 0 or false rather than throwing.
						for (int i = 0; i < array.length(); i++) {
							JSONObject squareObj = array.optJSONObject(i);
							SquareEntity squareEntity = new SquareEntity();
							squareEntity.setId(squareObj.optString("id"));
							squareEntity.setRoad_name(squareObj
									.optString("road_name"));
							squareEntity.setImg(squareObj.optString("img"));
							squareEntity
									.setSummary(squareObj.optString("summary"));
							squareEntity.setUserimg(squareObj
									.optString("userimg"));
							squareEntity.setNickname(squareObj
									.optString("nickname"));
							squareEntity.setCollectnum(squareObj
									.optInt("collectnum"));
							squareEntity.setPraiseCount(squareObj
									.optInt("praiseCount"));
							squareEntity.setIspraise(squareObj
									.optBoolean("ispraise"));
							squareEntity.setKeywords(squareObj
									.optString("keywords"));
							rows.add(squareEntity);
						}
					}
					postUI(new Runnable() {

						@Override
						public void run() {
							if(mRefresh == 1){
								mList.clear();
							}
							mList.addAll(rows);
							// This increment happens even when the code is nonzero and rows is
							// empty.
							mPage = mPage + 1;
							// Compares the page just returned with the page count. Page 3 of 3
							// hides the load-more footer, while page 1 of 3 shows it.
							if (page >= pageCount) {
								mXList.hideView();
							} else {
								mXList.showView();
							}
							// The adapter gets the same mList again, and notifyDataSetChanged
							// redraws the list with the merged rows.
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					postUI(new Runnable() {

						@Override
						public void run() {
							mXList.setVisibility(View.GONE);
						}
					});
				}
				return true;
			}
		}, square);
	}

	/**
	 * Both stay 0 until the first reply with code 0, so onLoadMore fetches nothing before then.
	 */
	private int pageCount;
	private int page;

	@Override
	public void loadMore() {
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		case GTY_LOCAL_ADDRESS:
			dismissLoading();
			// arg1 0 means the location request finished, 1 (no fix) and -1 (timeout) that it failed. Both paths
			// install a left-header click handler that only leads back to locationDialog.
			if (msg.arg1 == 0) {
				// This local variable and the city below shadow the fields of the same names, so
				// the fields keep their initView values.
				LocationEntity aLocationEntity = LocationUtil.getInstance()
						.getLocationEntity();
				if (aLocationEntity != null) {
					mLat = aLocationEntity.getLatitude();
					mLong = aLocationEntity.getLongitude();
					String city = aLocationEntity.getCity();
					// On the first usable city, GTY_LOCAL_ADDRESS is unregistered and isFirst is cleared.
					// Later fixes then only update mLat and mLong.
					if (qdwHeader != null && (city != null
							|| "null".equals(city)) && isFirst) {
						qdwHeader.leftText.setVisibility(View.VISIBLE);
						qdwHeader.leftText.setText(city);
						HandlerManager.getInstance().deleteHandler(GTY_LOCAL_ADDRESS);
						mPage = 1;
						mRefresh = 1;
						getData(mMemberId, mPage, mType, mParams, mLat,
								mLong, mQueryType);
						isFirst = false;
						showUI(true);
					} else if (isFirst) {
						qdwHeader.leftText.setVisibility(View.VISIBLE);
						qdwHeader.leftText.setText(getString(R.string.wz));
						showUI(false);
						qdwHeader.leftLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										qdwHeader.leftText
												.setText(getString(R.string.wz));
										qdwHeader.leftLayout
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														if (isFirst) {
															locationDialog();
															isFirst = true;
														}
													}
												});
									}
								});
					}
				}

			} else {
				// Failure path with the same two-tap handler setup as the no-city branch above.
				qdwHeader.leftText.setVisibility(View.VISIBLE);
				qdwHeader.leftText.setText(getString(R.string.wz));
				showUI(false);
				qdwHeader.leftLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								qdwHeader.leftText
										.setText(getString(R.string.wz));
								qdwHeader.leftLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (isFirst) {
													locationDialog();
													isFirst = true;
												}
											}
										});
							}
						});
			}
			break;
		case APP_LOCAL_SUCCESS:
			dismissLoading();
			// Reads from LocalManager rather than LocationUtil, and uses the entity without a null
			// check.
			mLocationEntity = LocalManager.getInstance().getLocationEntity();
			mLat = mLocationEntity.getLatitude();
			mLong = mLocationEntity.getLongitude();
			String city = mLocationEntity.getCity();
			if (qdwHeader != null && (city != null || "null".equals(city)) && isFirst) {
				qdwHeader.leftText.setVisibility(View.VISIBLE);
				qdwHeader.leftText.setText(city);
				// Only GTY_LOCAL_ADDRESS is unregistered here, so later APP_LOCAL_SUCCESS messages
				// still arrive but skip both branches once isFirst is false.
				HandlerManager.getInstance().deleteHandler(GTY_LOCAL_ADDRESS);
				mPage = 1;
				mRefresh = 1;
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,
						mQueryType);
				isFirst = false;
				showUI(true);
			} else if (isFirst) {
				// Clears the rows so that they do not reappear when showUI brings the list back
				// later.
				mList.clear();
				qdwHeader.leftText.setText(getString(R.string.wz));
				showUI(false);
				qdwHeader.leftLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isFirst) {
									locationDialog();
									isFirst = true;
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			RoadbookEditUI.startActivity(getActivity(), true);
			break;
		case R.id.qiandw_system_header_center_layout:
			initPopuWindowView(mTopLayout);
			break;
		case R.id.localFailIV:
			locationDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches between the list and the location-failure image, and changes each view's visibility
	 * only when it differs from the target.
	 */
	private void showUI(boolean aShow) {
		if (aShow) {
			if (mLocalFailIV.getVisibility() == View.VISIBLE) {
				mLocalFailIV.setVisibility(View.GONE);
			}
			if (mXList.getVisibility() == View.GONE) {
				mXList.setVisibility(View.VISIBLE);
			}
		} else {

			if (mLocalFailIV.getVisibility() == View.GONE) {
				mLocalFailIV.setVisibility(View.VISIBLE);
			}
			if (mXList.getVisibility() == View.VISIBLE) {
				mXList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks the user whether to locate. The positive button only closes the dialog, and the
	 * negative button shows loading, sets the left text to the locating string and starts a
	 * location request.
	 */
	private void locationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.wdlcg));
		builder.setPositiveButton(getString(R.string.qx),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.qd),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// GTY_LOCAL_ADDRESS is registered before startLocation so the result reaches
						// baseUIMessage.
						showLoading();
						addHandler(GTY_LOCAL_ADDRESS);
						qdwHeader.leftText.setText(getString(R.string.dwz));
						LocationUtil.getInstance().startLocation(getActivity());
					}
				});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one more than the index in mList, so position 1 opens
		// mList.get(0).
		SquareEntity squareEntity = mList.get(position - 1);
		RoadbookDetailUI.startActivity(getActivity(), squareEntity.getId(),
				squareEntity.getRoad_name());
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mXList.stopLoadMore();
		mXList.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String data = df.format(new Date());
		mXList.setRefreshTime(data);
	}

	@Override
	public void onRefresh() {
		// After two seconds, requests page 1 and swaps in a new adapter on the list. Because
		// mRefresh is 1, the reply replaces mList instead of appending to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh = 1;  // 1 表示刷新，2 表示加载更多，供回调区分调用来源
				start = ++refreshCnt;
				mPage = 1;
				getData(mMemberId, mPage, mType, mParams, mLat, mLong,mQueryType);
				mAdapter = new SquareAdapter(getActivity());
				mXList.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh = 2;
				// Fetches only while the last reply's page is below pageCount. mPage already
				// points past it, so after page 2 of 5 with mPage at 3, page 3 is requested.
				// onLoad runs either way to stop the footer animation.
				if (page < pageCount){
					getData(mMemberId, mPage, mType, mParams, mLat, mLong,mQueryType);
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}
}

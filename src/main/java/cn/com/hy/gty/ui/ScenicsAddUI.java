/*
 * Lists pages of items of the kind named by the "type" extra that can be added to one roadbook
 * day, and stamps each row with the trip context read from the intent. getData appends the parsed
 * rows to mList as each reply arrives and advances mPage in a UI update; refresh and load-more
 * call it again after a two-second delay. A click looks up the chosen day in RoadbookManager's
 * child list. It refuses an item whose id is already present as a source id, or a day that has
 * reached its size limit, and otherwise asks for confirmation.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.ScenicsAddAdapter;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.RoadbookManager;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks an item to add to one day of a roadbook; on confirm the item is sent as TRANSFER_DATA through
 * HandlerManager and the screen closes.
 */
public class ScenicsAddUI extends GTYBaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Grows by one page with each reply that has code 0; refresh clears it.
	 */
	private ArrayList<ChoiceEntity> mList = new ArrayList<ChoiceEntity>();
	private XListView mXListView;
	private ScenicsAddAdapter mAdapter = null;
	private int mPage = 1;
	private String type;
	/**
	 * Numeric form of type; the string form is kept because it is stamped onto each row as its
	 * state.
	 */
	private int mType;
	private String rbId;
	private int start = 0;
	private int mTripDay = 1;
	private Handler handler;
	private boolean isAdd = false;
	private int mPosition = 0;
	private String mTripId;
	private static int refreshCnt = 0;
	private ImageView mNoDataIV;
	private int pageCount;
	/**
	 * Index of the day being edited in RoadbookManager's child list, taken from the g_position
	 * extra.
	 */
	private int mDay;
	/**
	 * 2 means the click may add and 1 means a duplicate was found; as a field, its value carries
	 * over from one click to the next.
	 */
	private int isAddData = 2;
	@Override
	public void initView() {
		Intent intent = this.getIntent();
		QianDWHeader header = this.getHeader();
		// The extras are read only when both the intent and the header exist; otherwise the fields
		// keep their defaults.
		if (intent != null && header != null) {
			type = intent.getStringExtra("type");
			// Integer.parseInt throws when the type extra is missing or not numeric.
			mType = Integer.parseInt(type);
			mTripDay = intent.getIntExtra("trip_days", mTripDay);
			mTripId = intent.getStringExtra("trip_id");
		    mPosition = intent.getIntExtra("trip_position",mPosition);
		    isAdd = intent.getBooleanExtra("trip_add", isAdd);
		    rbId = intent.getStringExtra("rb_id");
		    mDay = intent.getIntExtra("g_position", 0);
			header.rightLayout.setVisibility(View.GONE);
			header.titleText.setVisibility(View.VISIBLE);
			header.leftImageBtn.setVisibility(View.VISIBLE);
			switch (mType) {
			case 1:
				header.titleText.setText(getString(R.string.jq));
				break;

			case 2:
				header.titleText.setText(getString(R.string.jiud));
				break;
			case 3:
				header.titleText.setText(getString(R.string.ms));
				break;
			}
			mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		}
		mAdapter = new ScenicsAddAdapter(this);
		mXListView = (XListView) findViewById(R.id.scenicsadd_list);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		mXListView.setAdapter(mAdapter);
		handler = new Handler();
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		mXListView.setRefreshTime(date);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scenics_add);
		// getData uses mType, which initView sets from the intent.
		getData(mPage, mType);
	}

	private void getData(final int aPage, final int aType) {

		HTTPResponser<ChoiceEntity> lResponser = new HTTPResponser<ChoiceEntity>(0) {
			@Override
			public String excute() {
				showLoading();
				StringBuffer lBuffer = new StringBuffer();
				lBuffer.append("http://api.travel.example");
				lBuffer.append("/deroadbook/saveRoadbookService");
				lBuffer.append("?");
				lBuffer.append("type=");
				lBuffer.append(aType);
				lBuffer.append("&");
				lBuffer.append("page=");
				lBuffer.append(aPage);
				return HttpUtils.get(lBuffer.toString());
			}
		};
		
		
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int aResultType, Responser<?> aResponser, JSONObject jsonObject) {
				dismissLoading();
				if (aResultType == 0 && jsonObject != null) {
					int code = jsonObject.optInt("code");
					// A non-zero code adds nothing, but the UI update below still advances mPage.
					if (code == 0) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						dataObject.optInt("page");
						pageCount = dataObject.optInt("pageCount");
						JSONArray goodsArray = dataObject.optJSONArray("goods");
						// Rows go into mList here in the callback, not inside postUI, and no check
						// drops a reply to an earlier request.
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject dataJsonObject = goodsArray.optJSONObject(i);
							ChoiceEntity entity = new ChoiceEntity();
							entity.setId(dataJsonObject.optString("id"));
							entity.setImg(dataJsonObject.optString("list_img"));
							entity.setTitle(dataJsonObject.optString("shop_name"));
							entity.setContent(dataJsonObject.optString("shop_brief"));
							entity.setArea_id(dataJsonObject.optString("area_id"));
							entity.setLatitude(dataJsonObject.optDouble("latitude"));
							entity.setLongitude(dataJsonObject.optDouble("longitude"));
							entity.setIndustry_id(dataJsonObject.optString("industry_id"));
							entity.setSeller_id(dataJsonObject.optString("seller_id"));
							// Each row carries the trip context from the intent so the receiver of
							// TRANSFER_DATA knows where to insert it.
							entity.setTrip_id(mTripId);
							entity.setState(type);
							entity.setAdd(isAdd);
							entity.setPosition(mPosition);
							entity.setrBID(rbId);
							entity.setAddress(dataJsonObject.optString("address"));
							entity.setGoods_type_id(dataJsonObject.optString("goods_type_id"));
							entity.setAddress(dataJsonObject.optString("address"));
							entity.setGoods_type_id(dataJsonObject.optString("goods_type_id"));
							mList.add(entity);
						}
					}
					postUI(new Runnable() {
						@Override
						public void run() {
							if (mList.size() == 0) {
								mXListView.setVisibility(View.GONE);
								mNoDataIV.setVisibility(View.VISIBLE);
							}else{
								mXListView.setVisibility(View.VISIBLE);
								mNoDataIV.setVisibility(View.GONE);
							}
							mPage++;
							// The footer is hidden when the requested page equals pageCount, for
							// example request page 3 with pageCount 3; nothing in this class shows
							// it again.
							if(pageCount == aPage){
								
								mXListView.hideView();
								
							}
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
							
						}
					});
				} else if (aResultType != 0) {
					// On failure the list is hidden only when no page has loaded.
					postUI(new Runnable() {
						@Override
						public void run() {
							if (mList.size() == 0) {
								mXListView.setVisibility(View.GONE);
								mNoDataIV.setVisibility(View.VISIBLE);
							}
						}
					});
				}
				return true;
			}
		}, lResponser);
	}

	public static void startActivity(Context aContext, String aType, String aTripId,String aRbId, int aTripDays, boolean isAdd, int aPosition, int gPosition) {
		Intent aIntent = new Intent(aContext, ScenicsAddUI.class);
		aIntent.putExtra("type", aType);
		aIntent.putExtra("trip_id", aTripId);
		aIntent.putExtra("trip_days", aTripDays);
		aIntent.putExtra("trip_add", isAdd);
    	aIntent.putExtra("trip_position",aPosition);
    	aIntent.putExtra("rb_id", aRbId);
    	aIntent.putExtra("g_position", gPosition);
		aContext.startActivity(aIntent);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is emptied, paging restarts at 1 and a fresh adapter is attached, which
				// receives mList when the reply calls setData.
				start = ++refreshCnt;
				mList.clear();
				mPage = 1;
				getData(mPage, mType);
				mAdapter = new ScenicsAddAdapter(ScenicsAddUI.this);
				mXListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more always requests mPage with no pageCount check, and it stops the
				// indicators before the reply arrives.
				getData(mPage, mType);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The day's list is picked by mDay; the loop below compares each entry's srcid with the
		// clicked item's id.
		ArrayList<ArrayList<RbdetailEntity>> childList = RoadbookManager.getInstance().getChildList();
		ArrayList<RbdetailEntity> ChildDatas = childList.get(mDay);
		int current_day_count = ChildDatas.size();
		ChoiceEntity data = mList.get(position - 1);
		String item_Id = data.getId();
		RbdetailEntity rbdetailEntity;
		for (int j = 0; j < current_day_count; j++) {
			rbdetailEntity = childList.get(mDay).get(j);
			String srcId= rbdetailEntity.getSrcid();
			rbdetailEntity.getId();
			if(srcId != null){
				// A match shows a toast chosen by the item's state, which is the type string from
				// the intent, and ends the click without a dialog.
				if(srcId.equals(item_Id)){
					String state = data.getState();
					int sta = Integer.parseInt(state);
					switch (sta) {
			            case 1:
				           toast(getString(R.string.jqxq));
				           break;
			            case 2:
			               toast(getString(R.string.jdxq));
			               break;
			            case 3:
			               toast(getString(R.string.msxq));
			               break;
			 
					}
				    isAddData = 1;
				    return;
				}
				// Any non-null srcid that does not match resets the flag to 2, clearing a 1 left
				// by an earlier click; a null srcid changes the flag only when the day has exactly
				// one entry.
				isAddData = 2;
			}else if(current_day_count == 1){
				isAddData = 2;
			}
		}
		// Adding needs no duplicate plus either isAdd or fewer than six entries; a day with 6
		// entries and isAdd false gets the zntjw toast. For an empty day the loop runs zero times
		// and the flag keeps its last value.
		if (isAddData == 2 && (isAdd || current_day_count < 6)) {
			showDialog(data);
			// show returns without waiting for the user, so the day index is already on the entity
			// before the confirm button can send it.
			data.setTripDays(mDay);
		} else {
			toast(getString(R.string.zntjw));
		}
	}

	private void showDialog(final ChoiceEntity aChoiceEntity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.sftj));
		builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Message msg = new Message();
				msg.what = TRANSFER_DATA;
				// The entity sent carries the trip context stamped in getData and the day index
				// set by onItemClick.
				msg.obj = aChoiceEntity;
				// The what value and the HandlerManager key are both TRANSFER_DATA; the receiving side must
				// use the same key.
				HandlerManager.getInstance().sendMessage(TRANSFER_DATA, msg);
				ScenicsAddUI.this.finish();
			}
		});
		builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling only closes the dialog and leaves the screen open for another pick.
				dialog.dismiss();
			}
		});

		builder.create().setCanceledOnTouchOutside(true);
		builder.show();

	}

}

/*
 * Shows the details of one shop and its goods. It reads a FoundEntity or a FoundFoodEntity from
 * the launching intent, picking by the "type" extra ("1" selects the food entity), and requests
 * shop info using that entity's id. The response callback parses the shop header into
 * detailTitleEntity and each goods entry into detailArrayList, then fills the title, address,
 * brief, distance, image and list on the UI thread. Tapping the map layout adds the shop's
 * coordinates to NaviLatLngManager and opens RoadBookNavUI. Tapping the shop text or a goods row
 * opens the shop page in BrowerUI with the user id of the first stored CFXMasterMM record, or
 * opens LoginUI if no record is stored.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.FoundDetailAdapter;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.FoundDetailEntity;
import cn.com.hy.gty.model.FoundDetailTitleEntity;
import cn.com.hy.gty.model.FoundEntity;
import cn.com.hy.gty.model.FoundFoodEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.ListViewForScrollView;

import com.amap.api.navi.model.NaviLatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public	class	FoundDetailUI extends GTYBaseUI implements View.OnClickListener,AdapterView.OnItemClickListener{
    private   TextView						footText;
	private	  ImageView						detail_img;
    private   TextView						title;
    private   TextView						content;
    private   ListViewForScrollView			detailList;
	/**
	 * Goods rows parsed from the response, in array order. Entries are appended and are not
	 * cleared anywhere in this class.
	 */
	private   ArrayList<FoundDetailEntity>	detailArrayList = new ArrayList<FoundDetailEntity>();
	private   FoundDetailAdapter			detailAdapter = null;
	private   FoundEntity                   mFoundEntity = null;
	private	  LinearLayout					dzqLayout;
	private	  TextView                      qydText;
	/**
	 * Value of the "type" extra. "1" means mFoundFoodEntity supplies the id, name and distance;
	 * any other value uses mFoundEntity.
	 */
	private	  String                        mAcType;
	
	private FoundFoodEntity                   mFoundFoodEntity;
	private  TextView						jlText;
	private  QianDWHeader                   dwHeader;
	
	/**
	 * Stays null until a successful response is parsed. Each click handler checks it and shows a
	 * toast instead of acting while it is null.
	 */
	private   FoundDetailTitleEntity        detailTitleEntity = null;
	/**
	 * Reused for each parsed goods entry, so after the loop it holds the last one.
	 */
	private	  FoundDetailEntity             detailEntity = null;
	

	public void initView() {
	     dwHeader = getHeader();
		if (dwHeader != null) {
			dwHeader.rightLayout.setVisibility(View.GONE);
			dwHeader.leftImageBtn.setBackgroundResource(R.drawable.forward_ico);
			dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
		}
		footText      = (TextView)findViewById(R.id.found_detail_content_text);
		detail_img    = (ImageView)findViewById(R.id.found_detail_image);
		title         = (TextView)findViewById(R.id.found_detail_title);
		content       = (TextView)findViewById(R.id.found_detail_content);
		detailList    = (ListViewForScrollView)findViewById(R.id.found_list);
		detailList.setOnItemClickListener(this);
		ScrollView foundScrollView = (ScrollView)findViewById(R.id.found_scrollview);
		// Scrolls to the top so the header is in view before the inner list is filled.
		foundScrollView.smoothScrollTo(0, 0);
		dzqLayout   = (LinearLayout)findViewById(R.id.dzq_layout);
		qydText     = (TextView)findViewById(R.id.qydText);
		jlText     = (TextView)findViewById(R.id.jlTextView);
		dzqLayout.setOnClickListener(this);
		qydText.setOnClickListener(this);
		
		detailAdapter = new FoundDetailAdapter(this);
		detailList.setAdapter(detailAdapter);
		
		// The intent is read here rather than in onCreate, so the fields exist before the request
		// is made.
		Intent intent = getIntent();
		if(intent != null) {
			mFoundEntity = (FoundEntity)intent.getSerializableExtra("foundEntity");
			mAcType      = intent.getStringExtra("type");
			mFoundFoodEntity = (FoundFoodEntity)intent.getSerializableExtra("foundFoodEntity");
		}
		
		if(mAcType.equals("1")) {
			getDetailData(mFoundFoodEntity.getId());
		} else {
			getDetailData(mFoundEntity.getId());
		}
		
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_details);
	}
	
	public static void startActivity(Context aContext,FoundEntity aFoundEntity,String aType,FoundFoodEntity aFoundFoodEntity) {
		Intent intent = new Intent(aContext, FoundDetailUI.class);
		intent.putExtra("foundEntity", aFoundEntity);
		intent.putExtra("type", aType);
		intent.putExtra("foundFoodEntity", aFoundFoodEntity);
		aContext.startActivity(intent);
	}
	
	
	private void getDetailData(final String aShopId) {
		showLoading();
		HTTPResponser<String> theme = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer aBuffer = new StringBuffer();
				aBuffer.append("http://api.travelguide.example");
				aBuffer.append("/recommend/getShopInfoList");
				aBuffer.append("?");
				aBuffer.append("shopInfoId=" +aShopId);
				return HttpUtils.get(aBuffer.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				dismissLoading();
				if (result == 0 && json != null) {
					int code = json.optInt("code");
					if (code == 0) {
						detailTitleEntity = new FoundDetailTitleEntity();
						// The shop header is read from data.goodsPricVos, and its pricVos array
						// holds the goods.
						JSONObject foundObject = json.optJSONObject("data").optJSONObject("goodsPricVos");
						detailTitleEntity.setTitle(foundObject.optString("shop_name"));
						detailTitleEntity.setLatitude(foundObject.optDouble("latitude"));
						detailTitleEntity.setLongitude(foundObject.optDouble("longitude"));
						detailTitleEntity.setId(foundObject.optString("sid"));
						detailTitleEntity.setAddress(foundObject.optString("address"));
						detailTitleEntity.setContent(foundObject.optString("shop_brief"));
						detailTitleEntity.setTitleImge(foundObject.optString("simg"));
						JSONArray foundArray = foundObject.optJSONArray("pricVos");
						// Each element of pricVos becomes one FoundDetailEntity carrying its gid,
						// title, gimg and sale_price.
						for(int i = 0;i<foundArray.length();i++) {
							JSONObject object = foundArray.optJSONObject(i);
							detailEntity = new FoundDetailEntity();
							detailEntity.setId(object.optString("gid"));
							detailEntity.setTitle(object.optString("title"));
							detailEntity.setImage(object.optString("gimg"));
							detailEntity.setSale(object.optString("sale_price"));
							detailArrayList.add(detailEntity);
						}
						
						
						// The views are updated through postUI, while parsing stays in the
						// callback.
						postUI(new Runnable() {
							@Override
							public void run() {
								if(mAcType.equals("1")) {
									dwHeader.titleText.setText(mFoundFoodEntity.getName());
								} else {
									dwHeader.titleText.setText(mFoundEntity.getName());
								}
								title.setText(detailTitleEntity.getTitle());
								content.setText(detailTitleEntity.getAddress());
								footText.setText(detailTitleEntity.getContent());
								// The "#.00" pattern keeps two decimals with optional integer
								// digits. For example, a distance of 1234 gives 1.234 km and shows
								// "1.23", while 500 gives 0.5 and shows ".50".
								DecimalFormat df = new DecimalFormat("#.00");
								double juli = 0;
								// distance arrives in metres, shown in kilometres
								if(mAcType.equals("1")) {
									juli = Double.parseDouble(mFoundFoodEntity.getDistance())/1000;
								} else {
									juli        = Double.parseDouble(mFoundEntity.getDistance())/1000;
								}
								String saleFormat = df.format(juli);
								jlText.setText(saleFormat);
								String filePath = detailTitleEntity.getTitleImge();
								if (!TextUtils.isEmpty(filePath)) {
									// The last path segment becomes the cache name; for example
									// "a/b/c.jpg" gives "c.jpg". The full path is appended to the
									// image host.
									String[] temps = filePath.trim().split("/");
									final String filename = temps[temps.length - 1];
									BitmapUtils
											.displyBitMap(detail_img,
													"http://img.travelguide.example"
															+ filePath, filename,
													filename, false);
								}
								// The adapter gets the whole accumulated list and is then told to
								// redraw.
								detailAdapter.setData(detailArrayList);
								detailAdapter.notifyDataSetChanged();
							}
						});
					}
				}
				return true;
			}
		}, theme);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case   R.id.dzq_layout: 
			if (detailTitleEntity != null) {
				NaviLatLng aNaviLatLng = new NaviLatLng();
				aNaviLatLng.setLatitude(detailTitleEntity.getLatitude());
				aNaviLatLng.setLongitude(detailTitleEntity.getLongitude());
				// The destination is stored in the shared NaviLatLngManager before the navigation
				// screen opens.
				NaviLatLngManager.getInstance().add(aNaviLatLng);
				RoadBookNavUI.startActivity(FoundDetailUI.this, detailTitleEntity.getTitle());
			} else {
				toast(getString(R.string.whqdjl));
			}
			break;
		case    R.id.qydText:
			if (detailTitleEntity != null) {
				// Login is detected by any CFXMasterMM row existing, and the first row's user id
				// goes into the URL.
				List<CFXMasterMM> current = DBUtils.getInstance().select(
						null, null, "", CFXMasterMM.class);
				if (current != null && current.size() > 0) {
					StringBuffer url = new StringBuffer();
					url.append("shop.travelguide.example/");
					url.append("app/sellerGoods.jhtml");
					url.append("?");
					url.append("shopId=" + detailTitleEntity.getId());
					url.append("&");
					url.append("userId="
							+ current.get(0).getUserID());
					if(mAcType.equals("1")) {
						BrowerUI.startActivity(this, url.toString(), mFoundFoodEntity.getName());
					} else {
						BrowerUI.startActivity(this, url.toString(), mFoundEntity.getName());
					}
				} else {
					LoginUI.startActivity(FoundDetailUI.this);
				}
			}else {
				toast(getString(R.string.whqdxx));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as an index into detailArrayList, the same list given
		// to the adapter.
		FoundDetailEntity entity = detailArrayList.get(position);
		if (detailTitleEntity != null) {
			List<CFXMasterMM> current = DBUtils.getInstance().select(
					null, null, "", CFXMasterMM.class);
			if (current != null && current.size() > 0) {
				StringBuffer url = new StringBuffer();
				url.append("shop.travelguide.example/");
				url.append("app/sellerGoods.jhtml");
				url.append("?");
				url.append("shopId=" + detailTitleEntity.getId());
				url.append("&");
				// Unlike the shop-text click, this URL also carries sId, the goods id of the
				// tapped row.
				url.append("sId=" + entity.getId());
				url.append("&");
				url.append("userId=" + current.get(0).getUserID());
				if(mAcType.equals("1")) {
					BrowerUI.startActivity(this, url.toString(), mFoundFoodEntity.getName());
				} else {
					BrowerUI.startActivity(this, url.toString(), mFoundEntity.getName());
				}
			} else {
				LoginUI.startActivity(FoundDetailUI.this);
			}
		} else {
			toast(getString(R.string.whqdxx));
		}
	}
}

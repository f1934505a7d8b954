/*
 * Shows the personal-center tab: the stored user's avatar, nickname, signature and sex, or a login
 * prompt when no user is stored, along with entry rows and a list of links loaded from the server.
 * createView inflates the layout, and findView binds the views, wires the click handlers and
 * starts getData. showUserData runs on create, on every resume, and when the REGISTER_STATE or
 * FINISH_HEAD message arrives. MY_FRAGMENT_LOADING fetches the links again. Each tap on an entry
 * row re-reads the stored user, so the login check uses the current state.
 */
package cn.com.hy.gty.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.MyListAdapter;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.MyListEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的fragemt
 */
public class MyFragment extends GTYBaseFrament implements View.OnClickListener {
	
	/** 数据 */
	private List<CFXMasterMM> current = null;
	/**
	 * Avatar image, loaded from the server when a user is stored and set to the default picture
	 * otherwise.
	 */
	private ImageView mHeadIV = null;
	/** 性别 */
	private ImageView mSexIV = null;
	/** 签名布局*/
	private RelativeLayout mSignLayout = null;
	/** 用户信息*/
	private RelativeLayout mUserLayout = null;
	/** 登陆*/
	private TextView mLoginTV = null;
	/** 用户*/
	private TextView mNickTV = null;
	/** 签名*/
	private TextView mSignTV = null;
	/**
	 * Link entries from the last getData reply; their indexes match the rows of mListView.
	 */
	private ArrayList<MyListEntity> mList = new ArrayList<MyListEntity>();
	private MyListAdapter mAdapter = null;
	private ListViewForScrollView mListView;
	

	@Override
	protected EditText getEdittext() {
		
		return null;
	}
	
	@Override
	public void initView() {
		GTYBaseFrament.QianDWHeader qdwHeader = getHeader();
		
		if(qdwHeader != null) {
			qdwHeader.leftLayout.setVisibility(View.GONE);
			qdwHeader.rightLayout.setVisibility(View.GONE);
			qdwHeader.titleText.setText(R.string.grzx);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showUserData();
		// The keys registered here are the message codes that baseUIMessage switches on.
		addHandler(REGISTER_STATE);
		addHandler(FINISH_HEAD);
		addHandler(MY_FRAGMENT_LOADING);
	}
	
	@Override
	protected void addHandler(int key) {
		super.addHandler(key);
	}
	
	private void getData() {
		showLoading();
		HTTPResponser<String> links = new HTTPResponser<String>(0) {

			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travelapp.example");
				url.append("/yxLink/queryYxLink");
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				// The spinner is dismissed before the result is checked, so it ends on every
				// outcome.
				dismissLoading();
				if(result == 0) {
					if(json != null) {
						// The list is cleared only when a reply arrives; if its code is non-zero
						// the adapter is not rebound, so the old rows stay on screen.
						mList.clear();
						int code = json.optInt("code");
						if(code == 0) {
							JSONObject dataObject = json.optJSONObject("data");
							JSONArray myArray = dataObject.optJSONArray("yxLink");
							for(int i = 0; i < myArray.length(); i ++) {
								JSONObject myObject = myArray.optJSONObject(i);
								MyListEntity myListEntity = new MyListEntity();
								myListEntity.setId(myObject.optString("id"));
								myListEntity.setTitle(myObject.optString("title"));
								myListEntity.setUrl(myObject.optString("url"));
								mList.add(myListEntity);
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
				}
				return true;
			}
		}, links);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my, null);

		findView(rootView);
		
		showUserData();
		
		return rootView;
	}
	
	private void findView(View aView) {
		
		mSexIV = (ImageView) aView.findViewById(R.id.my_sex_imageview);
		mUserLayout = (RelativeLayout) aView.findViewById(R.id.my_data_layout);
		mSignLayout = (RelativeLayout) aView.findViewById(R.id.name_sign_layout);
		mLoginTV = (TextView) aView.findViewById(R.id.no_login_textview);
		mNickTV = (TextView) aView.findViewById(R.id.my_name_textview);
		mSignTV = (TextView) aView.findViewById(R.id.my_sign_textview);
		mHeadIV = (ImageView) aView.findViewById(R.id.my_header_imageview);
		
		RelativeLayout myRoadbookLayout = (RelativeLayout) aView.findViewById(R.id.my_roadbook_layout);
		RelativeLayout myOrderLayout = (RelativeLayout) aView.findViewById(R.id.my_order_layout);
		RelativeLayout mySaveLayout = (RelativeLayout) aView.findViewById(R.id.my_save_layout);
		RelativeLayout myMsgLayout = (RelativeLayout) aView.findViewById(R.id.my_msg_layout);
		RelativeLayout mySystemLayout = (RelativeLayout) aView.findViewById(R.id.my_system_layout);
		
		myRoadbookLayout.setOnClickListener(this);
		mySaveLayout.setOnClickListener(this);
		myMsgLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		mySystemLayout.setOnClickListener(this);
		mUserLayout.setOnClickListener(this);
		
		mAdapter = new MyListAdapter(getActivity());
		mListView = (ListViewForScrollView) aView.findViewById(R.id.my_list);
		// The link list does not take focus when the view is set up.
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as the mList index, with no header offset.
				MyListEntity myListEntity = mList.get(position);
				MyListWebViewUI.startActivity(getActivity(), myListEntity.getUrl(), myListEntity.getTitle());
			}
		});
		mListView.setAdapter(mAdapter);
		// Called from findView, so the links are fetched again each time the view is created.
		getData();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.my_data_layout:
				// Each entry re-reads the stored rows, so an empty result at tap time sends the
				// user to login instead.
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if(current != null && current.size() > 0) {
					SetUserUI.startActivity(getActivity());
				} else {
					LoginUI.startActivity(getActivity());
				}
				break;
				
			case R.id.my_roadbook_layout:
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if(current != null && current.size() > 0) {
					MyRoadbookUI.startActivity(getActivity());
				} else {
					LoginUI.startActivity(getActivity());
				}
				break;
				
			case R.id.my_order_layout:
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if(current != null && current.size() > 0) {
					StringBuffer url = new StringBuffer();
					// The order page address carries the stored user's id and opens in BrowerUI
					// under the "wddd" title.
					url.append("m.travelapp.example/");
					url.append("app/myOrderList.jhtml");
					url.append("?userId=");
					url.append(current.get(0).getUserID());
					BrowerUI.startActivity(getActivity(), url.toString(), getString(R.string.wddd));
				} else {
					LoginUI.startActivity(GTYApplication.getInstance().getContext());
				}
				break;
				
			case R.id.my_save_layout:
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if(current != null && current.size() > 0) {
					MyCollectUI.startActivity(getActivity());
				} else {
					LoginUI.startActivity(GTYApplication.getInstance().getContext());
				}
				break;
				
			case R.id.my_msg_layout:
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if(current != null && current.size() > 0) {
					MyMessageUI.startActivity(getActivity());
				} else {
					LoginUI.startActivity(getActivity());
				}
				break;
				
			// System settings open without any login check.
			case R.id.my_system_layout:
				SetSystemUI.startActivity(getActivity());
				break;
		}
	}
	
	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		
		switch(msg.what) {
			// Both messages fall through to the same header refresh.
			case REGISTER_STATE:
			case FINISH_HEAD:
				showUserData();
				break;
				
			case MY_FRAGMENT_LOADING:
				getData();
				break;
				
		}
	}
	
	/**
	 * 显示用户数据
	 */
	private void showUserData() {
		
		current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		
		if(current != null && current.size() > 0) {
			
			if(mSignLayout.getVisibility() == View.GONE) {
				mSignLayout.setVisibility(View.VISIBLE);
			}
			
			if(mLoginTV.getVisibility() == View.VISIBLE) {
				mLoginTV.setVisibility(View.GONE);
			}
			
			if(mSexIV.getVisibility() == View.GONE) {
				mSexIV.setVisibility(View.VISIBLE);
			}
			
			CFXMasterMM master = current.get(0);
			
			// The stored sex string is parsed as an integer; 0 and 1 pick the two images, and any
			// other value leaves the previous background in place.
			int sex = Integer.valueOf(master.getUserSex());
			switch(sex) {
				case 0: {
					mSexIV.setBackgroundResource(R.drawable.nv);
					break;
				}
				case 1: {
					mSexIV.setBackgroundResource(R.drawable.nan);
					break;
				}
			}
			
			String nick = master.getUserNickName();
			String sign = master.getUserSign();
			
			// A nickname that is blank after trimming shows the wsz placeholder instead.
			if(TextUtils.isEmpty(nick.trim())) {
				mNickTV.setText(R.string.wsz);
			} else {
				mNickTV.setText(nick);
			}
			mSignTV.setText(sign);
			
			String headUrl = master.getUserHeadPic().trim();

			// The last path segment becomes the cache file name; for example,
			// "/upload/head/u1.png" gives "u1.png", and an empty path gives an empty name.
			String[] temps = headUrl.split("/");
			
			int length = temps.length;
			
			String filename = temps[length - 1];
			
			BitmapUtils.displyBitMap(mHeadIV, "http://img.travelapp.example" + headUrl, 
					filename, filename, true);
		} else {
			
			// Logged-out state hides the signature and sex, shows the login text, clears both
			// labels and falls back to the default avatar.
			if(mSignLayout.getVisibility() == View.VISIBLE) {
				mSignLayout.setVisibility(View.GONE);
			}
			
			if(mSexIV.getVisibility() == View.VISIBLE) {
				mSexIV.setVisibility(View.GONE);
			}
			
			if(mLoginTV.getVisibility() == View.GONE) {
				mLoginTV.setVisibility(View.VISIBLE);
			}
			mNickTV.setText("");
			mSignTV.setText("");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_header);
			mHeadIV.setImageBitmap(bmp);
		}
	}
}

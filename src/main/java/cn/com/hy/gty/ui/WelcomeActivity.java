/*
 * Splash screen that shows an advertising image fetched from a server and, after five seconds,
 * moves on to the main screen or the guide. onCreate starts the ad request and then schedules the
 * handoff through mHandler, so the timer runs whether or not the ad arrives. The isFirstIn
 * preference picks the next screen and is treated as true when absent; nothing here writes it.
 * Both targets call finish, so pressing back does not return to the splash.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.AdEntitiy;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends GTYBaseUI {

	/**
	 * 5 * 1000 = 5000 ms between onCreate and the handoff.
	 */
	private static final long TIME_LAPSE = 5 * 1000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final String SHAREPREFERENCES_NAME = "pref";
	boolean isFirstIn = false;
	private TextView mVersionTV = null;
	private ImageView mWelcomeIV = null;
	private ArrayList<AdEntitiy> mWelcomeList = new ArrayList<AdEntitiy>();

	/**
	 * Receives the delayed message scheduled in initData, and its what value selects goHome or
	 * goGuide.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getWelcomeAD();
		initData();
	}
	
	private void initData(){
		SharedPreferences preferences = getSharedPreferences(SHAREPREFERENCES_NAME,Context.MODE_PRIVATE);
		// A missing key counts as a first launch, so a fresh install goes to the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if(!isFirstIn){
			mHandler.sendEmptyMessageDelayed(GO_HOME, TIME_LAPSE);
		}else{
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME_LAPSE);
		}
	}
	
	private void goHome(){
		Intent intent = new Intent(WelcomeActivity.this,MainUI.class);
		startActivity(intent);
		finish();
	}
	
	private void goGuide(){
		Intent intent = new Intent(WelcomeActivity.this,GuideViewUI.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void initView() {
		mWelcomeIV = (ImageView) findViewById(R.id.welcome_ad_logo);
		mVersionTV = (TextView) findViewById(R.id.welcome_tv);
		mVersionTV.setText(R.string.app_name);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	private void getWelcomeAD(){
		HTTPResponser<String> welcome = new HTTPResponser<String>(0)
		{

			@Override
			public String excute()
			{
				StringBuffer url = new StringBuffer();
				url.append("http://api.roadtrip.example");
				url.append("/advertimage/getAdvertImagelist/");
				url.append("?");
				url.append("imgSign=");
				url.append(1);
				url.append("&platformSign=");
				url.append(1);
				return HttpUtils.get(url.toString());
			}

		};

		postHttp(new ResponserChain.responserChainListener(){

			@Override
			public boolean onExcuteChainCallBack(int aCode,
					Responser<?> aResponser, JSONObject aData) {
				if(aCode == 0 && aData != null)
				{
					int code = aData.optInt("code");
					if(code == 0){
						// Every item under data.imagelist is parsed, but only the first one is
						// displayed.
						JSONArray imageArray = aData.optJSONObject("data").optJSONArray("imagelist");
						for(int i = 0;i<imageArray.length();i++){
							JSONObject imageObject = imageArray.optJSONObject(i);
							AdEntitiy adEntitiy = new AdEntitiy();
							adEntitiy.setImgPath(imageObject.optString("img_path"));
							adEntitiy.setSkipPath(imageObject.optString("skip_path"));
							adEntitiy.setSkipType(imageObject.optString("skip_type"));
							mWelcomeList.add(adEntitiy);
						}
						postUI(new Runnable(){
							@Override
							public void run() {
								// The size check skips display when the response held no images.
								if(mWelcomeList.size() != 0){
									AdEntitiy firstAd = mWelcomeList.get(0);
									String filePath = firstAd.getImgPath();
									// The last path segment becomes the file name. For example,
									// "/a/b.jpg" splits into "", "a" and "b.jpg", giving "b.jpg",
									// which is passed as both name arguments. The image URL is the
									// image host followed by the path as received.
									String temps[] = filePath.trim().split("/");
									int length = temps.length;
									String filename = temps[length-1];
									BitmapUtils.displyBitMap(mWelcomeIV, "http://img.roadtrip.example" + filePath, filename, filename, false);
								}
							}
						});
					}
				}
				return true;
			}
		},welcome);
	
	}
}

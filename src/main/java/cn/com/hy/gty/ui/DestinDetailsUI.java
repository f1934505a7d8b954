/*
 * Shows one destination from a DestinStateEntity passed in the Intent: header title, city text,
 * image, current weather, and five buttons that open list screens for it. initView reads the
 * entity once into mStateEntity, and onClick passes it to every screen it opens.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.WeatherManager;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.model.WeatherEntity;

import com.bumptech.glide.Glide;

/**
 * 目的地详情：地州名称、图片、当前天气，以及该地州的景区、美食、酒店、攻略、游记入口
 */
public class DestinDetailsUI extends GTYBaseUI implements View.OnClickListener {

	private DestinStateEntity mStateEntity;

	public static void startActivity(Context aContext, DestinStateEntity aStateEntity, String aCity) {
		Intent intent = new Intent(aContext, DestinDetailsUI.class);
		// The entity goes in as a Serializable extra under "name" and is read back with
		// getSerializableExtra, so DestinStateEntity must stay Serializable.
		intent.putExtra("name", aStateEntity);
		intent.putExtra("city", aCity);
		aContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gy_details);
	}

	@Override
	public void initView() {
		mStateEntity = (DestinStateEntity) getIntent().getSerializableExtra("name");
		QianDWHeader header = getHeader();
		if (header != null) {
			header.leftImageBtn.setVisibility(View.VISIBLE);
			// The header title comes from getTitlte, while the city text comes from the separate
			// "city" extra.
			header.titleText.setText(mStateEntity.getTitlte());
			header.rightLayout.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.city)).setText(getIntent().getStringExtra("city"));
		// The entity's img value is appended directly to a fixed host prefix, with no separator
		// added.
		Glide.with(this).load("http://img.travel.example" + mStateEntity.getImg()).into((ImageView) findViewById(R.id.gyIv));
		// 启动时定位得到的实况天气
		WeatherEntity weather = WeatherManager.getInstance().getWeatherEntity();
		// If no weather is available yet, the two weather views keep whatever text the layout
		// gives them.
		if (weather != null) {
			((TextView) findViewById(R.id.wdTV)).setText(weather.getTemperature());
			((TextView) findViewById(R.id.weatherTV)).setText(weather.getWeather());
		}
		findViewById(R.id.jingquBtn).setOnClickListener(this);
		findViewById(R.id.meisBtn).setOnClickListener(this);
		findViewById(R.id.jiudBtn).setOnClickListener(this);
		findViewById(R.id.glBtn).setOnClickListener(this);
		findViewById(R.id.youjiBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ScenicUI gets code "1", "2" or "3" from these three buttons, StrategyUI gets "2" and
		// LineRoadUI gets "0"; each also receives the same entity.
		case R.id.jingquBtn:
			ScenicUI.startActivity(this, mStateEntity, "1");
			break;
		case R.id.meisBtn:
			ScenicUI.startActivity(this, mStateEntity, "2");
			break;
		case R.id.jiudBtn:
			ScenicUI.startActivity(this, mStateEntity, "3");
			break;
		case R.id.glBtn:
			StrategyUI.startActivity(this, "2", mStateEntity);
			break;
		case R.id.youjiBtn:
			LineRoadUI.startActivity(this, mStateEntity, "0");
			break;
		}
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
}

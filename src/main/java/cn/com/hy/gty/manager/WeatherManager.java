/*
 * Process-wide holder for one WeatherEntity shared between screens. Each setWeatherEntity call
 * replaces the stored reference rather than merging fields.
 */
package cn.com.hy.gty.manager;

import cn.com.hy.gty.model.WeatherEntity;

/**
 * 保存当前城市的实况天气
 */
public class WeatherManager {

	private static final WeatherManager instance = new WeatherManager();

	private WeatherEntity mWeatherEntity;

	public static WeatherManager getInstance() {
		return instance;
	}

	public void setWeatherEntity(WeatherEntity aWeatherEntity) {
		mWeatherEntity = aWeatherEntity;
	}

	/** 还没有天气结果时为null */
	public WeatherEntity getWeatherEntity() {
		return mWeatherEntity;
	}
}

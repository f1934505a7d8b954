/*
 * Holds the process-wide application object and starts the location and weather services when the
 * process starts. The constructor stores the instance in a static field, and onCreate stores the
 * application context, initialises JPush, attaches a Baidu location listener and asks AMap for
 * weather updates with this object as the listener. Each live weather result becomes a
 * WeatherEntity in WeatherManager. The first non-null location fix becomes a LocationEntity in
 * LocalManager and LocationUtil, and then APP_LOCAL_SUCCESS is sent through HandlerManager.
 */
package cn.com.hy.gty;

import android.app.Application;
import android.content.Context;

import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.manager.LocalManager;
import cn.com.hy.gty.manager.WeatherManager;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.model.WeatherEntity;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.tools.MsgKey;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class GTYApplication extends Application implements                      //继承Application.得到上下文,方便调用资源文件
         AMapLocalWeatherListener,MsgKey {
	private LocationManagerProxy mLocationManagerProxy;                         //天气相关变量
	public  LocationClient       mLocationClient;                               //定位相关变量
	public  MyLocationListener   mMyLocationListener;                           //定位监听
	/**
	 * Starts true and is cleared once the first non-null fix has been handled, and nothing here
	 * sets it back. Every later fix is therefore dropped for the life of the process.
	 */
	private boolean				 isFirstLoc = true;
	
	private static GTYApplication sMe;                                          //GTYApplication 自身
	private static Context mContext;                                            //应用上下文 
	
	/**
	 * sMe is set in the constructor, so getInstance works as soon as the framework builds the
	 * application. getContext still returns null until onCreate has stored mContext.
	 */
	public GTYApplication() {
		super();
		sMe = this;
	}
	public static GTYApplication getInstance(){                                 //作为单例存在，方便调用
		return sMe;
	}
	
	@Override
	public void onCreate() {                                                      //初始化时的准备      
		super.onCreate();
		mContext = getApplicationContext();                                       //获取上下文
		JPushInterface.setDebugMode(true); 	                                      // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		                                      // 初始化 JPush
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener= new MyLocationListener();
        // Fixes are delivered to MyLocationListener, which is an inner class so it can read and
        // clear isFirstLoc.
        mLocationClient.registerLocationListener(mMyLocationListener);            //定位初始化
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Results are delivered to onWeatherLiveSearched and onWeatherForecaseSearched on this
		// object.
		mLocationManagerProxy.requestWeatherUpdates(1, this);
	}
	
	public Context getContext(){                                                  //获取上下文
		return mContext;
	}
	
	/**
	 * Forecast results are ignored; only live weather is stored.
	 */
	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast arg0) {
		
	}
	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive) {
		// 接收实况天气回调信息
		    if (aMapLocalWeatherLive != null&&aMapLocalWeatherLive.getAMapException().getErrorCode() == 0) {
             	WeatherEntity mWeatherEntity = new WeatherEntity();
        	    mWeatherEntity.setTemperature(aMapLocalWeatherLive.getTemperature());     //当前温度
         	    mWeatherEntity.setTime(aMapLocalWeatherLive.getReportTime());             //当前时间
         	    mWeatherEntity.setWeather(aMapLocalWeatherLive.getWeather());
         	    WeatherManager.getInstance().setWeatherEntity(mWeatherEntity);
		    }else{
			    // On failure an empty WeatherEntity replaces any earlier one, so readers of
			    // WeatherManager never see an older successful reading after a failed one.
			    WeatherEntity mWeatherEntity = new WeatherEntity();
			    WeatherManager.getInstance().setWeatherEntity(mWeatherEntity);
		    }
	}
    public class MyLocationListener implements BDLocationListener {             //获取当前城市 定位
        @Override
        public void onReceiveLocation(BDLocation location) {
        	if (location != null&&isFirstLoc) {
            LocationEntity aLocationEntity= new LocationEntity();
        	aLocationEntity.setLatitude(location.getLatitude());
        	aLocationEntity.setLongitude(location.getLongitude());
        	aLocationEntity.setCity(location.getCity());
        	aLocationEntity.setProvince(location.getProvince());
        	LocalManager.getInstance().setLocationEntity(aLocationEntity);
        	LocationUtil.getInstance().setLocationEntity(aLocationEntity);
        	// The entity is stored in both places before the message goes out, so a handler that
        	// reacts to APP_LOCAL_SUCCESS can already read it.
        	HandlerManager.getInstance().sendEmptyMessage(APP_LOCAL_SUCCESS,APP_LOCAL_SUCCESS);
        	isFirstLoc = false;
        	}
    	}
	}
}

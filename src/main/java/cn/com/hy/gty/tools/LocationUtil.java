/*
 * Wraps a Baidu LocationClient in a singleton that asks for GPS, addresses and gcj02 coordinates
 * every 60 seconds. startLocation arms a 30-second Timer before starting the client, and any
 * received callback cancels it. Each outcome is posted to HandlerManager as GTY_LOCAL_ADDRESS,
 * with arg1 set to 0 for a fix, 1 for a null location and -1 for a timeout. The latest coordinates
 * live in one shared LocationEntity. Province and city are filled only on the first fix after
 * creation or after stopLocation.
 */
package cn.com.hy.gty.tools;

import android.content.Context;
import android.location.LocationManager;
import android.os.Message;
import android.util.Log;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.model.LocationEntity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取GPS状态的工具类
 */
public class LocationUtil implements DefaultData, MsgKey {
	private static LocationUtil  locationUtil;
	private LocationClient mLocClient;
	private Timer mTimer;
	private MytimerTask mTimerTask;
	private boolean mControl = false;
	private boolean isFirstLoc = true;
	private LocationEntity mLocationEntity = null;

	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Created on the first call and never cleared, so stopLocation keeps the cached
	 * LocationEntity.
	 */
	public static LocationUtil getInstance() {
		if (locationUtil == null) {
			synchronized (LocationUtil.class) {
				if (locationUtil == null) {
					locationUtil = new LocationUtil();
				}
			}
		}
		return locationUtil;
	}

	/**
	 * Ignores aContext and uses the application context; only the GPS provider counts, so network
	 * location alone still gives false.
	 */
	public static boolean isProviderEnabled(Context aContext) {
		LocationManager locationManager = (LocationManager) GTYApplication.getInstance()
				.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = false;
		if (locationManager != null) {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return true;
			}
		}
		return enabled;
	}

	private void startTime() {
		cancelTime();
		mTimer = new Timer();
		mTimerTask = new MytimerTask();
		// Fires once, 30 seconds after the latest startLocation, unless a callback cancels it
		// first.
		mTimer.schedule(mTimerTask, 30 * 1000);
	}

	private void cancelTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	public void startLocation(Context aContext) {
		if (mLocClient == null) {
			mLocClient = new LocationClient(aContext);
		}
		// Read before options change, so a client that is already running is stopped and restarted
		// to apply them.
		boolean isStart = mLocClient.isStarted();
		startTime();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("gcj02"); // 设置坐标类型
		// Periodic updates each cancel the timer again and repost arg1 0.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		if (!isStart) {
			mLocClient.start();
		} else {
			mLocClient.stop();
			mLocClient.start();
		}
	}

	/**
	 * Resets isFirstLoc so that the next session refreshes province and city, and cancels the
	 * timeout.
	 */
	public void stopLocation() {
		cancelTime();
		if (mLocClient != null) {
			isFirstLoc = true;
			mLocClient.stop();
			mLocClient = null;
		}
	}

	public LocationEntity getLocationEntity() {
		return mLocationEntity;
	}

	public void setLocationEntity(LocationEntity mLocationEntity) {
		this.mLocationEntity = mLocationEntity;
	}

	private void notifyLocate(int result) {
		Message msg = new Message();
		msg.what = GTY_LOCAL_ADDRESS;
		// Any other value sends nothing.
		switch (result) {
		case 0:
			msg.arg1 = 0;
			HandlerManager.getInstance()
					.sendMessage(GTY_LOCAL_ADDRESS, msg);
			break;
		case 1:
			msg.arg1 = 1;
			HandlerManager.getInstance()
					.sendMessage(GTY_LOCAL_ADDRESS, msg);
			break;
		case -1:
			msg.arg1 = -1;
			HandlerManager.getInstance()
					.sendMessage(GTY_LOCAL_ADDRESS, msg);
			break;
		}
	}

	/**
	 * 百度地图坐标监听器
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				cancelTime();
				notifyLocate(1);
				return;
			} else {
				cancelTime();
				// Created once and then updated in place, so holders of getLocationEntity's result
				// see later coordinates.
				if (mLocationEntity == null) {
					mLocationEntity = new LocationEntity();
				}
				mLocationEntity.setLatitude(location.getLatitude());
				mLocationEntity.setLongitude(location.getLongitude());
				if (isFirstLoc) {
					isFirstLoc = false;
					mLocationEntity.setProvince(location.getProvince());
					mLocationEntity.setCity(location.getCity());
				}
				Log.e("jinke", mLocationEntity.getLatitude() + "/" + mLocationEntity.getLongitude());
				setLocationEntity(mLocationEntity);
				notifyLocate(0);
			}
		}
	}

	class MytimerTask extends TimerTask {

		@Override
		public void run() {
			notifyLocate(-1);
			if (mControl) {
				mControl = false;
			}
		}
	}

}

/*
 * Process-wide holder for one LocationEntity. Each setLocationEntity call replaces the stored
 * reference, and getLocationEntity returns null until the first call.
 */
package cn.com.hy.gty.manager;

import cn.com.hy.gty.model.LocationEntity;

/**
 * 保存应用启动后的第一次定位结果
 */
public class LocalManager {

	private static final LocalManager instance = new LocalManager();

	private LocationEntity mLocationEntity;

	public static LocalManager getInstance() {
		return instance;
	}

	public void setLocationEntity(LocationEntity aLocationEntity) {
		mLocationEntity = aLocationEntity;
	}

	public LocationEntity getLocationEntity() {
		return mLocationEntity;
	}
}

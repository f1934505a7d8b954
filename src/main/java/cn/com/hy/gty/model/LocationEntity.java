/*
 * Base location record holding coordinates, province, city and address. The shop and discovery
 * entities extend it and inherit its Serializable contract.
 */
package cn.com.hy.gty.model;

import java.io.Serializable;

/**
 * 位置：经纬度、省市、地址（也是各类地点实体的父类）
 */
public class LocationEntity implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unset coordinates read as 0.0, 0.0, which is a real point, so an unset location cannot be
	 * told apart from a set one by value alone.
	 */
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

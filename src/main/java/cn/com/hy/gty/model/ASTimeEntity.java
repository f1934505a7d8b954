/*
 * Data for one live roadside shop. Coordinates and address come from LocationEntity, and the shop
 * fields are plain accessors.
 */
package cn.com.hy.gty.model;

import com.amap.api.maps.model.Marker;

/**
 * 实时商家（导航沿途）
 */
public class ASTimeEntity extends LocationEntity {

	private String id;
	private String shopName;
	private String shopBrief;
	/**
	 * distance is a whole number here, unlike the text distance in FoundEntity.
	 */
	private int distance;
	private int praise;
	private boolean ispraise;
	private String listImg;
	/**
	 * Holds the AMap Marker paired with this shop. The entity only stores the reference and never
	 * adds or removes the marker itself.
	 */
	private Marker marker;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopBrief(String shopBrief) {
		this.shopBrief = shopBrief;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}

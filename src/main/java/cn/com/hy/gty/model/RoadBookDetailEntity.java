/*
 * Adds a shop name and shop contacts to LocationEntity for a road book detail point; both are set
 * through setters.
 */
package cn.com.hy.gty.model;

/**
 * 路书详情点
 */
public class RoadBookDetailEntity extends LocationEntity {

	private String shopContacts;
	private String shopName;

	public void setShopContacts(String shopContacts) {
		this.shopContacts = shopContacts;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}

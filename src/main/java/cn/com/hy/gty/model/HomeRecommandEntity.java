/*
 * A recommended shop on the home page. The class has only getters, so every field stays null
 * unless filled from outside.
 */
package cn.com.hy.gty.model;

/**
 * 首页推荐
 */
public class HomeRecommandEntity {

	private String id;
	private String shopName;
	private String shopBrief;
	private String listImg;

	public String getId() {
		return id;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopBrief() {
		return shopBrief;
	}

	public String getListImg() {
		return listImg;
	}
}

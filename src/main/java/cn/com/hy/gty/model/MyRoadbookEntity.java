/*
 * Summary of one of the user's road books. It holds text fields, a status code and counts for trip
 * days, addresses, collections and praise.
 */
package cn.com.hy.gty.model;

/**
 * 我的路书（Gson按字段名解析）
 */
public class MyRoadbookEntity {

	/**
	 * Only id has a setter; every other field is read-only here. With parsing by field name, a
	 * renamed field is left at its default (null or 0) without any error.
	 */
	private String id;
	private String title;
	private String road_name;
	private String summary;
	private int tripdaysCount;
	private int addrCount;
	private int status;
	private String img;
	private String keywords;
	private int collectnum;
	private int praiseCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getRoad_name() {
		return road_name;
	}

	public String getSummary() {
		return summary;
	}

	public int getTripdaysCount() {
		return tripdaysCount;
	}

	public int getAddrCount() {
		return addrCount;
	}

	public int getStatus() {
		return status;
	}

	public String getImg() {
		return img;
	}

	public String getKeywords() {
		return keywords;
	}

	public int getCollectnum() {
		return collectnum;
	}

	public int getPraiseCount() {
		return praiseCount;
	}
}

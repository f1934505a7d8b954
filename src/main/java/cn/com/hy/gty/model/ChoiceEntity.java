/*
 * Extends ScenicEntity with trip-planning fields. It stores string ids for area, industry, seller,
 * trip and goods type, plus an add flag, a position and a day count that callers set and read.
 */
package cn.com.hy.gty.model;

/**
 * 可选景点/商家
 */
public class ChoiceEntity extends ScenicEntity {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private String industry_id;
	private String seller_id;
	private String trip_id;
	private String state;
	/**
	 * add defaults to false and position to 0, so a new instance reads as not added, at position
	 * 0, until these are set.
	 */
	private boolean add;
	private int position;
	/**
	 * The accessors are named getrBID and setrBID, keeping the lower-case r of the field name.
	 */
	private String rBID;
	private String goods_type_id;
	private int tripDays;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getrBID() {
		return rBID;
	}

	public void setrBID(String rBID) {
		this.rBID = rBID;
	}

	public void setGoods_type_id(String goods_type_id) {
		this.goods_type_id = goods_type_id;
	}

	public void setTripDays(int tripDays) {
		this.tripDays = tripDays;
	}
}

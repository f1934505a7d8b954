/*
 * Holds one itinerary point of a road book. It adds its own fields to LocationEntity: an id, name,
 * brief and image, ids linking it to a road book and a trip, two type codes, a sort position and a
 * source id. The class only gives access to these fields.
 */
package cn.com.hy.gty.model;

/**
 * 路书行程点
 */
public class RbdetailEntity extends LocationEntity {

	private String id;
	private String name;
	private String brief;
	private String img;
	/**
	 * roadbook_id and trip_id keep their underscores in the accessor names, as in setRoadbook_id
	 * and getTrip_id.
	 */
	private String roadbook_id;
	private String trip_id;
	/**
	 * type and tripType are separate int codes, each 0 until set; this class defines no meaning
	 * for their values.
	 */
	private int type;
	private int tripType;
	/**
	 * sort is a plain int that defaults to 0; any ordering by it is done by callers.
	 */
	private int sort;
	private String srcid;
	private String bId;
	private int tripDays;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setRoadbook_id(String roadbook_id) {
		this.roadbook_id = roadbook_id;
	}

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTripType() {
		return tripType;
	}

	public void setTripType(int tripType) {
		this.tripType = tripType;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getSrcid() {
		return srcid;
	}

	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public int getTripDays() {
		return tripDays;
	}
}

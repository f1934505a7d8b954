/*
 * One day of a road book: id, day number, owning road book id, sort position, creator id, image
 * and title. The int fields are 0 until set. Only id, tripdays and title can be read back through
 * getters.
 */
package cn.com.hy.gty.model;

/**
 * 路书的一天
 */
public class TripEntity {

	private String id;
	private int tripdays;
	private String roadbook_id;
	private int sort;
	private String create_user_id;
	private String img;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTripdays() {
		return tripdays;
	}

	public void setTripdays(int tripdays) {
		this.tripdays = tripdays;
	}

	public void setRoadbook_id(String roadbook_id) {
		this.roadbook_id = roadbook_id;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

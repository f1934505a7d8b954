/*
 * One place in a destination's where-to-play list, holding an id, coordinates, image, path,
 * content, name and a type number as plain fields.
 */
package cn.com.hy.gty.model;

/**
 * 目的地去哪玩
 */
public class DestinPlayEntity {

	/**
	 * Stands alone rather than extending LocationEntity, so its latitude and longitude are its own
	 * fields and it is not Serializable.
	 */
	private String id;
	private double latitude;
	private double longitude;
	private String img;
	private String path;
	private String sContent;
	private String sName;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getsContent() {
		return sContent;
	}

	public void setsContent(String sContent) {
		this.sContent = sContent;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public int getType() {
		return type;
	}
}

/*
 * A shop in the discovery list. It extends LocationEntity for coordinates and address and adds
 * display fields; FoundFoodEntity builds on it.
 */
package cn.com.hy.gty.model;

/**
 * 发现商家
 */
public class FoundEntity extends LocationEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private String path;
	/**
	 * distance and sale_price are kept as strings, not numbers.
	 */
	private String distance;
	private String sale_price;
	/**
	 * type is an int and stays 0 until setType is called.
	 */
	private int type;
	private String content;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}
}

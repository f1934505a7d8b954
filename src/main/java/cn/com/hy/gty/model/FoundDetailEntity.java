/*
 * One goods item on a discovery detail page, with id, title, image, sale and content kept as
 * strings.
 */
package cn.com.hy.gty.model;

/**
 * 发现详情商品
 */
public class FoundDetailEntity {

	private String id;
	private String title;
	private String image;
	/**
	 * sale is kept as text, not as a number.
	 */
	private String sale;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Scenic-spot record that adds id, image, title and content strings to LocationEntity;
 * SpecialEntity builds on it.
 */
package cn.com.hy.gty.model;

/**
 * 景点
 */
public class ScenicEntity extends LocationEntity {

	/**
	 * Fixes the Java serialization version id, so editing the fields does not change it by itself.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

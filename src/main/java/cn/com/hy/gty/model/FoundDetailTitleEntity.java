/*
 * Header data for a discovery detail page's shop: id, title, content and title image. Coordinates
 * and address are inherited from LocationEntity, which also makes the class Serializable.
 */
package cn.com.hy.gty.model;

/**
 * 发现详情商家
 */
public class FoundDetailTitleEntity extends LocationEntity {

	private String id;
	private String title;
	private String content;
	private String titleImge;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitleImge() {
		return titleImge;
	}

	public void setTitleImge(String titleImge) {
		this.titleImge = titleImge;
	}
}

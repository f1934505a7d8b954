/*
 * One link entry on the My page, with id, title and url. id can be set but is not read back here.
 */
package cn.com.hy.gty.model;

/**
 * 我的页面链接
 */
public class MyListEntity {

	private String id;
	private String title;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

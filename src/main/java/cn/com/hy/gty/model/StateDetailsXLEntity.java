/*
 * Read-only record of a recommended destination line: id, title, content and image strings, plus
 * two int counters named shareText and upText. It declares no setters or constructor.
 */
package cn.com.hy.gty.model;

/**
 * 目的地线路推荐
 */
public class StateDetailsXLEntity {

	private String id;
	private String titleText;
	private String contentText;
	private int shareText;
	private int upText;
	private String img;

	public String getId() {
		return id;
	}

	public String getTitleText() {
		return titleText;
	}

	public String getContentText() {
		return contentText;
	}

	public int getShareText() {
		return shareText;
	}

	public int getUpText() {
		return upText;
	}

	public String getImg() {
		return img;
	}
}

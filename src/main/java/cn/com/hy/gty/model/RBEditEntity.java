/*
 * Mutable holder for a road book being edited. It keeps an id, name, summary, image and keywords
 * as strings, plus two int counters, with plain accessors and no validation.
 */
package cn.com.hy.gty.model;

/**
 * 编辑中的路书
 */
public class RBEditEntity {

	private String id;
	private String roadName;
	private String summary;
	private String img;
	private String keywords;
	/**
	 * praiseCount and collectCount are 0 until their setters are called.
	 */
	private int praiseCount;
	private int collectCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
}

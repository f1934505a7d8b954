/*
 * Serializable tag holding an id and a name, so it can be carried in an Intent extra or Bundle;
 * only the name has a getter.
 */
package cn.com.hy.gty.model;

import java.io.Serializable;

/**
 * 标签
 */
public class TagEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagId;
	private String tagName;

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}

/*
 * Serializable holder for one advertisement: an image path, a jump type and a jump target, all
 * strings read and written through plain accessors with no validation, so unset values stay null.
 */
package cn.com.hy.gty.model;

import java.io.Serializable;

/**
 * 广告实体
 * 
 */
public class AdEntitiy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgPath;
	private String skipType;
	private String skipPath;
	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getSkipPath() {
		return skipPath;
	}

	public void setSkipPath(String skipPath) {
		this.skipPath = skipPath;
	}

}

/*
 * Adds img and a float star rating, startNum, to FoundEntity. img is a separate field from the
 * inherited image.
 */
package cn.com.hy.gty.model;

/**
 * 发现美食（与发现商家同样的字段，另有图片与星级）
 */
public class FoundFoodEntity extends FoundEntity {

	private static final long serialVersionUID = 1L;

	private String img;
	private float startNum;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public float getStartNum() {
		return startNum;
	}

	public void setStartNum(float startNum) {
		this.startNum = startNum;
	}
}

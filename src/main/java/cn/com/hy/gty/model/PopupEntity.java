/*
 * One option in a popup list, with an id, a display name, a count and a type. type can be set but
 * has no getter here.
 */
package cn.com.hy.gty.model;

/**
 * 弹出框选项
 */
public class PopupEntity {

	private String id;
	private String name;
	private int number;
	private int type;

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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setType(int type) {
		this.type = type;
	}
}

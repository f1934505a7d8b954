/*
 * Search keyword made of an id and a name; only the name can be read back.
 */
package cn.com.hy.gty.model;

/**
 * 搜索关键字
 */
public class SearchEntity {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

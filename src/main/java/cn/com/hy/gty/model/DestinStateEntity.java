/*
 * A ScenicEntity with one extra field, titlte, used as the destination name; the accessors keep
 * that spelling.
 */
package cn.com.hy.gty.model;

/**
 * 目的地（名称用titlte）
 */
public class DestinStateEntity extends ScenicEntity {

	private static final long serialVersionUID = 1L;

	private String titlte;

	public String getTitlte() {
		return titlte;
	}

	public void setTitlte(String titlte) {
		this.titlte = titlte;
	}
}

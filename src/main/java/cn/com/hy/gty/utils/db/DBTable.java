/*
 * Base type for row classes mapped by DBUtils; select builds each row through the String
 * constructor, passing a JSON object of the row's column values.
 */
package cn.com.hy.gty.utils.db;

import cn.com.hy.gty.GTYObject;

import java.io.Serializable;

public abstract class DBTable extends GTYObject implements Serializable{

	private static final long serialVersionUID = 1L;

	public DBTable(){
		super();
	}
	public DBTable(String Json){
		super(Json);
	}
}

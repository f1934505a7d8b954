/*
 * A stored push message row in the my_message table, keyed by message_id, with the message text
 * and time as strings. Only getters are offered, so rows are filled through the String
 * constructor.
 */
package cn.com.hy.gty.model;

import cn.com.hy.gty.utils.db.DBTable;
import cn.com.hy.gty.utils.db.Paramter;
import cn.com.hy.gty.utils.db.Table;

/**
 * 我的消息（推送消息存于本地）
 * 字段须为public String且不带初始值：GTYObject(String)在父类构造中按column_name反射赋值。
 */
@Table(table_name = "my_message")
public class MyMessageEntity extends DBTable {

	private static final long serialVersionUID = 1L;

	@Paramter(column_name = "message_id", is_primary_key = true)
	public String id;
	@Paramter(column_name = "message")
	public String message;
	/**
	 * time is a plain string column, so any ordering by it is textual.
	 */
	@Paramter(column_name = "time")
	public String time;

	public MyMessageEntity() {
		super();
	}

	public MyMessageEntity(String json) {
		super(json);
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}
}

/*
 * Lists the column types that DBUtils writes into create statements and that select uses to pick
 * the cursor getter.
 */
package cn.com.hy.gty.utils.db;

public class DBEnum {
	
	/**
	 * 数据库字段类型
	 */
	public enum DBColumnType{
		TEXT("text"),
		INTTEGER("integer"),
		LONG("long"),
		FLOAT("float");
		private String value = "";
		DBColumnType(String v){
			this.value = v;
		}
		public String getValue(){
			return this.value;
		}
	}
}

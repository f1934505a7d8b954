/*
 * Gives the table name that DBUtils reads from a row class at runtime; without it, every DBUtils
 * operation fails.
 */
package cn.com.hy.gty.utils.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	//标明表名称
	public String table_name()default "";
}

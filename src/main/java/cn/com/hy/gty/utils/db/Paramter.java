/*
 * Marks a field as a column with its name, its type (text by default) and its primary-key flag;
 * DBUtils reads it at runtime and skips fields whose name is empty.
 */
package cn.com.hy.gty.utils.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)//编译器运行时候要处理
@Target({ElementType.TYPE,ElementType.FIELD})//类型可以应用在类和字段上
public @interface Paramter {
	//标示table的字段
	public String column_name() default "";
	//标明数据库字段类型
	public DBEnum.DBColumnType column_type() default DBEnum.DBColumnType.TEXT;
	//是否是主键
	public boolean is_primary_key() default false;
}

/*
 * Maps DBTable subclasses to SQLite tables by reflection: @Table gives the table name, and each
 * @Paramter field with a non-empty name becomes a column. create issues a create-if-absent
 * statement, insert writes one object's fields, update and delete match rows on one column, and
 * select rebuilds rows as new instances. Each method first needs the static shared database, set
 * by initDatabase or taken lazily from GTYDB. The write methods answer with one of two JSON result
 * strings.
 */
package cn.com.hy.gty.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.com.hy.gty.db.GTYDB;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DBUtils {
	
	/**
	 * Outcome strings of the write methods: result -1 means failure and 0 means success.
	 */
	final static String FAILED = "{\"result\":\"-1\"}";
	final static String SUCESS = "{\"result\":\"0\"}";
	private static DBUtils instance;
	/**
	 * Shared by every caller; releaseDatabase only drops this reference, so the next hasDatabase
	 * call fetches GTYDB's writable database again.
	 */
	private static SQLiteDatabase database;
	public static void initDatabase(SQLiteDatabase db){
		DBUtils.database = db;
	}	
	public static void releaseDatabase(){
		DBUtils.database = null;
	}
	/**
	 * Lazy singleton; the second null check inside the lock stops two threads that both saw null
	 * from each building an instance.
	 */
	public static DBUtils getInstance(){
		if(instance == null){
			synchronized (DBUtils.class) {
				if(instance == null){
					instance = new DBUtils();
				}
			}
		}
		return instance;
	}
	/**
	 * Returns true when a database is available, falling back to GTYDB's
	 * writable one when none was set.
	 */
	private boolean hasDatabase(){
		if(DBUtils.database == null){
			DBUtils.database = GTYDB.getInstance().getDBWriteBase();
			if(DBUtils.database == null){
				return false;
			}
		}
		return true;
	}
	/**
	 * 方法描述：创建表
	 * @param clazz
	 * @return
	 */
	public String create(Class<? extends DBTable> clazz){
		// Returns FAILED when there is no database or no @Table, and also when the statement
		// throws.
		if(!hasDatabase())return FAILED;
		Table table = clazz.getAnnotation(Table.class);
		if(table == null)return FAILED;
		// Used only as a column-to-type map, so a repeated column name keeps the last type, and
		// columns come out in the map's order rather than in declaration order.
		ContentValues values =new ContentValues();
		String key = "";
		Field[] fields = clazz.getDeclaredFields();//通过反射去获取到字段
		for(Field field : fields){
			Paramter column = field.getAnnotation(Paramter.class);
			if(column != null && !TextUtils.isEmpty(column.column_name())){
				if(column.is_primary_key()){//主键字段拼接为联合主键
					// Two key fields a and b give the key list a,b and later the clause primary
					// key (a,b).
					key = TextUtils.isEmpty(key)?column.column_name():(key + "," + column.column_name());
				}
				values.put(column.column_name(), column.column_type().getValue());
			}
		}
		String primaryKey = "";
		if(!TextUtils.isEmpty(key)) primaryKey = "primary key ("+key+")";
		try {
			StringBuffer sql = new StringBuffer("create table if not exists ");
			sql.append(table.table_name()).append("(");//表名称
			Set<Map.Entry<String, Object>> set = values.valueSet();
			for(Map.Entry<String, Object> entry : set){
				sql.append(entry.getKey()).append(' ').append(entry.getValue()).append(',');
			}
			// Fields id (integer, key) and name in table t yield create table if not exists t(id
			// integer,name text,primary key (id)); with the column order possibly swapped. With no
			// annotated field, the deleted character is the opening parenthesis, the statement is
			// invalid, and the catch returns FAILED.
			if(TextUtils.isEmpty(primaryKey)) sql.deleteCharAt(sql.length() - 1);//没有主键时去掉最后的逗号
			sql.append(primaryKey);
	
			String createSql = sql.toString() + ");";
			database.execSQL(createSql);//执行数据库的建表操作
			return SUCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return FAILED;
		}
	}
	/**
	 * 方法描述：插入数据
	 * @param clazz
	 * @param object
	 * @return
	 */
	public String insert(Class<? extends DBTable> clazz, DBTable object){
		if(!hasDatabase())return FAILED;
		try {
			Table table = clazz.getAnnotation(Table.class);
			if(table == null) return FAILED;
			Field[] fields = clazz.getDeclaredFields();
			// A class with no declared fields skips the insert and ends in FAILED.
			if(fields.length > 0){
				ContentValues values =new ContentValues();
				for(Field field : fields){
					Paramter paramter = field.getAnnotation(Paramter.class);//反射获取到字段
					if(paramter != null && !TextUtils.isEmpty(paramter.column_name())){//不为空
						// Each value is read from object and cast to String, so every column is
						// bound as text; a value of any other type throws here and the method
						// returns FAILED.
						values.put(paramter.column_name(), (String) field.get(object));
					}
				}
				// insert returns the new row id, or -1 on error, so only a positive id counts as
				// success.
				long i = database.insert(table.table_name(), null, values);
				return i>0?SUCESS : FAILED;
			}
		} catch (Exception e) {
			Log.e("DBUtils", e.getMessage());
		}
		return FAILED;
	}
	/**
	 * 方法描述：修改表的数据
	 * @param clazz
	 * @param key
	 * @param newValue
	 * @param oldValue
	 * @return
	 */
	public String update(Class<? extends DBTable> clazz, String key, String newValue, String oldValue){
		// Sets column key to newValue in every row whose key column equals oldValue; key is
		// written into the where clause, while oldValue is bound as an argument. Changing no row,
		// for example when nothing matches, returns FAILED.
		if(!hasDatabase())return FAILED;
		Table table = clazz.getAnnotation(Table.class);
		if(table == null) return FAILED;
		ContentValues values = new ContentValues();
		values.put(key, newValue);
		String where = key + " = ?";
		// String.valueOf turns a null oldValue into the text null, so it matches that text rather
		// than SQL NULL.
		int i = database.update(table.table_name(), values, where, new String[]{String.valueOf(oldValue)});//返回的是一个行的个数
		return i>0?SUCESS : FAILED;
	}
	/**
	 * 方法描述：删除表的数据
	 * @param clazz
	 * @param key
	 * @param value
	 * @return
	 */
	public String delete(Class<? extends DBTable> clazz, String key, String value){
		if(!hasDatabase())return FAILED;
		Table table = clazz.getAnnotation(Table.class);
		if(table == null) return FAILED;
		String where = key + " = ?";
		// An empty key passes no where clause and deletes every row, ignoring value. Removing zero
		// rows, as on an empty table, reports FAILED.
		int i = database.delete(table.table_name(), TextUtils.isEmpty(key) ? null : where ,
				TextUtils.isEmpty(key) ? null : new String[]{String.valueOf(value)});
		return i > 0 ? SUCESS : FAILED;
	}
	/**
	 * 方法描述：查询表的数据
	 * @param key 字段名称
	 * @param value 字段值
	 * @param limit 
	 * @param clazz 类的对象
	 * @return  查询的数据封装为一个泛型对象
	 */
	public <T> List<T> select(String key, String value, String limit, Class<? extends DBTable> clazz){
		// Returns null when there is no database or no @Table, or when any row fails to convert,
		// and otherwise a list that may be empty.
		if(!hasDatabase())return null;
		Table table = clazz.getAnnotation(Table.class);
		if(table == null)return null;
		List<T> list = new ArrayList<T>();
		String where = key + " = ?";
		String[] whereArgs = new String[]{value};
		// Filtering needs both key and value; if either is empty, all rows are read up to limit,
		// which the query uses as its LIMIT clause and ignores when null.
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			where = null;
			whereArgs = null;
		}
		Cursor cursor = database.query(table.table_name(), null, where, whereArgs, null,null,null, limit);
		try {
			while(cursor.moveToNext()){
				JSONObject json = new JSONObject();
				Field[] fields = clazz.getDeclaredFields();
				for(Field field : fields){
					Object object ="";
					Paramter paramter = field.getAnnotation(Paramter.class);
					if(paramter != null && !TextUtils.isEmpty(paramter.column_name())){
						if(paramter.column_type() == DBEnum.DBColumnType.INTTEGER){
							object = cursor.getInt(cursor.getColumnIndex(paramter.column_name()));
						}else if(paramter.column_type() == DBEnum.DBColumnType.TEXT){
							object = cursor.getString(cursor.getColumnIndex(paramter.column_name()));
						}else if(paramter.column_type() == DBEnum.DBColumnType.LONG){
							object = cursor.getLong(cursor.getColumnIndex(paramter.column_name()));
						}else if(paramter.column_type() == DBEnum.DBColumnType.FLOAT){
							object = cursor.getFloat(cursor.getColumnIndex(paramter.column_name()));
						}
						if(!TextUtils.isEmpty(paramter.column_name())){
							// Every value is stored as a string: an integer 5 becomes "5", and a
							// NULL text cell becomes "null".
							json.put(paramter.column_name(), String.valueOf(object));
						}
					}
				}
				// getConstructor finds only a public constructor taking one String; without one,
				// the catch returns null.
				Constructor<?> constructor = clazz.getConstructor(String.class);
				list.add((T) constructor.newInstance(json.toString()));
			}
		} catch (Exception e) {
			// Rows already built are dropped, and the finally block still closes the cursor.
			return null;
		} finally {
			cursor.close();
		}
		return list;
	}
}

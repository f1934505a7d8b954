/*
 * SQLite helper for the app's gty.db, which holds the current-user and my-message tables. Their
 * schemas come from the annotated CFXMasterMM and MyMessageEntity classes through DBUtils.
 * getInstance returns a shared helper and rebuilds it when the application context changes. The
 * first getDBWriteBase call opens or creates the file, which triggers onCreate.
 */
package cn.com.hy.gty.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.utils.db.DBUtils;

/**
 * 应用数据库：当前用户表与我的消息表
 */
public class GTYDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "gty.db";
	private static final int DB_VERSION = 1;

	private static GTYDB instance;
	private final Context mContext;

	private GTYDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** 应用上下文变化（进程内重建应用）时换成新的库 */
	public static synchronized GTYDB getInstance() {
		Context context = GTYApplication.getInstance().getContext();
		// Compared by reference, so any different context object yields a new helper.
		if (instance == null || instance.mContext != context) {
			instance = new GTYDB(context);
		}
		return instance;
	}

	public SQLiteDatabase getDBWriteBase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表前先交给DBUtils，否则create会再次打开本库
		DBUtils.initDatabase(db);
		DBUtils.getInstance().create(CFXMasterMM.class);
		DBUtils.getInstance().create(MyMessageEntity.class);
	}

	/**
	 * Empty, so raising DB_VERSION changes no existing table. Tables are made only in onCreate,
	 * which runs once per fresh database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

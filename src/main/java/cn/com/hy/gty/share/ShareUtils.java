/*
 * Stores settings in private SharedPreferences files named after each ESHARE constant, so SYS maps
 * to a file named "SYS". The file is looked up through the application context on every call.
 */
package cn.com.hy.gty.share;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.hy.gty.GTYApplication;

/**
 * SharedPreferences存取。每个ESHARE一个文件；没有的INT为0，没有的STRING为""。
 */
public class ShareUtils {

    public enum ESHARE {
        SYS
    }

    public enum ETYPE {
        STRING, INT
    }

    private static final ShareUtils instance = new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    private SharedPreferences getShare(ESHARE s) {
        return GTYApplication.getInstance().getContext().getSharedPreferences(s.name(), Context.MODE_PRIVATE);
    }

    public Object get(ESHARE s, String key, ETYPE type) {
        if (type == ETYPE.INT) {
            // The value comes back boxed, so callers must cast. Reading a key as a different type
            // than it was stored makes SharedPreferences throw ClassCastException.
            return getShare(s).getInt(key, 0);
        }
        return getShare(s).getString(key, "");
    }

    /** Integer存为INT，其它存为字符串 */
    public void commit(ESHARE s, String key, Object value) {
        SharedPreferences.Editor editor = getShare(s).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything other than Integer is stored by toString: a Long 5 is saved as the string
            // "5".
            editor.putString(key, value == null ? "" : value.toString());
        }
        // commit() writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

    public void remove(ESHARE s, String key) {
        getShare(s).edit().remove(key).commit();
    }
}

/*
 * Marks a chain step that works on the local database; it only forwards index and key to
 * Responser.
 */
package cn.com.hy.gty.responce;

/**
 * 本地数据库步骤
 */
public abstract class DBResponser<T> extends Responser<T> {

    public DBResponser(int index, String key) {
        super(index, key);
    }
}

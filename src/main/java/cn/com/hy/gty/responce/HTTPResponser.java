/*
 * Marks a chain step that makes a network request; both constructors only forward to Responser,
 * and the key stays "" when none is given.
 */
package cn.com.hy.gty.responce;

/**
 * 网络请求步骤
 */
public abstract class HTTPResponser<T> extends Responser<T> {

    public HTTPResponser(int index) {
        super(index);
    }

    public HTTPResponser(int index, String key) {
        super(index, key);
    }
}

/*
 * Base step for ResponserChain. The chain calls doNext with the previous step's JSON and then
 * excute, and parses the returned string. Subclasses implement excute and may override doNext.
 */
package cn.com.hy.gty.responce;

import org.json.JSONObject;

/**
 * 请求链中的一步。excute在工作线程上执行，返回的字符串解析为JSON交给监听者和下一步。
 */
public abstract class Responser<T> {

    /** 监听者用来区分同一条链里的各步，如"login"、"db" */
    public String ResponserKey = "";
    /** 步骤之间传递的数据，由doNext填写，excute读取 */
    protected T t;
    /** 在链中的位置 */
    protected int index;

    /**
     * Without a key, ResponserKey keeps its default "".
     */
    public Responser(int index) {
        this.index = index;
    }

    public Responser(int index, String key) {
        this.index = index;
        this.ResponserKey = key;
    }

    /** 执行本步，返回JSON字符串，失败返回null */
    public abstract String excute();

    /** 上一步成功后、本步执行前调用，prev为上一步的结果 */
    public void doNext(JSONObject prev) {
    }
}

/*
 * Routes messages to Handlers registered under integer keys in a concurrent map, so registering,
 * removing and sending can happen on different threads. Each send looks the Handler up once and
 * posts to it. The message then runs on that Handler's own Looper thread.
 */
package cn.com.hy.gty.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按key分发消息，每个key一个Handler。没有Handler的key，消息直接丢弃。可在任意线程调用。
 */
public class HandlerManager {

    private static final HandlerManager instance = new HandlerManager();

    /**
     * ConcurrentHashMap rejects nulls, so addHandler with a null Handler throws
     * NullPointerException.
     */
    private final Map<Integer, Handler> mHandlers = new ConcurrentHashMap<Integer, Handler>();

    public static HandlerManager getInstance() {
        return instance;
    }

    /** 注册，替换该key原有的Handler */
    public void addHandler(int key, Handler h) {
        mHandlers.put(key, h);
    }

    public void deleteHandler(int key) {
        mHandlers.remove(key);
    }

    /** 只在该key仍是h时删除，不删之后别处为同一key注册的Handler */
    public void deleteHandler(int key, Handler h) {
        // Handler does not override equals, so only the exact same instance matches.
        mHandlers.remove(key, h);
    }

    public void sendEmptyMessage(int key, int what) {
        Handler h = mHandlers.get(key);
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    public void sendMessage(int key, Message msg) {
        Handler h = mHandlers.get(key);
        if (h != null) {
            // With no Handler for the key, msg is left unsent and stays with the caller.
            h.sendMessage(msg);
        }
    }

    public void sendEmptyMessageDelay(int key, int what, long delayMillis) {
        Handler h = mHandlers.get(key);
        if (h != null) {
            h.sendEmptyMessageDelayed(what, delayMillis);
        }
    }
}

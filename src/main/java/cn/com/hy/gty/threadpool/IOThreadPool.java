/*
 * Single shared executor for background work, created eagerly with the class.
 */
package cn.com.hy.gty.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * IO线程池：网络请求与SD卡读图共用。按需增加线程，阻塞的请求不会拖住读图。
 */
public class IOThreadPool {

    private static final IOThreadPool instance = new IOThreadPool();

    /**
     * A cached pool starts a new thread whenever none is idle, so a slow task never waits behind
     * another.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static IOThreadPool getInstance() {
        return instance;
    }

    public Future<?> submit(Runnable r) {
        return mExecutor.submit(r);
    }
}

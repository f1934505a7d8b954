/*
 * Runs a fixed array of Responser steps once, in order, on a single IOThreadPool task. Each
 * successful step's JSON is handed to the next step through doNext. The volatile flags let other
 * threads see the started, running and released state. release only takes effect between steps.
 */
package cn.com.hy.gty.responce;

import cn.com.hy.gty.threadpool.IOThreadPool;

import org.json.JSONObject;

/**
 * 按顺序在工作线程上执行各步。每步的结果：无JSON为-1，否则为code，没有code时为result，都没有为0。
 * 结果不为0、监听者返回false或已release时，链停止。
 */
public class ResponserChain {

    public static interface responserChainListener {
        /** 在工作线程上回调 */
        boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json);
    }

    private responserChainListener mListener;
    private Responser<?>[] mResponsers;
    private volatile boolean mStarted;
    private volatile boolean mAlive;
    private volatile boolean mReleased;

    public ResponserChain(responserChainListener l, Responser<?>... responsers) {
        mListener = l;
        mResponsers = responsers;
    }

    /**
     * Becomes false once go() has run, so callers that check it start a chain at most once.
     */
    public boolean ready() {
        return !mStarted && !mReleased && mListener != null && mResponsers != null && mResponsers.length > 0;
    }

    public void go() {
        mStarted = true;
        mAlive = true;
        IOThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject prev = null;
                    for (Responser<?> responser : mResponsers) {
                        if (mReleased) {
                            break;
                        }
                        JSONObject json = excute(responser, prev);
                        // Examples: {"code":200} gives 200 and stops the chain.
                        // {"code":0,"result":5} gives 0, because code is checked first.
                        // {"msg":"x"} gives 0 and continues. A null or unparsable reply gives -1.
                        int result = json == null ? -1
                                : json.has("code") ? json.optInt("code")
                                : json.has("result") ? json.optInt("result") : 0;
                        // The listener is still called for a failing step before the loop stops; a
                        // release during the step skips the callback.
                        if (mReleased || !mListener.onExcuteChainCallBack(result, responser, json) || result != 0) {
                            break;
                        }
                        prev = json;
                    }
                } finally {
                    // Placed in finally so isAlive turns false even if a step or the listener
                    // throws.
                    mAlive = false;
                }
            }
        });
    }

    /** 执行一步，出错或返回的不是JSON对象时为null */
    private JSONObject excute(Responser<?> responser, JSONObject prev) {
        try {
            // The first step never gets doNext, because prev is still null.
            if (prev != null) {
                responser.doNext(prev);
            }
            String s = responser.excute();
            // A blank string counts as failure. A JSON array or other text makes the JSONObject
            // constructor throw, which also yields null.
            return s == null || s.trim().length() == 0 ? null : new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isAlive() {
        return mAlive;
    }

    public void release() {
        mReleased = true;
        // A step already inside excute still finishes, but its result is never passed to the
        // listener.
        mAlive = false;
    }
}

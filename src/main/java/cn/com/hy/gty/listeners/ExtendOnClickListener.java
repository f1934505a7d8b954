/*
 * Reports each click to a subclass together with a flag saying whether it came within `duration`
 * milliseconds of the previous click, and stores an alert type, context and OR-ed alert flags set
 * through `setAutoAlert`.
 */
package cn.com.hy.gty.listeners;

import android.content.Context;
import android.view.View;

/**
 * Click listener that reports whether a click followed the previous one within the given duration.
 */
public abstract class ExtendOnClickListener implements View.OnClickListener {

    public static final int ALERT_NET_ERROR = 0x1;
    public static final int ALERT_NOT_LOGIN = 0x2;

    public enum EAlertType {
        TOAST, DIALOG
    }

    private int duration = 1000;
    private Context mContext;
    private EAlertType eAlertType;
    private int mAlertFlag;
    private long mLastClickTime;

    public ExtendOnClickListener() {
    }

    public ExtendOnClickListener(int duration) {
        this.duration = duration;
    }

    @Override
    public void onClick(View v) {
        // The first click compares against a last-click time of 0, so it is never fast; with the
        // default 1000, clicks at t and t+400 give 400 < 1000, which is fast.
        onClick(System.currentTimeMillis() - mLastClickTime < duration, v);
        // The time is taken after the callback returns, so time spent in the handler is not
        // counted toward the next gap.
        mLastClickTime = System.currentTimeMillis();
    }

    public abstract void onClick(boolean isFastClick, View v);

    public ExtendOnClickListener setAutoAlert(EAlertType eAlertType, Context context) {
        return setAutoAlert(eAlertType, context, ALERT_NET_ERROR, ALERT_NOT_LOGIN);
    }

    public ExtendOnClickListener setAutoAlert(EAlertType eAlertType, Context context, int ... flags) {
        this.mContext = context;
        this.eAlertType = eAlertType;
        for (int flag : flags) {
            // Flags are OR-ed in and never cleared, so repeated calls add to the set; 0x1 | 0x2
            // gives 0x3.
            mAlertFlag |= flag;
        }
        return this;
    }
}

/*
 * Forwards the system's screen-on, screen-off and unlock broadcasts to one ScreenStateListener.
 * begin stores the listener and registers a receiver on the given context for the three actions,
 * and unregisterListener removes that receiver. Calls must therefore come in that order and in
 * pairs.
 */
package cn.com.hy.gty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、锁屏与解锁
 */
public class GTYLockScreen {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	private final Context mContext;
	private ScreenStateListener mListener;

	/**
	 * The receiver calls the listener without a null check, so it depends on begin having set one
	 * before registering.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onUserPresent();
			}
		}
	};

	public GTYLockScreen(Context context) {
		mContext = context;
	}

	/** 开始监听 */
	public void begin(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered at runtime because the screen on/off broadcasts are not delivered to
		// receivers declared only in the manifest.
		mContext.registerReceiver(mReceiver, filter);
	}

	/** 停止监听 */
	public void unregisterListener() {
		// Android throws IllegalArgumentException if the receiver is not registered, for example
		// when begin was never called.
		mContext.unregisterReceiver(mReceiver);
	}
}

/*
 * Stand-in for the JPush client SDK's JPushInterface: the calls the app makes and the broadcast actions and
 * extras by which pushes reach an app (those the app's receiver reads). There is no push service here:
 * init() registers the device with a stable registration id made from the package name and broadcasts it
 * to the app; a run delivers a push as the SDK's service does on a phone, by sending an ACTION_* broadcast
 * with the EXTRA_* values to the app's package.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static boolean sDebug = false;

    public static void setDebugMode(boolean aDebug) {
        sDebug = aDebug;
    }

    public static void init(Context aContext) {
        String aPackage = aContext.getPackageName();
        // The id is derived from the package name alone, so it is the same on every device and
        // every run. The SDK's id is assigned by the push server and arrives only after
        // registration there.
        String aId = UUID.nameUUIDFromBytes(aPackage.getBytes()).toString().replace("-", "").substring(0, 19);
        if (sDebug) {
            Log.d("JPush", "registration id " + aId);
        }
        Intent aIntent = new Intent(ACTION_REGISTRATION_ID);
        aIntent.addCategory(aPackage);
        aIntent.setPackage(aPackage);
        aIntent.putExtra(EXTRA_REGISTRATION_ID, aId);
        aContext.sendBroadcast(aIntent);
    }

    /**
     * The SDK counts app usage here; the stand-in keeps no statistics.
     */
    public static void onResume(Context aContext) {
    }

    public static void onPause(Context aContext) {
    }
}

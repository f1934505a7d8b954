/*
 * Process-wide singleton that shows a download-progress notification built from a custom
 * `RemoteViews` layout. A background thread polls the download percentage from `GTYVersionTL` and
 * pushes updates to one fixed notification ID. It then posts a failed or finished state depending
 * on where the value stopped. Every post reuses the same `Notification` object, so each call
 * replaces the one entry in the status bar.
 */
package cn.com.hy.gty.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.R;
import cn.com.hy.gty.tools.GTYVersionTL;
import cn.com.hy.gty.ui.MainUI;

public class GTYLocalNotifycationMGR {
    public enum ENOTIFY {
        DOWNLOAD(0), START_BID(1);
        int value;

        ENOTIFY(int aValue) {
            value = aValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every `notify` call here uses this ID, so updates replace one another instead of stacking.
     */
    private final int NOTIFYCATION_ID = 10000;
    private static GTYLocalNotifycationMGR instance;
    private NotificationManager mNotificationManager;

    /**
     * Looks up the system `NotificationManager` through the application-wide context.
     */
    public GTYLocalNotifycationMGR() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) GTYApplication.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static GTYLocalNotifycationMGR getInstance() {
        if (instance == null) {
            synchronized (GTYLocalNotifycationMGR.class) {
                if (instance == null) {
                    instance = new GTYLocalNotifycationMGR();
                }
            }
        }
        return instance;
    }


    /**
     * Posts the notification at 0% straight away and returns, while the thread started below keeps
     * updating the same object.
     */
    public void showDownLoad() {
        final Notification downNotification = new Notification(R.drawable.logo, GTYApplication.getInstance().getContext().getResources().getString(R.string.download_ing), System.currentTimeMillis());
        Intent intent = new Intent(GTYApplication.getInstance().getContext(), MainUI.class);

        // The request code comes from `ENOTIFY.DOWNLOAD`, which is 0, and the flags are 0; tapping
        // the notification opens `MainUI`.
        PendingIntent downPendingIntent = PendingIntent.getActivity(GTYApplication.getInstance().getContext(), ENOTIFY.DOWNLOAD.getValue(), intent, 0);
        RemoteViews l_remote = new RemoteViews(GTYApplication.getInstance().getContext().getPackageName(), R.layout.qiandw_download_notice_layout);

        downNotification.contentView = l_remote;
        downNotification.contentView.setProgressBar(R.id.qiandw_down_load_progress, 100, 0, false);
        downNotification.contentView.setTextViewText(R.id.qiandw_down_load_text,
                GTYApplication.getInstance().getContext().getString(R.string.download_ing));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Polls every 300 ms while progress is in [0, 100). A negative value ends the loop
                // as a failure and 100 ends it as finished. A value above 100 ends it with neither
                // final update posted.
                while (GTYVersionTL.getInstance().getDownLoad() >= 0 && GTYVersionTL.getInstance().getDownLoad() < 100) {

                    downNotification.contentView.setProgressBar(R.id.qiandw_down_load_progress, 100, GTYVersionTL.getInstance().getDownLoad(),
                            false);
                    mNotificationManager.notify(NOTIFYCATION_ID, downNotification);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A negative progress value is the failure signal; the bar is reset to 0 and the
                // text switched to the failed string.
                if (GTYVersionTL.getInstance().getDownLoad() < 0) {
                    downNotification.contentView.setProgressBar(R.id.qiandw_down_load_progress, 100, 0, false);
                    downNotification.contentView.setTextViewText(R.id.qiandw_down_load_text,
                            GTYApplication.getInstance().getContext().getString(R.string.download_failed));
                    mNotificationManager.notify(NOTIFYCATION_ID, downNotification);
                }

                if (GTYVersionTL.getInstance().getDownLoad() == 100) {
                    downNotification.contentView.setProgressBar(R.id.qiandw_down_load_progress, 100, 100, false);
                    downNotification.contentView.setTextViewText(R.id.qiandw_down_load_text,
                            GTYApplication.getInstance().getContext().getString(R.string.download_finish));
                    mNotificationManager.notify(NOTIFYCATION_ID, downNotification);
                }
            }
        }).start();
        // The tap intent is attached to the shared object before the first post, so later thread
        // updates also carry it.
        downNotification.contentIntent = downPendingIntent;
        mNotificationManager.notify(NOTIFYCATION_ID, downNotification);
    }

    /**
     * Sets a green LED blinking 300 ms on and 1000 ms off, and makes the notification dismiss
     * itself on tap. It also adds the default sound, vibration and lights, changing the given
     * object in place and returning it.
     */
    private Notification getLightsNotification(Notification a_notification) {

        a_notification.ledARGB = Color.GREEN;
        a_notification.ledOnMS = 300;
        a_notification.ledOffMS = 1000;
        a_notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        a_notification.flags |= Notification.FLAG_AUTO_CANCEL;
        a_notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        return a_notification;
    }

}

/*
 * Tests app startup under Robolectric: application init, the splash and its ad, the guide pager,
 * the main screen, double-back exit, the startup version check and the network check. Several
 * tests change shared server data (ads, the published version) or JVM-wide state (the default
 * ProxySelector) and put it back in finally blocks, so later tests start from the seed data.
 * Startup work is asynchronous, so the tests pair idle with waitUntil, or with short real sleeps,
 * before they assert.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.manager.LocalManager;
import cn.com.hy.gty.manager.WeatherManager;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.tools.GTYVersionTL;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.tools.MsgKey;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** 启动：应用的初始化、启动页、引导页、主界面、双击退出、启动时的版本检查、网络检查 */
public class StartTest extends AppTestCase {

    /**
     * The application gives access to shared preferences, system services and the record of sent
     * broadcasts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void theApplicationInitsPushAndStoresWeatherAndTheFirstFix() {
        // The device location is set before any activity starts, so the first location already has
        // these coordinates.
        placeDevice(43.82, 87.61, "乌鲁木齐市");
        final AtomicBoolean located = new AtomicBoolean();
        // The handler runs on the main looper and only sets a flag, which the test reads after
        // idling to learn that the first location was announced.
        HandlerManager.getInstance().addHandler(MsgKey.APP_LOCAL_SUCCESS, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message aMsg) {
                located.set(true);
            }
        });

        Robolectric.setupActivity(MainUI.class);
        // Two seconds cover push setup, the weather request and locating.
        idle(2000);

        // Push setup shows up as a registration broadcast sent from the application.
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream()
                .anyMatch(i -> JPushInterface.ACTION_REGISTRATION_ID.equals(i.getAction())));
        assertEquals("晴", WeatherManager.getInstance().getWeatherEntity().getWeather());
        assertEquals("18", WeatherManager.getInstance().getWeatherEntity().getTemperature());
        assertTrue(located.get());
        assertEquals("乌鲁木齐市", LocalManager.getInstance().getLocationEntity().getCity());
        // The latitude is a double, so it is compared with a small tolerance.
        assertEquals(43.82, LocationUtil.getInstance().getLocationEntity().getLatitude(), 1e-9);
        assertEquals("新疆维吾尔自治区", LocationUtil.getInstance().getLocationEntity().getProvince());
    }

    @Test
    public void theSplashShowsTheNameAndTheAdThenTheGuideOnTheFirstRun() {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        final ImageView ad = (ImageView) splash.findViewById(R.id.welcome_ad_logo);
        // The ad image loads asynchronously.
        waitUntil(() -> ad.getDrawable() != null);

        assertEquals(splash.getString(R.string.app_name), text(splash, R.id.welcome_tv));
        // The image view's tag holds the ad's file name.
        assertEquals("welcome.jpg", ad.getTag());
        // At 4900 ms nothing has started; the next 100 ms reach 5000 ms, and the guide opens.
        idle(4900);
        assertNull(next(splash));
        idle(100);
        opened(splash, GuideViewUI.class);
        // The splash finishes itself after starting the guide.
        assertTrue(splash.isFinishing());
    }

    /** 启动广告的内容解不开(同真机，解码得到null)：下载一次就停下，不删了再下个不停 */
    @Test
    public void anAdThatDoesNotDecodeIsDownloadedOnce() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The ad with imgSign 1 is the one this test treats as the splash ad.
        JsonObject welcomeAd = BackendServer.store().ads.stream().filter(a -> a.get("imgSign").getAsInt() == 1).findFirst().get();
        String path = welcomeAd.get("img_path").getAsString();
        // Holding the store's monitor keeps the swap from interleaving with other code that locks
        // the store.
        synchronized (BackendServer.store()) {
            welcomeAd.addProperty("img_path", "/ad/broken.jpg");
            // Three bytes that are not a valid image.
            BackendServer.store().files.put("/ad/broken.jpg", new byte[] {1, 2, 3});
        }
        try {
            WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
            // The condition is always true, so the call only lets queued work run.
            waitUntil(() -> true);

            assertNull(((ImageView) splash.findViewById(R.id.welcome_ad_logo)).getDrawable());
            // The undecodable file is not left in the download folder.
            assertFalse(new File(BitmapUtils.DOWN_SAVE_PATH, "broken.jpg").exists());
        } finally {
            // The original path comes back and the broken file goes away, so later tests see the
            // seed ad.
            synchronized (BackendServer.store()) {
                welcomeAd.addProperty("img_path", path);
                BackendServer.store().files.remove("/ad/broken.jpg");
            }
        }
    }

    /** 没有启动广告时启动页照样5秒后离开；看过引导页的直接进主界面 */
    @Test
    public void aSplashWithoutAdStillGoesOnAndSkipsTheSeenGuide() throws Exception {
        List<JsonObject> ads = BackendServer.store().ads;
        JsonObject welcomeAd = ads.stream().filter(a -> a.get("imgSign").getAsInt() == 1).findFirst().get();
        // With isFirstIn false the splash goes to main, not the guide; commit writes it before the
        // splash reads it.
        mApp.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        synchronized (BackendServer.store()) {
            // Removing the ad leaves the store with no splash ad for this run.
            ads.remove(welcomeAd);
        }
        try {
            WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
            // A real half-second pause comes before idling, giving the ad request time to come
            // back.
            Thread.sleep(500);
            idle(5000);

            assertNull(((ImageView) splash.findViewById(R.id.welcome_ad_logo)).getDrawable());
            opened(splash, MainUI.class);
        } finally {
            synchronized (BackendServer.store()) {
                // The ad goes back at index 0, its place at the head of the list.
                ads.add(0, welcomeAd);
            }
        }
    }

    @Test
    public void theGuidePagesAndDotsMoveAndTheLastPageOpensMain() {
        GuideViewUI guide = Robolectric.setupActivity(GuideViewUI.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.GuideView_Vp);
        View[] dots = new View[4];
        // Four dots, one for each guide page.
        for (int i = 0; i < 4; i++) {
            dots[i] = ((ViewGroup) guide.findViewById(R.id.GuideView_Ll)).getChildAt(i);
        }
        assertEquals(4, pages.getAdapter().getCount());
        // The current page's dot is the disabled one.
        assertFalse(dots[0].isEnabled());

        pages.setCurrentItem(1);
        assertFalse(dots[1].isEnabled());
        assertTrue(dots[0].isEnabled());
        // Clicking a dot jumps to its page and moves the disabled mark.
        dots[3].performClick();
        assertEquals(3, pages.getCurrentItem());
        assertFalse(dots[3].isEnabled());
        assertTrue(dots[1].isEnabled());

        guide.findViewById(R.id.skip_main).performClick();
        opened(guide, MainUI.class);
        assertTrue(guide.isFinishing());
        // Leaving the guide stores isFirstIn as false; the default of true in this read makes a
        // missing value fail.
        assertFalse(mApp.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
    }

    /** 主界面显示首页标签；版本与服务器相同时不弹更新框 */
    @Test
    public void mainShowsTheHomeTabAndNoUpdateDialogWhenCurrent() throws Exception {
        MainUI main = Robolectric.setupActivity(MainUI.class);
        waitUntil(() -> main.findViewById(R.id.found_destin_list) != null
                && main.findViewById(R.id.found_destin_list).isShown());
        // A short real pause and idle after the home list shows give the version check time to
        // answer before the dialog is checked.
        Thread.sleep(300);
        idle();

        assertTrue(((RadioButton) main.findViewById(R.id.home_rb)).isChecked());
        assertTrue(main.findViewById(R.id.home_rb).isSelected());
        // A single child in the container means only the home fragment was added.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.fragment_container)).getChildCount());
        assertTrue(main.findViewById(R.id.banner_viewpage).isShown());
        // No dialog, as the server's version matches the app's.
        assertNull(dialog());
    }

    @Test
    public void backOnceToastsAndTwiceWithinTwoSecondsExits() {
        MainUI main = Robolectric.setupActivity(MainUI.class);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // The first back press only shows a toast and keeps the activity.
        assertEquals(main.getString(R.string.zcdjtc), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press within two seconds finishes the activity and kills the process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** 服务器有新版本：更新框，下载时的进度通知，下载完成后交给系统安装 */
    @Test
    public void aNewerVersionOffersTheDownloadWithNotificationThenInstall() {
        // 200000 zero bytes serve as the package; only its length is checked later.
        byte[] apk = new byte[200000];
        // Publishes a newer version with release notes; the false flag makes it a non-forced
        // update, unlike the true passed in checkVersionThrough.
        BackendServer.store().setVersion("9.9", apk, "修复了一些问题", false);
        // The download is expected to land at this path.
        String path = GTYVersionTL.CFX_APK_FILE_PATH + GTYVersionTL.CFX_APK_NAME + "9.9.apk";
        Signature signature = new Signature(new byte[] { 1, 2, 3 });
        // The installed app and the archive get the same signature, so any check comparing the two
        // finds them equal.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures = new Signature[] { signature };
        PackageInfo archive = new PackageInfo();
        archive.packageName = mApp.getPackageName();
        archive.signatures = new Signature[] { signature };
        shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(path, archive);
        try {
            Robolectric.setupActivity(MainUI.class);
            waitUntil(() -> dialog() != null);
            AlertDialog dialog = dialog();
            assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());

            // In the update dialog the negative button starts the download.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notification is looked up under id 10000 and uses the download layout.
            Notification downloading = shadowOf(notifications).getNotification(10000);
            assertEquals(R.layout.qiandw_download_notice_layout, downloading.contentView.getLayoutId());
            // The install intent is the next activity started once the download ends.
            waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);

            Intent install = shadowOf(mApp).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file on disk has the full package length.
            assertEquals(apk.length, new File(path).length());
            // The notification's view is built with apply so its text can be read; it ends on the
            // download-finished string.
            waitUntil(() -> mApp.getString(R.string.download_finish).equals(((TextView) shadowOf(notifications).getNotification(10000)
                    .contentView.apply(mApp, null).findViewById(R.id.qiandw_down_load_text)).getText().toString()));
        } finally {
            // Resets the server so later startups see no update.
            restoreVersion();
        }
    }

    /** 检查版本的请求失败时(服务器连不上)，不弹框，主界面照常 */
    @Test
    public void aFailedUpdateCheckShowsNothing() throws Exception {
        // Nothing listens on loopback port 1, so every request sent through this proxy fails to
        // connect.
        checkVersionThrough(new InetSocketAddress("127.0.0.1", 1));
    }

    /** 检查版本得到出错时的答复(没有code，没有data)：同样不弹框，主界面照常 */
    @Test
    public void anUpdateCheckErrorReplyShowsNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The stub answers every path with JSON that has neither code nor data.
        server.createContext("/", aExchange -> {
            byte[] reply = "{\"msg\":\"服务器繁忙\"}".getBytes(StandardCharsets.UTF_8);
            aExchange.sendResponseHeaders(200, reply.length);
            aExchange.getResponseBody().write(reply);
            aExchange.close();
        });
        server.start();
        try {
            checkVersionThrough(server.getAddress());
        } finally {
            // stop(0) shuts the stub down without waiting.
            server.stop(0);
        }
    }

    /** 服务器有新的强制版本，检查版本的请求(api.app.example)却经aProxy发出：不弹框，主界面照常 */
    private static void checkVersionThrough(InetSocketAddress aProxy) throws Exception {
        ProxySelector system = ProxySelector.getDefault();
        // Only requests to the version API host go through aProxy; every other request keeps a
        // direct route.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI aUri) {
                return "api.app.example".equals(aUri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, aProxy))
                        : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI aUri, SocketAddress aAddress, IOException aError) {
            }
        });
        // A forced newer version would normally bring up a dialog, so a missing dialog shows the
        // failed check was ignored.
        BackendServer.store().setVersion("9.8", new byte[100], "", true);
        try {
            MainUI main = Robolectric.setupActivity(MainUI.class);
            waitUntil(() -> main.findViewById(R.id.found_destin_list) != null
                    && main.findViewById(R.id.found_destin_list).isShown());
            Thread.sleep(300);
            idle();

            assertNull(dialog());
            assertFalse(main.isFinishing());
        } finally {
            // The default selector is JVM-wide, so it is always put back.
            ProxySelector.setDefault(system);
            restoreVersion();
        }
    }

    /** 只有Wi-Fi的设备(没有移动网络)：网络检查得到Wi-Fi */
    @Test
    public void aWifiOnlyDeviceChecksItsNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null mobile entry stands for a device with no mobile network.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // checkNet reports Wi-Fi when Wi-Fi is the only network.
        assertEquals(GTYCommonTL.ENetType.WIFI, GTYCommonTL.getInstance().checkNet());
    }

    /** 服务器回到应用自己的版本 */
    private static void restoreVersion() {
        // Sets the server back to the app's own version with no package, so later startups find
        // nothing to update.
        BackendServer.store().setVersion(GTYCommonTL.getInstance().getCurrentVersion(), null, "", false);
    }
}

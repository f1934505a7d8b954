/*
 * Base class for Robolectric tests that drive the app's screens against BackendServer. Once per
 * JVM it wraps the executor inside IOThreadPool in CountingPool, so tests can tell when the app's
 * requests start and finish. waitUntil, waitAnswered and the @After hook combine those counts with
 * the main looper, so replies run on the main thread only while no request is changing data.
 * Before each test, freshApp resets the database and the singletons that keep state between tests.
 * The static helpers open screens, read list rows, simulate taps and pulls, set the device
 * location and cut the network.
 */
package cn.com.hy.gty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.manager.LocalManager;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.manager.RoadbookManager;
import cn.com.hy.gty.threadpool.IOThreadPool;
import cn.com.hy.gty.tools.FoundAreaUtils;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import gtyserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import sdkstub.Device;

/** 测试基类：后端替身每个JVM启动一次；每个测试像新启动的应用：空的本地数据库，单例里没有上一个测试留下的东西 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set once and kept for the whole JVM; every waiting helper reads its counters.
     */
    private static CountingPool sRequests;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
        // @BeforeClass runs again for each test class, and by then the field already holds the
        // wrapper. The null check stops the wrapper being wrapped again, which would count each
        // task twice.
        if (sRequests == null) {
            // Swaps the executor by reflection, so everything the app submits to IOThreadPool
            // passes through the counters.
            Field pool = IOThreadPool.class.getDeclaredField("mExecutor");
            pool.setAccessible(true);
            sRequests = new CountingPool((ExecutorService) pool.get(IOThreadPool.getInstance()));
            pool.set(IOThreadPool.getInstance(), sRequests);
        }
    }

    @Before
    public void freshApp() throws Exception {
        // Releases the database left open by the previous test.
        DBUtils.releaseDatabase();
        // 上一个测试的界面登记的消息接收者
        registeredHandlers().clear();
        // 上一个测试开始的定位：停下，并以一次回调取消它30秒的超时(已没有接收者)
        LocationUtil.getInstance().stopLocation();
        LocationUtil.getInstance().myListener.onReceiveLocation(null);
        LocationUtil.getInstance().setLocationEntity(null);
        LocalManager.getInstance().setLocationEntity(null);
        // Each singleton below keeps its data for the life of the JVM, so each is cleared or
        // destroyed before the next test.
        RoadbookManager.getInstance().clear();
        NaviLatLngManager.getInstance().clear();
        TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
        FoundAreaUtils.getInstance().getmList().clear();
    }

    /** HandlerManager里登记着的消息接收者，按key */
    public static Map<?, ?> registeredHandlers() throws Exception {
        // Reads the private field by reflection; the returned map is the registry itself, so
        // clearing it empties the real registry.
        Field handlers = HandlerManager.class.getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        return (Map<?, ?>) handlers.get(HandlerManager.getInstance());
    }

    /** 这个测试发出的请求都答完、答复在它自己的主线程上处理完，不落进下一个测试 */
    @After
    public void requestsAnswered() {
        // A condition that is always true makes waitUntil wait until no request is running and
        // none starts while the main looper drains.
        waitUntil(() -> true);
    }

    /**
     * 主线程处理到期的消息，等应用的请求(在工作线程上)答完，直到条件成立；10秒不成立即失败。请求线程先改
     * 列表的数据，再让主线程通知界面：请求在跑时主线程停下(不布局)，条件也不在请求改了一半时读。
     */
    public static void waitUntil(BooleanSupplier aCondition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Snapshot of started requests, so a request started during this pass forces another
            // pass.
            int started = sRequests.mStarted.get();
            // The main looper runs only while no request is running, one task at a time, so a task
            // that sends a request stops the draining at once.
            while (sRequests.mRunning.get() == 0 && !main.isIdle()) {
                main.runOneTask();
            }
            // Example: a test waits for 3 rows. The first pass finds a request running and sleeps;
            // a later pass drains the posted update, sees 3 rows and an unchanged start count, and
            // returns.
            if (sRequests.mRunning.get() == 0 && aCondition.getAsBoolean() && sRequests.mStarted.get() == started) {
                return;
            }
            // Checked after every pass, so a condition that never holds fails about 10 seconds
            // after the call.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 主线程处理已到期的消息 */
    public static void idle() {
        // Runs only messages already due; delayed ones wait for idle(long).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 主线程的时钟走过aMillis毫秒，处理其间到期的消息 */
    public static void idle(long aMillis) {
        // Advances the looper's clock, so work posted with a delay up to aMillis runs without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
    }

    /** 设备的位置(系统定位得到) */
    public static void moveDevice(double aLat, double aLng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(aLat);
        fix.setLongitude(aLng);
        // Stamped with the current time so the fix is recent when the app reads it.
        fix.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // Only the last known GPS location changes; the app sees it when it next reads that value.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** 设备的位置和所在城市(由系统的定位与地址解析得到) */
    public static void placeDevice(double aLat, double aLng, String aCity) {
        moveDevice(aLat, aLng);
        Address address = new Address(Locale.CHINA);
        address.setLocality(aCity);
        address.setAdminArea("新疆维吾尔自治区");
        // Every reverse geocoding call then answers with this one address, whose locality is
        // aCity.
        shadowOf(Device.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(address));
    }

    /**
     * 打开界面(不挂到窗口上，不布局)。应用在请求线程上往列表的数据里加行，回到界面线程才通知列表；
     * 挂在窗口上时，其间若正好布局，列表会报错。
     */
    public static <T extends Activity> T start(Class<T> aClass, Intent aIntent) {
        return Robolectric.buildActivity(aClass, aIntent).create().start().postCreate(null).resume().get();
    }

    /** 别的界面(用来调用各界面自己的startActivity) */
    public static Activity caller() {
        // setup takes this activity through its whole lifecycle, so it can start other screens as
        // a live caller.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** aFrom要启动的下一个界面，没有时为null */
    public static Intent next(Activity aFrom) {
        // Robolectric removes the intent it returns, so each started activity is seen once and a
        // second call sees the next one or null.
        return shadowOf(aFrom).getNextStartedActivity();
    }

    /** 下一个打开的是aClass界面 */
    public static Intent opened(Activity aFrom, Class<?> aClass) {
        Intent intent = next(aFrom);
        // A missing intent compares as null, so the assertion fails with the expected class name
        // instead of a NullPointerException.
        assertEquals(aClass.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** 像系统一样打开上一个界面要启动的界面 */
    public static <T extends Activity> T open(Activity aFrom, Class<T> aClass) {
        // Sends the intent through a Parcel first, so the new screen gets copies of the extras, as
        // it would from the system.
        return start(aClass, parcel(opened(aFrom, aClass)));
    }

    /** 跨进程送达的意图(附带的对象是副本，不是原对象) */
    public static Intent parcel(Intent aIntent) {
        Parcel parcel = Parcel.obtain();
        aIntent.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel would start at the end of the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** 列表本身的行数(不算刷新头、筛选头和加载更多) */
    public static int rows(ListView aList) {
        // getAdapter returns the wrapped adapter, whose count includes header and footer rows.
        // Example: one refresh header, one footer and 10 data rows give 12, and this returns 10.
        return aList.getAdapter().getCount() - aList.getHeaderViewsCount() - aList.getFooterViewsCount();
    }

    /** 列表第aIndex行(不计头部) */
    public static View row(ListView aList, int aIndex) {
        // Builds a new row view from the adapter with no view to reuse, so it works on a list that
        // was never laid out.
        return aList.getAdapter().getView(aIndex + aList.getHeaderViewsCount(), null, aList);
    }

    public static String text(View aView, int aId) {
        return ((TextView) aView.findViewById(aId)).getText().toString();
    }

    public static String text(Activity aUI, int aId) {
        return ((TextView) aUI.findViewById(aId)).getText().toString();
    }

    /** 列表各行上id为aId的文字 */
    public static List<String> texts(ListView aList, int aId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows(aList); i++) {
            texts.add(text(row(aList, i), aId));
        }
        return texts;
    }

    /** 页头的标题 */
    public static String title(Activity aUI) {
        return text(aUI, R.id.qiandw_system_header_center_text);
    }

    /** 等列表有了aCount行 */
    public static void waitRows(ListView aList, int aCount) {
        // Goes through waitUntil, so the row count is read only while no request is changing the
        // list data.
        waitUntil(() -> rows(aList) == aCount);
    }

    /** 列表底部的"查看更多" */
    public static View footer(ListView aList) {
        return aList.findViewById(R.id.xlistview_footer_content);
    }

    /** 点"查看更多"，等它的2秒 */
    public static void more(ListView aList) {
        // The click reaches XListView's footer listener, which starts a load only if loading is
        // enabled and not already running.
        footer(aList).performClick();
        // Moves the main clock on by 2 seconds without waiting in real time.
        idle(2000);
    }

    /** 点"查看更多"，等列表有了aRowsAfter行 */
    public static void loadMore(ListView aList, int aRowsAfter) {
        more(aList);
        waitRows(aList, aRowsAfter);
    }

    /** 按住列表往下拉一大段再松开，等刷新的2秒 */
    public static void pull(ListView aList) {
        // All events share one down time, so they form a single gesture, while their event times
        // step forward with y.
        long t = SystemClock.uptimeMillis();
        aList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten moves of 60 px each, from y 70 to 610, sent one by one so XListView sees the drag in
        // steps; at its ratio each step adds 33 px, about 330 px in all.
        for (int y = 70; y <= 610; y += 60) {
            aList.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Releases at the last position; XListView starts a refresh on release only if the header
        // was pulled past its full height.
        aList.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
        idle(2000);
    }

    /** 最近弹出的框 */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 最近弹出的对话框 */
    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 像用户一样经登录页登录(种子会员的密码都是123456) */
    public static void logIn(String aLoginName, String aPassword) {
        // setupActivity takes the login screen through its lifecycle before the fields are filled.
        final LoginUI ui = Robolectric.setupActivity(LoginUI.class);
        ((EditText) ui.findViewById(R.id.account_et)).setText(aLoginName);
        ((EditText) ui.findViewById(R.id.password_et)).setText(aPassword);
        ui.findViewById(R.id.login_btn).performClick();
        // The wait ends only once the screen calls finish, and times out after 10 seconds
        // otherwise.
        waitUntil(ui::isFinishing);
    }

    /** 主线程一条条处理消息，直到应用发出请求；再等请求在请求线程上答完，答复交给主线程的事不做；10秒为限 */
    public static void waitAnswered() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Requests started before this call don't count; the loop waits for a new one.
        int started = sRequests.mStarted.get();
        long end = System.currentTimeMillis() + 10000;
        // Keeps going while no new request has started, or while one is still running.
        while (sRequests.mStarted.get() == started || sRequests.mRunning.get() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Until the app sends a request, the main thread advances one task at a time, so it
            // stops right after the task that sends it.
            if (sRequests.mStarted.get() == started) {
                main.runOneTask();
                continue;
            }
            // Once a request is out, only the worker thread is waited for; replies posted to the
            // main thread stay queued.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 没有网络时做aAction，等它发出的请求都失败了再连上网络 */
    public static void offline(Runnable aAction) {
        // Kept so the finally block can restore it even if aAction throws.
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI aUri) {
                // Every connection is routed to a proxy at port 1 on this machine, which nothing
                // is expected to answer, so requests fail as they would offline.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI aUri, SocketAddress aAddress, IOException aError) {
            }
        });
        try {
            aAction.run();
            // Waits for the failing requests and their replies on the main thread before the
            // network comes back.
            waitUntil(() -> true);
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    /** 应用的IO线程池(请求都在上面跑)，数着交给它的任务和还没跑完的任务 */
    private static final class CountingPool extends AbstractExecutorService {
        /**
         * The lifecycle methods below pass straight to mPool. submit and invokeAll from
         * AbstractExecutorService go through execute, so they are counted too.
         */
        final ExecutorService mPool;
        final AtomicInteger mStarted = new AtomicInteger();
        final AtomicInteger mRunning = new AtomicInteger();

        CountingPool(ExecutorService aPool) {
            mPool = aPool;
        }

        @Override
        public void execute(Runnable aTask) {
            // mStarted only ever grows; waiters compare snapshots of it to notice new requests.
            mStarted.incrementAndGet();
            mRunning.incrementAndGet();
            // Wraps each task so that mRunning drops in finally, even when the task throws.
            mPool.execute(() -> {
                try {
                    aTask.run();
                } finally {
                    mRunning.decrementAndGet();
                }
            });
        }

        @Override
        public void shutdown() {
            mPool.shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return mPool.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return mPool.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return mPool.isTerminated();
        }

        @Override
        public boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException {
            return mPool.awaitTermination(aTimeout, aUnit);
        }
    }
}

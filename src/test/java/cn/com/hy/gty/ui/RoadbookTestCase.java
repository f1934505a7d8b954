package cn.com.hy.gty.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 路书各界面测试的共同操作：按启动意图打开界面、读列表行的文字、下拉刷新和加载更多、在服务器上复制路书 */
public abstract class RoadbookTestCase extends AppTestCase {

    /** 打开路书详情并等它加载完 */
    static RoadbookDetailUI detail(String aId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadbookDetailUI.class).putExtra("bookid", aId);
        RoadbookDetailUI ui = Robolectric.buildActivity(RoadbookDetailUI.class, intent).setup().get();
        waitUntil(() -> ui.findViewById(R.id.end_layout).getVisibility() == View.VISIBLE);
        return ui;
    }

    /** 服务器上aFrom的副本，编号aId，属会员aMember，比种子数据都新 */
    static JsonObject copy(String aFrom, String aId, String aMember) {
        JsonObject rb = BackendServer.store().roadbook(aFrom).deepCopy();
        rb.addProperty("id", aId);
        rb.addProperty("create_user_id", aMember);
        rb.addProperty("time", "2099-01-01 00:00:00");
        for (JsonElement trip : rb.getAsJsonArray("triplist")) {
            for (JsonElement stop : trip.getAsJsonObject().getAsJsonArray("rbdetaillist")) {
                stop.getAsJsonObject().addProperty("id", aId + stop.getAsJsonObject().get("id").getAsString());
            }
        }
        BackendServer.store().roadbooks.add(rb);
        return rb;
    }

    /** 手指在列表上向下拉，松开后等刷新的2秒 */
    static void pull(ListView aList) {
        aList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        aList.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        aList.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 点列表底部的"加载更多"，等它的2秒 */
    static void more(ListView aList) {
        aList.findViewById(R.id.xlistview_footer_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 像系统一样打开上一个界面要启动的界面 */
    static <T extends Activity> T open(Activity aFrom, Class<T> aClass) {
        Intent next = shadowOf(aFrom).getNextStartedActivity();
        if (next == null || !aClass.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("did not start " + aClass.getSimpleName() + ": " + next);
        }
        return Robolectric.buildActivity(aClass, parcel(next)).setup().get();
    }

    /** 跨进程送达的意图(附带的对象是副本，不是原对象) */
    static Intent parcel(Intent aIntent) {
        Parcel parcel = Parcel.obtain();
        aIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** 列表第aRow行(不计头部)上id为aId的文字 */
    static String text(ListView aList, int aRow, int aId) {
        ListAdapter adapter = aList.getAdapter();
        View row = adapter.getView(aRow + aList.getHeaderViewsCount(), null, aList);
        return ((TextView) row.findViewById(aId)).getText().toString();
    }

    /** 列表中数据行的数目 */
    static int rows(ListView aList) {
        return aList.getAdapter().getCount() - aList.getHeaderViewsCount() - aList.getFooterViewsCount();
    }
}

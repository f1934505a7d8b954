package cn.com.hy.gty.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 路书各界面测试的共同操作：按启动意图打开界面、读列表行的文字、下拉刷新和加载更多、在服务器上复制路书 */
public abstract class RoadbookTestCase extends AppTestCase {

    /** 打开路书详情并等它加载完 */
    static RoadbookDetailUI detail(String aId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadbookDetailUI.class).putExtra("bookid", aId);
        RoadbookDetailUI ui = Robolectric.buildActivity(RoadbookDetailUI.class, intent).setup().get();
        waitUntil(() -> ui.findViewById(R.id.end_layout).getVisibility() == View.VISIBLE);
        return ui;
    }

    /** 服务器上aFrom的副本，编号aId，属会员aMember */
    static JsonObject copy(String aFrom, String aId, String aMember) {
        JsonObject rb = BackendServer.store().roadbook(aFrom).deepCopy();
        rb.addProperty("id", aId);
        rb.addProperty("create_user_id", aMember);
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
        idle(2000);
    }

    /** 点列表底部的"加载更多"，等它的2秒 */
    static void more(ListView aList) {
        aList.findViewById(R.id.xlistview_footer_content).performClick();
        idle(2000);
    }

    /** 列表第aRow行(不计头部)上id为aId的文字 */
    static String text(ListView aList, int aRow, int aId) {
        ListAdapter adapter = aList.getAdapter();
        View row = adapter.getView(aRow + aList.getHeaderViewsCount(), null, aList);
        return ((TextView) row.findViewById(aId)).getText().toString();
    }

    /** 列表中id为aId的文字是aText的第一行，没有时为-1 */
    static int indexOf(ListView aList, int aId, String aText) {
        for (int i = 0; i < rows(aList); i++) {
            if (aText.equals(text(aList, i, aId))) {
                return i;
            }
        }
        return -1;
    }

    /** 处理完主线程的消息后，点最近的对话框的"确定"，并处理它的结果 */
    static void confirm() {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 最近的对话框正显示着aMessage */
    static boolean dialog(String aMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && aMessage.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** 列表中数据行的数目 */
    static int rows(ListView aList) {
        return aList.getAdapter().getCount() - aList.getHeaderViewsCount() - aList.getFooterViewsCount();
    }

    /** 在第aGroup天第aChild行按类型按钮选景点列表的第aRow项 */
    static void pick(RoadbookEditUI aEdit, int aGroup, int aChild, int aButton, int aRow) {
        ExpandableListView days = aEdit.findViewById(R.id.rb_listview);
        days.getExpandableListAdapter().getChildView(aGroup, aChild, false, null, days).findViewById(aButton).performClick();
        choose(aEdit, aRow);
    }

    /** 在打开的景点列表中选第aRow项并确定 */
    static void choose(RoadbookEditUI aEdit, int aRow) {
        ScenicsAddUI add = open(aEdit, ScenicsAddUI.class);
        ListView list = add.findViewById(R.id.scenicsadd_list);
        waitUntil(() -> rows(list) > 0);
        list.performItemClick(null, aRow + 1, 0);
        confirm();
        waitUntil(add::isFinishing);
    }

    /** 主线程处理完后最近的提示 */
    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}

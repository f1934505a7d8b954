/*
 * Shared static helpers for the roadbook screen tests, run under Robolectric against the
 * in-process BackendServer store. The helpers build on each other: pick presses a type button in
 * an edit screen's day list and hands over to choose, which drives the opened ScenicsAddUI through
 * a row click and confirm. confirm drains the main thread both before and after pressing OK. copy
 * clones a stored roadbook so a test can change its own copy without touching the seed data other
 * tests read.
 */
package cn.com.hy.gty.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 路书各界面测试的共同操作：打开详情、在服务器上复制路书、找列表行、对话框与提示、选景点 */
public abstract class RoadbookTestCase extends AppTestCase {

    /** 打开路书详情并等它加载完 */
    static RoadbookDetailUI detail(String aId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadbookDetailUI.class).putExtra("bookid", aId);
        RoadbookDetailUI ui = Robolectric.buildActivity(RoadbookDetailUI.class, intent).setup().get();
        // Waiting for the end layout to show hands callers a screen whose data has arrived, not a
        // bare layout.
        waitUntil(() -> ui.findViewById(R.id.end_layout).getVisibility() == View.VISIBLE);
        return ui;
    }

    /** 服务器上aFrom的副本，编号aId，属会员aMember */
    static JsonObject copy(String aFrom, String aId, String aMember) {
        // deepCopy keeps every edit below, including the stop ids, off the source roadbook.
        JsonObject rb = BackendServer.store().roadbook(aFrom).deepCopy();
        rb.addProperty("id", aId);
        rb.addProperty("create_user_id", aMember);
        for (JsonElement trip : rb.getAsJsonArray("triplist")) {
            for (JsonElement stop : trip.getAsJsonObject().getAsJsonArray("rbdetaillist")) {
                // Each stop id gets the new roadbook id as a prefix so it differs from the
                // source's stops; copying with id "x9" turns stop "12" into "x912".
                stop.getAsJsonObject().addProperty("id", aId + stop.getAsJsonObject().get("id").getAsString());
            }
        }
        // The clone goes into the live store, so later requests to the server can return it.
        BackendServer.store().roadbooks.add(rb);
        return rb;
    }

    /** 列表中id为aId的文字是aText的第一行，没有时为-1 */
    static int indexOf(ListView aList, int aId, String aText) {
        // The position comes from the list of row texts, and is -1 when no row matches.
        return texts(aList, aId).indexOf(aText);
    }

    /** 处理完主线程的消息后，点最近的对话框的"确定"，并处理它的结果 */
    static void confirm() {
        // Queued work such as showing the dialog must run first, or dialog() may not yet return
        // it.
        idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 最近的对话框正显示着aMessage */
    static boolean dialog(String aMessage) {
        AlertDialog dialog = dialog();
        // The null and isShowing checks keep a closed dialog with the same text from matching;
        // String.valueOf turns a null message into "null" instead of throwing.
        return dialog != null && dialog.isShowing() && aMessage.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** 在第aGroup天第aChild行按类型按钮选景点列表的第aRow项 */
    static void pick(RoadbookEditUI aEdit, int aGroup, int aChild, int aButton, int aRow) {
        ExpandableListView days = aEdit.findViewById(R.id.rb_listview);
        // getChildView builds the row from the adapter instead of finding it on screen, so the row
        // need not be laid out.
        days.getExpandableListAdapter().getChildView(aGroup, aChild, false, null, days).findViewById(aButton).performClick();
        choose(aEdit, aRow);
    }

    /** 在打开的景点列表中选第aRow项并确定 */
    static void choose(RoadbookEditUI aEdit, int aRow) {
        ScenicsAddUI add = open(aEdit, ScenicsAddUI.class);
        ListView list = add.findViewById(R.id.scenicsadd_list);
        waitUntil(() -> rows(list) > 0);
        // Item rows start one position in, so aRow 0 clicks position 1.
        list.performItemClick(null, aRow + 1, 0);
        confirm();
        // Waiting until the picker finishes keeps the caller's next step from running while the
        // picker is still on top.
        waitUntil(add::isFinishing);
    }

    /** 主线程处理完后最近的提示 */
    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}

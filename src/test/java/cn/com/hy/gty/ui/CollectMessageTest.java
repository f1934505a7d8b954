/*
 * Exercises the collection list and the message list. Collections are created straight through the
 * backend, plus one added from a roadbook page, and messages arrive as JPush broadcasts sent to
 * the app itself. Long presses are fired through the list's listener and answered with a dialog
 * button, then the list, the no-data image and the stored data are checked.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.jpush.android.api.JPushInterface;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的收藏(收藏、列表、刷新、加载更多、打开、长按删除)和我的消息(推送收到、打开、删除) */
public class CollectMessageTest extends AccountTestCase {

    private static void collect(String aRoadbook) {
        // Adds a collection for the logged-in user directly through the API with the saved token,
        // so a long list exists without opening ten detail pages.
        HttpUtils.get("http://api.roadbook.example/collect/saveCollect?member_id=" + user().getUserID() + "&collect_sign=1&collect_code="
                + aRoadbook + "&suname=" + user().getLoginName() + "&token="
                + token());
    }

    @Test
    public void aCollectedRoadbookIsListedPagedRefreshedAndOpened() {
        logIn(newMember(), "123456");
        // Ten direct collections, rb02 to rb11, plus rb01 starred below make eleven, one more than
        // the first page of ten.
        for (int i = 2; i <= 11; i++) {
            collect(String.format("rb%02d", i));
        }
        RoadbookDetailUI detail = Robolectric.buildActivity(RoadbookDetailUI.class,
                new Intent().putExtra("bookid", "rb01").putExtra("title", "北疆环线七日游")).setup().get();
        View star = detail.findViewById(R.id.qiandw_system_header_right_imagebtn);
        waitUntil(() -> star.getVisibility() == View.VISIBLE);
        star.performClick();
        waitUntil(() -> detail.getString(R.string.sccg).equals(ShadowToast.getTextOfLatestToast()));
        MyCollectUI ui = start(MyCollectUI.class, null);
        ListView list = (ListView) ui.findViewById(R.id.collection_list);
        waitRows(list, 10);
        View first = row(list, 0);
        // The roadbook starred last, rb01, is expected at the top.
        assertEquals("北疆环线七日游", text(first, R.id.xl_title_text));
        loadMore(list, 11);
        // Refreshing drops back to the first page of ten rows.
        ui.onRefresh();
        idle(2000);
        waitRows(list, 10);
        // Passes position 1 with the first row's view; the long-press test below also uses 1 for
        // its only collection.
        list.performItemClick(first, 1, 0);
        Intent open = opened(ui, RoadbookDetailUI.class);
        assertEquals("rb01", open.getStringExtra("bookid"));
    }

    @Test
    public void aLongPressDeletesTheCollection() {
        logIn(newMember(), "123456");
        collect("rb03");
        MyCollectUI ui = start(MyCollectUI.class, null);
        ListView list = (ListView) ui.findViewById(R.id.collection_list);
        waitRows(list, 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Deleting a collection is confirmed with the positive button.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitRows(list, 0);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.nodataIV).getVisibility());
        // The backend must hold no collection left for this member.
        assertTrue(BackendServer.store().collects.stream().noneMatch(c -> c.get("member_id").getAsString().equals(user().getUserID())));
    }

    private static void push(String aAction, String aId, String aExtra, String aText) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Category and package are set to the app's own, so only its receivers get the broadcast;
        // idle then lets it be delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(aAction).addCategory(pkg).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_MSG_ID, aId).putExtra(aExtra, aText));
        idle();
    }

    @Test
    public void pushedMessagesAreListedOpenedAndDeleted() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m1", JPushInterface.EXTRA_MESSAGE, "独库公路今日开放");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m2", JPushInterface.EXTRA_ALERT, "天池景区限流");
        MyMessageUI ui = Robolectric.setupActivity(MyMessageUI.class);
        ListView list = (ListView) ui.findViewById(R.id.msg_lv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("独库公路今日开放", text(row, R.id.message_content));
        list.performItemClick(row, 0, 0);
        MessageDetailUI detail = open(ui, MessageDetailUI.class);
        assertEquals("独库公路今日开放", text(detail, R.id.msg_content_tv));
        for (int left = 1; left >= 0; left--) {
            // Messages are addressed at position 0 and deleted with the negative button; each pass
            // removes one, leaving 1 and then 0.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(left, list.getAdapter().getCount());
        }
        assertEquals(0, DBUtils.getInstance().select(null, null, "", MyMessageEntity.class).size());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.nodataIV).getVisibility());
    }
}

/*
 * Tests MyRoadbookUI, a member's own roadbooks, against BackendServer's store. The first test adds
 * five copies for member 3 so the list spans more than one page, then loads until all of that
 * member's roadbooks show and refreshes. The second filters by review status through the header
 * popup and deletes an added draft by long press. The deletion is checked in both the list and the
 * store.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.hy.gty.R;

import gtyserver.BackendServer;

import org.junit.Test;

/** 我的路书：列表、加载更多、下拉刷新、按审核状态筛选、长按删除 */
public class MyRoadbookUITest extends RoadbookTestCase {

    @Test
    public void listsLoadsMoreAndRefreshesTheMembersRoadbooks() {
        for (String id : new String[] {"rb06", "rb10", "rb14", "rb18", "rb22"}) {
            copy(id, id + "more", "3");
        }
        // The expected total counts every roadbook with create_user_id 3, the copies included.
        long mine = BackendServer.store().roadbooks.stream().filter(rb -> rb.get("create_user_id").getAsString().equals("3")).count();
        logIn("13800000003", "123456");
        MyRoadbookUI ui = start(MyRoadbookUI.class, null);
        ListView list = ui.findViewById(R.id.roadbook_list);
        waitRows(list, 10);
        // The row is found by name, not by position. It must show two places and a day count that
        // is digits followed by the day unit.
        int row = indexOf(list, R.id.name_textview, "亲子草原牧场");
        assertEquals("2地点", text(row(list, row), R.id.point_textview));
        assertTrue(text(row(list, row), R.id.day_textview).matches("\\d+天"));
        loadMore(list, (int) mine);
        pull(list);
        waitRows(list, 10);
    }

    @Test
    public void filtersByReviewStatusAndDeletesByLongPress() {
        copy("rb26", "rbgone", "2").addProperty("road_name", "要删的草稿");
        // 别的测试也可能给会员2放了审核失败的路书
        long rejected = BackendServer.store().roadbooks.stream()
                .filter(rb -> rb.get("create_user_id").getAsString().equals("2") && rb.get("status").getAsInt() == 4).count();
        logIn("13800000002", "123456");
        MyRoadbookUI ui = start(MyRoadbookUI.class, null);
        ListView list = ui.findViewById(R.id.roadbook_list);
        waitUntil(() -> rows(list) > 0);
        ui.findViewById(R.id.qiandw_system_header_right_layout).performClick();
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.examine_fail_layout).performClick();
        // Waiting on both the row count and the first row's status label ensures the filtered list
        // has replaced the unfiltered one.
        waitUntil(() -> rows(list) == rejected && "审核失败".equals(text(row(list, 0), R.id.examine_state)));
        ui.findViewById(R.id.qiandw_system_header_right_layout).performClick();
        popup().getContentView().findViewById(R.id.examine_no_layout).performClick();
        waitUntil(() -> indexOf(list, R.id.name_textview, "要删的草稿") >= 0);
        int row = indexOf(list, R.id.name_textview, "要删的草稿");
        int before = rows(list);
        // The long-press position is the row index plus one. The dialog's negative button is the
        // one that carries out the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, 0);
        idle();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> rows(list) == before - 1);
        assertEquals(-1, indexOf(list, R.id.name_textview, "要删的草稿"));
        // The deleted roadbook must also be gone from the store.
        assertNull(BackendServer.store().roadbook("rbgone"));
    }
}

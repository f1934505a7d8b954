/*
 * Tests the square tab of MainUI: its paged roadbook list, the header filter popup, the screens it
 * opens, and how location results change the city label and the nearby list. openSquare sets the
 * fields that row and filter use, so every test calls it first. Locations are staged with
 * placeDevice and delivered through HandlerManager messages, and idle(1000) gives them time to
 * arrive.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.model.SquareEntity;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.tools.MsgKey;

import gtyserver.BackendServer;

import org.junit.Test;

/** 广场：路书列表、筛选、刷新与加载更多、打开/搜索/新建路书、定位与重新定位 */
public class SquareTest extends AppTestCase {

    /**
     * Set by openSquare, together with mList.
     */
    private MainUI mMain;
    private ListView mList;

    private void openSquare() {
        openSquare(false);
    }

    /** 打开主页；aLocated 先等启动时的定位，再点广场标签 */
    private void openSquare(boolean aLocated) {
        mMain = start(MainUI.class, null);
        if (aLocated) {
            // One second lets the startup location finish before the tab opens, so the square
            // finds a location already there.
            idle(1000);
        }
        mMain.findViewById(R.id.theme_rb).performClick();
        idle();
        // The list is looked up only after the tab click, once the square's view exists.
        mList = (ListView) mMain.findViewById(R.id.square_list);
    }

    private SquareEntity row(int aIndex) {
        // Position aIndex + 1 skips the list's leading position, so row(0) is the first roadbook.
        return (SquareEntity) mList.getItemAtPosition(aIndex + 1);
    }

    /** 点标题，在弹出的筛选框里选一项 */
    private void filter(int aOption) {
        mMain.findViewById(R.id.qiandw_system_header_center_layout).performClick();
        // The option is looked up in the popup's content view, so the header click above must open
        // the popup first.
        popup().getContentView().findViewById(aOption).performClick();
    }

    @Test
    public void theSquareListsRoadbooksRefreshesAndLoadsMoreToTheEnd() {
        openSquare();
        waitRows(mList, 10);
        assertEquals("全部路书", title(mMain));
        // The first page starts with the first seeded roadbook.
        assertEquals("北疆环线七日游", row(0).getRoad_name());
        footer(mList).performClick();
        // 请求线程已处理完答复，主线程还没轮到：列表的数据还是列表知道的那些(否则列表布局时报错)
        waitAnswered();
        assertEquals(mList.getCount(), mList.getAdapter().getCount());
        waitRows(mList, 20);
        // 每页10本，直到服务器上已发布的(别的测试也可能发布了几本)
        long published = BackendServer.store().roadbooks.stream().filter(rb -> rb.get("status").getAsInt() == 3).count();
        // The bound stops at the published count; with 27 published, 20 rows load to 27 and the
        // loop ends.
        while (rows(mList) < published) {
            loadMore(mList, (int) Math.min(rows(mList) + 10, published));
        }
        // 已是最后一页：加载更多收起
        assertEquals(View.GONE, footer(mList).getVisibility());
        // Pulling to refresh goes back to the first page of 10 rows.
        pull(mList);
        waitRows(mList, 10);
    }

    @Test
    public void theHeaderFiltersChangeTheRoadbooksShown() {
        // 启动时已定位，之后才打开广场
        placeDevice(42.9513, 89.1895, "吐鲁番市");
        openSquare(true);
        // The city from the startup location shows in the header.
        assertEquals("吐鲁番市", text(mMain, R.id.qiandw_system_header_left_text));
        waitRows(mList, 10);
        filter(R.id.hot_line_layout);
        // Pages are told apart by the first roadbook's id, since each filter orders the list
        // differently.
        waitUntil(() -> rows(mList) == 10 && "rb14".equals(row(0).getId()));
        assertEquals("热门线路", title(mMain));
        filter(R.id.new_line_layout);
        waitUntil(() -> rows(mList) == 10 && "rb25".equals(row(0).getId()));
        filter(R.id.round_line_layout);
        // The nearby filter returns less than a full page.
        waitUntil(() -> rows(mList) > 0 && rows(mList) < 10);
        assertEquals("周边线路", title(mMain));
        filter(R.id.all_line_layout);
        waitUntil(() -> rows(mList) == 10 && "rb01".equals(row(0).getId()));
    }

    @Test
    public void aRoadbookOpensAndTheHeaderSearchesAndTheButtonStartsANewOne() {
        openSquare();
        waitRows(mList, 10);
        mList.performItemClick(null, 1, 0);
        Intent book = opened(mMain, RoadbookDetailUI.class);
        assertEquals(row(0).getId(), book.getStringExtra("bookid"));
        mMain.findViewById(R.id.qiandw_system_header_right_imagebtn).performClick();
        Intent search = opened(mMain, SearchUI.class);
        assertEquals("3", search.getStringExtra("type"));
        mMain.findViewById(R.id.add_btn).performClick();
        opened(mMain, RoadbookEditUI.class);
    }

    @Test
    public void aFixAfterTheListLoadedShowsTheCityAndTheNearbyFirstPage() {
        placeDevice(42.9513, 89.1895, "吐鲁番市");
        openSquare();
        waitRows(mList, 10);
        filter(R.id.round_line_layout);
        waitRows(mList, 10);
        // Before any location arrives, the header shows the placeholder and the nearby filter
        // still fills a full page.
        assertEquals("位置", text(mMain, R.id.qiandw_system_header_left_text));
        idle(1000);
        // Once the location arrives, the header shows the city and the list shrinks to the nearby
        // roadbooks.
        waitUntil(() -> "吐鲁番市".equals(text(mMain, R.id.qiandw_system_header_left_text)) && rows(mList) > 0 && rows(mList) < 10);
    }

    @Test
    public void laterFixesKeepTheList() {
        placeDevice(42.9513, 89.1895, "吐鲁番市");
        openSquare();
        idle(1000);
        waitUntil(() -> rows(mList) == 10 && "吐鲁番市".equals(text(mMain, R.id.qiandw_system_header_left_text)));
        // 回到广场(重新登记定位消息)，另一个页面定位
        mMain.findViewById(R.id.home_rb).performClick();
        mMain.findViewById(R.id.theme_rb).performClick();
        // A location started on behalf of another screen leaves the square's city, its 10 rows and
        // the hidden failure icon as they were.
        LocationUtil.getInstance().startLocation(mMain);
        idle(1000);
        assertEquals("吐鲁番市", text(mMain, R.id.qiandw_system_header_left_text));
        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.localFailIV).getVisibility());
        assertEquals(10, rows(mList));
    }

    private void confirmLocating() {
        AlertDialog dialog = dialog();
        // Only the first five characters are compared, so the check covers just the start of the
        // message.
        assertEquals("未定位成功", shadowOf(dialog).getMessage().toString().substring(0, 5));
        // In this dialog the negative button starts locating again, as the header text then shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("定位中…", text(mMain, R.id.qiandw_system_header_left_text));
    }

    @Test
    public void aFailedLocationOffersToLocateAgainAndATimeoutEndsLocating() {
        openSquare();
        waitRows(mList, 10);
        mMain.findViewById(R.id.qiandw_system_header_left_layout).performClick();
        confirmLocating();
        // 超时：不再停在“定位中”
        Message timeout = new Message();
        timeout.what = MsgKey.GTY_LOCAL_ADDRESS;
        // arg1 -1 is the value this test sends for the timeout, and the assertions below show how
        // the square handles it.
        timeout.arg1 = -1;
        HandlerManager.getInstance().sendMessage(MsgKey.GTY_LOCAL_ADDRESS, timeout);
        idle();
        // After the timeout, the header falls back to the placeholder and the failure icon shows.
        assertEquals("位置", text(mMain, R.id.qiandw_system_header_left_text));
        View fail = mMain.findViewById(R.id.localFailIV);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // 设备有了位置后，点失败图标重新定位
        placeDevice(42.9513, 89.1895, "吐鲁番市");
        // Clicking the failure icon opens the same locating dialog as the header.
        fail.performClick();
        confirmLocating();
        idle(1000);
        assertEquals("吐鲁番市", text(mMain, R.id.qiandw_system_header_left_text));
        assertEquals(View.GONE, fail.getVisibility());
        // Once located, the list shows again with a full page.
        waitUntil(() -> mList.getVisibility() == View.VISIBLE && rows(mList) == 10);
    }
}

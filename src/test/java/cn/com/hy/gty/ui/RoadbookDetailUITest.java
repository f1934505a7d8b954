/*
 * Tests the road-book detail screen against the in-memory BackendServer store. Each test first
 * copies a stored roadbook under a fresh id, so collects, praises and status changes made here
 * stay on that copy. It then logs in as the needed member and opens RoadbookDetailUI with a
 * bookid. The bottom buttons one_layout, two_layout and three_layout change meaning with the
 * viewer and the roadbook's state. Results that arrive asynchronously are awaited on toasts or
 * views.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.NaviLatLngManager;

import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 路书详情：天和景点、封面头像、收藏、点赞、分享、地图；创建人按审核状态编辑与分享；未登录先登录，回来后可收藏 */
public class RoadbookDetailUITest extends RoadbookTestCase {

    @Test
    public void anotherMembersRoadbookIsShownCollectedPraisedSharedAndMapped() {
        // 别的测试可能已收藏、点赞过rb02：数目从副本上读
        JsonObject rb = copy("rb02", "rbview", "3");
        // The counts are read from the copy before any click, so the +1 checks hold whatever the
        // source held.
        int collects = rb.get("collectnum").getAsInt();
        int praises = rb.get("praiseCount").getAsInt();
        logIn("13800000001", "123456");
        RoadbookDetailUI ui = detail("rbview");
        ExpandableListView days = ui.findViewById(R.id.detail_listview);
        // Two day groups; the first is titled 第1天 and has two stops.
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertEquals("第1天", ((TextView) days.getExpandableListAdapter().getGroupView(0, true, null, days).findViewById(R.id.trip_title)).getText());
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
        // For another member's roadbook the first button reads 赞 rather than 编辑.
        assertEquals("赞", text(ui, R.id.one_textview));
        // Cover and avatar load asynchronously, so the test waits for both images.
        waitUntil(() -> ((ImageView) ui.findViewById(R.id.detail_bg_imageview)).getDrawable() != null
                && ((ImageView) ui.findViewById(R.id.avator_imageview)).getDrawable() != null);

        ui.findViewById(R.id.qiandw_system_header_right_imagebtn).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // share_textview shows the collect count followed by a space.
        assertEquals((collects + 1) + " ", text(ui, R.id.share_textview));
        ui.findViewById(R.id.one_layout).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(praises + 1), text(ui, R.id.z_textview));
        // The praise must reach the server store, not just the label.
        assertEquals(praises + 1, BackendServer.store().roadbook("rbview").get("praiseCount").getAsInt());
        // 会员id、账号和令牌经https在请求体里送达
        AccountTestCase.assertSentSafely("/collect/saveCollect");
        AccountTestCase.assertSentSafely("/memberinfo/userpraise");
        // A freshly opened detail has the collect button disabled, which shows the collection was
        // recorded.
        assertFalse(detail("rbview").findViewById(R.id.qiandw_system_header_right_imagebtn).isEnabled());

        // two_layout shares a link to this roadbook with ACTION_SEND.
        ui.findViewById(R.id.two_layout).performClick();
        Intent share = next(ui);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.roadtrip.example/app/roadbook.jhtml?id=rbview", share.getStringExtra(Intent.EXTRA_TEXT));
        // three_layout opens navigation after putting four points into NaviLatLngManager.
        ui.findViewById(R.id.three_layout).performClick();
        assertNotNull(open(ui, RoadBookNavUI.class));
        assertEquals(4, NaviLatLngManager.getInstance().getList().size());
    }

    @Test
    public void theCreatorEditsDraftsAndRejectedOnesAndSharesOnlyPublishedOnes() {
        copy("rb26", "rbdraft", "2");
        copy("rb27", "rbreview", "2");
        copy("rb28", "rbrejected", "2");
        // Logged in as the member whose copies are being edited.
        logIn("13800000002", "123456");
        RoadbookDetailUI review = detail("rbreview");
        // Under review: the first button reads 编辑, but editing and sharing are both refused.
        assertEquals("编辑", text(review, R.id.one_textview));
        review.findViewById(R.id.one_layout).performClick();
        assertEquals("当前路书已送审核，不能编辑", toast());
        review.findViewById(R.id.two_layout).performClick();
        assertEquals("不能分享", toast());
        // rb01 is used as stored; being published, it refuses editing but allows sharing.
        RoadbookDetailUI published = detail("rb01");
        published.findViewById(R.id.one_layout).performClick();
        assertEquals("路书已审核通过，不能编辑", toast());
        published.findViewById(R.id.two_layout).performClick();
        assertEquals(Intent.ACTION_SEND, next(published).getAction());
        // A rejected roadbook opens the editor under the 编辑路书 title.
        RoadbookDetailUI rejected = detail("rbrejected");
        rejected.findViewById(R.id.one_layout).performClick();
        assertEquals("编辑路书", ((TextView) open(rejected, RoadbookEditUI.class).findViewById(R.id.qiandw_system_header_center_text)).getText());
    }

    @Test
    public void aDraftWithAnEmptyDayTakesAStopThatCanBeDeletedUnsavedAndACancelledEditLeavesTheDays() {
        // The first day's first stop is removed from the copy before the screen opens, leaving
        // that day empty.
        copy("rb26", "rbempty", "2").getAsJsonArray("triplist").get(0).getAsJsonObject().getAsJsonArray("rbdetaillist").remove(0);
        logIn("13800000002", "123456");
        RoadbookDetailUI ui = detail("rbempty");
        ui.findViewById(R.id.one_layout).performClick();
        RoadbookEditUI edit = open(ui, RoadbookEditUI.class);
        ExpandableListView days = edit.findViewById(R.id.rb_listview);
        // An empty day shows the add row as its child 0.
        assertEquals(View.VISIBLE, days.getExpandableListAdapter().getChildView(0, 0, true, null, days).findViewById(R.id.add_rb_layout).getVisibility());
        // A stop is picked and then deleted without saving; the day falls back to a single child.
        pick(edit, 0, 0, R.id.rb_ms_btn, 0);
        days.getExpandableListAdapter().getChildView(0, 0, false, null, days).findViewById(R.id.rb_delete_layout).performClick();
        confirm();
        waitUntil(() -> days.getExpandableListAdapter().getChildrenCount(0) == 1);
        // A third day is added, then back and confirm discard the edit, so the detail still has
        // two days.
        edit.findViewById(R.id.add_day_layout).performClick();
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        edit.findViewById(R.id.qiandw_system_header_left_layout).performClick();
        confirm();
        assertEquals(2, ((ExpandableListView) ui.findViewById(R.id.detail_listview)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aVisitorLogsInFromTheDetailAndThenCollectsAndPraises() {
        copy("rb02", "rbvisit", "3");
        // Opened directly while not logged in.
        ActivityController<RoadbookDetailUI> shown = Robolectric.buildActivity(RoadbookDetailUI.class,
                new Intent(RuntimeEnvironment.getApplication(), RoadbookDetailUI.class).putExtra("bookid", "rbvisit")).setup();
        RoadbookDetailUI ui = shown.get();
        View collect = ui.findViewById(R.id.qiandw_system_header_right_imagebtn);
        // Once end_layout shows, loading is done, and the collect button stays hidden for a
        // visitor.
        waitUntil(() -> ui.findViewById(R.id.end_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collect.getVisibility());
        // For a visitor the praise button opens LoginUI.
        ui.findViewById(R.id.one_layout).performClick();
        assertNotNull(open(ui, LoginUI.class));
        // Pausing and resuming around the login lets the detail refresh on return, after which the
        // collect button appears.
        shown.pause();
        logIn("13800000001", "123456");
        shown.resume();
        waitUntil(() -> collect.getVisibility() == View.VISIBLE);
        collect.performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ui.findViewById(R.id.one_layout).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDetailTurnedWhileItLoadsShowsTheRoadbook() {
        copy("rb02", "rbturn", "3");
        ActivityController<RoadbookDetailUI> turned;
        // 服务器答前屏幕转了：旧界面已销毁，它的请求这时才答
        synchronized (BackendServer.store()) {
            turned = Robolectric.buildActivity(RoadbookDetailUI.class,
                    new Intent(RuntimeEnvironment.getApplication(), RoadbookDetailUI.class).putExtra("bookid", "rbturn")).setup();
            turned.recreate();
        }
        // The recreated instance, not the destroyed one, must end up showing the cover and both
        // days.
        RoadbookDetailUI ui = turned.get();
        waitUntil(() -> ((ImageView) ui.findViewById(R.id.detail_bg_imageview)).getDrawable() != null);
        assertEquals(2, ((ExpandableListView) ui.findViewById(R.id.detail_listview)).getExpandableListAdapter().getGroupCount());
    }
}

/*
 * Tests the destination tab of the main screen and the screens it leads to: the area grid, the
 * famous and hidden spot lists, an area's detail with weather, and its places, guides and notes.
 * It also covers the four main tabs. Most checks poll row counts with waitUntil because lists fill
 * from backend replies. Several tests change the backend store's lists and restore them in finally
 * blocks, so later tests see the same data.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.DestinStateEntity;

import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 目的地标签：十六地州、著名/神秘景点、地州详情及其景区、攻略、游记；主页四个标签 */
public class DestinTest extends AppTestCase {

    /**
     * The main screen that most helpers read views from; set by openDestin or directly by a test.
     */
    private MainUI mMain;

    /** 经主页底部标签打开目的地页 */
    private MainUI openDestin() {
        mMain = Robolectric.setupActivity(MainUI.class);
        mMain.findViewById(R.id.nav_rb).performClick();
        idle();
        return mMain;
    }

    private int rows(int aListId) {
        View list = mMain.findViewById(aListId);
        // Returns -1 while the view does not exist yet, so a wait keeps polling instead of failing
        // on null.
        return list == null ? -1 : ((AdapterView<?>) list).getAdapter().getCount();
    }

    private void waitRows(int aListId, int aCount) {
        waitUntil(() -> rows(aListId) == aCount);
    }

    /** 从十六地州打开第一个地州(乌鲁木齐)的详情 */
    private Intent areaDetailIntent() {
        openDestin();
        waitRows(R.id.GridView, 16);
        GridView grid = (GridView) mMain.findViewById(R.id.GridView);
        // Clicks the first grid cell and returns the intent the main screen then started.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return next(mMain);
    }

    /** 在目的地页的滚动区里松手；aBottom 先滑到底部 */
    private void release(boolean aBottom) {
        ScrollView scroll = (ScrollView) mMain.findViewById(R.id.destin_scrollView);
        // A large y takes the scroll view to its bottom because a ScrollView clamps scrolling to
        // its content; the ACTION_UP that follows is the release the tests expect to trigger
        // loading.
        scroll.scrollTo(0, aBottom ? 100000 : 0);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void destinationShowsThreeTabsThatSwitch() {
        openDestin();
        TextView areas = (TextView) mMain.findViewById(R.id.sddzTv);
        assertEquals("十六地州", areas.getText().toString());
        // The areas tab starts selected and shown in blue; choosing another tab turns it gray.
        assertEquals(mMain.getResources().getColor(R.color.blue), areas.getCurrentTextColor());
        waitRows(R.id.GridView, 16);
        // 网格在滚动区里显示不止一行
        assertTrue(((GridView) mMain.findViewById(R.id.GridView)).getChildCount() > 2);

        mMain.findViewById(R.id.zmjdLayout).performClick();
        waitRows(R.id.scenic_XList, 10);
        assertEquals("著名景点", text(mMain, R.id.zmjqTv));
        assertEquals(mMain.getResources().getColor(R.color.gray), areas.getCurrentTextColor());
        assertTrue(mMain.findViewById(R.id.scenic_XList).isShown());
        assertTrue(!mMain.findViewById(R.id.GridView).isShown());

        mMain.findViewById(R.id.smjdLayout).performClick();
        waitRows(R.id.mysteryList, 6);
        assertEquals("神秘景点", text(mMain, R.id.smjdTv));
        assertTrue(mMain.findViewById(R.id.mysteryList).isShown());
        assertTrue(!mMain.findViewById(R.id.scenic_XList).isShown());
    }

    @Test
    public void spotListsPageAtTheBottomOfTheirOwnTabOnly() {
        openDestin();
        mMain.findViewById(R.id.zmjdLayout).performClick();
        waitRows(R.id.scenic_XList, 10);
        // Releasing at the top must not load another page.
        release(false);
        idle(500);
        assertEquals(10, rows(R.id.scenic_XList));
        release(true);
        waitRows(R.id.scenic_XList, 11);
        // 过了最后一页：空列表，不再增加
        release(true);
        idle(500);
        assertEquals(11, rows(R.id.scenic_XList));

        mMain.findViewById(R.id.smjdLayout).performClick();
        waitRows(R.id.mysteryList, 6);
        // The hidden spot list does not page, and releasing on its tab must leave the famous
        // list's eleven rows untouched.
        release(true);
        idle(500);
        assertEquals(6, rows(R.id.mysteryList));
        assertEquals(11, rows(R.id.scenic_XList));
    }

    @Test
    public void aSpotOpensItsPageWhenLoggedInAndLogInOtherwise() {
        openDestin();
        mMain.findViewById(R.id.smjdLayout).performClick();
        waitRows(R.id.mysteryList, 6);
        ListView list = (ListView) mMain.findViewById(R.id.mysteryList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // With no user logged in, the spot opens the login screen instead of its page.
        opened(mMain, LoginUI.class);

        logIn("13800000001", "123456");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = opened(mMain, BrowerUI.class);
        // The page address ends with the ID of the user now logged in.
        assertEquals("shop.travel.example/weixin/app/pointSellerGoods.jhtml?shopId=109&userId=1", page.getStringExtra("url"));
    }

    @Test
    public void theAreaGridKeepsItsAreasWhenItsViewIsRebuilt() {
        openDestin();
        waitRows(R.id.GridView, 16);
        FragmentManager fm = mMain.getSupportFragmentManager();
        Fragment areas = fm.findFragmentById(R.id.destin_xlist);
        // Detaching and attaching the fragment destroys and rebuilds its view; the grid must then
        // show its sixteen areas at once, without a new wait.
        fm.beginTransaction().detach(areas).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(areas).commit();
        fm.executePendingTransactions();
        assertEquals(16, rows(R.id.GridView));
    }

    @Test
    public void anAreaOpensItsDetailWithTheWeatherStoredAtStart() {
        // Places the device at Urumqi's coordinates before the app starts, so the detail shows the
        // weather and city stored for that place.
        placeDevice(43.8256, 87.6168, "乌鲁木齐市");
        Intent detail = areaDetailIntent();
        assertEquals(DestinDetailsUI.class.getName(), detail.getComponent().getClassName());
        DestinDetailsUI ui = Robolectric.buildActivity(DestinDetailsUI.class, detail).setup().get();
        assertEquals("乌鲁木齐", title(ui));
        assertEquals("乌鲁木齐市", text(ui, R.id.city));
        assertEquals("18", text(ui, R.id.wdTV));
        assertEquals("晴", text(ui, R.id.weatherTV));
        waitUntil(() -> ((android.widget.ImageView) ui.findViewById(R.id.gyIv)).getDrawable() != null);
    }

    @Test
    public void anAreaDetailOpensItsPlacesGuidesAndTravelNotes() {
        DestinDetailsUI ui = Robolectric.buildActivity(DestinDetailsUI.class, areaDetailIntent()).setup().get();
        // The three arrays are parallel: each button must open its screen with its type, and every
        // intent must carry area 1 as the name extra.
        int[] buttons = { R.id.jingquBtn, R.id.meisBtn, R.id.jiudBtn, R.id.glBtn, R.id.youjiBtn };
        Class<?>[] screens = { ScenicUI.class, ScenicUI.class, ScenicUI.class, StrategyUI.class, LineRoadUI.class };
        String[] types = { "1", "2", "3", "2", "0" };
        for (int i = 0; i < buttons.length; i++) {
            ui.findViewById(buttons[i]).performClick();
            Intent next = opened(ui, screens[i]);
            assertEquals(types[i], next.getStringExtra("type"));
            assertEquals("1", ((DestinStateEntity) next.getSerializableExtra("name")).getId());
        }
    }

    /** 从乌鲁木齐的详情进入的景区/美食/酒店页 */
    private ScenicUI scenic(String aSystemType) {
        return start(ScenicUI.class, scenicIntent(aSystemType));
    }

    private Intent scenicIntent(String aSystemType) {
        DestinStateEntity area = (DestinStateEntity) areaDetailIntent().getSerializableExtra("name");
        // Carries the area taken from the detail intent plus the type that selects places, food or
        // hotels.
        return new Intent(mMain, ScenicUI.class).putExtra("name", area).putExtra("type", aSystemType);
    }

    @Test
    public void placesOfAnAreaListWithTwoOrdersAndOpenTheirPage() {
        ScenicUI ui = scenic("1");
        ListView list = (ListView) ui.findViewById(R.id.choice_list);
        assertEquals("景区", title(ui));
        // Three places are expected, and the first place is read at position 1.
        waitRows(list, 3);
        // 筛选：由近及远，乌鲁木齐本地的南山牧场在前
        assertEquals("南山牧场", ((cn.com.hy.gty.model.ChoiceEntity) list.getItemAtPosition(1)).getTitle());
        // 默认排序：评分高的天山天池在前
        ui.findViewById(R.id.mr_layout).performClick();
        waitUntil(() -> rows(list) == 3
                && "天山天池".equals(((cn.com.hy.gty.model.ChoiceEntity) list.getItemAtPosition(1)).getTitle()));
        assertEquals(Color.parseColor("#00a0e9"), ((TextView) ui.findViewById(R.id.mr_text)).getCurrentTextColor());

        // A null view is enough to click by position; while logged out this opens login, and once
        // logged in the page address ends with user 2.
        list.performItemClick(null, 1, 0);
        opened(ui, LoginUI.class);
        logIn("13800000002", "123456");
        list.performItemClick(null, 1, 0);
        Intent page = opened(ui, BrowerUI.class);
        assertTrue(page.getStringExtra("url").endsWith("&userId=2"));

        ui.findViewById(R.id.qiandw_system_header_right_imagebtn).performClick();
        // The header button opens search with the same type.
        Intent search = opened(ui, SearchUI.class);
        assertEquals("1", search.getStringExtra("type"));
    }

    @Test
    public void anOrderPickedBeforeTheFirstPageArrivesListsOnlyItsOwnRows() {
        Intent intent = scenicIntent("1");
        ScenicUI ui;
        // 服务器答复之前(它的数据被占着)打开景区页并换到默认排序
        synchronized (BackendServer.store()) {
            ui = start(ScenicUI.class, intent);
            ui.findViewById(R.id.mr_layout).performClick();
        }
        ListView list = (ListView) ui.findViewById(R.id.choice_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals(3, rows(list));
        assertEquals("天山天池", ((cn.com.hy.gty.model.ChoiceEntity) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void placesRefreshAndLoadMoreAndTheNoDataImageGoesAway() {
        // 乌鲁木齐附近的两家美食先撤下(无数据)，再和十家新店一起上架：换个排序得第一页，加载更多得其余，刷新回到第一页
        java.util.List<JsonObject> food = new java.util.ArrayList<>();
        food.add(BackendServer.store().place("331"));
        food.add(BackendServer.store().place("337"));
        for (int i = 0; i < 10; i++) {
            // Ten copies of place 331 with IDs 390 to 399, plus the two originals, make twelve
            // food places.
            JsonObject p = food.get(0).deepCopy();
            p.addProperty("id", "39" + i);
            food.add(p);
        }
        java.util.List<JsonObject> places = BackendServer.store().places;
        // Positions are recorded so the finally block can put the two originals back where they
        // were.
        int at331 = places.indexOf(food.get(0));
        int at337 = places.indexOf(food.get(1));
        places.removeAll(food);
        try {
            ScenicUI ui = scenic("2");
            ListView list = (ListView) ui.findViewById(R.id.choice_list);
            View noData = ui.findViewById(R.id.nodataIV);
            waitUntil(() -> noData.getVisibility() == View.VISIBLE);
            // The places return before the order switch, whose first page then holds ten of the
            // twelve.
            places.addAll(food);
            ui.findViewById(R.id.mr_layout).performClick();
            waitRows(list, 10);
            assertEquals(View.GONE, noData.getVisibility());
            assertEquals(View.VISIBLE, list.getVisibility());
            loadMore(list, 12);
            pull(list);
            waitRows(list, 10);
        } finally {
            // Restores the store even when an assertion fails, so other tests see the usual
            // places.
            places.removeAll(food);
            places.add(at331, food.get(0));
            places.add(at337, food.get(1));
        }
    }

    @Test
    public void guidesListForAllAreasOrOneAndOpenARoadbook() {
        StrategyUI all = start(StrategyUI.class, new Intent().putExtra("type", "1"));
        ListView list = (ListView) all.findViewById(R.id.square_list);
        assertEquals("攻略", title(all));
        // The all-areas list is expected to show every roadbook with status 3.
        long published = BackendServer.store().roadbooks.stream().filter(rb -> rb.get("status").getAsInt() == 3).count();
        waitUntil(() -> rows(list) == published);

        DestinDetailsUI detail = Robolectric.buildActivity(DestinDetailsUI.class, areaDetailIntent()).setup().get();
        detail.findViewById(R.id.glBtn).performClick();
        StrategyUI area = open(detail, StrategyUI.class);
        ListView areaList = (ListView) area.findViewById(R.id.square_list);
        waitUntil(() -> rows(areaList) > 0);
        // One area's list must hold fewer rows than all published roadbooks.
        assertTrue(rows(areaList) < published);
        areaList.performItemClick(null, 1, 0);
        Intent book = opened(area, RoadbookDetailUI.class);
        assertNotNull(book.getStringExtra("bookid"));
    }

    @Test
    public void theFourMainTabsSwitchWithTheSelectedColourAndMeReloadsItsLinks() {
        MainUI main = Robolectric.setupActivity(MainUI.class);
        mMain = main;
        // Parallel arrays that pair each tab with the view that must be shown once it is selected.
        int[] tabs = { R.id.nav_rb, R.id.theme_rb, R.id.me_rb, R.id.home_rb };
        int[] shown = { R.id.destin_scrollView, R.id.square_list, R.id.my_list, R.id.destin_layout };
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
            tab.performClick();
            waitUntil(tab::isSelected);
            assertEquals(Color.parseColor("#00c6ff"), tab.getCurrentTextColor());
            assertTrue(main.findViewById(shown[i]).isShown());
        }
        // The me tab's list keeps its three rows after the loop. One extra link in the store must
        // show as a fourth row when the tab is clicked again, which proves the tab reloads.
        waitRows(R.id.my_list, 3);
        JsonObject link = BackendServer.store().links.get(0).deepCopy();
        BackendServer.store().links.add(link);
        try {
            main.findViewById(R.id.me_rb).performClick();
            waitRows(R.id.my_list, 4);
        } finally {
            // Removes the added link, the last entry, even if the wait fails.
            BackendServer.store().links.remove(BackendServer.store().links.size() - 1);
        }
    }
}

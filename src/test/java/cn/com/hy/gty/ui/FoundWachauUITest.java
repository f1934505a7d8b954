/*
 * Tests FoundWachauUI, the paged list for scenic spots, hotels and food opened from the home
 * shortcuts. home() keeps the MainUI in mMain and waits until FoundAreaUtils holds at least as
 * many areas as the store, because the area popup is built from that list. open() starts the list
 * from an intent and waits for a first page of ten rows. The tests cover paging, refresh, the
 * three filter popups, login before a shop page, and which key closes the list.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.com.hy.gty.R;
import cn.com.hy.gty.tools.FoundAreaUtils;
import cn.com.hy.gty.view.XListView;

import gtyserver.BackendServer;

import java.util.List;

import org.junit.Test;

/** 首页的景区/酒店/美食列表：分页、刷新、三个筛选、打开商家页要先登录、只有返回键关闭 */
public class FoundWachauUITest extends FoundTestCase {

    /**
     * Set by home() so a test can click shortcuts on one main screen and read the intent each
     * click started.
     */
    private MainUI mMain;

    /** 首页：等区域列表(区域筛选用)载完 */
    private MainUI home() {
        mMain = start(MainUI.class, null);
        // Using >= lets the utility's list hold more entries than the store has areas.
        waitUntil(() -> FoundAreaUtils.getInstance().getmList().size() >= BackendServer.store().areas.size());
        return mMain;
    }

    private FoundWachauUI open(Intent aIntent, int aRows) {
        FoundWachauUI ui = start(FoundWachauUI.class, aIntent);
        waitRows(list(ui), aRows);
        return ui;
    }

    private static XListView list(FoundWachauUI aUI) {
        return (XListView) aUI.findViewById(R.id.found_food_xlist);
    }

    private static String name(FoundWachauUI aUI, int aIndex) {
        return text(row(list(aUI), aIndex), R.id.found_food_name);
    }

    @Test
    public void theHomeShortcutsListScenicSpotsHotelsAndFood() {
        home();
        String[][] expected = {{"景区", "南山牧场", "景区玩过人数"}, {"酒店", "天山宾馆", "酒店住过人数"}, {"美食", "丝路大盘鸡", "美食吃过人数"}};
        int[] buttons = {R.id.jingquBtn, R.id.jiudBtn, R.id.meishiBtn};
        // Each shortcut is clicked on the same MainUI, and next(mMain) takes the intent that click
        // started. The first row's name and people-count label must match that category.
        for (int i = 0; i < 3; i++) {
            mMain.findViewById(buttons[i]).performClick();
            FoundWachauUI ui = open(next(mMain), 10);
            assertEquals(expected[i][0], title(ui));
            View first = row(list(ui), 0);
            assertEquals(expected[i][1], text(first, R.id.found_food_name));
            assertEquals(expected[i][2], text(first, R.id.people_number_tv));
        }
    }

    /** 与首页快捷入口一样打开列表(aType 1景区 2酒店 3美食) */
    private FoundWachauUI open(String aType) {
        Activity from = caller();
        // Passes the same extras as the shortcuts: type, two nulls, and an sType one above the
        // type, so type 1 gives sType 2.
        FoundWachauUI.startActivity(from, aType, null, null, String.valueOf(Integer.parseInt(aType) + 1));
        return open(next(from), 10);
    }

    @Test
    public void loadMoreReachesTheLastPageAndPullingRefreshesToTheFirst() {
        FoundWachauUI ui = open("1");
        assertEquals(View.VISIBLE, footer(list(ui)).getVisibility());
        // Eighteen rows in all means the second page adds eight, after which the footer hides.
        loadMore(list(ui), 18);
        assertEquals("青格达湖", name(ui, 17));
        assertEquals(View.GONE, footer(list(ui)).getVisibility());
        // Pulling reloads from the first page, so row 0 is again the first place of that page.
        pull(list(ui));
        waitRows(list(ui), 10);
        assertEquals("南山牧场", name(ui, 0));
    }

    @Test
    public void theSortTypeAndAreaFiltersNarrowAndOrderTheList() {
        home().findViewById(R.id.jingquBtn).performClick();
        FoundWachauUI ui = open(next(mMain), 10);
        ui.findViewById(R.id.area_layout).performClick();
        // The area_layout popup holds the sort options. jgd_layout orders by price from high to
        // low, and the area_sort label shows that choice.
        popup().getContentView().findViewById(R.id.jgd_layout).performClick();
        waitUntil(() -> rows(list(ui)) > 0 && "喀纳斯湖".equals(name(ui, 0)));
        assertEquals("价格由高到低", text(ui, R.id.area_sort));
        assertEquals("天山天池", name(ui, 1));

        ui.findViewById(R.id.mr_layout).performClick();
        // The mr_layout popup's list is filled later, so the test waits until it holds two entries
        // before picking index 1.
        waitUntil(() -> popup().getContentView().findViewById(R.id.popup_list) != null
                && ((android.widget.ListView) popup().getContentView().findViewById(R.id.popup_list)).getAdapter().getCount() == 2);
        pickInPopup(1);
        waitRows(list(ui), 3);
        assertEquals("人文古迹", text(ui, R.id.mr_sort));
        assertEquals(List.of("葡萄沟", "喀什古城", "军垦博物馆"), texts(list(ui), R.id.found_food_name));

        ui.findViewById(R.id.type_layout).performClick();
        // The index is looked up in the FoundAreaUtils list, because the popup shows areas in that
        // same order.
        pickInPopup(FoundAreaUtils.getInstance().getmList().indexOf(FoundAreaUtils.getInstance().getmList().stream()
                .filter(a -> "吐鲁番".equals(a.getName())).findFirst().get()));
        waitRows(list(ui), 1);
        assertEquals("吐鲁番", text(ui, R.id.type_sort));
        assertEquals("葡萄沟", name(ui, 0));

        // 选过一项之后，再点同一个筛选一下就能打开
        ui.findViewById(R.id.type_layout).performClick();
        assertTrue(popup().isShowing());
    }

    @Test
    public void aPlaceOpensItsShopPageOnlyWhenLoggedIn() {
        FoundWachauUI ui = open("2");
        // The click goes to found_food_layout inside the row, not to the list item.
        row(list(ui), 0).findViewById(R.id.found_food_layout).performClick();
        opened(ui, LoginUI.class);

        logIn("13800000001", "123456");
        // After logging in, the list is opened anew instead of reusing the earlier instance.
        ui = open("2");
        row(list(ui), 0).findViewById(R.id.found_food_layout).performClick();
        assertBrowser(ui, "www.travel.example/weixin/app/hotelSellerGoods.jhtml?shopId=219&userId=1", "天山宾馆");
    }

    @Test
    public void onlyTheBackKeyClosesTheList() {
        FoundWachauUI ui = open("3");
        // A non-back key must leave the activity running.
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ui.isFinishing());
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ui.isFinishing());
    }
}

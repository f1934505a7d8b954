/*
 * Tests the me tab of MainUI. openMeTab() sets up MainUI, taps me_rb and waits until the my_list
 * adapter has rows, because that list is filled from the server's links. While logged out, each
 * account entry leads to LoginUI and settings leads to SetSystemUI. Once logged in, the card shows
 * the member's nickname and signature, and the entries open their own screens, with orders shown
 * in BrowerUI at a URL carrying the user id.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.hy.gty.R;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** “我的”页：用户卡片、服务器给的链接列表、各入口(未登录时都去登录)，以及内置浏览器 */
public class MeTabTest extends AccountTestCase {

    private MainUI mMain;

    private void openMeTab() {
        mMain = Robolectric.setupActivity(MainUI.class);
        mMain.findViewById(R.id.me_rb).performClick();
        // my_list may not exist until the tab has been shown, so the null check comes first.
        waitUntil(() -> mMain.findViewById(R.id.my_list) != null
                && ((ListView) mMain.findViewById(R.id.my_list)).getAdapter().getCount() > 0);
    }

    /** 点一个入口，打开的是aScreen页面 */
    private void tap(int aId, Class<?> aScreen) {
        mMain.findViewById(aId).performClick();
        opened(mMain, aScreen);
    }

    @Test
    public void loggedOutTheEntriesAskToLogInAndTheLinksOpenTheirPages() {
        openMeTab();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.no_login_textview).getVisibility());
        // Each entry is tapped on the same MainUI, and opened() checks the intent each tap
        // started, in order.
        for (int id : new int[] {R.id.my_data_layout, R.id.my_roadbook_layout, R.id.my_order_layout, R.id.my_save_layout, R.id.my_msg_layout}) {
            tap(id, LoginUI.class);
        }
        tap(R.id.my_system_layout, SetSystemUI.class);
        ListView links = (ListView) mMain.findViewById(R.id.my_list);
        // The link list must have exactly one row per link in the store.
        assertEquals(BackendServer.store().links.size(), links.getAdapter().getCount());
        View row = links.getAdapter().getView(0, null, links);
        assertEquals("新疆旅游攻略", text(row, R.id.my_list_item));
        links.performItemClick(row, 0, 0);
        MyListWebViewUI page = open(mMain, MyListWebViewUI.class);
        assertEquals("http://m.travelapp.example/app/guide.jhtml", shadowOf((WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl());
        assertEquals("新疆旅游攻略", title(page));
    }

    @Test
    public void loggedInTheCardShowsTheUserAndTheEntriesOpenTheirScreens() {
        logIn("13800000005", "123456");
        openMeTab();
        assertEquals("西域小鹿", text(mMain, R.id.my_name_textview));
        assertEquals("爱吃爱玩", text(mMain, R.id.my_sign_textview));
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.my_sex_imageview).getVisibility());
        tap(R.id.my_data_layout, SetUserUI.class);
        tap(R.id.my_roadbook_layout, MyRoadbookUI.class);
        tap(R.id.my_save_layout, MyCollectUI.class);
        tap(R.id.my_msg_layout, MyMessageUI.class);
        mMain.findViewById(R.id.my_order_layout).performClick();
        BrowerUI orders = open(mMain, BrowerUI.class);
        assertEquals("http://m.travelapp.example/app/myOrderList.jhtml?userId=5",
                shadowOf((WebView) orders.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(orders.getString(R.string.wddd), title(orders));
    }

    @Test
    public void afterTheAppIsClosedAndOpenedAgainItsMeTabOpens() {
        // A first MainUI is left on the me tab and then paused, stopped and destroyed. The MainUI
        // in openMeTab is therefore a fresh start after the app closed, and its link list must
        // still match the store.
        ActivityController<MainUI> closed = Robolectric.buildActivity(MainUI.class).setup();
        mMain = closed.get();
        mMain.findViewById(R.id.me_rb).performClick();
        idle();
        closed.pause().stop().destroy();
        openMeTab();
        assertEquals(BackendServer.store().links.size(), ((ListView) mMain.findViewById(R.id.my_list)).getAdapter().getCount());
    }
}

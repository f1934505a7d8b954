/*
 * Exercises the nearby screen FoundUI and its shop detail FoundDetailUI, with the device placed in
 * central Urumqi. nearby() places the device, starts LocationUtil and idles for
 * LocationClient.FIX_DELAY before opening the screen, then waits for three rows. The filter strip
 * is the adapter row at position 1, so filter() and strip() build that row from the adapter and
 * act on its views. The popup the strip opens supplies the option views.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.model.FoundEntity;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.view.XListView;

import com.baidu.location.LocationClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 周边(没有入口，用它自己的startActivity打开)：类型、范围、排序筛选，打开商家详情；详情：商品、导航、登录后去商家页 */
public class FoundUITest extends FoundTestCase {

    /** 设备在乌鲁木齐市中心定位(应用里由广场页、导航页开始定位)，再打开周边 */
    private FoundUI nearby() {
        // LocationUtil is started and given one FIX_DELAY before FoundUI opens, so a fix already
        // exists when the screen loads.
        placeDevice(43.8256, 87.6168, "乌鲁木齐市");
        LocationUtil.getInstance().startLocation(RuntimeEnvironment.getApplication());
        idle(LocationClient.FIX_DELAY);

        Activity from = caller();
        FoundUI.startActivity(from);
        FoundUI ui = start(FoundUI.class, next(from));
        waitRows(list(ui), 3);
        return ui;
    }

    private static XListView list(Activity aUI) {
        return (XListView) aUI.findViewById(R.id.found_list_frag);
    }

    private static String names(ListView aList, int aId) {
        // Joins one view's text across all rows with single spaces, so the order is compared as
        // one string.
        return String.join(" ", texts(aList, aId));
    }

    /** 在列表上方的筛选条里点开aStrip，再点选aOption */
    private static void filter(FoundUI aUI, int aStrip, int aOption) {
        ListView list = list(aUI);
        // The click goes to the strip view inside a newly built position 1 row, not the row on
        // screen. This works as long as the adapter wires the same handlers into every view it
        // builds.
        list.getAdapter().getView(1, null, list).findViewById(aStrip).performClick();
        popup().getContentView().findViewById(aOption).performClick();
    }

    private static String strip(FoundUI aUI, int aId) {
        // The label is read from a newly built position 1 row, so it reflects the adapter's
        // current state.
        return text(list(aUI).getAdapter().getView(1, null, list(aUI)), aId);
    }

    @Test
    public void nearbyShopsNarrowToAType() {
        FoundUI ui = nearby();
        assertEquals("周边美景", title(ui));
        assertEquals("天山宾馆 丝路大盘鸡 国际大巴扎", names(list(ui), R.id.found_title));
        // jiudText limits the list to hotels, which leaves one shop and relabels the type strip.
        filter(ui, R.id.type_layout, R.id.jiudText);
        waitRows(list(ui), 1);
        assertEquals("天山宾馆", names(list(ui), R.id.found_title));
        assertEquals("酒店", strip(ui, R.id.type_text));
    }

    @Test
    public void theSortAndRangeFiltersOrderAndBoundTheShops() {
        FoundUI ui = nearby();
        filter(ui, R.id.mr_layout, R.id.jgText);
        // Price sort keeps the same three rows in reverse order. Because the row count does not
        // change, the wait is on the joined names.
        waitUntil(() -> "国际大巴扎 丝路大盘鸡 天山宾馆".equals(names(list(ui), R.id.found_title)));
        assertEquals("价格排序", strip(ui, R.id.mr_text));
        filter(ui, R.id.sx_layout, R.id.yglText);
        waitRows(list(ui), 1);
        assertEquals("国际大巴扎", names(list(ui), R.id.found_title));
        // The distance is checked exactly as the screen formats it, here .80 with no leading zero.
        assertEquals(".80", text(row(list(ui), 0), R.id.found_juli));
    }

    @Test
    public void aNewRangeKeepsTheDistanceSort() {
        FoundUI ui = nearby();
        // The list is sorted by distance first and the range is changed afterwards. The reload
        // after the range change must keep that sort and give the same nearest-first list.
        filter(ui, R.id.mr_layout, R.id.jlpxText);
        waitUntil(() -> names(list(ui), R.id.found_title).startsWith("国际大巴扎"));
        String nearest = names(list(ui), R.id.found_title);
        filter(ui, R.id.sx_layout, R.id.wuglText);
        waitUntil(() -> rows(list(ui)) > 0);
        assertEquals(nearest, names(list(ui), R.id.found_title));
        assertEquals("五公里", strip(ui, R.id.sx_text));
    }

    /** 没网时选筛选：无数据图；下次定位重新载入成功，列表回来 */
    @Test
    public void theListComesBackWhenALaterLoadSucceeds() {
        FoundUI ui = nearby();
        offline(() -> filter(ui, R.id.type_layout, R.id.jiudText));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.nodataIV).getVisibility());
        // Only a new startLocation and one FIX_DELAY follow; no filter is touched. The reload that
        // brings the list back therefore comes from the location fix.
        LocationUtil.getInstance().startLocation(RuntimeEnvironment.getApplication());
        idle(LocationClient.FIX_DELAY);
        waitRows(list(ui), 1);
        assertEquals(View.VISIBLE, list(ui).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.nodataIV).getVisibility());
    }

    @Test
    public void aShopShowsItsGoodsNavigatesAndOpensItsPageOnceLoggedIn() {
        FoundUI ui = nearby();
        // 点筛选条所在的行不打开什么
        list(ui).performItemClick(null, 1, 1);
        assertNull(next(ui));
        // Row 0 is clicked at position 2, one past the strip row at position 1.
        list(ui).performItemClick(row(list(ui), 0), 2, 2);
        Intent shop = next(ui);
        // The shop is passed as a serialized FoundEntity in the foundEntity extra.
        assertEquals("天山宾馆", ((FoundEntity) shop.getSerializableExtra("foundEntity")).getName());
        FoundDetailUI detail = start(FoundDetailUI.class, shop);
        ListView goods = (ListView) detail.findViewById(R.id.found_list);
        // The detail's goods list must settle at exactly two rows.
        waitUntil(() -> goods.getAdapter().getCount() == 2);
        assertEquals("天山宾馆", title(detail));
        assertEquals("乌鲁木齐市天山宾馆", text(detail, R.id.found_detail_content));
        assertEquals("1.37", text(detail, R.id.jlTextView));
        assertEquals("标准间 大床房", names(goods, R.id.detail_title));
        assertEquals("388.00", text(row(goods, 0), R.id.detail_jg));

        detail.findViewById(R.id.dzq_layout).performClick();
        assertEquals("天山宾馆", opened(detail, RoadBookNavUI.class).getStringExtra("name"));
        // The navigation target is read back from the NaviLatLngManager singleton, and its last
        // point must carry the shop's latitude.
        List<com.amap.api.navi.model.NaviLatLng> points = NaviLatLngManager.getInstance().getList();
        assertEquals(43.8356, points.get(points.size() - 1).getLatitude(), 1e-9);

        // While logged out, qydText leads to login. After logging in, goods row 1 opens the seller
        // page for that item with userId 1.
        detail.findViewById(R.id.qydText).performClick();
        opened(detail, LoginUI.class);
        logIn("13800000001", "123456");
        goods.performItemClick(row(goods, 1), 1, 1);
        assertBrowser(detail, "shop.travelguide.example/app/sellerGoods.jhtml?shopId=219&sId=219-2&userId=1", "天山宾馆");
    }
}

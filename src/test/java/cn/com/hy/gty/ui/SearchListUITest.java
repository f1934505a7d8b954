/*
 * Opens SearchListUI with a search type and keyword in its extras and checks the rows against the
 * server store. Expected roadbook counts come from published, which counts store roadbooks with
 * status 3 whose name, summary or keywords contain the key, so the tests follow whatever other
 * tests have added. The first result is clicked at position 1, and a goods result needs a
 * logged-in user before it opens the shop page.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.hy.gty.R;
import cn.com.hy.gty.view.XListView;

import gtyserver.BackendServer;

import org.junit.Test;

/** 搜索结果：路书带标签、打开路书；商品打开商家页(标题是商品名)；景区搜不到美食；加载到最后一页 */
public class SearchListUITest extends FoundTestCase {

    private SearchListUI open(String aType, String aKeywords) {
        // The keyword travels in the "params" extra and the search kind in "type".
        Intent intent = new Intent().putExtra("type", aType).putExtra("params", aKeywords);
        return start(SearchListUI.class, intent);
    }

    private static XListView list(SearchListUI aUI) {
        return (XListView) aUI.findViewById(R.id.searchList);
    }

    private static long published(String aKey) {
        // Joining the three fields before contains lets one check cover all of them.
        return BackendServer.store().roadbooks.stream().filter(r -> r.get("status").getAsInt() == 3
                && (r.get("road_name").getAsString() + r.get("summary").getAsString() + r.get("keywords").getAsString()).contains(aKey)).count();
    }

    @Test
    public void aRoadbookResultShowsItsTagsAndOpensTheRoadbook() {
        SearchListUI ui = open("3", "喀纳斯");
        // The expected count is read from the store at run time rather than fixed.
        waitRows(list(ui), (int) published("喀纳斯"));
        View first = row(list(ui), 0);
        assertEquals("喀纳斯秋色之旅", text(first, R.id.jd_title_text));
        LinearLayout tags = (LinearLayout) first.findViewById(R.id.tag_layout);
        assertEquals("北疆 摄影 湖泊", text(tags.getChildAt(0), R.id.tag_textview) + " " + text(tags.getChildAt(1), R.id.tag_textview)
                + " " + text(tags.getChildAt(2), R.id.tag_textview));
        // The first result sits at position 1, and the detail intent carries its id and title.
        list(ui).performItemClick(first, 1, 1);
        Intent detail = opened(ui, RoadbookDetailUI.class);
        assertEquals("rb02", detail.getStringExtra("bookid"));
        assertEquals("喀纳斯秋色之旅", detail.getStringExtra("title"));
    }

    @Test
    public void aGoodsResultOpensItsShopPageWithItsTitleOnceLoggedIn() {
        SearchListUI ui = open("2", "大盘鸡");
        waitRows(list(ui), 3);
        list(ui).performItemClick(row(list(ui), 0), 1, 1);
        // Logged out, the click goes to the login screen, so the test logs in and opens the search
        // again.
        opened(ui, LoginUI.class);

        logIn("13800000001", "123456");
        ui = open("2", "大盘鸡");
        waitRows(list(ui), 3);
        assertEquals("大盘鸡 丝路大盘鸡", text(row(list(ui), 0), R.id.jd_title_text) + " " + text(row(list(ui), 0), R.id.jd_content));
        list(ui).performItemClick(row(list(ui), 0), 1, 1);
        // After login the same click opens the shop page, titled with the goods name.
        assertBrowser(ui, "m.travel.example/weixin/app/foodSellerGoods.jhtml?shopId=331&userId=1", "大盘鸡");
    }

    @Test
    public void aScenicSearchFindsNoFoodAndShowsTheNoDataImage() {
        SearchListUI ui = open("1", "大盘鸡");
        waitUntil(() -> ui.findViewById(R.id.nodataIV).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(ui)));
    }

    @Test
    public void aKeywordWithAnAmpersandIsSearchedWhole() {
        // 没有路书含有“喀纳斯&北疆”，不是只搜到&前的“喀纳斯”
        SearchListUI ui = open("3", "喀纳斯&北疆");
        waitUntil(() -> ui.findViewById(R.id.nodataIV).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(ui)));
    }

    @Test
    public void loadMoreReachesTheLastPage() {
        SearchListUI ui = open("3", "一路好风光");
        int all = (int) published("一路好风光");
        waitRows(list(ui), 10);
        footer(list(ui)).performClick();
        // 请求线程已处理完答复，主线程还没轮到：列表的数据还是列表知道的那些(否则列表布局时报错)
        waitAnswered();
        // Equal counts show the adapter has not grown past what the list last laid out.
        assertEquals(list(ui).getCount(), list(ui).getAdapter().getCount());
        waitRows(list(ui), 20);
        // After the second page the footer still shows, since more roadbooks remain.
        assertEquals(View.VISIBLE, footer(list(ui)).getVisibility());
        // 每页10本，直到已发布的(别的测试也可能发布了几本)
        for (int shown = 20; shown < all; shown = Math.min(shown + 10, all)) {
            // The bound stops at the published count; with 27 published the loop loads to 27 from
            // 20 and ends, as shown becomes min(30, 27).
            loadMore(list(ui), Math.min(shown + 10, all));
        }
        // Once every published roadbook is shown, the footer hides.
        assertEquals(View.GONE, footer(list(ui)).getVisibility());
    }
}

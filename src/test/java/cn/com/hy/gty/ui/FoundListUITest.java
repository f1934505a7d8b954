/*
 * Opens FoundListUI through its static startActivity from a caller, then pages its XListView and
 * follows two kinds of rows. A roadbook row opens RoadbookDetailUI with the book id and title. A
 * goods row leads to LoginUI until a member logs in, after which the same click opens the browser
 * with an order URL carrying that member's userId.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.hy.gty.R;
import cn.com.hy.gty.view.XListView;

import org.junit.Test;

/** 专题(没有入口，用它自己的startActivity打开)：条目分页，路书打开路书详情，商品登录后去下单页 */
public class FoundListUITest extends FoundTestCase {

    @Test
    public void aSubjectListsItsEntriesAndOpensThem() {
        Activity from = caller();
        FoundListUI.startActivity(from, "1", "北疆精华");
        Intent subject = next(from);
        FoundListUI ui = start(FoundListUI.class, subject);
        XListView list = (XListView) ui.findViewById(R.id.foundList_Xlist);
        waitRows(list, 10);
        assertEquals("北疆精华", title(ui));
        // The list grows to twelve rows in all, and the hidden footer then marks the last page.
        loadMore(list, 12);
        assertEquals(View.GONE, footer(list).getVisibility());

        // Item positions run one ahead of the row index, so row 0 is clicked at position 1 and row
        // 8 at position 9.
        list.performItemClick(row(list, 0), 1, 1);
        Intent roadbook = opened(ui, RoadbookDetailUI.class);
        assertEquals("rb01", roadbook.getStringExtra("bookid"));
        assertEquals("北疆环线七日游", roadbook.getStringExtra("title"));

        assertEquals("门票 天山天池", text(row(list, 8), R.id.jd_title_text) + " " + text(row(list, 8), R.id.jd_content));
        list.performItemClick(row(list, 8), 9, 9);
        opened(ui, LoginUI.class);
        logIn("13800000001", "123456");
        list.performItemClick(row(list, 8), 9, 9);
        assertBrowser(ui, "mall.travel.example/app/goodsToOrder.jhtml?goodsId=106-1&userId=1", "门票");
    }
}

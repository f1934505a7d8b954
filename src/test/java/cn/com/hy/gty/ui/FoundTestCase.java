package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.view.XListView;

import org.robolectric.RuntimeEnvironment;

/** 首页、搜索各列表测试共用：读列表行、像用户一样下拉刷新、点“查看更多”、在弹出框里点选 */
public abstract class FoundTestCase extends AppTestCase {

    /** 列表本身的行(不算刷新头、筛选头和加载更多) */
    static ListAdapter rows(ListView aList) {
        ListAdapter adapter = aList.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(ListView aList, int aIndex) {
        return rows(aList).getView(aIndex, null, aList);
    }

    static String text(View aRow, int aId) {
        return ((TextView) aRow.findViewById(aId)).getText().toString();
    }

    /** 页头的标题 */
    static String title(Activity aUI) {
        return text(aUI.getWindow().getDecorView(), R.id.qiandw_system_header_center_text);
    }

    /** 等列表有了aCount行 */
    static void waitRows(ListView aList, int aCount) {
        waitUntil(() -> rows(aList).getCount() == aCount);
    }

    static View footer(XListView aList) {
        ListAdapter adapter = aList.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, aList).findViewById(R.id.xlistview_footer_content);
    }

    /** 点“查看更多”，等下一页 */
    static void loadMore(XListView aList, int aRowsAfter) {
        footer(aList).performClick();
        idle(2000);
        waitRows(aList, aRowsAfter);
    }

    /** 按住列表往下拉一大段再松开 */
    static void pull(XListView aList) {
        long t = SystemClock.uptimeMillis();
        aList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 70; y <= 610; y += 60) {
            aList.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        aList.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
        idle(2000);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 在弹出的列表里点第aIndex项 */
    static void pickInPopup(int aIndex) {
        ListView list = (ListView) popup().getContentView().findViewById(R.id.popup_list);
        list.performItemClick(list.getAdapter().getView(aIndex, null, list), aIndex, aIndex);
    }

    /** 下一个打开的是浏览器，网址和标题如给出的 */
    static void assertBrowser(Activity aFrom, String aUrl, String aTitle) {
        Intent page = opened(aFrom, BrowerUI.class);
        assertEquals(aUrl, page.getStringExtra("url"));
        assertEquals(aTitle, page.getStringExtra("title"));
    }
}

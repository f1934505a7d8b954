/*
 * Helpers shared by the home and search list tests, built on AppTestCase. One picks an entry in
 * the popup currently shown. The other asserts that the next started screen is BrowerUI with a
 * given url and title.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;

/** 首页、搜索各列表测试共用：在弹出框里点选、打开的浏览器页 */
public abstract class FoundTestCase extends AppTestCase {

    /** 在弹出的列表里点第aIndex项 */
    static void pickInPopup(int aIndex) {
        ListView list = (ListView) popup().getContentView().findViewById(R.id.popup_list);
        // A newly built adapter row is passed as the clicked view, with the index used as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(aIndex, null, list), aIndex, aIndex);
    }

    /** 下一个打开的是浏览器，网址和标题如给出的 */
    static void assertBrowser(Activity aFrom, String aUrl, String aTitle) {
        Intent page = opened(aFrom, BrowerUI.class);
        assertEquals(aUrl, page.getStringExtra("url"));
        assertEquals(aTitle, page.getStringExtra("title"));
    }
}

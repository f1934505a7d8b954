package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.com.hy.gty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的路书：列表、刷新、加载更多、按审核状态筛选、长按删除、打开详情 */
public class MyRoadbookUITest extends RoadbookTestCase {

    @Test
    public void listsTheMembersRoadbooks() {
        logIn("13800000002", "123456");
        MyRoadbookUI ui = Robolectric.setupActivity(MyRoadbookUI.class);
        ListView list = ui.findViewById(R.id.roadbook_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals(10, rows(list));
        assertEquals("未通过：伊犁行", text(list, 0, R.id.name_textview));
    }
}

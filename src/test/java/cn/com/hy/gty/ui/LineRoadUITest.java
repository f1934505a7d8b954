/*
 * Tests LineRoadUI, the list of published roadbooks near a destination, and ScenicsListUI, each
 * started through its static startActivity from a caller. Counts and the top entry are derived
 * from the roadbooks in BackendServer's store, where status 3 marks a published one. One test adds
 * a roadbook copy placed near Beijing and removes it in a finally block, so the shared store stays
 * as other tests expect.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.DestinStateEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import java.util.Comparator;

import org.junit.Test;

/** 游记：附近的已发布路书，两种排序，加载更多，打开一本，进入搜索，没有时的空图；以及自己启动的景点列表 */
public class LineRoadUITest extends RoadbookTestCase {

    @Test
    public void pagesThroughPublishedRoadbooksInBothOrdersAndOpensOne() {
        Activity host = caller();
        LineRoadUI.startActivity(host, null, "1");
        LineRoadUI ui = open(host, LineRoadUI.class);
        ListView list = ui.findViewById(R.id.xlList);
        waitRows(list, 10);
        // Pages are loaded one at a time until every published roadbook is listed. Each pass waits
        // for the row count to grow before loading again.
        long published = BackendServer.store().roadbooks.stream().filter(rb -> rb.get("status").getAsInt() == 3).count();
        while (rows(list) < published) {
            int shown = rows(list);
            more(list);
            waitUntil(() -> rows(list) > shown);
        }
        assertEquals(published, rows(list));
        // xl_mr_layout switches the order. The first row must then be the published roadbook with
        // the highest praiseCount plus collectnum, and its upText shows praiseCount alone.
        ui.findViewById(R.id.xl_mr_layout).performClick();
        waitRows(list, 10);
        JsonObject hottest = BackendServer.store().roadbooks.stream().filter(rb -> rb.get("status").getAsInt() == 3)
                .max(Comparator.comparing(rb -> rb.get("praiseCount").getAsInt() + rb.get("collectnum").getAsInt())).get();
        assertEquals(hottest.get("praiseCount").getAsString(), text(row(list, 0), R.id.upText));
        // A click at position 1 with a null view opens the first row, and the detail header must
        // show that row's title.
        list.performItemClick(null, 1, 0);
        RoadbookDetailUI detail = open(ui, RoadbookDetailUI.class);
        assertEquals(text(row(list, 0), R.id.xl_title_text), ((TextView) detail.findViewById(R.id.qiandw_system_header_center_text)).getText());
        ui.findViewById(R.id.qiandw_system_header_right_layout).performClick();
        assertTrue(open(ui, SearchUI.class) != null);
    }

    @Test
    public void aDestinationWithoutRoadbooksListsOneOnceItIsPublishedNearby() {
        // 北京：附近没有路书
        DestinStateEntity beijing = new DestinStateEntity();
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        Activity host = caller();
        LineRoadUI.startActivity(host, beijing, "0");
        LineRoadUI ui = open(host, LineRoadUI.class);
        ListView list = ui.findViewById(R.id.xlList);
        View none = ui.findViewById(R.id.nodataIV);
        waitUntil(() -> list.getVisibility() == View.GONE && none.getVisibility() == View.VISIBLE);
        // Every stop of the copy is moved next to the destination's coordinates, so the copy now
        // lies near it.
        JsonObject rb = copy("rb01", "rbbeijing", "2");
        for (JsonElement trip : rb.getAsJsonArray("triplist")) {
            for (JsonElement stop : trip.getAsJsonObject().getAsJsonArray("rbdetaillist")) {
                stop.getAsJsonObject().addProperty("latitude", 39.91);
                stop.getAsJsonObject().addProperty("longitude", 116.41);
            }
        }
        try {
            // Switching the order makes the screen reload. The reload must find the copy, show the
            // list and hide the no-data image.
            ui.findViewById(R.id.xl_mr_layout).performClick();
            waitRows(list, 1);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, none.getVisibility());
        } finally {
            // The copy is removed even when an assertion fails.
            BackendServer.store().roadbooks.remove(rb);
        }
    }

    @Test
    public void theScenicsListStartedOnItsOwnReturnsAPickedSpot() {
        Activity host = caller();
        ScenicsListUI.startActivity(host, 1);
        ScenicsListUI ui = open(host, ScenicsListUI.class);
        ListView list = ui.findViewById(R.id.scenics_list);
        waitUntil(() -> rows(list) > 0);
        View row = row(list, 0);
        row.findViewById(R.id.addImg).performClick();
        assertTrue(ui.isFinishing());
        // Tapping addImg finishes the screen with the chosen spot in the choiceEntity extra of its
        // result, and its title must equal the first row's title.
        ChoiceEntity picked = (ChoiceEntity) shadowOf(ui).getResultIntent().getSerializableExtra("choiceEntity");
        assertEquals(text(row(list, 0), R.id.jd_title_text), picked.getTitle());
    }
}

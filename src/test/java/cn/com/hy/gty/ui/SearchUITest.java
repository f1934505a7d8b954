/*
 * Tests SearchUI's hot keywords, query submission, the recent-search history and deleting history
 * entries. History is read back by building each grid cell from its adapter, and calls to open in
 * the middle of a test check that entries survive into a new activity instance. mSearch keeps only
 * the latest controller, so each reopen first takes the old screen through its shutdown.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import cn.com.hy.gty.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 搜索页：热门搜索、提交搜索并记入最近搜索、空的不搜、删掉一条最近搜索 */
public class SearchUITest extends FoundTestCase {

    /**
     * Controller of the SearchUI most recently built by open; null until the first call.
     */
    private ActivityController<SearchUI> mSearch;

    /** 打开(先关掉上一个)搜索页，类型3搜路书 */
    private SearchUI open() {
        if (mSearch != null) {
            // The old screen goes through pause, stop and destroy before a new one is built, so
            // only one instance is alive at a time.
            mSearch.pause().stop().destroy();
        }
        // The lifecycle steps run one after another, and postCreate gets no saved state, so the
        // new screen starts only from what was stored.
        mSearch = Robolectric.buildActivity(SearchUI.class, new Intent().putExtra("type", "3")).create().start().postCreate(null).resume();
        return mSearch.get();
    }

    private static List<String> history(SearchUI aUI) {
        GridView grid = (GridView) aUI.findViewById(R.id.search_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built with getView rather than read from the screen, so the result does
            // not depend on layout.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.search_name));
        }
        return names;
    }

    private static void search(SearchUI aUI, String aText) {
        ((EditText) aUI.findViewById(R.id.search_et)).setText(aText);
        // The search button submits whatever text was just set in the field.
        aUI.findViewById(R.id.search_ib).performClick();
    }

    /** 点最近搜索第aIndex条的删除(按钮或它所在的格子) */
    private static void delete(SearchUI aUI, int aIndex, int aId) {
        GridView grid = (GridView) aUI.findViewById(R.id.search_grid);
        grid.getAdapter().getView(aIndex, null, grid).findViewById(aId).performClick();
        // The condition is always true, so the call only gives queued work a turn before the
        // caller reads the history.
        waitUntil(() -> true);
    }

    @Test
    public void theHomeSearchShowsHotKeywordsAndOneOpensItsResults() {
        MainUI main = start(MainUI.class, null);
        main.findViewById(R.id.foundEt).performClick();
        // Clicking the home search field starts SearchUI, and next hands that intent on to start.
        SearchUI ui = start(SearchUI.class, next(main));
        GridView hot = (GridView) ui.findViewById(R.id.search_rm_grid);
        // Hot keywords arrive asynchronously, and the server data holds six of them.
        waitUntil(() -> hot.getAdapter().getCount() == 6);
        assertEquals("大盘鸡", text(hot.getAdapter().getView(0, null, hot), R.id.name));
        // Position 1 is the second hot keyword, since this grid has no leading row; its results
        // use type 2, not the page's type 3.
        hot.performItemClick(null, 1, 1);
        Intent results = opened(ui, SearchListUI.class);
        assertEquals("烤包子", results.getStringExtra("params"));
        assertEquals("2", results.getStringExtra("type"));
    }

    @Test
    public void aQueryOpensItsResultsAndIsKeptInTheHistoryAnEmptyOneDoesNothing() {
        SearchUI ui = open();
        // With no history yet, the empty-history layout shows.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.zwjlLayout).getVisibility());
        search(ui, "");
        // An empty query starts no screen.
        assertNull(next(ui));

        EditText field = (EditText) ui.findViewById(R.id.search_et);
        field.setText("北疆");
        // The keyboard search action submits the same way the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = opened(ui, SearchListUI.class);
        assertEquals("北疆", results.getStringExtra("params"));
        assertEquals("3", results.getStringExtra("type"));
        // Submitting clears the field.
        assertEquals("", field.getText().toString());
        search(ui, "草原");
        // Entries are kept oldest first.
        assertEquals(List.of("北疆", "草原"), history(ui));

        ui = open();
        // A fresh instance shows the same entries, so the history outlives the activity.
        assertEquals(List.of("北疆", "草原"), history(ui));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.search_zuijing).getVisibility());
        // With entries present, the history section shows and the empty-history layout hides.
        assertEquals(View.GONE, ui.findViewById(R.id.zwjlLayout).getVisibility());
        // 点最近搜索的格子，搜的是这一条(不是热门搜索的同一位置)
        ((GridView) ui.findViewById(R.id.search_grid)).performItemClick(null, 1, 1);
        assertEquals("草原", opened(ui, SearchListUI.class).getStringExtra("params"));
    }

    @Test
    public void deletingAHistoryEntryRemovesThatEntry() {
        SearchUI ui = open();
        search(ui, "北疆");
        search(ui, "南疆");
        search(ui, "自驾");
        // Deleting index 0 removes the oldest entry.
        delete(ui, 0, R.id.deleteIB);
        assertEquals(List.of("南疆", "自驾"), history(ui));

        ui = open();
        assertEquals(List.of("南疆", "自驾"), history(ui));
        // Clicking the cell's delete layout removes an entry just like the button, and the reopen
        // shows the removal was stored.
        delete(ui, 1, R.id.delete_layout);
        ui = open();
        assertEquals(List.of("南疆"), history(ui));
        delete(ui, 0, R.id.deleteIB);
        // Removing the last entry brings back the empty-history layout, and the final reopen finds
        // nothing stored.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.zwjlLayout).getVisibility());
        assertEquals(List.of(), history(open()));
    }
}

/*
 * Tests creating and editing road books through MyRoadbookUI, RoadbookEditUI and the screens it
 * starts for a result: AddTagUI, ScenicsAddUI and CutPicUI. Those screens are driven by hand. Each
 * is built from the intent the editor started, and its result is fed back with receiveResult.
 * Outcomes are read from the BackendServer store, the list rows, toasts and dialogs. cover and
 * stop are package-visible statics, while pickCover, create and name stay private.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.RoadbookManager;
import cn.com.hy.gty.model.TagEntity;
import cn.com.hy.gty.tools.MsgKey;
import cn.com.hy.gty.view.GroupInviteFriendsBubbleUI;

import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 新建、编辑路书：封面(存不下时报失败)、标签、天数、景点，保存与提交 */
public class RoadbookEditUITest extends RoadbookTestCase {

    @Test
    public void createsARoadbookWithCoverTagsDaysAndStops() throws Exception {
        logIn("13800000002", "123456");
        MyRoadbookUI mine = start(MyRoadbookUI.class, null);
        mine.findViewById(R.id.add_btn).performClick();
        RoadbookEditUI edit = open(mine, RoadbookEditUI.class);
        ((EditText) edit.findViewById(R.id.edit_name_et)).setText("环湖三日");
        ((EditText) edit.findViewById(R.id.edit_content_et)).setText("湖边走走");
        // cover returns only after the upload success toast, so the cover is in place before
        // saving.
        cover(edit);
        edit.findViewById(R.id.rb_tag_layout).performClick();
        AddTagUI tags = open(edit, AddTagUI.class);
        ((EditText) tags.findViewById(R.id.tag_add_edittext)).setText("环湖");
        tags.findViewById(R.id.tag_add_btn).performClick();
        tags.findViewById(R.id.ok_tag_btn).performClick();
        // The tag screen's result is handed back to the editor as if AddTagUI had finished with
        // RESULT_OK.
        shadowOf(edit).receiveResult(new Intent(edit, AddTagUI.class), Activity.RESULT_OK, parcel(shadowOf(tags).getResultIntent()));
        // One added day makes two days, indexed 0 and 1.
        edit.findViewById(R.id.add_day_layout).performClick();
        // Day 0 gets one stop and day 1 gets two, each from a different category button.
        pick(edit, 0, 0, R.id.rb_jq_btn, 0);
        pick(edit, 1, 0, R.id.rb_jd_btn, 0);
        pick(edit, 1, 1, R.id.rb_ms_btn, 0);
        // one_layout saves without submitting, which gives status 1 and the 未提交审核 label.
        edit.findViewById(R.id.one_layout).performClick();
        waitUntil(() -> dialog("路书新建完成"));
        // The completion dialog cannot be cancelled; only confirm closes it.
        assertFalse(shadowOf(dialog()).isCancelable());
        confirm();
        // The new roadbook is the last one in the store.
        JsonObject rb = BackendServer.store().roadbooks.get(BackendServer.store().roadbooks.size() - 1);
        assertEquals("环湖三日", rb.get("road_name").getAsString());
        assertEquals("环湖", rb.get("keywords").getAsString());
        assertEquals(1, rb.get("status").getAsInt());
        assertEquals(2, rb.getAsJsonArray("triplist").size());
        ListView list = mine.findViewById(R.id.roadbook_list);
        waitUntil(() -> indexOf(list, R.id.name_textview, "环湖三日") >= 0);
        int row = indexOf(list, R.id.name_textview, "环湖三日");
        assertEquals("未提交审核", text(row(list, row), R.id.examine_state));

        // List positions are one ahead of row indexes, so row + 1 clicks that row.
        list.performItemClick(null, row + 1, 0);
        RoadbookDetailUI detail = open(mine, RoadbookDetailUI.class);
        ExpandableListView days = detail.findViewById(R.id.detail_listview);
        waitUntil(() -> days.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("编辑", text(detail, R.id.one_textview));
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(1));
        detail.findViewById(R.id.one_layout).performClick();
        edit = open(detail, RoadbookEditUI.class);
        assertEquals("环湖三日", ((EditText) edit.findViewById(R.id.edit_name_et)).getText().toString());
        // The id and name of day 1's first stop are kept; replacing the stop must keep the id but
        // change the name.
        String first = stop(rb, 1, 0).get("id").getAsString();
        String hotel = stop(rb, 1, 0).get("name").getAsString();
        ExpandableListView editDays = edit.findViewById(R.id.rb_listview);
        // rb_choice_layout on that stop opens the picker to replace it, and choose takes row 1.
        editDays.getExpandableListAdapter().getChildView(1, 0, false, null, editDays).findViewById(R.id.rb_choice_layout).performClick();
        choose(edit, 1);
        // two_layout submits, which shows a different dialog and sets status 2.
        edit.findViewById(R.id.two_layout).performClick();
        waitUntil(() -> dialog("路书编辑成功"));
        confirm();
        // rb is the store's own object, so the submitted changes are visible without fetching it
        // again.
        assertEquals(2, rb.get("status").getAsInt());
        assertEquals(first, stop(rb, 1, 0).get("id").getAsString());
        assertNotEquals(hotel, stop(rb, 1, 0).get("name").getAsString());
        waitUntil(() -> "正在审核".equals(text(row(list, indexOf(list, R.id.name_textview, "环湖三日")), R.id.examine_state)));
        detail.findViewById(R.id.one_layout).performClick();
        assertEquals("当前路书已送审核，不能编辑", toast());
    }

    /**
     * Reads a stop straight from the store JSON with 0-based day and stop indexes; an index out of
     * range throws.
     */
    static JsonObject stop(JsonObject aRb, int aDay, int aStop) {
        return aRb.getAsJsonArray("triplist").get(aDay).getAsJsonObject().getAsJsonArray("rbdetaillist").get(aStop).getAsJsonObject();
    }

    @Test
    public void saveAndSubmitRefuseAMissingCoverNameOrSummaryAndBackAsksBeforeLeaving() throws Exception {
        logIn("13800000002", "123456");
        RoadbookEditUI edit = create();
        // The checks come in the order cover, name, summary, and save and submit refuse alike.
        edit.findViewById(R.id.one_layout).performClick();
        assertEquals("您还没有上传封面", toast());
        cover(edit);
        edit.findViewById(R.id.two_layout).performClick();
        assertEquals("您还没有输入名称", toast());
        ((EditText) edit.findViewById(R.id.edit_name_et)).setText("名字");
        edit.findViewById(R.id.one_layout).performClick();
        assertEquals("您还没有输入说明", toast());
        // Back is sent as a down and an up event; the editor stays open until the dialog is
        // confirmed.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing());
        confirm();
        assertTrue(edit.isFinishing());
        // Leaving empties RoadbookManager's parent list.
        assertEquals(0, RoadbookManager.getInstance().getParent().size());
    }

    @Test
    public void aCoverThatCannotBeStoredIsReportedAndTheLoadingCloses() throws Exception {
        logIn("13800000002", "123456");
        RoadbookEditUI edit = create();
        // 存储写不进：裁剪图的位置被一个文件夹占着
        Field path = RoadbookEditUI.class.getDeclaredField("CROP_PIC_PATH");
        path.setAccessible(true);
        File crop = new File((String) path.get(null));
        // Any file there is replaced with a directory, so writing the cropped image fails.
        crop.delete();
        assertTrue(crop.mkdirs());
        try {
            pickCover(edit);
            waitUntil(() -> "上传路书封面失败".equals(ShadowToast.getTextOfLatestToast()));
            // The failure must also close the loading dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removes the directory so later tests can write the crop file again.
            crop.delete();
        }
    }

    @Test
    public void daysStopAtSevenStopsAtFiveADayAndAFullDayStillReplacesAndDeletes() {
        logIn("13800000002", "123456");
        RoadbookEditUI edit = create();
        // Six clicks on top of the first day make seven, the limit, after which the add-day row is
        // hidden.
        for (int i = 0; i < 6; i++) {
            edit.findViewById(R.id.add_day_layout).performClick();
        }
        ExpandableListView days = edit.findViewById(R.id.rb_listview);
        assertEquals(7, days.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, edit.findViewById(R.id.add_day_layout).getVisibility());
        // Fills day 0 with five stops, picking rows 0 to 4.
        for (int i = 0; i < 5; i++) {
            pick(edit, 0, i, R.id.rb_jq_btn, i);
        }
        // Child 5 is the full day's add row; it still opens the picker.
        days.getExpandableListAdapter().getChildView(0, 5, true, null, days).findViewById(R.id.rb_jq_btn).performClick();
        ScenicsAddUI add = open(edit, ScenicsAddUI.class);
        ListView list = add.findViewById(R.id.scenicsadd_list);
        waitUntil(() -> rows(list) > 5);
        // Position 6 is row 5, refused because the day already has five stops; position 1 is row
        // 0, refused as already chosen.
        list.performItemClick(null, 6, 0);
        assertEquals("只能添加五个", toast());
        list.performItemClick(null, 1, 0);
        assertEquals("该景区已选取", toast());
        String sixth = text(row(list, 5), R.id.jd_title_text);
        // Replacing stop 2 with row 5 is allowed even though the day is full.
        days.getExpandableListAdapter().getChildView(0, 2, false, null, days).findViewById(R.id.rb_choice_layout).performClick();
        choose(edit, 5);
        assertEquals(sixth, name(days, 0, 2));
        // Deleting stop 0 leaves five children, four stops and the add row, and the replaced stop
        // moves to index 1.
        days.getExpandableListAdapter().getChildView(0, 0, false, null, days).findViewById(R.id.rb_delete_layout).performClick();
        confirm();
        assertEquals(5, days.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(sixth, name(days, 0, 1));
    }

    /** 选景点时加载更多没网：已载入的一页仍在，再加载更多接着载入 */
    @Test
    public void aFailedLoadMoreKeepsTheLoadedStopsToPickFrom() {
        Activity from = caller();
        ScenicsAddUI.startActivity(from, "1", null, null, 1, false, 0, 0);
        // Built from the intent the caller started.
        ScenicsAddUI add = start(ScenicsAddUI.class, next(from));
        ListView list = add.findViewById(R.id.scenicsadd_list);
        // The first page holds 10 rows.
        waitRows(list, 10);
        // Load more runs offline; the list stays visible and the no-data image stays hidden.
        offline(() -> more(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.nodataIV).getVisibility());
        // Back online, load more reaches 18 rows, so the first page was kept.
        loadMore(list, 18);
    }

    @Test
    public void tagsRefuseSpecialCharactersAFourthAndDuplicates() {
        Bundle bundle = new Bundle();
        // Starts with no tags chosen.
        bundle.putSerializable("tag_list", new ArrayList<TagEntity>());
        AddTagUI tags = Robolectric.buildActivity(AddTagUI.class, new Intent(RuntimeEnvironment.getApplication(), AddTagUI.class).putExtras(bundle)).setup().get();
        GroupInviteFriendsBubbleUI recommended = tags.findViewById(R.id.recommand_tags_views);
        // Eight recommended tags load asynchronously.
        waitUntil(() -> recommended.getChildCount() == 8);
        EditText input = tags.findViewById(R.id.tag_add_edittext);
        // Spaces and punctuation count as special characters.
        input.setText("湖 边!");
        tags.findViewById(R.id.tag_add_btn).performClick();
        assertEquals("不能输入特殊字符", toast());
        input.setText("自驾");
        tags.findViewById(R.id.tag_add_btn).performClick();
        // Tapping recommended tag 0 after adding 自驾 is refused as a duplicate.
        recommended.getChildAt(0).findViewById(R.id.group_lay_selected_cell).performClick();
        assertEquals("该标签已经添加", toast());
        recommended.getChildAt(1).findViewById(R.id.group_lay_selected_cell).performClick();
        // road_1 is accepted, so letters, digits and underscore pass. It is the third tag after 自驾
        // and recommended tag 1, so 亲子 is refused as a fourth.
        input.setText("road_1");
        tags.findViewById(R.id.tag_add_btn).performClick();
        input.setText("亲子");
        tags.findViewById(R.id.tag_add_btn).performClick();
        assertEquals("最多输入三个", toast());
        assertEquals(3, ((GroupInviteFriendsBubbleUI) tags.findViewById(R.id.my_tags_views)).getChildCount());
    }

    @Test
    public void aClosedEditorLeavesNoneOfItsMessageKeysRegistered() throws Exception {
        logIn("13800000002", "123456");
        MyRoadbookUI mine = start(MyRoadbookUI.class, null);
        mine.findViewById(R.id.add_btn).performClick();
        // The editor runs through its whole lifecycle; afterwards neither of its message keys may
        // stay registered.
        Robolectric.buildActivity(RoadbookEditUI.class, parcel(opened(mine, RoadbookEditUI.class))).setup().pause().stop().destroy();
        Map<?, ?> registered = registeredHandlers();
        assertFalse(registered.containsKey(MsgKey.TRANSFER_DATA));
        assertFalse(registered.containsKey(MsgKey.DELETE_RB_POINT));
    }

    /** 登录后的用户从我的路书新建路书 */
    private static RoadbookEditUI create() {
        MyRoadbookUI mine = start(MyRoadbookUI.class, null);
        mine.findViewById(R.id.add_btn).performClick();
        return open(mine, RoadbookEditUI.class);
    }

    /**
     * Text of a stop's name row in the editor's day list.
     */
    private static String name(ExpandableListView aDays, int aGroup, int aChild) {
        return ((TextView) aDays.getExpandableListAdapter().getChildView(aGroup, aChild, false, null, aDays).findViewById(R.id.child_rb_name)).getText().toString();
    }

    /** 从相册选图，经裁剪界面上传为封面 */
    static void cover(RoadbookEditUI aEdit) throws Exception {
        pickCover(aEdit);
        waitUntil(() -> "上传路书封面成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 从相册选图并裁剪(裁剪后编辑页开始上传) */
    private static void pickCover(RoadbookEditUI aEdit) throws Exception {
        // A 60 by 40 solid-colour JPEG written to a temp file is what the album returns.
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        aEdit.findViewById(R.id.roadbook_photo_layout).performClick();
        // Item 1 of the photo dialog chooses the album.
        shadowOf(dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(aEdit).getNextStartedActivityForResult();
        // The album answers with the file's URI, and the editor then starts the crop screen for a
        // result.
        shadowOf(aEdit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(aEdit).getNextStartedActivityForResult();
        // CutPicUI is built from the crop intent; its OK button sets the result that is passed
        // back to the editor, which then uploads.
        CutPicUI cut = Robolectric.buildActivity(CutPicUI.class, crop.intent).setup().get();
        cut.findViewById(R.id.btn_record_ok).performClick();
        shadowOf(aEdit).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
    }

}

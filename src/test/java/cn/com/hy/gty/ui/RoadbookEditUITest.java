package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.R;

import com.google.gson.JsonObject;

import gtyserver.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 新建、编辑路书：封面、标签、天数、景点，保存与提交 */
public class RoadbookEditUITest extends RoadbookTestCase {

    @Test
    public void createsARoadbookWithCoverTagsDaysAndStops() throws Exception {
        logIn("13800000002", "123456");
        MyRoadbookUI mine = Robolectric.setupActivity(MyRoadbookUI.class);
        mine.findViewById(R.id.add_btn).performClick();
        RoadbookEditUI edit = open(mine, RoadbookEditUI.class);
        ((EditText) edit.findViewById(R.id.edit_name_et)).setText("环湖三日");
        ((EditText) edit.findViewById(R.id.edit_content_et)).setText("湖边走走");
        cover(edit);
        edit.findViewById(R.id.rb_tag_layout).performClick();
        AddTagUI tags = open(edit, AddTagUI.class);
        ((EditText) tags.findViewById(R.id.tag_add_edittext)).setText("环湖");
        tags.findViewById(R.id.tag_add_btn).performClick();
        tags.findViewById(R.id.ok_tag_btn).performClick();
        shadowOf(edit).receiveResult(new Intent(edit, AddTagUI.class), Activity.RESULT_OK, parcel(shadowOf(tags).getResultIntent()));
        edit.findViewById(R.id.add_day_layout).performClick();
        pick(edit, 0, 0, R.id.rb_jq_btn, 0);
        pick(edit, 1, 0, R.id.rb_jd_btn, 0);
        pick(edit, 1, 1, R.id.rb_ms_btn, 0);
        edit.findViewById(R.id.one_layout).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject rb = BackendServer.store().roadbooks.get(BackendServer.store().roadbooks.size() - 1);
        assertEquals("环湖三日", rb.get("road_name").getAsString());
        assertEquals("环湖", rb.get("keywords").getAsString());
        assertEquals(1, rb.get("status").getAsInt());
        assertEquals(2, rb.getAsJsonArray("triplist").size());
        ListView list = mine.findViewById(R.id.roadbook_list);
        waitUntil(() -> rows(list) > 0 && "环湖三日".equals(text(list, 0, R.id.name_textview)));
        assertEquals("未提交审核", text(list, 0, R.id.examine_state));

        list.performItemClick(null, 1, 0);
        RoadbookDetailUI detail = open(mine, RoadbookDetailUI.class);
        ExpandableListView days = detail.findViewById(R.id.detail_listview);
        waitUntil(() -> days.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("编辑", ((TextView) detail.findViewById(R.id.one_textview)).getText().toString());
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(1));
        detail.findViewById(R.id.one_layout).performClick();
        edit = open(detail, RoadbookEditUI.class);
        assertEquals("环湖三日", ((EditText) edit.findViewById(R.id.edit_name_et)).getText().toString());
        String first = stop(rb, 1, 0).get("id").getAsString();
        String hotel = stop(rb, 1, 0).get("name").getAsString();
        ExpandableListView editDays = edit.findViewById(R.id.rb_listview);
        editDays.getExpandableListAdapter().getChildView(1, 0, false, null, editDays).findViewById(R.id.rb_choice_layout).performClick();
        choose(edit, 1);
        edit.findViewById(R.id.two_layout).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(2, rb.get("status").getAsInt());
        assertEquals(first, stop(rb, 1, 0).get("id").getAsString());
        assertNotEquals(hotel, stop(rb, 1, 0).get("name").getAsString());
        waitUntil(() -> "正在审核".equals(text(list, 0, R.id.examine_state)));
    }

    static JsonObject stop(JsonObject aRb, int aDay, int aStop) {
        return aRb.getAsJsonArray("triplist").get(aDay).getAsJsonObject().getAsJsonArray("rbdetaillist").get(aStop).getAsJsonObject();
    }

    /** 从相册选图，经裁剪界面上传为封面 */
    static void cover(RoadbookEditUI aEdit) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        aEdit.findViewById(R.id.roadbook_photo_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(aEdit).getNextStartedActivityForResult();
        shadowOf(aEdit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(aEdit).getNextStartedActivityForResult();
        CutPicUI cut = Robolectric.buildActivity(CutPicUI.class, crop.intent).setup().get();
        cut.findViewById(R.id.btn_record_ok).performClick();
        shadowOf(aEdit).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        waitUntil(() -> "上传路书封面成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 在第aGroup天第aChild行按类型按钮选景点列表的第aRow项 */
    static void pick(RoadbookEditUI aEdit, int aGroup, int aChild, int aButton, int aRow) {
        ExpandableListView days = aEdit.findViewById(R.id.rb_listview);
        days.getExpandableListAdapter().getChildView(aGroup, aChild, false, null, days).findViewById(aButton).performClick();
        choose(aEdit, aRow);
    }

    /** 在打开的景点列表中选第aRow项并确定 */
    static void choose(RoadbookEditUI aEdit, int aRow) {
        ScenicsAddUI add = open(aEdit, ScenicsAddUI.class);
        ListView list = add.findViewById(R.id.scenicsadd_list);
        waitUntil(() -> rows(list) > 0);
        list.performItemClick(null, aRow + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);
    }
}

/*
 * Tests SetUserUI, the profile screen, with a new member for each case. Nickname, signature and
 * sex edits stay on the screen until leaving. Leaving with changes asks whether to save, and the
 * positive answer writes both the store's member record and the local user. Head pictures go from
 * an album pick or a camera shot to CutPicUI, whose result is fed back to SetUserUI, which uploads
 * and reports with a toast. MediaStoreProvider answers media store calls during the camera test.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.hy.gty.R;
import cn.com.hy.gty.tools.Constans;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人设置：昵称、性别、签名保存到服务器和本地；头像经相册或相机、裁剪后上传 */
public class ProfileTest extends AccountTestCase {

    private static void tap(Activity aUI, int aId) {
        aUI.findViewById(aId).performClick();
        // The condition is always true, so the wait ends on its first check. The call is kept only
        // for whatever waitUntil runs before checking.
        waitUntil(() -> true);
    }

    private static SetUserUI openProfile() {
        String phone = newMember();
        logIn(phone, "123456");
        return Robolectric.setupActivity(SetUserUI.class);
    }

    @Test
    public void nicknameSexAndSignatureAreSavedWhenLeaving() {
        SetUserUI ui = openProfile();
        tap(ui, R.id.nick_layout);
        ((EditText) dialog().findViewById(R.id.nick_name_tv)).setText("雪山&湖");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(ui, R.id.sign_layout);
        ((EditText) dialog().findViewById(R.id.sigture_tv)).setText("一路向西 100%");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(ui, R.id.sex_layout);
        // Item 1 of the sex dialog is saved as sex 0, as the later asserts show.
        shadowOf(dialog()).clickOnItem(1);
        // onKeyDown is called directly. With edits made, it must first raise the sfbc save prompt
        // instead of finishing.
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> true);
        assertEquals(ui.getString(R.string.sfbc), shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(ui::isFinishing);
        // After confirming, the server record and the local user must both hold the new values.
        JsonObject member = BackendServer.store().member(user().getUserID());
        assertEquals("雪山&湖", member.get("nickname").getAsString());
        assertEquals("一路向西 100%", member.get("signature").getAsString());
        assertEquals("0", member.get("sex").getAsString());
        assertEquals("雪山&湖", user().getUserNickName());
        assertEquals("0", user().getUserSex());
        assertEquals("一路向西 100%", user().getUserSign());
    }

    @Test
    public void aProfileTheServerGaveNoNicknameOrSignatureLeavesWithoutAsking() {
        String phone = newMember();
        JsonObject member = BackendServer.store().member(phone);
        // Null fields from the server make the screen show the wsz hint and do not count as
        // changes. Both the back key and the header's left button must therefore finish without a
        // prompt.
        member.add("nickname", JsonNull.INSTANCE);
        member.add("signature", JsonNull.INSTANCE);
        logIn(phone, "123456");
        SetUserUI byKey = Robolectric.setupActivity(SetUserUI.class);
        assertEquals(byKey.getString(R.string.wsz), ((TextView) byKey.findViewById(R.id.nick_show_textview)).getHint().toString());
        byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(byKey.isFinishing());
        SetUserUI byHeader = Robolectric.setupActivity(SetUserUI.class);
        byHeader.findViewById(R.id.qiandw_system_header_left_layout).performClick();
        assertTrue(byHeader.isFinishing());
    }

    @Test
    public void anUntouchedNewProfileLeavesWithoutAskingOrSaving() {
        SetUserUI ui = openProfile();
        ui.findViewById(R.id.qiandw_system_header_left_layout).performClick();
        assertTrue(ui.isFinishing());
        // Leaving untouched changes nothing: the local nickname and the stored signature are both
        // still empty.
        assertEquals("", user().getUserNickName());
        assertEquals("", BackendServer.store().member(user().getUserID()).get("signature").getAsString());
    }

    /** 从相册选一张图，裁剪后交回个人设置页(它接着上传) */
    private static void cropFromAlbum(SetUserUI aUI) throws Exception {
        // The toast history is cleared so the waits that follow only see toasts from this upload.
        ShadowToast.reset();
        tap(aUI, R.id.head_layout);
        // Item 1 of the head dialog is the album, and choosing it must start an ACTION_PICK for a
        // result.
        shadowOf(dialog()).clickOnItem(1);
        Intent pick = shadowOf(aUI).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("album", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 600 by 400 PNG is written to a temp file and returned as the picked picture's file
        // Uri.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(aUI).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result makes SetUserUI start the crop screen for a result. CutPicUI is built
        // from that intent and confirmed, and its result code and intent are passed back to
        // SetUserUI.
        Intent crop = shadowOf(aUI).getNextStartedActivityForResult().intent;
        CutPicUI cut = Robolectric.buildActivity(CutPicUI.class, crop).setup().get();
        cut.findViewById(R.id.btn_record_ok).performClick();
        shadowOf(aUI).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
    }

    /** 从相册选一张图，裁剪并上传为头像，返回服务器上的新头像地址 */
    private static String uploadFromAlbum(SetUserUI aUI) throws Exception {
        cropFromAlbum(aUI);
        // The sctxcg success toast marks the upload as finished.
        waitUntil(() -> aUI.getString(R.string.sctxcg).equals(ShadowToast.getTextOfLatestToast()));
        assertSentSafely("/memberinfo/updateMember");
        String head = BackendServer.store().member(user().getUserID()).get("head_pic").getAsString();
        // The new head_pic must name a file present in the store's files map.
        assertNotNull(BackendServer.store().files.get(head));
        return head;
    }

    @Test
    public void aCropThatCannotBeWrittenToStorageEndsTheUploadAsFailed() throws Exception {
        SetUserUI ui = openProfile();
        // 存储上裁剪图的位置(界面类载入时定下)被同名文件夹占着，图写不进去
        Field path = SetUserUI.class.getDeclaredField("CROP_PATH");
        path.setAccessible(true);
        File taken = new File((String) path.get(null));
        assertTrue(taken.mkdirs());
        try {
            cropFromAlbum(ui);
            waitUntil(() -> ui.getString(R.string.sctxsb).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The directory is removed even when the wait fails, so later tests can write the
            // crop.
            taken.delete();
        }
        // After the failed upload, the latest dialog must be closed and the user's head picture
        // must stay at the path built from the user id.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("/head/" + user().getUserID() + ".jpg", user().getUserHeadPic());
    }

    @Test
    public void twoAlbumPicturesInOneVisitLeaveTheUserAndTheMeTabOnTheSecond() throws Exception {
        logIn(newMember(), "123456");
        // The profile is opened from the me tab so the test can check that MainUI's header image
        // follows the uploads.
        MainUI main = Robolectric.setupActivity(MainUI.class);
        main.findViewById(R.id.me_rb).performClick();
        waitUntil(() -> main.findViewById(R.id.my_data_layout) != null);
        main.findViewById(R.id.my_data_layout).performClick();
        SetUserUI ui = open(main, SetUserUI.class);
        String first = uploadFromAlbum(ui);
        assertEquals(first, user().getUserHeadPic());
        String second = uploadFromAlbum(ui);
        // Two uploads in one visit must give two different addresses, and the user must keep the
        // second.
        assertNotEquals(first, second);
        assertEquals(second, user().getUserHeadPic());
        waitUntil(() -> true);
        // The header image view's tag holds the file name part of the head address, the text after
        // the last slash.
        assertEquals(second.substring(second.lastIndexOf('/') + 1), main.findViewById(R.id.my_header_imageview).getTag());
    }

    /** 设备的媒体库：系统把相机输出的file地址交给它换成content地址 */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every method answers with a fixed content Uri under EXTRA_STREAM. The other overrides
         * return null or 0.
         */
        @Override
        public Bundle call(String aMethod, String aArg, Bundle aExtras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri aUri, String[] aColumns, String aWhere, String[] aArgs, String aOrder) {
            return null;
        }

        @Override
        public String getType(Uri aUri) {
            return null;
        }

        @Override
        public Uri insert(Uri aUri, ContentValues aValues) {
            return null;
        }

        @Override
        public int delete(Uri aUri, String aWhere, String[] aArgs) {
            return 0;
        }

        @Override
        public int update(Uri aUri, ContentValues aValues, String aWhere, String[] aArgs) {
            return 0;
        }
    }

    @Test
    public void aCameraPhotoGoesToTheCropScreen() {
        // Registering under MediaStore.AUTHORITY sends media store calls made during the camera
        // flow to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        SetUserUI ui = openProfile();
        tap(ui, R.id.head_layout);
        // Item 0 is the camera. After a RESULT_OK with no data, the crop screen must receive the
        // path under external storage named by Constans.IMAGE_MASTER_CROP.
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = shadowOf(ui).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = opened(ui, CutPicUI.class);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Constans.IMAGE_MASTER_CROP).getPath(),
                crop.getStringExtra("path"));
    }
}

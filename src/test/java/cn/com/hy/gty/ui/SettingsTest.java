/*
 * Tests SetSystemUI and the screens it opens: feedback, cache clearing, about, update check and
 * logout. Each item click is followed by open to get the started screen. Logout is checked both in
 * the app's local state and in the server store's token map. The cache test writes an avatar file,
 * clears the cache, then opens the user screen to see the avatar fetched again.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 系统设置：意见反馈、清除缓存、关于、检查更新、退出登录 */
public class SettingsTest extends AccountTestCase {

    /** 从设置页点一项，打开它启动的页面 */
    private static <T extends Activity> T open(Activity aFrom, int aId, Class<T> aClass) {
        // The click must come first, so that there is a started screen for open to take.
        aFrom.findViewById(aId).performClick();
        return open(aFrom, aClass);
    }

    @Test
    public void loggingOutDropsTheUserAndTokenAndTheMeTabShowsLoggedOut() {
        logIn(newMember(), "123456");
        // The token is saved before logout so the test can check that the server dropped it.
        String token = token();
        ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
        main.get().findViewById(R.id.me_rb).performClick();
        // The Me tab's content appears only after the tab click, so the test waits for its
        // settings row.
        waitUntil(() -> main.get().findViewById(R.id.my_system_layout) != null);
        // Main is paused while settings is on top and resumed afterwards, so its resume shows the
        // logged-out state.
        main.pause();
        SetSystemUI ui = open(main.get(), R.id.my_system_layout, SetSystemUI.class);
        ui.findViewById(R.id.logout_btn).performClick();
        // In this dialog the negative button confirms logout.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(ui::isFinishing);
        main.resume();
        assertNull(user());
        // After logout the token is an empty string, not null.
        assertEquals("", token());
        assertFalse(BackendServer.store().tokens.containsKey(token));
        // The logout request is also sent to the server.
        assertSentSafely("/memberinfo/loginOut");
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_login_textview).getVisibility());
    }

    @Test
    public void feedbackWhenLoggedOutAsksToLogInAndThenOffersLogOut() {
        ActivityController<SetSystemUI> settings = Robolectric.buildActivity(SetSystemUI.class).setup();
        SetSystemUI ui = settings.get();
        // While logged out, the logout button is hidden.
        assertEquals(View.GONE, ui.findViewById(R.id.logout_btn).getVisibility());
        ui.findViewById(R.id.my_feedback_layout).performClick();
        opened(ui, LoginUI.class);
        // Pausing settings around the login and resuming it afterwards makes the logout button
        // appear.
        settings.pause();
        logIn(newMember(), "123456");
        settings.resume();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void feedbackIsSentWholeAndTheScreenCloses() {
        String phone = newMember();
        logIn(phone, "123456");
        FeedbackUI ui = open(Robolectric.setupActivity(SetSystemUI.class), R.id.my_feedback_layout, FeedbackUI.class);
        // Submit starts disabled while the text is empty.
        assertFalse(ui.findViewById(R.id.sumbit).isEnabled());
        ((EditText) ui.findViewById(R.id.idea)).setText("路况 & 天气 100% #好");
        ui.findViewById(R.id.sumbit).performClick();
        waitUntil(() -> ui.getString(R.string.fkcg).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> feedback = BackendServer.store().feedback;
        JsonObject last = feedback.get(feedback.size() - 1);
        assertEquals(phone, last.get("mobile").getAsString());
        // The text, with its &, % and #, arrives unchanged, so it was not cut at the ampersand.
        assertEquals("路况 & 天气 100% #好", last.get("content").getAsString());
        // The screen closes after a delay that follows the success toast, so two seconds are run
        // before the check.
        idle(2000);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheImageFolderAboutAndUpdateCheck() throws Exception {
        logIn(newMember(), "123456");
        // 上次启动时存下的头像
        File head = new File(BitmapUtils.DOWN_SAVE_PATH, user().getUserID() + ".jpg");
        head.getParentFile().mkdirs();
        // Three arbitrary bytes; only the file's presence matters.
        Files.write(head.toPath(), new byte[] {1, 2, 3});
        SetSystemUI ui = Robolectric.setupActivity(SetSystemUI.class);
        ui.findViewById(R.id.my_clear_layout).performClick();
        // Clearing finishes in the background, so three seconds are run before the toast is read.
        idle(3000);
        assertEquals(ui.getString(R.string.hcqccg), ShadowToast.getTextOfLatestToast());
        // The whole folder is emptied, not just the avatar.
        assertEquals(0, head.getParentFile().list().length);
        Robolectric.setupActivity(SetUserUI.class);
        // Opening the user screen downloads the avatar again to the same path.
        waitUntil(head::exists);
        String version = ui.getPackageManager().getPackageInfo(ui.getPackageName(), 0).versionName;
        AboutWeUI about = open(ui, R.id.my_about_layout, AboutWeUI.class);
        // The about screen shows a fixed label followed by the package's version name.
        assertEquals(ui.getString(R.string.gwbb) + version, text(about, R.id.version_tv));
        ui.findViewById(R.id.my_update_layout).performClick();
        // The update check reports through a toast, which is waited for because the request is
        // asynchronous.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}

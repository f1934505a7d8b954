/*
 * Drives the login, SMS registration and change-password screens by typing into fields and
 * clicking. It then checks button states, the latest toast, the locally saved user and token, and
 * what the backend recorded. Outcomes that need a server reply are awaited with waitUntil, while
 * checks answered on the screen itself are asserted right after the click.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.GTYMasterMGR;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录、注册(短信验证码)、修改密码 */
public class AccountLoginTest extends AccountTestCase {

    /**
     * setText fires the field's text watchers, and the login button's enabled state follows them.
     */
    private static void type(Activity aUI, int aId, String aText) {
        ((EditText) aUI.findViewById(aId)).setText(aText);
    }

    @Test
    public void loginButtonWantsBothFieldsAndAWrongPasswordFails() {
        LoginUI ui = Robolectric.setupActivity(LoginUI.class);
        Button login = (Button) ui.findViewById(R.id.login_btn);
        type(ui, R.id.account_et, "13800000001");
        assertFalse(login.isEnabled());
        type(ui, R.id.password_et, "654321");
        assertTrue(login.isEnabled());
        login.performClick();
        waitUntil(() -> ui.getString(R.string.dlsb).equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no local user row and keeps the screen open.
        assertNull(user());
        assertFalse(ui.isFinishing());
    }

    @Test
    public void loggingInKeepsTheUserAndTokenAndTheMeTabShowsThem() {
        MainUI main = Robolectric.setupActivity(MainUI.class);
        // The me tab is opened before logging in so its name label can be seen updating
        // afterwards.
        main.findViewById(R.id.me_rb).performClick();
        waitUntil(() -> main.findViewById(R.id.my_name_textview) != null);
        logIn("13800000003", "123456");
        assertEquals("3", user().getUserID());
        // The backend maps the locally saved token back to user 3.
        assertEquals("3", BackendServer.store().tokens.get(token()));
        assertSentSafely("/memberinfo/login");
        waitUntil(() -> "喀纳斯的风".equals(text(main, R.id.my_name_textview)));
    }

    @Test
    public void registeringWithTheSmsCodeLogsInAndReturns() {
        LoginUI login = Robolectric.setupActivity(LoginUI.class);
        login.findViewById(R.id.qiandw_system_header_right_layout).performClick();
        RegisterUI ui = open(login, RegisterUI.class);
        Button code = (Button) ui.findViewById(R.id.code_btn);
        code.performClick();
        // An empty phone is refused on the spot, so this toast is checked without waiting.
        assertEquals(ui.getString(R.string.hmsrhm), ShadowToast.getTextOfLatestToast());
        type(ui, R.id.phone_et, "13800000001");
        code.performClick();
        // A phone already registered gets the server's message, and the button comes back enabled
        // with its original label, as the next line checks.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()) && code.isEnabled());
        assertEquals(ui.getString(R.string.hqyzm), code.getText().toString());
        String phone = newPhone();
        type(ui, R.id.phone_et, phone);
        code.performClick();
        waitUntil(() -> BackendServer.store().smsCode(phone) != null);
        assertFalse(code.isEnabled());
        // Two idle seconds let the countdown tick, so the label reads the hold text followed by an
        // opening bracket.
        idle(2000);
        waitUntil(() -> code.getText().toString().startsWith(ui.getString(R.string.get_hold_code) + "("));
        // A code with an extra leading x must be refused by the server.
        type(ui, R.id.code_et, "x" + BackendServer.store().smsCode(phone));
        type(ui, R.id.password_et, "abcdef");
        ui.findViewById(R.id.register_btn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(ui, R.id.code_et, BackendServer.store().smsCode(phone));
        // 网络不通：加载框收起，提示失败
        offline(() -> {
            ui.findViewById(R.id.register_btn).performClick();
            waitUntil(() -> ui.getString(R.string.dlsb).equals(ShadowToast.getTextOfLatestToast()));
        });
        // The loading dialog must be dismissed after the failed request rather than left over the
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ui.findViewById(R.id.register_btn).performClick();
        // A successful registration closes both the register screen and the login screen that
        // opened it.
        waitUntil(() -> ui.isFinishing() && login.isFinishing());
        assertEquals(phone, user().getLoginName());
        assertSentSafely("/memberinfo/saveMemberInfo");
        assertSentSafely("/memberinfo/login");
    }

    @Test
    public void aNewPasswordLogsInAndTheOldOneNoLonger() {
        String phone = newMember();
        logIn(phone, "123456");
        ChangPassUI ui = Robolectric.buildActivity(ChangPassUI.class,
                new Intent().putExtra("userId", user().getUserID())).setup().get();
        type(ui, R.id.ypassword_edt, "123456");
        type(ui, R.id.xpassword_edt, "12345");
        ui.findViewById(R.id.password_button).performClick();
        // A five-character new password is refused locally, before any request.
        assertEquals(ui.getString(R.string.mmbnxt6), ShadowToast.getTextOfLatestToast());
        type(ui, R.id.ypassword_edt, "654321");
        type(ui, R.id.xpassword_edt, "abcdefg");
        ui.findViewById(R.id.password_button).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(ui, R.id.ypassword_edt, "123456");
        ui.findViewById(R.id.password_button).performClick();
        waitUntil(() -> ui.getString(R.string.xgmmcg).equals(ShadowToast.getTextOfLatestToast()));
        assertSentSafely("/memberinfo/updateMemberInfo");
        // Logs out so the next login screen starts with no user; after that the old password must
        // fail and the new one must work.
        GTYMasterMGR.getInstance().logout();
        LoginUI old = Robolectric.setupActivity(LoginUI.class);
        type(old, R.id.account_et, phone);
        type(old, R.id.password_et, "123456");
        old.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> old.getString(R.string.dlsb).equals(ShadowToast.getTextOfLatestToast()));
        logIn(phone, "abcdefg");
        assertEquals(phone, user().getLoginName());
    }
}

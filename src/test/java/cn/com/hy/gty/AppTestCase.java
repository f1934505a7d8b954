package cn.com.hy.gty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.function.BooleanSupplier;

import gtyserver.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 测试基类：后端替身每个JVM启动一次；每个测试一个新的应用和空的本地数据库 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void freshDatabase() {
        DBUtils.releaseDatabase();
    }

    /** 主线程处理消息，直到条件成立(请求在工作线程上返回)；10秒不成立即失败 */
    public static void waitUntil(BooleanSupplier aCondition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (aCondition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 像用户一样经登录页登录(种子会员的密码都是123456) */
    public static void logIn(String aLoginName, String aPassword) {
        final LoginUI ui = Robolectric.setupActivity(LoginUI.class);
        ((EditText) ui.findViewById(R.id.account_et)).setText(aLoginName);
        ((EditText) ui.findViewById(R.id.password_et)).setText(aPassword);
        ui.findViewById(R.id.login_btn).performClick();
        waitUntil(ui::isFinishing);
    }
}

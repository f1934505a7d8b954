/*
 * Helpers shared by account tests: fresh phone numbers, a member registered straight through the
 * backend's HTTP endpoints, and reads of the saved token and the local user row.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.MD5Utils;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import gtyserver.BackendServer;

/** 账户测试的共用部分：新手机号、注册一个新会员、登录令牌、当前登录的本地用户行 */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * Starts at 13900000000 plus the clock modulo 90000000, so a remainder of 12345678 gives
     * 13912345679 as the first number. Each run starts elsewhere, which makes it unlikely to reuse
     * numbers already registered.
     */
    private static final AtomicLong PHONE = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

    /** 一个服务器上没有的手机号 */
    static String newPhone() {
        return String.valueOf(PHONE.incrementAndGet());
    }

    /** 直接向服务器注册一个新会员(密码123456)，返回手机号 */
    static String newMember() {
        String phone = newPhone();
        // Asking for a validation code first makes the backend hold an SMS code for this phone,
        // and the save request then quotes that code.
        HttpUtils.get("http://api.travel.example/memberinfo/validateByMobile?phone=" + phone + "&type=1");
        HttpUtils.get("http://api.travel.example/memberinfo/saveMemberInfo?phone=" + phone + "&password="
                + MD5Utils.getMD5("123456") + "&code=" + BackendServer.store().smsCode(phone));
        return phone;
    }

    /** 对aPath的最后一个请求经https送达，地址里没有参数(账号、密码、令牌都在请求体里) */
    static void assertSentSafely(String aPath) {
        assertEquals("https " + aPath, BackendServer.store().lastRequests.get(aPath));
    }

    /** 本地保存的登录令牌 */
    static String token() {
        return (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", ShareUtils.ETYPE.STRING);
    }

    /** 本地数据库中的登录用户，未登录为null */
    static CFXMasterMM user() {
        List<CFXMasterMM> rows = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}

package com.fennelin.ps.user.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.user.beans.InviteALoverCodeResponse;
import com.fennelin.ps.user.beans.SettingPasswordResponse;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.beans.UserInfoResponse;
import com.fennelin.ps.user.beans.VerifyCodeResponse;
import com.fennelin.ps.user.enums.Gender;
import com.fennelin.stubserver.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoClientTest {
    private UserInfoClient client;

    @Before
    public void setUp() throws Exception {
        LsTestSupport.init();
        client = UserInfoClient.getInstance();
    }

    private static Object answer(java.util.function.Consumer<LsTestSupport.Result> call) throws Exception {
        LsTestSupport.Result result = new LsTestSupport.Result();
        call.accept(result);
        return result.await().data;
    }

    /** Registration: verify code, then password; the user is then signed in here. */
    private SettingPasswordResponse register(String phone, String password) throws Exception {
        assertEquals(0, ((CommonResponse) answer(r -> client.doMobileRegUser(phone, r))).status);
        String code = UserApi.codes.get(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
        VerifyCodeResponse verified = (VerifyCodeResponse) answer(r -> client.doVerifyMobileRegCode(phone, code, r));
        assertEquals(0, verified.status);
        return (SettingPasswordResponse) answer(r -> client.doSettingPassword(verified.id, phone, password, r));
    }

    private static String sessionCookie() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lock_lover_cookie", Context.MODE_PRIVATE)
                .getString("lock_lover_jsession", null);
    }

    @Test
    public void signInProfileAndSignOut() throws Exception {
        String phone = "13800000001";
        assertEquals(0, register(phone, "pw1").status);
        answer(r -> client.doLoginOut(r));

        UserInfoResponse login = (UserInfoResponse) answer(r -> client.doLogin(phone, "pw1", 39.9, 116.4, "北京市", r));
        assertEquals(0, login.status);
        UserInfo me = client.getLocalUserInfo();
        assertEquals(phone, me.getPhone());
        assertEquals(login.loginID, client.getLoginId());
        assertEquals(UserInfoClient.AccountStatus.ALREADY_LOGIN_NOT_MATCH, client.getAccountStatus());
        // the session cookie is kept and sent with the next login
        assertEquals(login.loginID, sessionCookie());
        answer(r -> client.doLogin(phone, "pw1", 39.9, 116.4, "北京市", r));
        assertEquals("JSESSIONID=" + login.loginID,
                UserApi.loginCookies.get(UserApi.loginCookies.size() - 1));

        me.name = "小明";
        me.gender = Gender.Male.val;
        me.city = "北京市";
        assertEquals(0, ((CommonResponse) answer(r -> client.doPerfectUserProfile(me, r))).status);
        assertEquals("小明", client.getLocalUserInfo().name);
        UserInfoResponse read = (UserInfoResponse) answer(r -> client.doGetUserInfo(phone, "pw1", client.getLoginId(), r));
        assertEquals("小明", read.userInfo.name);
        assertEquals(Gender.Male.val, read.userInfo.gender);

        String loginId = client.getLoginId();
        assertEquals(0, ((CommonResponse) answer(r -> client.doLoginOut(r))).status);
        assertFalse(client.isLogin());
        assertNull(client.getDB().getUserInfo(phone).loginID);
        // the server ended the session too
        assertEquals(-1, ((CommonResponse) answer(r -> client.doGetUserInfo(phone, "pw1", loginId, r))).status);
    }

    @Test
    public void wrongPasswordSignsNobodyIn() throws Exception {
        String phone = "13800000002";
        register(phone, "right");
        answer(r -> client.doLoginOut(r));
        UserInfoResponse login = (UserInfoResponse) answer(r -> client.doLogin(phone, "wrong", 0, 0, "", r));
        assertEquals(LockScreenContext.ResponseStatus.PASSWORD_ERROR, login.status);
        assertFalse(client.isLogin());
        assertEquals("", client.getLoginId());
    }

    @Test
    public void invitedLoverMatchesWithTheCode() throws Exception {
        String inviter = "13800000003", invited = "13800000004";
        register(inviter, "a");
        InviteALoverCodeResponse invite = (InviteALoverCodeResponse) answer(r -> client.doInviteALoverCode(invited, r));
        assertEquals(0, invite.status);
        answer(r -> client.doLoginOut(r));

        register(invited, "b");
        UserInfoResponse wrong = (UserInfoResponse) answer(
                r -> client.doMatchInvitorByCode(inviter, String.valueOf(invite.code + 1), r));
        assertEquals(LockScreenContext.ResponseStatus.VERIFYCODE_ISFAILED, wrong.status);
        assertFalse(client.isMatch());

        UserInfoResponse matched = (UserInfoResponse) answer(
                r -> client.doMatchInvitorByCode(inviter, String.valueOf(invite.code), r));
        assertEquals(0, matched.status);
        assertEquals(UserInfoClient.AccountStatus.ALREADY_LOGIN_MATCH, client.getAccountStatus());
        assertEquals(inviter, client.getLocalOtherHalf().getPhone());
        UserInfoResponse other = (UserInfoResponse) answer(r -> client.doGetOtherHalf(r));
        assertEquals(inviter, other.matchUserInfo.getPhone());

        assertEquals(0, ((CommonResponse) answer(r -> client.doUnbind(r))).status);
        assertFalse(client.isMatch());
        assertNull(client.getLocalOtherHalf());
        assertTrue(client.isLogin());
    }
}

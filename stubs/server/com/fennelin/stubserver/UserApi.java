package com.fennelin.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in and pairing endpoints of UserInfoClient (/lockscreen/user/...). Sign-in is
 * not rebuilt: verify codes are kept in {@link #codes} instead of sent by SMS, users and sessions live
 * in memory, and each answer has the shape of the app's response beans (CommonResponse,
 * VerifyCodeResponse, SettingPasswordResponse, InviteALoverCodeResponse, UserInfoResponse with
 * UserInfo's fields). Login also sets the JSESSIONID cookie the app keeps.
 */
public class UserApi {

    static final String BASE = "/lockscreen/user/";
    public static final String LOGIN = BASE + "login";

    static final int SUCCESS = 0, FAILURE = -1, PHONE_ISEXITS = 100001, PHONE_ISNOTEXITS = 100002,
            USER_BINDED = 100004, VERIFYCODE_ISFAILED = 100007, PASSWORD_ERROR = 100008, USER_NOT_MATCH = 100009;

    /** A user as UserInfo names its fields. */
    public static class User {
        public long id;
        public String phone;
        public String partnerPhone;
        public String name;
        public String icon;
        public int gender;
        public String city;
        public double lat;
        public double lon;
        transient String password;
    }

    /** phone (as sent, with its tag) -> user */
    public static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** phone -> the last verify code sent to it */
    public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** loginID -> phone */
    static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** The Cookie header of each login, oldest first ("" when the app sent none). */
    public static final List<String> loginCookies = Collections.synchronizedList(new ArrayList<String>());
    /** invite code -> {inviter phone, invited phone} */
    static final Map<String, String[]> invites = new ConcurrentHashMap<String, String[]>();

    private static final Random random = new Random();
    private static final Gson gson = new Gson();

    public static void register(StubServer s) throws IOException {
        s.route(BASE + "sendVerifyCode", call -> {
            String phone = call.param("phone");
            boolean exists = users.containsKey(phone) && users.get(phone).password != null;
            if (exists && "101".equals(call.param("type")))
                return status(PHONE_ISEXITS);
            if (!exists && "102".equals(call.param("type")))
                return status(PHONE_ISNOTEXITS);
            codes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
            return status(SUCCESS);
        });
        s.route(BASE + "verifyCode", call -> {
            String phone = call.param("phone");
            if (!call.param("code").equals(codes.get(phone)))
                return status(VERIFYCODE_ISFAILED);
            codes.remove(phone);
            User user = users.get(phone);
            if (user == null) {
                user = new User();
                user.id = users.size() + 1;
                user.phone = phone;
                users.put(phone, user);
            }
            return answer(SUCCESS, "id", user.id);
        });
        s.route(BASE + "setPassword", call -> {
            User user = users.get(call.param("phone"));
            if (user == null || user.id != Long.parseLong(call.param("id")))
                return status(PHONE_ISNOTEXITS);
            user.password = call.param("password");
            return answer(SUCCESS, "id", user.id, "loginID", newSession(user), "phone", user.phone);
        });
        s.route(BASE + "getUserInfo", call -> {
            User user = sessionUser(call);
            if (user == null)
                return status(FAILURE);
            return userAnswer(user, call.param("loginID"));
        });
        s.route(BASE + "updateInfo", call -> {
            User user = sessionUser(call);
            if (user == null)
                return status(FAILURE);
            user.name = call.param("name");
            user.gender = Integer.parseInt(call.param("gender"));
            user.icon = call.param("icon");
            user.city = call.param("city");
            user.lat = Double.parseDouble(call.param("lat"));
            user.lon = Double.parseDouble(call.param("lon"));
            return status(SUCCESS);
        });
        s.route(BASE + "updateLocation", call -> {
            User user = sessionUser(call);
            if (user == null)
                return status(FAILURE);
            user.city = call.param("city");
            user.lat = Double.parseDouble(call.param("lat"));
            user.lon = Double.parseDouble(call.param("lon"));
            return status(SUCCESS);
        });
        s.route(BASE + "loginOut", call -> {
            sessions.remove(call.param("loginID"));
            return status(SUCCESS);
        });
        s.route(BASE + "inviteALoverCode", call -> {
            User user = sessionUser(call);
            if (user == null)
                return status(FAILURE);
            int code = 100000 + random.nextInt(900000);
            invites.put(String.valueOf(code), new String[] { user.phone, call.param("mobile") });
            return answer(SUCCESS, "code", code);
        });
        StubServer.Route match = call -> {
            User user = sessionUser(call);
            if (user == null)
                return status(FAILURE);
            String other = call.param("targetPhone") != null ? call.param("targetPhone") : call.param("mobile");
            String code = call.param("inviteCode") != null ? call.param("inviteCode") : call.param("matchCode");
            String[] pair = code == null ? null : invites.get(code);
            if (pair == null || !(pair[0].equals(other) && pair[1].equals(user.phone)
                    || pair[1].equals(other) && pair[0].equals(user.phone)) || !users.containsKey(other))
                return status(VERIFYCODE_ISFAILED);
            User partner = users.get(other);
            if (user.partnerPhone != null || partner.partnerPhone != null)
                return status(USER_BINDED);
            invites.remove(code);
            user.partnerPhone = partner.phone;
            partner.partnerPhone = user.phone;
            return userAnswer(user, call.param("loginID"));
        };
        s.route(BASE + "confirmMatchInfo", match);
        s.route(BASE + "inviteMatching", match);
        s.route(BASE + "getOtherSideUserInfo", call -> {
            User user = sessionUser(call);
            if (user == null || user.partnerPhone == null)
                return status(USER_NOT_MATCH);
            return userAnswer(user, call.param("loginID"));
        });
        s.route(BASE + "unBindMatching", call -> {
            User user = sessionUser(call);
            if (user == null || user.partnerPhone == null)
                return status(USER_NOT_MATCH);
            users.get(user.partnerPhone).partnerPhone = null;
            user.partnerPhone = null;
            return status(SUCCESS);
        });
        loginContext(s);
    }

    /** Login answers with the JSESSIONID cookie the app keeps. */
    private static void loginContext(StubServer s) {
        s.route(LOGIN, call -> {
            String cookie = call.headers.get("Cookie");
            loginCookies.add(cookie == null ? "" : cookie);
            User user = users.get(String.valueOf(call.param("phone")));
            if (user == null || user.password == null)
                return status(PHONE_ISNOTEXITS);
            if (!user.password.equals(call.param("password")))
                return status(PASSWORD_ERROR);
            String loginId = newSession(user);
            call.responseHeaders.put("Set-Cookie", "JSESSIONID=" + loginId + "; Path=/");
            return userAnswer(user, loginId);
        });
    }

    private static String newSession(User user) {
        String loginId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(loginId, user.phone);
        return loginId;
    }

    private static User sessionUser(StubServer.Call call) {
        String phone = call.param("loginID") == null ? null : sessions.get(call.param("loginID"));
        return phone == null ? null : users.get(phone);
    }

    /** UserInfoResponse: the user, its partner, the session and the server's time. */
    private static String userAnswer(User user, String loginId) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("status", SUCCESS);
        out.put("loginID", loginId);
        out.put("serverTime", System.currentTimeMillis());
        out.put("userInfo", user);
        if (user.partnerPhone != null)
            out.put("matchUserInfo", users.get(user.partnerPhone));
        return gson.toJson(out);
    }

    private static String status(int status) {
        return answer(status);
    }

    private static String answer(int status, Object... keyValues) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("status", status);
        out.put("msg", status == SUCCESS ? "" : "error " + status);
        for (int i = 0; i < keyValues.length; i += 2)
            out.put((String) keyValues[i], keyValues[i + 1]);
        return gson.toJson(out);
    }
}

/*
 * Part of the replacement backend (see StubServer): accounts and sessions — sign-in by phone and the
 * MD5 of the password the app sends, SMS codes, registration, password reset and change, the name
 * and the profile (birthday, sex). The SMS gateway can't be had: a code is kept in "smscodes" per
 * phone and type and written to the server's log, where a developer reads it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Registers handlers by name with StubServer that read request parameters and change JSON records
 * in the store lists "users", "smscodes" and "referrals", reporting refusals as ApiError codes. A
 * code stored by "sendcode" must come before "reg", "quicklogin" or "forgetpw", which check it
 * through useCode and remove it only when it matches; the other checks in those handlers run
 * before the code is checked. Passwords are stored as lowercase hex and compared
 * case-insensitively. Each sign-in reply comes from member, which opens a store session. A new
 * account's uid is one more than the largest uid stored.
 */
public class UserApi {
    /** SMS code types, as the screens send them: RegAvtivity, ForgetPwAvtivity, SmLoginActivity. */
    static final String CODE_REG = "1", CODE_RESET = "2", CODE_LOGIN = "3";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.api("login", req -> {
            JsonObject user = req.store.find("users", "mobile", req.param("mobile"));
            if (user == null) {
                throw new StubServer.ApiError(10002, "该手机号还未注册");
            }
            if (!user.get("password").getAsString().equalsIgnoreCase(req.param("password"))) {
                throw new StubServer.ApiError(10003, "密码错误");
            }
            return member(req, user);
        });
        server.api("sendcode", req -> {
            String mobile = mobile(req);
            String type = req.param("type");
            JsonObject user = req.store.find("users", "mobile", mobile);
            if (type.equals(CODE_REG) && user != null) {
                throw new StubServer.ApiError(10004, "该手机号已注册");
            } else if (type.equals(CODE_RESET) && user == null) {
                throw new StubServer.ApiError(10002, "该手机号还未注册");
            } else if (!type.equals(CODE_REG) && !type.equals(CODE_RESET) && !type.equals(CODE_LOGIN)) {
                throw new StubServer.ApiError(10005, "验证码类型错误");
            }
            JsonObject sent = new JsonObject(); // a new code replaces the one sent before
            sent.addProperty("mobile", mobile);
            sent.addProperty("type", type);
            sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            req.store.list("smscodes").remove(code(req, mobile, type));
            req.store.list("smscodes").add(sent);
            System.out.println("[stub server] SMS to " + mobile + " (type " + type + "): 验证码 " + sent.get("code").getAsString());
            return new JsonObject();
        });
        server.api("reg", req -> {
            String mobile = mobile(req);
            if (req.store.find("users", "mobile", mobile) != null) {
                throw new StubServer.ApiError(10004, "该手机号已注册");
            }
            String password = password(req, "password");
            JsonObject parent = referrer(req, mobile);
            useCode(req, mobile, CODE_REG);
            JsonObject user = newUser(req, mobile, password);
            refer(req, user, parent);
            return member(req, user).get("member");
        });
        server.api("quicklogin", req -> {
            String mobile = mobile(req);
            useCode(req, mobile, CODE_LOGIN);
            JsonObject user = req.store.find("users", "mobile", mobile);
            if (user == null) {
                user = newUser(req, mobile, "");
            }
            JsonObject content = member(req, user).getAsJsonObject("member");
            // "1": the account has a password (registered); "0": made by this SMS login, the profile form asks for one
            content.addProperty("isreg", user.get("password").getAsString().isEmpty() ? "0" : "1");
            return content;
        });
        server.api("forgetpw", req -> {
            String mobile = mobile(req);
            JsonObject user = req.store.find("users", "mobile", mobile);
            if (user == null) {
                throw new StubServer.ApiError(10002, "该手机号还未注册");
            }
            String password = password(req, "password");
            useCode(req, mobile, CODE_RESET);
            user.addProperty("password", password);
            return new JsonObject();
        });
        server.api("modifypw", req -> {
            JsonObject user = req.user();
            if (!user.get("password").getAsString().equalsIgnoreCase(req.param("oldpassword"))) {
                throw new StubServer.ApiError(10003, "原密码错误");
            }
            user.addProperty("password", password(req, "newpassword"));
            return new JsonObject();
        });
        server.api("username", req -> {
            JsonObject user = req.user();
            String name = req.param("username").trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(10007, "请输入姓名");
            }
            user.addProperty("username", name);
            JsonObject content = new JsonObject();
            content.addProperty("username", name);
            return content;
        });
        server.api("writepersmsg", req -> {
            JsonObject user = req.user();
            String type = req.param("type");
            if (!(type.equals("1") || type.equals("2")) || !req.param("birthday").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00")) {
                throw new StubServer.ApiError(10008, "请选择生日");
            }
            if (!(req.param("sex").equals("1") || req.param("sex").equals("2"))) {
                throw new StubServer.ApiError(10009, "请选择性别");
            }
            if (user.get("password").getAsString().isEmpty() && req.param("pass").isEmpty()) {
                throw new StubServer.ApiError(10010, "请设置登录密码");
            }
            JsonObject parent = req.param("parent_mobile").isEmpty() ? null : referrer(req, user.get("mobile").getAsString());
            user.addProperty("birthday", req.param("birthday"));
            user.addProperty("birthtype", type); // 1 阳历 2 农历
            user.addProperty("isleap", type.equals("2") && req.param("isleap").equals("1") ? "1" : "0");
            user.addProperty("sex", req.param("sex"));
            if (!req.param("pass").isEmpty()) {
                user.addProperty("password", password(req, "pass"));
            }
            refer(req, user, parent);
            user.addProperty("isopen", "0");
            return new JsonObject();
        });
    }

    /** The signed-in user as the login replies carry it: {member{uid, sessionid, token, ...}}. */
    static JsonObject member(StubServer.Req req, JsonObject user) {
        JsonObject member = new JsonObject();
        for (String key : new String[]{"uid", "username", "headicon", "sex", "birthday", "isvip", "appvip", "yuanfen",
                "inactive", "isopen"}) {
            member.add(key, user.get(key));
        }
        member.addProperty("sessionid", req.store.signIn(user));
        member.addProperty("token", "imtoken_" + user.get("uid").getAsString());
        JsonObject content = new JsonObject();
        content.add("member", member);
        return content;
    }

    /** The request's phone number, checked. */
    private static String mobile(StubServer.Req req) throws StubServer.ApiError {
        String mobile = req.param("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.ApiError(10011, "请输入正确的手机号码");
        }
        return mobile;
    }

    /** The MD5 the app sent under this key, checked. */
    private static String password(StubServer.Req req, String key) throws StubServer.ApiError {
        if (!req.param(key).matches("[0-9a-fA-F]{32}")) {
            throw new StubServer.ApiError(10012, "请输入密码");
        }
        return req.param(key).toLowerCase();
    }

    /** The code last sent to this phone for this type, or null. */
    private static JsonObject code(StubServer.Req req, String mobile, String type) {
        for (JsonElement sent : req.store.list("smscodes")) {
            JsonObject item = sent.getAsJsonObject();
            if (item.get("mobile").getAsString().equals(mobile) && item.get("type").getAsString().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /** Checks the request's checkcode against the code sent, which then is used up. */
    private static void useCode(StubServer.Req req, String mobile, String type) throws StubServer.ApiError {
        JsonObject sent = code(req, mobile, type);
        if (sent == null || req.param("checkcode").trim().isEmpty() || !sent.get("code").getAsString().equals(req.param("checkcode").trim())) {
            throw new StubServer.ApiError(10006, "验证码错误");
        }
        req.store.list("smscodes").remove(sent);
    }

    /** The user the request's parent_mobile names (null when none is given), not the user himself. */
    private static JsonObject referrer(StubServer.Req req, String mobile) throws StubServer.ApiError {
        String parentMobile = req.param("parent_mobile").trim();
        if (parentMobile.isEmpty()) {
            return null;
        }
        JsonObject parent = req.store.find("users", "mobile", parentMobile);
        if (parent == null || parentMobile.equals(mobile)) {
            throw new StubServer.ApiError(10013, "推荐人手机号未注册");
        }
        return parent;
    }

    /** Records who referred the user ("referrals": {uid, parent_uid}); a user is referred once. */
    private static void refer(StubServer.Req req, JsonObject user, JsonObject parent) {
        String uid = user.get("uid").getAsString();
        if (parent != null && req.store.find("referrals", "uid", uid) == null) {
            JsonObject referral = new JsonObject();
            referral.addProperty("uid", uid);
            referral.addProperty("parent_uid", parent.get("uid").getAsString());
            req.store.list("referrals").add(referral);
        }
    }

    /** A new account: no profile yet (isopen "1"), nothing bought, empty balances. */
    private static JsonObject newUser(StubServer.Req req, String mobile, String password) {
        long uid = 0;
        for (JsonElement user : req.store.list("users")) {
            uid = Math.max(uid, user.getAsJsonObject().get("uid").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("username", "用户" + mobile.substring(7));
        user.addProperty("headicon", "res/avatar/default.png");
        for (String key : new String[]{"sex", "birthday", "birthtype", "isleap"}) {
            user.addProperty(key, "");
        }
        for (String key : new String[]{"isvip", "appvip", "coin", "fate", "yuanfen"}) {
            user.addProperty(key, "0");
        }
        user.addProperty("inactive", "1");
        user.addProperty("isopen", "1");
        req.store.list("users").add(user);
        return user;
    }
}

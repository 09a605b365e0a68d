/*
 * Part of the replacement backend (see StubServer): accounts and sessions — sign-in by phone and the
 * MD5 of the password the app sends.
 */
package stubserver;

import com.google.gson.JsonObject;

public class UserApi {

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
}

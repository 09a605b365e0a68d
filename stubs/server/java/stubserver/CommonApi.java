/*
 * Part of the replacement backend (see StubServer): start-up endpoints — the config that points the
 * app's roots at this server, the update check, the campaign status and the splash ad — the VIP
 * price and upgrade order, and the share report.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer.ApiError;

public class CommonApi {
    /** The version the app carries. */
    static final String APP_VERSION = "2.2.4";
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.api("config", req -> {
            JsonObject content = new JsonObject();
            content.addProperty("url", req.root);
            content.addProperty("h5_url", req.root + "h5/");
            content.addProperty("img_url", req.root + "res/");
            content.addProperty("h5_share", req.root + "share/");
            content.addProperty("online", req.store.obj("config").get("online").getAsString());
            return content;
        });
        server.api("updateapp", req -> {
            JsonObject update = req.store.obj("update").deepCopy();
            if (!update.has("version") || newer(APP_VERSION, update.get("version").getAsString())) {
                update.addProperty("version", APP_VERSION);
            }
            update.addProperty("url", req.root + update.get("url").getAsString());
            return update;
        });
        // the campaign invites signed-out users to log in ("1") and signed-in ones to join ("2");
        // the login reminder is for signed-out users
        server.api("activestatus", req -> {
            boolean signedIn = req.store.signedIn(req.param("uid"), req.param("sessionid")) != null;
            JsonObject state = req.store.obj("activestatus");
            JsonObject active = state.getAsJsonObject("active").deepCopy();
            active.addProperty("open", active.remove("online").getAsString().equals("1") ? signedIn ? "2" : "1" : "0");
            JsonObject login = new JsonObject();
            login.addProperty("open", state.getAsJsonObject("login").get("online").getAsString().equals("1") && !signedIn ? "1" : "0");
            login.add("desc", state.getAsJsonObject("login").get("desc"));
            JsonObject content = new JsonObject();
            content.add("active", active);
            content.add("login", login);
            return content;
        });
        server.api("guanggaoimg", req -> {
            JsonObject guanggao = req.store.obj("guanggao").deepCopy();
            guanggao.addProperty("h5url", req.root + "h5/" + guanggao.get("h5url").getAsString());
            JsonObject content = new JsonObject();
            content.add("guanggao", guanggao);
            return content;
        });
        server.api("getvipmoney", req -> req.store.obj("vip"));
        // a VIP order to pay; the user becomes VIP when it is paid
        server.api("upgradevip", req -> {
            JsonObject user = req.user();
            if (user.get("appvip").getAsString().equals("1")) {
                throw new ApiError(10030, "您已经是VIP会员");
            }
            JsonObject order = order(req.store, user, "vip", "升级VIP", req.store.obj("vip").get("vipmoney").getAsString());
            JsonObject content = new JsonObject();
            content.addProperty("code", "21000");
            content.add("ordernum", order.get("order_num"));
            return content;
        });
        server.api("sharecallback", req -> {
            JsonObject user = req.user();
            if (req.param("type").isEmpty()) {
                throw new ApiError(10031, "分享类型为空");
            }
            JsonObject share = new JsonObject();
            share.add("uid", user.get("uid"));
            share.addProperty("type", req.param("type"));
            share.addProperty("time", LocalDateTime.now(HomeApi.ZONE).format(TIME));
            list(req.store, "shares").add(share);
            return new JsonObject();
        });
    }

    /**
     * A new unpaid order (paid "0") of the user, numbered by time and count, in the one "orders" list
     * the pay chooser's Urlzhifubao reads (ShopApi); order_type "0": not listed in my orders.
     */
    static JsonObject order(Store store, JsonObject user, String type, String name, String price) {
        JsonArray orders = list(store, "orders");
        JsonObject order = new JsonObject();
        LocalDateTime now = LocalDateTime.now(HomeApi.ZONE);
        order.addProperty("order_num", now.format(ORDER_TIME) + String.format("%04d", orders.size() + 1));
        order.add("uid", user.get("uid"));
        order.addProperty("order_type", "0");
        order.addProperty("type", type);
        order.addProperty("shop_name", name);
        order.addProperty("total", price);
        order.addProperty("paid", "0");
        order.addProperty("addtime", now.format(TIME));
        orders.add(order);
        return order;
    }

    /** A top-level list of the state, made empty the first time. */
    static JsonArray list(Store store, String key) {
        if (!store.data.has(key)) {
            store.data.add(key, new JsonArray());
        }
        return store.list(key);
    }

    /** Whether dotted version a is newer than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}

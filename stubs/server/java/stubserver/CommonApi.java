/*
 * Part of the replacement backend (see StubServer): start-up endpoints — the config that points the
 * app's roots at this server, the update check, the campaign status and the splash ad.
 */
package stubserver;

import com.google.gson.JsonObject;

public class CommonApi {
    /** The version the app carries. */
    static final String APP_VERSION = "2.2.4";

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
        server.api("activestatus", req -> req.store.obj("activestatus"));
        server.api("guanggaoimg", req -> {
            JsonObject content = new JsonObject();
            content.add("guanggao", req.store.obj("guanggao"));
            return content;
        });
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

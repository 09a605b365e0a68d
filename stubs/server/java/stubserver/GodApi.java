/*
 * Part of the replacement backend (see StubServer): the masters (老师), their services, voice answers
 * and questions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GodApi {
    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.api("masterlist", req -> {
            List<JsonObject> masters = new ArrayList<>();
            for (JsonElement master : req.store.list("masters")) {
                masters.add(master.getAsJsonObject());
            }
            String key = req.param("order").equals("grade") ? "grade" : req.param("order").equals("new") ? "id" : "fans";
            masters.sort(Comparator.comparingLong((JsonObject master) -> master.get(key).getAsLong()).reversed());
            JsonObject content = new JsonObject();
            content.addProperty("img_url", req.store.obj("masterhome").get("img_url").getAsString());
            content.add("masterlist", page(masters, req.param("current")));
            return content;
        });
    }

    /** The page "current" (from 0) of the list. */
    static JsonArray page(List<JsonObject> items, String current) {
        JsonArray page = new JsonArray();
        int start = Integer.parseInt(current.isEmpty() ? "0" : current) * PAGE_SIZE;
        for (int i = start; i < Math.min(items.size(), start + PAGE_SIZE); i++) {
            page.add(items.get(i));
        }
        return page;
    }
}

/*
 * Part of the replacement backend (see StubServer): the server's state, in memory, seeded from
 * stubs/server/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Store {
    final JsonObject data;

    Store(JsonObject seed) {
        data = seed;
    }

    public JsonObject obj(String key) {
        return data.getAsJsonObject(key);
    }

    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** The item of a seeded list whose field "id" is this id, or null. */
    public JsonObject find(String listKey, String id) {
        JsonArray items = data.getAsJsonArray(listKey);
        if (items != null) {
            for (JsonElement item : items) {
                JsonElement itemId = item.getAsJsonObject().get("id");
                if (itemId != null && itemId.getAsString().equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }
}

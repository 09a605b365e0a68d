/*
 * Part of the replacement backend (see StubServer): the server's state, in memory, seeded from
 * stubs/server/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    final JsonObject data;
    /** sessionid -> uid of the signed-in users. */
    private final Map<String, String> sessions = new HashMap<>();

    Store(JsonObject seed) {
        data = seed;
    }

    public JsonObject obj(String key) {
        return data.getAsJsonObject(key);
    }

    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** Starts a session for the user and returns its id. */
    public String signIn(JsonObject user) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionid, user.get("uid").getAsString());
        return sessionid;
    }

    /** The user of a valid uid + sessionid, or null. */
    public JsonObject signedIn(String uid, String sessionid) {
        return uid.equals(sessions.get(sessionid)) ? find("users", "uid", uid) : null;
    }

    /** The item of a seeded list whose field "id" is this id, or null. */
    public JsonObject find(String listKey, String id) {
        return find(listKey, "id", id);
    }

    /** The item of a seeded list whose field is this value, or null. */
    public JsonObject find(String listKey, String field, String value) {
        JsonArray items = data.getAsJsonArray(listKey);
        if (items != null) {
            for (JsonElement item : items) {
                JsonElement itemValue = item.getAsJsonObject().get(field);
                if (itemValue != null && itemValue.getAsString().equals(value)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }
}

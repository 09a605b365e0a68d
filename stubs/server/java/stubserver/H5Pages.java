/*
 * Part of the replacement backend (see StubServer): every H5 page is one plain HTML page that names
 * the page and its query, and shows the fields of the item the query's id names where this server
 * holds one.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class H5Pages {
    /** Page -> the seeded list its "id" query names an item of (each area's Api adds its pages). */
    static final Map<String, String> ITEM_LISTS = new HashMap<>();

    static byte[] page(Store store, String page, String rawQuery) {
        Map<String, String> query = StubServer.parseForm(rawQuery == null ? "" : rawQuery);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page)).append("</title></head><body><h1>").append(escape(page)).append("</h1><ul>");
        for (Map.Entry<String, String> entry : query.entrySet()) {
            html.append("<li>").append(escape(entry.getKey())).append(" = ").append(escape(entry.getValue())).append("</li>");
        }
        html.append("</ul>");
        String list = ITEM_LISTS.get(page);
        JsonObject item = list == null || !query.containsKey("id") ? null : store.find(list, query.get("id"));
        if (item != null) {
            html.append("<dl>");
            for (String key : item.keySet()) {
                html.append("<dt>").append(escape(key)).append("</dt><dd>").append(escape(item.get(key).toString())).append("</dd>");
            }
            html.append("</dl>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

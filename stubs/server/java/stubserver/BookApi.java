/*
 * Part of the replacement backend (see StubServer): the book-copying screens (抄经). The catalogue
 * ("books", by "booktypes"), each user's book box ("bookbox"), the copies ("bookcopies": one per
 * copy of a book by a user, "pos" characters written, "finish" "1" when every character is) and the
 * uploaded character images ("bookimages": "<rid>_<pos>.jpg", the JPEG in base64).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

public class BookApi {

    static void register(StubServer server) {
        H5Pages.ITEM_LISTS.put("chaojing.html", "bookcopies");
        server.api("mybookbox", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonArray booklist = new JsonArray();
            for (JsonElement added : req.store.list("bookbox")) {
                if (added.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    JsonObject book = req.store.find("books", added.getAsJsonObject().get("bookid").getAsString());
                    JsonObject copy = current(req.store, uid, book);
                    JsonObject item = new JsonObject();
                    item.add("id", book.get("id"));
                    item.add("name", book.get("name"));
                    item.add("icon", book.get("icon"));
                    item.addProperty("num", String.valueOf(finished(req.store, uid, book).size()));
                    item.addProperty("rat", copy == null ? "0%" : ratio(copy, book));
                    booklist.add(item);
                }
            }
            JsonObject content = new JsonObject();
            content.add("booklist", booklist);
            return content;
        });
        server.api("allbook", req -> {
            // the catalogue shows to anyone; "myadd" is the signed-in user's
            JsonObject user = req.store.signedIn(req.param("uid"), req.param("sessionid"));
            JsonArray booklist = new JsonArray();
            for (JsonElement element : req.store.list("books")) {
                JsonObject book = element.getAsJsonObject();
                if (req.param("type").equals("-1") || book.get("type").getAsString().equals(req.param("type"))) {
                    JsonObject item = new JsonObject();
                    item.add("id", book.get("id"));
                    item.add("name", book.get("name"));
                    item.add("addnum", book.get("addnum"));
                    item.addProperty("myadd", user != null && added(req.store, user.get("uid").getAsString(), book.get("id").getAsString()) != null ? "1" : "0");
                    booklist.add(item);
                }
            }
            JsonObject content = new JsonObject();
            content.add("typelist", req.store.list("booktypes"));
            content.add("booklist", booklist);
            return content;
        });
        server.api("addremovebook", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonObject book = book(req.store, req.param("bookid"));
            JsonObject added = added(req.store, uid, req.param("bookid"));
            int addnum = book.get("addnum").getAsInt();
            if (req.param("type").equals("1")) {
                if (added != null) {
                    throw new StubServer.ApiError(10601, "您已添加过这部经文");
                }
                added = new JsonObject();
                added.addProperty("uid", uid);
                added.add("bookid", book.get("id"));
                req.store.list("bookbox").add(added);
                book.addProperty("addnum", String.valueOf(addnum + 1));
            } else if (req.param("type").equals("2")) {
                if (added == null) {
                    throw new StubServer.ApiError(10602, "您还未添加这部经文");
                }
                req.store.list("bookbox").remove(added);
                book.addProperty("addnum", String.valueOf(addnum - 1));
                // removing a book removes all its records
                for (JsonElement copy : copies(req.store, uid, book)) {
                    delete(req.store, copy.getAsJsonObject());
                }
            } else {
                throw new StubServer.ApiError(10603, "操作类型错误");
            }
            return new JsonObject();
        });
        server.api("bookhome", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonObject book = book(req.store, req.param("bookid"));
            if (added(req.store, uid, req.param("bookid")) == null) {
                throw new StubServer.ApiError(10602, "您还未添加这部经文");
            }
            JsonObject copy = current(req.store, uid, book);
            if (copy == null) {
                // a new copy starts at the first character
                copy = new JsonObject();
                copy.addProperty("id", String.valueOf(nextId(req.store.list("bookcopies"))));
                copy.addProperty("uid", uid);
                copy.add("bookid", book.get("id"));
                copy.addProperty("pos", 0);
                copy.addProperty("finish", "0");
                copy.addProperty("optime", now());
                req.store.list("bookcopies").add(copy);
            }
            JsonObject content = new JsonObject();
            content.addProperty("curpos", String.valueOf(copy.get("pos").getAsInt() + 1));
            content.add("msg", book.get("text"));
            content.addProperty("ratio", ratio(copy, book));
            content.add("rid", copy.get("id"));
            content.addProperty("allpos", book.get("text").getAsString().length());
            return content;
        });
        server.api("booksave", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonObject copy = copy(req.store, uid, req.param("rid"));
            if (copy.get("finish").getAsString().equals("1")) {
                throw new StubServer.ApiError(10605, "这一遍已经抄写圆满");
            }
            byte[] jpg = req.files.get("file");
            if (jpg == null || jpg.length < 2 || (jpg[0] & 0xff) != 0xff || (jpg[1] & 0xff) != 0xd8) {
                throw new StubServer.ApiError(10606, "请上传所写的字（JPEG 图片）");
            }
            JsonObject book = req.store.find("books", copy.get("bookid").getAsString());
            int pos = copy.get("pos").getAsInt() + 1;
            JsonObject image = new JsonObject();
            image.addProperty("id", copy.get("id").getAsString() + "_" + pos + ".jpg");
            image.add("rid", copy.get("id"));
            image.addProperty("jpg", Base64.getEncoder().encodeToString(jpg));
            req.store.list("bookimages").add(image);
            copy.addProperty("pos", pos);
            copy.addProperty("optime", now());
            JsonObject content = new JsonObject();
            if (pos >= book.get("text").getAsString().length()) {
                copy.addProperty("finish", "1");
                content.addProperty("finish", "1");
                content.addProperty("fnum", String.valueOf(finished(req.store, uid, book).size()));
            } else {
                content.addProperty("finish", "0");
            }
            content.addProperty("curpos", String.valueOf(pos + 1));
            content.addProperty("ratio", ratio(copy, book));
            return content;
        });
        server.api("bookrecord", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonObject book = book(req.store, req.param("bookid"));
            JsonArray finished = finished(req.store, uid, book);
            JsonArray list = new JsonArray();
            for (int i = finished.size() - 1; i >= 0; i--) {  // newest first
                JsonObject item = new JsonObject();
                item.add("rid", finished.get(i).getAsJsonObject().get("id"));
                item.add("name", book.get("name"));
                item.add("optime", finished.get(i).getAsJsonObject().get("optime"));
                list.add(item);
            }
            JsonObject content = new JsonObject();
            content.add("list", list);
            return content;
        });
        server.api("bookiconlist", req -> {
            JsonObject copy = copy(req.store, req.user().get("uid").getAsString(), req.param("rid"));
            JsonObject book = req.store.find("books", copy.get("bookid").getAsString());
            JsonArray list = new JsonArray();
            for (int pos = 1; pos <= copy.get("pos").getAsInt(); pos++) {
                list.add(copy.get("id").getAsString() + "_" + pos + ".jpg");
            }
            LocalDateTime time = LocalDateTime.parse(copy.get("optime").getAsString(), TIME);
            JsonObject content = new JsonObject();
            content.add("list", list);
            content.addProperty("path", WORDS);
            content.add("name", book.get("name"));
            content.addProperty("num", copy.get("pos").getAsString());
            content.addProperty("ratio", ratio(copy, book));
            content.addProperty("datestr", time.getYear() + "年" + time.getMonthValue() + "月" + time.getDayOfMonth() + "日");
            content.add("bicon", book.get("icon"));
            return content;
        });
        server.api("bookdelete", req -> {
            delete(req.store, copy(req.store, req.user().get("uid").getAsString(), req.param("rid")));
            return new JsonObject();
        });
    }

    /** Where the uploaded character images are served (see image). */
    private static final String WORDS = "res/book/word/";

    /** The uploaded JPEG that a res/ path names, or null. */
    static byte[] image(Store store, String path) {
        synchronized (store) {
            JsonObject image = path.startsWith(WORDS) ? store.find("bookimages", path.substring(WORDS.length())) : null;
            return image == null ? null : Base64.getDecoder().decode(image.get("jpg").getAsString());
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject book(Store store, String bookid) throws StubServer.ApiError {
        JsonObject book = store.find("books", bookid);
        if (book == null) {
            throw new StubServer.ApiError(10604, "经文不存在");
        }
        return book;
    }

    /** The user's entry in the book box for this book, or null. */
    private static JsonObject added(Store store, String uid, String bookid) {
        for (JsonElement added : store.list("bookbox")) {
            JsonObject entry = added.getAsJsonObject();
            if (entry.get("uid").getAsString().equals(uid) && entry.get("bookid").getAsString().equals(bookid)) {
                return entry;
            }
        }
        return null;
    }

    /** The user's copy with this rid. */
    private static JsonObject copy(Store store, String uid, String rid) throws StubServer.ApiError {
        JsonObject copy = store.find("bookcopies", rid);
        if (copy == null || !copy.get("uid").getAsString().equals(uid)) {
            throw new StubServer.ApiError(10607, "抄经记录不存在");
        }
        return copy;
    }

    /** The user's copies of the book, oldest first. */
    private static JsonArray copies(Store store, String uid, JsonObject book) {
        JsonArray copies = new JsonArray();
        for (JsonElement element : store.list("bookcopies")) {
            JsonObject copy = element.getAsJsonObject();
            if (copy.get("uid").getAsString().equals(uid) && copy.get("bookid").equals(book.get("id"))) {
                copies.add(copy);
            }
        }
        return copies;
    }

    private static JsonArray finished(Store store, String uid, JsonObject book) {
        JsonArray finished = new JsonArray();
        for (JsonElement copy : copies(store, uid, book)) {
            if (copy.getAsJsonObject().get("finish").getAsString().equals("1")) {
                finished.add(copy);
            }
        }
        return finished;
    }

    /** The copy being written, or null. */
    private static JsonObject current(Store store, String uid, JsonObject book) {
        for (JsonElement copy : copies(store, uid, book)) {
            if (copy.getAsJsonObject().get("finish").getAsString().equals("0")) {
                return copy.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy and its images. */
    private static void delete(Store store, JsonObject copy) {
        store.list("bookcopies").remove(copy);
        JsonArray images = store.list("bookimages");
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).getAsJsonObject().get("rid").equals(copy.get("id"))) {
                images.remove(i);
            }
        }
    }

    /** The share written, e.g. "40%". */
    private static String ratio(JsonObject copy, JsonObject book) {
        return copy.get("pos").getAsInt() * 100 / book.get("text").getAsString().length() + "%";
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, item.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }
}

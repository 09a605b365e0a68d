/*
 * Part of the replacement backend (see StubServer): the masters (老师), their services, voice answers
 * and questions.
 *
 * State: "masters", "masterservices" (the services every master offers), "questiontypes" (what a
 * question can be about, its price, and the price of listening to an answer), "masterquestions" (the
 * questions users asked, with the master's answer: audio_url relative to the resource root, or a text
 * answer), "masterorders" (orders for services and questions; paystatus "0" until paid),
 * "masterfans" ({uid, mid}), "listenbuys" ({uid, qid}: answers bought for listening) and
 * "questioncoupons" ({id, uid, used}: free-question coupons). Prices in 天玉 come off the user's
 * "coin".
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
    /** Result codes of the refusals below. */
    static final int NOT_FOUND = 20001, NOT_ALLOWED = 20002, NO_BALANCE = 20003;
    /** What the pay chooser is sent to for an order paid in RMB. */
    static final String CODE_PAY = "21000";
    /** The question category (the app sends it as cid with every question). */
    static final String CID_QUESTION = "10";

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

        // type 1: the master, the services with this user's order status, whether the user follows;
        // type 3: the master's public voice answers, newest first
        server.api("masterinfo", req -> {
            JsonObject master = master(req, req.param("mid"));
            JsonObject user = viewer(req);
            String mid = str(master, "id");
            JsonObject content = new JsonObject();
            List<JsonObject> rows = new ArrayList<>();
            if (req.param("type").equals("1")) {
                for (JsonElement element : req.store.list("masterservices")) {
                    JsonObject row = element.getAsJsonObject().deepCopy();
                    row.addProperty("mid", mid);
                    row.addProperty("orderstatus", user != null && find(req.store.list("masterorders"), "uid", str(user, "uid"),
                            "mid", mid, "cid", str(row, "cid"), "paystatus", "1") != null ? "1" : "0");
                    rows.add(row);
                }
                content.addProperty("attention", user != null && find(req.store.list("masterfans"), "uid", str(user, "uid"), "mid", mid) != null ? "1" : "0");
                JsonObject info = new JsonObject();
                for (String key : new String[]{"name", "headericon", "icon", "desc", "status", "grade"}) {
                    info.add(key, master.get(key));
                }
                content.add("masterinfo", info);
            } else if (req.param("type").equals("3")) {
                for (JsonObject question : voiceAnswers(req.store)) {
                    if (str(question, "mid").equals(mid)) {
                        rows.add(answer(req.store, question, user));
                    }
                }
            } else {
                throw new StubServer.ApiError(NOT_FOUND, "没有这种列表");
            }
            content.add("catelist", page(rows, req.param("current")));
            return content;
        });

        // 偷偷听 list of the question screen: every public voice answer, newest first
        server.api("listenlist", req -> {
            JsonObject user = viewer(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject question : voiceAnswers(req.store)) {
                rows.add(answer(req.store, question, user));
            }
            JsonObject content = new JsonObject();
            content.add("listeninfo", page(rows, req.param("current")));
            return content;
        });

        // the signed-in user's questions, newest first, with the answer once the master has given one
        server.api("myquestion", req -> {
            JsonObject user = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject question : newestFirst(req.store)) {
                if (str(question, "uid").equals(str(user, "uid")) && str(question, "paid").equals("1")) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "problem", "audio_url", "answer", "answer_type", "audio_time", "countnum", "is_listen"}) {
                        row.add(key, question.get(key));
                    }
                    row.add("icon", req.store.find("masters", str(question, "mid")).get("icon"));
                    row.addProperty("desc", str(question, "answer_type").isEmpty() ? "老师正在准备回答，请耐心等候" : "");
                    rows.add(row);
                }
            }
            JsonObject content = new JsonObject();
            content.add("list", page(rows, req.param("current")));
            return content;
        });

        // type 1 follows the master, type 2 stops following; each user follows one master at most
        server.api("arrentionactive", req -> {
            JsonObject user = req.user();
            JsonObject master = master(req, req.param("masterid"));
            JsonArray fans = req.store.list("masterfans");
            JsonObject follow = find(fans, "uid", str(user, "uid"));
            if (req.param("type").equals("1")) {
                if (follow != null && !str(follow, "mid").equals(str(master, "id"))) {
                    throw new StubServer.ApiError(NOT_ALLOWED, "每人只能关注一位老师，请先取消关注"
                            + str(req.store.find("masters", str(follow, "mid")), "name") + "老师");
                }
                if (follow == null) {
                    follow = new JsonObject();
                    follow.addProperty("uid", str(user, "uid"));
                    follow.addProperty("mid", str(master, "id"));
                    fans.add(follow);
                    add(master, "fans", 1);
                }
            } else if (req.param("type").equals("2")) {
                if (follow != null && str(follow, "mid").equals(str(master, "id"))) {
                    fans.remove(follow);
                    add(master, "fans", -1);
                }
            } else {
                throw new StubServer.ApiError(NOT_FOUND, "参数错误");
            }
            return new JsonObject();
        });

        // type 1: a service (status "2": ask first when the master is not online; "1": buy anyway);
        // type 2: a voice answer (lis_id), paid in 天玉
        server.api("buyservice", req -> {
            JsonObject user = req.user();
            JsonObject master = master(req, req.param("masterid"));
            JsonObject content = new JsonObject();
            if (req.param("type").equals("2")) {
                JsonObject question = req.store.find("masterquestions", req.param("lis_id"));
                if (question == null || !voiceAnswers(req.store).contains(question) || !str(question, "mid").equals(str(master, "id"))) {
                    throw new StubServer.ApiError(NOT_FOUND, "该回答不存在");
                }
                if (!canHear(req.store, question, user)) {
                    pay(user, str(question, "price"));
                    JsonObject bought = new JsonObject();
                    bought.addProperty("uid", str(user, "uid"));
                    bought.addProperty("qid", str(question, "id"));
                    req.store.list("listenbuys").add(bought);
                }
                content.addProperty("status", 1);
                return content;
            }
            JsonObject service = req.store.find("masterservices", "cid", req.param("cid"));
            if (service == null) {
                throw new StubServer.ApiError(NOT_FOUND, "该服务不存在");
            }
            if (req.param("status").equals("2") && !str(master, "status").equals("1")) {
                content.addProperty("status", 0);
                content.addProperty("desc", str(master, "name") + "老师当前" + (str(master, "status").equals("2") ? "忙碌" : "不在线")
                        + "，可能无法及时回复您，是否继续购买？");
                return content;
            }
            return reply(order(req.store, user, master, str(service, "cid"), str(service, "name"), str(service, "price"),
                    str(service, "currency_type")));
        });

        // the user's unused free-question coupon, if any
        server.api("checkquestion", req -> {
            JsonObject coupon = find(req.store.list("questioncoupons"), "uid", str(req.user(), "uid"), "used", "0");
            JsonObject content = new JsonObject();
            content.addProperty("id", coupon == null ? "" : str(coupon, "id"));
            return content;
        });

        server.api("masterquestion", req -> {
            master(req, req.param("mid"));
            JsonObject types = req.store.obj("questiontypes");
            JsonObject content = new JsonObject();
            content.add("desc", types.get("desc"));
            content.add("list", types.get("list"));
            return content;
        });

        // a question paid in RMB (an order for the pay chooser) or 天玉; the server prices it from its type
        server.api("buyquestion", req -> {
            JsonObject user = req.user();
            JsonObject master = master(req, req.param("masterid"));
            JsonObject type = questionType(req);
            JsonObject order = order(req.store, user, master, CID_QUESTION, "提问", str(type, "price"), str(type, "currency_type"));
            JsonObject question = question(req, user, master);
            question.add("paid", order.get("paystatus"));
            order.add("qid", question.get("id"));
            return reply(order);
        });

        // a question paid with the user's free-question coupon
        server.api("usequestioncoupon", req -> {
            JsonObject user = req.user();
            JsonObject master = master(req, req.param("masterid"));
            questionType(req);
            JsonObject coupon = req.store.find("questioncoupons", req.param("coupon_id"));
            if (coupon == null || !str(coupon, "uid").equals(str(user, "uid")) || !str(coupon, "used").equals("0")) {
                throw new StubServer.ApiError(NOT_ALLOWED, "该提问券不可用");
            }
            JsonObject question = question(req, user, master);
            coupon.addProperty("used", "1");
            question.addProperty("paid", "1");
            return new JsonObject();
        });

        // one more listen of an answer the user may hear
        server.api("addlistennum", req -> {
            JsonObject user = req.user();
            JsonObject question = req.store.find("masterquestions", req.param("id"));
            if (question == null || str(question, "audio_url").isEmpty()) {
                throw new StubServer.ApiError(NOT_FOUND, "该回答不存在");
            }
            if (!canHear(req.store, question, user)) {
                throw new StubServer.ApiError(NOT_ALLOWED, "请先购买该回答");
            }
            add(question, "countnum", 1);
            if (str(question, "uid").equals(str(user, "uid"))) {
                question.addProperty("is_listen", "1");
            }
            return new JsonObject();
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

    static String str(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }

    /** The signed-in user, or null for a visitor. */
    static JsonObject viewer(StubServer.Req req) {
        return req.store.signedIn(req.param("uid"), req.param("sessionid"));
    }

    static JsonObject master(StubServer.Req req, String id) throws StubServer.ApiError {
        JsonObject master = req.store.find("masters", id);
        if (master == null) {
            throw new StubServer.ApiError(NOT_FOUND, "该老师不存在");
        }
        return master;
    }

    /** The first item whose fields have these values (field, value, field, value, ...), or null. */
    static JsonObject find(JsonArray items, String... fieldValues) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                match &= str(item, fieldValues[i]).equals(fieldValues[i + 1]);
            }
            if (match) {
                return item;
            }
        }
        return null;
    }

    static void add(JsonObject item, String key, int n) {
        item.addProperty(key, String.valueOf(Integer.parseInt(str(item, key)) + n));
    }

    static List<JsonObject> newestFirst(Store store) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement question : store.list("masterquestions")) {
            questions.add(question.getAsJsonObject());
        }
        questions.sort(Comparator.comparingLong((JsonObject question) -> Long.parseLong(str(question, "id"))).reversed());
        return questions;
    }

    /** The paid public questions the master answered by voice, newest first. */
    static List<JsonObject> voiceAnswers(Store store) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject question : newestFirst(store)) {
            if (str(question, "paid").equals("1") && str(question, "is_open").equals("1") && !str(question, "audio_url").isEmpty()) {
                answers.add(question);
            }
        }
        return answers;
    }

    /** Whether the user asked the question or bought its answer. */
    static boolean canHear(Store store, JsonObject question, JsonObject user) {
        return user != null && (str(question, "uid").equals(str(user, "uid"))
                || find(store.list("listenbuys"), "uid", str(user, "uid"), "qid", str(question, "id")) != null);
    }

    /** A voice answer as this user sees it: the sound only once bought (or the user's own, type "1"). */
    static JsonObject answer(Store store, JsonObject question, JsonObject user) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "cid", "mid", "problem", "answer_type", "audio_time", "countnum", "price", "pro_type"}) {
            row.add(key, question.get(key));
        }
        row.addProperty("audio_url", canHear(store, question, user) ? str(question, "audio_url") : "");
        row.addProperty("type", user != null && str(question, "uid").equals(str(user, "uid")) ? "1" : "0");
        return row;
    }

    /** Takes the price in 天玉 from the user's balance. */
    static void pay(JsonObject user, String price) throws StubServer.ApiError {
        int coin = Integer.parseInt(str(user, "coin"));
        if (coin < Integer.parseInt(price)) {
            throw new StubServer.ApiError(NO_BALANCE, "天玉余额不足，请先充值");
        }
        user.addProperty("coin", String.valueOf(coin - Integer.parseInt(price)));
    }

    /**
     * A new order of the user: one in 天玉 is paid from the balance at once (too little: refused, nothing
     * is kept); one in RMB (currency_type "1") stays unpaid for the pay chooser.
     */
    static JsonObject order(Store store, JsonObject user, JsonObject master, String cid, String name, String price, String currencyType)
            throws StubServer.ApiError {
        boolean rmb = currencyType.equals("1");
        if (!rmb) {
            pay(user, price);
        }
        JsonArray orders = store.list("masterorders");
        JsonObject order = new JsonObject();
        order.addProperty("ordernum", "M" + System.currentTimeMillis() + (orders.size() + 1));
        order.addProperty("uid", str(user, "uid"));
        order.addProperty("mid", str(master, "id"));
        order.addProperty("cid", cid);
        order.addProperty("name", name);
        order.addProperty("price", price);
        order.addProperty("currency_type", currencyType);
        order.addProperty("paystatus", rmb ? "0" : "1");
        orders.add(order);
        return order;
    }

    /** The reply to an order: to pay (code 21000) with its number, or done (status 1). */
    static JsonObject reply(JsonObject order) {
        JsonObject content = new JsonObject();
        content.add("ordernum", order.get("ordernum"));
        if (str(order, "paystatus").equals("0")) {
            content.addProperty("code", CODE_PAY);
        } else {
            content.addProperty("status", 1);
        }
        return content;
    }

    /** The question type the request names (service_id), once the question itself is there. */
    static JsonObject questionType(StubServer.Req req) throws StubServer.ApiError {
        if (req.param("problem").trim().isEmpty()) {
            throw new StubServer.ApiError(NOT_ALLOWED, "请输入提问内容");
        }
        JsonObject type = find(req.store.obj("questiontypes").getAsJsonArray("list"), "id", req.param("service_id"));
        if (type == null) {
            throw new StubServer.ApiError(NOT_FOUND, "请选择提问类型");
        }
        return type;
    }

    /** The user's new question to the master, unpaid, unanswered. */
    static JsonObject question(StubServer.Req req, JsonObject user, JsonObject master) {
        JsonArray questions = req.store.list("masterquestions");
        JsonObject question = new JsonObject();
        List<JsonObject> newest = newestFirst(req.store);
        question.addProperty("id", String.valueOf(newest.isEmpty() ? 1 : Long.parseLong(str(newest.get(0), "id")) + 1));
        question.addProperty("uid", str(user, "uid"));
        question.addProperty("mid", str(master, "id"));
        question.addProperty("cid", CID_QUESTION);
        question.addProperty("service_id", req.param("service_id"));
        question.addProperty("problem", req.param("problem"));
        question.addProperty("is_open", req.param("is_open").equals("2") ? "2" : "1");
        question.add("price", req.store.obj("questiontypes").get("listenprice"));
        for (String key : new String[]{"answer_type", "answer", "audio_url", "audio_time"}) {
            question.addProperty(key, "");
        }
        question.addProperty("pro_type", "0");
        question.addProperty("countnum", "0");
        question.addProperty("is_listen", "0");
        question.addProperty("paid", "0");
        questions.add(question);
        return question;
    }
}

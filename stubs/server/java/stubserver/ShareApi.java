/*
 * Part of the replacement backend (see StubServer): the share-money (灵豆) screens — the hub, the
 * 灵豆 shop and its exchanges (coupons into the user's coupons, card goods into exchange orders with
 * a card from stock, goods through the order form into exchange orders with the address and the
 * person(s) it sent), the monthly 灵豆 bill, the invited friends and the invite rewards.
 *
 * State: users' "fate" is the 灵豆 balance; "fateshop" the shop; per user (by uid): "fatelog" the
 * bill, "sharefriends" the users each user invited, "coupons" the coupons a user holds,
 * "convertorders" the exchange orders, "inviterewards" the invite rewards claimed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareApi {
    static final int NOT_FOUND = 20001;
    static final int NOT_ENOUGH_FATE = 20002;
    static final int REFUSED = 20003;

    /** GB2312 codes where the pinyin initials A..Z start (level-1 hanzi are in pinyin order). */

    static void register(StubServer server) {
        server.api("sharehome", req -> {
            JsonObject user = req.user();
            JsonObject content = new JsonObject();
            content.add("fate", user.get("fate"));
            content.addProperty("num", String.valueOf(mine(req, "sharefriends", user).size()));
            return content;
        });
        server.api("fatehome", req -> {
            JsonObject user = req.user();
            JsonObject shop = req.store.obj("fateshop");
            JsonObject content = new JsonObject();
            content.add("coupon", pickAll(shop.getAsJsonArray("coupon"), "id", "price", "deduction_price", "name", "type",
                    "full_price", "desc"));
            content.add("fate", user.get("fate"));
            content.add("shoplist", pickAll(shop.getAsJsonArray("shoplist"), "id", "name", "price", "servertype",
                    "bucket_type", "img_url", "type", "desc"));
            return content;
        });
        server.api("fateshopdetail", req -> {
            JsonObject item = shopItem(req);
            JsonObject content = MeApi.pick(item, "jieshao", "desc", "wenxintishi", "zhongyaoshuoming", "img_url");
            content.addProperty("youxiaoqi", item.has("days") ? "兑换后" + item.get("days").getAsString() + "天内有效" : "长期有效");
            return content;
        });
        server.api("convertcoupon", req -> {
            JsonObject user = req.user();
            JsonObject item = shopItem(req);
            boolean coupon = req.param("type").equals("1");
            if (!coupon && item.get("type").getAsString().equals("1")) {
                throw new StubServer.ApiError(REFUSED, "该商品需填写订单后兑换");
            }
            JsonArray cards = coupon ? null : item.getAsJsonArray("cards");
            if (!coupon && cards.size() == 0) {
                throw new StubServer.ApiError(REFUSED, "该商品已兑完");
            }
            String now = spend(req, user, item);
            if (coupon) {
                JsonObject mine = MeApi.pick(item, "name", "type", "deduction_price", "full_price", "desc");
                mine.add("uid", user.get("uid"));
                mine.addProperty("id", String.valueOf(req.store.list("coupons").size() + 1));
                mine.add("coupon_id", item.get("id"));
                long days = item.get("days").getAsLong();
                mine.addProperty("past_time", new SimpleDateFormat("yyyy-MM-dd").format(
                        new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000)));
                mine.addProperty("status", "1");
                req.store.list("coupons").add(mine);
            } else {
                order(req, user, item, now, "已完成", "兑换成功，卡密已发放").add("card_info", cards.remove(0));
            }
            JsonObject content = new JsonObject();
            content.add("fate", user.get("fate"));
            return content;
        });
        // goods exchanged through the order form: the address and, by bucket_type, the person(s)
        server.api("convertshop", req -> {
            JsonObject user = req.user();
            JsonObject item = shopItem(req);
            if (req.param("address").isEmpty()) {
                throw new StubServer.ApiError(REFUSED, "请填写收货地址");
            }
            JsonObject form = new Gson().toJsonTree(req.params).getAsJsonObject();
            JsonObject order = order(req, user, item, spend(req, user, item), "待发货", "订单已提交");
            order.add("bucket_type", item.get("bucket_type"));
            order.addProperty("remark", req.param("remark"));
            order.add("address", MeApi.pick(form, "username", "userphone", "address"));
            order.add("userinfo", MeApi.pick(form, "name", "sex", "birthday", "othername", "otherbirthday", "phone"));
            return new JsonObject();
        });
        server.api("useraccount", req -> {
            JsonObject user = req.user();
            String month = req.param("date").isEmpty() ? now().substring(0, 7) : req.param("date");
            String type = req.param("type").equals("2") ? "2" : "1";
            int income = 0;
            int out = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject log : mine(req, "fatelog", user)) {
                if (!log.get("add_time").getAsString().startsWith(month)) {
                    continue;
                }
                if (log.get("type").getAsString().equals("1")) {
                    income += log.get("value").getAsInt();
                } else {
                    out += log.get("value").getAsInt();
                }
                if (log.get("type").getAsString().equals(type)) {
                    rows.add(MeApi.pick(log, "add_time", "desc", "type", "value"));
                }
            }
            rows.sort((a, b) -> b.get("add_time").getAsString().compareTo(a.get("add_time").getAsString()));
            JsonObject content = new JsonObject();
            content.add("fate", user.get("fate"));
            content.addProperty("income", String.valueOf(income));
            content.addProperty("inout", String.valueOf(out));
            content.add("account", array(rows));
            return content;
        });
        server.api("appmyfriend", req -> {
            JsonObject user = req.user();
            List<JsonObject> friends = mine(req, "sharefriends", user);
            JsonArray flist = new JsonArray();
            int partners = 0;
            for (JsonObject friend : friends) {
                JsonObject row = MeApi.pick(friend, "id", "username", "regtime", "headicon", "vip", "appvip", "nickname");
                String mobile = friend.get("mobile").getAsString();
                row.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                row.addProperty("firstAlphabet", MeApi.initial(friend.get("username").getAsString()));
                flist.add(row);
                if (req.store.find("sharefriends", "uid", friend.get("id").getAsString()) != null) {
                    partners++;
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("num", String.valueOf(friends.size()));
            content.addProperty("gnum", String.valueOf(partners));
            content.add("flist", flist);
            return content;
        });
        server.api("convertorder", req -> {
            List<JsonObject> orders = mine(req, "convertorders", req.user());
            orders.sort((a, b) -> b.get("add_time").getAsString().compareTo(a.get("add_time").getAsString()));
            return pickAll(array(orders), "ordernum", "status", "name", "desc", "add_time", "price", "img_url", "type");
        });
        server.api("shareorderdetail", req -> {
            JsonObject user = req.user();
            for (JsonObject order : mine(req, "convertorders", user)) {
                if (order.get("ordernum").getAsString().equals(req.param("ordernum"))) {
                    JsonObject detail = MeApi.pick(order, "card_info", "address", "userinfo", "bucket_type", "remark", "list");
                    // each image of a step's ";"-joined list as a URL on this server
                    for (JsonElement step : detail.getAsJsonArray("list")) {
                        String images = step.getAsJsonObject().get("suppy_img").getAsString();
                        step.getAsJsonObject().addProperty("suppy_img", images.replaceAll("(^|;)res/", "$1" + req.root + "res/"));
                    }
                    return detail;
                }
            }
            throw new StubServer.ApiError(NOT_FOUND, "订单不存在");
        });
        server.api("invitefriend", req -> {
            JsonObject user = req.user();
            int invited = mine(req, "sharefriends", user).size();
            JsonArray tiers = new JsonArray();
            for (JsonElement element : req.store.list("invitetiers")) {
                JsonObject tier = MeApi.pick(element.getAsJsonObject(), "id", "desc", "reward", "vipreward");
                tier.addProperty("status", claimed(req, user, tier) ? "1"
                        : invited >= element.getAsJsonObject().get("count").getAsInt() ? "0" : "2");
                tiers.add(tier);
            }
            JsonObject content = new JsonObject();
            content.add("list", tiers);
            return content;
        });
        server.api("invitereward", req -> {
            JsonObject user = req.user();
            JsonObject tier = req.store.find("invitetiers", req.param("id"));
            if (tier == null) {
                throw new StubServer.ApiError(NOT_FOUND, "奖励不存在");
            }
            if (claimed(req, user, tier)) {
                throw new StubServer.ApiError(REFUSED, "该奖励已领取");
            }
            if (mine(req, "sharefriends", user).size() < tier.get("count").getAsInt()) {
                throw new StubServer.ApiError(REFUSED, "邀请人数未达到，暂不能领取");
            }
            boolean vip = user.get("isvip").getAsString().equals("1") || user.get("appvip").getAsString().equals("1");
            List<JsonElement> rewards = new ArrayList<>();
            tier.getAsJsonArray("reward").forEach(rewards::add);
            if (vip) {
                tier.getAsJsonArray("vipreward").forEach(rewards::add);
            }
            for (JsonElement element : rewards) {
                JsonObject reward = element.getAsJsonObject();
                if (reward.get("type").getAsString().equals("3")) {
                    user.addProperty("isvip", "1");
                } else {
                    user.addProperty("coin", String.valueOf(user.get("coin").getAsInt() + reward.get("num").getAsInt()));
                }
            }
            JsonObject claim = new JsonObject();
            claim.add("uid", user.get("uid"));
            claim.add("id", tier.get("id"));
            req.store.list("inviterewards").add(claim);
            return new JsonObject();
        });
    }

    /** The 灵豆-shop item the request's type ("1" coupon, "2" goods) and id name. */
    private static JsonObject shopItem(StubServer.Req req) throws StubServer.ApiError {
        JsonArray items = req.store.obj("fateshop").getAsJsonArray(req.param("type").equals("1") ? "coupon" : "shoplist");
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(req.param("id"))) {
                return item.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(NOT_FOUND, "该商品不存在");
    }

    /** Takes the item's 灵豆 price from the user and writes the expense into the bill; returns its time. */
    private static String spend(StubServer.Req req, JsonObject user, JsonObject item) throws StubServer.ApiError {
        int price = item.get("price").getAsInt();
        int fate = user.get("fate").getAsInt();
        if (fate < price) {
            throw new StubServer.ApiError(NOT_ENOUGH_FATE, "灵豆不足，还差" + (price - fate) + "灵豆");
        }
        String now = now();
        user.addProperty("fate", String.valueOf(fate - price));
        JsonObject log = new JsonObject();
        log.add("uid", user.get("uid"));
        log.addProperty("add_time", now);
        log.addProperty("desc", "兑换“" + item.get("name").getAsString() + "”");
        log.addProperty("type", "2");
        log.addProperty("value", String.valueOf(price));
        req.store.list("fatelog").add(log);
        return now;
    }

    /** A new exchange order of the item in the user's 兑换订单, its timeline this one step. */
    private static JsonObject order(StubServer.Req req, JsonObject user, JsonObject item, String now, String status,
                                    String step) {
        JsonObject order = MeApi.pick(item, "name", "desc", "price", "img_url");
        order.add("uid", user.get("uid"));
        order.addProperty("ordernum", "DH" + now.replaceAll("\\D", "") + (req.store.list("convertorders").size() + 1));
        order.addProperty("status", status);
        order.addProperty("add_time", now);
        order.add("type", item.get("servertype"));
        JsonObject first = new JsonObject();
        first.addProperty("desc", step);
        first.addProperty("add_time", now);
        first.addProperty("suppy_img", "");
        JsonArray steps = new JsonArray();
        steps.add(first);
        order.add("list", steps);
        req.store.list("convertorders").add(order);
        return order;
    }

    private static boolean claimed(StubServer.Req req, JsonObject user, JsonObject tier) {
        for (JsonObject claim : mine(req, "inviterewards", user)) {
            if (claim.get("id").getAsString().equals(tier.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The user's items of a per-user list. */
    private static List<JsonObject> mine(StubServer.Req req, String key, JsonObject user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : req.store.list(key)) {
            if (item.getAsJsonObject().get("uid").getAsString().equals(user.get("uid").getAsString())) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonArray pickAll(JsonArray items, String... keys) {
        JsonArray copy = new JsonArray();
        for (JsonElement item : items) {
            copy.add(MeApi.pick(item.getAsJsonObject(), keys));
        }
        return copy;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}

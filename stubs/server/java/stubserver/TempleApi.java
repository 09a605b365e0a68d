/*
 * Part of the replacement backend (see StubServer): the temple tab and the temple screens — halls with
 * their prayers (wishes, which light a lamp), vows and repentance, offerings of incense, flowers and
 * fruit bought with 天玉 and burning for their duration, the hall rank with blessings and rewards,
 * rosary beads and chant counts, the bell, the release pond, the love tree, the 结缘圈 and 回向.
 * Records carry "time" (epoch ms); seeded records say how many minutes before the server's start
 * they happened ("ago").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

public class TempleApi {
    static final int BAD_REQUEST = 20001;
    static final int NOT_ENOUGH_COIN = 20002;
    static final int ALREADY_DONE = 20003;
    /** The app opens the VIP page on this code (SetFreeStoreActivity). */
    static final int VIP_ONLY = 20006;
    /** 还愿 costs this many 天玉 (CliffordActivity says so). */
    static final int VOW_PRICE = 20;
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    /** The lamps of a hall's prayers are lit in these halls; a love-tree wish ("9") is no vow. */
    static final List<String> HALLS = Arrays.asList("1", "2", "3", "4", "6");

    static void register(StubServer server) {
        long start = System.currentTimeMillis();
        for (String key : new String[]{"wishes", "burns", "beadcounts", "releases"}) {
            for (JsonElement item : server.store.list(key)) {
                JsonObject record = item.getAsJsonObject();
                record.addProperty("time", start - record.remove("ago").getAsLong() * MINUTE);
            }
        }

        server.api("templehome", req -> {
            JsonArray rows = req.store.list("templehome").deepCopy();
            for (JsonElement row : rows) {
                JsonObject card = row.getAsJsonObject();
                if (card.has("numcount")) {
                    card.addProperty("numcount", card.get("numcount").getAsInt() + liveCount(req.store, s(card, "cattype")));
                }
            }
            return rows;
        });

        server.api("templedetail", req -> {
            JsonObject user = req.user();
            JsonObject temple = hall(req, req.param("type"));
            JsonObject state = state(req.store, uid(user), req.param("type"));
            JsonObject content = new JsonObject();
            content.add("name", temple.get("name"));
            content.add("img_url", temple.get("img_url"));
            for (String key : new String[]{"status", "desc", "cstatus", "cdesc"}) {
                content.add(key, state.get(key));
            }
            // the latest offering of each kind that still burns
            Map<String, JsonObject> offers = new LinkedHashMap<>();
            for (JsonObject burn : records(req.store, "burns", uid(user), req.param("type"))) {
                long remain = burn.get("time").getAsLong() + burn.get("duration").getAsLong() * MINUTE - System.currentTimeMillis();
                if (remain > 0) {
                    JsonObject offer = new JsonObject();
                    offer.add("type", burn.get("type"));
                    offer.add("shop_name", burn.get("shop_name"));
                    offer.add("shop_img", burn.get("shop_img"));
                    offer.addProperty("remain", String.valueOf((remain + MINUTE - 1) / MINUTE));
                    offers.put(s(burn, "type"), offer);
                }
            }
            JsonArray offer = new JsonArray();
            offers.values().forEach(offer::add);
            content.add("offer", offer);
            return content;
        });

        // the lamps of a hall, or the wish cards of the love tree, newest first
        server.api("wishlist", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            List<JsonObject> wishes = records(req.store, "wishes", null, req.param("cattype"));
            for (int i = wishes.size() - 1; i >= 0; i--) {
                JsonObject wish = wishes.get(i);
                JsonObject row = person(req.store, s(wish, "uid"));
                for (String key : new String[]{"id", "wish_desc", "period", "shop_img"}) {
                    row.add(key, wish.get(key));
                }
                long time = wish.get("time").getAsLong();
                row.addProperty("add_time", format(time));
                row.addProperty("wish_count", String.valueOf(wish.getAsJsonArray("blessers").size()));
                row.addProperty("is_past", System.currentTimeMillis() > time + wish.get("period").getAsLong() * DAY ? "1" : "0");
                row.addProperty("isbless", has(wish.getAsJsonArray("blessers"), uid(user)) ? "1" : "0");
                list.add(row);
            }
            return list;
        });

        server.api("wishbless", req -> {
            JsonObject user = req.user();
            JsonObject wish = req.store.find("wishes", req.param("id"));
            if (wish == null) {
                throw new ApiError(BAD_REQUEST, "该心愿不存在");
            }
            if (has(wish.getAsJsonArray("blessers"), uid(user))) {
                throw new ApiError(ALREADY_DONE, "您已祝福过Ta");
            }
            wish.getAsJsonArray("blessers").add(uid(user));
            return new JsonObject();
        });

        // a prayer (type "1") hangs a wish; in a hall it lights a lamp and leaves a vow to fulfil.
        // A repentance (type "3") is kept as the hall's 忏悔.
        server.api("clifford", req -> {
            JsonObject user = req.user();
            String cattype = req.param("cattype"), text = req.param("pray_desc").trim();
            if (!HALLS.contains(cattype) && !cattype.equals("9")) {
                throw new ApiError(BAD_REQUEST, "没有这座殿堂");
            }
            if (text.isEmpty()) {
                throw new ApiError(BAD_REQUEST, "内容不能为空！");
            }
            JsonObject state = state(req.store, uid(user), cattype);
            if (req.param("type").equals("1")) {
                if (s(state, "status").equals("2")) {
                    throw new ApiError(ALREADY_DONE, "您的心愿还未还愿，请先还愿");
                }
                JsonObject temple = req.store.find("temples", "cattype", cattype);
                JsonObject wish = new JsonObject();
                wish.addProperty("id", nextId(req.store.list("wishes")));
                wish.addProperty("uid", uid(user));
                wish.addProperty("cattype", cattype);
                wish.addProperty("wish_desc", text);
                wish.addProperty("period", temple == null ? "30" : s(temple, "period"));
                wish.addProperty("shop_img", temple == null ? "" : s(temple, "lamp_img"));
                wish.addProperty("time", System.currentTimeMillis());
                wish.add("blessers", new JsonArray());
                req.store.list("wishes").add(wish);
                if (HALLS.contains(cattype)) {
                    state.addProperty("status", "2");
                    state.addProperty("desc", text);
                }
            } else if (req.param("type").equals("3") && HALLS.contains(cattype)) {
                if (s(state, "cstatus").equals("2")) {
                    throw new ApiError(ALREADY_DONE, "您已在此殿忏悔过");
                }
                state.addProperty("cstatus", "2");
                state.addProperty("cdesc", text);
            } else {
                throw new ApiError(BAD_REQUEST, "参数错误");
            }
            return new JsonObject();
        });

        // 还愿: 20 天玉, then the hall takes a new prayer
        server.api("rededmm", req -> {
            JsonObject user = req.user();
            hall(req, req.param("cattype"));
            JsonObject state = state(req.store, uid(user), req.param("cattype"));
            if (!s(state, "status").equals("2")) {
                throw new ApiError(ALREADY_DONE, "您还没有需要还的愿");
            }
            pay(user, VOW_PRICE);
            state.addProperty("status", "1");
            state.addProperty("desc", "");
            return new JsonObject();
        });

        // offerings: type "1" incense, "2" flowers, "3" fruit; "6" creatures to release
        server.api("shoplist", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : req.store.list("templeshop")) {
                if (s(item.getAsJsonObject(), "type").equals(req.param("type"))) {
                    list.add(item);
                }
            }
            return list;
        });

        server.api("burn", req -> {
            JsonObject user = req.user();
            hall(req, req.param("cattype"));
            JsonObject item = shopItem(req, "1", "2", "3");
            JsonObject cat = cat(item, req.param("priceid"));
            pay(user, cat.get("price").getAsInt());
            JsonObject burn = new JsonObject();
            burn.addProperty("id", nextId(req.store.list("burns")));
            burn.addProperty("uid", uid(user));
            burn.addProperty("cattype", req.param("cattype"));
            burn.add("type", item.get("type"));
            burn.add("shopid", item.get("id"));
            burn.add("shop_name", item.get("shop_name"));
            burn.add("shop_img", item.get("shop_img"));
            burn.add("duration", cat.get("duration"));
            burn.add("price", cat.get("price"));
            burn.addProperty("time", System.currentTimeMillis());
            req.store.list("burns").add(burn);
            return new JsonObject();
        });

        // the hall's rank: minutes offered in the last 30 days; 头香 = the most minutes offered today
        server.api("randlist", req -> {
            JsonObject user = req.user();
            String cattype = req.param("cattype");
            hall(req, cattype);
            long now = System.currentTimeMillis();
            List<JsonObject> ranked = burnRank(req, cattype, now - 30 * DAY, uid(user));
            JsonArray randlist = new JsonArray();
            JsonObject mine = new JsonObject();
            mine.add("headicon", user.get("headicon"));
            mine.addProperty("burn_data", "0分钟");
            mine.addProperty("rank", "0");
            for (JsonObject row : ranked) {
                randlist.add(row);
                if (s(row, "uid").equals(uid(user))) {
                    mine.addProperty("burn_data", s(row, "burn_date") + "分钟");
                    mine.add("rank", row.get("rank"));
                }
            }
            JsonObject reward = reward(req.store, uid(user), cattype);
            JsonObject content = new JsonObject();
            content.add("randlist", randlist);
            content.addProperty("is_get", reward == null ? "0" : s(reward, "got").equals("1") ? "1" : "2");
            if (reward != null && s(reward, "got").equals("0")) {
                mine.add("rank", reward.get("rank"));
            }
            content.add("rank", mine);
            List<JsonObject> today = burnRank(req, cattype, startOfDay(now), uid(user));
            content.addProperty("is_incense", today.isEmpty() ? "0" : "1");
            if (!today.isEmpty()) {
                JsonObject randone = today.get(0);
                randone.addProperty("rank", "头香");
                content.add("randone", randone);
            }
            return content;
        });

        // 加持 one of the hall's offerers, once a day
        server.api("bless", req -> {
            JsonObject user = req.user();
            String cattype = req.param("cattype"), to = req.param("form_uid");
            JsonObject burn = req.store.find("burns", req.param("id"));
            if (burn == null || !s(burn, "uid").equals(to) || !s(burn, "cattype").equals(cattype)) {
                throw new ApiError(BAD_REQUEST, "Ta还没有在此殿供奉");
            }
            if (to.equals(uid(user))) {
                throw new ApiError(BAD_REQUEST, "不能为自己加持");
            }
            if (blessedToday(req.store, uid(user), to, cattype)) {
                throw new ApiError(ALREADY_DONE, "今日已为Ta加持");
            }
            JsonObject bless = new JsonObject();
            bless.addProperty("uid", uid(user));
            bless.addProperty("to_uid", to);
            bless.addProperty("cattype", cattype);
            bless.addProperty("time", System.currentTimeMillis());
            req.store.list("blesses").add(bless);
            return new JsonObject();
        });

        // last month's rank reward, paid in 天玉
        server.api("receiver", req -> {
            JsonObject user = req.user();
            JsonObject reward = reward(req.store, uid(user), req.param("cattype"));
            if (reward == null) {
                throw new ApiError(BAD_REQUEST, "暂无可领取的奖励");
            }
            if (s(reward, "got").equals("1")) {
                throw new ApiError(ALREADY_DONE, "奖励已领取");
            }
            user.addProperty("coin", String.valueOf(user.get("coin").getAsInt() + reward.get("coin").getAsInt()));
            reward.addProperty("got", "1");
            return new JsonObject();
        });

        server.api("beadsshop", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            for (JsonElement item : req.store.list("beads")) {
                JsonObject bead = item.getAsJsonObject().deepCopy();
                boolean owned = !s(bead, "is_pay").equals("1") || boughtBead(req.store, uid(user), s(bead, "id"));
                bead.addProperty("is_buy", owned ? "1" : "2");
                list.add(bead);
            }
            return list;
        });

        server.api("buybeads", req -> {
            JsonObject user = req.user();
            JsonObject bead = req.store.find("beads", req.param("id"));
            if (bead == null || !s(bead, "is_pay").equals("1")) {
                throw new ApiError(BAD_REQUEST, "该念珠无需购买");
            }
            if (boughtBead(req.store, uid(user), req.param("id"))) {
                throw new ApiError(ALREADY_DONE, "您已拥有该念珠");
            }
            pay(user, bead.get("price").getAsInt());
            JsonObject buy = new JsonObject();
            buy.addProperty("uid", uid(user));
            buy.add("id", bead.get("id"));
            req.store.list("beadbuys").add(buy);
            return new JsonObject();
        });

        // chant counts of one 佛号 ("id"): today's and all
        server.api("beadnum", req -> {
            JsonObject user = req.user();
            long today = 0, all = 0, dayStart = startOfDay(System.currentTimeMillis());
            for (JsonObject count : chantCounts(req.store, req.param("id"))) {
                if (s(count, "uid").equals(uid(user))) {
                    all += count.get("num").getAsLong();
                    today += count.get("time").getAsLong() >= dayStart ? count.get("num").getAsLong() : 0;
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("current_bead", String.valueOf(today));
            content.addProperty("all_bead", String.valueOf(all));
            return content;
        });

        server.api("beadsavenum", req -> {
            JsonObject user = req.user();
            int num = number(req.param("num"));
            if (num <= 0 || req.param("id").isEmpty()) {
                throw new ApiError(BAD_REQUEST, "念佛次数有误");
            }
            JsonObject count = new JsonObject();
            count.addProperty("uid", uid(user));
            count.addProperty("id", req.param("id"));
            count.addProperty("num", num);
            count.addProperty("time", System.currentTimeMillis());
            req.store.list("beadcounts").add(count);
            return new JsonObject();
        });

        server.api("beadrank", req -> {
            Map<String, Long> sums = new LinkedHashMap<>();
            for (JsonObject count : chantCounts(req.store, req.param("id"))) {
                sums.merge(s(count, "uid"), count.get("num").getAsLong(), Long::sum);
            }
            return countRank(req.store, sums);
        });

        // three strikes of the bell, one request
        server.api("hitclock", req -> {
            JsonObject user = req.user();
            JsonObject strike = new JsonObject();
            strike.addProperty("uid", uid(user));
            strike.addProperty("time", System.currentTimeMillis());
            req.store.list("bellstrikes").add(strike);
            return new JsonObject();
        });

        // 回向 after the bell, a release or a copied sutra: the dedication is recorded
        server.api("huixiang", req -> {
            JsonObject user = req.user();
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid(user));
            record.addProperty("time", System.currentTimeMillis());
            req.store.list("huixiang").add(record);
            return new JsonObject();
        });

        // 结缘圈: the believers of one main star (or all), each with their latest wish and its id (to bless)
        server.api("lampcircle", req -> {
            JsonObject user = req.user();
            String star = req.param("zhuxing");
            JsonArray xinglist = new JsonArray();
            boolean known = false;
            for (JsonElement name : req.store.list("xinglist")) {
                JsonObject xing = new JsonObject();
                xing.add("zhu_xing", name);
                xinglist.add(xing);
                known |= name.getAsString().equals(star);
            }
            if (!known) {
                throw new ApiError(BAD_REQUEST, "没有这颗主星");
            }
            JsonArray data = new JsonArray();
            for (JsonElement item : req.store.list("believers")) {
                JsonObject believer = item.getAsJsonObject();
                if (!star.equals(req.store.list("xinglist").get(0).getAsString()) && !s(believer, "zhu_xing").equals(star)) {
                    continue;
                }
                JsonObject row = person(req.store, s(believer, "uid"));
                row.add("pipei_du", believer.get("pipei_du"));
                row.addProperty("content", "");
                row.addProperty("add_time", "");
                row.addProperty("isbless", "0");
                row.addProperty("id", "");
                for (JsonObject wish : records(req.store, "wishes", s(believer, "uid"), null)) {
                    row.add("id", wish.get("id"));
                    row.add("content", wish.get("wish_desc"));
                    row.addProperty("add_time", format(wish.get("time").getAsLong()));
                    row.addProperty("isbless", has(wish.getAsJsonArray("blessers"), uid(user)) ? "1" : "0");
                }
                data.add(row);
            }
            JsonObject content = new JsonObject();
            content.add("xinglist", xinglist);
            content.add("data", data);
            return content;
        });

        // release a creature bought with 天玉; some are for VIPs only
        server.api("userfree", req -> {
            JsonObject user = req.user();
            JsonObject item = shopItem(req, "6");
            JsonObject cat = cat(item, req.param("priceid"));
            if (s(item, "vip").equals("1") && !s(user, "isvip").equals("1")) {
                throw new ApiError(VIP_ONLY, "【" + s(item, "shop_name") + "】仅限VIP会员放生，成为VIP即可放生");
            }
            pay(user, cat.get("price").getAsInt());
            JsonObject release = new JsonObject();
            release.addProperty("uid", uid(user));
            release.add("shopid", item.get("id"));
            release.add("shop_name", item.get("shop_name"));
            release.add("price", cat.get("price"));
            release.addProperty("time", System.currentTimeMillis());
            req.store.list("releases").add(release);
            return new JsonObject();
        });

        server.api("freerank", req -> {
            Map<String, Long> sums = new LinkedHashMap<>();
            for (JsonElement release : req.store.list("releases")) {
                sums.merge(s(release.getAsJsonObject(), "uid"), 1L, Long::sum);
            }
            return countRank(req.store, sums);
        });
    }

    /** Today's additions to a practice card's seeded counter. */
    private static int liveCount(Store store, String cattype) {
        long dayStart = startOfDay(System.currentTimeMillis());
        Set<String> people = new LinkedHashSet<>();
        int count = 0;
        String key = cattype.equals("6") ? "wishes" : cattype.equals("7") ? "releases"
                : cattype.equals("21") ? "bellstrikes" : cattype.equals("22") ? "beadcounts" : null;
        if (key == null) {
            return 0;
        }
        for (JsonElement item : store.list(key)) {
            JsonObject record = item.getAsJsonObject();
            if (key.equals("releases")) {
                count++;                                // 累计共放生 N 次
            } else if (record.get("time").getAsLong() >= dayStart) {
                if (key.equals("wishes")) {
                    count += HALLS.contains(s(record, "cattype")) ? 1 : 0;   // 今日点灯 N 盏
                } else {
                    people.add(s(record, "uid"));       // 今日 N 人撞钟 / 念佛
                }
            }
        }
        return count + people.size();
    }

    private static JsonObject hall(Req req, String cattype) throws ApiError {
        JsonObject temple = req.store.find("temples", "cattype", cattype);
        if (temple == null) {
            throw new ApiError(BAD_REQUEST, "没有这座殿堂");
        }
        return temple;
    }

    /** The user's prayer and repentance state in one hall (created on first use). */
    private static JsonObject state(Store store, String uid, String cattype) {
        List<JsonObject> states = records(store, "templestate", uid, cattype);
        if (!states.isEmpty()) {
            return states.get(0);
        }
        JsonObject state = new JsonObject();
        state.addProperty("uid", uid);
        state.addProperty("cattype", cattype);
        state.addProperty("status", "1");
        state.addProperty("desc", "");
        state.addProperty("cstatus", "1");
        state.addProperty("cdesc", "");
        store.list("templestate").add(state);
        return state;
    }

    /** The records of a list of this user (null: anyone) in this cattype (null: any), oldest first. */
    private static List<JsonObject> records(Store store, String key, String uid, String cattype) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : store.list(key)) {
            JsonObject record = item.getAsJsonObject();
            if ((uid == null || s(record, "uid").equals(uid)) && (cattype == null || s(record, "cattype").equals(cattype))) {
                found.add(record);
            }
        }
        return found;
    }

    /** Offerers of a hall since a time, by minutes offered, as rank rows. */
    private static List<JsonObject> burnRank(Req req, String cattype, long since, String viewer) {
        Map<String, Long> minutes = new LinkedHashMap<>();
        Map<String, String> lastBurn = new LinkedHashMap<>();
        for (JsonObject burn : records(req.store, "burns", null, cattype)) {
            if (burn.get("time").getAsLong() >= since) {
                minutes.merge(s(burn, "uid"), burn.get("duration").getAsLong(), Long::sum);
                lastBurn.put(s(burn, "uid"), s(burn, "id"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> entry : sorted(minutes)) {
            JsonObject row = person(req.store, entry.getKey());
            row.addProperty("rank", String.valueOf(rows.size() + 1));
            row.addProperty("id", lastBurn.get(entry.getKey()));
            row.addProperty("burn_date", String.valueOf(entry.getValue()));
            row.addProperty("isbless", blessedToday(req.store, viewer, entry.getKey(), cattype) ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    /** Rank rows {rank, uid, username, headicon, num} by count. */
    private static JsonArray countRank(Store store, Map<String, Long> sums) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Long> entry : sorted(sums)) {
            JsonObject row = person(store, entry.getKey());
            row.addProperty("rank", String.valueOf(rows.size() + 1));
            row.addProperty("num", String.valueOf(entry.getValue()));
            rows.add(row);
        }
        return rows;
    }

    private static List<Map.Entry<String, Long>> sorted(Map<String, Long> sums) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return entries;
    }

    /** A user or a seeded believer as the lists show them: uid, username, headicon, nickname (star numbers). */
    private static JsonObject person(Store store, String uid) {
        JsonObject who = store.find("users", "uid", uid);
        if (who == null) {
            who = store.find("believers", "uid", uid);
        }
        JsonObject person = new JsonObject();
        person.addProperty("uid", uid);
        person.add("username", who.get("username"));
        person.add("headicon", who.get("headicon"));
        person.add("nickname", who.has("nickname") ? who.get("nickname") : new JsonArray());
        return person;
    }

    private static boolean blessedToday(Store store, String uid, String to, String cattype) {
        long dayStart = startOfDay(System.currentTimeMillis());
        for (JsonObject bless : records(store, "blesses", uid, cattype)) {
            if (s(bless, "to_uid").equals(to) && bless.get("time").getAsLong() >= dayStart) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject reward(Store store, String uid, String cattype) {
        List<JsonObject> rewards = records(store, "rankrewards", uid, cattype);
        return rewards.isEmpty() ? null : rewards.get(0);
    }

    private static boolean boughtBead(Store store, String uid, String id) {
        for (JsonObject buy : records(store, "beadbuys", uid, null)) {
            if (s(buy, "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> chantCounts(Store store, String id) {
        List<JsonObject> counts = new ArrayList<>();
        for (JsonObject count : records(store, "beadcounts", null, null)) {
            if (s(count, "id").equals(id)) {
                counts.add(count);
            }
        }
        return counts;
    }

    /** A temple shop item of one of these types named by "shopid" (and "cid"). */
    private static JsonObject shopItem(Req req, String... types) throws ApiError {
        JsonObject item = req.store.find("templeshop", req.param("shopid"));
        if (item == null || !Arrays.asList(types).contains(s(item, "type")) || !s(item, "cid").equals(req.param("cid"))) {
            throw new ApiError(BAD_REQUEST, "该供品不存在");
        }
        return item;
    }

    private static JsonObject cat(JsonObject item, String priceid) throws ApiError {
        for (JsonElement cat : item.getAsJsonArray("cat")) {
            if (s(cat.getAsJsonObject(), "id").equals(priceid)) {
                return cat.getAsJsonObject();
            }
        }
        throw new ApiError(BAD_REQUEST, "该供品不存在");
    }

    /** Takes the price from the user's 天玉. */
    private static void pay(JsonObject user, int price) throws ApiError {
        int coin = user.get("coin").getAsInt();
        if (coin < price) {
            throw new ApiError(NOT_ENOUGH_COIN, "天玉不足，需要" + price + "天玉，您还有" + coin + "天玉");
        }
        user.addProperty("coin", String.valueOf(coin - price));
    }

    private static String nextId(JsonArray list) {
        long max = 0;
        for (JsonElement item : list) {
            max = Math.max(max, item.getAsJsonObject().get("id").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement item : array) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String uid(JsonObject user) {
        return s(user, "uid");
    }

    private static String s(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long startOfDay(long time) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(time).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}

/*
 * Part of the replacement backend (see StubServer): the me screens — my page and other users' pages
 * (age, constellation and zodiac from the birthday, the zodiac match between two users), collected
 * friends, message boards, coupons, orders with their progress and the best placement time, and
 * feedback with photos.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class MeApi {
    static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign starts. */
    static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** GB2312 codes where the first-level hanzi of each initial start (they are ordered by pinyin). */
    static final int[] GB_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** A 甲子 day: the sexagenary day count starts here. */
    static final LocalDate JIAZI_DAY = LocalDate.of(1949, 10, 1);

    static void register(StubServer server) {
        server.api("adduserpersioninfo", req -> {
            JsonObject user = req.user();
            JsonObject content = profile(req, user);
            content.add("energy", info(req, user).get("energy"));
            JsonArray collect = new JsonArray();
            for (JsonObject friend : collected(req, user)) {
                if (collect.size() < 5) {
                    collect.add(pick(friend, "id=uid", "username", "headicon"));
                }
            }
            content.add("collect", collect);
            return content;
        });
        server.api("addpersioninfo", req -> {
            JsonObject user = req.user();
            JsonObject other = user(req, req.param("otheruid"));
            JsonObject content = profile(req, other);
            content.add("username", other.get("username"));
            content.add("headicon", other.get("headicon"));
            content.addProperty("is_collect", collect(req, user, other) == null ? "0" : "1");
            content.add("pipei", match(user, other));
            return content;
        });
        server.api("addcollectuser", req -> {
            JsonObject user = req.user();
            JsonObject other = user(req, req.param("otheruid"));
            if (other == user) {
                throw new StubServer.ApiError(10006, "不能收藏自己");
            }
            JsonObject collect = collect(req, user, other);
            if (req.param("type").equals("1")) {
                if (collect != null) {
                    throw new StubServer.ApiError(10007, "已经收藏过Ta了");
                }
                collect = new JsonObject();
                collect.add("uid", user.get("uid"));
                collect.add("otheruid", other.get("uid"));
                req.store.list("collects").add(collect);
            } else if (req.param("type").equals("2")) {
                if (collect == null) {
                    throw new StubServer.ApiError(10008, "还没有收藏Ta");
                }
                req.store.list("collects").remove(collect);
            } else {
                throw new StubServer.ApiError(10005, "参数错误");
            }
            return new JsonObject();
        });
        server.api("collectlist", req -> {
            JsonArray userlist = new JsonArray();
            for (JsonObject friend : collected(req, req.user())) {
                JsonObject row = pick(friend, "id=uid", "username", "headicon");
                row.addProperty("is_vip", vip(friend) ? "1" : "0");
                row.add("nickname", info(req, friend).get("nickname"));
                row.addProperty("firstAlphabet", initial(friend.get("username").getAsString()));
                userlist.add(row);
            }
            JsonObject content = new JsonObject();
            content.add("userlist", userlist);
            return content;
        });
        server.api("addguestbooklist", req -> {
            String owner = user(req, req.param("otheruid")).get("uid").getAsString();
            JsonObject viewer = req.store.signedIn(req.param("uid"), req.param("sessionid"));
            String viewerUid = viewer == null ? "" : viewer.get("uid").getAsString();
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject message : newestFirst(req, "guestbook", "otheruid", owner)) {
                // 悄悄话 (is_open 2): only the board's owner and the writer see it
                String writer = message.get("uid").getAsString();
                if (message.get("is_open").getAsString().equals("1") || viewerUid.equals(owner) || viewerUid.equals(writer)) {
                    JsonObject row = pick(message, "uid", "message", "is_open", "add_time");
                    JsonObject author = req.store.find("users", "uid", writer);
                    row.add("username", author.get("username"));
                    row.add("headicon", author.get("headicon"));
                    messages.add(row);
                }
            }
            return GodApi.page(messages, req.param("current"));
        });
        server.api("addguestbook", req -> {
            JsonObject user = req.user();
            JsonObject owner = user(req, req.param("otheruid"));
            if (req.param("message").trim().isEmpty()) {
                throw new StubServer.ApiError(10009, "请输入留言内容");
            }
            JsonArray guestbook = req.store.list("guestbook");
            JsonObject message = new JsonObject();
            message.addProperty("id", String.valueOf(guestbook.size() + 1));
            message.add("uid", user.get("uid"));
            message.add("otheruid", owner.get("uid"));
            message.addProperty("message", req.param("message").trim());
            message.addProperty("is_open", req.param("is_open").equals("2") ? "2" : "1");
            message.addProperty("add_time", now());
            guestbook.add(message);
            return new JsonObject();
        });
        server.api("mycoupon", req -> {
            String uid = req.user().get("uid").getAsString();
            String type = req.param("type");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
                throw new StubServer.ApiError(10005, "参数错误");
            }
            String today = LocalDate.now().toString();
            JsonArray coupons = new JsonArray();
            for (JsonElement element : req.store.list("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                boolean used = coupon.get("status").getAsString().equals("2");
                boolean expired = coupon.get("past_time").getAsString().compareTo(today) < 0;
                // 1 未使用, 2 已使用, 3 已过期 (not used and past its date)
                String state = used ? "2" : expired ? "3" : "1";
                if (coupon.get("uid").getAsString().equals(uid) && state.equals(type)) {
                    coupons.add(pick(coupon, "id", "name", "type", "deduction_price", "full_price", "past_time", "desc"));
                }
            }
            return coupons;
        });
        server.api("shoporder", req -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : newestFirst(req, "orders", "uid", req.user().get("uid").getAsString())) {
                if (order.has("order_type") && order.get("order_type").getAsString().equals(req.param("type"))) {
                    orders.add(pick(order, "order_num", "shop_name", "shop_img", "desc", "status", "pay_time", "count",
                            "price", "type", "tag"));
                }
            }
            JsonObject content = new JsonObject();
            content.add("list", GodApi.page(orders, req.param("current")));
            return content;
        });
        server.api("orderdetail", req -> {
            JsonObject order = order(req);
            JsonObject content = pick(order, "name", "phone", "address", "rname", "rphone", "raddress", "bucket_type",
                    "sex", "birth", "both_name", "both_birth", "remark");
            JsonArray list = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("list")) {
                JsonObject step = pick(element.getAsJsonObject(), "desc", "add_time");
                StringBuilder images = new StringBuilder();
                for (JsonElement image : element.getAsJsonObject().getAsJsonArray("suppy_img")) {
                    images.append(images.length() == 0 ? "" : ";").append(req.root).append(image.getAsString());
                }
                step.addProperty("suppy_img", images.toString());
                list.add(step);
            }
            content.add("list", list);
            return content;
        });
        server.api("getbesttime", req -> {
            JsonObject order = order(req);
            if (!order.get("tag").getAsString().equals("1")) {
                throw new StubServer.ApiError(10010, "该订单的物品无需布置");
            }
            JsonObject content = new JsonObject();
            content.addProperty("btime", bestTime(req.user(), LocalDate.now()));
            return content;
        });
        server.api("usersuggest", req -> {
            JsonObject user = req.user();
            if (req.param("content").trim().isEmpty()) {
                throw new StubServer.ApiError(10009, "反馈建议内容不能为空");
            }
            if (!req.param("mail").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new StubServer.ApiError(10011, "邮箱格式不正确");
            }
            if (req.files.size() > 4) {
                throw new StubServer.ApiError(10012, "最多上传4张图片");
            }
            JsonArray suggests = req.store.list("suggests");
            JsonObject suggest = new JsonObject();
            suggest.addProperty("id", String.valueOf(suggests.size() + 1));
            suggest.add("uid", user.get("uid"));
            for (String key : new String[]{"content", "contact", "mail"}) {
                suggest.addProperty(key, req.param(key).trim());
            }
            suggest.addProperty("add_time", now());
            JsonArray files = new JsonArray();
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                JsonObject saved = new JsonObject();
                saved.addProperty("name", file.getKey());
                saved.addProperty("size", file.getValue().length);
                saved.addProperty("data", Base64.getEncoder().encodeToString(file.getValue()));
                files.add(saved);
            }
            suggest.add("files", files);
            suggests.add(suggest);
            return new JsonObject();
        });
    }

    /** The user of this uid, or the error a missing one gets. */
    static JsonObject user(StubServer.Req req, String uid) throws StubServer.ApiError {
        JsonObject user = req.store.find("users", "uid", uid);
        if (user == null) {
            throw new StubServer.ApiError(10004, "用户不存在");
        }
        return user;
    }

    /** The signed-in user's order named by order_num, or the error. */
    static JsonObject order(StubServer.Req req) throws StubServer.ApiError {
        JsonObject order = req.store.find("orders", "order_num", req.param("order_num"));
        if (order == null || !order.get("uid").equals(req.user().get("uid"))) {
            throw new StubServer.ApiError(10004, "订单不存在");
        }
        return order;
    }

    /** A user's grade, stars (灵星 numbers) and energy tags; a new user has the first grade and none. */
    static JsonObject info(StubServer.Req req, JsonObject user) {
        JsonObject info = req.store.find("persioninfo", "uid", user.get("uid").getAsString());
        if (info == null) {
            info = new JsonObject();
            info.addProperty("grade", "1");
            info.add("nickname", new JsonArray());
            info.add("energy", new JsonArray());
        }
        return info;
    }

    /** The profile both home pages show: grade, age, sex, constellation and zodiac, stars, VIP. */
    static JsonObject profile(StubServer.Req req, JsonObject user) {
        JsonObject info = info(req, user);
        JsonObject content = new JsonObject();
        content.add("grade", info.get("grade"));
        content.add("nickname", info.get("nickname"));
        content.add("sex", user.get("sex"));
        content.add("appvip", user.get("appvip"));
        content.add("vip", user.get("isvip"));
        JsonObject birthext = new JsonObject();
        LocalDate birth = birth(user);
        if (birth != null) {
            content.addProperty("age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
            int i = birth.getDayOfMonth() < SIGN_STARTS[birth.getMonthValue() - 1] ? birth.getMonthValue() - 1 : birth.getMonthValue();
            birthext.addProperty("xz", SIGNS[i]);
            birthext.addProperty("sx", "属" + ZODIAC.charAt(branch(birth)));
        } else {
            content.addProperty("age", "");
            birthext.addProperty("xz", "");
            birthext.addProperty("sx", "");
        }
        content.add("birthext", birthext);
        return content;
    }

    static LocalDate birth(JsonObject user) {
        String birthday = user.has("birthday") ? user.get("birthday").getAsString() : "";
        return birthday.length() < 10 ? null : LocalDate.parse(birthday.substring(0, 10));
    }

    /** The earthly branch (0 = 子, the rat) of the birth year; the zodiac year starts at 立春, about 4 February. */
    static int branch(LocalDate birth) {
        int year = birth.isBefore(LocalDate.of(birth.getYear(), 2, 4)) ? birth.getYear() - 1 : birth.getYear();
        return Math.floorMod(year - 4, 12);
    }

    /** How well the two users' zodiacs go together: stars (xing) and a word on it (desc). */
    static JsonObject match(JsonObject user, JsonObject other) {
        LocalDate a = birth(user), b = birth(other);
        if (a == null || b == null) {
            return null;
        }
        int x = branch(a), y = branch(b);
        int xing;
        String desc;
        if (x == y) {
            xing = 3;
            desc = "同属" + ZODIAC.charAt(x) + "，性情相近，容易理解彼此";
        } else if ((x + y) % 12 == 1) {
            xing = 5;
            desc = "生肖六合，相处融洽，彼此扶持";
        } else if (Math.floorMod(x - y, 4) == 0) {
            xing = 4;
            desc = "生肖三合，志趣相投，合作顺利";
        } else if (Math.abs(x - y) == 6) {
            xing = 1;
            desc = "生肖相冲，相处需多包容";
        } else if ((x + y) % 12 == 7) {
            xing = 2;
            desc = "生肖相害，宜多沟通少猜疑";
        } else {
            xing = 3;
            desc = "生肖平和，相处自然";
        }
        JsonObject pipei = new JsonObject();
        pipei.addProperty("xing", String.valueOf(xing));
        pipei.addProperty("desc", ZODIAC.charAt(x) + "与" + ZODIAC.charAt(y) + "：" + desc);
        return pipei;
    }

    /**
     * The first day after today whose branch is in 六合 or 三合 with the owner's zodiac, at the hour
     * (时辰) in 六合 with it.
     */
    static String bestTime(JsonObject user, LocalDate today) {
        LocalDate birth = birth(user);
        int own = birth == null ? 0 : branch(birth);
        int liuhe = Math.floorMod(1 - own, 12);
        LocalDate day = today.plusDays(1);
        int cycle;
        while (true) {
            cycle = (int) Math.floorMod(ChronoUnit.DAYS.between(JIAZI_DAY, day), 60L);
            int dayBranch = cycle % 12;
            if (dayBranch == liuhe || (dayBranch != own && Math.floorMod(dayBranch - own, 4) == 0)) {
                break;
            }
            day = day.plusDays(1);
        }
        int start = (liuhe * 2 + 23) % 24;
        return day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + "（" + STEMS.charAt(cycle % 10)
                + BRANCHES.charAt(cycle % 12) + "日）" + BRANCHES.charAt(liuhe) + "时 "
                + String.format("%02d:00-%02d:00", start, (start + 2) % 24);
    }

    /** The A–Z letter a name is filed under: its pinyin initial (GB2312 order) or Latin letter, else "#". */
    static String initial(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }

    static boolean vip(JsonObject user) {
        return user.get("isvip").getAsString().equals("1") || user.get("appvip").getAsString().equals("1");
    }

    /** The user's collect record of the other, or null. */
    static JsonObject collect(StubServer.Req req, JsonObject user, JsonObject other) {
        for (JsonObject collect : newestFirst(req, "collects", "uid", user.get("uid").getAsString())) {
            if (collect.get("otheruid").equals(other.get("uid"))) {
                return collect;
            }
        }
        return null;
    }

    /** The users this user collected, the latest first. */
    static List<JsonObject> collected(StubServer.Req req, JsonObject user) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject collect : newestFirst(req, "collects", "uid", user.get("uid").getAsString())) {
            friends.add(req.store.find("users", "uid", collect.get("otheruid").getAsString()));
        }
        return friends;
    }

    /** The items of a list whose field has this value, the last added first. */
    static List<JsonObject> newestFirst(StubServer.Req req, String listKey, String field, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : req.store.list(listKey)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                items.add(0, element.getAsJsonObject());
            }
        }
        return items;
    }

    /** A deep copy of these fields ("to=from" renames one); fields the item lacks are left out. */
    static JsonObject pick(JsonObject item, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            String[] names = key.split("=");
            if (item.has(names[names.length - 1])) {
                copy.add(names[0], item.get(names[names.length - 1]).deepCopy());
            }
        }
        return copy;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}

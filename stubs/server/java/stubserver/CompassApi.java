/*
 * Part of the replacement backend (see StubServer): the compass screens. The feng-shui is computed
 * here from the heading the app sends: the 24 mountains (二十四山) of the dial, the house's 坐/向 and
 * its 宅卦 (八宅), the eight stars (游年八星) of its directions, and how each scene placed in a
 * direction fits its star. The users' records are kept per user in "luopan_records".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CompassApi {
    static final int BAD_REQUEST = 11001;
    static final int NO_RECORD = 11002;

    /** The eight directions in the order of the app's slots (clockwise from north). */
    static final String[] DIRS = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};
    /** The trigram (后天八卦) and the element of each direction. */
    static final String GUA = "坎艮震巽离坤兑乾";
    static final String ELEMENT = "水土木木火土金金";
    /** The trigram of each direction as lines, bottom = 1, middle = 2, top = 4 (yang set). */
    static final int[] LINES = {2, 4, 1, 6, 5, 0, 3, 7};
    /** 翻卦: from the house's trigram, change the top, middle, bottom, middle, top, middle, bottom line. */
    static final int[] FLIPS = {4, 2, 1, 2, 4, 2, 1};
    static final String[] FLIP_STARS = {"生气", "五鬼", "延年", "六煞", "祸害", "天医", "绝命"};
    /** The 24 mountains from north clockwise, 15° each, 子 centred on 0°. */
    static final String MOUNTAINS = "子癸丑艮寅甲卯乙辰巽巳丙午丁未坤申庚酉辛戌乾亥壬";

    static void register(StubServer server) {
        // The dial's ranges: each mountain's (min, max], its direction, and the 坐/向 when facing it.
        server.api("luopanhome", req -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < 24; i++) {
                JsonObject range = new JsonObject();
                range.addProperty("min", String.valueOf((i * 15 + 352.5) % 360));
                range.addProperty("max", String.valueOf(i * 15 + 7.5));
                range.addProperty("dir", DIRS[(i + 1) % 24 / 3]);
                range.addProperty("ershisi_sit", MOUNTAINS.substring((i + 12) % 24, (i + 12) % 24 + 1));
                range.addProperty("ershisi_dir", MOUNTAINS.substring(i, i + 1));
                list.add(range);
            }
            JsonObject content = new JsonObject();
            content.add("list", list);
            return content;
        });

        // The house for a heading (a new record) or for a record of the user's.
        server.api("luopanbazhaifenbu", req -> {
            String angle;
            String sstr;
            if (req.param("rid").isEmpty()) {
                angle = req.param("angle");
                String[] scenes = "0,0,0,0,0,0,0,0".split(",");
                scenes[facing(angle)] = "大门";
                sstr = String.join(",", scenes);
            } else {
                JsonObject record = record(req);
                angle = record.get("angle").getAsString();
                sstr = record.get("sstr").getAsString();
            }
            int facing = facing(angle);
            int zhai = (facing + 4) % 8;
            String[] stars = stars(zhai);
            JsonArray list = new JsonArray();
            for (int i = 0; i < 8; i++) {
                JsonObject slot = new JsonObject();
                slot.addProperty("bazhai", DIRS[i] + stars[i]);
                slot.addProperty("jixiong", star(req, stars[i]).get("jixiong").getAsString());
                list.add(slot);
            }
            JsonObject content = new JsonObject();
            content.addProperty("guawei", guawei(zhai));
            content.addProperty("sstr", sstr);
            content.addProperty("dir", DIRS[facing]);
            content.addProperty("angle", angle);
            content.add("list", list);
            return content;
        });

        // Saves the eight scenes as a new record of the user's, or into one of the user's records.
        server.api("luopansaverecord", req -> {
            JsonObject user = req.user();
            String sstr = req.param("sstr");
            String[] scenes = sstr.split(",", -1);
            if (scenes.length != 8) {
                throw new StubServer.ApiError(BAD_REQUEST, "八个方位的场景不完整");
            }
            for (String scene : scenes) {
                if (!scene.equals("0")) {
                    scene(req, scene);
                }
            }
            JsonObject record;
            if (req.param("rid").isEmpty()) {
                int zhai = (facing(req.param("angle")) + 4) % 8;
                JsonArray records = req.store.list("luopan_records");
                int id = 0;
                int count = 0;
                for (JsonElement item : records) {
                    id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
                    count += item.getAsJsonObject().get("uid").getAsString().equals(user.get("uid").getAsString()) ? 1 : 0;
                }
                record = new JsonObject();
                record.addProperty("id", String.valueOf(id + 1));
                record.addProperty("uid", user.get("uid").getAsString());
                record.addProperty("rname", GUA.charAt(zhai) + "宅记录" + (count + 1));
                record.addProperty("angle", req.param("angle"));
                records.add(record);
            } else {
                record = record(req);
            }
            record.addProperty("sstr", sstr);
            JsonObject content = new JsonObject();
            content.addProperty("rid", record.get("id").getAsString());
            content.addProperty("rname", record.get("rname").getAsString());
            return content;
        });

        // The user's records, the newest first.
        server.api("luopangetrecord", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement item : req.store.list("luopan_records")) {
                if (item.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    list.add(item);
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newestFirst.add(list.get(i));
            }
            JsonObject content = new JsonObject();
            content.add("list", newestFirst);
            return content;
        });

        // Renames (type 1) or deletes (type 2) one of the user's records.
        server.api("luopanoprecord", req -> {
            JsonObject record = record(req);
            if (req.param("type").equals("1")) {
                String name = req.param("rname").trim();
                if (name.isEmpty()) {
                    throw new StubServer.ApiError(BAD_REQUEST, "名称不能为空");
                } else if (name.length() > 15) {
                    throw new StubServer.ApiError(BAD_REQUEST, "名字最多不超过15个字");
                }
                record.addProperty("rname", name);
            } else if (req.param("type").equals("2")) {
                req.store.list("luopan_records").remove(record);
            } else {
                throw new StubServer.ApiError(BAD_REQUEST, "未知的操作");
            }
            return new JsonObject();
        });

        // One direction ("正北伏位": direction + star): its star, and the scenes to choose from
        // (type 1: the door's direction, whose scene is the door).
        server.api("luopanfangweidetail", req -> {
            String fpos = req.param("fpos");
            int dir = direction(fpos);
            JsonObject star = star(req, fpos.substring(2));
            JsonArray list = new JsonArray();
            for (JsonElement scene : req.store.list("luopan_scenes")) {
                if (scene.getAsJsonObject().get("sname").getAsString().equals("大门") == req.param("type").equals("1")) {
                    list.add(scene);
                }
            }
            JsonObject content = new JsonObject();
            content.add("list", list);
            content.addProperty("fangwei_icon", star.get("icon").getAsString());
            content.addProperty("cdesc", star.get("desc").getAsString());
            content.addProperty("jixiong_zhishu", star.get("zhishu").getAsString() + "%");
            content.addProperty("jiexi", DIRS[dir] + "属" + GUA.charAt(dir) + "卦，五行属" + ELEMENT.charAt(dir) + "。在本宅为"
                    + star.get("name").getAsString() + "位（" + star.get("xing").getAsString() + "），"
                    + (star.get("jixiong").getAsString().equals("吉")
                    ? "吉气所聚，宜安排大门、客厅、卧室、书房等常用空间。" : "凶气所聚，宜安排厨房、卫生间、储物间以压住凶气。"));
            content.addProperty("jixiong", star.get("jixiong").getAsString());
            return content;
        });

        // One scene in one direction: whether it fits the direction's star, and lucky items.
        server.api("luopanbujudetail", req -> {
            String fpos = req.param("fpos");
            direction(fpos);
            JsonObject star = star(req, fpos.substring(2));
            JsonObject scene = scene(req, req.param("scene"));
            boolean fits = fits(scene, star);
            JsonArray list = new JsonArray();
            list.add(row(fpos + "·" + star.get("xing").getAsString(), "", "", star.get("desc").getAsString(), star.get("icon").getAsString()));
            list.add(row(scene.get("sname").getAsString() + "布局", fits ? "宜" : "忌", fitIndex(scene, star) + "%",
                    scene.get(fits ? "yi" : "ji").getAsString(), scene.get("sicon").getAsString()));
            list.add(row("布局建议", "", "", fits ? "此处布局得当，保持整洁明亮即可，可摆放开运物品锦上添花。"
                    : "此处布局不宜，可调整场景，或摆放下方的化煞物品化解。", ""));
            JsonArray shoplist = new JsonArray();
            for (JsonElement item : req.store.list("luopan_shop")) {
                if (item.getAsJsonObject().get("fit").getAsString().equals(fits ? "宜" : "忌") && shoplist.size() < 3) {
                    shoplist.add(item);
                }
            }
            JsonObject slist = new JsonObject();
            slist.add("shoplist", shoplist);
            JsonObject content = new JsonObject();
            content.add("list", list);
            content.add("slist", slist);
            return content;
        });

        // The real-scene analysis: each of the eight directions' scenes judged by the house's stars.
        server.api("luopanshijing", req -> {
            String guawei = req.param("guawei");
            int zhai = guawei.length() > 1 && guawei.charAt(1) == '宅' ? GUA.indexOf(guawei.charAt(0)) : -1;
            String[] titles = req.param("fstr").split(",", -1);
            String[] scenes = req.param("sstr").split(",", -1);
            if (zhai < 0 || titles.length != 8 || scenes.length != 8) {
                throw new StubServer.ApiError(BAD_REQUEST, "请先用罗盘测量房屋朝向");
            }
            String[] stars = stars(zhai);
            JsonArray list = new JsonArray();
            int placed = 0;
            int fit = 0;
            for (int i = 0; i < 8; i++) {
                int dir = direction(titles[i]);
                JsonObject star = star(req, stars[dir]);
                String starText = star.get("name").getAsString() + "位（" + star.get("xing").getAsString() + "，" + star.get("jixiong").getAsString() + "）";
                JsonObject item = new JsonObject();
                item.addProperty("fangwei", titles[i]);
                if (scenes[i].equals("0")) {
                    item.addProperty("changjing", "");
                    item.addProperty("jixiong", star.get("jixiong").getAsString());
                    item.addProperty("desc", starText + "：未设置场景。" + star.get("desc").getAsString());
                } else {
                    JsonObject scene = scene(req, scenes[i]);
                    boolean fits = fits(scene, star);
                    placed++;
                    fit += fits ? 1 : 0;
                    item.addProperty("changjing", scenes[i]);
                    item.addProperty("jixiong", fits ? "吉" : "凶");
                    item.addProperty("desc", starText + "：" + scene.get(fits ? "yi" : "ji").getAsString());
                }
                list.add(item);
            }
            JsonObject content = new JsonObject();
            content.addProperty("desc", guawei(zhai) + "，属" + ("坎震巽离".indexOf(GUA.charAt(zhai)) >= 0 ? "东" : "西")
                    + "四宅。已布置" + placed + "个方位，其中" + fit + "处得宜"
                    + (fit < placed ? "，" + (placed - fit) + "处需要调整：点该方位重新选择场景。" : "，布局合理。"));
            content.add("list", list);
            return content;
        });
    }

    /** The direction (0..7) of a heading in degrees, on the dial's ranges (min, max]. */
    static int facing(String angle) throws StubServer.ApiError {
        double degree;
        try {
            degree = Double.parseDouble(angle);
        } catch (NumberFormatException e) {
            degree = -1;
        }
        if (degree < 0 || degree > 360) {
            throw new StubServer.ApiError(BAD_REQUEST, "请先用罗盘测量房屋朝向");
        }
        int mountain = Math.floorMod((int) Math.ceil((degree - 7.5) / 15), 24);
        return (mountain + 1) % 24 / 3;
    }

    /** The star of each direction (0..7) in the house whose 坐 is the direction zhai. */
    static String[] stars(int zhai) {
        String[] stars = new String[8];
        stars[zhai] = "伏位";
        int lines = LINES[zhai];
        for (int k = 0; k < FLIPS.length; k++) {
            lines ^= FLIPS[k];
            for (int dir = 0; dir < 8; dir++) {
                if (LINES[dir] == lines) {
                    stars[dir] = FLIP_STARS[k];
                }
            }
        }
        return stars;
    }

    static String guawei(int zhai) {
        return GUA.charAt(zhai) + "宅（坐" + DIRS[zhai].replace("正", "") + "向" + DIRS[(zhai + 4) % 8].replace("正", "") + "）";
    }

    /** The direction (0..7) a slot label ("正北伏位") starts with. */
    static int direction(String label) throws StubServer.ApiError {
        for (int i = 0; i < 8; i++) {
            if (label.startsWith(DIRS[i])) {
                return i;
            }
        }
        throw new StubServer.ApiError(BAD_REQUEST, "未知的方位");
    }

    static JsonObject star(StubServer.Req req, String name) throws StubServer.ApiError {
        JsonObject star = req.store.find("luopan_stars", "name", name);
        if (star == null) {
            throw new StubServer.ApiError(BAD_REQUEST, "未知的方位");
        }
        return star;
    }

    static JsonObject scene(StubServer.Req req, String name) throws StubServer.ApiError {
        JsonObject scene = req.store.find("luopan_scenes", "sname", name);
        if (scene == null) {
            throw new StubServer.ApiError(BAD_REQUEST, "未知的场景：" + name);
        }
        return scene;
    }

    /** A scene fits when it sits where it belongs: main rooms on lucky stars, kitchen and the like on unlucky ones. */
    static boolean fits(JsonObject scene, JsonObject star) {
        return scene.get("wei").getAsString().equals(star.get("jixiong").getAsString());
    }

    static int fitIndex(JsonObject scene, JsonObject star) {
        int zhishu = star.get("zhishu").getAsInt();
        return scene.get("wei").getAsString().equals("吉") ? zhishu : 100 - zhishu;
    }

    /** The user's record that "rid" names. */
    static JsonObject record(StubServer.Req req) throws StubServer.ApiError {
        JsonObject user = req.user();
        JsonObject record = req.store.find("luopan_records", req.param("rid"));
        if (record == null || !record.get("uid").getAsString().equals(user.get("uid").getAsString())) {
            throw new StubServer.ApiError(NO_RECORD, "记录不存在");
        }
        return record;
    }

    static JsonObject row(String title, String yiji, String zhishu, String content, String img) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("yiji", yiji);
        row.addProperty("jixiong_zhishu", zhishu);
        row.addProperty("content", content);
        row.addProperty("img", img);
        return row;
    }
}

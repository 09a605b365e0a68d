/*
 * Part of the replacement backend (see StubServer): the home tab (the day's calendar, the signed-in
 * user's luck, status and horoscope from the birthday, the featured master, temple, shop tiles and
 * news) and the measure screens (the user's measure persons, eight characters, ziwei chart).
 * Calendar work: solar terms by the usual day formula, the 60-day cycle, LunarCalendarUtil's table.
 */
package stubserver;

import com.app.tianqi.zwtj.utils.LunarCalendarUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

public class HomeApi {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", WUXING = "木火土金水",
            ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /** The element (index into WUXING) of each branch. */
    static final int[] ZHI_WX = {4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4};
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** C of the day formula of the 节 opening each solar month (小寒, 立春 ... 大雪), 20th and 21st century. */
    static final double[][] JIE_C = {{6.11, 4.6295, 6.3826, 5.59, 6.318, 6.5, 7.928, 8.35, 8.44, 9.098, 8.218, 7.9},
            {5.4055, 3.87, 5.63, 4.81, 5.52, 5.678, 7.108, 7.5, 7.646, 8.318, 7.438, 7.18}};
    /** 纳音 of each pair of the 60-cycle. */
    static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金",
            "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火",
            "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    static final String[] SHISHEN = {"比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官", "偏印", "正印"};
    static final String[] PALACES = {"命宫", "兄弟宫", "夫妻宫", "子女宫", "财帛宫", "疾厄宫", "迁移宫", "交友宫", "官禄宫",
            "田宅宫", "福德宫", "父母宫"};
    /** The 14 main stars: offsets from 紫微 (first six) and from 天府 (the rest). */
    static final String[] STARS = {"紫微", "天机", "太阳", "武曲", "天同", "廉贞", "天府", "太阴", "贪狼", "巨门", "天相", "天梁",
            "七杀", "破军"};
    static final int[] STAR_OFFSETS = {0, -1, -3, -4, -5, -8, 0, 1, 2, 3, 4, 5, 6, 10};
    static final String[] RELATIONS = {"1", "2", "3", "4", "5", "6"};
    private static final Pattern BIRTHDAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{2})");

    static void register(StubServer server) {
        H5Pages.ITEM_LISTS.put("zx.html", "newstypes");
        server.api("home", HomeApi::home);
        server.api("measurepersonlist", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement item : req.store.list("measurepersons")) {
                JsonObject person = item.getAsJsonObject();
                if (person.get("uid").getAsString().equals(uid)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "username", "relation", "sex"}) {
                        row.add(key, person.get(key));
                    }
                    row.addProperty("birstr", birstr(birth(person)));
                    list.add(row);
                }
            }
            JsonObject content = new JsonObject();
            content.add("list", list);
            return content;
        });
        server.api("addmeasureperson", req -> {
            String uid = req.user().get("uid").getAsString();
            if (req.param("username").trim().isEmpty()) {
                throw new ApiError(10020, "请输入姓名");
            }
            if (!req.param("sex").equals("1") && !req.param("sex").equals("2")) {
                throw new ApiError(10021, "请选择性别");
            }
            solar(req.param("birthday"), req.param("type"), req.param("isleap"));
            if (!Arrays.asList(RELATIONS).contains(req.param("relation"))) {
                throw new ApiError(10022, "请选择关系");
            }
            JsonArray persons = req.store.list("measurepersons");
            JsonObject person = new JsonObject();
            person.addProperty("id", String.valueOf(persons.size() + 1));
            person.addProperty("uid", uid);
            person.addProperty("username", req.param("username").trim());
            for (String key : new String[]{"sex", "birthday", "type", "isleap", "relation"}) {
                person.addProperty(key, req.param(key));
            }
            persons.add(person);
            JsonObject content = new JsonObject();
            content.add("id", person.get("id"));
            return content;
        });
        server.api("eightcharacters", req -> {
            req.user();
            boolean byPerson = !req.param("id").isEmpty();
            JsonObject person = byPerson ? person(req) : null;
            LocalDateTime t = byPerson ? birth(person) : solar(req.param("birthday"), req.param("type"), req.param("isleap"));
            int[] p = pillars(t);
            JsonArray list = new JsonArray();
            String[] names = {"年柱", "月柱", "日柱", "时柱"};
            for (int i = 0; i < 4; i++) {
                item(list, names[i], gz(p[i]));
            }
            item(list, "五行", elements(p));
            item(list, "纳音", NAYIN[p[0] / 2]);
            item(list, "生肖", "属" + ANIMALS.charAt(p[0] % 12));
            if (!byPerson) {
                JsonObject officer = officer(req.store, p);
                item(list, "值日", officer.get("name").getAsString() + "日");
                item(list, "宜", join(officer.getAsJsonArray("yi")));
                item(list, "忌", join(officer.getAsJsonArray("ji")));
            }
            return result(byPerson ? person.get("username").getAsString() : "八字择日", birstr(t),
                    list, summary(req.store, p));
        });
        server.api("measuredetail", req -> {
            req.user();
            JsonObject person = person(req);
            LocalDateTime t = birth(person);
            JsonArray list = new JsonArray();
            String desc;
            if (req.param("type").equals("1")) {
                desc = ziwei(t, list);
            } else if (req.param("type").equals("2")) {
                int[] p = pillars(t);
                String[] names = {"年柱", "月柱", "日柱", "时柱"};
                for (int i = 0; i < 4; i++) {
                    item(list, names[i], gz(p[i]) + "（" + (i == 2 ? "日主" : SHISHEN[shishen(p[i] % 10, p[2] % 10)]) + "）");
                }
                item(list, "五行", elements(p));
                int dm = p[2] % 10 / 2;
                boolean strong = support(p) >= 4;
                item(list, "日主", GAN.charAt(p[2] % 10) + "" + WUXING.charAt(dm) + (strong ? "，偏强" : "，偏弱"));
                item(list, "喜用", strong ? WUXING.charAt((dm + 1) % 5) + "、" + WUXING.charAt((dm + 2) % 5)
                        : WUXING.charAt((dm + 4) % 5) + "、" + WUXING.charAt(dm));
                desc = summary(req.store, p);
            } else {
                throw new ApiError(10023, "测算类型不对");
            }
            return result(person.get("username").getAsString(), birstr(t), list, desc);
        });
    }

    /** The home page for today, and for the signed-in user's birthday when there is one. */
    static JsonObject home(Req req) {
        JsonObject seed = req.store.obj("home");
        LocalDate today = LocalDate.now(ZONE);
        LocalDateTime birth = null;
        JsonObject user = req.store.signedIn(req.param("uid"), req.param("sessionid"));
        if (user != null) {
            try {
                birth = solar(user.get("birthday").getAsString(), user.get("birthtype").getAsString(), user.get("isleap").getAsString());
            } catch (ApiError e) {
                // no birthday yet: today's general reading
            }
        }
        int[] now = pillars(today.atTime(12, 0));
        JsonObject content = new JsonObject();

        JsonObject wnl = new JsonObject();
        int[] lunar = LunarCalendarUtil.solarToLunar(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        wnl.addProperty("date", today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日");
        wnl.addProperty("lunardate", LunarCalendarUtil.lunarMonthName(lunar[1], lunar[3] == 1) + LunarCalendarUtil.lunarDayName(lunar[2]));
        wnl.addProperty("day", String.valueOf(today.getDayOfMonth()));
        wnl.addProperty("week", WEEK[today.getDayOfWeek().getValue() - 1]);
        wnl.addProperty("lunarinfo", gz(now[0]) + "年 " + gz(now[1]) + "月 " + gz(now[2]) + "日");
        JsonObject officer = officer(req.store, now);
        wnl.add("yi", officer.get("yi"));
        wnl.add("ji", officer.get("ji"));
        wnl.add("wnlimg", seed.get("wnlimg"));
        content.add("wannianli", wnl);
        content.add("mypan", seed.get("mypan"));
        content.add("luopan_img", seed.get("luopan_img"));

        // luck: today's day stem against the user's day master, today's branch against the user's year
        int[] mine = birth == null ? now : pillars(birth);
        int rel = Math.floorMod(now[2] % 10 / 2 - mine[2] % 10 / 2, 5);
        int a = now[2] % 12, b = mine[0] % 12;
        int bonus = birth == null ? 0 : (a + b) % 12 == 1 ? 8 : Math.abs(a - b) == 6 ? -12 : 0;
        JsonArray yuncheng = new JsonArray(), zhuangkuang = new JsonArray();
        JsonArray levels = seed.getAsJsonArray("levels");
        for (JsonElement element : seed.getAsJsonArray("aspects")) {
            JsonObject aspect = element.getAsJsonObject();
            int score = Math.max(40, Math.min(99, aspect.getAsJsonArray("weights").get(rel).getAsInt() + bonus));
            JsonObject luck = new JsonObject();
            luck.add("name", aspect.get("name"));
            luck.addProperty("score", String.valueOf(score));
            yuncheng.add(luck);
            int level = score < 65 ? 0 : score < 80 ? 1 : 2;
            JsonObject status = new JsonObject();
            status.add("id", aspect.get("id"));
            status.addProperty("name", aspect.get("name").getAsString() + "·" + levels.get(level).getAsString());
            status.addProperty("icon", "res/home/status" + aspect.get("id").getAsString() + "_" + level + ".png");
            status.addProperty("onclick", false);
            zhuangkuang.add(status);
        }
        content.add("yuncheng", yuncheng);
        content.add("zhuangkuang", zhuangkuang);

        // horoscope: the sign of the birthday (or of today), its stars turning with the day
        LocalDate signDay = birth == null ? today : birth.toLocalDate();
        JsonArray signs = req.store.list("xingzuo");
        int sign = 0;
        String md = String.format("%02d.%02d", signDay.getMonthValue(), signDay.getDayOfMonth());
        for (int i = 0; i < signs.size(); i++) {
            String start = signs.get(i).getAsJsonObject().get("start").getAsString(), end = signs.get(i).getAsJsonObject().get("end").getAsString();
            if (start.compareTo(end) <= 0 ? md.compareTo(start) >= 0 && md.compareTo(end) <= 0 : md.compareTo(start) >= 0 || md.compareTo(end) <= 0) {
                sign = i;
            }
        }
        JsonObject signItem = signs.get(sign).getAsJsonObject();
        JsonObject yunshi = new JsonObject();
        JsonArray stars = new JsonArray();
        long day = today.toEpochDay();
        JsonArray starNames = seed.getAsJsonArray("stars");
        for (int i = 0; i < starNames.size(); i++) {
            JsonObject star = new JsonObject();
            star.add("name", starNames.get(i));
            star.addProperty("score", String.valueOf(1 + Math.floorMod(day * (i + 1) + sign * 7 + i * 3, 5)));
            stars.add(star);
        }
        yunshi.add("star", stars);
        yunshi.add("xingzuo", signItem.get("name"));
        yunshi.addProperty("time", signItem.get("start").getAsString() + "-" + signItem.get("end").getAsString());
        yunshi.add("icon", signItem.get("icon"));
        content.add("yunshi", yunshi);

        JsonArray temples = seed.getAsJsonArray("simiao");
        content.add("simiao", temples.get((int) Math.floorMod(day, temples.size())));
        // featured master: the online one of the highest grade, then of the most orders
        JsonObject hot = null;
        for (JsonElement element : req.store.list("masters")) {
            JsonObject master = element.getAsJsonObject();
            if (master.get("status").getAsString().equals("1") && (hot == null
                    || master.get("grade").getAsInt() * 1_000_000L + master.get("ordernum").getAsLong()
                    > hot.get("grade").getAsInt() * 1_000_000L + hot.get("ordernum").getAsLong())) {
                hot = master;
            }
        }
        JsonObject hotItem = new JsonObject();
        for (String key : new String[]{"id", "icon", "name", "title", "grade"}) {
            hotItem.add(key, hot.get(key));
        }
        content.add("hot", hotItem);

        // news in rows of three, at most three rows
        JsonArray zixun = new JsonArray();
        JsonArray news = req.store.list("news");
        for (int i = 0; i < Math.min(news.size(), 9); i++) {
            if (i % 3 == 0) {
                zixun.add(new JsonArray());
            }
            JsonObject item = news.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("url", req.root + "h5/news" + item.get("id").getAsString() + ".html");
            for (String key : new String[]{"content", "desc", "sicon"}) {
                row.add(key, item.get(key));
            }
            zixun.get(zixun.size() - 1).getAsJsonArray().add(row);
        }
        content.add("zixun", zixun);
        content.add("zixuntype", req.store.list("newstypes"));
        JsonObject slist = new JsonObject();
        slist.add("info", seed.get("slist"));
        content.add("slist", slist);
        return content;
    }

    /** The signed-in user's measure person the request's "id" names. */
    static JsonObject person(Req req) throws ApiError {
        String uid = req.user().get("uid").getAsString();
        JsonObject person = req.store.find("measurepersons", req.param("id"));
        if (person == null || !person.get("uid").getAsString().equals(uid)) {
            throw new ApiError(10024, "测算人不存在");
        }
        return person;
    }

    static LocalDateTime birth(JsonObject person) throws ApiError {
        return solar(person.get("birthday").getAsString(), person.get("type").getAsString(), person.get("isleap").getAsString());
    }

    /** The solar date and time of "yyyy-MM-dd HH:mm" given in the solar (type 1) or lunar (type 2) calendar. */
    static LocalDateTime solar(String birthday, String type, String isleap) throws ApiError {
        Matcher m = BIRTHDAY.matcher(birthday);
        if (!m.matches()) {
            throw new ApiError(10025, "请选择出生时间");
        }
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        int h = Integer.parseInt(m.group(4)), mi = Integer.parseInt(m.group(5));
        try {
            if (type.equals("2")) {
                boolean leap = isleap.equals("1");
                if (y < LunarCalendarUtil.MIN_YEAR || y > LunarCalendarUtil.MAX_YEAR || mo < 1 || mo > 12 || d < 1
                        || (leap && LunarCalendarUtil.leapMonth(y) != mo) || d > LunarCalendarUtil.monthDays(y, mo, leap)) {
                    throw new ApiError(10026, "农历日期不存在");
                }
                int[] s = LunarCalendarUtil.lunarToSolar(y, mo, d, leap);
                y = s[0];
                mo = s[1];
                d = s[2];
            }
            LocalDateTime t = LocalDateTime.of(y, mo, d, h, mi);
            if (t.toLocalDate().isBefore(LocalDate.of(1900, 1, 31)) || t.getYear() > LunarCalendarUtil.MAX_YEAR) {
                throw new ApiError(10026, "日期超出范围（1900–2100）");
            }
            return t;
        } catch (java.time.DateTimeException e) {
            throw new ApiError(10026, "日期不存在");
        }
    }

    /** The day (of the solar month) of the 节 that opens this solar month. */
    static int jie(int year, int month) {
        int y = year % 100;
        double c = JIE_C[year >= 2000 ? 1 : 0][month - 1];
        return (int) Math.floor(y * 0.2422 + c) - Math.floorDiv(month <= 2 ? y - 1 : y, 4);
    }

    /** The four pillars {year, month, day, hour} as places in the 60-cycle (甲子 = 0). */
    static int[] pillars(LocalDateTime t) {
        int y = t.getYear(), m = t.getMonthValue();
        boolean afterJie = t.getDayOfMonth() >= jie(y, m);
        int year = m < 2 || (m == 2 && !afterJie) ? y - 1 : y;
        int ys = Math.floorMod(year - 4, 10), yb = Math.floorMod(year - 4, 12);
        int mb = afterJie ? m % 12 : m - 1;
        int ms = (ys % 5 * 2 + 2 + Math.floorMod(mb - 2, 12)) % 10;
        // 23:00 starts the next day's 子时
        int day = (int) Math.floorMod(t.toLocalDate().toEpochDay() + (t.getHour() == 23 ? 1 : 0) + 17, 60);
        int hb = (t.getHour() + 1) / 2 % 12;
        return new int[]{cycle(ys, yb), cycle(ms, mb), day, cycle((day % 5 * 2 + hb) % 10, hb)};
    }

    static int cycle(int stem, int branch) {
        return Math.floorMod(6 * stem - 5 * branch, 60);
    }

    static String gz(int i) {
        return "" + GAN.charAt(i % 10) + ZHI.charAt(i % 12);
    }

    /** 十神 of a stem against the day master: by element relation, then by same or other polarity. */
    static int shishen(int stem, int dayStem) {
        return Math.floorMod(stem / 2 - dayStem / 2, 5) * 2 + (stem % 2 == dayStem % 2 ? 0 : 1);
    }

    /** The weight (of 8) of the characters that help the day master: its own element and the one that bears it. */
    static int support(int[] p) {
        int dm = p[2] % 10 / 2, sum = 0;
        int[] elements = {p[0] % 10 / 2, p[1] % 10 / 2, p[3] % 10 / 2, ZHI_WX[p[0] % 12], ZHI_WX[p[1] % 12], ZHI_WX[p[2] % 12], ZHI_WX[p[3] % 12]};
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] == dm || elements[i] == (dm + 4) % 5) {
                sum += i == 4 ? 2 : 1;
            }
        }
        return sum;
    }

    /** The count of each element among the eight characters, e.g. "木1 火3 土2 金2 水0". */
    static String elements(int[] p) {
        int[] count = new int[5];
        for (int pillar : p) {
            count[pillar % 10 / 2]++;
            count[ZHI_WX[pillar % 12]]++;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(i == 0 ? "" : " ").append(WUXING.charAt(i)).append(count[i]);
        }
        return text.toString();
    }

    static String summary(Store store, int[] p) {
        String dm = String.valueOf(GAN.charAt(p[2] % 10));
        String text = "日主" + dm + WUXING.charAt(p[2] % 10 / 2) + "，生于" + ZHI.charAt(p[1] % 12) + "月。";
        String counts = elements(p);
        for (int i = 0; i < 5; i++) {
            if (counts.contains(WUXING.charAt(i) + "0")) {
                text += "五行缺" + WUXING.charAt(i) + "。";
            }
        }
        return text + store.obj("daymaster").get(dm).getAsString();
    }

    /** The day's 建除 officer: the day branch counted from the month branch. */
    static JsonObject officer(Store store, int[] p) {
        return store.list("jianchu").get(Math.floorMod(p[2] % 12 - p[1] % 12, 12)).getAsJsonObject();
    }

    /** The ziwei chart of a birth: 五行局, 命宫 and 身宫, and the main stars of the twelve palaces. */
    static String ziwei(LocalDateTime t, JsonArray list) {
        int[] lunar = LunarCalendarUtil.solarToLunar(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
        int ys = Math.floorMod(lunar[0] - 4, 10), h = (t.getHour() + 1) / 2 % 12;
        int ming = Math.floorMod(2 + lunar[1] - 1 - h, 12), shen = Math.floorMod(2 + lunar[1] - 1 + h, 12);
        String nayin = NAYIN[cycle(palaceStem(ys, ming), ming) / 2];
        int ju = "水木金土火".indexOf(nayin.charAt(2)) + 2;
        int k = (ju - lunar[2] % ju) % ju, q = (lunar[2] + k) / ju;
        int ziwei = Math.floorMod(2 + q - 1 + (k % 2 == 1 ? -k : k), 12), tianfu = Math.floorMod(4 - ziwei, 12);
        String[] stars = new String[12];
        for (int i = 0; i < STARS.length; i++) {
            int at = Math.floorMod((i < 6 ? ziwei : tianfu) + STAR_OFFSETS[i], 12);
            stars[at] = stars[at] == null ? STARS[i] : stars[at] + "、" + STARS[i];
        }
        item(list, "五行局", nayin.charAt(2) + "二三四五六".substring(ju - 2, ju - 1) + "局");
        item(list, "身宫", PALACES[Math.floorMod(ming - shen, 12)] + "（" + ZHI.charAt(shen) + "）");
        for (int i = 0; i < 12; i++) {
            int b = Math.floorMod(ming - i, 12);
            item(list, PALACES[i] + "（" + GAN.charAt(palaceStem(ys, b)) + ZHI.charAt(b) + "）", stars[b] == null ? "空宫" : stars[b]);
        }
        return "命宫在" + ZHI.charAt(ming) + "，" + (stars[ming] == null ? "空宫无主星" : "主星" + stars[ming]) + "；身宫在"
                + ZHI.charAt(shen) + "，紫微星落" + ZHI.charAt(ziwei) + "宫。";
    }

    /** The stem of the palace of a branch, from the birth year's stem (五虎遁). */
    static int palaceStem(int yearStem, int branch) {
        return (yearStem % 5 * 2 + 2 + Math.floorMod(branch - 2, 12)) % 10;
    }

    /** "公历1990年5月20日 辰时（农历庚午年四月廿六）" */
    static String birstr(LocalDateTime t) {
        int[] l = LunarCalendarUtil.solarToLunar(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
        return "公历" + t.getYear() + "年" + t.getMonthValue() + "月" + t.getDayOfMonth() + "日 " + LunarCalendarUtil.hourName(t.getHour())
                + "（农历" + gz(cycle(Math.floorMod(l[0] - 4, 10), Math.floorMod(l[0] - 4, 12))) + "年"
                + LunarCalendarUtil.lunarMonthName(l[1], l[3] == 1) + LunarCalendarUtil.lunarDayName(l[2]) + "）";
    }

    static JsonObject result(String username, String birstr, JsonArray list, String desc) {
        JsonObject content = new JsonObject();
        content.addProperty("username", username);
        content.addProperty("birstr", birstr);
        content.add("list", list);
        content.addProperty("desc", desc);
        return content;
    }

    static void item(JsonArray list, String name, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("value", value);
        list.add(item);
    }

    static String join(JsonArray words) {
        StringBuilder text = new StringBuilder();
        for (JsonElement word : words) {
            text.append(text.length() == 0 ? "" : " ").append(word.getAsString());
        }
        return text.toString();
    }
}

/*
 * Part of the replacement backend (see StubServer): the find tab, the shop, orders and payment.
 *
 * Shop items are one list, "shops", used by every shop screen (categories, products, feng-shui and
 * nine-star recommendations, combination orders). Orders of every kind
 * go into "orders": order_num, uid, order_type ("1" goods / "2" services / "0" top-ups and VIP,
 * not listed in my orders), shop_name, shop_img, desc, count, price (unit), total, type ("1" RMB, "4" 天玉),
 * paid "0"/"1", status, pay_time, tag, and the receiver and chart fields the order form sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ShopApi {
    static final int PAGE_SIZE = 6;
    /** BuySuccessEntry.content.code of an order that waits for payment (RMB). */
    static final int TO_PAY = 21000;
    static final int PAID = 200;

    static void register(StubServer server) {
        H5Pages.ITEM_LISTS.put("productdetail.html", "shops");
        H5Pages.ITEM_LISTS.put("shopdetail.html", "shops");
        H5Pages.ITEM_LISTS.put("actshare.html", "actives");

        server.api("findlist", req -> req.store.obj("find"));
        server.api("active", req -> {
            String today = today();
            JsonArray actives = new JsonArray();
            for (JsonElement element : req.store.list("actives")) {
                JsonObject active = element.getAsJsonObject().deepCopy();
                // 0 未开始 1 进行中 2 已结束
                active.addProperty("status", today.compareTo(str(active, "start_time")) < 0 ? "0"
                        : today.compareTo(str(active, "end_time")) > 0 ? "2" : "1");
                if (str(active, "target_url").startsWith("h5/")) {
                    active.addProperty("target_url", req.root + str(active, "target_url"));
                }
                actives.add(active);
            }
            return actives;
        });
        server.api("shopcatlist", req -> {
            JsonArray cats = new JsonArray();
            for (JsonElement cat : req.store.list("shopcats")) {
                if (str(cat.getAsJsonObject(), "catype").equals(req.param("catype"))) {
                    cats.add(cat);
                }
            }
            return cats;
        });
        server.api("shopdetail", ShopApi::shopDetail);
        server.api("jujiafengshui", req -> {
            JsonObject user = signedIn(req);
            JsonObject content = req.store.obj("fengshui").deepCopy();
            for (JsonElement row : content.getAsJsonArray("datainfo")) {
                JsonArray shopinfo = new JsonArray();
                for (JsonElement id : row.getAsJsonObject().getAsJsonArray("shopinfo")) {
                    shopinfo.add(shopView(shop(req, id.getAsString()), user));
                }
                row.getAsJsonObject().add("shopinfo", shopinfo);
            }
            JsonArray shoplist = new JsonArray();
            for (JsonElement id : content.getAsJsonArray("shoplist")) {
                JsonObject shop = shop(req, id.getAsString());
                JsonObject view = shopView(shop, user);
                view.addProperty("price", text(price(shop, user)));  // the footer's total, as the order charges it
                shoplist.add(view);
            }
            content.add("shoplist", shoplist);
            return content;
        });
        server.api("jiuxingbuju", ShopApi::nineStars);

        server.api("defaultaddress", req -> {
            JsonObject address = null;
            for (JsonObject a : mine(req, "addresses", req.user())) {
                if (str(a, "is_default").equals("1")) {
                    address = a;
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("is_choose", address == null ? "0" : "1");
            content.add("address", address);
            return content;
        });
        server.api("addresslist", req -> toArray(mine(req, "addresses", req.user())));
        server.api("addaddress", req -> {
            JsonObject user = req.user();
            if (req.param("name").isEmpty() || req.param("address").isEmpty()) {
                throw new StubServer.ApiError(30010, "请填写收货人和详细地址");
            }
            if (!req.param("mobile").matches("1\\d{10}")) {
                throw new StubServer.ApiError(30011, "请输入正确的手机号");
            }
            JsonObject address = new JsonObject();
            address.addProperty("id", String.valueOf(nextId(req.store.list("addresses"))));
            address.add("uid", user.get("uid"));
            address.addProperty("name", req.param("name"));
            address.addProperty("mobile", req.param("mobile"));
            address.addProperty("address", req.param("address"));
            // 第一个地址即默认地址
            address.addProperty("is_default", mine(req, "addresses", user).isEmpty() ? "1" : "0");
            req.store.list("addresses").add(address);
            return address;
        });

        server.api("getusablecoupon", req -> {
            JsonObject user = req.user();
            JsonObject shop = shop(req, req.param("id"));
            BigDecimal amount = amount(shop, user, req.param("num"));
            JsonArray coupons = new JsonArray();
            int usable = 0;
            for (JsonObject coupon : mine(req, "coupons", user)) {
                if (str(coupon, "status").equals("1") && str(coupon, "past_time").compareTo(today()) >= 0) {
                    JsonObject bean = coupon.deepCopy();
                    bean.addProperty("status", usable(coupon, shop, amount) ? 1 : 0);
                    usable += usable(coupon, shop, amount) ? 1 : 0;
                    coupons.add(bean);
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("couponnum", usable);
            content.add("couponlist", coupons);
            return content;
        });
        server.api("calculateprice", req -> {
            JsonObject user = req.user();
            JsonObject shop = shop(req, req.param("shopid"));
            BigDecimal money = withCoupon(req, user, req.param("id"), shop, amount(shop, user, req.param("num")));
            JsonObject content = new JsonObject();
            content.addProperty("deduction_money", text(amount(shop, user, req.param("num")).subtract(money)));
            content.addProperty("money", text(money));
            return content;
        });
        server.api("dipper", req -> buy(req, false));
        server.api("yuyshop", req -> buy(req, true));
        server.api("recomorder", req -> {
            JsonObject user = signedIn(req);
            JsonArray shopinfo = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject shop : shops(req)) {
                JsonObject bean = new JsonObject();
                bean.add("shop_name", shop.get("shop_name"));
                bean.add("desc", shop.get("desc"));
                bean.addProperty("yuan_img", "res/shop/" + str(shop, "id") + ".png");
                bean.addProperty("price", text(price(shop, user)));
                shopinfo.add(bean);
                total = total.add(price(shop, user));
            }
            JsonObject content = new JsonObject();
            content.add("shopinfo", shopinfo);
            content.addProperty("currency_type", str(shops(req).get(0), "currency_type"));
            content.addProperty("total_price", text(total));
            return content;
        });
        server.api("comorder", req -> {
            JsonObject user = req.user();
            List<JsonObject> shops = shops(req);
            receiver(req, "name", "phone");
            BigDecimal total = BigDecimal.ZERO;
            List<String> names = new ArrayList<>();
            for (JsonObject shop : shops) {
                total = total.add(price(shop, user));
                names.add(str(shop, "shop_name"));
            }
            JsonObject first = shops.get(0).deepCopy();
            first.addProperty("shop_name", String.join("、", names));
            JsonObject order = order(req, user, first, 1, total, str(first, "currency_type").equals("1") ? "1" : "4");
            order.addProperty("order_type", "1");
            order.addProperty("shopids", req.param("id"));
            return settle(req, user, order, shops, 1);
        });

        server.api("zhifubao", req -> {
            JsonObject user = req.user();
            JsonObject order = req.store.find("orders", "order_num", req.param("ordernum"));
            JsonObject masterOrder = req.store.find("masterorders", "ordernum", req.param("ordernum"));
            if (order == null && masterOrder != null) {
                // a master's service or question (GodApi): the same fields under its own names
                order = new JsonObject();
                order.add("order_num", masterOrder.get("ordernum"));
                order.add("uid", masterOrder.get("uid"));
                order.add("total", masterOrder.get("price"));
                order.add("shop_name", masterOrder.get("name"));
                order.add("paid", masterOrder.get("paystatus"));
            }
            if (order == null || !order.get("uid").equals(user.get("uid"))) {
                throw new StubServer.ApiError(30020, "订单不存在");
            }
            if (str(order, "paid").equals("1")) {
                throw new StubServer.ApiError(30021, "该订单已支付");
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject content = new JsonObject();
            if (req.param("type").equals("1")) {
                // The sign here is an MD5 hex of the order number, total and a random nonce, and
                // the string carries no sign_type, unlike Alipay's app-pay order string, which is
                // signed with RSA (RSA2) over all its sorted parameters.
                content.addProperty("payinfo", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&biz_content={\"out_trade_no\":\"" + str(order, "order_num") + "\",\"total_amount\":\""
                        + str(order, "total") + "\",\"subject\":\"" + str(order, "shop_name") + "\"}&timestamp=" + timestamp
                        + "&sign=" + md5(str(order, "order_num") + str(order, "total") + nonce));
            } else if (req.param("type").equals("2")) {
                JsonObject wxinfo = new JsonObject();
                wxinfo.addProperty("appid", "wx0000000000000000");
                wxinfo.addProperty("mch_id", "1900000109");
                wxinfo.addProperty("prepay_id", "wx" + timestamp + str(order, "order_num"));
                wxinfo.addProperty("nonce_str", nonce);
                // The sign here is an uppercased MD5 of the order number, nonce and timestamp
                // joined together, unlike WeChat Pay, which signs the sorted key=value parameters
                // joined with the merchant API key.
                wxinfo.addProperty("sign", md5(str(order, "order_num") + nonce + timestamp).toUpperCase());
                content.add("wxinfo", wxinfo);
            } else {
                throw new StubServer.ApiError(30022, "请选择支付方式");
            }
            content.addProperty("timestamp", timestamp);
            content.addProperty("pay_time", "");
            order.addProperty("paytype", req.param("type"));
            return content;
        });
        server.api("mconfigure", req -> {
            JsonObject content = req.store.obj("recharge").deepCopy();
            content.add("usercoin", req.user().get("coin"));
            return content;
        });
        server.api("recharge", req -> {
            JsonObject user = req.user();
            JsonObject pack = null;
            for (JsonElement element : req.store.obj("recharge").getAsJsonArray("coinconfig")) {
                if (str(element.getAsJsonObject(), "id").equals(req.param("conid"))) {
                    pack = element.getAsJsonObject();
                }
            }
            if (pack == null) {
                throw new StubServer.ApiError(30030, "充值项不存在");
            }
            return topUp(req, user, "天玉充值", str(pack, "money"), "coin", str(pack, "coin"));
        });
        server.api("usergetyuanfen", req -> {
            JsonObject content = new JsonObject();
            content.add("integral", req.user().get("yuanfen"));
            return content;
        });
        server.api("payculture", req -> {
            JsonObject user = req.user();
            if (!req.param("money").matches("[1-9]\\d{0,4}")) {
                throw new StubServer.ApiError(30031, "请输入正确的文化分数量");
            }
            // 1 元 1 文化分
            return topUp(req, user, "文化分充值", req.param("money"), "yuanfen", req.param("money"));
        });
    }

    /** The products of a type (and category), paged by "current", with the recommended item. */
    private static Object shopDetail(StubServer.Req req) throws StubServer.ApiError {
        JsonObject user = signedIn(req);
        String type = req.param("type");
        String cid = req.param("the_catype");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : req.store.list("shops")) {
            JsonObject shop = element.getAsJsonObject();
            if (str(shop, "catype").equals(type) && (cid.isEmpty() || str(shop, "cid").equals(cid))) {
                items.add(shop);
            }
        }
        if (items.isEmpty()) {
            throw new StubServer.ApiError(30001, "该分类暂无商品");
        }
        JsonObject content = new JsonObject();
        JsonObject cat = cid.isEmpty() ? null : req.store.find("shopcats", cid);
        JsonObject shopType = req.store.obj("shoptypes").getAsJsonObject(type);
        content.add("catname", (cat != null ? cat : shopType).get("catname"));
        content.add("detail_url", shopType.get("detail_url"));
        // 推荐：卖得最多的；四神兽按缘主生辰的五行
        JsonObject tuijian = items.get(0);
        for (JsonObject shop : items) {
            if (num(shop, "sur_num") > num(tuijian, "sur_num")) {
                tuijian = shop;
            }
        }
        if (type.equals("19")) {
            String birthday = req.param("birthday");
            if (birthday.isEmpty() && user != null) {
                birthday = str(user, "birthday");
            }
            if (!birthday.matches("\\d{4}-.*")) {
                throw new StubServer.ApiError(30002, "请先设置您的生辰");
            }
            String element = element(birthday);
            for (JsonObject shop : items) {
                if (str(shop, "wuxing").equals(element)) {
                    tuijian = shop;
                }
            }
            content.addProperty("shenqiangruo", "五行属" + element);
            content.add("detailed", req.store.obj("wuxing").get(element));
        } else if (type.equals("24") && user != null) {
            String element = element(str(user, "birthday"));
            content.addProperty("birthday_desc", "五行属" + element + "：" + req.store.obj("wuxing").get(element).getAsString());
        }
        content.add("tuijian", shopView(tuijian, user));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject shop : items) {
            views.add(shopView(shop, user));
        }
        JsonArray page = new JsonArray();
        int start = Integer.parseInt(req.param("current").isEmpty() ? "0" : req.param("current")) * PAGE_SIZE;
        for (int i = start; i < Math.min(views.size(), start + PAGE_SIZE); i++) {
            page.add(views.get(i));
        }
        content.add("shoplist", page);
        return content;
    }

    /** 九星布局: this year's flying stars over the nine palaces, with the items that remedy them. */
    private static Object nineStars(StubServer.Req req) throws StubServer.ApiError {
        JsonObject user = signedIn(req);
        JsonObject data = req.store.obj("jiuxing");
        JsonArray stars = data.getAsJsonArray("stars");
        JsonArray palaces = data.getAsJsonArray("palaces");
        // 洛书各宫（东南、南、西南、东、中、西、东北、北、西北）的原数；入中之星 2025 年为二黑，每年退一
        int[] loShu = {4, 9, 2, 3, 5, 7, 8, 1, 6};
        int center = Math.floorMod(1 - (Calendar.getInstance().get(Calendar.YEAR) - 2025), 9) + 1;
        JsonObject content = new JsonObject();
        for (String key : new String[]{"detail_url", "jiugongtu_img", "kaiguangimg", "weixingtishi"}) {
            content.add(key, data.get(key));
        }
        JsonArray grid = new JsonArray();
        JsonArray rows = new JsonArray();
        JsonArray shoplist = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            JsonObject star = stars.get(Math.floorMod(loShu[i] - 5 + center - 1, 9)).getAsJsonObject();
            String palace = palaces.get(i).getAsString();
            JsonObject cell = new JsonObject();
            cell.addProperty("jiugong", palace);
            cell.add("xing", star.get("xing"));
            cell.add("color", star.get("color"));
            cell.add("desc", star.get("desc"));
            grid.add(cell);
            JsonObject row = new JsonObject();
            row.addProperty("title", palace + "·" + str(star, "xing"));
            row.addProperty("content", str(star, "xing") + "飞临" + palace + "，" + str(star, "desc") + "。");
            JsonArray shopinfo = new JsonArray();
            for (JsonElement id : star.getAsJsonArray("shops")) {
                JsonObject shop = shop(req, id.getAsString());
                shopinfo.add(shopView(shop, user));
                if (!listed.contains(id.getAsString())) {
                    listed.add(id.getAsString());
                    JsonObject bean = new JsonObject();
                    bean.add("id", shop.get("id"));
                    bean.add("shop_name", shop.get("shop_name"));
                    bean.addProperty("fangwei", palace);
                    bean.addProperty("price", text(price(shop, user)));
                    bean.addProperty("is_choose", true);
                    shoplist.add(bean);
                }
            }
            row.add("shopinfo", shopinfo);
            rows.add(row);
        }
        content.add("jiugongge", grid);
        content.add("fangweiinfo", rows);
        content.add("shoplist", shoplist);
        return content;
    }

    /** An order from the order form: "dipper" (chart services) or "yuyshop" (goods sent to an address). */
    private static Object buy(StubServer.Req req, boolean goods) throws StubServer.ApiError {
        JsonObject user = req.user();
        JsonObject shop = shop(req, req.param("shopid"));
        int count = req.param("num").isEmpty() ? 1 : Integer.parseInt(req.param("num"));
        if (count < 1 || count > num(shop, "num") - num(shop, "sur_num")) {
            throw new StubServer.ApiError(30005, "该商品数量不足");
        }
        if (goods) {
            receiver(req, "name", "phone");
        } else {
            receiver(req, "username", "userphone");
            if (req.param("name").isEmpty() || req.param("birth").isEmpty()) {
                throw new StubServer.ApiError(30006, "请填写缘主姓名和生辰");
            }
        }
        BigDecimal total = withCoupon(req, user, req.param("coupon_id"), shop, amount(shop, user, String.valueOf(count)));
        JsonObject order = order(req, user, shop, count, total, str(shop, "currency_type").equals("1") ? "1" : "4");
        order.addProperty("order_type", goods ? "1" : "2");
        List<JsonObject> shops = new ArrayList<>();
        shops.add(shop);
        return settle(req, user, order, shops, count);
    }

    /** RMB: the order waits for payment (21000); 天玉: taken from the balance, paid at once. */
    private static JsonObject settle(StubServer.Req req, JsonObject user, JsonObject order, List<JsonObject> shops, int count)
            throws StubServer.ApiError {
        JsonObject content = new JsonObject();
        content.add("ordernum", order.get("order_num"));
        if (str(order, "type").equals("1")) {
            content.addProperty("code", TO_PAY);
        } else {
            charge(user, "coin", new BigDecimal(str(order, "total")).intValue(), "天玉余额不足，请先充值");
            for (JsonObject shop : shops) {
                paid(order, shop, count);
            }
            content.addProperty("code", PAID);
        }
        if (!str(order, "coupon_id").isEmpty()) {
            req.store.find("coupons", str(order, "coupon_id")).addProperty("status", "2");
        }
        orders(req).add(order);
        return content;
    }

    private static JsonObject order(StubServer.Req req, JsonObject user, JsonObject shop, int count, BigDecimal total,
                                    String currency) {
        JsonObject order = new JsonObject();
        order.addProperty("order_num", String.format("ZW%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$03d", new Date(), orders(req).size() + 1));
        order.add("uid", user.get("uid"));
        order.addProperty("order_type", "2");
        order.add("shop_name", shop.get("shop_name"));
        order.addProperty("shop_img", "res/shop/" + str(shop, "id") + ".png");
        order.add("desc", shop.get("desc"));
        order.add("bucket_type", shop.get("bucket_type"));
        order.addProperty("count", String.valueOf(count));
        order.addProperty("price", text(total.divide(new BigDecimal(count), 2, RoundingMode.HALF_UP)));
        order.addProperty("total", text(total));
        order.addProperty("type", currency);
        order.addProperty("paid", "0");
        order.addProperty("status", "待付款");
        order.add("list", new JsonArray());
        step(order, "订单已提交");
        order.addProperty("pay_time", "");
        order.addProperty("tag", "0");
        order.addProperty("coupon_id", req.param("coupon_id").equals("0") ? "" : req.param("coupon_id"));
        for (String key : new String[]{"name", "phone", "address", "remark", "sex", "birth", "both_name", "both_birth",
                "is_lunar", "is_leap", "two_lunar", "two_leap", "birthday", "othername", "otherbirthday"}) {
            if (req.params.containsKey(key)) {
                order.addProperty(key, req.param(key));
            }
        }
        // 服务类订单的收货人
        order.addProperty("rname", req.param("username"));
        order.addProperty("rphone", req.param("userphone"));
        order.addProperty("raddress", req.param("address"));
        return order;
    }

    /** A step of the order's timeline (my orders' detail), the newest first. */
    private static void step(JsonObject order, String desc) {
        JsonObject step = new JsonObject();
        step.addProperty("desc", desc);
        step.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        step.add("suppy_img", new JsonArray());
        JsonArray steps = new JsonArray();
        steps.add(step);
        steps.addAll(order.getAsJsonArray("list"));
        order.add("list", steps);
    }

    private static void paid(JsonObject order, JsonObject shop, int count) {
        order.addProperty("paid", "1");
        order.addProperty("status", "已付款");
        order.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        step(order, "已付款");
        shop.addProperty("sur_num", String.valueOf(num(shop, "sur_num") + count));
    }

    /** A top-up order (天玉, 文化分) that waits for payment. */
    private static JsonObject topUp(StubServer.Req req, JsonObject user, String name, String money, String balance, String amount) {
        JsonObject shop = new JsonObject();
        shop.addProperty("id", "topup");
        shop.addProperty("shop_name", name);
        shop.addProperty("desc", amount + (balance.equals("coin") ? "天玉" : "文化分"));
        JsonObject order = order(req, user, shop, 1, new BigDecimal(money), "1");
        order.addProperty("order_type", "0");
        order.addProperty("balance", balance);
        order.addProperty("amount", amount);
        orders(req).add(order);
        JsonObject content = new JsonObject();
        content.add("order", order.get("order_num"));
        return content;
    }

    private static void charge(JsonObject user, String balance, int price, String tooLittle) throws StubServer.ApiError {
        int have = num(user, balance);
        if (have < price) {
            throw new StubServer.ApiError(20001, tooLittle);
        }
        user.addProperty(balance, String.valueOf(have - price));
    }

    private static void receiver(StubServer.Req req, String name, String phone) throws StubServer.ApiError {
        if (req.param(name).isEmpty() || req.param(phone).isEmpty() || req.param("address").isEmpty()) {
            throw new StubServer.ApiError(30007, "请填写收货地址");
        }
    }

    /** The coupon's price for this amount; "0" or empty: no coupon. */
    private static BigDecimal withCoupon(StubServer.Req req, JsonObject user, String couponId, JsonObject shop, BigDecimal amount)
            throws StubServer.ApiError {
        if (couponId.isEmpty() || couponId.equals("0")) {
            return amount;
        }
        JsonObject coupon = req.store.find("coupons", couponId);
        if (coupon == null || !coupon.get("uid").equals(user.get("uid")) || !str(coupon, "status").equals("1")
                || str(coupon, "past_time").compareTo(today()) < 0 || !usable(coupon, shop, amount)) {
            throw new StubServer.ApiError(30008, "该优惠券不可用");
        }
        BigDecimal deduction = new BigDecimal(str(coupon, "deduction_price"));
        // 1 折扣券（0.9 即九折） 2 代金券
        BigDecimal money = str(coupon, "type").equals("1") ? amount.multiply(deduction).setScale(2, RoundingMode.HALF_UP)
                : amount.subtract(deduction).max(BigDecimal.ZERO);
        return money.stripTrailingZeros();
    }

    /** 卜算包 (type 3) is not for the shop; the others take an RMB order of at least full_price (元). */
    private static boolean usable(JsonObject coupon, JsonObject shop, BigDecimal amount) {
        return !str(coupon, "type").equals("3") && str(shop, "currency_type").equals("1")
                && amount.compareTo(new BigDecimal(str(coupon, "full_price"))) >= 0;
    }

    private static BigDecimal amount(JsonObject shop, JsonObject user, String count) {
        return price(shop, user).multiply(new BigDecimal(count.isEmpty() ? "1" : count));
    }

    /** The user's unit price, as the order form shows it: 尊贵定制 list price; is_active 1 VIP price for VIPs, 2 activity price. */
    private static BigDecimal price(JsonObject shop, JsonObject user) {
        boolean vip = user != null && (str(user, "isvip").equals("1") || str(user, "appvip").equals("1"));
        boolean low = !str(shop, "catype").equals("17")
                && (str(shop, "is_active").equals("2") || str(shop, "is_active").equals("1") && vip);
        return new BigDecimal(str(shop, low ? "vip_price" : "price"));
    }

    /** A shop item as ShopListEntry's ShoplistBean: one price option, images, the count to buy. */
    private static JsonObject shopView(JsonObject shop, JsonObject user) {
        JsonObject view = shop.deepCopy();
        String id = str(shop, "id");
        JsonObject cat = new JsonObject();
        cat.addProperty("id", id);
        cat.addProperty("shopid", id);
        cat.add("price", shop.get("price"));
        cat.add("vip_price", shop.get("vip_price"));
        cat.add("duration", shop.get("duration"));
        JsonArray cats = new JsonArray();
        cats.add(cat);
        view.add("cat", cats);
        view.addProperty("type", str(shop, "catype"));
        view.addProperty("buynum", "1");
        view.addProperty("list_img", "res/shop/" + id + ".png");
        view.addProperty("shop_img", "res/shop/" + id + ".png");
        view.addProperty("active_img", "res/shop/" + id + ".png");
        view.addProperty("dis_img", "res/shop/discount.png");
        return view;
    }

    private static JsonObject shop(StubServer.Req req, String id) throws StubServer.ApiError {
        JsonObject shop = req.store.find("shops", id);
        if (shop == null) {
            throw new StubServer.ApiError(30003, "商品不存在");
        }
        return shop;
    }

    /** The items of a comma-joined "id" (combination orders). */
    private static List<JsonObject> shops(StubServer.Req req) throws StubServer.ApiError {
        if (req.param("id").isEmpty()) {
            throw new StubServer.ApiError(30009, "请选择推荐商品");
        }
        List<JsonObject> shops = new ArrayList<>();
        for (String id : req.param("id").split(",")) {
            shops.add(shop(req, id));
        }
        return shops;
    }

    private static JsonArray orders(StubServer.Req req) {
        if (req.store.list("orders") == null) {
            req.store.data.add("orders", new JsonArray());
        }
        return req.store.list("orders");
    }

    private static List<JsonObject> mine(StubServer.Req req, String key, JsonObject user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : req.store.list(key)) {
            if (item.getAsJsonObject().get("uid").equals(user.get("uid"))) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject signedIn(StubServer.Req req) {
        return req.store.signedIn(req.param("uid"), req.param("sessionid"));
    }

    private static String element(String birthday) {
        int year = Integer.parseInt(birthday.substring(0, 4));
        // 年干：甲乙木 丙丁火 戊己土 庚辛金 壬癸水
        return String.valueOf("木木火火土土金金水水".charAt(Math.floorMod(year - 4, 10)));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, num(item.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String text(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int num(JsonObject object, String key) {
        return Integer.parseInt(str(object, key));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

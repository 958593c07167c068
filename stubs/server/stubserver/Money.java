// Stand-in server: diamonds, recharge goods and history, course and lesson orders (javaHost and payHost
// /founder/... paths). Payment is a billing service that answers unpaid: nothing here marks an order with money to
// pay as paid (only the tests do, in the store); checking a paid order then credits it once.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Money extends Api {
    Money(StubServer s) {
        super(s);
    }

    private JsonObject me200(StubServer.Req r) {
        if (r.user == null) throw new StubServer.Fail(code("401", "请先登录", null));
        return r.user;
    }

    Object userInfo(StubServer.Req r) {
        JsonObject u = me200(r);
        return code("200", "ok", obj("androidDiamondNum", str(u, "diamond_num")));
    }

    Object goods(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.find("goods", null)) out.add(obj("productId", str(g, "id"), "price", str(g, "price"), "diamond", lng(g, "diamond")));
        out.sort(java.util.Comparator.comparingLong(o -> lng(o, "diamond")));
        return code("200", "ok", arr(out));
    }

    /** A new unpaid order and the stand-in billing page it is paid on. */
    private JsonObject order(StubServer.Req r, String kind, String money, JsonObject what) {
        JsonObject o = obj("orderNumber", "SO" + System.currentTimeMillis() + Crypto.hex(Crypto.random(3)), "user_id", r.uid(), "kind", kind,
                "money", money, "status", "unpaid");
        for (String k : what.keySet()) o.add(k, what.get(k));
        db.add("orders", o);
        return o;
    }

    private JsonObject payData(StubServer.Req r, JsonObject o) {
        return obj("orderNumber", str(o, "orderNumber"), "htmlPath", r.base + "/founder/pay/page.json?orderNumber=" + str(o, "orderNumber"),
                "paySuccessCallBackPath", r.base + "/founder/pay/done.json", "referer", r.base);
    }

    Object createDiamondOrder(StubServer.Req r) {
        me200(r);
        JsonObject g = db.get("goods", r.s("productId"));
        if (g == null) return code("500", "商品不存在", null);
        JsonObject o = order(r, "diamond", str(g, "price"), obj("diamond", lng(g, "diamond")));
        return code("200", "ok", payData(r, o));
    }

    /** Paid orders are settled once: diamonds credited, or the diamonds a course order spends taken and the course and lessons unlocked. */
    private boolean settle(JsonObject o) {
        if (!"paid".equals(str(o, "status")) && !"settled".equals(str(o, "status"))) return false;
        if ("paid".equals(str(o, "status"))) {
            JsonObject u = db.get("users", str(o, "user_id"));
            if ("diamond".equals(str(o, "kind"))) inc(u, "diamond_num", lng(o, "diamond"));
            else {
                inc(u, "diamond_num", -lng(o, "diamond"));
                grant(str(o, "user_id"), str(o, "course_id"), str(o, "lessons"));
            }
            o.addProperty("status", "settled");
            o.addProperty("payTime", System.currentTimeMillis());
            db.touch();
        }
        return true;
    }

    private void grant(String uid, String courseId, String lessons) {
        db.add("purchases", obj("user_id", uid, "course_id", courseId, "lessons", lessons));
    }

    private JsonObject mine(StubServer.Req r) {
        JsonObject o = db.first("orders", x -> r.s("orderNumber").equals(str(x, "orderNumber")) && r.uid().equals(str(x, "user_id")));
        if (o == null) throw new StubServer.Fail(code("404", "订单不存在", null));
        return o;
    }

    Object checkDiamondOrder(StubServer.Req r) {
        me200(r);
        return settle(mine(r)) ? code("200", "支付成功", null) : code("510", "订单未支付", null);
    }

    /** The settled recharges, newest first, 10 a page (page counts from 1). */
    Object history(StubServer.Req r) {
        me200(r);
        List<JsonObject> all = db.find("orders", x -> r.uid().equals(str(x, "user_id")) && "diamond".equals(str(x, "kind")) && "settled".equals(str(x, "status")));
        all.sort(java.util.Comparator.comparingLong((JsonObject x) -> lng(x, "payTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page(all, r.i("page", 1), 10)) out.add(obj("diamond", str(o, "diamond"), "payTime", lng(o, "payTime")));
        return code("200", "ok", obj("content", arr(out)));
    }

    static boolean bought(Store db, String uid, String courseId, String lessonId) {
        return db.first("purchases", p -> uid.equals(str(p, "user_id")) && courseId.equals(str(p, "course_id"))
                && (str(p, "lessons").isEmpty() || ("," + str(p, "lessons") + ",").contains("," + lessonId + ","))) != null;
    }

    /** Video course bought with diamonds and/or money: money due makes an unpaid order whose diamonds go when it is settled; none settles it at once. */
    Object videoOrder(StubServer.Req r) {
        JsonObject u = me200(r);
        JsonObject c = db.get("courses", r.s("courseId"));
        if (c == null) return code("500", "课程不存在", null);
        if (bought(db, r.uid(), str(c, "id"), "")) return code("202", "已购买", obj("orderNumber", ""));
        long diamonds = (long) Double.parseDouble(r.s("diamondNum").isEmpty() ? "0" : r.s("diamondNum"));
        double money = Double.parseDouble(r.s("weChatNum").isEmpty() ? "0" : r.s("weChatNum"));
        if (diamonds < 0 || diamonds > lng(u, "diamond_num")) return code("300", "钻石余额不足", null);
        if (diamonds + money < lng(c, "diamond_price")) return code("300", "支付金额不足", null);
        JsonObject o = order(r, "course", String.valueOf(money), obj("course_id", str(c, "id"), "lessons", "", "diamond", diamonds));
        if (money <= 0) {
            o.addProperty("status", "paid");
            settle(o);
            return code("200", "ok", obj("orderNumber", str(o, "orderNumber")));
        }
        return code("200", "ok", payData(r, o));
    }

    Object checkOrder(StubServer.Req r) {
        me200(r);
        return settle(mine(r)) ? code("200", "支付成功", null) : code("510", "订单未支付", null);
    }

    /** payHost createOrder: lessons of an open class (courseType 1) or the whole course (2); 201 when nothing is left to pay for. */
    Object classOrder(StubServer.Req r) {
        me200(r);
        JsonObject c = db.get("courses", r.s("courseInfoId"));
        if (c == null) return code("500", "课程不存在", null);
        double money = 0;
        StringBuilder lessons = new StringBuilder();
        for (String id : "2".equals(r.s("courseType")) || r.s("lessonIdList").isEmpty() ? Learning.lessonIds(db, str(c, "id")) : List.of(r.s("lessonIdList").split(","))) {
            JsonObject l = db.get("lessons", id.trim());
            if (l == null || !str(c, "id").equals(str(l, "course_id")) || bought(db, r.uid(), str(c, "id"), str(l, "id"))) continue;
            money += Double.parseDouble(str(l, "lession_price").isEmpty() ? "0" : str(l, "lession_price"));
            lessons.append(lessons.length() == 0 ? "" : ",").append(str(l, "id"));
        }
        if (lessons.length() == 0) return code("201", "已购买", obj("orderNumber", ""));
        JsonObject o = order(r, "lessons", String.valueOf(money), obj("course_id", str(c, "id"), "lessons", lessons.toString()));
        if (money <= 0) {
            o.addProperty("status", "paid");
            settle(o);
            return code("201", "ok", obj("orderNumber", str(o, "orderNumber")));
        }
        return code("200", "ok", payData(r, o));
    }

    /** The billing stand-in's page: it shows the order and never takes a payment. */
    Object payPage(StubServer.Req r) {
        JsonObject o = db.first("orders", x -> r.s("orderNumber").equals(str(x, "orderNumber")));
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>订单 " + (o == null ? "不存在" : str(o, "orderNumber") + "：¥" + str(o, "money")
                + "，状态：" + ("unpaid".equals(str(o, "status")) ? "待支付" : "已支付")) + "</p><p>本机没有支付服务。</p></body></html>";
    }
}

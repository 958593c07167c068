// Shared answer builders and record helpers of the stand-in's handler groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

abstract class Api {
    final StubServer s;
    final Store db;

    Api(StubServer s) {
        this.s = s;
        this.db = s.store;
    }

    static JsonObject ok() {
        return err("0", "ok");
    }

    static JsonObject ok(JsonElement info) {
        JsonObject o = ok();
        o.add("info", info);
        return o;
    }

    static JsonObject err(String result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        o.addProperty("stime", System.currentTimeMillis());
        return o;
    }

    /** javaHost/payHost answers: code "200" on success. */
    static JsonObject code(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static StubServer.Fail fail(String result, String msg) {
        return new StubServer.Fail(err(result, msg));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        return Store.num(str(o, k));
    }

    static void inc(JsonObject o, String k, long by) {
        o.addProperty(k, lng(o, k) + by);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, String.valueOf(v));
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The page of a list: pageIndex counts from 1 (0 reads as 1), size items a page. */
    static <T> List<T> page(List<T> l, int pageIndex, int size) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * size);
        return from >= l.size() ? l.subList(0, 0) : l.subList(from, Math.min(l.size(), from + size));
    }

    /** The items after the one whose key equals cursor (all when the cursor is empty or "0"). */
    static List<JsonObject> after(List<JsonObject> l, String key, String cursor, int size) {
        int from = 0;
        if (!cursor.isEmpty() && !"0".equals(cursor)) {
            for (int i = 0; i < l.size(); i++) if (cursor.equals(str(l.get(i), key))) from = i + 1;
        }
        return from >= l.size() ? l.subList(0, 0) : l.subList(from, Math.min(l.size(), from + size));
    }

    JsonObject me(StubServer.Req r) {
        if (r.user == null) throw fail("-9", "请先登录");
        return r.user;
    }

    String url(StubServer.Req r, String key) {
        return key.isEmpty() || key.startsWith("http") ? key : r.base + "/" + key;
    }
}

// Stand-in server: follows and fans, user search and lists, moments, the user activity log, and the
// messages and unread counts made from what other users do to a user's things.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Social extends Api {
    private final Content content;

    Social(StubServer s, Content content) {
        super(s);
        this.content = content;
    }

    static boolean follows(Store db, String uid, String target) {
        return !uid.isEmpty() && db.first("follows", f -> uid.equals(str(f, "user_id")) && target.equals(str(f, "target_id"))) != null;
    }

    static List<String> followed(Store db, String uid) {
        List<String> l = new ArrayList<>();
        for (JsonObject f : db.find("follows", f -> uid.equals(str(f, "user_id")))) l.add(str(f, "target_id"));
        return l;
    }

    static boolean liked(Store db, String kind, String id, String uid) {
        return !uid.isEmpty() && db.first("likes", l -> kind.equals(str(l, "kind")) && id.equals(str(l, "target_id")) && uid.equals(str(l, "user_id"))) != null;
    }

    /**
     * A message to a user about something another user did (ModelMessageData.MsgModel.type: 1/3 copybook,
     * 2 copy, 5 copies of a copybook, 10 book group, 15 moment, 0 a new fan).
     */
    static void message(Store db, String to, String from, int type, String detailId, String bookId, String text, String picKey) {
        if (to.isEmpty() || to.equals(from)) return;
        db.add("messages", obj("to_user", to, "user_id", from, "type", type, "detail_id", detailId, "book_id", bookId, "s_text", text, "pic", picKey));
    }

    static boolean momentVisible(JsonObject m) {
        return m != null && "1".equals(str(m, "state"));
    }

    /** The first picture of a moment, with pic_size=W_H as the feed cells read it. */
    static String momentPic(Api a, StubServer.Req r, JsonObject m) {
        JsonArray pics = m.has("pics") ? m.getAsJsonArray("pics") : new JsonArray();
        if (pics.size() == 0) return "";
        JsonObject p = pics.get(0).getAsJsonObject();
        return a.url(r, str(p, "key")) + "?pic_size=" + str(p, "size");
    }

    // ---------------------------------------------------------------- follows

    /** Friendships/addfriends (PersonalManager and SearcherHttp): delete_tag 0 follows friends_id, 1 unfollows. */
    Object follow(StubServer.Req r) {
        me(r);
        String target = r.s("friends_id");
        if (db.get("users", target) == null || target.equals(r.uid())) return obj("result", "1");
        JsonObject f = db.first("follows", x -> r.uid().equals(str(x, "user_id")) && target.equals(str(x, "target_id")));
        if ("1".equals(r.s("delete_tag"))) {
            if (f != null) db.remove("follows", str(f, "id"));
        } else if (f == null) {
            db.add("follows", obj("user_id", r.uid(), "target_id", target));
            message(db, target, r.uid(), 0, r.uid(), "", "关注了你", "");
        }
        return obj("result", "0");
    }

    JsonObject friendJson(StubServer.Req r, String uid) {
        JsonObject o = content.userCard(r, uid, "user_img_url");
        o.addProperty("is_friend", follows(db, r.uid(), uid));
        List<JsonObject> books = content.books(b -> uid.equals(str(b, "user_id")));
        o.addProperty("copied_count", String.valueOf(db.count("copies", c -> uid.equals(str(c, "book_owner_id")) && "0".equals(str(c, "copy_state")))));
        o.addProperty("collected_count", String.valueOf(db.count("likes", l -> uid.equals(str(l, "owner_id")))));
        List<JsonObject> fonts = new ArrayList<>();
        for (JsonObject b : page(books, 1, 3)) fonts.add(obj("book_id", str(b, "id"), "pic_url", url(r, "books/" + str(b, "id") + "/show.jpg")));
        o.add("fonts", arr(fonts));
        return o;
    }

    /** get_friendlist (whom get_user_id follows) and get_fensilist (who follows them), newest first, paged by the last follow id. */
    Object followList(StubServer.Req r, boolean fans) {
        String uid = r.s("get_user_id");
        List<JsonObject> all = db.find("follows", f -> uid.equals(str(f, fans ? "target_id" : "user_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : after(all, fans ? "user_id" : "target_id", r.s("target_id"), 20)) {
            JsonObject o = friendJson(r, str(f, fans ? "user_id" : "target_id"));
            o.addProperty("id", str(f, "id"));
            o.addProperty("date", str(f, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.addProperty("friend_count", all.size());
        o.add("users", arr(out));
        return o;
    }

    Object searchUser(StubServer.Req r) {
        String q = r.s("search").trim().toLowerCase();
        List<JsonObject> l = q.isEmpty() ? new ArrayList<>() : db.find("users", u -> str(u, "user_name").toLowerCase().contains(q));
        return usersAnswer(r, page(l, r.i("pageIndex", 1), 20));
    }

    /** Friendships/g_recommend: users with the most fans whom the viewer does not follow yet. */
    Object recommendUsers(StubServer.Req r) {
        List<JsonObject> l = db.find("users", u -> !str(u, "id").equals(r.uid()) && !follows(db, r.uid(), str(u, "id")));
        l.sort(Comparator.comparingInt((JsonObject u) -> -db.count("follows", f -> str(u, "id").equals(str(f, "target_id")))));
        return usersAnswer(r, page(l, r.i("pageIndex", 1), 20));
    }

    private JsonObject usersAnswer(StubServer.Req r, List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject o = friendJson(r, str(u, "id"));
            o.addProperty("date", str(u, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.add("friends", arr(out));
        return o;
    }

    // ---------------------------------------------------------------- moments

    /** MomentHttp.uploadMomentOne: the moment and one OSS key per picture (pic_name "0.jpg,1.png", pic_size "W_H,W_H"). */
    Object momentCreate(StubServer.Req r) {
        me(r);
        if (!str(r.user, "muted").isEmpty()) throw fail("4", "您已被管理员禁言");
        String[] names = r.s("pic_name").isEmpty() ? new String[0] : r.s("pic_name").split(",");
        String[] sizes = r.s("pic_size").split(",");
        if (names.length == 0 && r.s("s_desc").trim().isEmpty()) throw fail("-1", "内容不能为空");
        JsonObject m = db.add("moments", obj("user_id", r.uid(), "s_desc", r.s("s_desc"), "state", names.length == 0 ? "1" : "0",
                "data_type", "1", "course_id", r.s("course_id"), "lesson_id", r.s("lesson_id")));
        JsonArray pics = new JsonArray();
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String key = "moments/" + str(m, "id") + "/" + names[i].trim();
            keys.add(key);
            pics.add(obj("key", key, "size", i < sizes.length ? sizes[i].trim() : ""));
        }
        m.add("pics", pics);
        JsonArray up = new JsonArray();
        for (String k : keys) up.add(k);
        return ok(obj("dynamic_id", str(m, "id"), "up_path", up));
    }

    /** MomentHttp.uploadMomentTwo: shows the moment once its pictures are in OSS. */
    Object momentPublish(StubServer.Req r) {
        JsonObject m = db.get("moments", r.s("dynamic_id"));
        if (m == null || !r.uid().equals(str(m, "user_id"))) throw fail("-1", "动态不存在");
        for (com.google.gson.JsonElement p : m.getAsJsonArray("pics")) {
            if (!s.oss.file(str(p.getAsJsonObject(), "key")).isFile()) throw fail("-1", "图片未上传");
        }
        m.addProperty("state", "1");
        db.touch();
        return ok();
    }

    JsonObject momentJson(StubServer.Req r, JsonObject m) {
        JsonObject o = content.userCard(r, str(m, "user_id"), "user_img");
        o.addProperty("dynamic_id", str(m, "id"));
        o.addProperty("s_desc", str(m, "s_desc"));
        o.addProperty("date", str(m, "created"));
        o.addProperty("data_type", str(m, "data_type"));
        o.addProperty("course_id", str(m, "course_id"));
        o.addProperty("course_name", str(db.get("courses", str(m, "course_id")), "course_name"));
        o.addProperty("s_pic", momentPic(this, r, m));
        o.addProperty("h5_path", r.base + "/app/mobile.php?m=Share&a=tweetDetail&dynamic_id=" + str(m, "id"));
        o.addProperty("is_validata", "2".equals(str(db.get("users", str(m, "user_id")), "sir_state")) ? 1 : 0);
        o.addProperty("is_friend", follows(db, r.uid(), str(m, "user_id")));
        o.addProperty("is_collected", liked(db, "moment", str(m, "id"), r.uid()));
        JsonArray images = new JsonArray();
        if (m.has("pics")) for (com.google.gson.JsonElement p : m.getAsJsonArray("pics")) images.add(url(r, str(p.getAsJsonObject(), "key")));
        o.add("images", images);
        return o;
    }

    /** MomentHttp.getMomentDetailNew: result 4 when the moment is gone. */
    Object momentDetail(StubServer.Req r) {
        JsonObject m = db.get("moments", r.s("dynamic_id"));
        if (!momentVisible(m)) throw fail("4", "动态已被删除");
        return ok(momentJson(r, m));
    }

    /** MomentHttp.favourMoment: likes, or takes back the like. */
    Object momentLike(StubServer.Req r) {
        me(r);
        JsonObject m = db.get("moments", r.s("dynamic_id"));
        if (!momentVisible(m)) throw fail("4", "动态已被删除");
        JsonObject mine = db.first("likes", l -> "moment".equals(str(l, "kind")) && str(m, "id").equals(str(l, "target_id")) && r.uid().equals(str(l, "user_id")));
        if (mine != null) {
            db.remove("likes", str(mine, "id"));
        } else {
            db.add("likes", obj("kind", "moment", "target_id", str(m, "id"), "user_id", r.uid(), "owner_id", str(m, "user_id")));
            message(db, str(m, "user_id"), r.uid(), 15, str(m, "id"), "", "赞了你的动态", firstPic(m));
        }
        return ok();
    }

    private static String firstPic(JsonObject m) {
        JsonArray pics = m.getAsJsonArray("pics");
        return pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "key");
    }

    /** MomentHttp.commentMoment: 0 posted, 4 muted, 5 empty text. */
    Object momentComment(StubServer.Req r) {
        me(r);
        JsonObject m = db.get("moments", r.s("dynamic_id"));
        if (!momentVisible(m)) throw fail("-1", "动态已被删除");
        if (!str(r.user, "muted").isEmpty()) throw fail("4", "您已被禁言");
        if (r.s("text").trim().isEmpty()) throw fail("5", "评论内容不能为空");
        db.add("comments", obj("kind", "moment", "target_id", str(m, "id"), "user_id", r.uid(), "to_user_id", r.s("to_user_id"), "text", r.s("text").trim()));
        message(db, str(m, "user_id"), r.uid(), 15, str(m, "id"), "", "评论了你的动态：" + r.s("text").trim(), firstPic(m));
        if (!r.s("to_user_id").isEmpty() && !r.s("to_user_id").equals(str(m, "user_id"))) {
            message(db, r.s("to_user_id"), r.uid(), 15, str(m, "id"), "", "回复了你：" + r.s("text").trim(), firstPic(m));
        }
        return ok();
    }

    Object momentComments(StubServer.Req r) {
        String id = r.s("dynamic_id");
        List<JsonObject> all = db.find("comments", c -> "moment".equals(str(c, "kind")) && id.equals(str(c, "target_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : after(all, "id", r.s("last_id"), 20)) {
            JsonObject o = content.userCard(r, str(c, "user_id"), "user_img_url");
            o.addProperty("comment_id", str(c, "id"));
            o.addProperty("comment_text", str(c, "text"));
            o.addProperty("to_user_name", str(db.get("users", str(c, "to_user_id")), "user_name"));
            o.addProperty("date", str(c, "created"));
            out.add(o);
        }
        return ok(obj("comment_count", String.valueOf(all.size()), "comment_list", arr(out)));
    }

    Object momentLikes(StubServer.Req r) {
        String id = r.s("dynamic_id");
        List<JsonObject> all = db.find("likes", l -> "moment".equals(str(l, "kind")) && id.equals(str(l, "target_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : after(all, "id", r.s("last_id"), 20)) {
            JsonObject o = content.userCard(r, str(l, "user_id"), "user_img_url");
            o.addProperty("collect_id", str(l, "id"));
            o.addProperty("date", str(l, "created"));
            out.add(o);
        }
        return ok(obj("collect_count", String.valueOf(all.size()), "collect_list", arr(out)));
    }

    Object momentDelete(StubServer.Req r) {
        JsonObject m = db.get("moments", r.s("dynamic_id"));
        if (m == null || !r.uid().equals(str(m, "user_id"))) throw fail("-1", "只能删除自己的动态");
        m.addProperty("state", "2");
        db.touch();
        return ok();
    }

    /** MomentHttp.reportMoment: 0 reported, 4 already reported by this user. */
    Object momentReport(StubServer.Req r) {
        JsonObject res = (JsonObject) content.report(r, "moment", "dynamic_id");
        if ("2".equals(str(res, "result"))) throw fail("4", "举报信息已受理");
        return ok();
    }

    /** Dynamic/report_comment: 0 reported, 4 already reported by this user. */
    Object momentCommentReport(StubServer.Req r) {
        JsonObject res = (JsonObject) content.report(r, "comment", "comment_id");
        return "2".equals(str(res, "result")) ? obj("result", "4") : res;
    }

    /** Users/g_userdyanmic: what a user did (1 published a copybook, 2 a moment, 3 started a book group, 4/5 liked a copybook/moment), paged by date. */
    Object userActivity(StubServer.Req r) {
        String uid = r.s("get_user_id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject b : content.books(b -> uid.equals(str(b, "user_id")))) all.add(activity(r, uid, "1", str(b, "id"), str(b, "book_text"), url(r, "books/" + str(b, "id") + "/show.jpg"), b));
        for (JsonObject m : db.find("moments", m -> momentVisible(m) && uid.equals(str(m, "user_id")))) all.add(activity(r, uid, "2", str(m, "id"), str(m, "s_desc"), momentPic(this, r, m), m));
        for (JsonObject set : db.find("sets", x -> uid.equals(str(x, "user_id")) && !x.has("deleted"))) all.add(activity(r, uid, "3", str(set, "id"), str(set, "set_name"), url(r, str(set, "pic")), set));
        for (JsonObject l : db.find("likes", l -> uid.equals(str(l, "user_id")) && !"copy".equals(str(l, "kind")))) {
            boolean book = "book".equals(str(l, "kind"));
            JsonObject t = book ? content.book(str(l, "target_id")) : db.get("moments", str(l, "target_id"));
            if (t == null || (book ? !Content.visible(t) : !momentVisible(t))) continue;
            all.add(activity(r, uid, book ? "4" : "5", str(t, "id"), str(t, book ? "book_text" : "s_desc"),
                    book ? url(r, "books/" + str(t, "id") + "/show.jpg") : momentPic(this, r, t), l));
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> -lng(o, "date")));
        long before = r.s("last_date").isEmpty() || "0".equals(r.s("last_date")) ? Long.MAX_VALUE : Store.num(r.s("last_date"));
        all.removeIf(o -> lng(o, "date") >= before);
        return ok(obj("totalcount", all.size(), "data", arr(page(all, 1, 20))));
    }

    private JsonObject activity(StubServer.Req r, String uid, String type, String id, String text, String pic, JsonObject when) {
        JsonObject o = content.userCard(r, uid, "user_img");
        o.addProperty("data_type", type);
        o.addProperty("dynamic_id", id);
        o.addProperty("s_desc", text);
        o.addProperty("s_pic", pic);
        o.addProperty("date", str(when, "created"));
        return o;
    }

    // ---------------------------------------------------------------- messages

    /** News/g_msg_new: the viewer's messages, newest first, paged by the last message id (info_id_min). */
    Object messages(StubServer.Req r) {
        me(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : after(db.find("messages", m -> r.uid().equals(str(m, "to_user"))), "id", r.s("info_id_min"), 20)) {
            JsonObject o = content.userCard(r, str(m, "user_id"), "user_img_url");
            o.addProperty("info_id", str(m, "id"));
            o.addProperty("type", lng(m, "type"));
            for (String k : new String[]{"detail_id", "book_id", "s_text", "detail"}) o.addProperty(k, str(m, k));
            o.addProperty("pic_url", url(r, str(m, "pic")));
            o.addProperty("date", str(m, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.add("msg", arr(out));
        return o;
    }

    /** News/get_allmsg: notices from the staff (catalogue) and to the viewer, newest first, paged by last_id. */
    Object notices(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : after(db.find("notices", n -> str(n, "to_user").isEmpty() || r.uid().equals(str(n, "to_user"))), "id", r.s("last_id"), 20)) {
            JsonObject o = obj("info_id", str(n, "id"), "user_id", "", "user_name", str(n, "user_name"), "user_img_url", url(r, str(n, "user_img")),
                    "type", lng(n, "type"), "detail_id", str(n, "detail_id"), "detail", str(n, "detail"), "s_text", str(n, "s_text"),
                    "pic_url", url(r, str(n, "pic")), "tracking_number", str(n, "tracking_number"), "date", str(n, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.add("msg", arr(out));
        return o;
    }

    /** News/g_message_count: what arrived since the markers the app keeps (ids for copies, fans, messages; dates for likes, notices). */
    Object newsCounts(StubServer.Req r) {
        me(r);
        String uid = r.uid();
        long copyMax = Store.num(r.s("copy_id_max")), likeDate = Store.num(r.s("collect_date_max")), fanMax = Store.num(r.s("friend_id_max")),
                msgMax = Store.num(r.s("info_max")), noticeDate = Store.num(r.s("last_date"));
        JsonObject o = ok();
        o.addProperty("copy_news", String.valueOf(db.count("copies", c -> uid.equals(str(c, "book_owner_id")) && "0".equals(str(c, "copy_state")) && lng(c, "id") > copyMax)));
        o.addProperty("collect_news", String.valueOf(db.count("likes", l -> uid.equals(str(l, "owner_id")) && lng(l, "created") > likeDate)));
        o.addProperty("friend_news", String.valueOf(db.count("follows", f -> uid.equals(str(f, "target_id")) && lng(f, "id") > fanMax)));
        o.addProperty("message_news", String.valueOf(db.count("messages", m -> uid.equals(str(m, "to_user")) && lng(m, "id") > msgMax)));
        o.addProperty("all_count", String.valueOf(db.count("notices", n -> (str(n, "to_user").isEmpty() || uid.equals(str(n, "to_user"))) && lng(n, "created") > noticeDate)));
        return o;
    }
}

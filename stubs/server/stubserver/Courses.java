// Stand-in server: open classes (course list and detail, lessons, purchase state, questions, homework,
// playback) and video courses (detail and purchase state).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Courses extends Api {
    static final long LESSON_LENGTH = 3600_000L;
    private final Content content;
    private final Social social;

    Courses(StubServer s, Content content, Social social) {
        super(s);
        this.content = content;
        this.social = social;
    }

    private List<JsonObject> lessons(String courseId) {
        List<JsonObject> l = db.find("lessons", x -> courseId.equals(str(x, "course_id")));
        l.sort(Comparator.comparingLong(x -> lng(x, "lession_time")));
        return l;
    }

    private JsonObject course(StubServer.Req r, String param) {
        JsonObject c = db.get("courses", r.s(param));
        if (c == null) throw fail("-1", "课程不存在");
        return c;
    }

    /** 0 nothing bought, 1 some lessons, 2 all. */
    private String isBuy(String uid, JsonObject c) {
        List<JsonObject> l = lessons(str(c, "id"));
        long n = l.stream().filter(x -> Money.bought(db, uid, str(c, "id"), str(x, "id"))).count();
        if (Money.bought(db, uid, str(c, "id"), "")) return "2";
        return n == 0 ? "0" : n == l.size() ? "2" : "1";
    }

    /** lession_state 0 to come, 1 on air, 2 over (playback). */
    private static String lessonState(JsonObject l) {
        long now = System.currentTimeMillis(), t = lng(l, "lession_time");
        return now < t ? "0" : now < t + LESSON_LENGTH ? "1" : "2";
    }

    JsonObject lessonJson(StubServer.Req r, JsonObject c, JsonObject l) {
        return obj("lession_id", str(l, "id"), "lession_name", str(l, "lession_name"), "lession_price", str(l, "lession_price"),
                "lession_state", lessonState(l), "is_sign", Money.bought(db, r.uid(), str(c, "id"), str(l, "id")) ? "1" : "0",
                "lession_time", lng(l, "lession_time"), "is_begin", !"0".equals(lessonState(l)));
    }

    JsonObject courseJson(StubServer.Req r, JsonObject c, boolean withLessons) {
        JsonObject o = obj("course_id", str(c, "id"), "course_type", str(c, "course_type"), "course_state", "1", "channel_id", str(c, "channel_id"),
                "detail_h5_url", r.base + "/app/mobile.php?m=Share&a=course&course_id=" + str(c, "id"), "share_url", r.base + "/app/mobile.php/Share/course",
                "is_buy", isBuy(r.uid(), c), "wechat_pic", url(r, str(c, "wechat_pic")), "course_pic", url(r, str(c, "pic")), "lessons_pic", url(r, str(c, "lessons_pic")),
                "summary_pic", url(r, str(c, "summary_pic")), "teacher_pic", url(r, str(c, "teacher_pic")), "teacher_url", url(r, str(c, "teacher_url")));
        for (String k : new String[]{"course_name", "teacher_name", "firstlesson_price", "have_free"}) o.addProperty(k, str(c, k));
        List<JsonObject> ls = lessons(str(c, "id"));
        double left = 0;
        JsonArray list = new JsonArray();
        for (JsonObject l : ls) {
            double price = Double.parseDouble(str(l, "lession_price").isEmpty() ? "0" : str(l, "lession_price"));
            if (!Money.bought(db, r.uid(), str(c, "id"), str(l, "id"))) left += price;
            list.add(lessonJson(r, c, l));
        }
        o.addProperty("part_count", String.valueOf(ls.size()));
        o.addProperty("left_price", String.format("%.2f", left));
        o.addProperty("save_price", "0.00"); // the stand-in sells lessons without package discounts
        o.addProperty("is_finish", ls.stream().allMatch(l -> "2".equals(lessonState(l))) ? "1" : "0");
        o.addProperty("last_lessiontime", ls.isEmpty() ? 0 : lng(ls.get(ls.size() - 1), "lession_time"));
        if (withLessons) o.add("lession_list", list);
        return o;
    }

    /** Course/get_allcourse: all courses, paged by the last course id. */
    Object list(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : after(db.find("courses", null), "id", r.s("last_id"), 20)) out.add(courseJson(r, c, false));
        return ok(obj("courselist", arr(out)));
    }

    Object mine(StubServer.Req r) {
        me(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.find("courses", c -> !"0".equals(isBuy(r.uid(), c)))) out.add(courseJson(r, c, false));
        return ok(obj("courselist", arr(out)));
    }

    Object detail(StubServer.Req r) {
        return ok(courseJson(r, course(r, "course_id"), true));
    }

    /** Video course detail (ModelOpenVideoDetail). */
    Object videoDetail(StubServer.Req r) {
        JsonObject c = course(r, "course_id");
        JsonObject o = courseJson(r, c, false);
        o.addProperty("is_buy", "2".equals(isBuy(r.uid(), c)) ? "1" : "0");
        o.addProperty("ori_price", str(c, "ori_price"));
        o.addProperty("sub_price", str(c, "diamond_price"));
        o.addProperty("share_url_wx", str(o, "share_url"));
        JsonArray desc = new JsonArray();
        if (c.has("course_desc")) for (JsonElement e : c.getAsJsonArray("course_desc")) desc.add(url(r, e.getAsString()));
        o.add("course_desc", desc);
        return ok(o);
    }

    private JsonObject boughtLesson(StubServer.Req r) {
        me(r);
        JsonObject l = db.get("lessons", r.s("lesson_id"));
        if (l == null) throw fail("-1", "课时不存在");
        if (!Money.bought(db, r.uid(), str(l, "course_id"), str(l, "id"))) throw fail("-2", "请先购买该课时");
        return l;
    }

    /** Lesson/playback: the recorded messages of a lesson that is over, paged by the last message id. */
    Object playback(StubServer.Req r) {
        JsonObject l = boughtLesson(r);
        List<JsonObject> msgs = db.find("playbacks", p -> str(l, "id").equals(str(p, "lesson_id")));
        msgs.sort(Comparator.comparingLong(p -> lng(p, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : after(msgs, "id", r.s("last_id"), 20)) {
            JsonObject o = obj("msg_id", str(p, "id"), "type", str(p, "type"), "url", url(r, str(p, "url")), "poster", url(r, str(p, "poster")),
                    "user_name", str(p, "user_name"), "user_img_url", url(r, str(p, "user_img")));
            o.add("text", p.has("text") ? p.get("text") : new JsonArray());
            out.add(o);
        }
        return ok(obj("msg", arr(out)));
    }

    Object questions(StubServer.Req r) {
        String lid = r.s("lesson_id");
        List<JsonObject> all = db.find("questions", q -> lid.equals(str(q, "lesson_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : after(all, "id", r.s("last_id"), 20)) {
            JsonObject o = content.userCard(r, str(q, "user_id"), "user_img_url");
            o.addProperty("question_id", str(q, "id"));
            o.addProperty("content", str(q, "content"));
            o.addProperty("like_count", String.valueOf(db.count("likes", x -> "question".equals(str(x, "kind")) && str(q, "id").equals(str(x, "target_id")))));
            o.addProperty("is_liked", Social.liked(db, "question", str(q, "id"), r.uid()));
            out.add(o);
        }
        return ok(obj("is_asked", all.stream().anyMatch(q -> r.uid().equals(str(q, "user_id"))), "questions", arr(out)));
    }

    /** Question/ask: one question per user and lesson (-3 a second one, -5 empty). */
    Object ask(StubServer.Req r) {
        JsonObject l = boughtLesson(r);
        if (r.s("content").trim().isEmpty()) throw fail("-5", "提问内容不能为空");
        if (db.first("questions", q -> str(l, "id").equals(str(q, "lesson_id")) && r.uid().equals(str(q, "user_id"))) != null) throw fail("-3", "请勿重复提问");
        db.add("questions", obj("lesson_id", str(l, "id"), "user_id", r.uid(), "content", r.s("content").trim()));
        return ok();
    }

    /** Question/like: likes a question, or takes the like back. */
    Object likeQuestion(StubServer.Req r) {
        me(r);
        JsonObject q = db.get("questions", r.s("question_id"));
        if (q == null) throw fail("-3", "问题不存在");
        JsonObject mine = db.first("likes", x -> "question".equals(str(x, "kind")) && str(q, "id").equals(str(x, "target_id")) && r.uid().equals(str(x, "user_id")));
        if (mine != null) db.remove("likes", str(mine, "id"));
        else db.add("likes", obj("kind", "question", "target_id", str(q, "id"), "user_id", r.uid(), "owner_id", str(q, "user_id")));
        return ok();
    }

    /** Works/all: the homework of a lesson (moments tied to it), paged by the last id. */
    Object homework(StubServer.Req r) {
        String lid = r.s("lesson_id");
        List<JsonObject> all = db.find("moments", m -> Social.momentVisible(m) && lid.equals(str(m, "lesson_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : after(all, "id", r.s("last_id"), 20)) out.add(social.momentJson(r, m));
        return ok(obj("totalcount", all.size(), "data", arr(out)));
    }

    /** Works/upload_path: homework is a moment of the lesson's course (-4 muted, -5 no text and no picture). */
    Object homeworkCreate(StubServer.Req r) {
        JsonObject l = boughtLesson(r);
        if (!str(r.user, "muted").isEmpty()) throw fail("-4", "您已被禁言");
        if (r.s("pic_name").isEmpty() && r.s("s_desc").trim().isEmpty()) throw fail("-5", "作业内容不能为空");
        r.p.put("course_id", str(l, "course_id"));
        JsonObject res = (JsonObject) social.momentCreate(r);
        db.get("moments", res.getAsJsonObject("info").get("dynamic_id").getAsString()).addProperty("data_type", "6");
        return res;
    }
}

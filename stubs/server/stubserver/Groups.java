// Stand-in server: book groups (字帖集: create, edit, follow, invite, remove works, categories, lists),
// events (list, detail, entries, eligibility) and the share pages the app links to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class Groups extends Api {
    private final Content content;

    Groups(StubServer s, Content content) {
        super(s);
        this.content = content;
    }

    static boolean eventRunning(JsonObject e) {
        return e != null && state(e) == 1;
    }

    /** 0 not started, 1 running, 2 ended, 3 deleted. */
    static int state(JsonObject e) {
        long now = System.currentTimeMillis();
        return e.has("deleted") ? 3 : now < lng(e, "startdate") ? 0 : now <= lng(e, "enddate") ? 1 : 2;
    }

    static List<JsonObject> setBooks(Content c, JsonObject set) {
        return c.books(b -> str(set, "id").equals(str(b, "set_id")));
    }

    JsonObject set(String id) {
        JsonObject x = db.get("sets", id);
        return x == null || x.has("deleted") ? null : x;
    }

    /** ModelBookGroupInfo. */
    JsonObject setJson(StubServer.Req r, JsonObject set) {
        String id = str(set, "id");
        List<JsonObject> books = setBooks(content, set);
        JsonObject o = content.userCard(r, str(set, "user_id"), "user_img_url");
        o.remove("user_img_url");
        o.addProperty("set_id", id);
        o.addProperty("set_name", str(set, "set_name"));
        o.addProperty("set_description", str(set, "set_description"));
        o.addProperty("set_pic_url", url(r, str(set, "pic")));
        o.addProperty("font_num", String.valueOf(books.size()));
        o.addProperty("newnum", String.valueOf(books.stream().filter(b -> lng(b, "created") > System.currentTimeMillis() - 86400_000L).count()));
        o.addProperty("is_follow", db.first("set_follows", f -> id.equals(str(f, "set_id")) && r.uid().equals(str(f, "user_id"))) != null ? 1 : 0);
        JsonArray types = new JsonArray();
        for (String cid : str(set, "cid").split(",")) {
            JsonObject t = db.get("set_types", cid.trim());
            if (t != null) types.add(obj("type_id", str(t, "id"), "type_name", str(t, "son_name")));
        }
        o.add("type", types);
        return o;
    }

    /** FontSet/g_typelist (BookGroupHttp and BookGroupApi): categories grouped under their parents. */
    Object categories(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.find("set_types", t -> str(t, "parent").isEmpty())) {
            List<JsonObject> sons = new ArrayList<>();
            for (JsonObject t : db.find("set_types", t -> str(p, "id").equals(str(t, "parent")))) sons.add(obj("son_id", str(t, "id"), "son_name", str(t, "son_name")));
            sons.sort(Comparator.comparingLong(o -> lng(o, "son_id")));
            out.add(obj("parentid", str(p, "id"), "parentname", str(p, "son_name"), "sonarray", arr(sons)));
        }
        out.sort(Comparator.comparingLong(o -> lng(o, "parentid")));
        JsonObject o = ok();
        o.add("typearray", arr(out));
        return o;
    }

    private JsonObject setsAnswer(StubServer.Req r, List<JsonObject> sets, boolean nested) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : sets) out.add(setJson(r, x));
        JsonObject o = ok();
        if (nested) o.add("info", obj("fontset", arr(out)));
        else o.add("fontset", arr(out));
        return o;
    }

    /** FontSet/new_selectsets: groups of a category (cid, empty for all); type 0 by works and followers, 1 newest. */
    Object list(StubServer.Req r) {
        String cid = r.s("cid");
        List<JsonObject> l = db.find("sets", x -> !x.has("deleted") && (cid.isEmpty() || "0".equals(cid) || (("," + str(x, "cid") + ",").contains("," + cid + ","))));
        if (!"1".equals(r.s("type"))) {
            l.sort(Comparator.comparingLong((JsonObject x) -> -(setBooks(content, x).size() + 2L * db.count("set_follows", f -> str(x, "id").equals(str(f, "set_id"))))));
        }
        return setsAnswer(r, page(l, r.i("pageIndex", 1), 20), true);
    }

    /** FontSet/g_mysets: the groups a user started, paged by the last set id. */
    Object mine(StubServer.Req r) {
        String uid = r.s("user_id");
        return setsAnswer(r, after(db.find("sets", x -> !x.has("deleted") && uid.equals(str(x, "user_id"))), "id", r.s("info_id_min"), 20), false);
    }

    /** FontSet/g_joinfonts: the user's works that sit in book groups, paged by the last book id. */
    Object joined(StubServer.Req r) {
        String uid = r.s("user_id");
        List<JsonObject> l = content.books(b -> uid.equals(str(b, "user_id")) && set(str(b, "set_id")) != null);
        return content.booksAnswer(r, after(l, "id", r.s("info_id_min"), 20), "fontlist");
    }

    Object detail(StubServer.Req r) {
        JsonObject x = set(r.s("set_id"));
        if (x == null) throw fail("-1", "字帖集已被删除");
        JsonObject o = ok();
        JsonObject j = setJson(r, x);
        for (String k : j.keySet()) o.add(k, j.get(k));
        return o;
    }

    /** FontSet/g_fontlist: type 0 the hottest works (pageIndex), 1 the newest (after info_id_min). */
    Object books(StubServer.Req r) {
        JsonObject x = set(r.s("set_id"));
        if (x == null) throw fail("-1", "字帖集已被删除");
        List<JsonObject> l = setBooks(content, x);
        List<JsonObject> pageOf;
        if ("1".equals(r.s("type"))) {
            pageOf = after(l, "id", r.s("info_id_min"), 20);
        } else {
            l.sort(Comparator.comparingLong((JsonObject b) -> -content.heat("book", b, 0)));
            pageOf = page(l, r.i("pageIndex", 1), 20);
        }
        JsonObject o = content.booksAnswer(r, pageOf, "fontlist");
        o.addProperty("font_num", String.valueOf(l.size()));
        o.addProperty("nowdate", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** FontSet/s_followset: concern 1 follows, 0 stops following. */
    Object follow(StubServer.Req r) {
        me(r);
        JsonObject x = set(r.s("set_id"));
        if (x == null) throw fail("-1", "字帖集已被删除");
        db.removeAll("set_follows", f -> str(x, "id").equals(str(f, "set_id")) && r.uid().equals(str(f, "user_id")));
        if ("1".equals(r.s("concern"))) db.add("set_follows", obj("set_id", str(x, "id"), "user_id", r.uid()));
        return ok();
    }

    /** FontSet/s_addfontset: creates (empty set_id) or edits a group; the cover comes as Base64 in imgpic. BookGroupAddResutl. */
    Object save(StubServer.Req r) throws Exception {
        me(r);
        String name = r.s("setname").trim();
        boolean create = r.s("set_id").isEmpty() || "0".equals(r.s("set_id"));
        JsonObject x = create ? new JsonObject() : set(r.s("set_id"));
        if (x == null || (!create && !r.uid().equals(str(x, "user_id")))) return obj("result", "1");
        if (name.isEmpty()) return obj("result", "2");
        if (db.first("sets", o -> o != x && !o.has("deleted") && name.equals(str(o, "set_name"))) != null) return obj("result", "3");
        x.addProperty("set_name", name);
        x.addProperty("set_description", r.s("desc"));
        x.addProperty("cid", r.s("cid"));
        if (create) {
            x.addProperty("user_id", r.uid());
            x.addProperty("pic", "");
            db.add("sets", x);
        }
        if (!r.s("imgpic").isEmpty()) {
            String key = "sets/" + str(x, "id") + "/cover_" + System.currentTimeMillis() + ".jpg";
            s.oss.put(key, Base64.getMimeDecoder().decode(r.s("imgpic")));
            x.addProperty("pic", key);
        }
        db.touch();
        return obj("result", "0", "set_id", str(x, "id"));
    }

    /** FontSet/s_removefont: the group's owner takes works (font_id, comma-separated) out of it. */
    Object removeBook(StubServer.Req r) {
        JsonObject x = set(r.s("set_id"));
        if (x == null || !r.uid().equals(str(x, "user_id"))) return obj("result", "1");
        List<JsonObject> l = new ArrayList<>();
        for (String id : r.s("font_id").split(",")) {
            JsonObject b = content.book(id.trim());
            if (b == null || !str(x, "id").equals(str(b, "set_id"))) return obj("result", "1");
            l.add(b);
        }
        for (JsonObject b : l) b.remove("set_id");
        db.touch();
        return obj("result", "0");
    }

    /** FontSet/g_myfontfromset: the works in a group, for its owner to pick from, paged by the last id. */
    Object myBooks(StubServer.Req r) {
        JsonObject x = set(r.s("set_id"));
        if (x == null) return obj("result", "1");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : after(setBooks(content, x), "id", r.s("info_id_min"), 20)) {
            out.add(obj("info_id", str(b, "id"), "font_id", str(b, "id"), "pic_url", url(r, "books/" + str(b, "id") + "/show.jpg")));
        }
        return obj("result", "0", "fontlist", arr(out));
    }

    private JsonObject invitee(StubServer.Req r, String uid, String setId) {
        JsonObject o = content.userCard(r, uid, "user_img_url");
        o.addProperty("isInvited", db.first("invites", i -> setId.equals(str(i, "set_id")) && uid.equals(str(i, "to_user"))) != null);
        return o;
    }

    /** FontSet/g_friendlist: the viewer's followed users, marked when already invited. */
    Object friends(StubServer.Req r) {
        me(r);
        List<JsonObject> out = new ArrayList<>();
        for (String uid : page(Social.followed(db, r.uid()), r.i("pageIndex", 1), 20)) out.add(invitee(r, uid, r.s("set_id")));
        return obj("result", "0", "friends", arr(out));
    }

    /** FontSet/g_searchfriend: users by name. */
    Object searchUsers(StubServer.Req r) {
        me(r);
        String q = r.s("keyword").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : page(db.find("users", u -> !q.isEmpty() && !r.uid().equals(str(u, "id")) && str(u, "user_name").toLowerCase().contains(q)), r.i("pageIndex", 1), 20)) {
            out.add(invitee(r, str(u, "id"), r.s("set_id")));
        }
        return obj("result", "0", "users", arr(out));
    }

    /** FontSet/g_partinset: invites send_user_id to add works to the group; they get a message. */
    Object invite(StubServer.Req r) {
        me(r);
        JsonObject x = set(r.s("set_id"));
        String to = r.s("send_user_id");
        if (x == null || db.get("users", to) == null) return obj("result", "1");
        if (db.first("invites", i -> str(x, "id").equals(str(i, "set_id")) && to.equals(str(i, "to_user"))) != null) return obj("result", "2");
        db.add("invites", obj("set_id", str(x, "id"), "to_user", to, "user_id", r.uid()));
        Social.message(db, to, r.uid(), 10, str(x, "id"), "", "邀请你参与字帖集《" + str(x, "set_name") + "》", str(x, "pic"));
        return obj("result", "0");
    }

    // ---------------------------------------------------------------- events

    private JsonObject eventJson(StubServer.Req r, JsonObject e) {
        JsonObject o = obj("acty_id", lng(e, "id"), "state", state(e), "pic_url", url(r, str(e, "pic")), "pic_prize", url(r, str(e, "pic_prize")),
                "acty_count", content.books(b -> str(e, "id").equals(str(b, "acty_id"))).size(), "c_date", str(e, "created"));
        for (String k : new String[]{"acty_mark", "acty_text", "acty_rule", "acty_type", "startdate", "enddate", "sharetext"}) o.addProperty(k, str(e, k));
        return o;
    }

    /** Activity/g_activity: events newest first, paged below activity_id_max. */
    Object events(StubServer.Req r) {
        long max = Store.num(r.s("activity_id_max"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : page(db.find("events", e -> !e.has("deleted") && (max <= 0 || lng(e, "id") < max)), 1, 20)) out.add(eventJson(r, e));
        return obj("result", "0", "actys", arr(out));
    }

    Object event(StubServer.Req r) {
        JsonObject e = db.get("events", r.s("activity_id"));
        if (e == null) return obj("result", "1");
        JsonObject o = eventJson(r, e);
        o.addProperty("result", "0");
        return o;
    }

    /** Activity/g_activitybook: the entries of an event (BooksList). */
    Object eventBooks(StubServer.Req r) {
        String id = r.s("activity_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : page(content.books(b -> id.equals(str(b, "acty_id"))), r.i("pageIndex", 1), 20)) {
            out.add(obj("book_id", str(b, "id"), "book_text", str(b, "book_text"), "book_state", str(b, "book_state"), "pic_url", url(r, "books/" + str(b, "id") + "/show.jpg")));
        }
        return obj("result", "0", "books", arr(out));
    }

    /** Activity/g_activityvalidate: 0 may take part, 1 has an entry already, 2 the event is not running. */
    Object eventCheck(StubServer.Req r) {
        me(r);
        JsonObject e = db.get("events", r.s("activity_id"));
        if (!eventRunning(e)) return obj("result", "2", "info", "活动未在进行中");
        boolean entered = !content.books(b -> str(e, "id").equals(str(b, "acty_id")) && r.uid().equals(str(b, "user_id"))).isEmpty();
        return obj("result", entered ? "1" : "0");
    }

    // ---------------------------------------------------------------- share pages

    /** Share/*: the page a shared link opens, made from the shared thing. */
    Object sharePage(StubServer.Req r) {
        String a = r.route.substring("Share/".length());
        JsonObject x = "tweetDetail".equals(a) ? (r.s("book_id").isEmpty() ? db.get("moments", r.s("dynamic_id")) : content.book(r.s("book_id")))
                : "worksetshare".equals(a) ? set(r.s("set_id")) : "activityshare".equals(a) ? db.get("events", r.s("activity_id"))
                : "copyshare".equals(a) ? db.get("1".equals(r.s("from_game")) ? "plays" : "copies", r.s("copy_id")) : "fontbook".equals(a) ? db.get("fontbooks", r.s("book_id"))
                : "course".equals(a) ? db.get("courses", r.s("course_id").isEmpty() ? r.s("courseId") : r.s("course_id")) : null;
        if (x == null) return "<html><body>内容不存在</body></html>";
        String title = str(x, "set_name") + str(x, "acty_mark") + str(x, "book_name") + str(x, "course_name");
        String text = str(x, "book_text") + str(x, "s_desc") + str(x, "set_description") + str(x, "acty_text");
        String pic = x.has("pics") && x.getAsJsonArray("pics").size() > 0 ? str(x.getAsJsonArray("pics").get(0).getAsJsonObject(), "key")
                : x.has("book_state") ? "books/" + str(x, "id") + "/show.jpg" : str(x, "pic");
        String author = str(db.get("users", str(x, "user_id")), "user_name");
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(author)
                + "</p>" + (pic.isEmpty() ? "" : "<img src=\"" + url(r, pic) + "\" style=\"max-width:100%\">") + "<p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

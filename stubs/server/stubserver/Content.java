// Stand-in server: copybooks and copies (create, upload, detail, delete, report, share), comments, likes,
// feeds, rankings, search, practice history and the per-user lists built from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Content extends Api {
    static final long WEEK = 7 * 86400_000L, MONTH = 30 * 86400_000L;
    /** The picture a user without an own avatar is shown with (data/objects.json). */
    static final String DEFAULT_AVATAR = "avatars/default.png";

    Content(StubServer s) {
        super(s);
    }

    /** book_state 1 published, 0 still uploading, 2 deleted by its author, 3 taken down. */
    static boolean visible(JsonObject b) {
        return "1".equals(str(b, "book_state"));
    }

    JsonObject book(String id) {
        JsonObject b = db.get("books", id);
        return b != null && !"0".equals(str(b, "book_state")) ? b : null;
    }

    List<JsonObject> books(java.util.function.Predicate<JsonObject> p) {
        return db.find("books", b -> visible(b) && p.test(b));
    }

    /** Likes*3 + comments*2 + copies*2 since a time: the score behind the hot feed and the rankings. */
    long heat(String kind, JsonObject o, long since) {
        String id = str(o, "id");
        return 3L * db.count("likes", l -> kind.equals(str(l, "kind")) && id.equals(str(l, "target_id")) && lng(l, "created") >= since)
                + 2L * db.count("comments", c -> kind.equals(str(c, "kind")) && id.equals(str(c, "target_id")) && lng(c, "created") >= since)
                + ("book".equals(kind) ? 2L * db.count("copies", c -> id.equals(str(c, "book_id")) && "0".equals(str(c, "copy_state")) && lng(c, "created") >= since) : 0);
    }

    JsonObject userCard(StubServer.Req r, String uid, String imgKey) {
        JsonObject u = db.get("users", uid);
        String img = str(u, "user_img_url");
        return obj("user_id", uid, "user_name", str(u, "user_name"), imgKey, url(r, img.isEmpty() ? DEFAULT_AVATAR : img));
    }

    /** ModelBookInfo of a copybook as the viewer sees it. */
    JsonObject bookJson(StubServer.Req r, JsonObject b) {
        String id = str(b, "id");
        JsonObject o = userCard(r, str(b, "user_id"), "user_img_url");
        for (String k : new String[]{"book_text", "book_state", "brush_type", "brush_width", "brush_color", "layout_type", "font_version",
                "music_id", "copy_type", "set_id", "acty_id", "is_review"}) o.addProperty(k, str(b, k));
        o.addProperty("book_id", id);
        o.addProperty("info_id", id);
        o.addProperty("font_id", id);
        o.addProperty("fontdesc", str(b, "book_text"));
        o.addProperty("pic_url", url(r, "books/" + id + "/show.jpg"));
        o.addProperty("file_url", url(r, "books/" + id + "/" + id + ".zip"));
        o.addProperty("date", str(b, "created"));
        o.addProperty("use_3d_touch", (int) lng(b, "use_3d_touch"));
        JsonObject music = db.get("music", str(b, "music_id"));
        o.addProperty("music_name", str(music, "music_name"));
        o.addProperty("copy_count", String.valueOf(db.count("copies", c -> id.equals(str(c, "book_id")) && "0".equals(str(c, "copy_state")))));
        o.addProperty("collected_count", String.valueOf(db.count("likes", l -> "book".equals(str(l, "kind")) && id.equals(str(l, "target_id")))));
        o.addProperty("comment_count", String.valueOf(db.count("comments", c -> "book".equals(str(c, "kind")) && id.equals(str(c, "target_id")))));
        o.addProperty("is_collected", Social.liked(db, "book", id, r.uid()));
        o.addProperty("is_friend", Social.follows(db, r.uid(), str(b, "user_id")));
        o.addProperty("is_delete", !visible(b));
        JsonObject set = db.get("sets", str(b, "set_id"));
        o.addProperty("set_name", str(set, "set_name"));
        JsonObject event = db.get("events", str(b, "acty_id"));
        o.addProperty("acty_mark", str(event, "acty_mark"));
        o.addProperty("acty_state", Groups.eventRunning(event) ? "1" : "0");
        o.addProperty("is_prize", Groups.eventRunning(event) && "1".equals(str(event, "is_prize")));
        return o;
    }

    // ---------------------------------------------------------------- copybooks

    /** BookHttp.requestBookCreate: a new copybook record and the OSS keys its files go to. */
    Object bookCreate(StubServer.Req r) {
        JsonObject u = me(r);
        JsonObject b = obj("user_id", r.uid(), "book_state", "0");
        for (String k : new String[]{"layout_type", "brush_type", "brush_width", "brush_color", "subject_id", "use_3d_touch", "music_id",
                "fontcount", "stroke_tpl_id", "copy_type", "font_version"}) b.addProperty(k, r.s(k));
        b.addProperty("book_text", r.s("font_description"));
        String result = "0";
        JsonObject event = db.get("events", r.s("activity_id"));
        if (!r.s("activity_id").isEmpty()) {
            if (Groups.eventRunning(event)) b.addProperty("acty_id", r.s("activity_id"));
            else result = "6";
        }
        if (!r.s("set_id").isEmpty() && !"-1".equals(r.s("set_id"))) {
            if (db.get("sets", r.s("set_id")) != null) b.addProperty("set_id", r.s("set_id"));
            else result = "7";
        }
        db.add("books", b);
        String id = str(b, "id");
        JsonObject o = err(result, "ok");
        o.addProperty("id", id);
        o.addProperty("id_url", "books/" + id + "/");
        o.addProperty("compose_url", "books/" + id + "/compose/");
        o.addProperty("zip_url", "books/" + id + "/" + id + ".zip");
        return o;
    }

    /** BookHttp.requestBookCreateUpdated: publishes the copybook once its picture and package are in OSS. */
    Object bookCreated(StubServer.Req r) {
        JsonObject b = db.get("books", r.s("font_id"));
        if (b == null || !r.uid().equals(str(b, "user_id"))) throw fail("-1", "字帖不存在");
        String id = str(b, "id");
        if (!s.oss.file("books/" + id + "/show.jpg").isFile() || !s.oss.file("books/" + id + "/" + id + ".zip").isFile()) throw fail("-1", "字帖文件未上传完整");
        b.addProperty("book_state", "1");
        b.addProperty("is_review", hasEntry(s.oss.file("books/" + id + "/" + id + ".zip"), "show_i.cfg.gz") ? "1" : "0");
        b.addProperty("created", System.currentTimeMillis());
        db.touch();
        return ok();
    }

    /** True when the zip holds a file of that name (a package with replay data holds show_i.cfg.gz). */
    static boolean hasEntry(java.io.File zip, String name) {
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
            return z.stream().anyMatch(e -> e.getName().equals(name) || e.getName().endsWith("/" + name));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** g_copybook_detail, as BookDetailHttp (GET) and as CopyBookManager (POST) ask for it. */
    Object bookDetail(StubServer.Req r) {
        JsonObject b = book(r.s("book_id"));
        if (b == null) throw fail("-1", "字帖不存在");
        JsonObject o = ok();
        JsonObject j = bookJson(r, b);
        for (String k : j.keySet()) o.add(k, j.get(k));
        List<JsonObject> copies = db.find("copies", c -> str(b, "id").equals(str(c, "book_id")) && "0".equals(str(c, "copy_state")));
        copies.sort(Comparator.comparingLong((JsonObject c) -> -lng(c, "score")));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject c : page(copies, 1, 10)) {
            JsonObject cu = db.get("users", str(c, "user_id"));
            users.add(obj("id", str(c, "user_id"), "copy_id", str(c, "id"), "user_name", str(cu, "user_name"), "user_img_url", url(r, str(cu, "user_img_url")),
                    "copy_type", lng(c, "copy_type"), "combo", lng(c, "combo"), "score", lng(c, "score")));
        }
        o.add("copy_users", arr(users));
        return o;
    }

    /** Copybook/no_replay: the author learns that an old copybook has no replay data. */
    Object noReplay(StubServer.Req r) {
        if (book(r.s("book_id")) == null) throw fail("-1", "字帖不存在");
        return ok();
    }

    /** CopybookLogic.deleteCopybook: RequestResponse, 0 done, 1 not yours. */
    Object bookDelete(StubServer.Req r) {
        JsonObject b = book(r.s("book_id"));
        if (b == null || !r.uid().equals(str(b, "user_id"))) return obj("result", "1");
        b.addProperty("book_state", "2");
        db.touch();
        return obj("result", "0");
    }

    /** Reports of copybooks, copies, comments, book groups and moments; a second report of the same thing answers 2. */
    Object report(StubServer.Req r, String kind, String idParam) {
        me(r);
        String id = r.s(idParam);
        if (db.first("reports", x -> kind.equals(str(x, "kind")) && id.equals(str(x, "target_id")) && r.uid().equals(str(x, "user_id"))) != null) return obj("result", "2");
        db.add("reports", obj("kind", kind, "target_id", id, "user_id", r.uid(), "content", r.s("content")));
        return obj("result", "0");
    }

    /** Share and share-statistics calls: counted per thing. */
    Object share(StubServer.Req r, String kind, String idParam) {
        db.add("shares", obj("kind", kind, "target_id", r.s(idParam), "user_id", r.uid()));
        return obj("result", "0");
    }

    // ---------------------------------------------------------------- copies

    /** CopyHttp.requestBookCopyCreate / Practices/upload_path: where the copy picture goes. */
    Object copyUploadPath(StubServer.Req r) {
        me(r);
        String name = r.uid() + "_" + System.currentTimeMillis() + ".jpg";
        JsonObject o = ok();
        o.addProperty("file_name", name);
        o.addProperty("path", "copies/" + r.s("font_id") + "/" + name);
        return o;
    }

    /** CopyHttp.requestBookCopyCreateUpdated / Practices/save_copy: the copy with its score; rowIndex is its rank. */
    Object copySave(StubServer.Req r) {
        me(r);
        JsonObject b = book(r.s("font_id"));
        if (b == null || !visible(b)) throw fail("2", "字帖已被作者删除");
        if (!str(r.user, "muted").isEmpty()) throw fail("4", "您已被管理员禁言");
        String key = "copies/" + str(b, "id") + "/" + r.s("file_name");
        if (r.s("file_name").isEmpty() || !s.oss.file(key).isFile()) throw fail("-1", "临摹图片未上传");
        JsonObject c = obj("book_id", str(b, "id"), "book_owner_id", str(b, "user_id"), "user_id", r.uid(), "pic", key, "copy_state", "0",
                "score", Store.num(r.s("score")), "combo", r.i("combo", 0), "new_count", r.i("new_count", 0), "copy_type", r.s("copy_type").isEmpty() ? "1" : r.s("copy_type"));
        db.add("copies", c);
        Social.message(db, str(b, "user_id"), r.uid(), 5, str(b, "id"), str(b, "id"), "临摹了你的字帖", "books/" + str(b, "id") + "/show.jpg");
        List<JsonObject> all = db.find("copies", x -> str(b, "id").equals(str(x, "book_id")) && "0".equals(str(x, "copy_state")));
        int rank = 1;
        for (JsonObject x : all) if (lng(x, "score") > lng(c, "score")) rank++;
        JsonObject o = ok();
        o.addProperty("copy_id", str(c, "id"));
        o.addProperty("copy_count", String.valueOf(all.size()));
        o.addProperty("rowIndex", String.valueOf(rank));
        o.addProperty("score", lng(c, "score"));
        o.addProperty("challenge_share_url", r.base + "/app/mobile.php?m=Share&a=copyshare");
        return o;
    }

    /** CopyHttp.requestBookCopyRanking: the copies of a copybook by score, and the viewer's own best. */
    Object copyRanking(StubServer.Req r) {
        String bookId = r.s("book_id");
        List<JsonObject> all = db.find("copies", c -> bookId.equals(str(c, "book_id")) && "0".equals(str(c, "copy_state")));
        return rankingOf(r, all);
    }

    JsonObject rankingOf(StubServer.Req r, List<JsonObject> all) {
        all.sort(Comparator.comparingLong((JsonObject c) -> -lng(c, "score")).thenComparingLong(c -> lng(c, "created")));
        List<JsonObject> best = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject c : all) {
            if (seen.contains(str(c, "user_id"))) continue;
            seen.add(str(c, "user_id"));
            best.add(c);
        }
        JsonArray copies = new JsonArray();
        JsonObject o = ok();
        o.addProperty("full_marks", 100);
        o.addProperty("user_order", 0);
        for (int i = 0; i < best.size(); i++) {
            JsonObject c = best.get(i);
            JsonObject item = userCard(r, str(c, "user_id"), "user_img_url");
            item.addProperty("copy_id", str(c, "id"));
            item.addProperty("score", lng(c, "score"));
            item.addProperty("combo", lng(c, "combo"));
            item.addProperty("star_num", str(c, "star_num"));
            if (i < 100) copies.add(item);
            if (r.uid().equals(str(c, "user_id"))) {
                o.addProperty("user_order", i + 1);
                o.addProperty("user_score", str(c, "score"));
                o.addProperty("user_combo", str(c, "combo"));
                o.addProperty("user_copyid", str(c, "id"));
                o.addProperty("star_num", str(c, "star_num"));
            }
        }
        o.add("copies", copies);
        return o;
    }

    /** CopyDetailHttp.requestBookCopyDetail: ModelBookCopyInfo. */
    Object copyDetail(StubServer.Req r) {
        JsonObject c = db.get("copies", r.s("copy_id"));
        if (c == null || "pending".equals(str(c, "copy_state"))) throw fail("-1", "临摹不存在");
        String id = str(c, "id");
        JsonObject o = ok();
        JsonObject card = userCard(r, str(c, "user_id"), "user_img_url");
        for (String k : card.keySet()) o.add(k, card.get(k));
        JsonObject b = db.get("books", str(c, "book_id"));
        o.addProperty("pic_url", url(r, str(c, "pic")));
        o.addProperty("brush_color", str(b, "brush_color"));
        o.addProperty("copy_version", str(b, "font_version"));
        o.addProperty("date", str(c, "created"));
        o.addProperty("collected_count", String.valueOf(db.count("likes", l -> "copy".equals(str(l, "kind")) && id.equals(str(l, "target_id")))));
        o.addProperty("comment_count", String.valueOf(db.count("comments", x -> "copy".equals(str(x, "kind")) && id.equals(str(x, "target_id")))));
        o.addProperty("is_prac", db.count("copies", x -> r.uid().equals(str(x, "user_id")) && str(c, "book_id").equals(str(x, "book_id"))) > 0 ? "1" : "0");
        List<JsonObject> all = db.find("copies", x -> str(c, "book_id").equals(str(x, "book_id")) && "0".equals(str(x, "copy_state")));
        int rank = 1;
        for (JsonObject x : all) if (lng(x, "score") > lng(c, "score")) rank++;
        o.addProperty("copy_count", all.size());
        o.addProperty("full_marks", 100);
        o.addProperty("score", lng(c, "score"));
        o.addProperty("user_rank", rank);
        o.addProperty("is_friend", Social.follows(db, r.uid(), str(c, "user_id")) ? 1 : 0);
        o.addProperty("is_collected", Social.liked(db, "copy", id, r.uid()));
        o.addProperty("is_delete", !"0".equals(str(c, "copy_state")));
        return o;
    }

    /** PersonalManager.deleteFont: the author removes one of their copies. */
    Object copyDelete(StubServer.Req r) {
        JsonObject c = db.get("copies", r.s("copy_id"));
        if (c == null || !r.uid().equals(str(c, "user_id"))) return obj("result", "1");
        c.addProperty("copy_state", "1");
        db.touch();
        return obj("result", "0");
    }

    // ---------------------------------------------------------------- comments

    /** comment_v2 (show_id), s_copycomment_v2 (copy_id): RequestResponse; to_user_id makes it a reply. */
    Object comment(StubServer.Req r, String kind, String idParam) {
        me(r);
        String id = r.s(idParam), text = r.s("text").trim();
        JsonObject target = "book".equals(kind) ? book(id) : db.get("copies", id);
        if (target == null || text.isEmpty()) return obj("result", "1");
        if (!str(r.user, "muted").isEmpty()) return obj("result", "3");
        JsonObject c = db.add("comments", obj("kind", kind, "target_id", id, "user_id", r.uid(), "to_user_id", r.s("to_user_id"), "text", text));
        String owner = str(target, "user_id"), bookId = "book".equals(kind) ? id : str(target, "book_id");
        String pic = "book".equals(kind) ? "books/" + id + "/show.jpg" : str(target, "pic");
        Social.message(db, owner, r.uid(), "book".equals(kind) ? 1 : 2, id, bookId, "评论了你的" + ("book".equals(kind) ? "字帖" : "临摹") + "：" + text, pic);
        if (!r.s("to_user_id").isEmpty() && !r.s("to_user_id").equals(owner)) {
            Social.message(db, r.s("to_user_id"), r.uid(), "book".equals(kind) ? 1 : 2, id, bookId, "回复了你：" + text, pic);
        }
        return obj("result", "0", "info", str(c, "id"));
    }

    /** Comment lists, newest first, paged by the last comment id (max_id/min_id). */
    Object comments(StubServer.Req r, String kind, String idParam) {
        String id = r.s(idParam);
        String cursor = !r.s("min_id").isEmpty() && !"0".equals(r.s("min_id")) ? r.s("min_id") : r.s("max_id");
        List<JsonObject> l = db.find("comments", c -> kind.equals(str(c, "kind")) && id.equals(str(c, "target_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : after(l, "id", cursor, 20)) {
            JsonObject o = userCard(r, str(c, "user_id"), "user_img_url");
            o.addProperty("comment_id", str(c, "id"));
            o.addProperty("text", str(c, "text"));
            o.addProperty("date", str(c, "created"));
            o.addProperty("to_user_name", str(db.get("users", str(c, "to_user_id")), "user_name"));
            out.add(o);
        }
        JsonObject o = ok();
        o.add("comments", arr(out));
        return o;
    }

    /** Deletes a comment: its writer or the owner of the thing commented on may. */
    Object commentDelete(StubServer.Req r, String kind, String idParam) {
        me(r);
        JsonObject c = db.get("comments", r.s(idParam));
        if (c == null || !kind.equals(str(c, "kind"))) return obj("result", "1");
        JsonObject target = db.get("book".equals(kind) ? "books" : "copy".equals(kind) ? "copies" : "moments", str(c, "target_id"));
        if (!r.uid().equals(str(c, "user_id")) && !r.uid().equals(str(target, "user_id"))) return obj("result", "4");
        db.remove("comments", str(c, "id"));
        return obj("result", "0");
    }

    // ---------------------------------------------------------------- likes

    /** Collectes/collet (show_id) and copycollect (copy_id): delete_tag 0 likes, 1 takes it back; CollectFontResult 3 = already liked. */
    Object like(StubServer.Req r, String kind, String idParam) {
        me(r);
        String id = r.s(idParam);
        JsonObject target = "book".equals(kind) ? book(id) : db.get("copies", id);
        if (target == null) return obj("result", "1");
        JsonObject mine = db.first("likes", l -> kind.equals(str(l, "kind")) && id.equals(str(l, "target_id")) && r.uid().equals(str(l, "user_id")));
        if ("1".equals(r.s("delete_tag"))) {
            if (mine != null) db.remove("likes", str(mine, "id"));
            return obj("result", "0");
        }
        if (mine != null) return obj("result", "3");
        db.add("likes", obj("kind", kind, "target_id", id, "user_id", r.uid(), "owner_id", str(target, "user_id"), "book_id", "book".equals(kind) ? id : str(target, "book_id")));
        Social.message(db, str(target, "user_id"), r.uid(), "book".equals(kind) ? 3 : 2, id, "book".equals(kind) ? id : str(target, "book_id"),
                "赞了你的" + ("book".equals(kind) ? "字帖" : "临摹"), "book".equals(kind) ? "books/" + id + "/show.jpg" : str(target, "pic"));
        return obj("result", "0");
    }

    /** Like lists (ModelDetailFavours), newest first, paged by the last like id. */
    Object likes(StubServer.Req r, String kind, String idParam) {
        String id = r.s(idParam);
        String cursor = !r.s("min_id").isEmpty() && !"0".equals(r.s("min_id")) ? r.s("min_id") : r.s("max_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : after(db.find("likes", x -> kind.equals(str(x, "kind")) && id.equals(str(x, "target_id"))), "id", cursor, 20)) {
            JsonObject o = userCard(r, str(l, "user_id"), "user_img_url");
            o.addProperty("collect_id", str(l, "id"));
            o.addProperty("date", str(l, "created"));
            o.addProperty("collect_date", str(l, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.add("collect", arr(out));
        return o;
    }

    // ---------------------------------------------------------------- feeds, rankings, search

    JsonObject feedItem(StubServer.Req r, JsonObject x, boolean moment) {
        JsonObject o = userCard(r, str(x, "user_id"), "user_img");
        o.addProperty("info_id", str(x, "id"));
        o.addProperty("date", str(x, "created"));
        o.addProperty("hot_type", moment ? 2 : 1);
        o.addProperty("desc", str(x, moment ? "s_desc" : "book_text"));
        o.addProperty("s_pic", moment ? Social.momentPic(this, r, x) : url(r, "books/" + str(x, "id") + "/show.jpg"));
        o.addProperty("h5_path", r.base + "/app/mobile.php?m=Share&a=tweetDetail&" + (moment ? "dynamic_id=" : "book_id=") + str(x, "id"));
        return o;
    }

    /** Hotdata/g_hotlist: copybooks and moments of the last month by heat, 20 a page. */
    Object hotFeed(StubServer.Req r) {
        long since = System.currentTimeMillis() - MONTH;
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject b : books(b -> true)) all.add(new JsonObject[]{b, null});
        for (JsonObject m : db.find("moments", Social::momentVisible)) all.add(new JsonObject[]{null, m});
        all.sort(Comparator.comparingLong((JsonObject[] x) -> -(x[0] != null ? heat("book", x[0], since) : heat("moment", x[1], since)))
                .thenComparingLong(x -> -lng(x[0] != null ? x[0] : x[1], "created")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject[] x : page(all, r.i("pageIndex", 1), 20)) out.add(x[0] != null ? feedItem(r, x[0], false) : feedItem(r, x[1], true));
        return ok(arr(out));
    }

    /** Hotdata/g_guanzhulist: new copybooks and moments of the users the viewer follows, paged by the last date. */
    Object followFeed(StubServer.Req r) {
        me(r);
        List<String> followed = Social.followed(db, r.uid());
        long before = r.s("last_date").isEmpty() || "0".equals(r.s("last_date")) ? Long.MAX_VALUE : Store.num(r.s("last_date"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books(b -> followed.contains(str(b, "user_id")) && lng(b, "created") < before)) out.add(feedItem(r, b, false));
        for (JsonObject m : db.find("moments", m -> Social.momentVisible(m) && followed.contains(str(m, "user_id")) && lng(m, "created") < before)) out.add(feedItem(r, m, true));
        out.sort(Comparator.comparingLong((JsonObject o) -> -lng(o, "date")));
        return ok(arr(page(out, 1, 20)));
    }

    /** Copybook/g_copybook_hot: time_tag 0 all time, 1 this week, 2 this month, 4 certified calligraphers. */
    Object ranking(StubServer.Req r) {
        String tag = r.s("time_tag");
        long since = "1".equals(tag) ? System.currentTimeMillis() - WEEK : "2".equals(tag) ? System.currentTimeMillis() - MONTH : 0;
        List<JsonObject> l = books(b -> !"4".equals(tag) || "2".equals(str(db.get("users", str(b, "user_id")), "sir_state")));
        if (since > 0) l.removeIf(b -> heat("book", b, since) == 0 && lng(b, "created") < since);
        l.sort(Comparator.comparingLong((JsonObject b) -> -heat("book", b, since)).thenComparingLong(b -> -lng(b, "created")));
        return booksAnswer(r, page(l, r.i("pageIndex", 1), 20), "books");
    }

    JsonObject booksAnswer(StubServer.Req r, List<JsonObject> l, String field) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : l) out.add(bookJson(r, b));
        JsonObject o = ok();
        o.add(field, arr(out));
        return o;
    }

    /** Copybook/search: type 0 (and 2 for more) copybooks by description, 1 book groups by name. */
    Object search(StubServer.Req r) {
        String q = r.s("search").trim().toLowerCase();
        JsonObject o = ok();
        if ("1".equals(r.s("type"))) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject set : page(db.find("sets", x -> !x.has("deleted") && str(x, "set_name").toLowerCase().contains(q)), r.i("pageIndex", 1), 20)) {
                out.add(obj("set_id", str(set, "id"), "set_name", str(set, "set_name"), "set_pic_url", url(r, str(set, "pic")),
                        "font_num", String.valueOf(Groups.setBooks(this, set).size()), "user_name", str(db.get("users", str(set, "user_id")), "user_name")));
            }
            o.add("fontset", arr(out));
        } else {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : page(books(b -> str(b, "book_text").toLowerCase().contains(q)), r.i("pageIndex", 1), 20)) {
                out.add(obj("font_id", str(b, "id"), "pic_url", url(r, "books/" + str(b, "id") + "/show.jpg"), "desc", str(b, "book_text")));
            }
            o.add("fontlist", arr(out));
        }
        return o;
    }

    // ---------------------------------------------------------------- per-user lists

    /** Copybook/g_user_copybook: a user's copybooks, paged by the last book id. */
    Object userBooks(StubServer.Req r) {
        String uid = r.s("get_user_id");
        List<JsonObject> all = books(b -> uid.equals(str(b, "user_id")));
        JsonObject o = booksAnswer(r, after(all, "id", r.s("book_id_min"), 20), "books");
        o.addProperty("totalcount", all.size());
        return o;
    }

    /** Copybook/g_be_copied: copies made of a user's copybooks, paged by the last copy id. */
    Object beCopied(StubServer.Req r) {
        String uid = r.s("user_id");
        List<JsonObject> all = db.find("copies", c -> uid.equals(str(c, "book_owner_id")) && !"pending".equals(str(c, "copy_state")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : after(all, "id", r.s("copy_id_min"), 20)) {
            JsonObject b = db.get("books", str(c, "book_id"));
            JsonObject o = bookJson(r, b);
            JsonObject card = userCard(r, str(c, "user_id"), "user_img_url");
            for (String k : card.keySet()) o.add(k, card.get(k));
            o.addProperty("copy_id", str(c, "id"));
            o.addProperty("copy_state", str(c, "copy_state"));
            o.addProperty("pic_url", url(r, str(c, "pic")));
            o.addProperty("score", str(c, "score"));
            o.addProperty("date", str(c, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.addProperty("copy_count", String.valueOf(all.size()));
        o.add("copies", arr(out));
        return o;
    }

    /** Collectes/g_my_collected_all: likes a user's copybooks (1), copies (2) and moments (3) received, paged by date. */
    Object likesReceived(StubServer.Req r) {
        String uid = r.s("get_user_id");
        long before = r.s("last_date").isEmpty() || "0".equals(r.s("last_date")) ? Long.MAX_VALUE : Store.num(r.s("last_date"));
        List<JsonObject> all = db.find("likes", l -> uid.equals(str(l, "owner_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : all) {
            if (lng(l, "created") >= before || out.size() == 20) continue;
            String kind = str(l, "kind");
            JsonObject o = userCard(r, str(l, "user_id"), "user_img");
            o.addProperty("info_id", str(l, "target_id"));
            o.addProperty("book_id", str(l, "book_id"));
            o.addProperty("date", str(l, "created"));
            o.addProperty("collect_type", "book".equals(kind) ? "1" : "copy".equals(kind) ? "2" : "3");
            JsonObject b = db.get("books", str(l, "book_id"));
            o.addProperty("book_state", "moment".equals(kind) ? (Social.momentVisible(db.get("moments", str(l, "target_id"))) ? "1" : "2") : str(b, "book_state"));
            o.addProperty("copy_state", str(db.get("copies", str(l, "target_id")), "copy_state"));
            o.addProperty("moment_state", Social.momentVisible(db.get("moments", str(l, "target_id"))) ? "1" : "2");
            o.addProperty("desc", "moment".equals(kind) ? str(db.get("moments", str(l, "target_id")), "s_desc") : str(b, "book_text"));
            out.add(o);
        }
        return ok(obj("totalcount", String.valueOf(all.size()), "data", arr(out)));
    }

    // ---------------------------------------------------------------- practice history

    Object historyAdd(StubServer.Req r) {
        me(r);
        if (book(r.s("book_id")) == null) throw fail("-1", "字帖不存在");
        db.removeAll("history", h -> r.uid().equals(str(h, "user_id")) && r.s("book_id").equals(str(h, "book_id")));
        db.add("history", obj("user_id", r.uid(), "book_id", r.s("book_id")));
        return ok();
    }
}

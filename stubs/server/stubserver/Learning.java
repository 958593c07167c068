// Stand-in server: challenge tasks and levels (progress, stars, coins, treasure box), emblems and the home
// dashboard, smart copybooks (练字本) and their practice records, typefaces, recommended texts, music,
// open classes (lessons, questions, homework, playback), video courses, launch ad, banners, app update,
// feedback. Catalogue items come from data/*.json; what users do is kept in the store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class Learning extends Api {
    static final int CHEST_FULL = 100;
    private final Content content;

    Learning(StubServer s, Content content) {
        super(s);
        this.content = content;
    }

    static List<String> lessonIds(Store db, String courseId) {
        List<String> l = new ArrayList<>();
        for (JsonObject x : db.find("lessons", x -> courseId.equals(str(x, "course_id")))) l.add(str(x, "id"));
        return l;
    }

    // ---------------------------------------------------------------- challenge

    /** The best play per level of a user: level id -> play record. */
    private java.util.Map<String, JsonObject> best(String uid) {
        java.util.Map<String, JsonObject> m = new java.util.HashMap<>();
        for (JsonObject p : db.find("plays", p -> uid.equals(str(p, "user_id")) && "1".equals(str(p, "success")))) {
            JsonObject b = m.get(str(p, "level_id"));
            if (b == null || lng(p, "score") > lng(b, "score")) m.put(str(p, "level_id"), p);
        }
        return m;
    }

    private long stars(java.util.Map<String, JsonObject> best, JsonObject task) {
        long n = 0;
        for (JsonElement l : task.getAsJsonArray("levels")) if (best.containsKey(l.getAsString())) n += lng(best.get(l.getAsString()), "star_num");
        return n;
    }

    private long allStars(java.util.Map<String, JsonObject> best) {
        long n = 0;
        for (JsonObject p : best.values()) n += lng(p, "star_num");
        return n;
    }

    private boolean taskUnlocked(java.util.Map<String, JsonObject> best, JsonObject task) {
        JsonObject cate = db.get("challenge_cates", str(task, "cate_id"));
        return allStars(best) >= lng(task, "unlock_star_num") && allStars(best) >= lng(cate, "unlock_stars");
    }

    /** The level a user plays next in a task: the first one without a pass, else the last. */
    private int currLevel(java.util.Map<String, JsonObject> best, JsonObject task) {
        JsonArray levels = task.getAsJsonArray("levels");
        for (int i = 0; i < levels.size(); i++) if (!best.containsKey(levels.get(i).getAsString())) return i + 1;
        return levels.size();
    }

    JsonObject taskJson(StubServer.Req r, JsonObject task, java.util.Map<String, JsonObject> best, JsonObject u) {
        JsonObject o = obj("task_id", str(task, "id"), "task_name", str(task, "task_name"), "task_desc", str(task, "task_desc"),
                "task_logo_url", url(r, str(task, "logo")), "bg_img_url", url(r, str(task, "bg")), "task_cate_id", str(task, "cate_id"),
                "full_star_num", String.valueOf(3 * task.getAsJsonArray("levels").size()), "curr_star_num", String.valueOf(stars(best, task)),
                "level_num", String.valueOf(task.getAsJsonArray("levels").size()), "curr_level", String.valueOf(currLevel(best, task)),
                "task_state", "1", "unlock_state", taskUnlocked(best, task) ? "1" : "0",
                "is_received_coin", contains(u, "coin_tasks", str(task, "id")) ? "1" : "0");
        o.add("is_related_task", obj("unlock_star_num", str(task, "unlock_star_num"), "award_coin_num", str(task, "award_coin_num"),
                "unlock_desc", "累计获得" + str(task, "unlock_star_num") + "颗星解锁"));
        return o;
    }

    private static boolean contains(JsonObject o, String field, String v) {
        if (o == null || !o.has(field)) return false;
        for (JsonElement e : o.getAsJsonArray(field)) if (v.equals(e.getAsString())) return true;
        return false;
    }

    Object cates(StubServer.Req r) {
        java.util.Map<String, JsonObject> best = best(r.uid());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.find("challenge_cates", null)) {
            out.add(obj("cate_id", str(c, "id"), "cate_name", str(c, "cate_name"), "unlock_state", allStars(best) >= lng(c, "unlock_stars") ? "1" : "0"));
        }
        out.sort(Comparator.comparingLong(o -> lng(o, "cate_id")));
        return ok(obj("cates", arr(out)));
    }

    Object tasks(StubServer.Req r) {
        java.util.Map<String, JsonObject> best = best(r.uid());
        List<JsonObject> l = db.find("challenge_tasks", t -> r.s("cate_id").isEmpty() || r.s("cate_id").equals(str(t, "cate_id")));
        l.sort(Comparator.comparingLong(t -> lng(t, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(l, r.i("pageIndex", 1), 20)) out.add(taskJson(r, t, best, r.user));
        return ok(obj("tasks", arr(out)));
    }

    private JsonArray levelsJson(java.util.Map<String, JsonObject> best, JsonObject t) {
        JsonArray out = new JsonArray();
        boolean open = true;
        for (JsonElement e : t.getAsJsonArray("levels")) {
            JsonObject lv = db.get("challenge_levels", e.getAsString());
            JsonObject b = best.get(e.getAsString());
            out.add(obj("level_id", e.getAsString(), "level_name", str(lv, "level_name"), "max_score", b == null ? 0 : lng(b, "score"),
                    "max_star", b == null ? "0" : str(b, "star_num"), "unlock_state", open ? "1" : "0", "font_count", lng(lv, "font_count")));
            open = b != null;
        }
        return out;
    }

    Object changeTask(StubServer.Req r) {
        JsonObject u = me(r);
        JsonObject t = db.get("challenge_tasks", r.s("tid"));
        if (t == null) throw fail("-1", "任务不存在");
        if (!taskUnlocked(best(r.uid()), t)) throw fail("-1", "任务尚未解锁");
        u.addProperty("curr_task_id", str(t, "id"));
        db.touch();
        return ok();
    }

    /** Challenge/reward: the coins of a finished task (all its stars), once. */
    Object taskReward(StubServer.Req r) {
        JsonObject u = me(r);
        JsonObject t = db.get("challenge_tasks", r.s("tid"));
        if (t == null) throw fail("-1", "任务不存在");
        java.util.Map<String, JsonObject> best = best(r.uid());
        if (stars(best, t) < 3L * t.getAsJsonArray("levels").size()) throw fail("-1", "集满任务的星星才能领取");
        if (contains(u, "coin_tasks", str(t, "id"))) throw fail("-1", "已领取");
        if (!u.has("coin_tasks")) u.add("coin_tasks", new JsonArray());
        u.getAsJsonArray("coin_tasks").add(str(t, "id"));
        inc(u, "coin_num", lng(t, "award_coin_num"));
        JsonObject o = ok(obj("coin_num", str(u, "coin_num"), "award_coin_num", str(t, "award_coin_num")));
        o.addProperty("msg", "领取成功，获得" + str(t, "award_coin_num") + "金币");
        return o;
    }

    /** Chest/reward: act_flag 1 opens a full treasure box for coins, 2 gives it up; both empty it. */
    Object chest(StubServer.Req r) {
        JsonObject u = me(r);
        if (lng(u, "chest_rate") < CHEST_FULL) throw fail("-1", "宝箱还未集满");
        long award = "1".equals(r.s("act_flag")) ? 20 + Crypto.RANDOM.nextInt(31) : 0;
        inc(u, "coin_num", award);
        u.addProperty("chest_rate", 0);
        JsonObject o = ok(obj("coin_num", str(u, "coin_num"), "award_coin_num", String.valueOf(award)));
        o.addProperty("msg", award > 0 ? "获得" + award + "金币" : "已放弃宝箱");
        return o;
    }

    private JsonObject play(StubServer.Req r, boolean success) {
        JsonObject u = me(r);
        JsonObject lv = db.get("challenge_levels", r.s("level_id"));
        if (lv == null) throw fail("-1", "关卡不存在");
        JsonObject p = obj("user_id", r.uid(), "level_id", str(lv, "id"), "success", success ? "1" : "0", "score", Store.num(r.s("score")),
                "star_num", success ? Math.min(3, Math.max(0, Store.num(r.s("star_num")))) : 0, "combo", Store.num(r.s("combo")), "new_count", Store.num(r.s("new_count")),
                "pic", r.s("img_path"));
        db.add("plays", p);
        inc(u, "chest_rate", Math.min(CHEST_FULL, Math.max(0, Store.num(r.s("incr_rate")))) / (success ? 2 : 4));
        if (lng(u, "chest_rate") > CHEST_FULL) u.addProperty("chest_rate", CHEST_FULL);
        if (r.s("is_novice_guide").equals("1")) u.addProperty("fin_novice_guide", "1");
        return p;
    }

    /** Challenge/update_data: a failed try adds to the treasure box. */
    Object failed(StubServer.Req r) {
        play(r, false);
        return ok(obj("chest_rate", str(r.user, "chest_rate")));
    }

    /** Challenge/upload_path: where the picture of a passed level goes. */
    Object playUploadPath(StubServer.Req r) {
        me(r);
        if (db.get("challenge_levels", r.s("level_id")) == null) throw fail("-1", "关卡不存在");
        return ok(obj("img_path", "challenges/" + r.uid() + "/" + r.s("level_id") + "_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Challenge/save_v2: a passed level: stars, coins, experience, rank, and the task that opens next. */
    Object passed(StubServer.Req r) {
        JsonObject u = me(r);
        if (!r.s("img_path").isEmpty() && !s.oss.file(r.s("img_path")).isFile()) throw fail("-1", "图片未上传");
        java.util.Map<String, JsonObject> before = best(r.uid());
        long levelBefore = userLevel(u);
        JsonObject p = play(r, true);
        inc(u, "coin_num", Math.max(0, Store.num(r.s("coin_num"))));
        inc(u, "exp", lng(p, "score") / 10 + 10 * lng(p, "star_num"));
        java.util.Map<String, JsonObject> after = best(r.uid());
        List<JsonObject> plays = db.find("plays", x -> str(p, "level_id").equals(str(x, "level_id")) && "1".equals(str(x, "success")));
        int rank = 1;
        for (JsonObject x : plays) if (lng(x, "score") > lng(p, "score")) rank++;
        JsonObject info = obj("copy_id", str(p, "id"), "copy_count", String.valueOf(plays.size()), "rowIndex", String.valueOf(rank),
                "challenge_share_url", r.base + "/app/mobile.php?m=Share&a=copyshare", "coin_num", str(u, "coin_num"),
                "score", lng(p, "score"), "chest_rate", str(u, "chest_rate"),
                "level", obj("curr_val", String.valueOf(userLevel(u)), "is_level_up", userLevel(u) > levelBefore ? "1" : "0"));
        info.add("emblems", newEmblems(u));
        for (JsonObject t : db.find("challenge_tasks", t -> !taskUnlocked(before, t) && taskUnlocked(after, t))) {
            info.add("next", taskJson(r, t, after, u));
            break;
        }
        JsonObject task = db.get("challenge_tasks", str(db.get("challenge_levels", str(p, "level_id")), "task_id"));
        if (task != null && !done(before, task) && done(after, task)) {
            for (JsonObject t : db.find("challenge_tasks", t -> t != task && taskUnlocked(after, t) && stars(after, t) == 0)) {
                info.add("jump", taskJson(r, t, after, u));
                break;
            }
        }
        return ok(info);
    }

    private static boolean done(java.util.Map<String, JsonObject> best, JsonObject task) {
        for (JsonElement l : task.getAsJsonArray("levels")) if (!best.containsKey(l.getAsString())) return false;
        return true;
    }

    /** Challenge/ranking: best passes of a level, type 1 everyone, 2 the viewer and whom they follow. */
    Object levelRanking(StubServer.Req r) {
        List<String> friends = Social.followed(db, r.uid());
        friends.add(r.uid());
        List<JsonObject> plays = db.find("plays", p -> r.s("level_id").equals(str(p, "level_id")) && "1".equals(str(p, "success"))
                && (!"2".equals(r.s("type")) || friends.contains(str(p, "user_id"))));
        JsonObject ranking = content.rankingOf(r, plays);
        return ok(ranking);
    }

    /**
     * Challenge/level_v2: the level pack levels/<id>.zip and its music. A level whose catalogue entry names a
     * published copybook (book_id) gets its pack made from that copybook's package, its files at the top (the
     * app unzips a pack into the level's own folder), with the star thresholds of its "game" entry as game.cfg
     * (util.ConfigDecoder format).
     */
    Object level(StubServer.Req r) throws IOException {
        JsonObject lv = db.get("challenge_levels", r.s("level_id"));
        if (lv == null) throw fail("-1", "关卡不存在");
        String id = str(lv, "id"), zip = "levels/" + id + ".zip";
        JsonObject book = content.book(str(lv, "book_id"));
        if (!s.oss.file(zip).isFile() && book != null && Content.visible(book)) {
            String bid = str(book, "id");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(s.oss.file("books/" + bid + "/" + bid + ".zip")));
                 ZipOutputStream z = new ZipOutputStream(out)) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String name = e.getName().startsWith(bid + "/") ? e.getName().substring(bid.length() + 1) : e.getName();
                    if (name.isEmpty()) continue;
                    z.putNextEntry(new ZipEntry(name));
                    in.transferTo(z);
                }
                if (lv.has("game")) {
                    z.putNextEntry(new ZipEntry("game.cfg"));
                    z.write(Crypto.cfgEncode(lv.get("game").toString()).getBytes(StandardCharsets.UTF_8));
                }
            }
            s.oss.put(zip, out.toByteArray());
        }
        return ok(obj("level_name", str(lv, "level_name"), "music_id", str(lv, "music_id"), "level_zip_url", s.oss.file(zip).isFile() ? url(r, zip) : ""));
    }

    Object levelMusic(StubServer.Req r) {
        JsonObject lv = db.get("challenge_levels", r.s("level_id"));
        if (lv == null) throw fail("-1", "关卡不存在");
        return ok(obj("music_path", url(r, str(lv, "short_music"))));
    }

    static long userLevel(JsonObject u) {
        return 1 + (long) Math.sqrt(lng(u, "exp") / 20.0);
    }

    /** Index/g_userprac_info_v3: the home dashboard. */
    Object dashboard(StubServer.Req r) {
        JsonObject u = me(r);
        java.util.Map<String, JsonObject> best = best(r.uid());
        JsonObject task = db.get("challenge_tasks", str(u, "curr_task_id"));
        if (task == null) {
            List<JsonObject> l = db.find("challenge_tasks", null);
            l.sort(Comparator.comparingLong(t -> lng(t, "id")));
            task = l.isEmpty() ? null : l.get(0);
        }
        List<JsonObject> plays = db.find("plays", p -> r.uid().equals(str(p, "user_id")));
        Set<String> days = new HashSet<>();
        long chars = 0;
        for (JsonObject p : plays) {
            days.add(date(lng(p, "created")).substring(0, 10));
            chars += lng(p, "new_count");
        }
        JsonObject info = obj("fin_novice_guide", str(u, "fin_novice_guide").isEmpty() ? (plays.isEmpty() ? "0" : "1") : str(u, "fin_novice_guide"),
                "user_level", String.valueOf(userLevel(u)), "coin_num", String.valueOf(lng(u, "coin_num")), "android_diamond_num", String.valueOf(lng(u, "diamond_num")),
                "pracday_count", String.valueOf(days.size()), "practice_count", String.valueOf(db.count("copies", c -> r.uid().equals(str(c, "user_id")))),
                "practotal_count", String.valueOf(db.count("copies", c -> r.uid().equals(str(c, "user_id"))) + plays.size()),
                "total_count", String.valueOf(plays.size()), "font_count", String.valueOf(chars), "user_new_emblems", newEmblems(u).size() > 0 ? "1" : "0");
        if (task != null) {
            JsonObject c = taskJson(r, task, best, u);
            long sum = 0, n = 0;
            for (JsonElement e : task.getAsJsonArray("levels")) if (best.containsKey(e.getAsString())) {
                sum += lng(best.get(e.getAsString()), "score");
                n++;
            }
            c.addProperty("average_score", String.valueOf(n == 0 ? 0 : sum / n));
            c.addProperty("bg_pic", url(r, str(task, "bg")));
            c.addProperty("cover_pic", url(r, str(task, "cover")));
            c.addProperty("task_cate_name", str(db.get("challenge_cates", str(task, "cate_id")), "cate_name"));
            c.addProperty("rank_percent", "0");
            c.add("children", levelsJson(best, task));
            info.add("curr_challenge", c);
        }
        return ok(info);
    }

    Object coins(StubServer.Req r) {
        JsonObject u = me(r);
        return ok(obj("num", str(u, "coin_num"), "curr_own", str(u, "coin_num")));
    }

    /** Coin/cost: spends coins (on ink points); refused when there are too few. */
    Object spendCoins(StubServer.Req r) {
        JsonObject u = me(r);
        long n = Store.num(r.s("coin_num"));
        if (n <= 0) throw fail("-1", "金币数量错误");
        if (lng(u, "coin_num") < n) throw fail("-2", "金币不足");
        inc(u, "coin_num", -n);
        return ok(obj("num", String.valueOf(n), "curr_own", str(u, "coin_num")));
    }

    // ---------------------------------------------------------------- emblems

    /** Each emblem type's value for a user: zxby level, zzbj copybooks made, wkfr times copied, wzzm fans+likes, jrbb characters copied. */
    private long emblemValue(JsonObject u, String type) {
        String id = str(u, "id");
        switch (type) {
            case "zxby": return userLevel(u);
            case "zzbj": return content.books(b -> id.equals(str(b, "user_id"))).size();
            case "wkfr": return db.count("copies", c -> id.equals(str(c, "book_owner_id")) && "0".equals(str(c, "copy_state")));
            case "wzzm": return db.count("follows", f -> id.equals(str(f, "target_id"))) + db.count("likes", l -> id.equals(str(l, "owner_id")));
            default: {
                long n = 0;
                for (JsonObject p : db.find("plays", p -> id.equals(str(p, "user_id")))) n += lng(p, "new_count");
                for (JsonObject c : db.find("copies", c -> id.equals(str(c, "user_id")))) n += lng(c, "new_count");
                return n;
            }
        }
    }

    private int ownedLevel(JsonObject u, JsonObject e) {
        int lvl = 0;
        JsonArray need = e.getAsJsonArray("levels");
        for (int i = 0; i < need.size(); i++) if (emblemValue(u, str(e, "emblem_type")) >= need.get(i).getAsLong()) lvl = i + 1;
        return lvl;
    }

    private JsonObject emblemJson(JsonObject u, JsonObject e, int level) {
        int owned = ownedLevel(u, e);
        return obj("emblem_id", str(e, "id") + "_" + level, "emblem_type", str(e, "emblem_type"), "emblem_level", String.valueOf(level),
                "emblem_name", str(e, "emblem_name"), "emblem_desc", str(e, "emblem_desc").replace("%d", String.valueOf(e.getAsJsonArray("levels").get(level - 1).getAsLong())),
                "emblem_state", level <= owned ? "1" : level == owned + 1 ? "0" : "2", "is_owned", level <= owned ? "1" : "0",
                "need_show", level <= owned && level > shownLevel(u, str(e, "emblem_type")) ? "1" : "0", "owned_time", "");
    }

    private static int shownLevel(JsonObject u, String type) {
        return u.has("emblem_seen") && u.getAsJsonObject("emblem_seen").has(type) ? u.getAsJsonObject("emblem_seen").get(type).getAsInt() : 0;
    }

    private JsonArray newEmblems(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject e : db.find("emblems", null)) {
            int owned = ownedLevel(u, e);
            if (owned > shownLevel(u, str(e, "emblem_type"))) out.add(emblemJson(u, e, owned));
        }
        return out;
    }

    /** The highest emblem of each type a user owns, the one they chose to show first (ModelUserInfo.emblems). */
    JsonArray shownEmblems(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.find("emblems", null)) {
            int owned = ownedLevel(u, e);
            if (owned == 0) continue;
            if (str(e, "emblem_type").equals(str(u, "show_emblem"))) out.add(0, emblemJson(u, e, owned));
            else out.add(emblemJson(u, e, owned));
        }
        return arr(out);
    }

    Object allEmblems(StubServer.Req r) {
        JsonObject u = me(r);
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject e : page(db.find("emblems", null), r.i("pageIndex", 1), 20)) {
            List<JsonObject> levels = new ArrayList<>();
            for (int i = 1; i <= e.getAsJsonArray("levels").size(); i++) levels.add(emblemJson(u, e, i));
            types.add(obj("emblem_type", str(e, "emblem_type"), "emblem_levels", arr(levels)));
        }
        return ok(obj("emblems", arr(types)));
    }

    /** Users/achievement_v2: level progress, the best emblems, and the new ones to pop up (then counted as seen). */
    Object achievement(StubServer.Req r) {
        JsonObject u = me(r);
        long level = userLevel(u), exp = lng(u, "exp"), from = 20 * (level - 1) * (level - 1), to = 20 * level * level;
        List<JsonObject> best = new ArrayList<>(), pop = new ArrayList<>();
        for (JsonObject e : db.find("emblems", null)) {
            int owned = ownedLevel(u, e);
            if (owned > 0) best.add(emblemJson(u, e, owned));
            if (owned > shownLevel(u, str(e, "emblem_type"))) {
                pop.add(obj("emblem_type", str(e, "emblem_type"), "emblem_levels", arr(List.of(emblemJson(u, e, owned)))));
                if (!u.has("emblem_seen")) u.add("emblem_seen", new JsonObject());
                u.getAsJsonObject("emblem_seen").addProperty(str(e, "emblem_type"), owned);
                db.touch();
            }
        }
        return ok(obj("level", obj("curr_val", String.valueOf(level), "curr_exp_points", String.valueOf(exp - from), "max_limit_exp_points", String.valueOf(to - from),
                "emblem_rate", String.valueOf(100 * (exp - from) / Math.max(1, to - from))), "best_show", arr(best), "need_pop", arr(pop)));
    }

    Object showEmblem(StubServer.Req r) {
        JsonObject u = me(r);
        JsonObject e = db.first("emblems", x -> r.s("emblem_type").equals(str(x, "emblem_type")));
        if (e == null || ownedLevel(u, e) == 0) throw fail("-1", "尚未获得该徽章");
        u.addProperty("show_emblem", r.s("emblem_type"));
        db.touch();
        return ok();
    }

    // ---------------------------------------------------------------- launch ad, banners, app update, statistics, feedback

    /** Index/ad: the newest running ad. */
    Object ad(StubServer.Req r) {
        long now = System.currentTimeMillis();
        JsonObject a = db.first("ads", x -> lng(x, "startdate") <= now && now <= lng(x, "enddate"));
        return ok(obj("ad_info", a == null ? null : obj("img_url", url(r, str(a, "pic")), "url", str(a, "url"))));
    }

    Object banners(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.find("banners", null)) out.add(obj("detail_id", str(b, "detail_id"), "pic_url", url(r, str(b, "pic")), "type", str(b, "type")));
        JsonObject o = ok();
        o.add("banners", arr(out));
        return o;
    }

    /** Client/gupdate: state 1 a newer version exists, 0 the client is below the lowest supported one (forced), 2 up to date. */
    Object appUpdate(StubServer.Req r) {
        List<JsonObject> l = db.find("app_versions", null);
        l.sort((a, b) -> compareVersions(str(b, "version"), str(a, "version")));
        JsonObject o = ok();
        JsonObject v = l.isEmpty() ? null : l.get(0);
        String client = r.s("clientSW");
        if (v == null || compareVersions(str(v, "version"), client) <= 0) {
            o.addProperty("state", "2");
            o.addProperty("url", "");
        } else {
            o.addProperty("state", compareVersions(str(v, "min_version"), client) > 0 ? "0" : "1");
            o.addProperty("url", url(r, str(v, "apk")));
        }
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? Store.num(x[i].replaceAll("\\D", "")) : 0) - (i < y.length ? Store.num(y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    /** Client/g_is_3dtouch: pressure input is offered to devices whose model the catalogue lists. */
    Object supports3dTouch(StubServer.Req r) {
        JsonObject o = ok();
        o.addProperty("is_support", db.first("app_versions", v -> v.has("touch_models") && v.get("touch_models").toString().contains("\"" + r.s("ptype") + "\"")) != null);
        return o;
    }

    /** Statistics/*: install reports and the like, kept as events. */
    Object statistics(StubServer.Req r) {
        db.add("statistics", obj("action", r.route, "user_id", r.uid(), "deviceID", r.s("deviceID")));
        return ok();
    }

    /** Feedback/upload_path: the feedback and one OSS key per picture (pic_name "0.jpg,1.jpg"). */
    Object feedback(StubServer.Req r) {
        if (r.s("content").trim().isEmpty()) throw fail("-1", "反馈内容不能为空");
        JsonObject f = db.add("feedback", obj("user_id", r.uid(), "type", r.s("type"), "content", r.s("content"), "app_info", r.s("app_info"), "state", "0"));
        JsonArray up = new JsonArray(), keys = new JsonArray();
        if (!r.s("pic_name").isEmpty()) for (String n : r.s("pic_name").split(",")) {
            String key = "feedback/" + str(f, "id") + "/" + n.trim();
            up.add(key);
            keys.add(key);
        }
        f.add("pics", keys);
        return ok(obj("feedback_id", str(f, "id"), "up_path", up));
    }

    Object feedbackDone(StubServer.Req r) {
        JsonObject f = db.get("feedback", r.s("feedback_id"));
        if (f == null) throw fail("-1", "反馈不存在");
        for (JsonElement k : f.getAsJsonArray("pics")) if (!s.oss.file(k.getAsString()).isFile()) throw fail("-1", "图片未上传");
        f.addProperty("state", "1");
        db.touch();
        return ok();
    }
}

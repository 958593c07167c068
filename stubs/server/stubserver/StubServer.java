// Stand-in for the app's server: the api host (mobile.php?m=Module&a=action and /mobile.php/Module/action),
// javaHost and payHost (/founder/...), the image host and an Aliyun-OSS-compatible object store with its STS
// answer, on one plain JDK HttpServer. State lives in memory and in <data dir>/store.json; codes of the
// stand-in SMS gateway go to the log and to <data dir>/sms.log. Which handler answers which path: routes() below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StubServer {
    static final Logger LOG = Logger.getLogger("stubserver");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long KEY_LIFE = 2 * 3600_000L, URL_LIFE = 10 * 60_000L, CODE_LIFE = 10 * 60_000L, VERIFIED_LIFE = 30 * 60_000L;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: its answer body (result/msg or code/message). */
    static class Fail extends RuntimeException {
        final JsonObject body;

        Fail(JsonObject body) {
            super(body.toString());
            this.body = body;
        }
    }

    /** One request, its parameters merged from the query and the body (decrypted when it came as p). */
    static class Req {
        String method, path, route, base;
        Map<String, String> p = new LinkedHashMap<>();
        byte[] body;
        boolean encrypted;
        JsonObject user;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return user == null ? "" : user.get("id").getAsString();
        }
    }

    final File dataDir;
    final Store store;
    final Oss oss;
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> aesKeys = new ConcurrentHashMap<>();
    private final Map<String, Long> aesKeyTimes = new ConcurrentHashMap<>();
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(new File(dataDir, "store.json"));
        this.oss = new Oss(this);
        if (store.isNew()) {
            store.init();
            Catalogue.seed(store);
            Catalogue.seedObjects(oss);
            store.save();
        }
        routes();
    }

    /** Starts on host:port (port 0 takes a free one). */
    public StubServer start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool = Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting prinerex.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** The newest verify code sent to phone by the stand-in SMS gateway, or null. */
    public String smsCode(String phone) {
        List<JsonObject> l = store.find("sms", o -> phone.equals(Api.str(o, "phone")));
        return l.isEmpty() ? null : Api.str(l.get(0), "code");
    }

    /** A staff member's ban on a user's comments and posts; reachable only from Java (tests), never over HTTP. */
    public boolean mute(String userId) throws IOException {
        JsonObject u = store.get("users", userId);
        if (u == null) return false;
        u.addProperty("muted", String.valueOf(System.currentTimeMillis()));
        store.touch();
        store.save();
        return true;
    }

    /** The release staff putting a file (e.g. a release's APK) on the file host; reachable only from Java (tests), never over HTTP. */
    public void publishFile(String key, byte[] data) throws IOException {
        oss.put(key, data);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stub-data");
        StubServer s = new StubServer(dir).start("127.0.0.1", port);
        LOG.info("stand-in server on port " + s.port() + ", data in " + dir.getAbsolutePath()
                + "; run the app with -Dprinerex.server=http://<this host>:" + s.port());
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        boolean xor = false;
        Object answer;
        int status = 200;
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r.body = ex.getRequestBody().readAllBytes();
            if (!r.path.startsWith("/app/mobile.php") && !r.path.startsWith("/founder/")) {
                oss.serve(ex, r);
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            parseBody(new String(r.body, StandardCharsets.UTF_8), r.p);
            if (r.path.startsWith("/founder/")) {
                r.route = r.path;
            } else {
                String rest = r.path.substring("/app/mobile.php".length());
                r.route = rest.length() > 1 ? rest.substring(1) : r.s("m") + "/" + r.s("a");
            }
            if (r.p.containsKey("p")) {
                decrypt(r);
                xor = !"close".equals(ex.getRequestHeaders().getFirst("Encrypt-Control"));
            }
            String uid = r.p.containsKey("user_id") ? r.s("user_id") : r.s("userId");
            r.user = store.get("users", uid);
            Handler h = routes.get(r.route);
            if (h == null) {
                status = 404;
                answer = Api.err("404", "no such action: " + r.route);
            } else {
                if (!r.encrypted) checkToken(r);
                synchronized (store) {
                    answer = h.handle(r);
                    store.save();
                }
            }
        } catch (Fail f) {
            answer = f.body;
        } catch (Exception e) {
            LOG.warning("request " + r.path + " failed: " + e);
            status = 500;
            answer = Api.err("500", String.valueOf(e));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (xor && !(answer instanceof String)) { // a page (a shared link opened in a browser) is never coded
            out = Crypto.xor(out);
            ex.getResponseHeaders().set("Encrypt-Control", "open");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void parseBody(String body, Map<String, String> into) {
        String b = body.trim();
        if (b.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseQuery(b, into);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ protocol

    /** Index/verify: a fresh AES session key and the server time. */
    JsonObject issueAesKey(Req r) {
        String id = Crypto.hex(Crypto.random(8));
        byte[] key = Crypto.random(16);
        aesKeys.put(id, key);
        aesKeyTimes.put(id, System.currentTimeMillis());
        JsonObject info = new JsonObject();
        info.addProperty("key_id", id);
        info.addProperty("aes_key", Base64.getEncoder().encodeToString(key));
        return Api.ok(info);
    }

    /** Replaces the parameters by those inside p (EncryptionHelper), after checking key, sign and time. */
    private void decrypt(Req r) throws Exception {
        String p = r.s("p");
        if (p.contains("%")) p = decode(p);     // a GET value the app url-encoded before the client encoded it again
        int dot = p.indexOf('.');
        byte[] key = dot < 0 ? null : aesKeys.get(p.substring(0, dot));
        Long since = dot < 0 ? null : aesKeyTimes.get(p.substring(0, dot));
        if (key == null || System.currentTimeMillis() - since > KEY_LIFE) throw new Fail(Api.err("400", "url已过期"));
        JsonObject json = JsonParser.parseString(new String(Crypto.aesDecrypt(key, Base64.getDecoder().decode(p.substring(dot + 1))), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) params.put(e.getKey(), e.getValue().getAsString());
        byte[] requestKey = Crypto.aesDecrypt(key, Base64.getDecoder().decode(params.remove("encode_key2")));
        String sign = params.remove("sign");
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(params.get(k));
        String expected = Base64.getEncoder().encodeToString(Crypto.hmacSha256Hex(sb.toString(), requestKey).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(sign)) throw new Fail(Api.err("-1", "签名错误"));
        if (Math.abs(Store.num(params.get("t")) - System.currentTimeMillis()) > URL_LIFE) throw new Fail(Api.err("400", "url已过期"));
        String m = r.p.get("m"), a = r.p.get("a");
        r.p.clear();
        r.p.putAll(params);
        if (m != null) r.p.put("m", m);
        if (a != null) r.p.put("a", a);
        r.encrypted = true;
    }

    /**
     * Request tokens: for each action, the SignUtil expression the app builds from the fields it sends
     * (H = SignUtil.sign/hash/digest; names are request parameters, a missing one reads "null" as in Java).
     */
    static final Map<String, String> TOKENS = new HashMap<>();

    private void checkToken(Req r) {
        String f = TOKENS.get(r.route);
        if (f != null && !Sign.eval(f, r.p).equals(r.s("token"))) throw new Fail(Api.err("-1", "token错误"));
    }

    // ------------------------------------------------------------------ SMS gateway

    /** Sends a fresh 6-digit code: the log line and <data dir>/sms.log are the phone's inbox. */
    void sendSms(String phone) throws IOException {
        String code = String.format("%06d", Crypto.RANDOM.nextInt(1_000_000));
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("code", code);
        store.add("sms", o);
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " SMS to " + phone + ": verify code " + code + "\n";
        LOG.info(line.trim());
        dataDir.mkdirs();
        Files.write(new File(dataDir, "sms.log").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** True when code is the newest one sent to phone and still fresh; consume spends it. */
    boolean codeOk(String phone, String code, boolean consume) {
        List<JsonObject> l = store.find("sms", o -> phone.equals(Api.str(o, "phone")));
        if (l.isEmpty() || code.isEmpty()) return false;
        JsonObject last = l.get(0);
        boolean ok = code.equals(Api.str(last, "code")) && !last.has("used")
                && System.currentTimeMillis() - last.get("created").getAsLong() < CODE_LIFE;
        if (ok && consume) {
            last.addProperty("used", true);
            store.touch();
        }
        return ok;
    }

    // ------------------------------------------------------------------ routes

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Which handler answers which path: "Module/action" for mobile.php (both forms), the full path for /founder/. */
    private void routes() {
        Content c = new Content(this);
        Social so = new Social(this, c);
        Groups g = new Groups(this, c);
        Learning l = new Learning(this, c);
        FontBooks fb = new FontBooks(this, c);
        Courses co = new Courses(this, c, so);
        Accounts a = new Accounts(this, l);
        Money mo = new Money(this);
        // protocol and files
        route("Index/verify", this::issueAesKey);
        route("Oss/sts_token", oss::stsToken);
        // accounts
        route("Users/verifycode", a::verifyCode);
        route("Users/check_verifycode", a::checkVerifyCode);
        route("Users/phone_check", a::phoneCheck);
        route("Users/reg_v2", a::register);
        route("Users/login_v2", a::login);
        route("Users/sms_login", a::smsLogin);
        route("Users/thirdlogin_v2", a::thirdLogin);
        route("Users/fast_login", a::fastLogin);
        route("Users/guserdetail", a::userDetail);
        route("Users/set_pwd_v2", a::setPwdByOld);
        route("Users/change_pwd_v2", a::changePwdByCode);
        route("Users/pwd_new", a::resetPwd);
        route("Users/s_binding_new", a::bindPhone);
        route("Users/g_userbind", a::telBindState);
        route("Users/g_persondetail", a::personDetail);
        route("Account/new_updateimg", r -> a.uploadImage(r, "user_img", "user_img_url"));
        route("Account/updata_bgpic", r -> a.uploadImage(r, "bgpic", "bg_pic"));
        route("Account/new_updatename", r -> a.setField(r, "user_name", "user_name"));
        route("Account/modifyname", r -> a.setField(r, "user_name", "true_name"));
        route("Account/updategender", r -> a.setField(r, "user_gender", "user_gender"));
        route("Account/updateaddress", r -> a.setField(r, "user_address", "user_address"));
        route("Account/updateemail", r -> a.setField(r, "user_email", "user_email"));
        route("Account/new_modifysign", r -> a.setField(r, "user_sign", "user_sign"));
        route("Account/updatepwd", a::updatePwd);
        route("Validate/g_validatestate", a::sirState);
        route("Validate/g_validateinfo", a::sirInfo);
        route("Validate/s_addinfo", a::sirApply);
        // copybooks, copies, comments, likes, feeds, rankings, search
        route("Copybook/s_copybook_create", c::bookCreate);
        route("Copybook/s_copybook_updated", c::bookCreated);
        route("Copybook/g_copybook_detail", c::bookDetail);
        route("Copybook/no_replay", c::noReplay);
        route("Copybook/delete_copybook", c::bookDelete);
        route("Copybook/report", r -> c.report(r, "book", "book_id"));
        route("Copybook/s_font_share", r -> c.share(r, "book", "book_id"));
        route("Statistics/share_book", r -> c.share(r, "book", "book_id"));
        route("Statistics/share_copy", r -> c.share(r, "copy", "copy_id"));
        route("Practices/s_copy_share", r -> c.share(r, "copy", "copy_id"));
        route("Activity/s_activity_share", r -> c.share(r, "event", "activity_id"));
        route("Practices/upload_path", c::copyUploadPath);
        route("Practices/save_copy", c::copySave);
        route("Practices/g_copy_ranking", c::copyRanking);
        route("Copybook/g_fontcopy_detail", c::copyDetail);
        route("Copybook/delete_fontcopy", c::copyDelete);
        route("Practices/c_copyreport", r -> c.report(r, "copy", "copy_id"));
        route("Comments/g_fontcomment_v2", r -> c.comments(r, "book", "show_id"));
        route("Comments/comment_v2", r -> c.comment(r, "book", "show_id"));
        route("Comments/comment_report", r -> c.report(r, "comment", "comment_id"));
        route("Comments/delete_comment", r -> c.commentDelete(r, "book", "comment_id"));
        route("Comments/g_copycomment", r -> c.comments(r, "copy", "copy_id"));
        route("Comments/s_copycomment_v2", r -> c.comment(r, "copy", "copy_id"));
        route("Comments/copycomment_report", r -> c.report(r, "comment", "copycomment_id"));
        route("Comments/delete_copycomment", r -> c.commentDelete(r, "copy", "copycomment_id"));
        route("Dynamic/report_comment", so::momentCommentReport);
        route("Dynamic/delete_comment", r -> c.commentDelete(r, "moment", "comment_id"));
        route("Collectes/collet", r -> c.like(r, "book", "show_id"));
        route("Collectes/g_fontcollect", r -> c.likes(r, "book", "book_id"));
        route("Collectes/copycollect", r -> c.like(r, "copy", "copy_id"));
        route("Collectes/g_copycollect", r -> c.likes(r, "copy", "copy_id"));
        route("Collectes/g_my_collected_all", c::likesReceived);
        route("Hotdata/g_hotlist", c::hotFeed);
        route("Hotdata/g_guanzhulist", c::followFeed);
        route("Copybook/g_copybook_hot", c::ranking);
        route("Copybook/search", c::search);
        route("Copybook/g_user_copybook", c::userBooks);
        route("Copybook/g_be_copied", c::beCopied);
        route("Practices/s_practice_history", c::historyAdd);
        // follows, users, moments, messages
        route("Friendships/addfriends", so::follow);
        route("Friendships/get_friendlist", r -> so.followList(r, false));
        route("Friendships/get_fensilist", r -> so.followList(r, true));
        route("Friendships/search_user", so::searchUser);
        route("Friendships/g_recommend", so::recommendUsers);
        route("Dynamic/upload_path", so::momentCreate);
        route("Dynamic/save", so::momentPublish);
        route("Dynamic/g_detail", so::momentDetail);
        route("Dynamic/g_comments", so::momentComments);
        route("Dynamic/g_collects", so::momentLikes);
        route("Dynamic/collect", so::momentLike);
        route("Dynamic/comment", so::momentComment);
        route("Dynamic/report", so::momentReport);
        route("Dynamic/delete", so::momentDelete);
        route("Users/g_userdyanmic", so::userActivity);
        route("News/g_msg_new", so::messages);
        route("News/get_allmsg", so::notices);
        route("News/g_message_count", so::newsCounts);
        // book groups, events, share pages
        route("FontSet/g_typelist", g::categories);
        route("FontSet/new_selectsets", g::list);
        route("FontSet/g_mysets", g::mine);
        route("FontSet/g_joinfonts", g::joined);
        route("FontSet/g_setdetail", g::detail);
        route("FontSet/g_fontlist", g::books);
        route("FontSet/s_followset", g::follow);
        route("FontSet/s_addfontset", g::save);
        route("FontSet/s_removefont", g::removeBook);
        route("FontSet/s_reportset", r -> c.report(r, "set", "set_id"));
        route("FontSet/g_myfontfromset", g::myBooks);
        route("FontSet/g_friendlist", g::friends);
        route("FontSet/g_searchfriend", g::searchUsers);
        route("FontSet/g_partinset", g::invite);
        route("Activity/g_activity", g::events);
        route("Activity/g_activitydetail", g::event);
        route("Activity/g_activitybook", g::eventBooks);
        route("Activity/g_activityvalidate", g::eventCheck);
        for (String s : new String[]{"tweetDetail", "worksetshare", "activityshare", "copyshare", "fontbook", "course"}) route("Share/" + s, g::sharePage);
        // challenge, emblems, dashboard, coins, ad, banners, update, statistics, feedback
        route("Challenge/cates", l::cates);
        route("Challenge/cate_tasks_v2", l::tasks);
        route("Challenge/change_curr", l::changeTask);
        route("Challenge/reward", l::taskReward);
        route("Challenge/update_data", l::failed);
        route("Challenge/upload_path", l::playUploadPath);
        route("Challenge/save_v2", l::passed);
        route("Challenge/ranking", l::levelRanking);
        route("Challenge/level_v2", l::level);
        route("Chest/reward", l::chest);
        route("Gamelevel/music", l::levelMusic);
        route("Index/g_userprac_info_v3", l::dashboard);
        route("Coin/g_coin", l::coins);
        route("Coin/cost", l::spendCoins);
        route("Users/achievement_v2", l::achievement);
        route("Users/all_emblems", l::allEmblems);
        route("Users/change_show_emblem", l::showEmblem);
        route("Index/ad", l::ad);
        route("Banner/getBanner", l::banners);
        route("Client/gupdate", l::appUpdate);
        route("Client/g_is_3dtouch", l::supports3dTouch);
        route("Statistics/custom", l::statistics);
        route("Feedback/upload_path", l::feedback);
        route("Feedback/save", l::feedbackDone);
        // smart copybooks, texts, typefaces, music, templates, backgrounds
        route("Zitie/recommend", fb::recommend);
        route("Zitie/user_info", fb::userInfo);
        route("Zitie/my_books", fb::myBooks);
        route("Zitie/group_books", fb::groupBooks);
        route("Zitie/unpractice_books", fb::unpractised);
        route("Zitie/detail", fb::detail);
        route("Zitie/dynamics", r -> fb.dynamics(r, "0"));
        route("Zitie/camera_dynamics", r -> fb.dynamics(r, "1"));
        route("Zitie/start_practice", fb::start);
        route("Zitie/update", r -> fb.update(r, "0"));
        route("Zitie/update_camera", r -> fb.update(r, "1"));
        route("Zitie/update_dynamic", r -> fb.addDynamic(r, "0"));
        route("Zitie/update_camera_dynamic", r -> fb.addDynamic(r, "1"));
        route("Zitie/review", fb::review);
        route("Zitie/ranking", fb::ranking);
        route("Zitie/content_cates", fb::articleCates);
        route("Zitie/content_list", fb::articles);
        route("Ziku/list", fb::typefaces);
        route("Ziku/detail", fb::typeface);
        route("Ziku/download", fb::typefaceDownloaded);
        route("Music/g_musiclist", fb::musicList);
        route("Music/g_musicinfo", fb::musicInfo);
        route("Template/g_template", fb::templates);
        route("Template/g_templatedetail", fb::template);
        route("Standard/g_standard", fb::backgrounds);
        route("Standard/g_standarddetail", fb::background);
        route("Standard/g_checkupdate", fb::libraryUpdated);
        // open classes and video courses
        route("Course/get_allcourse", co::list);
        route("Course/get_mycourse", co::mine);
        route("Course/get_coursedetail", co::detail);
        route("Course/get_lession", co::detail);
        route("Course/detail", co::videoDetail);
        route("Lesson/playback", co::playback);
        route("Question/all", co::questions);
        route("Question/ask", co::ask);
        route("Question/like", co::likeQuestion);
        route("Works/all", co::homework);
        route("Works/upload_path", co::homeworkCreate);
        route("Works/save", so::momentPublish);
        // money: javaHost and payHost
        route("/founder/xzxs/user/getUserInfo", mo::userInfo);
        route("/founder/xzxs/pay/product/list.json", mo::goods);
        route("/founder/xzxs/order/android/wxpay/createDiamondOrder.json", mo::createDiamondOrder);
        route("/founder/xzxs/pay/android/wxpay/verifyDiamondReceipt.json", mo::checkDiamondOrder);
        route("/founder/xzxs/order/android/diamond/history.json", mo::history);
        route("/founder/xzxs/order/android/wxpay/createdProductOrderByDiamond.json", mo::videoOrder);
        route("/founder/xzxs/pay/android/wxpay/verifyOrder.json", mo::checkOrder);
        route("/founder/education/createOrder.json", mo::classOrder);
        route("/founder/education/orderQuery.json", mo::checkOrder);
        route("/founder/pay/page.json", mo::payPage);
        route("/founder/pay/done.json", mo::payPage);
    }

    static {
        String[][] t = {
                {"Account/new_updateimg", "H(t+H(user_id+clientSW)+sys)"},
                {"Account/updata_bgpic", "H(t+H(user_id)+sys+clientSW)"},
                {"Account/new_updatename", "H(clientSW+H(sys+user_id+t))"},
                {"Account/new_modifysign", "H(user_id+H(sys+clientSW)+t)"},
                {"Collectes/collet", "H(user_id+H(sys+t)+show_id)"},
                {"Copybook/g_copybook_detail", "H(book_id+H(user_id+t)+sys)"},
                {"Copybook/no_replay", "H(sys+H(book_id+t))"},
                {"Copybook/s_copybook_create", "H(user_id+H(sys+t)+font_version)"},
                {"Copybook/s_copybook_updated", "H(font_id+H(sys+t)+user_id)"},
                {"Practices/upload_path", "H(font_id+H(user_id+t+sys)+clientSW)"},
                {"Practices/save_copy", "H(user_id+H(score+file_name+t+sys)+font_id+clientSW)"},
                {"Practices/g_copy_ranking", "H(book_id+t+user_id)"},
                {"Practices/s_practice_history", "H(clientSW+t+H(book_id+user_id+sys))"},
                {"Dynamic/report_comment", "H(clientSW+H(sys+comment_id)+t)"},
                {"Dynamic/delete_comment", "H(sys+H(clientSW+comment_id)+t)"},
                {"Dynamic/upload_path", "H(user_id+H(sys+t)+clientSW)"},
                {"Dynamic/save", "H(sys+t+H(dynamic_id+clientSW)+user_id)"},
                {"Dynamic/collect", "H(dynamic_id+H(user_id+t)+clientSW+sys)"},
                {"Dynamic/delete", "H(sys+H(dynamic_id+t)+clientSW)"},
                {"Dynamic/report", "H(clientSW+H(sys+dynamic_id)+t)"},
                {"Dynamic/comment", "H(H(user_id+dynamic_id+t)+sys+clientSW)"},
                {"Dynamic/g_comments", "H(dynamic_id+sys+H(clientSW+t))"},
                {"Dynamic/g_collects", "H(sys+H(dynamic_id+clientSW)+t)"},
                {"Users/g_userdyanmic", "H(t+H(sys+get_user_id)+clientSW)"},
                {"Collectes/g_my_collected_all", "H(get_user_id+H(t+sys)+clientSW)"},
                {"Validate/g_validatestate", "H(clientSW+user_id+H(sys+t)+clientSW)"},
                {"Validate/g_validateinfo", "H(clientSW+H(user_id+sys)+t)"},
                {"Validate/s_addinfo", "H(user_id+sys+H(clientSW+user_phone)+user_email+t)"},
                {"Zitie/update", "H(book_id+H(average_score+new_count+sys)+user_id)"},
                {"Zitie/update_dynamic", "H(page_num+H(user_id+t+book_id)+score)"},
                {"Zitie/update_camera", "H(new_count+book_id+H(average_score+user_id)+sys)"},
                {"Zitie/update_camera_dynamic", "H(user_id+score+H(t+page_num)+book_id)"},
                {"Zitie/start_practice", "H(book_id+H(sys+user_id)+t)"},
                {"Zitie/review", "H(sys+H(t+book_id)+user_id)"},
        };
        for (String[] x : t) TOKENS.put(x[0], x[1]);
    }
}

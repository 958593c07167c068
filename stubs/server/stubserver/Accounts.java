// Stand-in server: accounts (register, logins, passwords, phone binding, profile edits, Sir certification).
// Passwords arrive as util.SignUtil digests and are kept as sent.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class Accounts extends Api {
    /** The one-key login app key the app's server and Shanyan share (the Shanyan stand-in signs its tokens with it). */
    private static final byte[] ONE_KEY_APP_KEY = "ONE_KEY_LOGIN_APP_KEY".getBytes(StandardCharsets.UTF_8);
    private final Learning learning;

    Accounts(StubServer s, Learning learning) {
        super(s);
        this.learning = learning;
    }

    JsonObject byPhone(String phone) {
        return phone.isEmpty() ? null : db.first("users", u -> phone.equals(str(u, "user_phone")) || phone.equals(str(u, "login_name")));
    }

    private JsonObject newUser(String phone, String pwdHash, int utype, String name) {
        JsonObject u = obj("login_name", phone, "user_phone", phone, "user_pwd", pwdHash, "utype", utype, "is_set_pwd", pwdHash.isEmpty() ? 0 : 1,
                "user_name", name, "true_name", "", "user_img_url", "", "bg_pic", "", "user_gender", "0", "user_address", "", "user_email", "",
                "user_sign", "", "coin_num", 0, "diamond_num", 0, "sir_state", "");
        db.add("users", u);
        if (name.isEmpty()) u.addProperty("user_name", "书友" + str(u, "id"));
        return u;
    }

    private static JsonObject loginAnswer(JsonObject u) {
        return ok(obj("user_id", str(u, "id")));
    }

    // ---------------------------------------------------------------- verify codes

    Object verifyCode(StubServer.Req r) throws Exception {
        if (!r.s("phone").matches("1\\d{10}")) throw fail("-1", "手机号格式不正确");
        s.sendSms(r.s("phone"));
        return ok();
    }

    /** A right code also marks the phone as verified for the register, reset and bind steps that follow. */
    Object checkVerifyCode(StubServer.Req r) {
        if (!s.codeOk(r.s("phone"), r.s("code"), true)) throw fail("-1", "验证码错误或已过期");
        db.removeAll("verified", v -> r.s("phone").equals(str(v, "phone")));
        db.add("verified", obj("phone", r.s("phone")));
        return ok();
    }

    private boolean verified(String phone) {
        JsonObject v = db.first("verified", x -> phone.equals(str(x, "phone")));
        return v != null && System.currentTimeMillis() - lng(v, "created") < StubServer.VERIFIED_LIFE;
    }

    // ---------------------------------------------------------------- register and log in

    /** PhoneAccountApi.checkPhone: code 0 the number is free, -1 it is registered. */
    Object phoneCheck(StubServer.Req r) {
        return byPhone(r.s("login_name")) == null ? obj("code", 0, "message", "ok") : obj("code", -1, "message", "该手机号已注册");
    }

    Object register(StubServer.Req r) {
        String phone = r.s("login_name");
        if (byPhone(phone) != null) throw fail("-1", "该手机号已注册");
        if (!verified(phone)) throw fail("-1", "请先验证手机号");
        if (r.s("user_pwd").isEmpty()) throw fail("-1", "密码不能为空");
        return loginAnswer(newUser(phone, r.s("user_pwd"), 2, ""));
    }

    Object login(StubServer.Req r) {
        JsonObject u = byPhone(r.s("login_name"));
        if (u == null) throw fail("-2", "该手机号未注册");
        if (str(u, "user_pwd").isEmpty() || !str(u, "user_pwd").equals(r.s("user_pwd"))) throw fail("-1", "账号或密码错误");
        return loginAnswer(u);
    }

    /** Logs in by SMS code; a number seen for the first time gets an account without password. */
    Object smsLogin(StubServer.Req r) {
        if (!s.codeOk(r.s("phone"), r.s("code"), true)) throw fail("-1", "验证码错误或已过期");
        JsonObject u = byPhone(r.s("phone"));
        return loginAnswer(u != null ? u : newUser(r.s("phone"), "", 2, ""));
    }

    /** other_type 0 Weibo, 1 QQ, 2 WeChat (utype 3, 4, 5); WeChat users are known by unionid. */
    Object thirdLogin(StubServer.Req r) {
        String type = r.s("other_type");
        if (!type.matches("[012]")) throw fail("-1", "登录类型错误");
        String key = "third_" + type, id = "2".equals(type) && !r.s("unionid").isEmpty() ? r.s("unionid") : r.s("other_user_id");
        if (id.isEmpty()) throw fail("-1", "第三方账号为空");
        JsonObject u = db.first("users", x -> id.equals(str(x, key)));
        if (u == null) {
            u = newUser("", "", 3 + Integer.parseInt(type), r.s("user_name"));
            u.addProperty(key, id);
            u.addProperty("user_img_url", r.s("user_img_url"));
        }
        return loginAnswer(u);
    }

    /**
     * One-key login: accessToken is the carrier token the Shanyan stand-in issued, "phone.nonce.HMAC-SHA256(phone.nonce)"
     * under the app key both hold; each token is good once. A number seen for the first time gets an account without password.
     */
    Object fastLogin(StubServer.Req r) throws Exception {
        String[] t = r.s("accessToken").split("\\.");
        if (t.length != 3 || !t[0].matches("1\\d{10}") || !Crypto.hmacSha256Hex(t[0] + "." + t[1], ONE_KEY_APP_KEY).equals(t[2])
                || db.first("one_key_tokens", x -> t[1].equals(str(x, "nonce"))) != null) throw fail("-1", "一键登录失败，请使用其他方式登录");
        db.add("one_key_tokens", obj("nonce", t[1]));
        JsonObject u = byPhone(t[0]);
        return loginAnswer(u != null ? u : newUser(t[0], "", 2, ""));
    }

    // ---------------------------------------------------------------- passwords and phone

    Object setPwdByOld(StubServer.Req r) {
        JsonObject u = me(r);
        if (!str(u, "user_pwd").equals(r.s("user_pwd_old"))) throw fail("-1", "原密码错误");
        u.addProperty("user_pwd", r.s("user_pwd"));
        db.touch();
        return ok();
    }

    Object changePwdByCode(StubServer.Req r) {
        JsonObject u = byPhone(r.s("phone"));
        if (u == null) throw fail("-2", "该手机号未注册");
        if (!s.codeOk(r.s("phone"), r.s("code"), true)) throw fail("-1", "验证码错误或已过期");
        u.addProperty("user_pwd", r.s("pwd"));
        u.addProperty("is_set_pwd", 1);
        db.touch();
        return ok();
    }

    /** Account/updatepwd: RequestResponse result 1 = wrong old password. */
    Object updatePwd(StubServer.Req r) {
        JsonObject u = byPhone(r.s("login_name"));
        if (u == null || !str(u, "user_pwd").equals(r.s("user_pwd_old"))) return obj("result", "1");
        u.addProperty("user_pwd", r.s("user_pwd"));
        db.touch();
        return obj("result", "0");
    }

    /** PhoneAccountApi.resetPassword after check_verifycode. */
    Object resetPwd(StubServer.Req r) {
        JsonObject u = byPhone(r.s("phone"));
        if (u == null) return obj("code", -1, "message", "该手机号未注册");
        if (!verified(r.s("phone"))) return obj("code", -1, "message", "请先验证手机号");
        u.addProperty("user_pwd", r.s("pwd"));
        u.addProperty("is_set_pwd", 1);
        db.touch();
        return obj("code", 0, "message", "ok");
    }

    /** act_type 0 binds a phone (with a password), 1 changes the bound phone; the phone was verified just before. */
    Object bindPhone(StubServer.Req r) {
        JsonObject u = me(r);
        String phone = r.s("user_phone");
        JsonObject other = byPhone(phone);
        if (other != null && other != u) return obj("code", -1, "message", "该手机号已被其他账号绑定");
        if (!verified(phone)) return obj("code", -1, "message", "请先验证手机号");
        u.addProperty("user_phone", phone);
        u.addProperty("login_name", phone);
        if ("0".equals(r.s("act_type")) && !r.s("pwd").isEmpty()) {
            u.addProperty("user_pwd", r.s("pwd"));
            u.addProperty("is_set_pwd", 1);
        }
        db.touch();
        return obj("code", 0, "message", "ok");
    }

    /** UserTelBindStateResult: 0 bound, 1 not bound, 2 unknown user. */
    Object telBindState(StubServer.Req r) {
        return obj("result", r.user == null ? "2" : str(r.user, "user_phone").isEmpty() ? "1" : "0");
    }

    // ---------------------------------------------------------------- profile

    JsonObject userDetail(StubServer.Req r) {
        JsonObject u = db.get("users", r.s("get_user_id").isEmpty() ? r.uid() : r.s("get_user_id"));
        if (u == null) throw fail("-1", "用户不存在");
        String id = str(u, "id");
        JsonObject o = ok();
        for (String k : new String[]{"user_name", "true_name", "login_name", "user_sign", "user_phone", "utype", "is_set_pwd"}) o.add(k, u.get(k));
        o.addProperty("user_id", id);
        o.addProperty("user_img_url", url(r, str(u, "user_img_url")));
        o.addProperty("bg_pic", url(r, str(u, "bg_pic")));
        o.addProperty("register_date", str(u, "created"));
        o.addProperty("is_validata", "2".equals(str(u, "sir_state")) ? 1 : 0);
        o.addProperty("validate_desc", str(u, "validate_desc"));
        o.addProperty("is_friend", Social.follows(db, r.uid(), id));
        o.addProperty("friends_count", db.count("follows", f -> id.equals(str(f, "user_id"))));
        o.addProperty("followers_count", db.count("follows", f -> id.equals(str(f, "target_id"))));
        o.addProperty("books_count", db.count("books", b -> id.equals(str(b, "user_id")) && Content.visible(b)));
        o.addProperty("copies_count", db.count("copies", c -> id.equals(str(c, "user_id"))));
        o.addProperty("collect_count", db.count("likes", l -> id.equals(str(l, "user_id"))));
        o.addProperty("be_collected_count", db.count("likes", l -> "book".equals(str(l, "kind")) && id.equals(str(l, "owner_id"))));
        o.addProperty("copy_be_collected_count", db.count("likes", l -> "copy".equals(str(l, "kind")) && id.equals(str(l, "owner_id"))));
        o.addProperty("dynamic_collected_count", db.count("likes", l -> "moment".equals(str(l, "kind")) && id.equals(str(l, "owner_id"))));
        o.addProperty("collected_copy_count", db.count("likes", l -> "copy".equals(str(l, "kind")) && id.equals(str(l, "user_id"))));
        o.addProperty("be_copied_count", db.count("copies", c -> id.equals(str(c, "book_owner_id"))));
        o.add("emblems", learning.shownEmblems(u));
        return o;
    }

    /** PersinalInfo for the profile editor; is_bind 0 = a phone is bound, 1 = none; user_gender as 男/女 (stored as 0/1). */
    Object personDetail(StubServer.Req r) {
        JsonObject u = me(r);
        JsonObject o = obj("result", "0");
        for (String k : new String[]{"login_name", "true_name", "user_address", "user_email", "user_gender", "user_phone", "user_sign", "utype"}) o.add(k, u.get(k));
        o.addProperty("user_img_url", url(r, str(u, "user_img_url")));
        o.addProperty("bg_pic", url(r, str(u, "bg_pic")));
        o.addProperty("is_bind", str(u, "user_phone").isEmpty() ? 1 : 0);
        o.addProperty("user_gender", "0".equals(str(u, "user_gender")) ? "男" : "1".equals(str(u, "user_gender")) ? "女" : "");
        return o;
    }

    /** Avatar (user_img) or home background (bgpic) sent as Base64 JPEG; RequestResponse.info is the new image's url. */
    Object uploadImage(StubServer.Req r, String param, String field) throws Exception {
        JsonObject u = me(r);
        byte[] jpeg = Base64.getMimeDecoder().decode(r.s(param));
        if (jpeg.length == 0) return obj("result", "1");
        String key = "users/" + str(u, "id") + "/" + field + "_" + System.currentTimeMillis() + ".jpg";
        s.oss.put(key, jpeg);
        u.addProperty(field, key);
        db.touch();
        return obj("result", "0", "info", url(r, key));
    }

    /** One profile field from the request into the user record; RequestResponse result 0. */
    Object setField(StubServer.Req r, String param, String field) {
        JsonObject u = me(r);
        String v = r.s(param).trim();
        if ("user_name".equals(field)) {
            if (v.isEmpty()) return obj("result", "1");
            if (db.first("users", x -> x != u && v.equals(str(x, "user_name"))) != null) return obj("result", "2");
        }
        u.addProperty(field, v);
        db.touch();
        return obj("result", "0");
    }

    // ---------------------------------------------------------------- Sir (calligrapher) certification

    /** code: 0 may apply, 1 under review, 2 certified, 3 refused, 4 not yet eligible (needs a published copybook). */
    Object sirState(StubServer.Req r) {
        JsonObject u = me(r);
        String state = str(u, "sir_state");
        if (state.isEmpty()) state = db.count("books", b -> r.uid().equals(str(b, "user_id")) && Content.visible(b)) > 0 ? "0" : "4";
        return ok(obj("code", state, "requirement", "发布至少一本字帖后可申请书法家认证", "s_cause", str(u, "sir_cause")));
    }

    Object sirInfo(StubServer.Req r) {
        JsonObject u = me(r);
        return ok(obj("true_name", str(u, "true_name"), "user_gender", str(u, "user_gender"), "user_phone", str(u, "user_phone"),
                "user_email", str(u, "user_email"), "user_address", str(u, "user_address"), "user_sign", str(u, "user_sign")));
    }

    /** The application itself; the phone was verified by check_verifycode just before. */
    Object sirApply(StubServer.Req r) {
        JsonObject u = me(r);
        String state = ((JsonObject) sirState(r)).getAsJsonObject("info").get("code").getAsString();
        if (!state.equals("0") && !state.equals("3")) throw fail("-1", "当前不能申请认证");
        if (!verified(r.s("user_phone"))) throw fail("-1", "请先验证手机号");
        for (String k : new String[]{"true_name", "user_gender", "user_phone", "user_email", "user_address", "user_sign"}) u.addProperty(k, r.s(k));
        u.addProperty("sir_state", "1");
        db.touch();
        return err("0", "提交成功，请等待审核");
    }
}

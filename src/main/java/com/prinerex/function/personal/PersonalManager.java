/*
 * Sends profile and friendship requests for a user to one base URL, choosing the server action
 * through the m and a query parameters. Each method builds a list of form pairs, posts it inside a
 * ThreadRunner task and reports through the matching PersonalCallback method. Every request
 * carries the client version, a device summary and an OS tag; the portrait, skin, nickname and tag
 * requests also add a timestamp and a token hashed from it. Reply bodies are parsed with Gson, and
 * a parse failure is swallowed so the callback gets null. The shared instance keeps no request
 * state, so calls are independent and may overlap.
 */
package com.prinerex.function.personal;

import android.text.TextUtils;
import android.view.View;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.PersinalInfo;
import com.prinerex.bean.RequestResponse;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SignUtil;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.google.gson.Gson;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the singleton reference there are no fields; each public method returns at once and
 * delivers its outcome later through the callback, which may be null, in which case the request is
 * still sent and its reply only logged.
 */
public class PersonalManager {

    /**
     * Filled by the first getInstance call and kept in this static field afterwards.
     */
    private static PersonalManager instance;

    private PersonalManager() {

    }

    /**
     * Creates the manager on the first call; later calls return the same object.
     */
    public static PersonalManager getInstance() {
        if (instance == null)
            instance = new PersonalManager();
        return instance;
    }

    /**
     * 关注或者取消关注
     *
     * @param addFriend true 为关注，false 为取消关注
     */
    public void changeFriendShip(final String userId, final String friendId, final boolean addFriend, final View invoker, final PersonalCallback callback) {
        // Follows or unfollows friendId on behalf of userId; the outcome arrives through
        // onFriendShipChanged.
        AppLog.logInfo("LogicPersonal", "changeFriendShip");
        // The request and every callback below run inside this runnable, so callbacks fire on
        // whatever thread ThreadRunner uses, not necessarily the caller's.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", userId));
                body.add(new LabelPair("friends_id", friendId));
                // The server flag is the inverse of the parameter: addFriend true sends delete_tag
                // 0, false sends 1.
                body.add(new LabelPair("delete_tag", addFriend ? "0" : "1"));
                // These three client fields (version name, device summary, OS tag) are added to
                // every request in this class.
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // This request carries no t or token pair; only the portrait, skin, nickname and
                // tag requests add one.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Friendships&a=addfriends", body
                        , true);
                // A null result or a failed connection is the only path that reports false here;
                // any reply that arrives counts as success, whatever its content.
                if (result != null && result.isConnectionOk()) {
                    // responseCode is logged only on this branch; a failed request leaves no log
                    // entry.
                    AppLog.logInfo("LogicPersonal", "changeFriendShip responseCode:" + result.responseCode);

                    // An empty body still reports success but with a null response, so a receiver
                    // cannot rely on a response object whenever the flag is true.
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeFriendShip response: 空");
                        if (callback != null) {
                            // friendId, not userId, goes in the callback's user-id position.
                            callback.onFriendShipChanged(true, friendId, null, addFriend, invoker);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeFriendShip response content:" + result.result);
                        // Parsing happens only when a callback exists; with a null callback the
                        // body is logged and dropped.
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                // Any parse error, such as a body that is not JSON, is printed and
                                // swallowed, leaving response null.
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both branches report true; null here means the body was present but
                            // could not be parsed.
                            if (response != null) {
                                callback.onFriendShipChanged(true, friendId, response, addFriend, invoker);
                            } else {
                                callback.onFriendShipChanged(true, friendId, null, addFriend, invoker);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // Reached when result is null or isConnectionOk is false; no reply is
                        // available, so null is passed.
                        callback.onFriendShipChanged(false, friendId, null, addFriend, invoker);
                    }
                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    public void uploadUserPortrait(final int userId, final String user_img, final PersonalCallback callback) {
        // Sends user_img as the new portrait for userId and reports through onPortraitUploaded;
        // the string is forwarded as given, with no encoding done here.
        AppLog.logInfo("LogicPersonal", "uploadUserPortrait");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                // The m and a pairs repeat the module and action already present in the request
                // URL's query.
                body.add(new LabelPair("m", "Account"));
                body.add(new LabelPair("a", "new_updateimg"));
                body.add(new LabelPair("user_id", String.valueOf(userId)));
                body.add(new LabelPair("user_img", user_img));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));//客户端版本
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The timestamp is taken once so the t field and the token are built from the same
                // string; reading the clock twice would make them disagree.
                String timestamp = "" + System.currentTimeMillis();// 时间戳
                // Concatenation order is part of the token: hash(t + hash(userId + version) +
                // osTag). With userId 42, version V, timestamp T and tag S the inner input is the
                // text 42V, and the outer input is T, then that inner hash, then S.
                String token = SignUtil.hash(timestamp +
                        SignUtil.hash(userId + AppVersionUtil.getVersionName(FontApplication.getInstance())) +
                        SystemInfoUtils.getOsVersionTag());// token

                body.add(new LabelPair("t", timestamp));
                body.add(new LabelPair("token", token));

                // Reply handling matches changeFriendShip: false only when the connection fails,
                // true with a possibly null response otherwise.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=new_updateimg", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "uploadUserPortrait responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "uploadUserPortrait response: 空");
                        if (callback != null) {
                            callback.onPortraitUploaded(true, null);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "uploadUserPortrait response content:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onPortraitUploaded(true, response);
                            } else {
                                callback.onPortraitUploaded(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPortraitUploaded(false, null);
                    }
                }
            }
        });
    }

    /**
     * 上传用户皮肤信息
     */
    public void uploadUserSkin(final int userId, final String skin, final PersonalCallback callback) {
        // Sends skin as the bgpic value for userId and reports through onSkinUploaded.
        AppLog.logInfo("LogicPersonal", "uploadUserSkin");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("m", "Account"));
                body.add(new LabelPair("a", "updata_bgpic"));
                body.add(new LabelPair("user_id", String.valueOf(userId)));
                body.add(new LabelPair("bgpic", skin));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));//客户端版本
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Same single-timestamp rule as the portrait upload: one string feeds both t and
                // the token.
                String timestamp = "" + System.currentTimeMillis();// 时间戳
                // This token is laid out differently from the portrait one: hash(t + hash(userId)
                // + osTag + version). With userId 42 the inner input is just 42, and the version
                // comes last in the outer input instead of inside the inner hash.
                String token = SignUtil.hash(timestamp +
                        SignUtil.hash(String.valueOf(userId)) +
                        SystemInfoUtils.getOsVersionTag() +
                        AppVersionUtil.getVersionName(FontApplication.getInstance()));// token

                body.add(new LabelPair("t", timestamp));
                body.add(new LabelPair("token", token));

                // start and the log below time only the HTTP request, not the body or token
                // building, and the duration is logged at error level whatever the outcome.
                long start = System.currentTimeMillis();
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updata_bgpic", body, true);
                L.e("test", "图片上传接口耗时：" + (System.currentTimeMillis() - start));
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "uploadUserSkinFinished responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "uploadUserSkinFinished response: 空");
                        if (callback != null) {
                            callback.onSkinUploaded(true, null);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "uploadUserSkinFinished response content:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onSkinUploaded(true, response);
                            } else {
                                callback.onSkinUploaded(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onSkinUploaded(false, null);
                    }
                }
            }
        });
    }

    /**
     * Deletes the font copy copyId of userId and reports through onFontDeleted. Unlike the other
     * methods here, success needs a parsed reply: an empty or unparsable body reports false.
     */
    public void deleteFont(final String copyId, final String userId, final PersonalCallback callback) {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                // Prefixing an empty string makes a null id arrive as the four-letter text null.
                body.add(new LabelPair("copy_id", "" + copyId));
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The Copybook module's delete_fontcopy action performs the deletion; no timestamp
                // or token is sent.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Copybook&a=delete_fontcopy", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "deleteFont responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "deleteFont response:空");
                        if (callback != null) {
                            // The cast only states the null's type; PersonalCallback declares a
                            // single onFontDeleted.
                            callback.onFontDeleted(false, (RequestResponse) null);
                        }
                    } else {
                        AppLog.logInfo("", "deleteFont response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only a non-null parsed response yields true; a parse failure falls
                            // through to false.
                            if (response != null) {
                                callback.onFontDeleted(true, response);
                            } else {
                                callback.onFontDeleted(false, (RequestResponse) null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // A failed connection, an empty body and a bad body all produce the same
                        // false-with-null call, so the receiver cannot tell them apart from the
                        // arguments.
                        callback.onFontDeleted(false, (RequestResponse) null);
                    }
                }
            }
        });
    }

    /**
     * Sets the nickname of userId to nickName and reports through onNickNameChanged, echoing
     * nickName back in every branch.
     */
    public void changeNickName(final int userId, final String nickName, final PersonalCallback callback) {
        AppLog.logInfo("LogicPersonal", "changeNickName");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                AppLog.logError("", "user_id=" + String.valueOf(userId));
                AppLog.logError("", "user_name=" + nickName);
                // The nickname goes in user_name, the same key changeName sends; the two requests
                // differ in action and in this one carrying a token.
                body.add(new LabelPair("user_name", nickName));
                body.add(new LabelPair("user_id", String.valueOf(userId)));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                String timestamp = "" + System.currentTimeMillis();// 时间戳
                // Here the version comes first and the timestamp sits innermost: hash(version +
                // hash(osTag + userId + t)). With tag S, userId 42 and timestamp T the inner input
                // is the text S42T.
                String token = SignUtil.hash(AppVersionUtil.getVersionName(FontApplication.getInstance()) +
                        SignUtil.hash(SystemInfoUtils.getOsVersionTag() + userId + timestamp));
                body.add(new LabelPair("t", timestamp));
                body.add(new LabelPair("token", token));

                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=new_updatename", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeNickName responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeNickName response:空");
                        if (callback != null) {
                            // Empty body: success with a null response, and the nickname is still
                            // echoed.
                            callback.onNickNameChanged(true, null, nickName);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeNickName response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onNickNameChanged(true, response, nickName);
                            } else {
                                callback.onNickNameChanged(true, null, nickName);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onNickNameChanged(false, null, nickName);
                    }
                }
            }
        });
    }

    //更改密码
    public void changePwd(final String loginName, final String oldPwd, final String newPwd, final PersonalCallback callback) {
        // Changes the password of the account named loginName and reports through onPwdChanged.
        AppLog.logInfo("LogicPersonal", "changePwd");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("login_name", loginName));
                // Both passwords are sent through SignUtil.hash rather than as typed, new before
                // old in the body.
                body.add(new LabelPair("user_pwd", SignUtil.hash(newPwd)));
                body.add(new LabelPair("user_pwd_old", SignUtil.hash(oldPwd)));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The updatepwd action identifies the account by login_name only; no user id,
                // timestamp or token is sent.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updatepwd", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changePwd responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changePwd response:空");
                        if (callback != null) {
                            // The callback receives the unhashed newPwd in every branch, including
                            // failure.
                            callback.onPwdChanged(true, null, newPwd);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changePwd response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onPwdChanged(true, response, newPwd);
                            } else {
                                callback.onPwdChanged(true, null, newPwd);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPwdChanged(false, null, newPwd);
                    }
                }
            }
        });
    }

    /**
     * Fetches the profile of userId and reports through onPersonalInfo.
     */
    public void getPersonalInfo(final int userId, final PersonalCallback callback) {
        AppLog.logInfo("LogicPersonal", "getPersionalInfo");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The Users module's g_persondetail action serves this read, the only request in
                // this class that fetches rather than changes data.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Users&a=g_persondetail", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "getPersionalInfo responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changePwd response:空");
                        if (callback != null) {
                            // An empty body is reported as success with a null PersinalInfo.
                            callback.onPersonalInfo(true, (PersinalInfo) null);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "getPersionalInfo response:" + result.result);
                        if (callback != null) {
                            PersinalInfo persinalInfo = null;
                            try {
                                // The whole reply is parsed straight into PersinalInfo; if Gson
                                // throws, persinalInfo stays null.
                                persinalInfo = new Gson().fromJson(result.result, PersinalInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (persinalInfo != null) {
                                callback.onPersonalInfo(true, persinalInfo);
                            } else {
                                callback.onPersonalInfo(true, (PersinalInfo) null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // false only when no usable connection result came back.
                        callback.onPersonalInfo(false, (PersinalInfo) null);
                    }
                }
            }
        });
    }

    //更改性别

    public void changeSex(final int userId, final String sex, final PersonalCallback callback) {
        // Sends sex as user_gender for userId with no check on its value here, echoing it to
        // onSexChanged.
        AppLog.logInfo("LogicPersonal", "changeSex");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                // As with the other fields built with an empty-string prefix, a null sex is sent
                // as the text null.
                body.add(new LabelPair("user_gender", "" + sex));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updategender", body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeSex responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changePwd response:空");
                        if (callback != null) {
                            callback.onSexChanged(true, null, sex);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeSex response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onSexChanged(true, response, sex);
                            } else {
                                callback.onSexChanged(true, null, sex);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onSexChanged(false, null, sex);
                    }
                }
            }
        });
    }

    //更改姓名

    public void changeName(final int userId, final String name, final PersonalCallback callback) {
        // Sets the name of userId through the modifyname action and reports through onNameChanged.
        AppLog.logInfo("LogicPersonal", "changeName");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("user_name", "" + name));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // modifyname is a different action from new_updatename used by changeNickName,
                // though both send user_name.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=modifyname", body,
                        true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeName responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeName response:空");
                        if (callback != null) {
                            callback.onNameChanged(true, null, name);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeName response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onNameChanged(true, response, name);
                            } else {
                                callback.onNameChanged(true, null, name);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onNameChanged(false, null, name);
                    }
                }
            }
        });
    }

    //更改签名

    public void changeTag(final int userId, final String tag, final PersonalCallback callback) {
        // Sends tag as user_sign for userId and reports through onTagChanged.
        AppLog.logInfo("LogicPersonal", "changeTag");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("user_sign", "" + tag));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                String timestamp = "" + System.currentTimeMillis();// 时间戳
                // A third token layout: hash(userId + hash(osTag + version) + t). Because the
                // inner hash is a String, the int userId is concatenated rather than added: userId
                // 42, inner hash H and timestamp T give the text 42HT.
                String token = SignUtil.hash(userId +
                        SignUtil.hash(SystemInfoUtils.getOsVersionTag() + AppVersionUtil.getVersionName(FontApplication.getInstance())) +
                        timestamp);// token
                body.add(new LabelPair("t", timestamp));
                body.add(new LabelPair("token", token));

                // new_modifysign is the signed action for this field; the t and token pairs above
                // must accompany it.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=new_modifysign",
                        body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeTag responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeTag response:空");
                        if (callback != null) {
                            callback.onTagChanged(true, null, tag);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeTag response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onTagChanged(true, response, tag);
                            } else {
                                callback.onTagChanged(true, null, tag);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onTagChanged(false, null, tag);
                    }
                }
            }
        });
    }

    //更改邮箱

    public void changeEmail(final int userId, final String email, final PersonalCallback callback) {
        // Sends email as user_email for userId with no format check here, echoing the value to
        // onEmailChanged.
        AppLog.logInfo("LogicPersonal", "changeEmail");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("user_email", "" + email));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updateemail",
                        body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeEmail responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeEmail response:空");
                        if (callback != null) {
                            callback.onEmailChanged(true, null, email);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeEmail response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onEmailChanged(true, response, email);
                            } else {
                                callback.onEmailChanged(true, null, email);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onEmailChanged(false, null, email);
                    }
                }
            }
        });
    }

    //更改地址

    public void changeAddress(final int userId, final String address, final PersonalCallback callback) {
        // Sends address as user_address for userId; its log lines use the label changeAddr.
        AppLog.logInfo("LogicPersonal", "changeAddr");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("user_address", "" + address));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updateaddress",
                        body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeAddr responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeAddr response:空");
                        if (callback != null) {
                            callback.onAddressChanged(true, null, address);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeAddr response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onAddressChanged(true, response, address);
                            } else {
                                callback.onAddressChanged(true, null, address);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onAddressChanged(false, null, address);
                    }
                }
            }
        });
    }

    /**
     * Sends tel as user_phone for userId and reports through onTelChanged; like the other plain
     * field updates it carries no token.
     */
    public void changeTel(final int userId, final String tel, final PersonalCallback callback) {
        AppLog.logInfo("LogicPersonal", "changeTel");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> body = new ArrayList<>();
                body.add(new LabelPair("user_id", "" + userId));
                body.add(new LabelPair("user_phone", "" + tel));
                body.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                body.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                body.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Reply handling matches the other field updates: false only when the connection
                // fails, true with a possibly null response otherwise.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Account&a=updatephone",
                        body, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("LogicPersonal", "changeTel responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("LogicPersonal", "changeTel response:空");
                        if (callback != null) {
                            callback.onTelChanged(true, null, tel);
                        }
                    } else {
                        AppLog.logInfo("LogicPersonal", "changeTel response:" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onTelChanged(true, response, tel);
                            } else {
                                callback.onTelChanged(true, null, tel);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // The submitted tel is echoed even on failure, letting the receiver know
                        // which value was not saved.
                        callback.onTelChanged(false, null, tel);
                    }
                }
            }
        });
    }
}

/*
 * Sends copybook collect, uncollect and detail requests to the mobile PHP endpoint on a background
 * runner and reports each outcome through a CopyBookCallback. Each request method builds a
 * LabelPair parameter list with user, item, client version and device fields, sends it through the
 * HttpClient instance, then maps the reply to one of three cases: failed connection, empty body,
 * or a Gson-parsed model. The two collect methods use the Collectes module with different action
 * names. collectCopyBook and requestBookDetail also add a token signed with the current time. No
 * state is kept between calls beyond the lazily created singleton.
 */
package com.prinerex.function.copybook;

import android.text.TextUtils;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.CollectFontResult;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SignUtil;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 字贴管理
 */
public class CopyBookManager {
    /**
     * The single instance, created on the first getInstance call; the class has no other fields.
     */
    private static CopyBookManager instance;

    private CopyBookManager() {

    }

    /**
     * Builds the instance on first use and returns it afterwards; the private constructor leaves
     * this as the only way to obtain a manager.
     */
    public static CopyBookManager getInstance() {
        if (instance == null) {
            instance = new CopyBookManager();
        }
        return instance;
    }

    /**
     * 收藏字帖
     */
    public void collectCopyBook(final int userId, final String showId, final boolean collect, final CopyBookCallback callback) {
        // Returns at once, and the request runs later on the ThreadRunner. The collect flag passed
        // in is handed back to the callback unchanged, so the caller knows which action finished.
        AppLog.logInfo("LogicFont", "collectCopyBook");
        // The callback is invoked inside this Runnable, so it runs on whatever thread execute
        // uses, not on the caller's thread.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<>();
                params.add(new LabelPair("user_id", userId + ""));
                params.add(new LabelPair("show_id", showId + ""));
                // delete_tag inverts collect: collecting sends 0 and uncollecting sends 1.
                params.add(new LabelPair("delete_tag", collect ? "0" : "1"));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // Read once, so the token and the t parameter carry the identical timestamp
                // string.
                String time = System.currentTimeMillis() + "";
                // The token nests two signatures. The OS tag plus time is signed first and placed
                // between userId and showId, and that whole string is signed again. For userId 7,
                // showId "9" and time "1000", the outer sign covers "7" + sign(tag + "1000") +
                // "9".
                String token = userId + SignUtil.sign(SystemInfoUtils.getOsVersionTag() + time) + showId;
                params.add(new LabelPair("token", SignUtil.sign(token)));
                params.add(new LabelPair("t", time));
                String url = ApiUrls.MOBILE_PHP_URL + "?m=Collectes&a=collet";

                AppLog.logInfo("", "user_id=" + userId);
                AppLog.logInfo("", "show_id=" + showId);
                AppLog.logInfo("", "delete_tag=" + (collect ? "0" : "1"));

                // Blocks this worker thread until the reply arrives. A null result and a failed
                // connection both take the isSuccess false branch below.
                HttpRequestResult httpResult = HttpClient.getInstance().request(url, params, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("LogicFont", "collectCopyBook responseCode:" + httpResult.responseCode);
                    // isSuccess stays true for an empty body because the connection worked; the
                    // callback then gets a null response and must handle it.
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("LogicFont", "collectCopyBook response: 空");
                        if (null != callback) {
                            callback.onCollectCopyBook(true, collect, null, -1);
                        }
                    } else {
                        AppLog.logInfo("LogicFont", "collectCopyBook response content:" + httpResult.result);
                        if (null != callback) {
                            CollectFontResult response = null;
                            // A parse exception is only printed, so malformed JSON also reaches
                            // the callback as success with a null response rather than as failure.
                            try {
                                response = new Gson().fromJson(httpResult.result, CollectFontResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                // The int showId argument is always -1 from this method; the
                                // string showId sent to the server is not passed back.
                                callback.onCollectCopyBook(true, collect, response, -1);
                            } else {
                                callback.onCollectCopyBook(true, collect, null, -1);
                            }
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onCollectCopyBook(false, collect, null, -1);
                    }
                }
            }
        });
    }

    /**
     * 字帖详情
     */
    public void requestBookDetail(final String bookId, final int userId, final boolean adjustPlayState, final boolean hasPayPop, final boolean isCollected, final CopyBookCallback callback) {
        // adjustPlayState, hasPayPop and isCollected are not sent to the server. They pass through
        // unchanged to onBookDetail, so the caller gets back the context it started with.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<>();
                // Here the module and action travel as m and a parameters instead of being
                // appended to the URL, as the collect methods do.
                params.add(new LabelPair("m", "Copybook"));
                params.add(new LabelPair("a", "g_copybook_detail"));
                params.add(new LabelPair("book_id", bookId));
                params.add(new LabelPair("user_id", String.valueOf(userId)));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String time = System.currentTimeMillis() + "";
                // The token order differs from collectCopyBook. userId and time are joined as text
                // before the inner signing, so userId 42 with time "1000" signs "421000". That
                // signature sits between bookId and the OS tag before the outer sign.
                String token = bookId + SignUtil.sign(userId + time) + SystemInfoUtils.getOsVersionTag();
                params.add(new LabelPair("token", SignUtil.sign(token)));
                params.add(new LabelPair("t", time));
                // The third request argument is false here and true in both collect methods.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL, params, false);

                if (null != httpResult && httpResult.isConnectionOk()) {
                    AppLog.logInfo("LogicFont", "getBookDetailsFromServer response code:" + httpResult.responseCode);

                    // As in the collect methods, an empty body or a JSON parse failure still
                    // reports success with a null ModelBookInfo. Only a null result or a failed
                    // connection reports false.
                    if (TextUtils.isEmpty(httpResult.result)) {
                        if (null != callback) {
                            callback.onBookDetail(true, null, adjustPlayState, hasPayPop, isCollected);
                        }
                    } else {
                        AppLog.logInfo("LogicFont", "getBookDetailsFromServer result" + httpResult.result);
                        if (null != callback) {
                            ModelBookInfo response = null;
                            try {
                                response = new Gson().fromJson(httpResult.result, ModelBookInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onBookDetail(true, response, adjustPlayState, hasPayPop, isCollected);
                            } else {
                                callback.onBookDetail(true, null, adjustPlayState, hasPayPop, isCollected);
                            }
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onBookDetail(false, null, adjustPlayState, hasPayPop, isCollected);
                    }
                }
            }
        });
    }

    /**
     * 收藏作品
     */
    public void collectCopy(final int userId,
                            final String copyId,
                            final boolean collect,
                            final CopyBookCallback callback) {

        // Unlike collectCopyBook, this request carries no token or t parameter. The callback
        // receives the copyId string so the caller can tell which copy the reply belongs to.
        AppLog.logInfo("LogicFont", "collectCopy " + " user_id=" + userId + "     copy_id=" + copyId);
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<>();
                params.add(new LabelPair("user_id", userId + ""));
                params.add(new LabelPair("copy_id", copyId + ""));
                params.add(new LabelPair("delete_tag", collect ? "0" : "1"));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // Same Collectes module as collectCopyBook, but with the copycollect action.
                String url = ApiUrls.MOBILE_PHP_URL + "?m=Collectes&a=copycollect";

                HttpRequestResult httpResult = HttpClient.getInstance().request(url, params, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("LogicFont", "collectCopy responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("LogicFont", "collectCopy response: 空");
                        if (null != callback) {
                            callback.onCollectCopy(true, collect, null, copyId);
                        }
                    } else {
                        AppLog.logInfo("LogicFont", "collectCopy response content:" + httpResult.result);
                        if (null != callback) {
                            CollectFontResult response = null;
                            try {
                                response = new Gson().fromJson(httpResult.result, CollectFontResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onCollectCopy(true, collect, response, copyId);
                            } else {
                                callback.onCollectCopy(true, collect, null, copyId);
                            }
                        }
                    }
                } else {
                    if (null != callback) {
                        // Failure still passes copyId and the requested collect flag, so the
                        // caller can identify the affected copy.
                        callback.onCollectCopy(false, collect, null, copyId);
                    }
                }
            }
        });

    }

}

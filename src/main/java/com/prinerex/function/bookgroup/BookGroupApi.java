/*
 * Sends FontSet module requests to the server and reports each outcome through a
 * BookGroupCallback. Every public method follows one pattern. It hands a Runnable to
 * ThreadRunner.create().execute, and that Runnable builds a list of LabelPair parameters ending
 * with the client version, device summary and OS tag. It then calls
 * HttpClient.getInstance().request, logs the response code and body, parses a non-empty body with
 * Gson into the bean for that call, and invokes one callback method. The methods share no mutable
 * state beyond the lazily created singleton, and none needs another to have run first.
 */
package com.prinerex.function.bookgroup;

import android.text.TextUtils;
import android.view.View;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BookGroupAddResutl;
import com.prinerex.bean.BookGroupBookListOfMine;
import com.prinerex.bean.BookGroupFriendList;
import com.prinerex.bean.BookGroupTypeList;
import com.prinerex.bean.BookGroupUserList;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.prinerex.util.pair.StringPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 书集功能api
 */
public class BookGroupApi {

    /**
     * Single shared instance, null until the first getInstance call creates it.
     */
    private static BookGroupApi instance;

    /**
     * Private so that getInstance is the only way to obtain an object of this class.
     */
    private BookGroupApi() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * class keeps no per-instance fields, so the shared object carries no state between requests.
     */
    public static BookGroupApi getInstance() {
        if (instance == null) {
            instance = new BookGroupApi();
        }
        return instance;
    }

    /**
     * Value of the "m" parameter for the read calls.
     */
    private static final String MODULE = "FontSet";

    /**
     * Creates a book group. The request and the callback both run inside the task given to
     * ThreadRunner.execute, so the callback fires from that task, never before this method
     * returns. isSuccess only means a connection result came back. A true result can still carry a
     * null response when the body is empty or Gson cannot parse it.
     */
    public void addFontSet(final int userId, final String setName, final String desc, final String cid, final String imgPic, final BookGroupCallback callback) {
        // The whole request, including reading the app version and device info, runs inside this
        // Runnable, so the calling method itself does no network work.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh parameter list is built on every run, so two overlapping calls never
                // share request data.
                List<StringPair> parameters = new ArrayList<StringPair>();
                // set_id is sent empty here. editFontSet posts to the same s_addfontset action
                // with a real set_id, and that is the only parameter that differs between the two
                // requests.
                parameters.add(new LabelPair("set_id", ""));
                parameters.add(new LabelPair("user_id", "" + userId));
                // String concatenation turns a null setName, desc or cid into the four-character
                // text "null" rather than leaving it out; imgPic below is passed as is, so a null
                // image value stays null.
                parameters.add(new LabelPair("setname", "" + setName));
                parameters.add(new LabelPair("desc", "" + desc));
                parameters.add(new LabelPair("cid", "" + cid));
                parameters.add(new LabelPair("imgpic", imgPic));
                // These last three parameters (client version, device summary, OS tag) are
                // appended in the same order by every method in this class.
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // The module and action travel in the query string here, whereas the five
                // read-style methods further down send m and a as ordinary parameters against the
                // bare MOBILE_PHP_URL.
                String url = ApiUrls.MOBILE_PHP_URL + "?m=FontSet&a=s_addfontset";
                // The third argument is true for the four calls that put the action in the URL
                // (add, edit, remove, report) and false for the five that pass it as parameters.
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, true);
                // A null result and a failed connection are treated alike: both end in
                // onAddFontSetResult(false, null) in the else branch.
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "addFontset responseCode:" + result.responseCode);

                    // An empty body still counts as success, so the receiver gets isSuccess true
                    // with a null response and must check for null before reading any field.
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "addFontset response:空");
                        if (callback != null) {
                            callback.onAddFontSetResult(true, null);
                        }

                    } else {
                        AppLog.logInfo("", "addFontset response:" + result.result);
                        BookGroupAddResutl typedResult = null;
                        // Gson parsing happens only when a callback exists, because the parsed
                        // bean has no other use.
                        if (callback != null) {
                            // Malformed JSON makes Gson throw. The exception is printed and
                            // swallowed, leaving typedResult null, so the call below reports
                            // success with no data rather than failure.
                            try {
                                typedResult = new Gson().fromJson(result.result, BookGroupAddResutl.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A body that parses to nothing, such as the JSON literal null, also
                            // leaves typedResult null and lands in the else branch with isSuccess
                            // still true.
                            if (typedResult != null) {
                                callback.onAddFontSetResult(true, typedResult);
                            } else {
                                callback.onAddFontSetResult(true, null);
                            }
                        }
                    }
                } else {
                    // Only this branch reports false; each path through the Runnable calls the
                    // callback exactly once when it is non-null.
                    if (callback != null) {
                        callback.onAddFontSetResult(false, null);
                    }
                }
            }
        });
    }

    public void editFontSet(final int setId, final int userId, final String setName, final String desc, final String cid, final String imgPic, final BookGroupCallback callback) {
        // Same flow as addFontSet, with the same s_addfontset URL and the same onAddFontSetResult
        // callback, so a receiver cannot tell an edit response from an add response by the method
        // invoked.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                // setId is the one value that sets this request apart from addFontSet's; for
                // example setId 42 is sent as "42" where addFontSet sends an empty string.
                parameters.add(new LabelPair("set_id", "" + setId));
                parameters.add(new LabelPair("user_id", "" + userId));
                parameters.add(new LabelPair("setname", "" + setName));
                parameters.add(new LabelPair("desc", "" + desc));
                parameters.add(new LabelPair("cid", "" + cid));
                parameters.add(new LabelPair("imgpic", imgPic));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL + "?m=FontSet&a=s_addfontset";
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "editFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "editFontset response:空");
                        if (callback != null) {
                            // Edit results are delivered through onAddFontSetResult, since
                            // BookGroupCallback has no separate edit method.
                            callback.onAddFontSetResult(true, null);
                        }

                    } else {
                        AppLog.logInfo("", "editFontset response:" + result.result);
                        BookGroupAddResutl typedResult = null;
                        if (callback != null) {
                            try {
                                // Parsed into the same BookGroupAddResutl bean as an add response.
                                typedResult = new Gson().fromJson(result.result, BookGroupAddResutl.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onAddFontSetResult(true, typedResult);
                            } else {
                                callback.onAddFontSetResult(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onAddFontSetResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to drop one font from a set via the s_removefont action and answers through
     * onRemoveFontResult. setId and fontId are strings here, and a null for either is sent as the
     * text "null".
     */
    public void removeFontFromSet(final String setId, final int userId, final String fontId, final BookGroupCallback callback) {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("set_id", "" + setId));
                parameters.add(new LabelPair("user_id", "" + userId));
                parameters.add(new LabelPair("font_id", "" + fontId));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL + "?m=FontSet&a=s_removefont";
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "removeFontOfset responseCode:" + result.responseCode);

                    // The three outcomes match the other calls: (true, null) for an empty or
                    // unparseable body, (true, bean) for parsed JSON, and (false, null) when no
                    // connection result came back.
                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "removeFontOfset response:空");
                        if (callback != null) {
                            callback.onRemoveFontResult(true, null);
                        }

                    } else {
                        AppLog.logInfo("", "removeFontOfset response:" + result.result);
                        RequestResponse typedResult = null;
                        if (callback != null) {
                            try {
                                // Remove, report and invite all parse into the generic
                                // RequestResponse bean, unlike the list calls, which each have
                                // their own bean.
                                typedResult = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onRemoveFontResult(true, typedResult);
                            } else {
                                callback.onRemoveFontResult(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onRemoveFontResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Sends a report about a set via s_reportset, carrying only the set id, the user id and the
     * common device fields, and answers through onReportResult.
     */
    public void reportFontSet(final int setId, final int userId, final BookGroupCallback callback) {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("set_id", "" + setId));
                parameters.add(new LabelPair("user_id", "" + userId));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL + "?m=FontSet&a=s_reportset";
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "reportFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "reportFontset response:空");
                        if (callback != null) {
                            callback.onReportResult(true, null);
                        }

                    } else {
                        // The full response body is written to the log for this and every other
                        // call, so large list responses appear in the log in full.
                        AppLog.logInfo("", "reportFontset response:" + result.result);
                        RequestResponse typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onReportResult(true, typedResult);
                            } else {
                                callback.onReportResult(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onReportResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Requests one page of users for the set via g_friendlist. pushRefresh is never sent to the
     * server; the Runnable captures it and hands it back unchanged, so the receiver knows which
     * kind of request each response answers.
     */
    public void getFriendList(final int userId, final int setId, final int pageIndex, final boolean pushRefresh, final BookGroupCallback callback) {
        // Logged on the calling thread before the task is handed to ThreadRunner, unlike the
        // response logs, which run inside the task.
        AppLog.logInfo("", "getFriendListAboutFontset");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                // m is taken from MODULE, so this request carries m=FontSet and a=g_friendlist
                // among its parameters instead of in the URL.
                parameters.add(new LabelPair("m", MODULE));
                parameters.add(new LabelPair("a", "g_friendlist"));
                parameters.add(new LabelPair("user_id", "" + userId));
                parameters.add(new LabelPair("set_id", "" + setId));
                // pageIndex is sent as decimal text with no range check, so 0 or a negative page
                // goes to the server unchanged.
                parameters.add(new LabelPair("pageIndex", "" + pageIndex));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL;
                // false here, as for every call that passes the action as a parameter.
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "getFriendListAboutFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "getFriendListAboutFontset response:空");
                        if (callback != null) {
                            callback.onFriendListResult(true, null, pushRefresh);
                        }

                    } else {
                        AppLog.logInfo("", "getFriendListAboutFontset response:" + result.result);
                        BookGroupFriendList typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, BookGroupFriendList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onFriendListResult(true, typedResult, pushRefresh);
                            } else {
                                callback.onFriendListResult(true, null, pushRefresh);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFriendListResult(false, null, pushRefresh);
                    }
                }
            }
        });
    }

    /**
     * Searches users by keyword for the set via g_searchfriend. Both isRefresh and the keyword are
     * echoed to onUserListResult, letting a receiver match a response to the search that produced
     * it.
     */
    public void searchUserList(final int userId, final int setId, final String key, final int pageIndex, final boolean isRefresh, final BookGroupCallback callback) {
        AppLog.logInfo("", "searchUserListAboutFontset");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("m", MODULE));
                parameters.add(new LabelPair("a", "g_searchfriend"));
                parameters.add(new LabelPair("user_id", "" + userId));
                parameters.add(new LabelPair("set_id", "" + setId));
                // A null key is sent as "null", but the callback receives the original null, so
                // the sent keyword and the echoed one differ in that case.
                parameters.add(new LabelPair("keyword", "" + key));
                parameters.add(new LabelPair("pageIndex", "" + pageIndex));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL;
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "searchUserListAboutFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "searchUserListAboutFontset response:空");
                        if (callback != null) {
                            // isRefresh arrives in the callback's pushRefresh parameter, and key
                            // comes back exactly as passed in.
                            callback.onUserListResult(true, null, isRefresh, key);
                        }

                    } else {
                        AppLog.logInfo("", "searchUserListAboutFontset response:" + result.result);
                        BookGroupUserList typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, BookGroupUserList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onUserListResult(true, typedResult, isRefresh, key);
                            } else {
                                callback.onUserListResult(true, null, isRefresh, key);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onUserListResult(false, null, isRefresh, key);
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's own fonts for a set using the g_myfontfromset action. Paging uses the
     * info_id_max and info_id_min bounds rather than a page number; neither is checked here, and a
     * null bound is sent as "null".
     */
    public void getMyBookList(final int userId, final String setId, final String maxId, final String minId, final boolean isRefresh, final BookGroupCallback callback) {
        AppLog.logInfo("", "getMyBookListOfFontset");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("m", MODULE));
                parameters.add(new LabelPair("a", "g_myfontfromset"));
                parameters.add(new LabelPair("user_id", "" + userId));
                // setId is a String in this method, while most other methods take it as an int;
                // either way it reaches the server as text.
                parameters.add(new LabelPair("set_id", "" + setId));
                parameters.add(new LabelPair("info_id_max", "" + maxId));
                parameters.add(new LabelPair("info_id_min", "" + minId));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL;
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "getMyBookListOfFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "getMyBookListOfFontset response:空");
                        if (callback != null) {
                            // isRefresh is handed to onMyBookListResult's pushRefresh parameter on
                            // every path.
                            callback.onMyBookListResult(true, null, isRefresh);
                        }

                    } else {
                        AppLog.logInfo("", "getMyBookListOfFontset response:" + result.result);
                        BookGroupBookListOfMine typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, BookGroupBookListOfMine.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onMyBookListResult(true, typedResult, isRefresh);
                            } else {
                                callback.onMyBookListResult(true, null, isRefresh);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMyBookListResult(false, null, isRefresh);
                    }
                }
            }
        });
    }

    /**
     * Fetches the category list via g_typelist. It sends no user or set identifiers, only the
     * module, the action and the common device fields.
     */
    public void getCategoryList(final BookGroupCallback callback) {
        AppLog.logInfo("", "getCategoryOfFontSet");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("m", MODULE));
                parameters.add(new LabelPair("a", "g_typelist"));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL;
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "getCategoryOfFontSet responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "getCategoryOfFontSet response:空");
                        if (callback != null) {
                            callback.onCategoryListResult(true, null);
                        }

                    } else {
                        AppLog.logInfo("", "getCategoryOfFontSet response:" + result.result);
                        BookGroupTypeList typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, BookGroupTypeList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onCategoryListResult(true, typedResult);
                            } else {
                                callback.onCategoryListResult(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onCategoryListResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Sends an invite for a set via g_partinset. The View is never sent; it and sendUserId are
     * captured by the Runnable and returned in onInviteResult, so the View stays referenced until
     * the request completes.
     */
    public void inviteToTakeFontSet(final int userId, final String sendUserId, final int setId, final View view, final BookGroupCallback callback) {
        AppLog.logInfo("", "inviteSbTakeFontset");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> parameters = new ArrayList<StringPair>();
                parameters.add(new LabelPair("m", MODULE));
                parameters.add(new LabelPair("a", "g_partinset"));
                parameters.add(new LabelPair("user_id", "" + userId));
                // sendUserId is a String while userId is an int; a null sendUserId is sent as
                // "null" but echoed back to the callback as null.
                parameters.add(new LabelPair("send_user_id", "" + sendUserId));
                parameters.add(new LabelPair("set_id", "" + setId));
                parameters.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                parameters.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                parameters.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                String url = ApiUrls.MOBILE_PHP_URL;
                HttpRequestResult result = HttpClient.getInstance().request(url, parameters, false);

                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "inviteSbTakeFontset responseCode:" + result.responseCode);

                    if (TextUtils.isEmpty(result.result)) {
                        AppLog.logInfo("", "inviteSbTakeFontset response:空");
                        if (callback != null) {
                            // The same View instance is handed back from inside the task. Android
                            // allows views to be changed only on the main thread, and this code
                            // does not switch threads before the call.
                            callback.onInviteResult(true, null, view, sendUserId);
                        }

                    } else {
                        AppLog.logInfo("", "inviteSbTakeFontset response:" + result.result);
                        RequestResponse typedResult = null;
                        if (callback != null) {
                            try {
                                typedResult = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (typedResult != null) {
                                callback.onInviteResult(true, typedResult, view, sendUserId);
                            } else {
                                callback.onInviteResult(true, null, view, sendUserId);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onInviteResult(false, null, view, sendUserId);
                    }
                }
            }
        });
    }
}

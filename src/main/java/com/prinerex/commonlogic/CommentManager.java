/*
 * Sends comment operations for shows, copies and dynamic items to the server: loading, posting,
 * replying, reporting and deleting. Each request method runs its work in a task handed to
 * ThreadRunner. The task builds a list of LabelPair form fields that includes client version,
 * device summary and OS tag, posts it to a Comments or Dynamic action on MOBILE_PHP_URL, and turns
 * the reply into exactly one CommentCallback call when a callback is given. In each method isOk is
 * false only when the request result is null or its connection failed; an empty body or one Gson
 * cannot parse still arrives as true with null data. No state is kept between requests beyond the
 * single instance.
 */
package com.prinerex.commonlogic;

import android.text.TextUtils;

import com.prinerex.FontApplication;
import com.prinerex.bean.CommentItemList;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SignUtil;
import com.prinerex.util.pair.LabelPair;
import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.ThreadRunner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommentManager {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CommentManager sInstance;

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private CommentManager() {
    }

    public static CommentManager getInstance() {
        if (sInstance == null) {
            sInstance = new CommentManager();
        }
        return sInstance;
    }


    /**
     * Loads comments for showId, sending maxId as max_id and a fixed min_id of 0. The manager
     * never reads isUpdateById, isLaod or isAutoLoad; they are passed back unchanged in every
     * onCommentsLoaded call, whatever the outcome.
     */
    public void fetchComments(final String showId, final String maxId, final boolean isUpdateById, final boolean isLaod, final boolean isAutoLoad, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                AppLog.logError("", "max_id=" + maxId);

                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                // "" + showId turns a null id into the text "null" instead of throwing; the same
                // holds for maxId on the next line.
                extraFormItems.add(new LabelPair("show_id", "" + showId));
                extraFormItems.add(new LabelPair("max_id", "" + maxId));
                extraFormItems.add(new LabelPair("min_id", "0"));
                // These three device fields are recomputed on every request and appear in every
                // form this class builds, so a change to one of them affects all endpoints.
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The response is returned directly from this call inside the task, and it may be
                // null; the check below treats null the same as a failed connection.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=g_fontcomment_v2", extraFormItems, true);
                // Only this branch can report isOk true. A null result or a failed connection
                // skips it and reaches the final callback with false.
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "getFontComments responseCode:" + httpResult.responseCode);
                    // An empty body counts as success with no data, giving the same callback that
                    // the parse-failure path produces below.
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "getFontComments response:空");
                        if (callback != null) {
                            // This method always passes isHasNetwork as true and mNumCompleted as
                            // -1, on the failure path as well.
                            callback.onCommentsLoaded(true, null, isUpdateById, isLaod, isAutoLoad, true, -1);
                        }
                    } else {
                        AppLog.logInfo("", "getFontComments response:" + httpResult.result);
                        // The body is parsed only when a callback exists; with no callback it is
                        // logged and then dropped.
                        if (callback != null) {
                            CommentItemList resultObj = null;
                            try {
                                Gson gson = new Gson();
                                // Any exception from Gson, such as on malformed JSON, is printed
                                // and leaves resultObj null, so a bad body never escapes the task
                                // as an exception.
                                resultObj = gson.fromJson(httpResult.result, CommentItemList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onCommentsLoaded(true, resultObj, isUpdateById, isLaod, isAutoLoad, true, -1);
                            } else {
                                callback.onCommentsLoaded(true, null, isUpdateById, isLaod, isAutoLoad, true, -1);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Reached only when the request result is null or isConnectionOk is false, because
                // every other path returns above.
                if (callback != null) {
                    callback.onCommentsLoaded(false, null, isUpdateById, isLaod, isAutoLoad, true, -1);
                }
            }
        });
    }


    /**
     * Posts a top-level comment on showId with an empty to_user_id; postReply uses the same action
     * with a target user. Every outcome arrives through onResultWithId with showId + "" as the id,
     * so a null showId reaches the callback as "null".
     */
    public void postComment(final String showId, final String text, final int userId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("to_user_id", ""));
                extraFormItems.add(new LabelPair("show_id", "" + showId));
                // userId is an int, so user_id always holds its decimal text; for example, 42 is
                // sent as "42".
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                // The comment text goes into the form as given, without the "" + conversion that
                // the id fields get.
                extraFormItems.add(new LabelPair("text", text));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Same comment_v2 action as postReply. The two differ only in to_user_id and in
                // which callback receives the outcome.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=comment_v2", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "comment responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "comment response:空");
                        if (callback != null) {
                            callback.onResultWithId(true, null, showId + "");
                        }
                    } else {
                        AppLog.logInfo("", "comment response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                // Parsed into RequestResponse, the reply type used by every
                                // request method here except fetchComments.
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onResultWithId(true, resultObj, showId + "");
                            } else {
                                callback.onResultWithId(true, null, showId + "");
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Failure path: isOk is false and the response is null, but the result is
                    // still tagged with the show id.
                    callback.onResultWithId(false, null, showId + "");
                }
            }
        });
    }

    /**
     * Replies to toUserId under showId through the comment_v2 action. Every outcome, success
     * included, is delivered through onDeleteResultWithId with showId + "", so a receiver has to
     * override that method to see reply results.
     */
    public void postReply(final String showId, final String text, final int userId, final String toUserId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                // "" + toUserId sends "null" when no target is given, while postComment sends this
                // field empty.
                extraFormItems.add(new LabelPair("to_user_id", "" + toUserId));
                extraFormItems.add(new LabelPair("show_id", "" + showId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("text", text));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=comment_v2", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "reply responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "reply response:空");
                        if (callback != null) {
                            // Empty body: success with a null response, tagged with the show id.
                            callback.onDeleteResultWithId(true, null, showId + "");
                        }
                    } else {
                        AppLog.logInfo("", "reply response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onDeleteResultWithId(true, resultObj, showId + "");
                            } else {
                                callback.onDeleteResultWithId(true, null, showId + "");
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Reached only on a null request result or a failed connection.
                    callback.onDeleteResultWithId(false, null, showId + "");
                }
            }
        });
    }


    /**
     * Reports comment commentId for userId through the comment_report action, with content sent
     * empty. The outcome goes to onResult, which carries no id, so the caller must keep track of
     * which report it issued.
     */
    public void reportComment(final String commentId, final String userId, final String text, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                // userId is a String here, so "" + userId gives "null" for a null id.
                extraFormItems.add(new LabelPair("comment_id", "" + commentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("content", ""));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // This request's log lines use the reportFont tag, as do reportCopyComment and
                // reportDynamicComment, so the logs alone do not tell the three apart.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=comment_report", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "reportFont responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "reportFont response:空");
                        if (callback != null) {
                            // An empty body still reports success, with a null response.
                            callback.onResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "reportFont response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onResult(true, resultObj);
                            } else {
                                callback.onResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // isOk false covers both a null request result and a failed connection; the
                    // callback cannot distinguish them.
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Deletes commentId, sending userId and fontId as font_id. The outcome goes to onDeleteResult,
     * which carries no id.
     */
    public void deleteComment(final String commentId, final String userId, final String fontId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("comment_id", "" + commentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("font_id", "" + fontId));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // delete_comment under the Comments module. deleteDynamicComment calls the action
                // of the same name under Dynamic, and that one also requires a signed token.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=delete_comment", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "deleteComment responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "deleteComment response:空");
                        if (callback != null) {
                            callback.onDeleteResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "deleteComment response:" + httpResult.result);
                        // With no callback, the non-empty body is logged but not parsed.
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onDeleteResult(true, resultObj);
                            } else {
                                callback.onDeleteResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Failure path: isOk is false and the response is null.
                    callback.onDeleteResult(false, null);
                }
            }
        });
    }


    /**
     * Comments on a copy. This log line runs on the calling thread before execute is called; the
     * rest runs inside the task. Posts to s_copycomment_v2 with an empty to_user_id, the same
     * endpoint postCopyReply uses with a target user. The callback receives copyId exactly as
     * given, so it may be null, unlike the showId + "" used by postComment.
     */
    public void postCopyComment(final String copyId, final String text, final int userId, final CommentCallback callback) {
        AppLog.logError("", "commentCopy        copy_id=" + copyId + "    user_id=" + userId);
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("to_user_id", ""));
                extraFormItems.add(new LabelPair("copy_id", "" + copyId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("text", text));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // These log lines repeat the form values just built, including the full comment
                // text, before the request is sent.
                AppLog.logError("", "to_user_id=");
                AppLog.logError("", "copy_id=" + copyId);
                AppLog.logError("", "user_id=" + userId);
                AppLog.logError("", "text=" + text);
                // s_copycomment_v2 handles both new copy comments and copy replies; the to_user_id
                // field separates the two.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=s_copycomment_v2", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    // Only a non-null result whose connection is OK gets this far; everything else
                    // falls to the false callback at the end.
                    AppLog.logInfo("", "commentCopy responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "commentCopy response:空");
                        if (callback != null) {
                            callback.onResultWithId(true, null, copyId);
                        }
                    } else {
                        AppLog.logInfo("", "commentCopy response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                // A parse failure is printed and turns into a success callback
                                // with a null response, the same as an empty body.
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onResultWithId(true, resultObj, copyId);
                            } else {
                                callback.onResultWithId(true, null, copyId);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Failure path, tagged with copyId exactly as given.
                    callback.onResultWithId(false, null, copyId);
                }
            }
        });
    }

    /**
     * Replies to toUserId on copy copyId through s_copycomment_v2. Like postReply, every outcome
     * goes to onDeleteResultWithId, here with copyId passed through unchanged and not converted to
     * text.
     */
    public void postCopyReply(final String copyId, final String text, final int userId, final String toUserId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                // "" + toUserId sends a null target as "null" rather than leaving the field empty
                // as postCopyComment does.
                extraFormItems.add(new LabelPair("to_user_id", "" + toUserId));
                extraFormItems.add(new LabelPair("copy_id", "" + copyId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("text", text));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Same action as postCopyComment; only to_user_id and the callback method differ.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=s_copycomment_v2", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "replyCopyComment responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "replyCopyComment response:空");
                        if (callback != null) {
                            // Empty body: success with a null response, carrying the raw copyId.
                            callback.onDeleteResultWithId(true, null, copyId);
                        }
                    } else {
                        AppLog.logInfo("", "replyCopyComment response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onDeleteResultWithId(true, resultObj, copyId);
                            } else {
                                callback.onDeleteResultWithId(true, null, copyId);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Reached when the result is null or the connection failed.
                    callback.onDeleteResultWithId(false, null, copyId);
                }
            }
        });
    }


    /**
     * Reports a copy comment through copycomment_report, which identifies it by copycomment_id
     * rather than comment_id. content is sent empty and the outcome goes to onResult without an
     * id.
     */
    public void reportCopyComment(final String copycommentId, final String userId, final String text, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("copycomment_id", "" + copycommentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("content", ""));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Apart from the id field and this action, the flow is step for step the same as
                // reportComment, including the reportFont log tag.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=copycomment_report", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "reportFont responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "reportFont response:空");
                        if (callback != null) {
                            // An empty body gives isOk true with a null response.
                            callback.onResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "reportFont response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onResult(true, resultObj);
                            } else {
                                callback.onResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // isOk false with a null response when there is no usable connection result.
                    callback.onResult(false, null);
                }
            }
        });
    }


    /**
     * Deletes copy comment copycommentId, sending its copyId as copy_id. Apart from these fields
     * and the delete_copycomment action, it follows deleteComment step for step, including the
     * deleteComment log tag and the onDeleteResult callback.
     */
    public void deleteCopyComment(final String copycommentId, final String userId, final String copyId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("copycomment_id", "" + copycommentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));

                extraFormItems.add(new LabelPair("copy_id", "" + copyId));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // The reply is handled like every other delete: an empty or unparsable body still
                // counts as success.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Comments&a=delete_copycomment", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "deleteComment responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "deleteComment response:空");
                        if (callback != null) {
                            callback.onDeleteResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "deleteComment response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onDeleteResult(true, resultObj);
                            } else {
                                callback.onDeleteResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Failure path: isOk is false and the response is null.
                    callback.onDeleteResult(false, null);
                }
            }
        });
    }


    /**
     * Reports a comment on a dynamic item through the Dynamic module. It is the only report call
     * that appends a time field t and a signed token after the device fields, and it sends content
     * empty.
     */
    public void reportDynamicComment(final String commentId, final String userId, final String text, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("comment_id", "" + commentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("content", ""));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // The clock is read once and the value reused for both t and the token input, so
                // the two always carry the same millisecond value; reading the clock twice could
                // make them differ.
                String time = System.currentTimeMillis() + "";
                extraFormItems.add(new LabelPair("t", time));
                // token = sign(versionName + sign(osVersionTag + commentId) + time)
                extraFormItems.add(new LabelPair("token", SignUtil.sign(AppVersionUtil.getVersionName(FontApplication.getInstance()) + SignUtil.sign(SystemInfoUtils.getOsVersionTag() + commentId) + time)));


                // Dynamic report_comment action. Its reply goes through the same empty, parse and
                // failure handling as the Comments reports.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Dynamic&a=report_comment", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "reportFont responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "reportFont response:空");
                        if (callback != null) {
                            // An empty body counts as success with no data.
                            callback.onResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "reportFont response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onResult(true, resultObj);
                            } else {
                                callback.onResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Connection failure or null result: isOk false.
                    callback.onResult(false, null);
                }
            }
        });
    }


    /**
     * Deletes a dynamic comment, sending copyId as copy_id plus a signed token. Its token swaps
     * the OS tag and version name between the inner and outer sign calls compared with
     * reportDynamicComment, so one formula cannot be reused for the other.
     */
    public void deleteDynamicComment(final String commentId, final String userId, final String copyId, final CommentCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("comment_id", "" + commentId));
                extraFormItems.add(new LabelPair("user_id", "" + userId));
                extraFormItems.add(new LabelPair("copy_id", "" + copyId));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));

                // Taken once so that t and the token input match exactly.
                String time = System.currentTimeMillis() + "";
                // token = sign(osVersionTag + sign(versionName + commentId) + time)
                String token = SignUtil.sign(SystemInfoUtils.getOsVersionTag() + SignUtil.sign(AppVersionUtil.getVersionName(FontApplication.getInstance()) + commentId) + time);
                // t and token are added only after the token is computed, keeping the same field
                // order as reportDynamicComment: t, then token.
                extraFormItems.add(new LabelPair("t", time));
                extraFormItems.add(new LabelPair("token", token));

                // Dynamic delete_comment action, distinct from the Comments-module delete_comment
                // used by deleteComment.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Dynamic&a=delete_comment", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "deleteComment responseCode:" + httpResult.responseCode);
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "deleteComment response:空");
                        if (callback != null) {
                            // Empty body: success with a null response.
                            callback.onDeleteResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "deleteComment response:" + httpResult.result);
                        if (callback != null) {
                            RequestResponse resultObj = null;
                            try {
                                Gson gson = new Gson();
                                resultObj = gson.fromJson(httpResult.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onDeleteResult(true, resultObj);
                            } else {
                                callback.onDeleteResult(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // Failure path: isOk is false and the response is null.
                    callback.onDeleteResult(false, null);
                }
            }
        });
    }
}

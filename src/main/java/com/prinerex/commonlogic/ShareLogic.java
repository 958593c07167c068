/*
 * Reports shares of a copybook, a copy or an activity to the server and passes the result to a
 * ShareCallback. Each public method logs the call, then queues a Runnable on ThreadRunner that
 * posts the id, the user id, app version, device summary and OS tag through HttpClient to
 * MOBILE_PHP_URL with its own module and action. The callback gets true only when the connection
 * works and the body parses into a non-null RequestResponse. A failed connection, an empty body or
 * a parse failure all report false with a null response.
 */
package com.prinerex.commonlogic;

import android.text.TextUtils;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:分享
 */
public class ShareLogic {
	/**
	 * The single shared instance, created lazily by getInstance; the class holds no other state.
	 */
	private static ShareLogic instance;

	private ShareLogic() {
	}

	/**
	 * The constructor is private, so every caller shares this one instance, created on first use.
	 */
	public static ShareLogic getInstance() {
		if(instance==null) instance = new ShareLogic();
		return instance;
	}

	// 分享 - 字帖
	public void shareFont(final String font_id, final String user_id, final ShareCallback callback) {
		// This log line is written at call time, before the request is queued, so it appears even
		// when the request later fails.
		AppLog.logError("", "doShareFont font_id=" + font_id);
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				List<LabelPair> params = new ArrayList<>();
				// The server receives the font id under the key book_id; concatenation sends a
				// null id as the text "null".
				params.add(new LabelPair("book_id", "" + font_id));
				params.add(new LabelPair("user_id", "" + user_id));
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				// The Copybook module with action s_font_share records the share; the other two
				// methods differ only in module, action and id key.
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Copybook&a=s_font_share", params, true);
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "doShareFont responseCode:" + httpResult.responseCode);
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "doShareFont response:" + "空");
						// An empty body counts as failure here: a working connection with a body
						// of "" gives onShareComplete(false, null).
						if (callback != null) callback.onShareComplete(false, null);
					} else {
						AppLog.logInfo("", "doShareFont response:" + httpResult.result);
						if (callback != null) {
							RequestResponse resp = null;
							try {
								// A parse exception is caught and leaves resp null, so a body of
								// "abc" reports (false, null) rather than crashing the task.
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This is the only branch that reports true, so a true result always
							// comes with a non-null response object.
							if (resp != null) {
								callback.onShareComplete(true, resp);
							} else {
								callback.onShareComplete(false, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onShareComplete(false, null);
				}
			}
		});
	}

	// 分享 - 临摹
	public void shareCopy(final String copy_id, final String user_id, final ShareCallback callback) {
		AppLog.logError("", "doShareCopy");
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				List<LabelPair> params = new ArrayList<>();
				// The copy is identified by copy_id; user_id is a String here, and a null one is
				// sent as "null".
				params.add(new LabelPair("copy_id", "" + copy_id));
				params.add(new LabelPair("user_id", "" + user_id));
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Practices&a=s_copy_share", params, true);
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "doShareCopy responseCode:" + httpResult.responseCode);
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "doShareCopy response:" + "空");
						// An empty body reports false, just as in shareFont.
						if (callback != null) callback.onShareComplete(false, null);
					} else {
						AppLog.logInfo("", "doShareCopy response:" + httpResult.result);
						if (callback != null) {
							RequestResponse resp = null;
							try {
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resp != null) {
								// The callback is skipped, and the body is not parsed, when no
								// callback was passed.
								callback.onShareComplete(true, resp);
							} else {
								callback.onShareComplete(false, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onShareComplete(false, null);
				}
			}
		});
	}

	// 分享 - 活动
	public void shareActivity(final String activity_id, final String user_id, final ShareCallback callback) {
		AppLog.logError("", "doShareActivity");
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				List<LabelPair> params = new ArrayList<>();
				// The activity is sent under activity_id; the client trailer that follows is
				// identical to the other two methods.
				params.add(new LabelPair("activity_id", "" + activity_id));
				params.add(new LabelPair("user_id", "" + user_id));
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Activity&a=s_activity_share", params, true);
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "doShareActivity responseCode:" + httpResult.responseCode);
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "doShareActivity response:" + "空");
						// A working connection with an empty body still reports failure, as in the
						// other share methods.
						if (callback != null) callback.onShareComplete(false, null);
					} else {
						AppLog.logInfo("", "doShareActivity response:" + httpResult.result);
						if (callback != null) {
							RequestResponse resp = null;
							try {
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resp != null) {
								// Only a parsed, non-null response reaches the callback as true;
								// every other path below reports (false, null).
								callback.onShareComplete(true, resp);
							} else {
								callback.onShareComplete(false, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onShareComplete(false, null);
				}
			}
		});
	}
}

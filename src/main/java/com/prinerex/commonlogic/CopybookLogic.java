/*
 * Sends delete and report requests for copybooks and copies to the server and passes each outcome
 * to a CopybookCallback. Each public method queues a Runnable on ThreadRunner that builds a
 * parameter list (the id, the user id, app version, device summary and OS tag) and posts it
 * through HttpClient to MOBILE_PHP_URL with a module and action query. The reply is mapped the
 * same way in all three methods: a null result or a failed connection reports false with no
 * response. A working connection reports true, with a parsed RequestResponse or with null when the
 * body is empty or cannot be parsed.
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
 * Description:帖子相关比如删除，举报字帖功能
 */
public class CopybookLogic {
	
	/**
	 * The single shared instance, created lazily by getInstance; the class keeps no other state.
	 */
	private static CopybookLogic instance;

	private CopybookLogic() {
	}

	/**
	 * The constructor is private, so this is the only way to get an instance; it creates one only
	 * while the field is still null.
	 */
	public static CopybookLogic getInstance() {
		if(instance==null) instance = new CopybookLogic();
		return instance;
	}

	// 删除字帖
	public void deleteCopybook(final String book_id, final int user_id, final CopybookCallback callback) {
		// The request and the callback both run inside the Runnable passed to
		// ThreadRunner.execute, not directly in this method.
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				// String concatenation turns a null book_id into the text "null" rather than
				// throwing, so a null id still produces a request.
				List<LabelPair> params = new ArrayList<>();
				params.add(new LabelPair("book_id", "" + book_id));
				params.add(new LabelPair("user_id", "" + user_id));
				// The clientSW, ptype and sys entries form the same trailer that every request in
				// this class sends after its ids.
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Copybook&a=delete_copybook", params, true);
				// This is the only branch that passes false, so false means the request itself
				// failed, never that the server refused it.
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "deleteFont responseCode:" + httpResult.responseCode);
					// An empty body still counts as success: a working connection with a body of
					// "" gives onDeleteComplete(true, null).
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "deleteFont response:" + "空");
						if (callback != null) callback.onDeleteComplete(true, null);
					} else {
						AppLog.logInfo("", "deleteFont response:" + httpResult.result);
						// Parsing is skipped entirely when no callback was given, since the parsed
						// object would have no receiver.
						if (callback != null) {
							RequestResponse resp = null;
							try {
								// A parse exception is caught and leaves resp null; for example, a
								// body of "abc" makes Gson throw and the callback gets (true,
								// null), so callers must check resp to know whether the server
								// sent data.
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resp != null) {
								callback.onDeleteComplete(true, resp);
							} else {
								callback.onDeleteComplete(true, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onDeleteComplete(false, null);
				}
			}
		});
	}

	// 举报临摹
	public void reportCopy(final String copy_id, final int user_id, final CopybookCallback callback) {
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				List<LabelPair> params = new ArrayList<>();
				params.add(new LabelPair("copy_id", "" + copy_id));
				params.add(new LabelPair("user_id", "" + user_id));
				// The content field is always sent as an empty string, so the report carries no
				// reason text.
				params.add(new LabelPair("content", ""));
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Practices&a=c_copyreport", params, true);
				// The result handling below matches deleteCopybook case for case; only the
				// callback method differs.
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "reportCopy responseCode:" + httpResult.responseCode);
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "reportCopy response:" + "空");
						if (callback != null) callback.onReportCopyComplete(true, null);
					} else {
						AppLog.logInfo("", "reportCopy response:" + httpResult.result);
						if (callback != null) {
							RequestResponse resp = null;
							try {
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resp != null) {
								callback.onReportCopyComplete(true, resp);
							} else {
								callback.onReportCopyComplete(true, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onReportCopyComplete(false, null);
				}
			}
		});
	}

	// 举报字贴
	public void reportFont(final String book_id, final int user_id, final CopybookCallback callback) {
		ThreadRunner.create().execute(new Runnable() {
			@Override
			public void run() {
				List<LabelPair> params = new ArrayList<>();
				params.add(new LabelPair("book_id", "" + book_id));
				params.add(new LabelPair("user_id", "" + user_id));
				// As in reportCopy, content is sent empty; the copybook is identified by book_id
				// instead of copy_id.
				params.add(new LabelPair("content", ""));
				params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
				params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
				params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
				HttpRequestResult httpResult = HttpClient.getInstance().request(
						ApiUrls.MOBILE_PHP_URL + "?m=Copybook&a=report", params, true);
				// A failed connection gives onReportFontComplete(false, null), while an empty or
				// unparsable body gives (true, null).
				if (httpResult != null && httpResult.isConnectionOk()) {
					AppLog.logInfo("", "reportFont responseCode:" + httpResult.responseCode);
					if (TextUtils.isEmpty(httpResult.result)) {
						AppLog.logInfo("", "reportFont response:" + "空");
						if (callback != null) callback.onReportFontComplete(true, null);
					} else {
						AppLog.logInfo("", "reportFont response:" + httpResult.result);
						if (callback != null) {
							RequestResponse resp = null;
							try {
								resp = new Gson().fromJson(httpResult.result, RequestResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resp != null) {
								callback.onReportFontComplete(true, resp);
							} else {
								callback.onReportFontComplete(true, null);
							}
						}
					}
				} else {
					if (callback != null) callback.onReportFontComplete(false, null);
				}
			}
		});
	}
}

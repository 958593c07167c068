/*
 * Runs one request that reports whether templates or backgrounds changed on the server.
 * checkUpdate posts the stored update times for the current user id, along with the client version
 * and device details, then turns the HTTP result into a single listener call. A connection failure
 * reports false. Any connected reply reports true, with a parsed TempBgUpdateStatus only when the
 * body is non-empty and Gson yields an object.
 */
package com.prinerex.function.writing;

import android.text.TextUtils;

import com.prinerex.AppConfig2;
import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.TempBgUpdateStatus;
import com.prinerex.old.DraftManager;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.prinerex.util.pair.StringPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server whether templates or backgrounds have changed since the last recorded update
 * times. The listener is called from the Runnable given to execute; this class does not post back
 * to the UI thread.
 */
public class TempBgUpdateManager {
    /**
     * Created lazily on the first getInstance call and kept in this static field afterwards; the
     * class has no other fields.
     */
    private static TempBgUpdateManager sInstance;

    private TempBgUpdateManager() {
    }

    public static TempBgUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new TempBgUpdateManager();
        }
        return sInstance;
    }

    public void checkUpdate(final boolean force, final TempBgUpdateListener listener) {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> mPostData = new ArrayList<>();
                mPostData.add(new LabelPair("m", "Standard"));
                mPostData.add(new LabelPair("a", "g_checkupdate"));
                // Both times are looked up under getUserIdNumberOrZero, so each user id has its
                // own pair of timestamps.
                String tmpUptime = AppConfig2.getInstance().getTemplateUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero());
                String stdUptime = AppConfig2.getInstance().getBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero());
                mPostData.add(new LabelPair("last_uptime_tmp", tmpUptime));
                mPostData.add(new LabelPair("last_uptime_std", stdUptime));
                String version = AppVersionUtil.getVersionName(FontApplication.getInstance());
                mPostData.add(new LabelPair("clientSW", version));
                mPostData.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                String os = SystemInfoUtils.getOsVersionTag();
                mPostData.add(new LabelPair("sys", os));

                HttpRequestResult requestResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL, mPostData, false);
                // A null result is handled the same as a failed connection.
                if (requestResult != null && requestResult.isConnectionOk()) {
                    AppLog.logInfo("LogicTempBgUpdateStatus", "getBgpicFromServer responseCode:" + requestResult.responseCode);
                    // Success here still comes with a null status, so listeners must handle null
                    // even when success is true.
                    if (TextUtils.isEmpty(requestResult.result)) {
                        // 空响应也视为检测成功
                        AppLog.logInfo("LogicTempBgUpdateStatus", "getBgpicFromServer response:空");
                        if (listener != null) {
                            listener.onResult(true, null);
                        }
                    } else {
                        AppLog.logInfo("LogicTempBgUpdateStatus", "getBgpicFromServer response:" + requestResult.result);
                        // With no listener nothing is parsed, but the request has still been sent
                        // and logged.
                        if (listener != null) {
                            TempBgUpdateStatus status = null;
                            // A malformed body is only logged. Gson errors are caught and reported
                            // like an empty body, as success with a null status.
                            try {
                                status = new Gson().fromJson(requestResult.result, TempBgUpdateStatus.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status != null) {
                                listener.onResult(true, status);
                            } else {
                                listener.onResult(true, null);
                            }
                        }
                    }
                } else {
                    // Only this branch passes false; every connected reply passes true.
                    if (listener != null) {
                        listener.onResult(false, null);
                    }
                }
            }
        });
    }
}

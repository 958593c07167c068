/*
 * Queries the server's Users g_userbind action for a user's binding state, following the same
 * pattern as the comment requests. A task on ThreadRunner posts user_id together with client
 * version, device summary and OS tag, then reports once through TelBindCallback when one is given.
 * isStateOk is false only when the request result is null or its connection failed; an empty or
 * unparsable body gives true with null data.
 */
package com.prinerex.commonlogic;

import android.text.TextUtils;

import com.prinerex.FontApplication;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.UserTelBindStateResult;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.pair.LabelPair;
import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.ThreadRunner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserTelBindManager {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    public static UserTelBindManager sInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private UserTelBindManager() {
    }

    public static UserTelBindManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserTelBindManager();
        }
        return sInstance;
    }


    /**
     * userId goes into the form as given, without the "" + conversion the comment requests apply
     * to their ids.
     */
    public void queryTelBind(final String userId, final TelBindCallback callback) {

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> extraFormItems = new ArrayList<LabelPair>();
                extraFormItems.add(new LabelPair("user_id", userId));
                extraFormItems.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                extraFormItems.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                extraFormItems.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // The response is returned directly inside the task and may be null; null is
                // treated like a failed connection.
                HttpRequestResult httpResult = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Users&a=g_userbind", extraFormItems, true);
                if (httpResult != null && httpResult.isConnectionOk()) {
                    AppLog.logInfo("", "getUserIsBindedTel responseCode:" + httpResult.responseCode);
                    // An empty body reports a successful query with no result object.
                    if (TextUtils.isEmpty(httpResult.result)) {
                        AppLog.logInfo("", "getUserIsBindedTel response:空");
                        if (callback != null) {
                            callback.onTelBindState(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "getUserIsBindedTel response:" + httpResult.result);
                        // The body is parsed only when a callback exists; otherwise it is just
                        // logged.
                        if (callback != null) {
                            UserTelBindStateResult resultObj = null;
                            try {
                                Gson gson = new Gson();
                                // A Gson exception is printed and leaves resultObj null, which
                                // still produces isStateOk true below.
                                resultObj = gson.fromJson(httpResult.result, UserTelBindStateResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                callback.onTelBindState(true, resultObj);
                            } else {
                                callback.onTelBindState(true, null);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Reached only on a null request result or a failed connection, since every other
                // path returns above.
                if (callback != null) {
                    callback.onTelBindState(false, null);
                }
            }
        });
    }
}

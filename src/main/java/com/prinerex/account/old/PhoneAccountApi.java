/*
 * Sends three phone-account requests to ApiUrls.MOBILE_PHP_URL: checking a login phone number,
 * binding or changing a user's phone, and resetting a password by phone. Each public method works
 * the same way. It builds a form parameter list and runs the HTTP request inside a Runnable given
 * to ThreadRunner. It then parses the body with Gson into the matching response bean and reports
 * through the matching PhoneResultCallback method. Callers get results only through that callback,
 * never as a return value. The methods share no state beyond the singleton instance.
 */
package com.prinerex.account.old;

import android.text.TextUtils;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.NewLoginPhoneBindChangeResponse;
import com.prinerex.bean.NewLoginPhoneCheckResponse;
import com.prinerex.bean.NewLoginPhoneResetPwdResponse;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本下用户账号相关信息
 */
public class PhoneAccountApi
{
    /**
     * Shared instance, created lazily by getInstance; the private constructor leaves getInstance
     * as the only way to get one.
     */
    private static PhoneAccountApi instance = null;

    private PhoneAccountApi() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PhoneAccountApi getInstance() {
        if (instance == null) {
            instance = new PhoneAccountApi();
        }
        return instance;
    }


    /**
     * 验证手机信息
     *
     * @param loginName 手机号
     */
    public void checkPhone(final String loginName, final PhoneResultCallback callback) {
        AppLog.logInfo("", "phoneCheck");
        // The request, the parse and the callback all run inside this Runnable, so the callback
        // fires on whatever thread ThreadRunner uses, not necessarily the caller's.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                AppLog.logError("", "login_name=" + loginName);

                // Concatenating with an empty string turns a null loginName into the text "null"
                // instead of throwing.
                params.add(new LabelPair("login_name", "" + loginName));
                // sys, clientSW and ptype describe the client (OS tag, app version name and device
                // summary) and are sent with all three requests in this class.
                params.add(new LabelPair("sys", "" + SystemInfoUtils.getOsVersionTag()));
                params.add(new LabelPair("clientSW", "" + AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", "" + SystemInfoUtils.getDeviceSummary()));
                // The query m=Users&a=phone_check selects the server action; the other two methods
                // use the same base URL with a different a= value.
                HttpRequestResult hr = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Users&a=phone_check", params, true);
                // In the callback, success=true means only that the connection worked. A null
                // HttpRequestResult or a failed connection is the only case reported as
                // success=false.
                if (hr != null && hr.isConnectionOk()) {
                    AppLog.logInfo("", "phoneCheck responseCode:" + hr.responseCode);
                    // An empty body still reports success=true but with a null response, so a
                    // callback must null-check the response even when success is true.
                    if (TextUtils.isEmpty(hr.result)) {
                        AppLog.logInfo("", "phoneCheck response:空");
                        if (callback != null) {
                            callback.onCheckResult(true, (NewLoginPhoneCheckResponse) null);
                        }
                    } else {
                        AppLog.logInfo("", "phoneCheck response:" + hr.result);
                        // Parsing is skipped when there is no callback, because the parsed bean
                        // would have no receiver; the request has still been sent.
                        if (callback != null) {
                            NewLoginPhoneCheckResponse response = null;
                            // Malformed JSON is caught and printed, so it reaches the callback as
                            // a null response instead of ending the task with an exception.
                            try {
                                response = new Gson().fromJson(hr.result, NewLoginPhoneCheckResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onCheckResult(true, response);
                            } else {
                                callback.onCheckResult(true, (NewLoginPhoneCheckResponse) null);
                            }
                        }
                    }
                } else {
                    // Reached when HttpClient returned null or isConnectionOk() was false; the
                    // callback gets success=false and a null response.
                    AppLog.logInfo("", "phoneCheck  connection failed");
                    if (callback != null) {
                        callback.onCheckResult(false, (NewLoginPhoneCheckResponse) null);
                    }
                }
            }
        });
    }

    //绑定,更换
    public void bindOrChangePhone(final String userId, final String phone, final String actType, final String pwd, final PhoneResultCallback callback) {
        AppLog.logInfo("", "bindPhoneOrchange");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                AppLog.logError("", "user_phone=" + phone);
                AppLog.logError("", "user_id=" + userId);
                AppLog.logError("", "act_type=" + actType);
                // The password is masked in the log, while phone, user id and action type are
                // logged as given.
                AppLog.logError("", "pwd=***");

                // Null arguments are sent as the text "null" because of the empty-string
                // concatenation.
                params.add(new LabelPair("user_id", "" + userId));
                params.add(new LabelPair("user_phone", "" + phone));
                params.add(new LabelPair("act_type", "" + actType));
                // pwd is sent only when actType is "0"; for any other value it is left out of the
                // request. actType must not be null, because equals is called on it inside the
                // Runnable.
                if (actType.equals("0")) {
                    params.add(new LabelPair("pwd", "" + pwd));
                }
                params.add(new LabelPair("sys", "" + SystemInfoUtils.getOsVersionTag()));
                params.add(new LabelPair("clientSW", "" + AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", "" + SystemInfoUtils.getDeviceSummary()));
                // One server action, a=s_binding_new, serves both binding and changing,
                // distinguished only by act_type.
                HttpRequestResult hr = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Users&a=s_binding_new", params, true);
                // Same handling as checkPhone: success reflects only the connection, and an empty
                // or unparseable body gives a null response with success=true.
                if (hr != null && hr.isConnectionOk()) {
                    AppLog.logInfo("", "bindPhoneOrchange responseCode:" + hr.responseCode);
                    if (TextUtils.isEmpty(hr.result)) {
                        AppLog.logInfo("", "bindPhoneOrchange response:空");
                        if (callback != null) {
                            callback.onBindChangeResult(true, (NewLoginPhoneBindChangeResponse) null);
                        }
                    } else {
                        AppLog.logInfo("", "bindPhoneOrchange response:" + hr.result);
                        if (callback != null) {
                            NewLoginPhoneBindChangeResponse response = null;
                            // A parse exception leaves response null, which the callback then
                            // receives.
                            try {
                                response = new Gson().fromJson(hr.result, NewLoginPhoneBindChangeResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onBindChangeResult(true, response);
                            } else {
                                callback.onBindChangeResult(true, (NewLoginPhoneBindChangeResponse) null);
                            }
                        }
                    }
                } else {
                    // No connection or no result object: this is the only path here that reports
                    // success=false.
                    AppLog.logInfo("", "bindPhoneOrchange  connection failed");
                    if (callback != null) {
                        callback.onBindChangeResult(false, (NewLoginPhoneBindChangeResponse) null);
                    }
                }
            }
        });
    }


    // 通过手机号重置密码
    public void resetPassword(final String phone, final String pwd, final PhoneResultCallback callback) {
        AppLog.logInfo("", "phoneResetPwd");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                AppLog.logError("", "phone=" + phone);
                AppLog.logError("", "pwd=***");
                // phone and pwd are sent on every call here, unlike bindOrChangePhone, where pwd
                // depends on actType.
                params.add(new LabelPair("phone", "" + phone));
                params.add(new LabelPair("pwd", "" + pwd));
                params.add(new LabelPair("sys", "" + SystemInfoUtils.getOsVersionTag()));
                params.add(new LabelPair("clientSW", "" + AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", "" + SystemInfoUtils.getDeviceSummary()));
                // Server action a=pwd_new carries the reset; the new password travels as the pwd
                // field.
                HttpRequestResult hr = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Users&a=pwd_new", params, true);
                // Same outcome rules as the other two methods: success=true with a possibly null
                // response on a working connection, and success=false otherwise.
                if (hr != null && hr.isConnectionOk()) {
                    AppLog.logInfo("", "phoneResetPwd responseCode:" + hr.responseCode);
                    if (TextUtils.isEmpty(hr.result)) {
                        AppLog.logInfo("", "phoneResetPwd response:空");
                        if (callback != null) {
                            callback.onResetPwdResult(true, (NewLoginPhoneResetPwdResponse) null);
                        }
                    } else {
                        AppLog.logInfo("", "phoneResetPwd response:" + hr.result);
                        if (callback != null) {

                            NewLoginPhoneResetPwdResponse response = null;
                            // Parse failures are swallowed here, so the caller sees them only as a
                            // null response.
                            try {
                                response = new Gson().fromJson(hr.result, NewLoginPhoneResetPwdResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onResetPwdResult(true, response);
                            } else {
                                callback.onResetPwdResult(true, (NewLoginPhoneResetPwdResponse) null);
                            }
                        }
                    }
                } else {
                    // Connection failure: the callback receives success=false and a null response.
                    AppLog.logInfo("", "phoneResetPwd  connection failed");
                    if (callback != null) {
                        callback.onResetPwdResult(false, (NewLoginPhoneResetPwdResponse) null);
                    }
                }
            }
        });
    }
}

/*
 * Turns an error body, given as JSON text, into a model holding status, error, detail, description
 * and HTTP status. Both factory methods return an empty instance instead of failing when the text
 * is empty, the argument is not a Throwable, or Gson cannot parse it. The getMessage overloads
 * return description, or a caller-chosen fallback when it is empty.
 */
package com.prinerex.account.model;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

public class MobSMSSErrorInfo extends QsModel {
    public int status;//状态码
    public String error, detail;
    public String description;//状态描述
    public int httpStatus;//HTTP状态码

    private MobSMSSErrorInfo() {
    }

    public static MobSMSSErrorInfo create(String errorJson) {
        if (TextUtils.isEmpty(errorJson)) {
            return new MobSMSSErrorInfo();
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(errorJson, MobSMSSErrorInfo.class);
        } catch (Throwable e) {
            e.printStackTrace();
            return new MobSMSSErrorInfo();
        }
    }

    /**
     * Throwable data
     */
    public static MobSMSSErrorInfo create(Object throwable) {
        // A Throwable's message is treated as the JSON body. Anything else, including null (for
        // which instanceof is false), yields an empty instance.
        if (throwable instanceof Throwable) {
            return create(((Throwable) throwable).getMessage());
        }
        return new MobSMSSErrorInfo();
    }

    @Override
    public String getMessage() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public String getMessage(String defaultStr) {
        return TextUtils.isEmpty(description) ? defaultStr : description;
    }

    public String getMessage(@StringRes int strResId) {
        return TextUtils.isEmpty(description) ? QsHelper.getString(strResId) : description;
    }
}

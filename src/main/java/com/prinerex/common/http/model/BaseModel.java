/*
 * Wraps a server reply's status fields so callers can check success, read the status value and
 * read a message, whichever of the two field names the server filled.
 */
package com.prinerex.common.http.model;

import android.text.TextUtils;

import com.garletix.qsbase.common.model.QsModel;

public class BaseModel extends QsModel {
    public long   stime;
    public String result;
    public String code;
    private String msg;
    private String message;

    /**
     * code takes precedence over result: a non-empty code is success only when it is "200";
     * otherwise a non-empty result is success only when it is "0".
     */
    @Override public boolean isResponseOk() {
        if (!TextUtils.isEmpty(code)) {
            return "200".equals(code);
        } else if (!TextUtils.isEmpty(result)) {
            return "0".equals(result);
        }
        return true; //没有code也没有result时视为成功
    }

    public String getResult() {
        return TextUtils.isEmpty(code) ? result : code;
    }

    @Override public String getMessage() {
        return TextUtils.isEmpty(msg) ? message : msg;
    }

    @Override public boolean isLastPage() {
        return false;
    }
}

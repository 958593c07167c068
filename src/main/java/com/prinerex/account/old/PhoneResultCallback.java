/*
 * Receives results from PhoneAccountApi. Each method is an empty default, so a subclass overrides
 * only the method matching its request. PhoneAccountApi passes success=false only with a null
 * response.
 */
package com.prinerex.account.old;

import com.prinerex.bean.NewLoginPhoneBindChangeResponse;
import com.prinerex.bean.NewLoginPhoneCheckResponse;
import com.prinerex.bean.NewLoginPhoneResetPwdResponse;

public class PhoneResultCallback {

    public void onCheckResult(boolean success, NewLoginPhoneCheckResponse response) {

    }

    public void onBindChangeResult(boolean success, NewLoginPhoneBindChangeResponse response) {

    }

    public void onResetPwdResult(boolean success, NewLoginPhoneResetPwdResponse response) {

    }
}

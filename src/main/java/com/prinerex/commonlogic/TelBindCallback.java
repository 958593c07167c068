/*
 * Receives a user binding-state query result; its single hook does nothing until overridden.
 */
package com.prinerex.commonlogic;

import com.prinerex.bean.UserTelBindStateResult;

public class TelBindCallback {

    public void onTelBindState(boolean isStateOk, UserTelBindStateResult resultObj) {

    }
}

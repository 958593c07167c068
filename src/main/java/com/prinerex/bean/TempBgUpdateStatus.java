/*
 * Holds an update_state item that has a getter but no setter.
 */
package com.prinerex.bean;

public class TempBgUpdateStatus {
    private TempBgUpdateStatusItem update_state;

    public TempBgUpdateStatusItem getUpdate_state() {
        return update_state;
    }
}

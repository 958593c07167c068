/*
 * Lists four login outcomes: success, failure, cancellation and logout.
 */
package com.prinerex.common.event.user;

public enum LoginType {
    SUCCESS, FAIL, CANCEL, LOGOUT
}

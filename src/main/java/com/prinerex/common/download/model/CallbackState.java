/*
 * Names four callback events: start, fail, downloading and complete.
 */
package com.prinerex.common.download.model;

public enum CallbackState {
    CALLBACK_START,
    CALLBACK_FAIL,
    CALLBACK_DOWNLOADING,
    CALLBACK_COMPLETE
}

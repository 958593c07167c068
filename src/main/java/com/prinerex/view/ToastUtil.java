/*
 * Forwards toast messages, given as text or a string resource id, to QsToast.show.
 */
package com.prinerex.view;

import com.garletix.qsbase.common.widget.toast.QsToast;

public class ToastUtil {

    public static void showToast(String msg) {
        QsToast.show(msg);
    }

    public static void showToast(int msgId) {
        QsToast.show(msgId);
    }
}

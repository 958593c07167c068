// Stands in for the qsbase framework: short toasts from any thread.
package com.garletix.qsbase.common.widget.toast;

import android.text.TextUtils;
import android.widget.Toast;

import com.garletix.qsbase.common.utils.QsHelper;

public final class QsToast {
    private QsToast() {
    }

    public static void show(int resId) {
        show(QsHelper.getString(resId));
    }

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) return;
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                Toast.makeText(QsHelper.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

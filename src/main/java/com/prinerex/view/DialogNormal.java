/*
 * A plain Dialog subclass: both constructors defer to Dialog and then run an empty init, and
 * setCancelable passes the flag straight to Dialog.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class DialogNormal extends Dialog {

    private static LinearLayout mLayoutMain;

    public DialogNormal(Context context) {
        super(context);
        init();
    }

    /**
     * theme is a style resource handed to Dialog as is.
     */
    public DialogNormal(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    private void init() {

    }
}

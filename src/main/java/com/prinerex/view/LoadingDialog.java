/*
 * Keeps one progress dialog per Context and lets separate callers reach the same one. getInstance
 * returns the last instance it handed out when the Context matches, otherwise the one registered
 * as showing for that Context, otherwise a new one. show builds the dialog lazily and registers
 * the instance in sShowing, and dismiss removes it. The static lookup and the registry updates all
 * lock on the class.
 */
package com.prinerex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.common.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One loading dialog per screen: getInstance returns the dialog of the given context, so a later
 * dismiss() closes what show() opened there.
 */
public class LoadingDialog {

    /**
     * The last instance handed out, so repeated calls with the same Context skip the map lookup.
     */
    private static LoadingDialog sInstance;
    /**
     * Filled by show and emptied by dismiss of the same instance.
     */
    private static final Map<Context, LoadingDialog> sShowing = new HashMap<>();

    private final Context mContext;
    private Dialog mDialog;
    private TextView mMessageView;

    private LoadingDialog(Context context) {
        mContext = context;
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            LoadingDialog showing = sShowing.get(context);
            sInstance = showing != null ? showing : new LoadingDialog(context);
        }
        return sInstance;
    }

    public void show(int messageId, boolean cancelable, boolean canceledOnTouchOutside,
                     DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        show(mContext.getString(messageId), cancelable, canceledOnTouchOutside, cancelListener, dismissListener);
    }

    public void show(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside,
                     DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        // The view tree is built once per instance; later calls only update the text, flags and
        // listeners, even while the dialog is already showing.
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(16);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBarLoading(mContext));
            mMessageView = new TextView(mContext);
            mMessageView.setTextColor(Color.WHITE);
            layout.addView(mMessageView);
            mDialog.setContentView(layout);
            if (mDialog.getWindow() != null) mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xAA000000));
        }
        mMessageView.setText(message);
        // An empty or null message hides the text, so only the spinner shows.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Touch-outside goes first because it also turns cancelable on; cancelable decides last.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setCancelable(cancelable);
        // Listeners are replaced on every call, so passing null removes the ones an earlier show
        // set.
        mDialog.setOnCancelListener(cancelListener);
        mDialog.setOnDismissListener(dismissListener);
        if (!mDialog.isShowing()) mDialog.show();
        synchronized (LoadingDialog.class) {
            sShowing.put(mContext, this);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        synchronized (LoadingDialog.class) {
            // The entry is removed only if it still belongs to this instance, so dismissing a
            // stale instance leaves another instance's registration in place.
            if (sShowing.get(mContext) == this) sShowing.remove(mContext);
        }
    }
}

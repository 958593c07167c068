/*
 * Edits a free-text label: initData fills the EditText from the "tag" extra, onClick checks the
 * text and sends it through PersonalManager.changeTag, and mListener handles the reply. On a
 * successful response the submitted text is returned with RESULT_OK under
 * UserInfoActivity.TAG_NEW_LABEL and the screen closes. A failed request or unsuccessful response
 * shows a non-cancelable dialog and keeps the text for another try, while back and the left
 * action-bar view cancel.
 */
package com.prinerex.function.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

public class EditInfoChangeTagActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    /**
     * Label received at launch; "" when the extra is missing, so any non-blank input then counts
     * as a change.
     */
    private String mOldLabel = "";
    private EditText mEditLabel;

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onTagChanged(final boolean success, final RequestResponse resp, final String label) {
            super.onTagChanged(success, resp, label);
            // Skips all UI work once ActivityStackUtils reports that this activity has left the
            // stack.
            if (!ActivityStackUtils.isActivityInStack(EditInfoChangeTagActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(EditInfoChangeTagActivity.this).dismiss();
                    // Three outcomes: success false gives the server-error dialog, a successful
                    // resp closes with the result, and anything else gives the failed dialog.
                    if (!success) {
                        new AlertDialog.Builder(EditInfoChangeTagActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_tag_server_error)
                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                .setCancelable(false)
                                .create().show();
                    } else if (resp != null && resp.isSuccess()) {
                        ToastUtil.showToast(R.string.persinal_change_tag_success);
                        Intent it = new Intent();
                        // Returns the label as reported by the callback, untrimmed, for the caller
                        // to display.
                        it.putExtra(UserInfoActivity.TAG_NEW_LABEL, label);
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    } else {
                        new AlertDialog.Builder(EditInfoChangeTagActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_tag_failed)
                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                .setCancelable(false)
                                .create().show();
                    }
                }
            });
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_tag;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // The intent must carry extras because getExtras() is used directly; a null or empty label
        // leaves the field blank and mOldLabel as "".
        String label = getIntent().getExtras().getString(TAG_LABEL);
        if (label != null && !label.equals("")) {
            mOldLabel = label;
            mEditLabel.setText(label);
            // Moves the cursor to the end of the prefilled text so typing adds to it; only done
            // when the text is Spannable, which Selection.setSelection requires.
            CharSequence etext = mEditLabel.getText();
            if (etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
        }
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        mEditLabel = (EditText) findViewById(R.id.edit_change_tag);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_tag_title);
        // Gives EditTextLimiter the field, a max-length message, the number 60 and the counter
        // TextView; the EditTextWatcher's afterChanged is empty, so edits trigger no further work
        // here.
        new EditTextLimiter().setLimit(mEditLabel, getString(R.string.persinal_change_tag_max_length), 60,
                (TextView) findViewById(R.id.text_change_tagleft_count), new EditTextWatcher() {
                    @Override
                    public void afterChanged() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.img_editinfo_save:
                // The blank check trims, but the unchanged check and the sent text do not: "  " is
                // rejected, while " abc" against old "abc" counts as different and is sent with
                // its leading space.
                if (mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_tag_inputnull);
                } else if (mEditLabel.getText().toString().equals(mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_tag_same);
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_tag_doingchange, false, true, null, null);
                    PersonalManager.getInstance().changeTag(DraftManager.getInstance().getUserIdNumberOrZero(), mEditLabel.getText().toString(), mListener);
                }
                break;
        }
    }
}

/*
 * Edits the user's email address. The old value comes from the "tag" extra and pre-fills the
 * field. A save click runs an emptiness test, an unchanged test and the isEmail format test in
 * that order, and only then calls PersonalManager.changeEmail with mListener. The listener
 * dismisses the loading dialog, shows one of two error dialogs or returns the new address under
 * UserInfoActivity.TAG_NEW_LABEL with RESULT_OK. Back and the action-bar left area finish with
 * RESULT_CANCELED.
 */
package com.prinerex.function.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

import java.util.regex.Pattern;

public class EditInfoChangeEmailActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    private Button mBtnChange;
    private EditText mEditLabel;
    private TextView mTextLabelPre;
    /**
     * Holds the value given in the extra; it stays empty when none is given, so the unchanged test
     * can only match empty input, which is rejected earlier.
     */
    private String mOldLabel = "";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_email;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // initViews must run first so the field is bound before it is pre-filled.
        initViews();
        String label = getIntent().getExtras().getString(TAG_LABEL);
        // A null or empty extra leaves the field blank; otherwise the cursor goes after the last
        // character.
        if (label != null && !label.equals("")) {
            this.mOldLabel = label;
            ((EditText) findViewById(R.id.edit_change_email_new)).setText(this.mOldLabel);
            ((EditText) findViewById(R.id.edit_change_email_new)).setSelection(this.mOldLabel.length());
        }
    }

    private void initViews() {
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        this.mEditLabel = (EditText) findViewById(R.id.edit_change_email_new);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_email_title);
        // Uses the limiter's email variant with 30, the max-length message and the tag-left count
        // view.
        new EditTextLimiter().setLimitEmail(this.mEditLabel, getString(R.string.persinal_change_email_maxlength), 30, (TextView) findViewById(R.id.text_change_tagleft_count), null);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn__change_ok:
            case R.id.img_editinfo_save:
                if (this.mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_email_null);
                    return;
                } else if (this.mEditLabel.getText().toString().equals(this.mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_email_same);
                    return;
                } else if (!isEmail(this.mEditLabel.getText().toString())) {
                    ToastUtil.showToast(R.string.persinal_change_email_errorformat);
                    return;
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_email_changing, false, true, null, null);
                    // The address sent is the untrimmed field text; the loading dialog stays up
                    // until mListener dismisses it.
                    PersonalManager.getInstance().changeEmail(DraftManager.getInstance().getUserIdNumberOrZero(), this.mEditLabel.getText().toString(), this.mListener);
                    return;
                }
            // Returns before the back case, so the order of cases has no effect.
            default:
                return;
            case R.id.vg_actionbar_left:
                setResult(RESULT_CANCELED);
                finish();
                return;
        }
    }

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onEmailChanged(final boolean success, final RequestResponse response, final String newLabel) {
            super.onEmailChanged(success, response, newLabel);
            // Replies that arrive after this activity leaves the stack are ignored.
            if (ActivityStackUtils.isActivityInStack(EditInfoChangeEmailActivity.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(EditInfoChangeEmailActivity.this).dismiss();
                        // The first branch covers a failed request and the second covers a null or
                        // unsuccessful response; both keep the screen open.
                        if (!success) {
                            new AlertDialog.Builder(EditInfoChangeEmailActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_email_server_error).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else if (response == null || !response.isSuccess()) {
                            new AlertDialog.Builder(EditInfoChangeEmailActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_email_failed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else {
                            ToastUtil.showToast(R.string.persinal_change_email_success);
                            Intent data = new Intent();
                            // The address sent back is the callback's newLabel.
                            data.putExtra(UserInfoActivity.TAG_NEW_LABEL, newLabel);
                            EditInfoChangeEmailActivity.this.setResult(RESULT_OK, data);
                            EditInfoChangeEmailActivity.this.finish();
                        }
                    }
                });
            }
        }
    };

    /**
     * 简单判断邮箱的正则表达式
     */
    public static boolean isEmail(String email) {
        String regex = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        // The pattern is compiled on each call, and matches() requires the whole string to fit,
        // not just a prefix.
        return Pattern.compile(regex).matcher(email).matches();
    }
}

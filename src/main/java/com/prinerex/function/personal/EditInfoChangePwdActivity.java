/*
 * Changes the account password. The account name is read from DraftManager and shown. Three fields
 * take the old password, the new one and its repeat, and a save click checks them in a fixed order
 * before calling PersonalManager.changePwd with the account name, the old password, the new
 * password and mListener. The listener sorts the reply into a request failure, a wrong old
 * password, success or any other failure; only success finishes the screen, with RESULT_OK and no
 * data. Back and the action-bar left area finish with RESULT_CANCELED.
 */
package com.prinerex.function.personal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class EditInfoChangePwdActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Read once in initData, then both displayed and used as the account for the request.
     */
    private String mAccountName;
    private EditText mEditPwdNew1;
    private EditText mEditPwdNew2;
    private EditText mEditPwdOld;
    private TextView mTextAccountName;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_pwd;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        this.mAccountName = DraftManager.getInstance().getAccountName();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        this.mTextAccountName = (TextView) findViewById(R.id.text_settings_change_pwd_account);
        this.mEditPwdOld = (EditText) findViewById(R.id.edit_settings_change_pwd_prepwd);
        this.mEditPwdNew1 = (EditText) findViewById(R.id.edit_settings_change_pwd_newpwd);
        this.mEditPwdNew2 = (EditText) findViewById(R.id.edit_settings_change_pwd_newpwdagain);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_pwd_title);
        this.mTextAccountName.setText(this.mAccountName);
        // All three fields are capped at 16 with the same max-length message and share one count
        // view.
        new EditTextLimiter().setLimit(this.mEditPwdOld, getString(R.string.persinal_change_pwd_max_length), 16, (TextView) findViewById(R.id.text_change_tagleft_count), null);
        new EditTextLimiter().setLimit(this.mEditPwdNew1, getString(R.string.persinal_change_pwd_max_length), 16, (TextView) findViewById(R.id.text_change_tagleft_count), null);
        new EditTextLimiter().setLimit(this.mEditPwdNew2, getString(R.string.persinal_change_pwd_max_length), 16, (TextView) findViewById(R.id.text_change_tagleft_count), null);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_editinfo_save:
                // Checks run in order, and the first that fails stops the chain: old password not
                // blank, new password not empty, new password at least 6 characters, repeat not
                // empty, both new entries equal, then checkPwd. For example, "abc12" gives the
                // minimum-length dialog, and "abc 123" typed twice passes up to the match but
                // fails checkPwd on the space.
                if (this.mEditPwdOld.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_pwd_nowtip);
                } else if (TextUtils.isEmpty(this.mEditPwdNew1.getText())) {
                    ToastUtil.showToast(R.string.persinal_change_pwd_inputnew_tip);
                } else if (this.mEditPwdNew1.getText().toString().length() < 6) {
                    new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_pwd_minlength).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                } else if (TextUtils.isEmpty(this.mEditPwdNew2.getText())) {
                    ToastUtil.showToast(R.string.persinal_change_pwd_input_repeat_tip);
                } else if (!this.mEditPwdNew1.getText().toString().equals(this.mEditPwdNew2.getText().toString())) {
                    new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_pwd_notrepeat).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                    // Only the repeat field is cleared on a mismatch; the first new entry is kept.
                    this.mEditPwdNew2.setText("");
                } else if (!checkPwd(this.mEditPwdNew2.getText().toString())) {
                    // The character-set failure uses a different title and button than the other
                    // dialogs, and it can be cancelled.
                    new AlertDialog.Builder(this).setTitle(R.string.str_old_tip).setMessage(R.string.str_old_code_standard).setNegativeButton(R.string.str_old_known, null).show();
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_pwd_doing_change, false, true, null, null);
                    // Sends the repeat field's text, which equals the first new entry at this
                    // point.
                    PersonalManager.getInstance().changePwd(this.mAccountName, this.mEditPwdOld.getText().toString(), this.mEditPwdNew2.getText().toString(), this.mListener);
                }
            // The save case has no return of its own and ends by reaching default, which returns.
            default:
                return;
            case R.id.vg_actionbar_left:
                setResult(RESULT_CANCELED);
                finish();
                return;
        }
    }

    /**
     * Returns false for fewer than 6 characters, then checks each character against the allowed
     * set. "Ab3,x!" passes; "pass_word" fails at the underscore.
     */
    private boolean checkPwd(String pwd) {
        if (pwd.length() < 6) {
            return false;
        }
        // ASCII letters, digits, comma, period and exclamation mark only.
        String contents = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.!";
        for (int i = 0; i < pwd.length(); i++) {
            // Each char is turned into a one-character String so String.contains can test it.
            if (!contents.contains(pwd.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPwdChanged(final boolean success, final RequestResponse response, final String newPwd) {
            super.onPwdChanged(success, response, newPwd);
            // Replies for an activity that has left the stack are dropped.
            if (ActivityStackUtils.isActivityInStack(EditInfoChangePwdActivity.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(EditInfoChangePwdActivity.this).dismiss();
                        // The wrong-old-password test comes before the success test. In that case
                        // the old field is cleared so it can be typed again, and the new entries
                        // are kept.
                        if (!success) {
                            new AlertDialog.Builder(EditInfoChangePwdActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_pwd_server_error).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else if (response != null && response.oldPwdError()) {
                            new AlertDialog.Builder(EditInfoChangePwdActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_pwd_failed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                            EditInfoChangePwdActivity.this.mEditPwdOld.setText("");
                        } else if (response != null && response.isSuccess()) {
                            ToastUtil.showToast(R.string.persinal_change_pwd_success);
                            // Unlike the other edit screens, no Intent with a value is returned.
                            EditInfoChangePwdActivity.this.setResult(RESULT_OK);
                            EditInfoChangePwdActivity.this.finish();
                        } else {
                            // Covers a null response and any other unsuccessful reply; the screen
                            // stays open.
                            new AlertDialog.Builder(EditInfoChangePwdActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_pwd_failed_tip).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        }
                    }
                });
            }
        }
    };
}

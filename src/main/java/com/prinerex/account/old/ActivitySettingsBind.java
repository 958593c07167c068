/*
 * Binds a phone number and a password to the current user. The user requests an SMS code for the
 * typed number and then submits the code with a password. After local checks, the number and code
 * go to the presenter. verifyCodeSuccess sends the bind request with type "0" and the encoded
 * password, and the result callback either shows the server's message or returns the number to the
 * caller. A shared SMSVerifyHelper countdown drives the send-code label, and a "cannot_exit"
 * launch turns back navigation into a logout.
 */
package com.prinerex.account.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.old.presenter.ActivitySettingsBindPresenter;
import com.prinerex.bean.NewLoginPhoneBindChangeResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.download.TypefaceDownloadManager;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.function.personal.UserInfoActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(ActivitySettingsBindPresenter.class)
public class ActivitySettingsBind extends BaseABActivity<ActivitySettingsBindPresenter> implements View.OnClickListener {

    private EditText mEditCode;
    private EditText mEditPhone;
    private EditText mEditPwd;
    private TextView mBtnGetCode;

    private String mOauthCode;
    private String mPhone;

    private Dialog progressDialog;

    /**
     * True when the launch extras contain the "cannot_exit" key, whatever its value. It makes
     * onBack log out and reopen the welcome screen instead of just finishing.
     */
    private boolean mCannotExit;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("cannot_exit")) {
            mCannotExit = true;
        }
        initViews();

        // Registered after initViews because the listener writes to mBtnGetCode. It is removed in
        // onDestroy so the singleton helper no longer holds this activity's listener.
        SMSVerifyHelper.getInstance().addOnCountDownListener(mVerifyListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mVerifyListener);
    }

    private SMSVerifyHelper.OnCountDownListener mVerifyListener = new SMSVerifyHelper.OnCountDownListener() {
        @Override
        public void onCountDown(int countDown) {
            // For example, a tick of 45 shows "倒计时(45s)". A value of 0 or below restores the
            // send-code label.
            if (countDown > 0) {
                mBtnGetCode.setText(String.valueOf("倒计时(" + countDown + "s)"));
            } else {
                mBtnGetCode.setText(String.valueOf("获取验证码"));
            }
        }
    };

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("手机号绑定");
        mBtnGetCode = (TextView) findViewById(R.id.text_sendcode);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPhone = (EditText) findViewById(R.id.edit_phonenum);
        mEditPwd = (EditText) findViewById(R.id.et_pwd);
        mBtnGetCode.setOnClickListener(this);
        findViewById(R.id.text_sure).setOnClickListener(this);
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number clears the typed code, so a code received for one
                // number is not submitted with another.
                mEditCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgPwdlock = (ImageView) findViewById(R.id.img_pwd_lock);
        // The password starts masked. The lock image toggles between masked and visible input
        // types, and its selected state means visible.
        mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mImgPwdlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgPwdlock.isSelected()) {
                    mImgPwdlock.setSelected(false);
                    mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgPwdlock.setSelected(true);
                    mEditPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                try {
                    // Puts the cursor back at the end of the text after the input type changes. A
                    // failure here is only logged.
                    mEditPwd.setSelection(mEditPwd.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ImageView mImgPwdlock;

    private PhoneResultCallback mListener = new PhoneResultCallback() {
        @Override
        public void onBindChangeResult(boolean success, NewLoginPhoneBindChangeResponse response) {
            super.onBindChangeResult(success, response);
            // If this activity has left the stack, the result is dropped, so no dialog or finish
            // runs against it.
            if (!ActivityStackUtils.isActivityInStack(ActivitySettingsBind.this)) return;
            // The UI work is posted to the main thread because loadingClose, dialogs and finish
            // must run there.
            ActivitySettingsBind.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingClose();
                    if (success && response != null) {
                        // A non-zero code means the server refused the bind. Its message is shown
                        // and the screen stays open for another try; a null message appears as
                        // "null" because of the string concatenation.
                        if (response.code != 0) {
                            new AlertDialog.Builder(ActivitySettingsBind.this).setTitle("提示")
                                    .setMessage("" + response.message)
                                    .setPositiveButton("确定", null).create().show();
                            return;
                        }
                        ToastUtil.showToast("绑定成功！");
                        Intent data = new Intent();
                        // Hands the bound number back to the caller under TAG_NEW_LABEL with
                        // RESULT_OK.
                        data.putExtra(UserInfoActivity.TAG_NEW_LABEL, mPhone);
                        ActivitySettingsBind.this.setResult(RESULT_OK, data);
                        ActivitySettingsBind.this.finish();
                    } else {
                        // An unsuccessful call or a null response is reported as a bad network.
                        ToastUtil.showToast(R.string.network_bad);
                    }
                }
            });
        }
    };

    /**
     * Shows the loading indicator, then sends the user id (from getUserIdNumberOrZero), mPhone,
     * type "0" and the SignUtil-encoded password. mPhone is the number stored when the code was
     * sent, not the field's current text, and mListener receives the result.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void verifyCodeSuccess() {
        loading();
        PhoneAccountApi.getInstance().bindOrChangePhone(DraftManager.getInstance().getUserIdNumberOrZero() + "", mPhone, "0",
                SignUtil.encode(mEditPwd.getText().toString()), mListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBack();
                break;
            case R.id.text_sure:
                // The submit path checks, in order, the network, a non-empty code, the password
                // length and the password's characters, and stops at the first failure with a
                // toast.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                String code = mEditCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    QsToast.show(R.string.please_input_verification_code);
                    return;
                }
                // The length must be from 6 to 20 inclusive. For example, 5 characters are
                // rejected, 20 are accepted and 21 are rejected.
                if (TextUtils.isEmpty(mEditPwd.getText()) || mEditPwd.getText().toString().length() < 6 || mEditPwd.getText().toString().length() > 20) {
                    ToastUtil.showToast("密码位数不符");
                    return;
                }
                if (!NumberFormatUtils.isValidPassword(mEditPwd.getText().toString())) {
                    ToastUtil.showToast("密码不能包含特殊字符");
                    return;
                }
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.绑定手机号_立即绑定);
                // Uses the number stored by the last send-code tap, which is still null if no code
                // was ever requested on this screen.
                getPresenter().checkVerifyCode(mPhone, code);
                break;
            case R.id.text_sendcode:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // The emptiness check looks at the raw text. The trimmed value is what gets stored
                // and sent.
                if (TextUtils.isEmpty(mEditPhone.getText())) {
                    ToastUtil.showToast(getString(R.string.oauth_phone_null));
                    return;
                }
                // The number is stored here so that the later code check and the bind use the
                // number the code was sent to.
                mPhone = mEditPhone.getText().toString().trim();
                SMSVerifyHelper.getInstance().sendVerifyCode(mPhone);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        AppVersionUtil.hideSoftInput(this);
        // Logout path: clears the typeface download queue, logs the user out, pops every activity
        // except the main one, and opens WelcomeActivity with "hideAnim" set.
        if (mCannotExit) {
            TypefaceDownloadManager.getInstance().clearQueue();
            UserConfig.getInstance().logout();
            QsHelper.getScreenHelper().popAllActivityExceptMain(null);
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("hideAnim", true);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void showNotifyDialog() {
        // The positive "wait" button only dismisses the dialog. The negative button dismisses it
        // and finishes the activity.
        new AlertDialog.Builder(this).setTitle(R.string.activity_dlg_alarm).setMessage("短信验证码略有延迟，确定关闭？")
                .setPositiveButton(R.string.opera_waiting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }


    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_login_setting_bind;
    }
}

/*
 * Lets the user reset a password with a phone number, an SMS code and a new password. Tapping the
 * send-code control stores the trimmed phone in mPhone and asks the shared SMSVerifyHelper to send
 * a code, while the registered countdown listener rewrites that control's label on each tick.
 * Tapping confirm checks the network, the code and the password rules, then hands phone and code
 * to the presenter. verifyCodeSuccess then sends the encrypted password for the stored phone, and
 * mListener closes the loading state and either finishes on code 0 or shows the server message.
 * The listener is added in initData and removed in onDestroy because the helper is a singleton.
 */
package com.prinerex.account.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.old.presenter.ForgetPasswordActivityPresenter;
import com.prinerex.bean.NewLoginPhoneResetPwdResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * The annotation binds the presenter that getPresenter() returns. The activity itself is the
 * TextWatcher for the code and password fields and the click listener for back, send-code and
 * confirm.
 */
@Presenter(ForgetPasswordActivityPresenter.class)
public class ForgetPasswordActivity extends BaseABActivity<ForgetPasswordActivityPresenter> implements TextWatcher, View.OnClickListener {

    private ImageView mImgPwdlock;
    private EditText mEditPwd;
    private EditText mEditCode;
    private EditText mEditPhone;
    private TextView mBtnGetCode;
    private View text_sure;
    /**
     * Set only when a code is sent. Confirm and the reset request use this value rather than the
     * current phone field text.
     */
    private String mPhone;
    /**
     * Receives the remaining seconds from the shared helper. A positive value shows a countdown
     * such as 45s, and zero or below restores the get-code label. It dereferences mBtnGetCode, so
     * it is registered only after initViews has bound that view.
     */
    private SMSVerifyHelper.OnCountDownListener mVerifyListener = new SMSVerifyHelper.OnCountDownListener() {
        @Override
        public void onCountDown(int time) {
            if (time > 0) {
                mBtnGetCode.setText(String.valueOf("倒计时(" + time + "s)"));
            } else {
                mBtnGetCode.setText(String.valueOf("获取验证码"));
            }
        }
    };

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are bound first because the countdown listener registered next writes to
        // mBtnGetCode.
        initViews();
        SMSVerifyHelper.getInstance().addOnCountDownListener(mVerifyListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton keeps a reference to the listener, which points back at this activity, so
        // it is unregistered when the activity is destroyed.
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mVerifyListener);
    }

    /**
     * Confirm is enabled only when the code, phone and password are all non-empty. For example, a
     * filled phone and password with an empty code leaves it disabled. Length and character rules
     * are checked later in onClick.
     */
    private void updateCompleteButtonState() {
        text_sure.setEnabled(!TextUtils.isEmpty(mEditCode.getText()) && !TextUtils.isEmpty(mEditPhone.getText()) && !TextUtils.isEmpty(mEditPwd.getText()));
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        tvTitle.setText("找回密码");
        mBtnGetCode = (TextView) findViewById(R.id.text_sendcode);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPhone = (EditText) findViewById(R.id.edit_phonenum);
        mEditPwd = (EditText) findViewById(R.id.et_pwd);
        mEditCode.addTextChangedListener(this);
        mEditPwd.addTextChangedListener(this);
        mBtnGetCode.setOnClickListener(this);
        text_sure = findViewById(R.id.text_sure);
        text_sure.setOnClickListener(this);
        // Any phone edit clears the code field, since a code is tied to the number it was sent to.
        // Clearing the code also fires the activity's own watcher, and the button state is
        // recomputed here either way.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mEditCode.setText("");
                updateCompleteButtonState();
            }
        });

        mImgPwdlock = (ImageView) findViewById(R.id.img_pwd_lock);
        // The password starts hidden. The lock image's selected state tracks whether the password
        // is shown as plain text.
        mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mImgPwdlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggles between hidden and plain-text password
                if (mImgPwdlock.isSelected()) {
                    mImgPwdlock.setSelected(false);
                    mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgPwdlock.setSelected(true);
                    mEditPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes. Any
                // exception from setSelection is only logged.
                try {
                    mEditPwd.setSelection(mEditPwd.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sets the button state before any text change has fired.
        updateCompleteButtonState();
    }

    /**
     * The annotation asks for the body to run on the main thread. It shows loading, then sends the
     * phone saved at send-code time with the password encrypted by SignUtil. The outcome arrives
     * in mListener.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void verifyCodeSuccess() {
        loading();
        PhoneAccountApi.getInstance().resetPassword(mPhone, SignUtil.encrypt(mEditPwd.getText().toString()), mListener);
    }

    /**
     * Receives the reset result and switches to the UI thread with runOnUiThread. It returns early
     * if this activity is no longer in the stack, so no UI is touched after the activity is gone.
     * Loading is closed first. Success with code 0 shows a toast and finishes. Any other code
     * shows response.message in a dialog. A failure or a null response shows the network-bad
     * toast.
     */
    private PhoneResultCallback mListener = new PhoneResultCallback() {
        @Override
        public void onResetPwdResult(final boolean success, final NewLoginPhoneResetPwdResponse response) {
            super.onResetPwdResult(success, response);
            if (!ActivityStackUtils.isActivityInStack(ForgetPasswordActivity.this)) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingClose();
                    if (success && response != null) {
                        if (response.code == 0) {
                            ToastUtil.showToast("密码找回成功");
                            finish();
                        } else {
                            new AlertDialog.Builder(ForgetPasswordActivity.this).setTitle("提示").setMessage("" + response.message).setPositiveButton("确定", null).create().show();
                        }
                    } else {
                        ToastUtil.showToast(R.string.network_bad);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBack();
                break;
            case R.id.text_sure:
                // The network is checked before any field validation, so an offline tap only shows
                // a toast.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                String authRetCode = mEditCode.getText().toString().trim();
                if (TextUtils.isEmpty(authRetCode)) {
                    Toast.makeText(this, R.string.please_input_verification_code, Toast.LENGTH_SHORT).show();
                } else {
                    // The password must be 6 to 20 characters inclusive: 5 or 21 characters are
                    // rejected, while 6 and 20 pass. NumberFormatUtils.isValidPassword then
                    // applies its character rule.
                    if (TextUtils.isEmpty(mEditPwd.getText()) || mEditPwd.getText().toString().length() < 6 || mEditPwd.getText().toString().length() > 20) {
                        ToastUtil.showToast("密码位数不符");
                        return;
                    }
                    if (!NumberFormatUtils.isValidPassword(mEditPwd.getText().toString())) {
                        ToastUtil.showToast("密码不能包含特殊字符");
                        return;
                    }
                    // The code reaches the presenter only after code and password both pass, and
                    // it is paired with the phone saved at send time. The reset itself is sent
                    // from verifyCodeSuccess.
                    getPresenter().checkVerifyCode(mPhone, authRetCode);
                }
                break;
            case R.id.text_sendcode:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (TextUtils.isEmpty(mEditPhone.getText())) {
                    ToastUtil.showToast(getString(R.string.oauth_phone_null));
                    return;
                }
                // The trimmed text becomes mPhone, so input " 123 " is stored and sent as "123".
                mPhone = mEditPhone.getText().toString().trim();
                SMSVerifyHelper.getInstance().sendVerifyCode(mPhone);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Hides the soft keyboard before finishing. Both the action bar back control and the system
     * back key end here without any confirmation.
     */
    private void onBack() {
        AppVersionUtil.hideSoftInput(this);
        finish();
    }

    /**
     * The positive button only dismisses the dialog. The negative button dismisses it and also
     * finishes the activity.
     */
    private void showNotifyDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.activity_dlg_alarm)
                .setMessage("短信验证码略有延迟，确定关闭？")
                .setPositiveButton(R.string.opera_waiting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by the code and password fields to keep the confirm button state current after every
     * edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateCompleteButtonState();
    }
}

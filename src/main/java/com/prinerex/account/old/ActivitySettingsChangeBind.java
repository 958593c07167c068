/*
 * Changes the account's bound phone number. The current number comes from the "phone" extra and is
 * shown at the top. The send-code path rejects a number equal to the current one and requests an
 * SMS code for the new one. Submit re-reads the field and passes the number and code to the
 * presenter. verifyCodeSuccess sends the change request with type "1" and an empty password, and
 * the callback reports the server's refusal, a network failure, or returns the new number to the
 * caller. A shared SMSVerifyHelper countdown updates the send-code label between initData and
 * onDestroy.
 */
package com.prinerex.account.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.old.presenter.ActivitySettingsChangeBindPresenter;
import com.prinerex.bean.NewLoginPhoneBindChangeResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.function.personal.UserInfoActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(ActivitySettingsChangeBindPresenter.class)
public class ActivitySettingsChangeBind extends BaseABActivity<ActivitySettingsChangeBindPresenter> implements View.OnClickListener {

    private EditText mEditCode;
    private EditText mEditPhone;
    /**
     * Defaults to "" so the header text and the send-code equality check work when no "phone"
     * extra is supplied.
     */
    private String mPrePhoneNum = "";
    private TextView mTextTopShow;
    private TextView mBtnGetCode;

    private String mOauthCode;
    private String mPhone;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The stored value is replaced only when the key is present.
        if (bundle != null && bundle.containsKey("phone")) {
            mPrePhoneNum = bundle.getString("phone");
        }
        initViews();
        // The \r\n sequences split the header into three lines, with the current number placed at
        // %s.
        mTextTopShow.setText(String.format("当前手机号：%s\r\n更换手机后，下次登录可使用新手机号登录\r\n示例字体通行证也将被同步更改", mPrePhoneNum));
        // Registered after initViews because the listener writes to mBtnGetCode. It is removed in
        // onDestroy so the singleton helper drops this activity's listener.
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
            // For example, a tick of 30 shows "倒计时(30s)". A value of 0 or below restores the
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
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("更改绑定");
        mBtnGetCode = (TextView) findViewById(R.id.text_sendcode);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPhone = (EditText) findViewById(R.id.edit_phonenum);
        mBtnGetCode.setOnClickListener(this);
        mTextTopShow = (TextView) findViewById(R.id.text_prehone);
        findViewById(R.id.text_sure).setOnClickListener(this);
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the number clears any typed code, so a code is not reused for a
                // different number.
                mEditCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private PhoneResultCallback mListener = new PhoneResultCallback() {
        @Override
        public void onBindChangeResult(boolean success, NewLoginPhoneBindChangeResponse response) {
            super.onBindChangeResult(success, response);
            // If the activity is no longer in the stack, the result is ignored.
            if (!ActivityStackUtils.isActivityInStack(ActivitySettingsChangeBind.this)) return;
            // Dialogs, toasts, the result and finish are posted to the main thread.
            ActivitySettingsChangeBind.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingClose();
                    if (success && response != null) {
                        // A non-zero response code shows the server's message in a dialog and
                        // keeps the screen open.
                        if (response.code != 0) {
                            new AlertDialog.Builder(ActivitySettingsChangeBind.this).setTitle("提示")
                                    .setMessage("" + response.message)
                                    .setPositiveButton("确定", null).create().show();
                            return;
                        }
                        ToastUtil.showToast("更改成功！");
                        Intent data = new Intent();
                        // Returns the new number under TAG_NEW_LABEL with RESULT_OK.
                        data.putExtra(UserInfoActivity.TAG_NEW_LABEL, mPhone);
                        ActivitySettingsChangeBind.this.setResult(RESULT_OK, data);
                        ActivitySettingsChangeBind.this.finish();
                    } else {
                        // An unsuccessful call or a null response is reported as a bad network.
                        ToastUtil.showToast(R.string.network_bad);
                    }
                }
            });
        }
    };

    @ThreadPoint(ThreadType.MAIN)
    public void verifyCodeSuccess() {
        // Shows the loading indicator, then sends the user id, mPhone and type "1" with an empty
        // password. The change path needs no password, unlike the bind path's type "0".
        loading();
        PhoneAccountApi.getInstance().bindOrChangePhone(DraftManager.getInstance().getUserIdNumberOrZero() + "", mPhone, "1",
                "", mListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                // The action-bar back button finishes directly, without the soft-input hiding that
                // onBack performs.
                finish();
                break;
            case R.id.text_sure:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                String code = mEditCode.getText().toString().trim();
                // A blank or spaces-only code stops here, because the text is trimmed before the
                // check.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ActivitySettingsChangeBind.this, R.string.please_input_verification_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // mPhone is replaced by the field's current, trimmed text, so the check and the
                // later bind use this value rather than the one stored when the code was sent.
                mPhone = mEditPhone.getText().toString().trim();
                getPresenter().checkVerifyCode(mPhone, code);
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
                String phone = mEditPhone.getText().toString().trim();
                // The trimmed number is compared exactly with the current one. A match only shows
                // a toast and sends no code.
                if (phone.equals(mPrePhoneNum)) {
                    ToastUtil.showToast("与当前绑定的手机号一致，无需更改");
                    return;
                } else {
                    mPhone = phone;
                }
                // The number stored here is the one the countdown and SMS code belong to, until
                // submit overwrites mPhone.
                SMSVerifyHelper.getInstance().sendVerifyCode(mPhone);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // Hides the keyboard before closing so it does not stay up over the previous screen.
        AppVersionUtil.hideSoftInput(this);
        finish();
    }

    private void showNotifyDialog() {
        // The "wait" button only dismisses the dialog. The cancel button dismisses it and closes
        // the screen.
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
        return R.layout.activity_login_setting_changebind;
    }
}

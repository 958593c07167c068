/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code and
 * submits it. Tapping send-code stores the phone and asks SMSVerifyHelper to send a code, and the
 * countdown listener updates the button label. Confirm passes phone and code to the presenter.
 * verifyCodeSuccess, routed through ThreadAspect's main executor, asks PhoneAccountApi to check
 * the phone. mListener then opens RegisterSetPasswordActivity, returns the phone to the caller
 * when the number is already registered, or shows the server message. The agreement and privacy
 * links show fixed text in non-cancelable dialogs.
 */
package com.prinerex.account.old;

import android.app.Activity;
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

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.RegisterSetPasswordActivity;
import com.prinerex.account.old.presenter.RegisterActivityPresenter;
import com.prinerex.bean.NewLoginPhoneCheckResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.FileUtil;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(RegisterActivityPresenter.class)
public class RegisterActivity extends BaseABActivity<RegisterActivityPresenter> implements TextWatcher, View.OnClickListener {
    /**
     * Static join point describing the execution of verifyCodeSuccess. It is built once in the
     * static initializer and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the method signature for verifyCodeSuccess on this class, with no parameters and a
     * void return, as a method-execution join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "verifyCodeSuccess", "com.prinerex.account.old.RegisterActivity", "", "", "", "void"), 141);
    }

    /**
     * Extra key read in initData to prefill the phone field.
     */
    public final static String TAG_PHONE = "phone";
    private EditText mEditCode;
    private EditText mEditPhone;
    private TextView mBtnGetCode;
    private View text_sure;
    /**
     * Phone used for the check and passed on to later screens. It is set by send-code, or by
     * confirm only while it is still empty. This lets a prefilled number be confirmed without a
     * fresh send.
     */
    private String mPhone;
    /**
     * Shows a countdown such as 45s while time is positive, and restores the get-code label at
     * zero or below.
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
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // The prefill runs after initViews, so the phone watcher fires and clears the code field.
        // The cursor then moves to the end. A null value stored under the key would throw inside
        // the try and only be logged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(TAG_PHONE)) {
            mEditPhone.setText(bundle.getString(TAG_PHONE));
            try {
                mEditPhone.setSelection(bundle.getString(TAG_PHONE).length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SMSVerifyHelper.getInstance().addOnCountDownListener(mVerifyListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton helper holds the listener, which references this activity, so it is
        // removed here.
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mVerifyListener);
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        tvTitle.setText("注册");
        mBtnGetCode = (TextView) findViewById(R.id.text_sendcode);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPhone = (EditText) findViewById(R.id.edit_phonenum);
        mBtnGetCode.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);

        text_sure = findViewById(R.id.text_sure);
        text_sure.setOnClickListener(this);
        mEditCode.addTextChangedListener(this);
        // Any phone edit clears the code, since a code belongs to the number it was sent to, and
        // then recomputes the button state.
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
                updateNextButtonState();
            }
        });
        updateNextButtonState();
    }

    /**
     * Next is enabled only when both the code and the phone are non-empty.
     */
    private void updateNextButtonState() {
        text_sure.setEnabled(!TextUtils.isEmpty(mEditCode.getText()) && !TextUtils.isEmpty(mEditPhone.getText()));
    }

    /**
     * Body of verifyCodeSuccess as run through the aspect. It shows loading, then checks the
     * stored phone with mListener as the callback. It takes the activity as a parameter, matching
     * the state array built in verifyCodeSuccess.
     */
    static final void verifyCodeSuccess_aroundBody0(RegisterActivity activity, JoinPoint joinPoint) {
        activity.loading();
        PhoneAccountApi.getInstance().checkPhone(activity.mPhone, activity.mListener);
    }

    /**
     * Does not run the work directly. It wraps this instance and a fresh join point into a closure
     * and hands it to ThreadAspect.onMainExecutor. Any Throwable is rethrown unchecked through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void verifyCodeSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new RegisterVerifyCodeSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns early if the activity has left the stack, and otherwise handles the result on the UI
     * thread after closing loading. Code 0 opens the set-password screen with the phone under
     * bundle_key_phone. Code -1 offers to hand the phone back to the caller as RESULT_OK and
     * finish. Any other code shows the server message. A failure or a null response shows the
     * network-bad toast.
     */
    private PhoneResultCallback mListener = new PhoneResultCallback() {
        @Override
        public void onCheckResult(final boolean success, final NewLoginPhoneCheckResponse response) {
            super.onCheckResult(success, response);
            if (!ActivityStackUtils.isActivityInStack(RegisterActivity.this)) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingClose();
                    if (success && response != null) {
                        if (response.code == 0) {
                            // This activity stays open underneath the set-password screen.
                            Intent intent = new Intent(RegisterActivity.this, RegisterSetPasswordActivity.class);
                            intent.putExtra("bundle_key_phone", mPhone);
                            startActivity(intent);
                        } else if (response.code == -1) {
                            // phone number already registered: offer to go back to login
                            new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("该手机号已在青山平台注册过").setNegativeButton("取消", null).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("bundle_key_phone", mPhone);
                                    setResult(Activity.RESULT_OK, intent);
                                    RegisterActivity.this.finish();
                                }
                            }).create().show();
                        } else {
                            new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("" + response.message).setPositiveButton("确定", null).create().show();
                        }
                    } else {
                        QsToast.show(R.string.network_bad);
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
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // Keeps the phone from the last send-code tap if there was one. Otherwise it takes
                // the trimmed field text, for example a prefilled number confirmed without sending
                // a code.
                if (TextUtils.isEmpty(mPhone)) {
                    mPhone = mEditPhone.getText().toString().trim();
                }
                String authRetCode = mEditCode.getText().toString().trim();
                if (TextUtils.isEmpty(authRetCode)) {
                    Toast.makeText(this, R.string.please_input_verification_code, Toast.LENGTH_SHORT).show();
                } else {
                    // The presenter checks the code. The phone check follows only through
                    // verifyCodeSuccess.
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
                mPhone = mEditPhone.getText().toString().trim();
                SMSVerifyHelper.getInstance().sendVerifyCode(mPhone);
                break;
            case R.id.tv_agreement:
                String content = getResources().getString(R.string.user_agreement_1) +
                        getResources().getString(R.string.user_agreement_2) + "\r\n\r\n" + getString(R.string.copyright);
                CommonDialog.createBuilder()
                        .setTitle("远帆服务条款")
                        .setMessage(content)
                        .setPositiveButton(0, R.string.str_old_known)
                        .setCancelable(false)
                        .show();
                break;
            case R.id.tv_privacy:
                // The policy text is read from the asset named privacy_policy on each tap.
                String privacyProlicy = FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy");
                CommonDialog.createBuilder()
                        .setTitle("隐私权政策")
                        .setMessage(privacyProlicy)
                        .setPositiveButton(0, "知道了")
                        .setCancelable(false)
                        .show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Hides the soft keyboard before finishing. The action bar back control and the system back
     * key both end here.
     */
    private void onBack() {
        AppVersionUtil.hideSoftInput(this);
        finish();
    }

    /**
     * The positive button only dismisses the dialog. The negative button dismisses it and finishes
     * the activity.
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
     * Watcher for the code field, which keeps the next button state current.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateNextButtonState();
    }

    /**
     * Casts the Throwable to a generic type so a checked exception can be thrown without being
     * declared. It never returns normally. The RuntimeException return type only lets callers
     * write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

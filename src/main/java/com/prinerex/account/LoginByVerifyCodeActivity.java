/*
 * Lets a user log in with a phone number and an SMS code. initData fills the views and registers
 * mListener on the SMSVerifyHelper singleton, and onDestroy removes it again. Sending a code goes
 * through the helper, and its countdown ticks rewrite the send-code label. A login click checks
 * the network and both inputs, then hands the trimmed values to LoginByVerifyCodePresenter.
 * pwdUpdateSuccess routes its toast-and-finish body through ThreadAspect toward the main executor.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.presenter.LoginByVerifyCodePresenter;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.FileUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(LoginByVerifyCodePresenter.class)
public class LoginByVerifyCodeActivity extends BaseABActivity<LoginByVerifyCodePresenter> {
    /**
     * Describes the execution of pwdUpdateSuccess. It is built once by the static initializer, so
     * it is already set before any call turns it into a runtime join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LoginByVerifyCodeActivity.java", LoginByVerifyCodeActivity.class);
        // The "1" modifier is public, and the empty parameter strings and "void" describe a
        // no-argument method with no result.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pwdUpdateSuccess", "com.prinerex.account.LoginByVerifyCodeActivity", "", "", "", "void"), 165);
    }

    EditText et_phone;
    EditText edit_code;
    TextView text_sendcode;
    TextView tv_phone_login;
    TextView tv_actionbar_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initViews();

        // The helper is obtained through getInstance, so the listener has to be removed in
        // onDestroy; otherwise the helper would keep calling into a destroyed activity.
        SMSVerifyHelper.getInstance().addOnCountDownListener(mListener);

    }

    private void initViews() {
        tv_actionbar_title.setText("登录");
        // While a countdown is still running, the label starts blank until mListener's next tick
        // writes the remaining seconds.
        if (SMSVerifyHelper.getInstance().canSendCode()) {
            text_sendcode.setText(String.valueOf("获取验证码"));
        } else {
            text_sendcode.setText("");
        }
        // The button is enabled only while both fields are non-empty, and both watchers repeat
        // this check after every edit. The text is not trimmed here, so whitespace-only input
        // still enables the button; that is why the click handler checks the trimmed text again.
        tv_phone_login.setEnabled(!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(edit_code.getText()));

        et_phone.addTextChangedListener(new MaxLengthWatcher(et_phone) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                tv_phone_login.setEnabled(!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(edit_code.getText()));
            }
        });

        edit_code.addTextChangedListener(new MaxLengthWatcher(edit_code) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                tv_phone_login.setEnabled(!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(edit_code.getText()));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mListener);
    }

    /**
     * The helper passes the remaining seconds. A value of 42 shows "倒计时(42s)", and zero or less
     * restores the "get verification code" label.
     */
    private SMSVerifyHelper.OnCountDownListener mListener = new SMSVerifyHelper.OnCountDownListener() {
        @Override
        public void onCountDown(int time) {
            if (time > 0) {
                text_sendcode.setText(String.valueOf("倒计时(" + time + "s)"));
            } else {
                text_sendcode.setText(String.valueOf("获取验证码"));
            }
        }
    };

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy:
                String s = FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy");
                CommonDialog.createBuilder().setTitle("隐私权政策").setMessage(s)
                        .setPositiveButton(0, "知道了").setCancelable(false)
                        .show();
                break;
            case R.id.tv_phone_login:
                // The checks run in order: network, then the trimmed phone, then the trimmed code.
                // The first one that fails shows its toast and returns before the presenter is
                // called.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    QsToast.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(edit_code.getText().toString().trim())) {
                    QsToast.show("请输入验证码");
                    return;
                }

                getPresenter().requestLoginByVerifyCode(et_phone.getText().toString().trim(), edit_code.getText().toString().trim());
                break;
            case R.id.text_sendcode:
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    QsToast.show("请输入手机号");
                    return;
                }
                // This screen only checks that the phone is non-empty before asking the helper to
                // send a code; progress comes back through mListener.
                SMSVerifyHelper.getInstance().sendVerifyCode(et_phone.getText().toString().trim());
                break;
            case R.id.tv_agreement:
                String content = getResources().getString(R.string.user_agreement_1) + getResources().getString(R.string.user_agreement_2) + "\r\n\r\n" + getString(R.string.copyright);
                CommonDialog.createBuilder().setTitle("示例应用服务条款").setMessage(content)
                        .setPositiveButton(0, R.string.str_old_known).setCancelable(false)
                        .show();

                break;
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.tv_login_by_phone:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_login_main_phone;
    }

    /**
     * Holds the body of pwdUpdateSuccess: a success toast, then finishing the given activity. It
     * is static and takes the activity explicitly, so the closure built from the state array can
     * call it.
     */
    static final void pwdUpdateSuccess_aroundBody0(LoginByVerifyCodeActivity activity, JoinPoint joinPoint) {
        QsToast.show("密码修改成功！");
        activity.finish();
    }

    /**
     * Packs this activity and a fresh join point into the state array and gives the resulting
     * closure to ThreadAspect.onMainExecutor. Any Throwable on that path is rethrown unchecked.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void pwdUpdateSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new LoginByVerifyCodePwdUpdateJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it, because the cast to T is
     * erased. The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

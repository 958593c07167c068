/*
 * Screen for setting a new password on a phone account using an SMS verification code.
 * SetPasswordByPhoneActivityViewExecutor fills mPhone from the launch bundle and binds the view
 * fields. initData then either finishes at once when mPhone is empty, or fills the views and
 * registers mListener with the shared SMSVerifyHelper countdown, which onDestroy unregisters.
 * onViewClick checks the network and the inputs before passing the trimmed password and code to
 * the presenter's chanagePwd. pwdUpdateSuccess hands its body to ThreadAspect so the success toast
 * and finish run on the main thread.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.presenter.SetPasswordByPhoneActivityPresenter;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Presenter(SetPasswordByPhoneActivityPresenter.class)
public class SetPasswordByPhoneActivity extends BaseABActivity<SetPasswordByPhoneActivityPresenter> {
    /**
     * Static description of the pwdUpdateSuccess method execution. ajc$preClinit builds it once,
     * and each call to pwdUpdateSuccess uses it to create a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Phone number from the launch bundle. initData finishes the screen when it is empty, and the
     * masking in initViews expects at least 7 characters.
     */
    String mPhone;
    TextView tv_phonenum;
    TextView text_sendcode;
    EditText edit_code;
    EditText et_pwd;
    View text_sure;
    ImageView img_pwd_lock;
    TextView tv_actionbar_title;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load, so each pwdUpdateSuccess call only has to build a join point from
     * the ready static part.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SetPasswordByPhoneActivity.java", SetPasswordByPhoneActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "pwdUpdateSuccess", "com.prinerex.account.SetPasswordByPhoneActivity", "", "", "", "void"), 160);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_phone_set_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a phone number there is nothing to verify, so the screen closes before any view
        // is touched or the listener is registered.
        if (TextUtils.isEmpty(mPhone)) {
            activityFinish();
        } else {
            initViews();
            SMSVerifyHelper.getInstance().addOnCountDownListener(mListener);
        }
    }

    private void initViews() {
        // While a countdown from an earlier send is still running, the button starts blank and
        // stays blank until mListener receives a countdown value.
        if (SMSVerifyHelper.getInstance().canSendCode()) {
            text_sendcode.setText("获取验证码");
        } else {
            text_sendcode.setText("");
        }
        tv_actionbar_title.setText("密码设置");
        try {
            // Masks the middle digits; for example, 13812345678 becomes 138****5678. A number
            // shorter than 7 characters throws StringIndexOutOfBoundsException, which is caught,
            // so the view keeps its layout text.
            tv_phonenum.setText(mPhone.substring(0, 3) + "****" + mPhone.substring(7));
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The confirm view is enabled only while both the password and the code are non-empty.
        // Both watchers below re-check the same rule after each edit, so it stays current
        // whichever field changes.
        text_sure.setEnabled(!(TextUtils.isEmpty(et_pwd.getText()) || TextUtils.isEmpty(edit_code.getText())));
        et_pwd.addTextChangedListener(new MaxLengthWatcher(et_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                text_sure.setEnabled(!(TextUtils.isEmpty(et_pwd.getText()) || TextUtils.isEmpty(edit_code.getText())));
            }
        });
        edit_code.addTextChangedListener(new MaxLengthWatcher(edit_code) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                text_sure.setEnabled(!(TextUtils.isEmpty(et_pwd.getText()) || TextUtils.isEmpty(edit_code.getText())));
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.img_pwd_lock:
                // Toggles between hidden and visible password text, using the icon's selected
                // state as the flag: selected means visible.
                if (img_pwd_lock.isSelected()) {
                    img_pwd_lock.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    img_pwd_lock.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                try {
                    // Changing the input type can move the cursor, so it is put back after the
                    // last character; any failure is only logged.
                    et_pwd.setSelection(et_pwd.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.text_sendcode:
                SMSVerifyHelper.getInstance().sendVerifyCode(mPhone);
                break;
            case R.id.text_sure:
                // The checks run in order and stop at the first failure with a toast: network,
                // empty code, empty password, length, then allowed characters.
                if (!(DeviceUtils.isNetworkConnected(FontApplication.getInstance()))) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                if (TextUtils.isEmpty(edit_code.getText())) {
                    QsToast.show("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText())) {
                    QsToast.show("请输入新密码");
                    return;
                }
                // Length must be 6 to 20 inclusive: 5 characters is rejected, 6 and 20 pass, and
                // 21 is rejected.
                if (et_pwd.getText().toString().length() < 6 || et_pwd.getText().toString().length() > 20) {
                    QsToast.show("密码位数不符合要求");
                    return;
                }
                if (!(NumberFormatUtils.isValidPassword(et_pwd.getText().toString()))) {
                    QsToast.show("密码不能包含特殊字符");
                    return;
                }
                // The event is uploaded as soon as chanagePwd returns, without checking any
                // result.
                getPresenter().chanagePwd(mPhone, et_pwd.getText().toString().trim(), edit_code.getText().toString().trim());
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_设置_密码设置_设置完成);
                break;
        }
    }

    /**
     * Holds the actual body of pwdUpdateSuccess. It is static and takes the activity explicitly so
     * SetPasswordByPhoneActivityPwdUpdateJoinPoint can call it from its run method.
     */
    static final void pwdUpdateSuccess_aroundBody0(SetPasswordByPhoneActivity activity, JoinPoint point) {
        QsToast.show("密码修改成功！");
        activity.finish();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void pwdUpdateSuccess() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, point};
            // the body is handed to the aspect, which runs it on the main thread
            aspect.onMainExecutor(new SetPasswordByPhoneActivityPwdUpdateJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. SMSVerifyHelper is a shared instance, so
        // without this step it would keep a reference to this activity and its views.
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mListener);
    }

    private SMSVerifyHelper.OnCountDownListener mListener = new SMSVerifyHelper.OnCountDownListener() {
        @Override
        public void onCountDown(int time) {
            // A positive time shows the countdown; for example, 59 gives 倒计时(59s). Zero or less
            // restores the 获取验证码 label.
            if (time > 0) {
                text_sendcode.setText(String.valueOf("倒计时(" + time + "s)"));
            } else {
                text_sendcode.setText(String.valueOf("获取验证码"));
            }
        }
    };

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it: the cast to T is unchecked, so
     * the original object is thrown as is. The RuntimeException return type only lets callers
     * write throw rethrow$(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Changes the password of the account in mAccount, which is shown in tv_email, using two masked
 * fields that each have their own show/hide toggle. initData closes the screen when mAccount is
 * empty. On confirm, the handler checks the network and et_pwd's presence, length and characters,
 * and rejects equal values in the two fields. It then passes the account and both texts to the
 * presenter and uploads an analytics event. pwdUpdateSuccess sends its toast-and-finish body
 * through ThreadAspect toward the main executor.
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
import com.prinerex.account.presenter.SetPasswordByOldPwdActivityPresenter;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(SetPasswordByOldPwdActivityPresenter.class)
public class SetPasswordByOldPwdActivity extends BaseABActivity<SetPasswordByOldPwdActivityPresenter> {
    /**
     * Describes the execution of pwdUpdateSuccess. It is built once by the static initializer,
     * before any call uses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SetPasswordByOldPwdActivity.java", SetPasswordByOldPwdActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pwdUpdateSuccess", "com.prinerex.account.SetPasswordByOldPwdActivity", "", "", "", "void"), 168);
    }

    TextView tv_actionbar_title;
    ImageView img_pwd_lock;
    ImageView img_pwd_lock_pre;
    EditText et_pwd;
    EditText et_pwd_pre;
    TextView tv_email;
    View text_sure;
    /**
     * The account shown in tv_email and sent to the presenter; when it is empty, initData finishes
     * the screen.
     */
    String mAccount;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (TextUtils.isEmpty(mAccount)) {
            activityFinish();
            return;
        }
        initViews();
    }

    private void initViews() {
        tv_actionbar_title.setText("密码设置");
        tv_email.setText(mAccount);
        // Enabled only while both fields are non-empty; both watchers repeat this exact expression
        // after each edit.
        text_sure.setEnabled(!TextUtils.isEmpty(et_pwd.getText()) && !TextUtils.isEmpty(et_pwd_pre.getText()));
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd_pre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd.addTextChangedListener(new MaxLengthWatcher(et_pwd) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                text_sure.setEnabled(!TextUtils.isEmpty(et_pwd.getText()) && !TextUtils.isEmpty(et_pwd_pre.getText()));
            }
        });
        et_pwd_pre.addTextChangedListener(new MaxLengthWatcher(et_pwd_pre) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                text_sure.setEnabled(!TextUtils.isEmpty(et_pwd.getText()) && !TextUtils.isEmpty(et_pwd_pre.getText()));
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.text_sure:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                // This check and the length and character checks below all apply to et_pwd;
                // et_pwd_pre gets no format check here.
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    QsToast.show("请输入旧密码");
                    return;
                }

                // Uses the same 6-to-20 range as registration: a 5-character value shows a toast
                // and returns, while 6 passes.
                if (TextUtils.isEmpty(et_pwd.getText()) || et_pwd.getText().toString().length() < 6 ||  et_pwd.getText().toString().length() > 20) {
                    QsToast.show("新密码位数不符");
                    return;
                }

                if (!NumberFormatUtils.isValidPassword(et_pwd.getText().toString())) {
                    QsToast.show("新密码不能包含特殊字符");
                    return;
                }

                // The comparison is exact and case-sensitive, so "Abc123" against "abc123" counts
                // as different and proceeds.
                if (et_pwd_pre.getText().toString().equals(et_pwd.getText().toString())) {
                    QsToast.show("新旧密码一致");
                    return;
                }

                // The arguments go to the presenter in the order account, et_pwd_pre's text,
                // et_pwd's text.
                getPresenter().requestRegister(mAccount, et_pwd_pre.getText().toString(), et_pwd.getText().toString());


                // The event is uploaded right after the request call returns, whatever its
                // eventual outcome.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_设置_密码设置_设置完成);

                break;
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.img_pwd_lock:

                // Each toggle changes only its own field and icon, so the two fields are shown or
                // hidden independently.
                if (img_pwd_lock.isSelected()) {
                    img_pwd_lock.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    img_pwd_lock.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                try {
                    // Restores the cursor to the end after the input type change; any failure is
                    // only logged.
                    et_pwd.setSelection(et_pwd.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.img_pwd_lock_pre:

                if (img_pwd_lock_pre.isSelected()) {
                    img_pwd_lock_pre.setSelected(false);
                    et_pwd_pre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    img_pwd_lock_pre.setSelected(true);
                    et_pwd_pre.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                try {
                    et_pwd_pre.setSelection(et_pwd_pre.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_email_set_password;
    }

    /**
     * Holds the body of pwdUpdateSuccess: a success toast, then finishing the given activity. It
     * takes the activity explicitly so the closure built from the state array can call it.
     */
    static final void pwdUpdateSuccess_aroundBody0(SetPasswordByOldPwdActivity activity, JoinPoint joinPoint) {
        QsToast.show("密码修改成功！");
        activity.finish();
    }

    /**
     * Packs this activity and a fresh join point into the state array and gives the closure to
     * ThreadAspect.onMainExecutor. Any Throwable on that path is rethrown unchecked through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void pwdUpdateSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new SetPasswordByOldPwdActivityPwdUpdateJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it, because the cast to T is erased. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Password login screen. initData prefills the account box with a saved login name that passes a
 * phone-or-email check, and both inputs report to afterTextChanged so the login button is enabled
 * only while neither box is empty. Clicks bound by LoginByPwdFragmentBinder arrive in onViewClick,
 * which toggles password visibility, opens the forgot-password or verification-code screens, shows
 * the policy dialogs, or starts a login. requestLogin checks for empty fields before asking
 * LoginByPwdPresenter to log in, and onActivityResult can fill the account box with a phone number
 * returned by another screen.
 */
package com.prinerex.account.fragment;

import android.app.Activity;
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

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.account.LoginByVerifyCodeActivity;
import com.prinerex.account.old.ForgetPasswordActivity;
import com.prinerex.account.presenter.LoginByPwdPresenter;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.util.FileUtil;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(LoginByPwdPresenter.class)
public class LoginByPwdFragment extends BaseFragment<LoginByPwdPresenter> implements TextWatcher {


    EditText  et_account;
    EditText  et_pwd;
    ImageView mImgPwdlock;
    TextView  tv_login;

    /**
     * When a bundle is given it becomes the fragment's arguments; a null bundle leaves the
     * arguments unset.
     */
    public static LoginByPwdFragment getInstance(Bundle bundle) {
        LoginByPwdFragment instance = new LoginByPwdFragment();
        if(bundle != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_login_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String account = AppConfig2.getInstance().getUserLoginName();
        // Prefill rule: a value with "@" is kept unless it ends with either of two excluded
        // domains, and a value without "@" is kept only if NumberFormatUtils accepts it as a phone
        // number. Anything else leaves the box empty.
        if (account != null && ((account.contains("@") && !account.endsWith("calligraphy.com") && !account.endsWith("handwriting.com")) || (!account.contains("@") && NumberFormatUtils.isPhoneNumber(account)))) {
            et_account.setText(account);
            // Puts the cursor after the prefilled text.
            et_account.setSelection(account.length());
        }
        // Starts with masked input, matching the unselected state of the lock icon.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_account.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);
        // Runs once after the watchers are attached, so the button matches the prefilled state
        // before any typing.
        updateLoginButtonState();
    }

    private void updateLoginButtonState() {
        tv_login.setEnabled(!TextUtils.isEmpty(et_account.getText()) && !TextUtils.isEmpty(et_pwd.getText()));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_pwd_lock:
                // The icon's selected flag tracks visibility: selected means plain text,
                // unselected means masked.
                if (mImgPwdlock.isSelected()) {
                    mImgPwdlock.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgPwdlock.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor to the end after the input type change; any exception is
                // printed and otherwise ignored.
                try {
                    et_pwd.setSelection(et_pwd.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forget_password:
                intent2Activity(ForgetPasswordActivity.class);
                // Each navigation click and the login click also send an analytics event through
                // EventUploadUtils.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.忘记密码);
                break;
            case R.id.tv_login_by_phone:
                intent2Activity(LoginByVerifyCodeActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.手机登录_使用短信验证码登录);
                break;
            case R.id.tv_phone_login:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.立即登录);
                requestLogin();
                break;
            case R.id.tv_privacy:
                // The policy text is read from an asset file and shown in a non-cancelable dialog
                // that closes only through its button.
                String content = FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy");
                CommonDialog.createBuilder().setTitle("隐私权政策").setMessage(content).setPositiveButton(0, "知道了").setCancelable(false).show();
                break;
            case R.id.tv_agreement:
                String agreement = getResources().getString(R.string.user_agreement_1) + getResources().getString(R.string.user_agreement_2) + "\r\n\r\n" + getString(R.string.copyright);
                CommonDialog.createBuilder().setTitle("示例应用服务条款").setMessage(agreement).setPositiveButton(0, R.string.str_old_known).setCancelable(false).show();
                break;
        }
    }

    /**
     * Only empty input is rejected here, each case with its own toast, before the presenter is
     * asked to log in.
     */
    private void requestLogin() {
        String phone = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            QsToast.show("请输入正确的手机号或邮箱");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            QsToast.show("密码不能为空");
            return;
        }
        getPresenter().requestLogin(phone, pwd);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(initTag(), "onActivityResult....... requestCode:" + requestCode);
        // Only request code 118 with RESULT_OK and non-null data is handled. A present phone extra
        // replaces the account text, which also re-runs the button check through the watcher.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK && data != null) {
            String phone = data.getStringExtra("bundle_key_phone");
            if (phone != null) {
                et_account.setText(phone);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both boxes share this watcher, so an edit in either one updates the button; the other two
     * watcher callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButtonState();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

}

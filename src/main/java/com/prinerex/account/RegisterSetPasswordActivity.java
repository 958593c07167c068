/*
 * Final registration step: the user enters a password for the phone in mPhone, and both go to
 * RegisterSetPasswordPresenter. initData closes the screen at once when mPhone is empty, so the
 * views and click handling are only set up with a phone present. The confirm button only tracks
 * whether the field is empty. The click handler applies the full rules: network, length 6 to 20,
 * then NumberFormatUtils.isValidPassword.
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
import com.prinerex.account.presenter.RegisterSetPasswordPresenter;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(RegisterSetPasswordPresenter.class)
public class RegisterSetPasswordActivity extends BaseABActivity<RegisterSetPasswordPresenter> {
    TextView tv_actionbar_title;
    ImageView img_pwd_lock;
    EditText et_pwd;
    View text_sure;
    /**
     * Must be non-empty by the time initData runs; nothing in this class assigns it.
     */
    String mPhone;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (TextUtils.isEmpty(mPhone)) {
            activityFinish();
            return;
        }
        initViews();
    }

    private void initViews() {
        tv_actionbar_title.setText("注册");
        text_sure.setEnabled(!TextUtils.isEmpty(et_pwd.getText()));
        // The field starts masked, and img_pwd_lock starts unselected; the icon's selected state
        // marks the visible mode.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd.addTextChangedListener(new MaxLengthWatcher(et_pwd) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                text_sure.setEnabled(!TextUtils.isEmpty(et_pwd.getText()));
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
                // The length is counted on the untrimmed String. "abc12" (5) is rejected, "abc123"
                // (6) passes, a 20-character value passes and 21 characters fail.
                if (TextUtils.isEmpty(et_pwd.getText()) || et_pwd.getText().toString().length() < 6 ||  et_pwd.getText().toString().length() > 20) {
                    QsToast.show("密码位数不符");
                    return;
                }
                if (!NumberFormatUtils.isValidPassword(et_pwd.getText().toString())) {
                    QsToast.show("密码不能包含特殊字符");
                    return;
                }
                getPresenter().requestRegister(mPhone, et_pwd.getText().toString());
                break;
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.img_pwd_lock:

                // Flips the icon's selected state and switches the field between masked and
                // visible input types to match.
                if (img_pwd_lock.isSelected()) {
                    img_pwd_lock.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    img_pwd_lock.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                try {
                    // The input type change can move the cursor, so it is put back at the end of
                    // the text; any exception is only logged.
                    et_pwd.setSelection(et_pwd.getText().length());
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
        return R.layout.activity_login_phone_regsetpwd;
    }


}

/*
 * Changes a phone number: initData shows the current number from the "tag" extra, or hides the tip
 * layout when there is none. onClick checks the input and, if it passes, sends it through
 * PersonalManager.changeTel, and mListener handles the reply. A successful response returns
 * RESULT_OK with the number under UserInfoActivity.TAG_NEW_LABEL and closes; a failed request or
 * unsuccessful response shows a non-cancelable dialog. isMobile holds the format rule used before
 * sending.
 */
package com.prinerex.function.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改电话号码
 */
public class EditInfoChangeTelActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    /**
     * Current number from the intent, used to reject an unchanged entry; "" when absent.
     */
    private String mOldLabel = "";
    private EditText mEditLabel;
    private Button mBtnChange;
    /**
     * Shows the current number above the input; its surrounding layout_changetel_tip is hidden
     * when there is no current number.
     */
    private TextView mTextLabelPre;

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onTelChanged(final boolean success, final RequestResponse resp, final String label) {
            super.onTelChanged(success, resp, label);
            // Returns early, with no UI work, once this activity is no longer in the stack tracked
            // by ActivityStackUtils.
            if (!ActivityStackUtils.isActivityInStack(EditInfoChangeTelActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(EditInfoChangeTelActivity.this).dismiss();
                    // success false means the server-error dialog; success with a null or
                    // unsuccessful resp means the failed dialog in the last branch.
                    if (!success) {
                        new AlertDialog.Builder(EditInfoChangeTelActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_tel_servererror)
                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                .setCancelable(false)
                                .create().show();
                    } else if (resp != null && resp.isSuccess()) {
                        ToastUtil.showToast(R.string.persinal_change_tel_success);
                        Intent it = new Intent();
                        it.putExtra(UserInfoActivity.TAG_NEW_LABEL, label);
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    } else {
                        new AlertDialog.Builder(EditInfoChangeTelActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_tel_failed)
                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                .setCancelable(false)
                                .create().show();
                    }
                }
            });
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_tel;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // The intent must carry extras because getExtras() is used directly; a null or empty value
        // hides the tip instead of showing a blank number.
        String label = getIntent().getExtras().getString(TAG_LABEL);
        if (label != null && !label.equals("")) {
            mOldLabel = label;
            mTextLabelPre.setText(label);
        } else {
            findViewById(R.id.layout_changetel_tip).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        mBtnChange = (Button) findViewById(R.id.btn__change_ok);
        mEditLabel = (EditText) findViewById(R.id.edit_change_tel);
        mTextLabelPre = (TextView) findViewById(R.id.text_changetel_tip);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_tel_title);
        mBtnChange.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left: {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;

            case R.id.btn__change_ok: {
                // Checks run in order (blank after trim, same as mOldLabel, then isMobile) and the
                // first that fails shows its toast; only input passing all three is sent,
                // untrimmed.
                if (mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_tel_inputnull);
                } else if (mEditLabel.getText().toString().equals(mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_tel_same);
                } else if (!isMobile(mEditLabel.getText().toString())) {
                    ToastUtil.showToast(R.string.persinal_change_tel_formanterror);
                } else {
                    // The loading dialog stays until mListener dismisses it on the reply.
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_tel_doing_change, false, true, null, null);
                    PersonalManager.getInstance().changeTel(DraftManager.getInstance().getUserIdNumberOrZero(), mEditLabel.getText().toString(), mListener);
                }
            }
            break;
        }
    }

    /**
     * Accepts exactly 11 digits where the first is 1 and the second is 3, 5, 7, 8 or 9:
     * "13812345678" passes, "12812345678" fails on the second digit, and "1381234567" fails with
     * only 10 digits. The pattern is compiled again on every call.
     */
    public static boolean isMobile(String number) {
        Pattern p = Pattern.compile("^1[35789]\\d{9}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

}

/*
 * Edits the nickname. Both the starting text and the unchanged test use the nickname stored in
 * DraftManager, not an intent extra. A watcher shows the clear icon only while the field has text.
 * Saving calls PersonalManager.changeNickName with the account id cached at setup. On a successful
 * reply the listener first stores the new nickname in DraftManager, then, if the screen is still
 * open, returns the field's text under UserInfoActivity.TAG_NEW_LABEL with RESULT_OK.
 */
package com.prinerex.function.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

public class EditInfoChangeNickNameActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Read once in initData and reused for every save on this screen.
     */
    private int mAccountId;
    private EditText mEditNickName;
    private ImageView mImgClear;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_nickname;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Read before initViews, so the id is ready before any click can arrive.
        this.mAccountId = DraftManager.getInstance().getUserIdNumberOrZero();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        this.mEditNickName = (EditText) findViewById(R.id.edit_settings_change_nickname);
        this.mImgClear = (ImageView) findViewById(R.id.img_settings_change_nickname_clear);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_nickname_title);
        this.mImgClear.setOnClickListener(this);
        EditTextLimiter limiter = new EditTextLimiter();
        // Caps the field with 20 and the max-length message, with no count view, and passes a
        // watcher.
        limiter.setLimit(this.mEditNickName, getString(R.string.persinal_change_nickname_maxlength), 20, null, new EditTextWatcher() {
            @Override
            public void afterChanged() {
                // Hides the clear icon for an empty field and shows it otherwise, e.g. visible
                // after typing "a", gone after clearing.
                if (TextUtils.isEmpty(EditInfoChangeNickNameActivity.this.mEditNickName.getText())) {
                    EditInfoChangeNickNameActivity.this.mImgClear.setVisibility(View.GONE);
                } else {
                    EditInfoChangeNickNameActivity.this.mImgClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // An exception while pre-filling is printed and ignored, leaving the field as it was
        // before.
        try {
            // Appending an empty string turns the stored value into a String for both setText and
            // the selection length.
            this.mEditNickName.setText(DraftManager.getInstance().getNikeName() + "");
            this.mEditNickName.setSelection((DraftManager.getInstance().getNikeName() + "").length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_editinfo_save:
                // Spaces alone are refused, but the unchanged test and the request use the
                // untrimmed text.
                if (this.mEditNickName.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_nickname_inputnull);
                    return;
                } else if (this.mEditNickName.getText().toString().equals(DraftManager.getInstance().getNikeName())) {
                    ToastUtil.showToast(R.string.persinal_change_nickname_inputsame);
                    return;
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_nickname_doing_change, false, true, null, null);
                    PersonalManager.getInstance().changeNickName(this.mAccountId, this.mEditNickName.getText().toString(), this.mListener);
                    return;
                }
            // Empties the field; the clear icon's visibility is set by the limiter's watcher.
            case R.id.img_settings_change_nickname_clear:
                this.mEditNickName.setText("");
                return;
            case R.id.vg_actionbar_left:
                setResult(RESULT_CANCELED);
                finish();
                return;
            default:
                return;
        }
    }

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onNickNameChanged(final boolean success, final RequestResponse response, final String newNickName) {
            super.onNickNameChanged(success, response, newNickName);
            // The nickname is stored before the stack check, so DraftManager is updated even if
            // this screen has already gone.
            if (success && response != null && response.isSuccess()) {
                DraftManager.getInstance().setNikeName(newNickName);
            }
            // Dialogs and the result are skipped when the activity is no longer in the stack.
            if (ActivityStackUtils.isActivityInStack(EditInfoChangeNickNameActivity.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(EditInfoChangeNickNameActivity.this).dismiss();
                        // Two error dialogs: a failed request, or a null or unsuccessful response;
                        // in both cases the screen stays open.
                        if (!success) {
                            new AlertDialog.Builder(EditInfoChangeNickNameActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_nickname_server_error).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else if (response == null || !response.isSuccess()) {
                            new AlertDialog.Builder(EditInfoChangeNickNameActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_nickname_failed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else {
                            ToastUtil.showToast(R.string.persinal_change_nickname_success);
                            Intent data = new Intent();
                            // The value returned is read from the field when the reply arrives,
                            // not taken from newNickName.
                            data.putExtra(UserInfoActivity.TAG_NEW_LABEL, EditInfoChangeNickNameActivity.this.mEditNickName.getText().toString());
                            EditInfoChangeNickNameActivity.this.setResult(RESULT_OK, data);
                            EditInfoChangeNickNameActivity.this.finish();
                        }
                    }
                });
            }
        }
    };
}

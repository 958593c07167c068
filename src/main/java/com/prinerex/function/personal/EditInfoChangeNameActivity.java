/*
 * Edits the user's name. The field is pre-filled from the "tag" extra, which also becomes the
 * value an unchanged save is compared with. A save click that passes the emptiness and unchanged
 * tests calls PersonalManager.changeName with mListener. The listener closes the loading dialog
 * and either shows an error dialog or finishes with RESULT_OK and the new name under
 * UserInfoActivity.TAG_NEW_LABEL. Leaving by back or the action-bar left area gives
 * RESULT_CANCELED.
 */
package com.prinerex.function.personal;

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
import com.prinerex.util.EditTextLimiter;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

public class EditInfoChangeNameActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    private Button mBtnChange;
    private EditText mEditLabel;
    private TextView mTextLabelPre;
    /**
     * Stays empty when no non-empty extra is given; an empty value cannot trigger the unchanged
     * toast because the emptiness test comes first.
     */
    private String mOldLabel = "";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_name;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        initViews();
        // The tip layout is hidden every time this screen is set up.
        findViewById(R.id.layout_changeename_tip).setVisibility(View.GONE);
        String label = getIntent().getExtras().getString(TAG_LABEL);
        // A non-empty extra is copied to mOldLabel and shown, with the cursor after its last
        // character; for "Li Lei" that is index 6.
        if (label != null && !label.equals("")) {
            this.mOldLabel = label;
            ((EditText) findViewById(R.id.edit_change_name)).setText(this.mOldLabel);
            ((EditText) findViewById(R.id.edit_change_name)).setSelection(this.mOldLabel.length());
        }
    }

    private void initViews() {
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        this.mEditLabel = (EditText) findViewById(R.id.edit_change_name);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_name_title);
        // Limits the field with 10 and the max-length message; no count view or watcher is given,
        // so nothing on screen tracks the count.
        new EditTextLimiter().setLimit(this.mEditLabel, getString(R.string.persinal_change_name_maxlength), 10, null, null);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn__change_ok:
            case R.id.img_editinfo_save:
                // Spaces alone count as empty, but trimming is not applied to the text that is
                // compared or sent.
                if (this.mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_name_inputnull);
                    return;
                } else if (this.mEditLabel.getText().toString().equals(this.mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_name_inputsame);
                    return;
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_name_doingchange, false, true, null, null);
                    // The user id comes from DraftManager when the click happens, and the result
                    // returns through mListener.
                    PersonalManager.getInstance().changeName(DraftManager.getInstance().getUserIdNumberOrZero(), this.mEditLabel.getText().toString(), this.mListener);
                    return;
                }
            // Returns before the last case, so the back handling is reached only by its own id.
            default:
                return;
            case R.id.vg_actionbar_left:
                setResult(RESULT_CANCELED);
                finish();
                return;
        }
    }

    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onNameChanged(final boolean success, final RequestResponse response, final String newLabel) {
            super.onNameChanged(success, response, newLabel);
            // Nothing is shown once this activity is no longer in the stack.
            if (ActivityStackUtils.isActivityInStack(EditInfoChangeNameActivity.this)) {
                // The dismiss, dialogs and finish are run through runOnUiThread, whatever thread
                // the callback came on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(EditInfoChangeNameActivity.this).dismiss();
                        // A failed request shows the server-error dialog, and a null or
                        // unsuccessful response shows the failed dialog; the user can then retry.
                        if (!success) {
                            new AlertDialog.Builder(EditInfoChangeNameActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_name_server_error).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else if (response == null || !response.isSuccess()) {
                            new AlertDialog.Builder(EditInfoChangeNameActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_name_failed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else {
                            ToastUtil.showToast(R.string.persinal_change_name_success);
                            Intent data = new Intent();
                            // The callback's newLabel is what the caller receives.
                            data.putExtra(UserInfoActivity.TAG_NEW_LABEL, newLabel);
                            EditInfoChangeNameActivity.this.setResult(RESULT_OK, data);
                            EditInfoChangeNameActivity.this.finish();
                        }
                    }
                });
            }
        }
    };
}

/*
 * Edits the user's address. The screen is pre-filled from the "tag" extra, and a save click checks
 * the text and sends it through PersonalManager.changeAddress with mListener. The listener then
 * closes the loading dialog and either shows an error dialog or hands the new value back with
 * RESULT_OK under UserInfoActivity.TAG_NEW_LABEL. mOldLabel keeps the starting value, so an
 * unchanged save is refused before any request is made.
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

public class EditInfoChangeAddrActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    private Button mBtnChange;
    private EditText mEditLabel;
    private TextView mTextLabelPre;
    /**
     * Stays empty when the extra is missing or empty; the "same as before" test then only matches
     * empty input, which the emptiness test already rejects first.
     */
    private String mOldLabel = "";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings_change_addr;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Views are bound before the extra is read, so mEditLabel already exists when the old
        // value is written into it.
        initViews();
        String label = getIntent().getExtras().getString(TAG_LABEL);
        // Only a non-empty extra becomes the old value; the cursor is then put after its last
        // character, e.g. index 7 for "Main St".
        if (label != null && !label.equals("")) {
            this.mOldLabel = label;
            ((EditText) findViewById(R.id.edit_change_addr_new)).setText(this.mOldLabel);
            ((EditText) findViewById(R.id.edit_change_addr_new)).setSelection(this.mOldLabel.length());
        }
    }

    private void initViews() {
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        this.mEditLabel = (EditText) findViewById(R.id.edit_change_addr_new);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_addrtitle);
        // Attaches the limiter with 255 and the max-length message, using the tag-left view for
        // counts and no extra watcher.
        new EditTextLimiter().setLimit(this.mEditLabel, getString(R.string.persinal_change_addr_maxlength), 255, (TextView) findViewById(R.id.text_change_tagleft_count), null);
    }

    @Override
    public void onBackPressed() {
        // The caller sees no change.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button id and the action-bar save icon run the same checks.
            case R.id.btn__change_ok:
            case R.id.img_editinfo_save:
                // Trimming applies only to the emptiness test: spaces alone are refused, but the
                // untrimmed text is compared and sent, so "Home " differs from an old "Home" and
                // is submitted.
                if (this.mEditLabel.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_addr_null);
                    return;
                } else if (this.mEditLabel.getText().toString().equals(this.mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_addr_equal);
                    return;
                } else {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_addrdoing, false, true, null, null);
                    // The user id is read from DraftManager at click time; the reply comes later
                    // through mListener, which also dismisses the loading dialog shown above.
                    PersonalManager.getInstance().changeAddress(DraftManager.getInstance().getUserIdNumberOrZero(), this.mEditLabel.getText().toString(), this.mListener);
                    return;
                }
            // Default sits before the last case but returns at once, so nothing falls into the
            // back handling.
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
        public void onAddressChanged(final boolean success, final RequestResponse response, final String newLabel) {
            super.onAddressChanged(success, response, newLabel);
            // If this activity has left the stack, the reply is dropped and nothing is shown on
            // it.
            if (ActivityStackUtils.isActivityInStack(EditInfoChangeAddrActivity.this)) {
                // The dialogs and the finish are posted to the main thread, so the callback may
                // arrive on any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(EditInfoChangeAddrActivity.this).dismiss();
                        // A failed request (success false) shows the server-error dialog, and a
                        // null or unsuccessful response shows the failed dialog; in both cases the
                        // screen stays open for another try.
                        if (!success) {
                            new AlertDialog.Builder(EditInfoChangeAddrActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_addr_server_error).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else if (response == null || !response.isSuccess()) {
                            new AlertDialog.Builder(EditInfoChangeAddrActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_addr_failed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        } else {
                            ToastUtil.showToast(R.string.persinal_change_addr_success);
                            Intent data = new Intent();
                            // The value sent back is the callback's newLabel, not a fresh read of
                            // the field.
                            data.putExtra(UserInfoActivity.TAG_NEW_LABEL, newLabel);
                            EditInfoChangeAddrActivity.this.setResult(RESULT_OK, data);
                            EditInfoChangeAddrActivity.this.finish();
                        }
                    }
                });
            }
        }
    };
}

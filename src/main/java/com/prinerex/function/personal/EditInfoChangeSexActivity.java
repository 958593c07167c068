/*
 * Lets the user choose between two options, shown by toggling img_boy and img_girl, and sends the
 * choice as "0" or "1" through PersonalManager.changeSex. initData sets mBoy and mOldLabel from
 * the "tag" extra, onClick updates mBoy or sends the request, and mListener handles the reply. A
 * successful response returns RESULT_OK with the code turned back into "男" or "女" under
 * UserInfoActivity.TAG_NEW_LABEL. Any other outcome shows a dialog and keeps the screen open,
 * while back and the action-bar left view return RESULT_CANCELED.
 */
package com.prinerex.function.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;

public class EditInfoChangeSexActivity extends BaseABActivity implements View.OnClickListener {
    public static final String TAG_LABEL = "tag";
    /**
     * Text label from the launching intent, compared with the current choice so an unchanged value
     * is not sent; stays "" when the extra is missing or empty.
     */
    private String mOldLabel = "";
    private RadioButton mRbtnMale;
    private RadioButton mRbtnFemale;
    private Button mBtnChange;
    /**
     * Current choice: true stands for code "0" and text "男", false for "1" and "女". The default of
     * true matches initViews, which shows img_boy first.
     */
    private boolean mBoy = true;

    /**
     * Result handler passed to changeSex; only onSexChanged is overridden, and it calls the base
     * method before doing any UI work.
     */
    public PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onSexChanged(final boolean success, final RequestResponse resp, final String label) {
            super.onSexChanged(success, resp, label);
            // Returns without touching the UI when ActivityStackUtils no longer lists this
            // activity, so no dialog or result is set on a screen that has left the stack.
            if (!ActivityStackUtils.isActivityInStack(EditInfoChangeSexActivity.this)) return;
            // Dialogs, toasts, setResult and finish() are posted to the UI thread because this
            // callback is not assumed to run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(EditInfoChangeSexActivity.this).dismiss();
                    // success false shows the server-error dialog; success true with a null or
                    // unsuccessful resp falls through to the generic failed dialog below.
                    if (!success) {
                        new AlertDialog.Builder(EditInfoChangeSexActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_sex_server_error)
                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                .setCancelable(false)
                                .create().show();
                    } else if (resp != null && resp.isSuccess()) {
                        ToastUtil.showToast(R.string.persinal_change_sex_success);
                        Intent it = new Intent();
                        // Turns the code back into display text: "0" becomes "男" and any other
                        // value becomes "女", so sending "1" returns "女" to the caller.
                        it.putExtra(UserInfoActivity.TAG_NEW_LABEL, label.equals("0") ? "男" : "女");
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    } else {
                        new AlertDialog.Builder(EditInfoChangeSexActivity.this)
                                .setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.persinal_change_sex_failed)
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
        return R.layout.activity_settings_change_sex;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // getExtras() is used directly, so the starting intent must carry an extras bundle. Only
        // the exact texts "男" and "女" change the selection; any other non-empty text is still
        // stored in mOldLabel but leaves the default boy selection.
        String label = getIntent().getExtras().getString(TAG_LABEL);
        if (label != null && !label.equals("")) {
            mOldLabel = label;
            if (label.equals("男")) {
                mBoy = true;
                findViewById(R.id.img_boy).setVisibility(View.VISIBLE);
                findViewById(R.id.img_girl).setVisibility(View.GONE);
            } else if (label.equals("女")) {
                mBoy = false;
                findViewById(R.id.img_boy).setVisibility(View.GONE);
                findViewById(R.id.img_girl).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the choice to the code sent to the server: mBoy true gives "0", false gives "1"; the
     * result is never empty.
     */
    private String getLabel() {
        return mBoy ? "0" : "1";
    }

    /**
     * Routes clicks from the save icon, the left action-bar view, both option views and the
     * confirm button to onClick, and sets the starting visibility that initData may then override.
     */
    private void initViews() {
        findViewById(R.id.img_editinfo_save).setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.sex_boy).setOnClickListener(this);
        findViewById(R.id.sex_girl).setOnClickListener(this);
        findViewById(R.id.img_editinfo_save).setVisibility(View.VISIBLE);
        findViewById(R.id.img_boy).setVisibility(View.VISIBLE);
        findViewById(R.id.img_girl).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.persinal_change_sex_title);
        mBtnChange = (Button) findViewById(R.id.btn__change_ok);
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
                break;
            }

            case R.id.btn__change_ok: {
                if (getLabel().equals("")) {
                    ToastUtil.showToast(R.string.persinal_change_sex_select_tip);
                } else if ((mBoy ? "男" : "女").equals(mOldLabel)) {
                    ToastUtil.showToast(R.string.persinal_change_sex_same);
                } else {
                    // The loading dialog stays up until mListener dismisses it when the reply
                    // arrives.
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_sex_doingchange, false, true, null, null);
                    PersonalManager.getInstance().changeSex(DraftManager.getInstance().getUserIdNumberOrZero(), getLabel(), mListener);
                }
                break;
            }

            case R.id.img_editinfo_save: {
                // The save icon sends the current code at once, without the unchanged-value
                // comparison that btn__change_ok performs.
                LoadingDialog.getInstance(this).show(R.string.persinal_change_sex_doingchange, false, true, null, null);
                PersonalManager.getInstance().changeSex(DraftManager.getInstance().getUserIdNumberOrZero(), getLabel(), mListener);
                break;
            }

            case R.id.sex_boy: {
                mBoy = true;
                findViewById(R.id.img_boy).setVisibility(View.VISIBLE);
                findViewById(R.id.img_girl).setVisibility(View.GONE);
                break;
            }
            // Last case in the switch, so reaching the end without a break leaves onClick
            // directly.
            case R.id.sex_girl: {
                mBoy = false;
                findViewById(R.id.img_boy).setVisibility(View.GONE);
                findViewById(R.id.img_girl).setVisibility(View.VISIBLE);
            }
        }
    }
}

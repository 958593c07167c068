/*
 * Shows a hidden-feature tip whose iv_know button opens CreateCopybookEditActivity in font-book
 * creation mode and then dismisses the dialog. Other clicks do nothing.
 */
package com.prinerex.common.dialog;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class HiddenFunctionTipDialog extends QsDialogFragment {
    @Override protected int layoutId() {
        return R.layout.fragment_hiden_fun_tip;
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected void initData() {

    }


    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_i_know:
                try {
                    // Both static ids on FontUploadActivity are set to -1 before the editor opens.
                    FontUploadActivity.mEventTakepartId = -1;
                    FontUploadActivity.mBookgroupTakepartId = -1;
                    Bundle bundle = new Bundle();
                    // The editor receives the string "1" under the key BK_CREATE_FONTBOOK.
                    bundle.putString("BK_CREATE_FONTBOOK", "1");
                    QsHelper.intent2Activity(CreateCopybookEditActivity.class, bundle);

                    View view = getView();
                    if (view != null) {
                        // Dismissal waits 500 ms after the activity is started. If there is no
                        // view, or navigation throws, the exception is printed and the dialog
                        // stays open.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}

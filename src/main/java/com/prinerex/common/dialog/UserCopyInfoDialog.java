/*
 * Shows four user counts read from the fragment arguments under the BK_ keys, inside an
 * AnimatorChildLayout that animates open when the data is set. While the animation runs, the
 * backdrop darkens with its progress. A click starts the closing animation, and the dialog
 * dismisses only when that animation reports onClose.
 */
package com.prinerex.common.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.AnimatorChildLayout;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

/**
 * 用户成就详情
 */
public class UserCopyInfoDialog extends QsDialogFragment {
    public static final String BK_PRACTICE_DAY = "bk_practice_day";
    public static final String BK_TOTAL_COPY   = "bk_total_copy";
    public static final String BK_CREATE_BOOK  = "bk_create_book";
    public static final String BK_BE_COPIED    = "bk_be_copied";

    AnimatorChildLayout acl_anim;
    TextView            tv_insist_practice_day;
    TextView            tv_total_copy;
    TextView            tv_create_book;
    TextView            tv_be_copied;
    View                vg_content;

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_NoDim;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_user_copy_info;
    }

    @Override protected void initData() {
        Bundle args = getArguments();
        // Without arguments, no text is filled and no opening animation starts.
        if (args == null) return;
        tv_insist_practice_day.setText(getBundleValue(args, BK_PRACTICE_DAY));
        tv_total_copy.setText(getBundleValue(args, BK_TOTAL_COPY));
        tv_create_book.setText(getBundleValue(args, BK_CREATE_BOOK));
        tv_be_copied.setText(getBundleValue(args, BK_BE_COPIED));
        acl_anim.setListener(new AnimatorChildLayout.AnimatorListener() {
            // blendARGB interpolates each channel from transparent to 0xAA000000. Progress 0 gives
            // fully transparent, 1 gives 0xAA000000, and 0.5 gives alpha 0x55 over black.
            @Override
            public void onProgress(float progress) {
                // dim the background along with the animation progress
                vg_content.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, 0xAA000000, progress));
            }

            @Override
            public void onOpen() {
            }

            // Dismissal waits for the closing animation to finish.
            @Override
            public void onClose() {
                dismissAllowingStateLoss();
            }
        });
        acl_anim.displayAnim(true);
    }

    /**
     * Any stored type is shown through String.valueOf, so an int 12 shows as "12". A missing key
     * or a null value shows "0".
     */
    private String getBundleValue(Bundle args, String key) {
        Object o = args.get(key);
        if (o == null) return "0";
        return String.valueOf(o);
    }

    /**
     * Every click routed here plays the closing animation, whichever view it came from.
     */
    @Override public void onViewClick(View v) {
        acl_anim.displayAnim(false);
    }
}

/*
 * Dialog that announces a newly unlocked task with its name, description, level and star progress
 * bars, an optional coin award, a logo, and a frame animation. TaskUnlockedDialogViewBinder fills
 * the view fields and routes the img_ok and img_close clicks to onViewClick. setTaskInfo has to be
 * called before the dialog shows, because initData reads mInfo directly. onResume restarts the
 * animation each time the dialog resumes.
 */
package com.prinerex.home.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class TaskUnlockedDialog extends QsDialogFragment {
    TextView tv_task_name;
    TextView tv_task_desc;
    TextView tv_task_progress;
    TextView tv_score_progress;
    ProgressBar pb_task;
    ProgressBar pb_score;
    ImageView img_task_logo;
    TextView tv_coin_award;
    ImageView img_anim;

    private ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo mInfo;
    private TaskUnlockedDialogListener mListener;
    private boolean mShowCoinAward;

    @Override protected int layoutId() {
        return R.layout.dialog_task_unlocked;
    }

    /**
     * The dialog is centred, spans the full window width and is as tall as its content.
     */
    @Override protected void setAttribute(WindowManager.LayoutParams attr) {
        attr.gravity = Gravity.CENTER;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Dereferences mInfo with no null check, which relies on setTaskInfo having supplied it.
     */
    @Override protected void initData() {
        tv_task_name.setText(mInfo.task_name);
        tv_task_desc.setText(mInfo.task_desc);
        setProgress(pb_task, tv_task_progress, mInfo.curr_level, mInfo.level_num);
        setProgress(pb_score, tv_score_progress, mInfo.curr_star_num, mInfo.full_star_num);
        // INVISIBLE rather than GONE keeps the award's space in the layout.
        tv_coin_award.setVisibility(mShowCoinAward ? View.VISIBLE : View.INVISIBLE);
        // The logo is loaded only when a URL is present; otherwise the image from the layout
        // remains.
        if (!TextUtils.isEmpty(mInfo.task_logo_url)) {
            QsHelper.getImageHelper()
                    .createRequest()
                    .load(mInfo.task_logo_url)
                    .into(img_task_logo);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setProgress(ProgressBar progressBar, TextView txt_score, String progress, String total) {
        int iProgress = DisplayUtils.parseInt(progress);
        int iScore = DisplayUtils.parseInt(total);
        if (iScore > 0) {
            progressBar.setMax(iScore);
            progressBar.setProgress(iProgress);
        } else {
            progressBar.setProgress(0);
        }

        String score = progress + "/" + total;
        txt_score.setText(score);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            // OK dismisses the dialog and then calls onOk; close only dismisses, with no callback.
            // dismissAllowingStateLoss still works after the host's state is saved.
            case R.id.img_ok:
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onOk();
                break;
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setTaskInfo(boolean showCoinAward, ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo info, TaskUnlockedDialogListener listener) {
        mInfo = info;
        mListener = listener;
        mShowCoinAward = showCoinAward;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        L.i(initTag(), "onDestroy.....");
    }

    @Override public void onResume() {
        super.onResume();
        // A missing drawable or one that is not an AnimationDrawable throws here, and the
        // exception is caught and printed, so the dialog still shows without the animation.
        try {
            ((AnimationDrawable) img_anim.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TaskUnlockedDialogListener {
        void onOk();
    }
}

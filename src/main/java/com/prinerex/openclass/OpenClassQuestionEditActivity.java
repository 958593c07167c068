/*
 * Question-entry screen backed by OpenClassQuestionEditActivityPresenter. The text box is limited
 * to 2000 characters, with a remaining-count view. The right actionbar icon sends the text for
 * mLessonId through the presenter. Both the actionbar back and the system back go through onBack,
 * which asks for confirmation when text would be lost.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.openclass.presenter.OpenClassQuestionEditActivityPresenter;
import com.prinerex.util.EditTextLimiter;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * 上传问题页面
 */
@Presenter(OpenClassQuestionEditActivityPresenter.class)
public class OpenClassQuestionEditActivity extends BaseABActivity<OpenClassQuestionEditActivityPresenter> {
    ImageView iv_actionbar_right;
    TextView tv_actionbar_title;
    EditText edit_text;
    TextView text_left;
    String mLessonName;
    String mLessonId;
    /**
     * Not read by any code in this class; only mLessonId goes to the presenter.
     */
    String mClassId;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        iv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_title.setText(mLessonName);
        EditTextLimiter limiter = new EditTextLimiter();
        // Limits edit_text to 2000 characters, updates text_left and uses str_writing_des_too_long
        // as the over-limit message. The watcher callback is empty, so no extra work runs per
        // change.
        limiter.setLimit(edit_text, getString(R.string.str_writing_des_too_long), 2000, text_left, new EditTextWatcher() {
            @Override
            public void afterChanged() {
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_right:
                // isEmpty catches only null or zero-length text. A question of just spaces, such
                // as "  ", passes and is uploaded.
                if (TextUtils.isEmpty(edit_text.getText())) {
                    QsToast.show("请输入问题内容");
                    return;
                }
                getPresenter().uploadQuestions(mLessonId, edit_text.getText().toString());
                break;
            case R.id.vg_actionbar_left:
                onBack();
                break;
        }
    }

    /**
     * Routing the hardware back through onBack gives it the same discard confirmation as the
     * actionbar back.
     */
    @Override public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // Example: with text entered, the dialog shows "放弃" (discard) at position 0 and "取消"
        // (cancel) at position 1. Only position 0 finishes, so cancelling keeps the draft. With an
        // empty box the screen closes at once.
        if (!TextUtils.isEmpty(edit_text.getText())) {
            CommonDialog.createBuilder().setTitle("提示").setMessage("确定要放弃本次编辑？").setPositiveButton(0, "放弃").setNegativeButton(1, "取消").setItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        finish();
                    }
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public int layoutId() {
        return R.layout.activity_open_class_question_upload;
    }
}

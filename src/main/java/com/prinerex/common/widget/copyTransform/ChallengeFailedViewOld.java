/*
 * A simpler challenge-failure view that stores the data from setData and ignores progress. The
 * close click finishes the current activity. The again click resets CopyData, starts the same
 * activity class with the transform and copy data in a bundle, and then finishes the current
 * activity. In novice-guide mode the close button is hidden.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prinerex.R;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;

public class ChallengeFailedViewOld extends FrameLayout implements ChallengeFailedParent {
    View iv_close;
    private CopyData mCopyData;
    private CopyTransformData mTransformData;

    public ChallengeFailedViewOld(Context context) {
        super(context);
        init();
    }

    public ChallengeFailedViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeFailedViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        inflate(getContext(), R.layout.view_copy_challenge_failed, this);
        ViewBindHelper.bindView(this, this);
    }

    @Override
    public void setData(CopyData copyData, CopyTransformData transformData, int progress) {
        // Hides close during a novice guide, leaving restart as the only exit.
        if (copyData.isNoviceGuide) {
            iv_close.setVisibility(GONE);
        }
        mCopyData = copyData;
        mTransformData = transformData;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close://关闭
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.view_again://重新开始
                reopenCurrentActivity();
                break;
        }
    }

    /**
     * Resets CopyData only when a current activity exists to relaunch.
     */
    private void reopenCurrentActivity() {
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity != null) {
            mCopyData.reset();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bk_book_transform_data", mTransformData);
            bundle.putSerializable("bk_book_copy_data", mCopyData);
            QsHelper.intent2Activity(activity.getClass(), bundle, R.anim.alpha_in, 0);
            activity.finish();
        }
    }
}

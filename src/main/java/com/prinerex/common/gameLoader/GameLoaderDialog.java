/*
 * Shows a non-cancelable loading dialog for one game id and reacts to GameLaunchTracker callbacks
 * for that id only. onStart registers the dialog as a listener and onStop unregisters it. Progress
 * moves the bar. Success keeps the dialog up for at least one second after initData, then opens
 * CopybookChallengeActivity for level games and dismisses shortly after. Failure dismisses the
 * dialog and shows the message as a toast.
 */
package com.prinerex.common.gameLoader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.progressBar.GameLoadingProgressBar;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class GameLoaderDialog extends QsDialogFragment implements GameLoaderCallback {
    /**
     * Assigned directly by GameLoaderDialog2 in the same package, which is why these fields are
     * not private.
     */
    GameLoadingProgressBar view_progress;
    TextView tv_title;
    TextView tv_sub_title;
    /**
     * Set true in initData and false when the close button is pressed; isShowing combines it with
     * the fragment's attachment state.
     */
    private boolean isShowing;
    private String mLevelId;
    private String mLevelTitle;
    private String mSubTitle;
    private GameType mGameType;
    /**
     * Records when initData ran; onSuccess measures against it to enforce the one-second minimum.
     */
    private long initTime;
    private OnDismissListener dismissListener;
    private boolean showNoviceGuide;

    @Override protected void initData() {
        setCancelable(false);
        isShowing = true;
        tv_title.setText(mLevelTitle);
        tv_sub_title.setText(mSubTitle);
        initTime = System.currentTimeMillis();
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                isShowing = false;
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override public void onStart() {
        super.onStart();
        GameLaunchTracker.addCallback(this);
    }

    @Override public void onStop() {
        super.onStop();
        GameLaunchTracker.removeCallback(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void setProgress(int progress) {
        view_progress.setProgress(progress);
    }

    public boolean isShowing() {
        // The flag alone is not enough: the fragment must also be added and not detached before
        // its views are touched.
        return isShowing && isAdded() && !isDetached();
    }

    public void setTitle(final String title) {
        // The title is stored first so that initData applies it if the views are not bound yet.
        // Once the views are bound, the update is posted to the view's message queue.
        mLevelTitle = title;
        if (tv_title != null) {
            tv_title.post(new Runnable() {
                @Override public void run() {
                    tv_title.setText(title);
                }
            });
        }
    }

    public void setSubTitle(String s) {
        this.mSubTitle = s;
        if (tv_sub_title != null) {
            tv_sub_title.post(new Runnable() {
                @Override public void run() {
                    tv_sub_title.setText(mSubTitle);
                }
            });
        }
    }

    @Override protected int layoutId() {
        return R.layout.dialog_challenge_loading_game;
    }

    public void show(FragmentActivity activity, String id, GameType type) {
        // Must be set before showing, because every callback compares against mLevelId and ignores
        // events while it is null.
        mLevelId = id;
        mGameType = type;
        show(activity);
    }

    @Override public void onProgress(String levelId, int progress) {
        if (mLevelId != null && mLevelId.equals(levelId)
                && isShowing()) {
            setProgress(progress);
        }
    }

    @Override public void onSuccess(String levelId, final CopyData copyData, final CopyTransformData transformData) {
        if (mLevelId != null && mLevelId.equals(levelId)) {
            // Unregisters as soon as a result for its id arrives, so a later event for the same id
            // cannot start a second challenge.
            GameLaunchTracker.removeCallback(this);
            if (isShowing()) {
                setProgress(100);
                long duration = System.currentTimeMillis() - initTime;
                // Example: a success that arrives 300 ms after initData posts the launch with a
                // 700 ms delay, while one at 1200 ms launches at once. Without a view, the launch
                // happens immediately.
                if (duration < 1000) {
                    if (getView() != null) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startChallenge(copyData, transformData);
                            }
                        }, 1000 - duration);
                    } else {
                        startChallenge(copyData, transformData);
                    }
                } else {
                    startChallenge(copyData, transformData);
                }
            }
        }
    }

    @Override public void onFailed(String levelId, String msg) {
        if (mLevelId != null && mLevelId.equals(levelId)) {
            GameLaunchTracker.removeCallback(this);
            dismissAllowingStateLoss();
            QsToast.show(msg);
        }
    }

    private void startChallenge(final CopyData data, final CopyTransformData transformData) {
        // Rechecked because the delayed post may run after the dialog has closed; only LEVEL_GAME
        // opens the challenge screen.
        if (isShowing() && mGameType == GameType.LEVEL_GAME) {
            // Copies the novice-guide flag onto the loaded data before the data is serialized into
            // the bundle.
            data.isNoviceGuide = showNoviceGuide;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bk_book_copy_data", data);
            bundle.putSerializable("bk_book_transform_data", transformData);
            QsHelper.intent2Activity(CopybookChallengeActivity.class, bundle);
            // Dismissal is posted 500 ms after the activity is requested rather than done at once.
            if (getView() != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 500);
            }
        }
    }

    public void setNoviceGuide(boolean showNoviceGuide) {
        this.showNoviceGuide = showNoviceGuide;
    }


    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnDismissListener {

        void onDismiss();
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }
}

/*
 * Shows the result screen for a failed writing challenge and lets the user close it, restart or
 * open a treasure box. setData fills in the per-rating stroke counts, the combo, stars, total
 * score and progress from the CopyData. It also starts a background upload, whose reply sets the
 * treasure box progress on the UI thread. While the box is full, closing or restarting first opens
 * a dialog; choosing to give up sends a decline request in the background and then continues. A
 * restart checks ink points, may open a top-up dialog, and then relaunches the current activity
 * with the reset CopyData; canRestart keeps a second check from starting while one is pending.
 */
package com.prinerex.common.widget.copyTransform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.ReceiveChallengeTreasureDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelChallengeFailedReq;
import com.prinerex.common.http.model.resp.ModelReceiveTreasure;
import com.prinerex.common.http.model.resp.ModelUploadFailedProgress;
import com.prinerex.common.model.UserChallengeConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.widget.imageview.BloodReduceImageView;
import com.prinerex.common.widget.imageview.StarScoreImageView;
import com.prinerex.common.widget.imageview.TreasureBoxImageView;
import com.prinerex.common.widget.inkPointAdd.InkPointAddDialog;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;

public class ChallengeFailedView extends FrameLayout implements ChallengeFailedParent {
    TreasureBoxImageView iv_treasure_box;
    BloodReduceImageView iv_blood_reduce;
    StarScoreImageView ssiv_star;
    /**
     * tv_count1 to tv_count5 show stroke ratings in reverse order, from index 4 down to index 0
     * (see setData).
     */
    TextView tv_count1;
    TextView tv_count2;
    TextView tv_count3;
    TextView tv_count4;
    TextView tv_count5;
    TextView tv_max_combo;//最大连击数
    TextView tv_score;//总分
    TextView tv_failed_progress;
    private CopyData mCopyData;
    private CopyTransformData mTransformData;
    /**
     * A copy of copyData.isPlayAgain taken before setData sets that flag to true, so the
     * background upload reports this attempt's own replay state.
     */
    private boolean isPlayAgain;
    /**
     * Progress percentage shown in tv_failed_progress and sent as incr_rate.
     */
    private int progress;
    /**
     * Starts true, goes false when a restart check begins, and goes back to true when the check
     * fails or the top-up dialog is dismissed.
     */
    private boolean canRestart;

    public ChallengeFailedView(Context context) {
        super(context);
        init();
    }

    public ChallengeFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        canRestart = true;
        setClickable(true);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        inflate(getContext(), R.layout.view_copy_challenge_failed_new, this);
        ViewBindHelper.bindView(this, this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setData(CopyData copyData, CopyTransformData transformData, int progress) {
        // Both objects are required; on null the views stay empty and nothing is uploaded.
        if (copyData == null || transformData == null) return;
        mCopyData = copyData;
        mTransformData = transformData;
        this.progress = progress;
        isPlayAgain = copyData.isPlayAgain;
        // Runs on the HTTP thread and reads the fields assigned just above, so it must come after
        // them.
        uploadChallengeProgress();
        // Counts by rating index 0..4. For counts [1,0,2,0,3], tv_count1 shows 3 and tv_count5
        // shows 1.
        int[] scoreRating = getScoreRating();
        tv_count1.setText(String.valueOf(scoreRating[4]));
        tv_count2.setText(String.valueOf(scoreRating[3]));
        tv_count3.setText(String.valueOf(scoreRating[2]));
        tv_count4.setText(String.valueOf(scoreRating[1]));
        tv_count5.setText(String.valueOf(scoreRating[0]));
        tv_max_combo.setText(QsHelper.getString(R.string.max_combo_rep, copyData.combo));
        int totalScore = getTotalScore();
        ssiv_star.setCurrent(copyData.startCount);
        tv_score.setText(QsHelper.getString(R.string.score_replace, totalScore));
        tv_failed_progress.setText("进度：" + progress + "%");
        //闯关失败记录id
        if (mCopyData.isGameType() && !copyData.isPlayAgain) {
            copyData.isPlayAgain = true;
            UserChallengeConfig.getInstance().addChallengeFailedId(mCopyData.bookId);
            EventUploadUtils.failGameLevel(mCopyData.getUMGameLevelId());
        }
    }

    /**
     * Routes clicks on the box, close and again views. Close and again go through the
     * unclaimed-box dialog while the box is full.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_treasure_box://打开宝箱
                // Opening is ignored unless the box is full, and repeated fast taps are dropped.
                if (iv_treasure_box.isFullProgress() && !DisplayUtils.isFastClick())
                    requestReceiveTreasure(true);
                break;
            case R.id.iv_close://关闭
                if (iv_treasure_box.isFullProgress()) {//未领取宝箱
                    // The ids 10 and 20 become the dialog's give-up button id, which tells the
                    // listener whether to close or to restart afterwards.
                    showUnReceiveTipsDialog(10);
                } else {
                    closeCurrentActivity();
                }
                break;
            case R.id.view_again://重新开始
                if (iv_treasure_box.isFullProgress()) {//未领取宝箱
                    showUnReceiveTipsDialog(20);
                } else {
                    onRestartInner();
                }
                break;
        }
    }

    /**
     * A novice guide reopens at once without an ink check. The start event at the end is logged on
     * every call, even when canRestart blocks the check.
     */
    private void onRestartInner() {
        if (mCopyData.isNoviceGuide) {//新手引导直接跳转
            reopenCurrentActivity();
        } else if (canRestart) {
            // Cleared before the asynchronous check so that further taps cannot start a second
            // one.
            canRestart = false;
            showLoading();
            //检查墨豆是否可用
            InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {
                @Override
                public void onCallback(boolean onSuccess, boolean isEnough) {
                    dismissLoading();
                    if (onSuccess) {
                        if (isEnough) {
                            iv_blood_reduce.displayAnim();
                            // The reopen is delayed 1000 ms after the blood-reduce animation
                            // starts. canRestart stays false because the activity is about to be
                            // replaced.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reopenCurrentActivity();
                                }
                            }, 1000);
                        } else {
                            // canRestart stays false here until the top-up dialog reports
                            // onDismiss.
                            showInkPointAddDialog();
                        }
                    } else {
                        canRestart = true;
                        QsToast.show("获取数据异常，请重试");
                    }
                }
            });
        }
        //闯关开始记录
        EventUploadUtils.startGameLevel(mCopyData.getUMGameLevelId());
    }

    /**
     * After a successful top-up, the ink points are checked again. Only if they are now enough
     * does the restart go ahead; otherwise restart is re-enabled with a toast.
     */
    private void showInkPointAddDialog() {
        InkPointAddDialog dialog = new InkPointAddDialog();
        dialog.setDialogListener(new InkPointAddDialog.InkPointAddDialogListener() {
            @Override
            public void onInkPointAddedSuccess(InkPointAddDialog ipd) {
                ipd.dismissAllowingStateLoss();
                //充值成功再次请求墨豆信息
                InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {
                    @Override
                    public void onCallback(boolean onSuccess, boolean isEnough) {
                        if (onSuccess) {
                            if (isEnough) {
                                iv_blood_reduce.displayAnim();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        reopenCurrentActivity();
                                    }
                                }, 1000);
                            } else {
                                canRestart = true;
                                QsToast.show("数据异常");
                            }
                        } else {
                            canRestart = true;
                            QsToast.show("获取数据异常，请重试");
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
                canRestart = true;
            }
        });
        dialog.show();
    }

    /**
     * Resets CopyData before serializing it, so the relaunched activity of the same class starts a
     * fresh attempt. Without a current activity, nothing is launched.
     */
    private void reopenCurrentActivity() {
        mCopyData.reset();
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bk_book_transform_data", mTransformData);
            bundle.putSerializable("bk_book_copy_data", mCopyData);
            QsHelper.intent2Activity(activity.getClass(), bundle, R.anim.alpha_in, 0);
            activity.finish();
        }
    }

    /**
     * The give-up button carries the caller's id (10 close, 20 restart); the claim button (id 1)
     * only logs an event.
     */
    private void showUnReceiveTipsDialog(int id) {
        CommonDialog.createBuilder()
                .setMessage("有宝箱奖励还未领取哦! 放弃后宝箱需要重新收集")
                .setNegativeButton(id, "放弃", 18, R.color.font_gray)
                .setPositiveButton(1, "去领取", 18, R.color.font_dark)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == 10) {//关闭页面
                            // The decline request runs in the background and is not awaited before
                            // the page closes or restarts.
                            requestReceiveTreasure(false);
                            closeCurrentActivity();
                        } else if (id == 20) {//重新开始
                            requestReceiveTreasure(false);
                            onRestartInner();
                        } else if (id == 1) {
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_去领取);
                        }
                    }
                }).show();
    }

    private void closeCurrentActivity() {
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Counts strokes per rating value; ratings outside 0..4 are ignored.
     */
    private int[] getScoreRating() {
        int[] ratings = new int[5];
        for (CopyData.ModelWord word : mCopyData.words) {
            for (CopyData.ModelLine line : word.lineList) {
                if (line.strokeRating > -1 && line.strokeRating < 5) {
                    ratings[line.strokeRating]++;
                }
            }
        }
        return ratings;
    }

    /**
     * Adds only positive word scores, then extraScore. Word scores 80, -1, 60 with extraScore 10
     * give 150.
     */
    private int getTotalScore() {
        int total = 0;
        for (CopyData.ModelWord word : mCopyData.words) {
            if (word.score > 0) {
                total = total + word.score;
            }
        }
        return total + mCopyData.extraScore;
    }

    //上传
    private void uploadChallengeProgress() {
        // Failures are only printed; the box progress then keeps its current value.
        QsHelper.executeInHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChallengeTaskHttp http = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker());
                    ModelChallengeFailedReq req = new ModelChallengeFailedReq();
                    req.char_scores = getWordScoreString();
                    req.level_strokes_num = getTotalRatingString();
                    req.level_id = mCopyData.bookId;
                    req.combo = mCopyData.combo;
                    req.star_num = mCopyData.startCount;
                    req.score = getTotalScore();
                    req.coin_num = mCopyData.coinAdded;
                    req.new_count = getWordWrittenCount();
                    req.copy_type = mCopyData.challengeType;
                    req.is_play_again = isPlayAgain ? 1 : 0;
                    req.incr_rate = progress;
                    // A null gameMode is sent as mode 0.
                    req.game_mode = mCopyData.gameMode == null ? 0 : mCopyData.gameMode.mode;
                    req.is_novice_guide = mCopyData.isNoviceGuide ? 1 : 0;

                    ModelUploadFailedProgress model = http.uploadChallengeProgress(req);
                    // The box is only updated when the reply carries info.
                    if (model != null && model.info != null) {
                        //更新treasure进度
                        updateTreasureProgress(model.info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same score > 0 rule as getTotalScore.
     */
    private int getWordWrittenCount() {
        int count = 0;
        for (CopyData.ModelWord word : mCopyData.words) {
            if (word.score > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins every word score and drops the trailing comma. Scores 80, 0, -1 give "80,0,-1"; an
     * empty list gives "".
     */
    private String getWordScoreString() {
        StringBuilder builder = new StringBuilder();
        for (CopyData.ModelWord word : mCopyData.words) {
            builder.append(word.score);
            builder.append(",");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    /**
     * Same counting as getScoreRating, but written from rating 4 down to 0 to match the
     * tv_count1..tv_count5 order.
     */
    private String getTotalRatingString() {
        int[] ratings = new int[5];

        //总评分数
        for (CopyData.ModelWord word : mCopyData.words) {
            for (CopyData.ModelLine line : word.lineList) {
                if (line.strokeRating > -1 && line.strokeRating < 5) {
                    ratings[line.strokeRating]++;
                }
            }
        }
        return ratings[4] + "," + ratings[3] + "," + ratings[2] + "," + ratings[1] + "," + ratings[0];
    }

    /**
     * Called from the HTTP thread, so the view update is posted to the UI thread.
     */
    private void updateTreasureProgress(final ModelUploadFailedProgress.TreasureInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                iv_treasure_box.setProgress(DisplayUtils.parseInt(info.chest_rate));
            }
        });
    }

    //获取宝箱奖励
    private void requestReceiveTreasure(final boolean isReceive) {
        if (isReceive) {
            showLoading();
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_打开);
        } else {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_放弃);
        }
        QsHelper.executeInHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!QsHelper.isNetworkAvailable()) {
                        if (isReceive) dismissLoading();
                        QsToast.show(R.string.network_error);
                        return;
                    }
                    ChallengeTaskHttp http = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker());
                    ModelReceiveTreasure model = http.requestReceiveTreasure(isReceive ? "1" : "2");
                    if (isReceive) {
                        dismissLoading();
                        //领取弹出奖励数额
                        if (model != null && "0".equals(model.result) && model.info != null) {
                            showReceiveTreasureDialog(model.info);
                            //事件发送金币，用户页面信息更新
                            QsHelper.eventPost(new UserEvent.CoinChangedEvent(model.info.coin_num));
                        } else if (model != null) {
                            QsToast.show(model.getMessage());
                        }
                    }
                } catch (Exception e) {
                    if (isReceive) dismissLoading();
                    QsToast.show(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. It empties the box progress before showing the coin award dialog.
     */
    private void showReceiveTreasureDialog(final ModelReceiveTreasure.TreasureInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                if (iv_treasure_box != null) {
                    iv_treasure_box.setProgress(0);
                }
                ReceiveChallengeTreasureDialog dialog = new ReceiveChallengeTreasureDialog();
                dialog.setCoinCount(DisplayUtils.parseInt(info.award_coin_num));
                dialog.show();
            }
        });
    }

    /**
     * Shows loading only when the current activity is a QsIView that is not finishing.
     */
    private void showLoading() {
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity != null && !activity.isFinishing() && activity instanceof QsIView) {
            ((QsIView) activity).loading();
        }
    }

    private void dismissLoading() {
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity instanceof QsIView) {
            ((QsIView) activity).loadingClose();
        }
    }
}

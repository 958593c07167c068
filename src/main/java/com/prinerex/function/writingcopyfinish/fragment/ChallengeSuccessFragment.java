/*
 * Shows the result screen after a successful writing challenge. initData asks the presenter to
 * upload the copy, and the presenter reports back through uploadCopyPicError, onUploadSuccess or
 * showReceiveTreasureDialog. Each of these builds a join point and passes a closure to
 * ThreadAspect.onMainExecutor, and the matching static _aroundBody method holds the real work.
 * onUploadSuccess stores the copy id, score, share URL and star count that the share button and
 * later screens read. A novice guide overlay first points at the treasure box and, once the
 * treasure is received, moves to the continue button.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.AchievementType;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.ReceiveChallengeTreasureDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.http.model.resp.ModelReceiveTreasure;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.NoviceGuideFrameView;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.imageview.AchievementReceiveImageView;
import com.prinerex.common.widget.imageview.StarScoreImageView;
import com.prinerex.common.widget.imageview.TreasureBoxImageView;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.ChallengeSuccessShareActivity;
import com.prinerex.function.writingcopyfinish.presenter.ChallengeSuccessPresenter;
import com.prinerex.util.SignUtil;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 挑战成功有奖励
 */
@Presenter(ChallengeSuccessPresenter.class)
public class ChallengeSuccessFragment extends BaseFragment<ChallengeSuccessPresenter> {
    /**
     * Static join-point parts, one for each main-thread method, built once when the class is
     * initialised and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    /**
     * Each static part records a method's name, declaring class, parameter types, parameter names
     * and return type, so the join point made at call time can describe that method.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ChallengeSuccessFragment.java", ChallengeSuccessFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadCopyPicError", "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment", "java.lang.String:java.lang.String", "result:message", "", "void"), 163);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUploadSuccess", "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment", "com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse$ModelChallengeCopyCreateResponseInfo:int[]", "info:strokeRating", "", "void"), 186);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showReceiveTreasureDialog", "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment", "com.prinerex.common.http.model.resp.ModelReceiveTreasure$TreasureInfo", "info", "", "void"), 330);
    }

    /**
     * mCopyData is read without a null check in onUploadSuccess, in the share click and in
     * goNextView, so it must be set before those paths run.
     */
    CopyData mCopyData;
    CopyTransformData mCopyTransformData;

    private String mCopyPicPath; // 这里需要得到拼接后的保存地址
    private String mCopyId;
    /**
     * mScore, mShareUrl and mStarCount stay at their defaults until onUploadSuccess fills them, so
     * a share click before then sends a null URL and zero counts.
     */
    private int mScore;
    private String mShareUrl;
    private int    mStarCount;

    /**
     * Inflated lazily from the ViewStub and kept, so the guide is only inflated once and
     * showReceiveTreasureDialog can check whether it is showing.
     */
    private View noviceGuideView;

    TextView            copy_rank;  // 排名
    TextView            copy_name;  // 作品书法名字
    ImageView           copy_photo; // 作品图片
    TextView            tv_score;   // 得分
    TextView            tv_max_combo; // 最大连击
    StarScoreImageView  ssiv_star;    // 星级
    StarsShowView       copy_stars;
    TextView            copy_score;

    AchievementReceiveImageView iv_achievement_receive;//称号信息，各个成就领取

    TreasureBoxImageView iv_treasure_box;   // 宝箱
    TextView             tv_continue;       // 继续毛笔字挑战

    ImageView ic_king_hat;
    /**
     * The five counters show the stroke rating array in reverse: tv_count1 holds index 4 and
     * tv_count5 holds index 0.
     */
    TextView  tv_count1;
    TextView  tv_count2;
    TextView  tv_count3;
    TextView  tv_count4;
    TextView  tv_count5;

    @Override
    public int layoutId() {
        return R.layout.fragment_challenge_success;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the upload, and the presenter answers later through uploadCopyPicError or
        // onUploadSuccess.
        getPresenter().uploadCopyPic(mCopyData, mCopyTransformData);
    }

    @Override
    public boolean isOpenEventBus() {
        return false;
    }

    @Override
    public boolean isShowBackButtonInDefaultView() {
        return true;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_treasure_box:
                // A treasure request is only sent once the box is full, and a fast repeat tap is
                // ignored so that two requests are not fired; loading() shows progress until the
                // presenter replies.
                if (iv_treasure_box.isFullProgress()) {
                    if (!DisplayUtils.isFastClick()) {
                        loading();
                        getPresenter().requestReceiveTreasure(true);
                    }
                }
                break;
            case R.id.img_share:
                // The share screen gets the values that onUploadSuccess stored, under the keys
                // share_url, share_pic_path, share_star_count and share_score.
                Bundle bundle = new Bundle();
                bundle.putString("share_url", mShareUrl);
                bundle.putString("share_pic_path", mCopyPicPath);
                bundle.putInt("share_star_count", mStarCount);
                bundle.putInt("share_score", mScore);
                intent2Activity(ChallengeSuccessShareActivity.class, bundle);
                // Share statistics are sent after the share screen is launched, using the level's
                // bookId and the id of the uploaded copy.
                getPresenter().shareCopyStatistics(mCopyData.bookId, mCopyId);
                break;
            case R.id.tv_continue:
                if (iv_treasure_box.isFullProgress()) {//如果有宝箱没领取则进行提示
                    showUnReceiveTipsDialog();
                } else {
                    goNextView();
                }
                break;
        }
    }

    /**
     * Warns that an unreceived box will be lost. Giving up (position 0) sends
     * requestReceiveTreasure(false) and then moves on. Going to receive (position 1) only logs an
     * event and leaves the dialog, so the user can then tap the box.
     */
    private void showUnReceiveTipsDialog() {
        CommonDialog.createBuilder().setMessage("有宝箱奖励还未领取哦! 放弃后宝箱需要重新收集")
                .setNegativeButton(0, "放弃", 18f, R.color.font_gray)
                .setPositiveButton(1, "去领取", 18f, R.color.font_dark)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            getPresenter().requestReceiveTreasure(false);
                            goNextView();
                        } else if (position == 1) {
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_去领取);
                        }
                    }
                }).show();
    }

    /**
     * Replaces this screen with the ranking fragment, passing the level id under bk_level_id, and
     * logs the continue event.
     */
    final void goNextView() {
        Bundle bundle = new Bundle();
        bundle.putString("bk_level_id", mCopyData.bookId);
        ChallengeSuccessRankingFragment challengeSuccessRankingFragment = new ChallengeSuccessRankingFragment();
        challengeSuccessRankingFragment.setArguments(bundle);
        commitFragment(challengeSuccessRankingFragment);
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.挑战成功_继续);
    }

    /**
     * Runs on the error path. When result is "-4", the activity is finished, the message is shown
     * only if it is non-empty, and no failure event is logged. Any other result always shows a
     * toast, falling back to the network_bad string when the message is empty, then finishes the
     * activity and logs the submit-failure event.
     */
    static final void uploadCopyPicError_aroundBody0(ChallengeSuccessFragment fragment, final String result, final String message, JoinPoint joinPoint) {
        if ("-4".equals(result)) {
            fragment.activityFinish();
            if (!TextUtils.isEmpty(message)) {
                QsToast.show(message);
            }
            return;
        }

        if (!TextUtils.isEmpty(message)) {
            QsToast.show(message);
        } else {
            QsToast.show(R.string.network_bad);
        }
        fragment.activityFinish();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.挑战成功_提交失败);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void uploadCopyPicError(final String result, final String message) {
        // Puts the receiver, the arguments and the join point into the state array the closure is
        // built from. Any Throwable is rethrown unchanged through sneakyThrow, so checked
        // exceptions are not wrapped.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, result, message);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, result, message, joinPoint};
            aspect.onMainExecutor(new UploadCopyPicErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Fills the result screen from the upload response: the score, star count, combo, stroke
     * counts, rewards and chest progress. It also builds the share URL, and it starts the novice
     * guide when this copy is a guided one.
     */
    static final void onUploadSuccess_aroundBody2(ChallengeSuccessFragment fragment, final ModelChallengeCopyCreateResponse.ModelChallengeCopyCreateResponseInfo info, int[] strokeRating, JoinPoint joinPoint) {
        fragment.showContentView();

        fragment.mCopyPicPath = info.copyTempPicPath;
        fragment.mCopyId = info.copy_id;
        fragment.mScore = info.score;
        String t = String.valueOf(System.currentTimeMillis());
        // The signature covers only "copy_id=<id>&t=<millis>". The optional from_game flag is
        // added after it and is not signed.
        String sign = SignUtil.getSign("copy_id=" + fragment.mCopyId + "&t=" + t);
        // Picks the joiner by whether the base URL already has a query. For example, a URL with no
        // "?" gets "?copy_id=…&t=…&sign=…", while one that already has "?" gets "&copy_id=…"
        // appended to it.
        if (!(info.challenge_share_url.contains("?"))) {
            fragment.mShareUrl = info.challenge_share_url + "?" + "copy_id=" + fragment.mCopyId + "&t=" + t + "&sign=" + sign + (fragment.mCopyData.isGameType() ? "&from_game=1" : "");
        } else {
            fragment.mShareUrl = info.challenge_share_url + "&" + "copy_id=" + fragment.mCopyId + "&t=" + t + "&sign=" + sign + (fragment.mCopyData.isGameType() ? "&from_game=1" : "");
        }
        L.i(fragment.initTag(), "share url=" + fragment.mShareUrl);
        // The maximum score is 100 per word. For example, a 4-word copy has a maximum of 400, and
        // the star count is derived from mScore against that value.
        fragment.mStarCount = StarsShowView.getStarCount(fragment.mScore, fragment.mCopyData.words.size() * 100);
        fragment.ssiv_star.setCurrent(fragment.mStarCount);
        fragment.tv_score.setText(QsHelper.getString(R.string.score_replace, String.valueOf(fragment.mScore)));
        fragment.tv_max_combo.setText(QsHelper.getString(R.string.max_combo_rep, fragment.mCopyData.combo));
        fragment.tv_count1.setText(String.valueOf(strokeRating[4]));
        fragment.tv_count2.setText(String.valueOf(strokeRating[3]));
        fragment.tv_count3.setText(String.valueOf(strokeRating[2]));
        fragment.tv_count4.setText(String.valueOf(strokeRating[1]));
        fragment.tv_count5.setText(String.valueOf(strokeRating[0]));

        // 显示奖励
        if (info.level != null && info.level.isLevelUp()) {//等级提升
            // A level-up shows "Lv." plus the new value and updates the player level used by event
            // uploads.
            fragment.iv_achievement_receive.addLevelUpItem("Lv." + info.level.curr_val);
            EventUploadUtils.setPlayerLevel(DisplayUtils.parseInt(info.level.curr_val));
        }
        if (info.emblems != null && !info.emblems.isEmpty()) {
            for (ModelEmblemsAll.ModelEmblem emblem : info.emblems) {
                // Emblems with no matching AchievementType are skipped rather than shown.
                AchievementType type = AchievementType.getAchievementType(emblem.emblem_type, emblem.emblem_level);
                if (type != null) fragment.iv_achievement_receive.addAchievementItem(type);
            }
        }
        // The coin item is only added when the parsed count is above zero, shown as, for example,
        // "x15".
        int coin = DisplayUtils.parseInt(info.coin_num);
        if (coin > 0) fragment.iv_achievement_receive.addReceiveCoinItem("x" + coin);

        // show() is called after all rewards are queued, so it runs even when none were added.
        fragment.iv_achievement_receive.show();

        // 宝箱
        fragment.iv_treasure_box.setProgress(DisplayUtils.parseInt(info.chest_rate));

        // 新手引导
        if (fragment.mCopyData.isNoviceGuide) {
            // The guide is posted to the view's queue so that the treasure box has been laid out
            // before getViewRect reads its position and size.
            fragment.tv_continue.post(new Runnable() {
                @Override
                public void run() {
                    fragment.showNoviceGuideView();
                }
            });
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.新手引导_完成);
        }

    }

    @ThreadPoint(ThreadType.MAIN)
    public void onUploadSuccess(final ModelChallengeCopyCreateResponse.ModelChallengeCopyCreateResponseInfo info, int[] strokeRating) {
        try {
            // Same dispatch as uploadCopyPicError, with the response info and the stroke rating
            // array as arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, info, strokeRating);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, strokeRating, joinPoint};
            aspect.onMainExecutor(new OnUploadSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void showNoviceGuideView() {//新手教程
        // Returns without doing anything when the fragment has no view. The whole setup runs only
        // while noviceGuideView is still null, so later calls do nothing.
        if (getView() == null) return;
        if (noviceGuideView == null) {
            ViewStub vsNoviceGuide = getView().findViewById(R.id.vs_novice_guide);
            // After a ViewStub is inflated it is removed from the layout, so this lookup can also
            // fail and end the method quietly.
            if (vsNoviceGuide == null) return;
            noviceGuideView = vsNoviceGuide.inflate();
            NoviceGuideFrameView ng_frame = noviceGuideView.findViewById(R.id.ng_frame);
            View iv_finger = noviceGuideView.findViewById(R.id.iv_finger);
            TextView tv_desc = noviceGuideView.findViewById(R.id.tv_desc);

            tv_desc.setText(getCharSequence(R.string.receive_treasure_tips));
            RectF rectF = getViewRect(iv_treasure_box);
            L.i(initTag(), "showNoviceGuideView....button rect:" + rectF.toShortString());
            // A corner radius of half the height makes a pill shape. For example, a rect 60 px
            // high gets a 30 px radius.
            ng_frame.clipRoundRect(rectF, rectF.height() / 2f, rectF.height() / 2f, true);
            // Only a tap inside the cut-out does anything: it requests the treasure with the same
            // fast-click guard as a tap on the box. Taps outside it are ignored.
            ng_frame.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
                @Override
                public void onClipInnerClick(NoviceGuideFrameView clipView) {
                    if (!DisplayUtils.isFastClick()) {
                        loading();
                        getPresenter().requestReceiveTreasure(true);
                    }
                }

                @Override
                public void onClipOutClick(NoviceGuideFrameView clipView) {
                }
            });
            startFingerAnim(iv_finger, rectF, true);
        }
    }

    /**
     * Builds the rect from window coordinates and the measured size. For example, a view at (40,
     * 900) that is 200 by 60 gives the RectF (40, 900, 240, 960).
     */
    private RectF getViewRect(View view) {
        int[] intArray = new int[2];
        view.getLocationInWindow(intArray);

        int width = view.getWidth();
        int height = view.getHeight();

        return new RectF(intArray[0], intArray[1], intArray[0] + width, intArray[1] + height);
    }

    /**
     * Uses the mode-taking Html.fromHtml on Android N and later, and the one-argument form on
     * older versions.
     */
    private CharSequence getCharSequence(int resId) {
        String text = QsHelper.getString(resId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        }

        return Html.fromHtml(text);
    }

    /**
     * Moves the finger to the rect's horizontal centre. When isReceived is true, its top margin is
     * the vertical centre; when false, it is the top edge. With the rect above, that is left 140
     * and top 930, or top 900. The finger is only shown when its layout params carry margins.
     */
    private void startFingerAnim(View fingerView, RectF receiveRect, boolean isReceived) {
        if (fingerView == null || receiveRect == null) return;
        ViewGroup.LayoutParams layoutParams = fingerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            fingerView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.leftMargin = (int) receiveRect.centerX();
            lp.topMargin = isReceived ? (int) receiveRect.centerY() : (int) receiveRect.top;
            fingerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_challenge_guide_finger));
        }
    }

    /**
     * Setting the progress to 0 empties the box locally, so a later continue tap need not prompt
     * about an unreceived box. The dialog then shows the parsed award coin count.
     */
    static final void showReceiveTreasureDialog_aroundBody4(ChallengeSuccessFragment fragment, ModelReceiveTreasure.TreasureInfo info, JoinPoint joinPoint) {
        if (fragment.iv_treasure_box != null) fragment.iv_treasure_box.setProgress(0);//进度重置为0
        ReceiveChallengeTreasureDialog dialog = new ReceiveChallengeTreasureDialog();
        dialog.setCoinCount(DisplayUtils.parseInt(info.award_coin_num));
        dialog.show(fragment.getActivity());

        // When the guide is on screen, it is moved from the treasure box to the continue button.
        // The text changes, the cut-out is redrawn around tv_continue, and a tap inside it now
        // calls goNextView.
        if (fragment.noviceGuideView != null && fragment.noviceGuideView.getVisibility() == View.VISIBLE) {
            NoviceGuideFrameView ng_frame = fragment.noviceGuideView.findViewById(R.id.ng_frame);
            View iv_finger = fragment.noviceGuideView.findViewById(R.id.iv_finger);
            TextView tv_desc = fragment.noviceGuideView.findViewById(R.id.tv_desc);

            tv_desc.setText(fragment.getCharSequence(R.string.challenge_success_guide_tips));
            RectF rectF = fragment.getViewRect(fragment.tv_continue);
            L.i(fragment.initTag(), "showNoviceGuideView....button rect:" + rectF.toShortString());
            ng_frame.clipRoundRect(rectF, rectF.height() / 2f, rectF.height() / 2f, true);
            ng_frame.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
                @Override
                public void onClipInnerClick(NoviceGuideFrameView clipView) {
                    if (!DisplayUtils.isFastClick()) fragment.goNextView();
                }

                @Override
                public void onClipOutClick(NoviceGuideFrameView clipView) {
                }
            });
            // Passing false puts the finger at the top edge of the continue button instead of its
            // centre.
            fragment.startFingerAnim(iv_finger, rectF, false);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showReceiveTreasureDialog(ModelReceiveTreasure.TreasureInfo info) {
        try {
            // Same dispatch as the other main-thread methods, with the treasure info as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, joinPoint};
            aspect.onMainExecutor(new ShowReceiveTreasureDialogClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Resets the copy and clears its written characters for this book. Any exception is printed
     * and swallowed, including the one a null mCopyData would raise, so onDestroy still completes.
     */
    private void clearHistory() {
        try {
            mCopyData.reset();
            FontInfo.clearWritenCharacters(mCopyData.bookId, mCopyData.words.size(), mCopyData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearHistory();
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown
     * without being declared. The RuntimeException return type lets callers write "throw
     * sneakyThrow(t)" so Java treats the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

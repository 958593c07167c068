/*
 * Shows the score page for a copybook challenge after the user's written characters are uploaded,
 * and offers retrying, sharing and a merged preview picture. initData sizes the views, sets
 * mLoading and asks the presenter to upload mCopyData. onUploadSuccess then fills the page, builds
 * the per-character bar chart and signs the share URL, while uploadCopyPicError either leaves the
 * page or shows the error view. mLoading blocks back() until one of those two has run.
 * clearHistory removes the written characters and the temporary image on retry and on destroy.
 */
package com.prinerex.function.writingcopyfinish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.PhotoPreviewDialog;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.BarGraphView;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.presenter.ChallengeBookScoreShowPresenter;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AvatarUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.view.zgyscoreshow.ScoreShowingView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = ChallengeBookScoreShowPresenter.class)
public class ChallengeBookScoreShowActivity extends BaseABActivity<ChallengeBookScoreShowPresenter> {
    /**
     * Static join point descriptors for the three methods whose bodies ThreadAspect moves to
     * another thread; ajc$preClinit fills them once when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP call records the method's modifiers, name, declaring class, parameter types
        // and names, and return type, so the JoinPoint built at call time can describe the
        // intercepted method.
        Factory factory = new Factory("ChallengeBookScoreShowActivity.java", ChallengeBookScoreShowActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUploadSuccess", "com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int", "copy_id:copyTempPicPath:rowIndex:challenge_share_url:copy_count:scoreCurrent", "", "void"), 103);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showMergePhoto", "com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity", "", "", "", "void"), 226);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadCopyPicError", "com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity", "java.lang.String", "result", "", "void"), 304);
    }

    ScoreShowingView scoreshow_copypicshow;
    TextView text_copypicshow_allcount;
    ImageView img_copypicshow;
    TextView btn_copypicshow_recopy;
    TextView text_copypicshow_rankcount;
    TextView text_copypicshow_writtencount;
    TextView text_copypicshow_allrankcount;
    ImageView img_hide_header;
    ImageView iv_actionbar_left;
    ImageView iv_actionbar_right;
    CopyTransformData mCopyTransformData;
    CopyData mCopyData;

    private String mCopyId;
    private String mImgPath, mShareUrl, mBookId, mCopyCount;
    private boolean mUploadSuccessed, mLoading;
    /**
     * mScore holds the total score from the upload result and is passed to the score view against
     * a maximum of 100 per character.
     */
    private int mScore, mBrushColor;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        iv_actionbar_left.setImageResource(R.drawable.selector_writing_btn_finish);
        iv_actionbar_right.setImageResource(R.mipmap.ic_bookdetail_share_n);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("成绩");
        QsHelper.getImageHelper().createRequest().load(DraftManager.getInstance().getUserPhotoUrl()).into(img_hide_header);

        LinearLayout layout_bookpic = (LinearLayout) findViewById(R.id.layout_bookpic);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_bookpic.getLayoutParams();
        layoutParams.setMargins((int) QsHelper.getDimension(R.dimen.width_10), 0, (int) QsHelper.getDimension(R.dimen.width_10), 0);
        layout_bookpic.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_copypicshow.getLayoutParams();
        // Width and height both come from the screen width minus the width_60 dimension, so the
        // copy picture is always drawn as a square that fits the screen.
        layoutParams1.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        layoutParams1.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        layoutParams1.setMargins((int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_50));
        img_copypicshow.setLayoutParams(layoutParams1);

        // mBookId is taken here because back(), clearHistory and the per-character score lookup
        // all use it, even if the upload later fails.
        mBookId = mCopyData.bookId;
        // Setting mLoading before the upload starts makes back() ignore both the action bar back
        // button and the system back key until a success or error result clears it.
        mLoading = true;
        getPresenter().uploadCopyPic(mCopyData);
    }

    /**
     * Body of onUploadSuccess, run on the main executor: it stores the upload result, shows the
     * picture and counts, fills the bar chart and signs the share URL.
     */
    static final void onUploadSuccess_aroundBody0(ChallengeBookScoreShowActivity activity, String copy_id, String copyTempPicPath, String rowIndex, String challenge_share_url, String copy_count, int scoreCurrent, JoinPoint joinPoint) {
        activity.mUploadSuccessed = true;
        activity.mLoading = false;
        activity.showContentView();
        // The share button is made visible only here, so sharing is offered once mShareUrl has
        // been set by a successful upload.
        activity.iv_actionbar_right.setVisibility(View.VISIBLE);
        activity.mCopyId = copy_id;
        activity.mImgPath = copyTempPicPath;
        activity.mShareUrl = challenge_share_url;
        activity.mCopyCount = copy_count;
        activity.mScore = scoreCurrent;
        // Caching is turned off because clearHistory deletes the file at this path and a new
        // attempt can write a different picture there.
        QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(activity.mImgPath)).into(activity.img_copypicshow);

        activity.text_copypicshow_allrankcount.setText(String.valueOf(activity.mCopyCount));
        // The rank is shown as "rowIndex/" next to the total-count label; for example, rowIndex
        // "3" shows "3/".
        activity.text_copypicshow_rankcount.setText(String.valueOf(rowIndex + "/"));

        ArrayList<Integer> array = FontInfo.getFontCharactersId(activity.mBookId, false);
        // With no character id list for this book the chart can't be built, so the writing page
        // and this page are closed instead.
        if (array == null) {
            ActivityStackUtils.finishActivities(CopyWritingActivity.class);
            activity.finish();
            return;
        }
        float[] valueScore = new float[array.size()];
        int writtenCount = 0;
        for (int i = 0; i < valueScore.length; i++) {
            // array holds character indexes into mCopyData.words; the image lookup uses the index
            // plus one, so index 0 maps to character number 1.
            int score = activity.mCopyData.words.get(array.get(i)).score;
            String path = FontCharacterInfo.getWritenChallengeImage(activity.mCopyData.bookId, array.get(i) + 1, false);
            // Only characters whose challenge image exists on disk count as written; the others
            // get a bar of 0.
            if (new File(path).exists()) {
                writtenCount++;
                try {
                    if (score < 0) {
                        valueScore[i] = 0;
                    } else {
                        // The raw score is scaled by two thirds and rounded half up for the 0–100
                        // chart; for example, 100 becomes 66.67 and then 67, and 50 becomes 33.33
                        // and then 33.
                        valueScore[i] = new BigDecimal((double) (score) * 2 / 3).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                    }
                } catch (Exception e) {
                    // The fallback uses integer division, which rounds down, so 100 gives 66 here
                    // instead of 67.
                    valueScore[i] = (score < 0) ? 0 : score * 2 / 3;
                    e.printStackTrace();
                }
            } else {
                valueScore[i] = 0f;
            }
        }

        activity.text_copypicshow_allcount.setText(String.valueOf(array.size()));
        activity.text_copypicshow_writtencount.setText(String.valueOf(writtenCount + "/"));
        // The score view's maximum is 100 per character; for example, 12 characters give a maximum
        // of 1200 against mScore.
        activity.scoreshow_copypicshow.show(array.size() * 100, activity.mScore);
        BarGraphView layout_copypicshow_barchart = (BarGraphView) activity.findViewById(R.id.layout_copypicshow_barchart);
        layout_copypicshow_barchart.setMax(100);
        layout_copypicshow_barchart.setValue(valueScore, false);

        // append copy id, timestamp and signature to the share url
        String miliTime = System.currentTimeMillis() + "";
        // The signature covers only copy_id and t, in that order and with the same values that are
        // appended below.
        String sign = SignUtil.sign("copy_id=" + activity.mCopyId + "&t=" + miliTime);
        // A URL with no query string gets "?" before the parameters, and one that already has a
        // query gets "&", so the result is always well formed; for example, a URL ending in
        // "/share" becomes "/share?copy_id=…&t=…&sign=…".
        if (!activity.mShareUrl.contains("?")) {
            activity.mShareUrl = activity.mShareUrl + "?copy_id=" + activity.mCopyId + "&t=" + miliTime + "&sign=" + sign;
        } else {
            activity.mShareUrl = activity.mShareUrl + "&copy_id=" + activity.mCopyId + "&t=" + miliTime + "&sign=" + sign;
        }
        L.e(activity.initTag(), "share url=" + activity.mShareUrl);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onUploadSuccess(String copy_id, String copyTempPicPath, String rowIndex, String challenge_share_url, String copy_count, int scoreCurrent) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{copy_id, copyTempPicPath, rowIndex, challenge_share_url, copy_count, Conversions.intObject(scoreCurrent)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, copy_id, copyTempPicPath, rowIndex, challenge_share_url, copy_count, Conversions.intObject(scoreCurrent), joinPoint};
            aspect.onMainExecutor(new UploadSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect call throws without wrapping it, so callers see the
            // original exception.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copypicshow_recopy:
                // The old attempt's written characters and image are cleared before the challenge
                // page opens again with the same transform and copy data, so it starts empty.
                clearHistory();
                // Any existing challenge page is finished first, so only the new one stays on the
                // back stack.
                ActivityStackUtils.finishActivities(CopybookChallengeActivity.class);
                Intent intent = new Intent(this, CopybookChallengeActivity.class);
                intent.putExtra("bk_book_transform_data", mCopyTransformData);
                intent.putExtra("bk_book_copy_data", mCopyData);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_actionbar_right: {
                String desc = UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？";
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                getPresenter().requestShare("指耕不辍，汉字不冷", desc, mShareUrl, bmp, new OnShareListener() {
                    @Override public void onShare(ShareBuilder.ShareChannel channel) {
                        switch (channel) {
                            default:
                                break;
                        }
                    }
                });
                // The share statistics request is sent as soon as the share is started, whatever
                // channel the user then picks.
                getPresenter().shareCopyStatistics(mCopyData.bookId, mCopyId);
            }
            break;
            case R.id.vg_actionbar_left:
                // Passing true lets back() open the copy list, but only if the upload succeeded.
                this.back(true);
                break;
            case R.id.img_copypicshow:
                showMergePhoto();
                break;
        }
    }

    /**
     * Body of showMergePhoto, run on the work executor; it needs the copy image, a non-empty
     * avatar URL and the avatar file already in the image cache, and shows the loading toast if
     * any of them is missing.
     */
    static final void showMergePhoto_aroundBody2(ChallengeBookScoreShowActivity activity, JoinPoint joinPoint) {
        File imgPath = new File(activity.mImgPath);
        if (!imgPath.exists()) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }

        String userName = UserConfig.getInstance().nikeName;
        String userPhotoUrl = UserConfig.getInstance().userPhotoUrl;
        if (TextUtils.isEmpty(userPhotoUrl)) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }
        File userPhoto = QsHelper.getImageHelper().createRequest().getImageFile(userPhotoUrl);
        if (!userPhoto.exists()) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }

        try {
            // The brush color comes from the first word only; an empty word list throws, which the
            // catch below turns into the error toast.
            Bitmap mergedBmp = BitmapUtils.composeBitmap(imgPath, userPhoto, userName, activity.mCopyData.words.get(0).brushColor, AvatarUtils.hasSirCertification(userPhotoUrl));
            PhotoPreviewDialog.showPhoto(mergedBmp);

        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show(R.string.viewbookinfo_check_pic_error);
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void showMergePhoto() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new MergePhotoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing on destroy means the written characters and temporary image are removed however
        // the page closes.
        clearHistory();
    }

    private void clearHistory() {
        // All failures are swallowed, including a null mImgPath when no upload succeeded, since
        // new File(null) throws a NullPointerException.
        try {
            FontInfo.clearWritenCharacters(mBookId, mCopyData.words.size(), mCopyData);
            new File(mImgPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onBackPressed() {
        this.back(true);
    }

    /**
     * Finishes the writing, score, list and book-detail pages, then opens a fresh copy list for
     * this book only when openList is true and the upload succeeded; it does nothing while
     * mLoading is true.
     */
    private void back(boolean openList) {
        if (mLoading) return;
        ActivityStackUtils.finishActivities(CopyWritingActivity.class);
        ActivityStackUtils.finishActivities(ChallengeBookScoreShowActivity.class);
        ActivityStackUtils.finishActivities(CopyListActivity.class);
        ActivityStackUtils.finishActivities(BookCopyDetailActivity.class);
        if (mUploadSuccessed && openList) {
            Intent intent = new Intent(this, CopyListActivity.class);
            intent.putExtra("id", mBookId);
            intent.putExtra("list_type", "1");
            startActivity(intent);
        }
        finish();
    }

    static final void uploadCopyPicError_aroundBody4(ChallengeBookScoreShowActivity activity, String result, JoinPoint joinPoint) {
        // mLoading is cleared first, because otherwise the back(false) calls below would return at
        // once and leave the page open.
        activity.mLoading = false;
        // Code "2" (copybook deleted by its author) and code "4" (user muted) leave the page
        // without opening the list; any other code keeps the page and shows its retry/error view.
        if ("2".equals(result)) {
            QsToast.show("字帖已被作者删除，无法上传挑战记录");
            activity.back(false);

        } else if ("4".equals(result)) {
            QsToast.show("您已被管理员禁言，不能上传挑战记录");
            activity.back(false);
        } else {
            activity.showErrorView();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void uploadCopyPicError(String result) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, result);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, result, joinPoint};
            aspect.onMainExecutor(new UploadCopyPicErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public boolean isOpenViewState() {
        // Returning true turns on the base activity's loading, content and error views, which
        // showContentView and showErrorView switch between.
        return true;
    }

    @Override public int layoutId() {
        return R.layout.activity_copyscore_challenge_show;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

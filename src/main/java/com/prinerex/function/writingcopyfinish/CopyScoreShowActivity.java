/*
 * Shows the score for one copy-writing attempt, whether the user just finished writing or picked
 * the attempt from a list. initData reads the per-character scores stored for the font to draw a
 * bar chart, a written-character count and the total against a maximum of 100 per character. It
 * stores that maximum in the bundle that the share button forwards to CopyScoreShareActivity.
 * Tapping the image gives either a plain preview or a picture combined with the user's avatar,
 * built through the thread aspect. The recopy, back and finish paths close and reopen the writing
 * and list screens, depending on where the screen was opened from.
 */
package com.prinerex.function.writingcopyfinish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.PhotoPreviewDialog;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.BarGraphView;
import com.prinerex.commonlogic.ShareLogic;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AvatarUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.zgyscoreshow.ScoreShowingView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Description: 临摹成绩展示
 */
public class CopyScoreShowActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Join point description for showMergePhoto, created once by the static initializer and used
     * by showMergePhoto for every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CopyScoreShowActivity.java", CopyScoreShowActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showMergePhoto", "com.prinerex.function.writingcopyfinish.CopyScoreShowActivity", "", "", "", "void"), 281);
    }

    /**
     * These values are compared with mType to choose the image source, the back behaviour and the
     * image-click action.
     */
    public static final int TYPE_FROM_WRITING = 0;
    public static final int TYPE_FROM_LIST = 1;

    /**
     * These extras are forwarded unchanged to CopyScoreShareActivity, which reads TAG_Img,
     * TAG_Score, TAG_FontId, TAG_CopyId, TAG_brush_color and TAG_CharactersCount.
     */
    public static final String TAG_Rank = "mRank";
    public static final String TAG_Score = "score";
    public static final String TAG_Img = "img";
    public static final String TAG_FontId = "fontId";
    public static final String TAG_CanDelete = "candelete";
    public static final String TAG_CopyId = "copyId";
    public static final String TAG_brush_color = "brush_color";
    public static final String TAG_CharactersCount = "charactersCount";
    public static final String TAG_Position_InList = "position_InList";
    public static final String TAG_Type = "type";
    /**
     * Both screens read the rank and the total copy count as strings, and show a missing one as
     * "null".
     */
    public static final String TAG_AllCopyCount = "all_copy_count";
    /**
     * Intent extras kept so the share click can forward them; initData adds the maximum score to
     * them first.
     */
    Bundle mExtras;
    private String mImgUrl;
    private int mScore;
    private String mFontId;
    private String mCopyId;
    private int mCharactersCount;
    private boolean mCanDelete;
    private int mPositionInCopyList;//如果是从列表跳转过来的，这个是在list中的位置
    private String mBrushColor;

    private ImageView mImgShow;
    private Bitmap mBitmapTopShow;
    private TextView mTextRankCount;
    private TextView mTextRankAllCount;
    private TextView mTextAllCount;
    private TextView mTextWrittenCount;
    private TextView mBtnReCopy;
    private CheckBox mCheckAsk;
    private EditText mEditAsk;
    private ScoreShowingView mScoreShowing;
    private int mType = -1;//0-写字完成显示， 1-点击列表条目显示

    @Override
    public int layoutId() {
        return R.layout.activity_copyscore_show;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        mImgShow = (ImageView) findViewById(R.id.img_copypicshow);

        ImageView imageViewHide = (ImageView) findViewById(R.id.img_hide_header);
        QsHelper.getImageHelper().createRequest().load(DraftManager.getInstance().getUserPhotoUrl())
                .into(imageViewHide);
        mBtnReCopy = (TextView) findViewById(R.id.btn_copypicshow_recopy);
        mScoreShowing = (ScoreShowingView) findViewById(R.id.scoreshow_copypicshow);
        mTextRankCount = (TextView) findViewById(R.id.text_copypicshow_rankcount);
        mTextRankAllCount = (TextView) findViewById(R.id.text_copypicshow_allrankcount);
        mTextWrittenCount = (TextView) findViewById(R.id.text_copypicshow_writtencount);
        mTextAllCount = (TextView) findViewById(R.id.text_copypicshow_allcount);
        mCheckAsk = (CheckBox) findViewById(R.id.checkbox_copyscore_show);
        mEditAsk = (EditText) findViewById(R.id.edit_copypicshow_ask);
        findViewById(R.id.layout_checkbox_copyscore_show).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        LinearLayout bookPicLl = (LinearLayout) findViewById(R.id.layout_bookpic);
        LinearLayout.LayoutParams bookPicLp = (LinearLayout.LayoutParams) bookPicLl.getLayoutParams();
        bookPicLp.setMargins((int) QsHelper.getDimension(R.dimen.width_10), 0,
                (int) QsHelper.getDimension(R.dimen.width_10), 0);
        bookPicLl.setLayoutParams(bookPicLp);

        //图片控件
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImgShow.getLayoutParams();
        // Same square preview as on the share screen: the screen width minus width_60 on both
        // sides.
        lp.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.setMargins((int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_50));
        mImgShow.setLayoutParams(lp);

        mBtnReCopy.setOnClickListener(this);
        mImgShow.setOnClickListener(this);

        mExtras = getIntent().getExtras();
        if (mExtras != null) {
            mImgUrl = mExtras.getString(TAG_Img);
            mScore = mExtras.getInt(TAG_Score);
            mFontId = mExtras.getString(TAG_FontId);
            mCopyId = mExtras.getString(TAG_CopyId);
            mCharactersCount = mExtras.getInt(TAG_CharactersCount);
            mCanDelete = mExtras.getBoolean(TAG_CanDelete);
            mBrushColor = mExtras.getString(TAG_brush_color);
            // A bundle without TAG_Type reads as 0, which is TYPE_FROM_WRITING.
            mType = mExtras.getInt(TAG_Type);

            ImageView imageView = (ImageView) findViewById(R.id.iv_actionbar_left);
            // An attempt opened from the list loads mImgUrl with normal caching. A fresh attempt
            // loads it as a local file with both caches off, so the picture is read from the file.
            if (mType == TYPE_FROM_LIST) {
                imageView.setImageResource(R.mipmap.head_back_normal);
                QsHelper.getImageHelper().createRequest()
                        .load(mImgUrl)
                        .into(mImgShow);
                mPositionInCopyList = mExtras.getInt(TAG_Position_InList);
            } else {
                imageView.setImageResource(R.drawable.selector_writing_btn_finish);
                try {
                    File imageFile = new File(mImgUrl);
                    QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(imageFile).into(mImgShow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The recopy button wording depends on TAG_CanDelete.
            if (mCanDelete) {
                mBtnReCopy.setText(R.string.finish_scoreshow_tryagain);
            } else {
                mBtnReCopy.setText(R.string.finish_scoreshow_try);
            }
            ((TextView) findViewById(R.id.tv_actionbar_title)).setText("成绩");

            // 获取排名个数
            mTextRankAllCount.setText(mExtras.getString(CopyScoreShowActivity.TAG_AllCopyCount) + "");
            // Rank and total sit in separate views, showing for example "3/" beside "40".
            mTextRankCount.setText(mExtras.getString(CopyScoreShowActivity.TAG_Rank) + "/");
            final ArrayList<Integer> fontCharacters = FontInfo.getFontCharactersId(mFontId, false);
            // If this font has no character list, the writing screen and this one are closed.
            if (fontCharacters == null) {
                ActivityStackUtils.finishActivities(CopyWritingActivity.class);
                finish();
                return;
            }
            final float[] arrayData = new float[fontCharacters.size()];
            int writtenCnt = 0;
            int cnt = 0;
            // Negative stored values count as unwritten and are charted as 0; for example, [80,
            // -1, 95] gives bars 80, 0, 95 and shows "2/" beside "3".
            for (int i = 0; i < arrayData.length; i++) {
                final int value = AppConfig2.getInstance().getUserIndexedValue(mFontId, i);
                AppLog.logError("", "id=" + i + "   score=" + value);
                float data = 0f;
                if (value >= 0) {
                    writtenCnt++;
                    data = value;
                }
                arrayData[cnt] = data;
                cnt++;
            }
            mTextAllCount.setText(fontCharacters.size() + "");
            mTextWrittenCount.setText(writtenCnt + "/");
            // The maximum is 100 per character, so 3 characters give 300 against mScore.
            mScoreShowing.show(fontCharacters.size() * 100, mScore);
            // The share screen reads this key as the star ceiling, so it must be set before the
            // share click forwards mExtras.
            mExtras.putInt("mm_score_allcurrent", fontCharacters.size() * 100);
            BarGraphView layout_bar = (BarGraphView) findViewById(R.id.layout_copypicshow_barchart);
            // Bars use a fixed 0–100 scale, one bar for each character score.
            layout_bar.setMax(100.0f);
            layout_bar.setValue(arrayData, false);
            AppLog.logError("", "mCharactersCount mFontId=" + mCharactersCount + "   mFontId=" + mFontId);
            // This runs after the stored scores have been read into the chart, and only when a
            // positive character count was passed.
            if (mCharactersCount > 0) {
                FontInfo.clearWritenCharacters(mFontId, mCharactersCount, null);
            }

        } else {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmapTopShow != null) {
            mBitmapTopShow.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left: // 返回
                onBack();
                break;
            case R.id.btn_copypicshow_recopy:
                recopyFinish();
                break;
            case R.id.img_copypicshow:// 点击放大显示
                if (mType == TYPE_FROM_LIST) {
                    PhotoPreviewDialog.showPhoto(mImgUrl);
                } else {
                    showMergePhoto();
                }
                break;
            case R.id.layout_checkbox_copyscore_show:
                // A tap anywhere on the row flips the checkbox.
                boolean checked = mCheckAsk.isChecked();
                mCheckAsk.setChecked(!checked);
                break;
            case R.id.share:
                // The same bundle, now holding mm_score_allcurrent, opens the share screen;
                // shareCopy is called on this tap, before any target is chosen.
                intent2Activity(CopyScoreShareActivity.class, mExtras);
                //分享接口调用
                ShareLogic.getInstance().shareCopy(mCopyId, UserConfig.getInstance().getUserId(), null);
                break;
        }
    }


    /**
     * Builds the preview picture and needs three inputs: the local attempt image, a non-empty
     * avatar URL and the avatar's cached file. If any of them is missing, it shows the "loading"
     * toast and stops. composeBitmap then combines the image, avatar, nickname, brush color and
     * certification flag, and any exception shows the error toast.
     */
    static final void showMergePhoto_aroundBody0(CopyScoreShowActivity activity, JoinPoint joinPoint) {
        File imgFile = new File(activity.mImgUrl);
        if (!imgFile.exists()) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }

        String nikeName = UserConfig.getInstance().nikeName;
        String userPhoto = UserConfig.getInstance().userPhotoUrl;
        if (TextUtils.isEmpty(userPhoto)) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }

        File headerImgFile = QsHelper.getImageHelper().createRequest().getImageFile(userPhoto);
        if (!headerImgFile.exists()) {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            return;
        }
        try {
            PhotoPreviewDialog.showPhoto(BitmapUtils.composeBitmap(imgFile, headerImgFile, nikeName, activity.mBrushColor, AvatarUtils.hasSirCertification(userPhoto)));
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show(R.string.viewbookinfo_check_pic_error);
        }
    }

    /**
     * Creates a join point from ajc$tjp_0 and gives ThreadAspect's work executor a closure whose
     * state holds this activity and the join point. Any throwable is rethrown unchecked through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.WORK)
    private void showMergePhoto() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new ShowMergePhotoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Closes any open writing, list and detail screens, then opens a fresh list for this font with
     * list_type "1". The new list is started after the finishActivities calls, so it is not among
     * the screens they close.
     */
    private void justFinish() {
        // 关闭写字Activity
        ActivityStackUtils.finishActivities(CopyWritingActivity.class);
        // 关闭字帖列表
        ActivityStackUtils.finishActivities(CopyListActivity.class);
        //关闭字帖详情界面
        ActivityStackUtils.finishActivities(BookCopyDetailActivity.class);
        Intent intent = new Intent(this, CopyListActivity.class);
        intent.putExtra("id", mFontId);
        intent.putExtra("list_type", "1");
        startActivity(intent);
        finish();
    }

    // 重临摹后关闭
    private void recopyFinish() {
        // Only a fresh attempt closes the writing screen before a new one is opened with book_id
        // set to the font id.
        if (mType == TYPE_FROM_WRITING) {
            // 关闭写字Activity
            ActivityStackUtils.finishActivities(CopyWritingActivity.class);
        }
        Bundle bd = new Bundle();
        bd.putString("book_id", mFontId);
        Intent intent = new Intent(this, CopyWritingActivity.class);
        intent.putExtras(bd);
        startActivity(intent);
        finish();
    }

    private void onBack() {
        // From the list, back just closes this screen; after writing, it goes through justFinish
        // and rebuilds the list.
        if (mType == TYPE_FROM_LIST) {
            finish();
        } else {
            back();
        }
    }

    // 一般完成之后退出
    private void back() {
        justFinish();
    }

    private boolean checkFontImgBefore(String fontId, String score, String sdcardImg, String brush) {
        return true;
    }

    /**
     * The unchecked cast to the generic T lets any throwable, including a checked one, escape
     * undeclared. The RuntimeException return type lets callers write "throw sneakyThrow(t)",
     * although the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

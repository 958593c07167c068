/*
 * Runs a copy-writing session for one font. It reads the font id from the intent, restores the
 * last practised character index for that id, and shows a main fragment; preview and playback
 * fragments are pushed onto the back stack above it. The activity and its fragments share state
 * through public fields such as the character list, current position and template. goBack finds
 * the preview and playback fragments by their class simple names to decide which layer to leave,
 * and onDestroy saves the position under the same font id key so the next session resumes there.
 */
package com.prinerex.function.writing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.function.writing.fragment.CopyWritingMainFragment;
import com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment;
import com.prinerex.function.writing.fragment.CopyWritingPreviewFragment;
import com.prinerex.function.writing.presenter.CopyWritingActivityPresenter;
import com.prinerex.local.template.Template;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.CommonUtils;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;

@Presenter(CopyWritingActivityPresenter.class)
public class CopyWritingActivity extends BaseABActivity<CopyWritingActivityPresenter> {
    public static final int COPY_MODE_NORMAL = -1;
    public static final int COPY_MODE_NO_COUTOUR = 1;
    public static final int COPY_MODE_HAPPY = 0;

    public int layout_type;
    public int mLeftTopImgWH;
    public StorageManager mLogicVideo;
    public Bitmap mBitmapBackground;
    public boolean mSavePositionWhenExit = true;//是否保存当前位置

    public ArrayList<FontCharacterInfo> mCharacters;

    public Bitmap mBitmapTempBg;
    public String mFontId;
    public String brushColor;
    public Bitmap mBitmapCanvasGrid;
    public Template mFontXmlInfo;
    public int wrigintWidthHeight;
    /**
     * Index into mCharacters of the character being practised. It is stored under the font id, and
     * goBack shows it one-based in the title.
     */
    public int mCurrentPosition;
    public int RESULT_CODE = 0;
    TextView head_name_text;
    TextView head_right_copy_writing;
    private CopyWritingMainFragment mMainFragmentCopy;
    private CopyWritingPreviewFragment mMainFragmentPreview;
    private CopyWritingPlaybackFragment mMainFragmentReply;
    private TextView mNameTextView;
    /**
     * goToReply resets this to false each time it opens a playback fragment, so the stop callback
     * in goBack can pop the back stack again for the new session.
     */
    private boolean mIsReplayClosed;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The font id falls back to "1" when the extras lack it, and it is also the key under
            // which the current position is stored.
            mFontId = bundle.getString("book_id", "1");
            mCurrentPosition = AppConfig2.getInstance().getUserIntValue(mFontId);
            AppLog.logError("", "font_id=" + mFontId);
            AppLog.logError("", "currentPosition=" + mCurrentPosition);
            // The main fragment receives the whole intent bundle as its arguments. Without extras
            // the activity finishes at once and sets up no views or fragments.
            mMainFragmentCopy = new CopyWritingMainFragment();
            mMainFragmentCopy.setArguments(bundle);
            commitFragment(mMainFragmentCopy);
            findViewById(R.id.vg_actionbar_left).setOnClickListener(mListener);
            head_right_copy_writing.setText("预览");
            head_right_copy_writing.setTextColor(QsHelper.getColor(R.color.font_red));
            head_right_copy_writing.setVisibility(View.VISIBLE);
            head_right_copy_writing.setOnClickListener(mListener);
            mNameTextView = (TextView) findViewById(R.id.tv_actionbar_title);
            getPresenter().uploadCopyHistory(mFontId);
        } else {
            finish();
        }
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that come too soon after the previous one are dropped, so a double tap cannot
            // push two preview fragments or run goBack twice.
            if (CommonUtils.isRepeatClick()) return;
            switch (v.getId()) {
                case R.id.vg_actionbar_left:
                    goBack();
                    break;
                case R.id.tv_actionbar_right:
                    doPreview();
                    break;
            }
        }
    };

    /**
     * Second half of the preview flow that doPreview starts. With refresh true it closes the
     * loading state and pushes a new preview fragment. In either case, if a preview fragment is
     * found under its class simple name tag and the reference is set, its content is refreshed.
     */
    public void refreshPreview(boolean refresh) {
        if (refresh) {
            loadingClose();
            mMainFragmentPreview = new CopyWritingPreviewFragment();
            head_right_copy_writing.setVisibility(View.GONE);
            commitBackStackFragment(mMainFragmentPreview);
        }
        if (getSupportFragmentManager().findFragmentByTag(CopyWritingPreviewFragment.class.getSimpleName()) != null && mMainFragmentPreview != null) {
            mMainFragmentPreview.refresh();
        }
    }

    public void goToReply() {
        // A new playback fragment is built each time and given the current character list, sizes,
        // storage manager and position through its fields, so these must be set before this call.
        mMainFragmentReply = new CopyWritingPlaybackFragment();
        mMainFragmentReply.mFontId = mFontId;
        mMainFragmentReply.mCharacters = mCharacters;
        mMainFragmentReply.mLeftTopImgWH = mLeftTopImgWH;
        mMainFragmentReply.wrigintWidthHeight = wrigintWidthHeight;
        mMainFragmentReply.mLogicVideo = mLogicVideo;
        mMainFragmentReply.targetPosition = mCurrentPosition;
        commitBackStackFragment(mMainFragmentReply);
        head_right_copy_writing.setVisibility(View.GONE);
        mIsReplayClosed = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mMainFragmentCopy.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // The save uses the same font id key that initData reads, so when mSavePositionWhenExit is
        // false the stored position stays as it was.
        if (mSavePositionWhenExit && mFontId != null) {
            AppConfig2.getInstance().setUserIntValue(mFontId, mCurrentPosition);
        }
        if (mMainFragmentCopy != null) {
            mMainFragmentCopy.onDestroy();
        }
        if (mBitmapTempBg != null) {
            mBitmapTempBg.recycle();
        }
        if (mBitmapCanvasGrid != null) {
            mBitmapCanvasGrid.recycle();
        }
        MusicPlayerHelper.getInstance().stop();
        super.onDestroy();
    }

    public void doPreview() {
        // When the main fragment returns true, only a loading state is shown, and the preview is
        // pushed later by refreshPreview(true). On false the preview is pushed at once and the
        // preview button is hidden.
        if (mMainFragmentCopy.clickSwitchPreview()) {
            loading();
        } else {
            mMainFragmentPreview = new CopyWritingPreviewFragment();
            head_right_copy_writing.setVisibility(View.GONE);
            commitBackStackFragment(mMainFragmentPreview);
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent keyEvent, int keyCode) {
        // The back key goes through goBack and is consumed, so the hardware key and the action
        // bar's left button share the same layered handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyEvent, keyCode);
    }

    /**
     * Each caller marks its title update as coming from the main layer or not. While no playback
     * fragment is present, only main updates apply; while one is present, only the others do. For
     * example, updateTitleText(true, text) during playback is ignored.
     */
    public void updateTitleText(boolean isMain, String text) {
        if (getSupportFragmentManager().findFragmentByTag(CopyWritingPlaybackFragment.class.getSimpleName()) == null) {
            if (isMain) {
                mNameTextView.setText(text);
            }
        } else {
            if (!isMain) {
                mNameTextView.setText(text);
            }
        }
    }

    public void showHidePreviewBtn(boolean show) {
        head_right_copy_writing.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the topmost layer: playback first, then preview. Otherwise the main fragment handles
     * back through backKeyWriting.
     */
    public void goBack() {
        if (getSupportFragmentManager().findFragmentByTag(CopyWritingPlaybackFragment.class.getSimpleName()) == null) {
            if (getSupportFragmentManager().findFragmentByTag(CopyWritingPreviewFragment.class.getSimpleName()) == null) {
                mMainFragmentCopy.backKeyWriting();
            } else {
                head_right_copy_writing.setVisibility(View.VISIBLE);
                onBackPressed();
            }
        } else {
            head_right_copy_writing.setVisibility(View.VISIBLE);
            // Restores the learning title with a one-based position. With mCurrentPosition 4 and
            // ten characters it shows the learning string followed by 5/10.
            mNameTextView.setText(String.format(getString(R.string.str_writing_learn) + " %d/%d", mCurrentPosition + 1, mCharacters.size()));
            // The back stack is not popped here. The playback fragment is asked to stop its
            // replay, and the pop happens in the stop callback.
            mMainFragmentReply.stopNowReplayAndGoingtoDetach(new DemoPath.ReplayListener() {
                @Override
                public void onReplayStoped(int position) {
                    // The stop callback can fire more than once, on the replay thread. The flag
                    // makes only the first call pop the back stack, on the main thread.
                    if (!mIsReplayClosed) {
                        mIsReplayClosed = true;
                        L.e(initTag(), "-----------------------------on stoped");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        });
                    }
                }

                @Override
                public void onReplayFinished(int position) {

                }

                @Override
                public void onReplayPoint(int position) {

                }
            });
        }
    }

    /**
     * Sets imgView's matrix so the target glyph fills a square of side wrigintWidthHeight whose
     * top-left corner is at locations. Any exception, such as an index outside the template or the
     * character list, is caught before setImageMatrix, so the view keeps its previous matrix.
     */
    public void resetImageBg(int[] locations, ImageView imgView, int targetPosition) {
        try {
            AppLog.logError(initTag(), "location 0=" + locations[0] + "   location 1=" + locations[1]);
            if (TFontsInfo.isNewFont(mFontId, false)) {
                Matrix mMatrix = new Matrix();
                int canvas_width_height = wrigintWidthHeight / 2;
                int x = locations[0] + canvas_width_height;
                int y = locations[1] + canvas_width_height;
                // Template entries are looked up at the character id minus one, so the ids are
                // one-based indexes into mFontXmlInfo.fonts. midX and midY are the glyph's centre
                // after the template scale and offsets are applied; midY also adds the status bar
                // height and the width_50 dimension.
                float midX = 320f + (mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).fontId - 320f) * mFontXmlInfo.scale + mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).width * mFontXmlInfo.scale / 2 + mFontXmlInfo.offsetX;
                float midY = 320f + (mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).posX - 320f) * mFontXmlInfo.scale + mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).width * mFontXmlInfo.scale / 2 + mFontXmlInfo.offsetY + DisplayUtils.getStatusBarHeight() + getResources().getDimension(R.dimen.width_50);
                AppLog.logError(initTag(), "centerX=" + x + "   centerY=" + y + "   xCenter=" + midX + "    yCenter=" + midY);
                // The translation moves the glyph centre onto the target centre (x, y). The later
                // scale and rotate pivot on that point, shifted up by the same status bar and
                // width_50 amounts.
                mMatrix.postTranslate(x - midX, y - midY);
                AppLog.logError(initTag(), "postTranslate X=" + (x - midX) + "   postTranslate Y=" + (y - midY));
                // The scale makes the glyph's scaled width fill the square. With
                // wrigintWidthHeight 200, width 100 and template scale 0.5, the scaled width is 50
                // and scaleX is 4. The same factor is used on both axes.
                float scaleX = (float) wrigintWidthHeight / (mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).width * mFontXmlInfo.scale);
                mMatrix.postScale(scaleX, scaleX, x, y - DisplayUtils.getStatusBarHeight() - getResources().getDimension(R.dimen.width_50));
                AppLog.logError(initTag(), "postScale  X=" + scaleX + "     Y=" + scaleX + "    pX=" + x + "   py=" + (y - DisplayUtils.getStatusBarHeight() - getResources().getDimension(R.dimen.width_50)));
                // Rotation has its own try, so a failure there still applies the translated and
                // scaled matrix. A value of zero skips the rotate call.
                try {
                    float rotation = mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).fontScale - 0;
                    if (rotation != 0) {
                        mMatrix.postRotate(mFontXmlInfo.fonts.get(mCharacters.get(targetPosition).getN_character_id() - 1).fontScale, x, y - DisplayUtils.getStatusBarHeight() - getResources().getDimension(R.dimen.width_50));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imgView.setImageMatrix(mMatrix);
            } else {
                Matrix mMatrix = new Matrix();
                // For example, a width of 50 gives 200 / 50 = 4. The character's x and y are
                // scaled by the same factor and subtracted, so that point lands at locations,
                // shifted up by the status bar height and the width_50 dimension.
                float scale = (float) wrigintWidthHeight / mCharacters.get(mCurrentPosition).width;
                float x = mCharacters.get(mCurrentPosition).x * scale;
                float y = mCharacters.get(mCurrentPosition).y * scale;
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(locations[0] - x, locations[1] - DisplayUtils.getStatusBarHeight() - getResources().getDimension(R.dimen.width_50) - y);
                imgView.setImageMatrix(mMatrix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

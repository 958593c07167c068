package com.prinerex.function.writing;

import android.graphics.Matrix;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppConfig;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.local.template.Template;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.old.DraftManager;
import com.prinerex.util.DensityUtils;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    private int[] mLocationWritingView;
    private LinearLayout mTipWriting;
    private RelativeLayout mLayoutTopTitle;
    private RelativeLayout mLayoutTopModel;
    private RelativeLayout mLayoutTop;
    private TextView mTextPaintType;
    private ImageView mImgPaintType;
    private RelativeLayout mLayoutMenuModel;
    private boolean auto = false;
    private int mWrigintViewWH;
    private boolean mBiHuaCountCleard = true;
    private int currentPosition;
    private int mBrushTypeId;
    private ImageView mImgWritingBoardBg;
    private Template mLocalFontXmlInfo;
    private TemplateModel mModel;

    private void showPaintType() {
        // An out-of-range brush id falls back to 0 so both BrushConfig array lookups stay in
        // bounds.
        if (mBrushTypeId >= BrushConfig.brushIcons.length) {
            mBrushTypeId = 0;
        }
        // Only non-imported books store the brush choice in AppConfig.
        if (!isFontSourceBook) {//不是导入输入的
            AppConfig.getInstance().setBrushType(mBrushTypeId);
        }
        mImgPaintType.setImageResource(BrushConfig.brushIcons[mBrushTypeId]);
        mTextPaintType.setText(BrushConfig.brushNames[mBrushTypeId]);
        updatePressTagOrFontTagShow();
    }

    private void updateWritingBoardBg() {
        // Reset first so that, when the slot view is missing, the background shows with no
        // leftover transform.
        mImgWritingBoardBg.setImageMatrix(new Matrix());
        Matrix matrix = new Matrix();
        View font = mLayoutTopModel.getChildAt(currentPosition);
        if (font != null) {
            int[] location = new int[2];
            font.getLocationOnScreen(location);
            final int locaX = location[0];
            final int locaY = location[1];
            float size = font.getWidth() * mModelScale;

            if (mLocationWritingView == null) {
                int[] loctionWriteView = new int[2];
                mWriteViewParent.getLocationOnScreen(loctionWriteView);
                // Cache only a location whose x is nonzero. Until then it is looked up again on
                // every call and the screen centre is used.
                if (loctionWriteView[0] != 0) {
                    mLocationWritingView = loctionWriteView;
                }
            }

            int screenCenterX = DisplayUtils.getScreenWidth() / 2;
            int screenCenterY = (DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this)) / 2;
            if (mLocationWritingView != null) {
                int left = mLocationWritingView[0]; //手写板View的边界所对应的x
                int top = mLocationWritingView[1]; //手写板View的边界所对应的y
                screenCenterX = left + mWrigintViewWH / 2;
                screenCenterY = top + mWrigintViewWH / 2;
            } else {
                try {
                    // getActionBar may throw here. The catch keeps the status-bar-only centre
                    // computed above.
                    int actionBarHeight = getActionBar().getHeight();
                    screenCenterY = (DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this) - actionBarHeight) / 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            float xCenger = locaX + size / 2;
            float yCenter = locaY + size / 2 - getResources().getDimension(R.dimen.width_50);
            //平移
            float trasnX = screenCenterX - xCenger;
            // Translate first so the slot centre lands on the board centre. The scale is applied
            // after it, about the image view centre. Swapping the two would scale the offset too.
            matrix.postTranslate(trasnX, screenCenterY - yCenter);
            AppLog.logError("", "centerX=" + screenCenterX + "   xCenger=" + xCenger + "  trasnX=" + trasnX);
            //缩放
            matrix.postScale(mWrigintViewWH / size, mWrigintViewWH / size,
                    mImgWritingBoardBg.getWidth() / 2, mImgWritingBoardBg.getHeight() / 2);
            //旋转 当字体的旋转角度不是0时，旋转
            if (mModel.fonts.get(currentPosition).rotation - 0f != 0f) {//旋转
                matrix.postRotate(mModel.fonts.get(currentPosition).rotation, screenCenterX - mWrigintViewWH / 2, screenCenterY - mWrigintViewWH / 2 - DensityUtils.getStatusBarHeight(this));
            }

            mImgWritingBoardBg.setImageMatrix(matrix);
        }
    }

    private boolean mIsWritingBeforeDelayed; //如果写了字就设置为true，写完即在异步中在前一个字写完后，变为false.
    private RelativeLayout mLayoutMenuPaintType;

    private boolean isTouchingPreview;
    private RelativeLayout mLayoutMenuBg;
    private RelativeLayout mLayoutMenuCover;

    private RelativeLayout mWriteViewParent;

    private ImageView mBtnWritingRedo;

    private float mModelScale = 1f;
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords; //导入创建的时候保存Words数据

    private boolean canReWrite;

    private boolean isFontSourceBook;

    private void updateWritingTipPosition(final boolean reverse, boolean isForCenterTime, final boolean isDismiss, final boolean isShow) {
        // Rerun once after 800 ms with the delay flag cleared, keeping the other flags.
        if (isForCenterTime) {
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateWritingTipPosition(reverse, false, isDismiss, isShow);
                }
            }, 800);
            return;
        }
        // No tip changes while any menu is open or the preview is being touched.
        if (mLayoutMenuModel.getVisibility() == View.VISIBLE || mLayoutMenuCover.getVisibility() == View.VISIBLE || mLayoutMenuBg.getVisibility() == View.VISIBLE || mLayoutMenuPaintType.getVisibility() == View.VISIBLE || isTouchingPreview)
            return;
        // isShow only makes the tip visible and keeps its current position.
        if (isShow) {
            if (mTipWriting.getVisibility() != View.VISIBLE) {
                mTipWriting.setVisibility(View.VISIBLE);
            }
            return;
        }
        int position = currentPosition;
        if (reverse) {
            //指向第一个还没有写过的字
            position = mModel.fontCount;
            for (int i = 0; i < mModel.fontCount; i++) {
                // A character counts as written when either small/N.png or N.png exists under the
                // -100 draft folder. N is the 1-based index, i+1.
                String path = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + (i + 1) + ".png";
                String path2 = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
                File file = new File(path);
                File file2 = new File(path2);
                if (!file.exists() && !file2.exists()) {
                    position = i;
                    break;
                }
            }
        } else {
            if (isDismiss) {
                //下一个字写过则指向下一个字
                position = currentPosition + 1;
                String path = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + position + ".png";
                String path2 = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + position + ".png";
                File file = new File(path);
                File file2 = new File(path2);
                if (!file.exists() && !file2.exists()) {
                    position = currentPosition;
                }
            }
        }
        // Clamp into 0..fontCount-1. With fontCount 0 it ends at -1, getChildAt returns null and
        // the tip is hidden.
        if (position < 0) {
            position = 0;
        }
        if (position >= mModel.fontCount) {
            position = mModel.fontCount - 1;
        }
        AppLog.logError("", "指向第 " + (position + 1) + " 个字");
        int width = (int) getResources().getDimension(R.dimen.width_60);
        int height = (int) getResources().getDimension(R.dimen.width_30);
        RelativeLayout mFontTextLayout = (RelativeLayout) mLayoutTopModel.getChildAt(position);
        if (mFontTextLayout != null) {
            View childView = mFontTextLayout.getChildAt(2);
            int location[] = new int[2];
            childView.getLocationOnScreen(location);
            int fontSljdioaj = (int) (mFontTextLayout.getWidth() * mModelScale);
            int fontSize = (int) (childView.getWidth() * mModelScale);
            // The two fontSljdioaj/2 terms cancel, so the tip is centred over the glyph view. For
            // example, glyph x=100, fontSize=80 and tip width 60 give 100+40-30=110.
            int mTipLeft = location[0] + fontSize / 2 - fontSljdioaj / 2 + fontSljdioaj / 2 - width / 2;
            // The tip sits its own height above the glyph's vertical centre line, minus the status
            // bar, because the margins are relative to the content area.
            int mTipTop = location[1] + fontSize / 2 - fontSljdioaj / 2 - height - DensityUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.width_60) + 0f), (int) (getResources().getDimension(R.dimen.width_30) + 0f));
            params.setMargins((int) (mTipLeft + 0f), (int) (mTipTop + 0f), 0, 0);
            mTipWriting.setLayoutParams(params);
            if (mTipWriting.getVisibility() != View.VISIBLE) {
                mTipWriting.setVisibility(View.VISIBLE);
            }
            // Capture the slot now so a later change of currentPosition does not alter which slot
            // the click opens.
            final int finalPosition = position;
            mTipWriting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideWritingViews(true, finalPosition);
                }
            });
        } else {
            if (mTipWriting.getVisibility() == View.VISIBLE)
                mTipWriting.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns false only when a slot lies outside the area and has a small/ image. Empty slots
     * outside the area do not block.
     */
    private boolean checkBeforeFinish() {
        //获得top View的位置
        int[] topLocation = new int[2];
        mLayoutTop.getLocationOnScreen(topLocation);
        int topHeight = topLocation[1];//top的y坐标
        // The area is a square under mLayoutTop's top edge, with sides equal to the screen width.
        int bottomHeight = topLocation[1] + DisplayUtils.getScreenWidth();
        int rightWidth = DisplayUtils.getScreenWidth();
        AppLog.logError("", "topY=" + topHeight);
        for (int i = 0; i < mLayoutTopModel.getChildCount(); i++) {
            View font = mLayoutTopModel.getChildAt(i);
            if (font != null) {
                int location[] = new int[2];
                font.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                float size = font.getWidth() * mModelScale;
                AppLog.logError("", i + "    x=" + (x) + "   y=" + (y) + "size=" + size);
                if (x + 0 < 0 || x + size - rightWidth > 0 || y - topHeight < 0 || y + size - bottomHeight > 0) {//超出界限

                    AppLog.logError("", "出界！！！！    ");
                    //判断这个字是否有填写过
                    String path = FileUtil.getExternalStoragePath() + "/"
                            + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + (i + 1) + ".png";
                    // Only the small/ image is checked here, unlike the tip placement, which also
                    // accepts N.png.
                    if (new File(path).exists()) {//有图片，则禁止
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /**
     * 高亮边框
     */
    private void lightBorder(boolean b, CopybookEditMoveCtrlImageView view) {
        // The tag records which background is set, so the resource is replaced only on a state
        // change. A null tag always gets set.
        if (b) {
            if (view.getTag() == null || view.getTag().equals("2131231283")) {
                view.setBackgroundResource(R.drawable.shape_copybookedit_scale_light_bg);
                view.setTag("2131231282");
            }
        } else {
            if (view.getTag() == null || view.getTag().equals("2131231282")) {
                view.setBackgroundResource(R.drawable.shape_copybookedit_scale_normal_bg);
                view.setTag("2131231283");
            }
        }
    }


    private void fullScreen(boolean b) {
        //全屏
        if (b) {
            mLayoutTopTitle.setVisibility(View.GONE);
            // The title bar and status bar are hidden together, and restored together below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mLayoutTopTitle.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


    }

    /**
     * Hides the writing views before any pending character is processed off the UI thread.
     */
    private void clickDismiss() {

        showHideWritingViews(false, currentPosition);
        if (mIsWritingBeforeDelayed) {
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    // If afterWriting returns false, nothing on screen is updated and
                    // mIsWritingBeforeDelayed stays true.
                    if (afterWriting(true)) {//如果后期处理完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //topView中相关更新
                                updateTopModel(currentPosition);
                                mIsWritingBeforeDelayed = false;

                                // In auto mode, the last character enables redo and any other
                                // character opens the next slot.
                                if (auto) {
                                    mIsWritingBeforeDelayed = false;
                                    if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                                        mBtnWritingRedo.setEnabled(true);
                                        canReWrite = true;
                                    } else {
                                        //更新
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            AppLog.logError("", "diss miss + mIsWritingBeforeDelayed = false");
        }

    }

    private void clickFinish() {
        //如果是导入创作
        if (isFontSourceBook) {
            if (mFontBookSourceDataWords == null || mFontBookSourceDataWords.size() <= 0) {
                ToastUtil.showToast("您还没有输入文字，无法继续");
                return;
            }
        } else {
            // Finish is refused when no character has been written and mBiHuaCountCleard is still
            // true.
            if (getUnWriteCount() == mLocalFontXmlInfo.fontCount && mBiHuaCountCleard) {//写字个数为0，且在没有任何写字的情况下，点击过它 mBiHuaCountCleard
                ToastUtil.showToast(R.string.str_writing_no_continue);
                return;
            }
        }
        if (hasMusic()) {
            // UNSET_VALUE is a static field, so this affects every later reader.
            WritingConstants.UNSET_VALUE = 0;
        }

        // A pending character must finish post-processing before outputFontImage runs. Both happen
        // in order on the UI thread.
        if (mIsWritingBeforeDelayed) {
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    if (afterWriting(true)) {//如果后期处理完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHideRewriteCancel(true);
                                //topView中相关更新
                                updateTopModel(currentPosition);
                                mIsWritingBeforeDelayed = false;

                                outputFontImage(true);

                                if (currentPosition + 1 == mLocalFontXmlInfo.fontCount) {
                                    mBtnWritingRedo.setEnabled(true);
                                    canReWrite = true;
                                } else {
                                    if (auto) {//自动续写
                                        //更新
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {//如果为false，说明写过了 已经执行了写完的方法了。
            outputFontImage(true);
        }
    }

}

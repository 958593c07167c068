package com.prinerex.function.writing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.function.writing.fragment.MusicListFragment;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.old.DraftManager;
import com.prinerex.util.CommonUtils;
import com.prinerex.view.PopupMenuCopybookEdit;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;

/**
 * Copybook editing screen.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen. It is set to null when a cropped
     * photo becomes the background.
     */
    public static String mCurrentBgGroupName;

    private TemplateModel mModel;
    private int mBrushTypeId, mModelTabIndex, mBrushTypeTabIndex;
    private String mMiddleColor, mLineColor;

    private float mModelRotation = 0f;
    private float mModelScale = 1f;
    private float mModelTranslateX = 0f;
    private float mModelTranslateY = 0f;
    private int mMiddleShapeId, mMiddleAlpha;

    private float mMiddleRotation = 0f;
    private float mMiddleScale = 1f;
    private float mMiddleTranslateX = 0f;
    private float mMiddleTranslateY = 0f;

    private float mLineRotation = 0f;
    private float mLineScale = 1f;
    private float mLineTranslateX = 0f;
    private float mLineTranslateY = 0f;
    private int mLineShapeId, mLineWidthId;

    private int mBgCurrentIndexShowing;
    private String mBgCurrentShowingPath;

    private RelativeLayout mLayoutBottomMenuSecond;
    private RelativeLayout mLayoutMenuModel;
    private RelativeLayout mLayoutMenuCover;
    private RelativeLayout mLayoutMenuBg;
    private RelativeLayout mLayoutMenuPaintType;

    private Uri imageUri = null, cameraUri = null;

    private TemplateModel mModelTemp;
    private int mModelTabIndexTemp;
    private float mModelRotationTemp = 0f;
    private float mModelScaleTemp = 1f;
    private float mModelTranslateXTemp = 0f;
    private float mModelTranslateYTemp = 0f;

    private float mMiddleRotationTemp = 0f;
    private float mMiddleScaleTemp = 1f;
    private float mMiddleTranslateXTemp = 0f;
    private float mMiddleTranslateYTemp = 0f;
    private int mMiddleShapeIdTemp;
    private String mMiddleColorTemp;
    private int mMiddleAlphaTemp;

    private float mLineRotationTemp = 0f;
    private float mLineScaleTemp = 1f;
    private float mLineTranslateXTemp = 0f;
    private float mLineTranslateYTemp = 0f;
    private int mLineShapeIdTemp, mLineWidthIdTemp;
    private String mLineColorTemp;

    private int mBgCurrentIndexShowingTemp;
    private String mBgCurrentShowingPathTemp;
    private String mCurrentBgGroupNameTemp;
    private int mBrushTypeIdTemp, mBrushTypeTabIndexTemp;

    private int mHeightBottomMenuSecond;// 二级菜单高度
    // 覆盖字菜单对应的button点击时使用
    private boolean mMenuCoverShowMiddle;

    private ImageView mImgBgLastSelected;
    private ImageView mImgBgLastSelectedTemp;

    private String mCutImgeTemp;

    private Bitmap mBitmapImgWritingBoardBg;
    private Bitmap mBgBitmapCurrentShowing;
    private Bitmap mBitmapLineTemp;
    private Bitmap mBitmapMiddleTemp;

    //背景音乐
    private String mMusicId;
    private DefaultDownloadCallback downloadCallback;

    /**
     * Teardown order matters: the download callback is detached before super.onDestroy(), while
     * bitmaps, temp files and music are released after it, all inside one try block so a failure
     * there cannot crash the finishing screen.
     */
    @Override
    protected void onDestroy() {
        loadingClose();
        if (downloadCallback != null) {
            MusicDownloadManager.getInstance().removeDownloadCallback(downloadCallback);
        }
        super.onDestroy();
        try {
            if (null != mBgBitmapCurrentShowing)
                mBgBitmapCurrentShowing.recycle();
            if (null != mBitmapLineTemp)
                mBitmapLineTemp.recycle();
            if (null != mBitmapMiddleTemp)
                mBitmapMiddleTemp.recycle();
            if (null != mBitmapImgWritingBoardBg)
                mBitmapImgWritingBoardBg.recycle();
            // 删除进行编辑时的临时文件
            FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100"), true);
            if (hasMusic())
                MusicPlayerHelper.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped here, so one tap can never open two popups or run finish
        // twice.
        if (CommonUtils.isRepeatClick()) {
            AppLog.logError("", "isFastDoubleClick");
            return;
        }
        switch (v.getId()) {
            case R.id.img_copybookedit_titleback:
                clickBack();
                break;
            case R.id.img_copybookedit_titlefinish:
                clickFinish();
                break;
            case R.id.layout_copybookedit_model:
                PopupMenuCopybookEdit menuTop = new PopupMenuCopybookEdit(this,
                        new PopupMenuCopybookEdit.OnOperaSelectedListener() {
                            @Override
                            public void onModelSelected() {
                                // The snapshot below is taken only when the menu goes from hidden
                                // to shown. Reopening a visible menu keeps the earlier snapshot.
                                if (mLayoutMenuModel.getVisibility() == View.GONE) {
                                    // The height is read only once, the first time any
                                    // second-level menu opens. Later opens reuse the cached value
                                    // even if the layout changes size.
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    refreshModelTopItems();
                                    showMenuModel(mModelTabIndex);
                                    bottomShowMenu(true, mLayoutMenuModel);
                                    resetTopModelScaleViews(mModel);
                                    showTopModelScaleViews(true);
                                    mModelTabIndexTemp = mModelTabIndex;
                                    // The snapshot holds the result of copy(), not the mModel
                                    // reference itself.
                                    mModelTemp = mModel.copy();
                                    mModelRotationTemp = mModelRotation;
                                    mModelScaleTemp = mModelScale;
                                    mModelTranslateXTemp = mModelTranslateX;
                                    mModelTranslateYTemp = mModelTranslateY;
                                }
                            }

                            @Override
                            public void onMiddleSelected() {
                                if (mLayoutMenuCover.getVisibility() == View.GONE) {
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    // 调整顶部调整view
                                    resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                                    resetTopMiddleScaleViews(mMiddleShapeId);
                                    // 当前三级菜单应该显示哪一项 纠正设置
                                    if (mMiddleShapeId > 0 && !mMenuCoverShowMiddle) {
                                        mMenuCoverShowMiddle = true;// 中层改变过，但现在需要显示 中层
                                    } else if (mLineShapeId > 0 && mMenuCoverShowMiddle) {
                                        mMenuCoverShowMiddle = false;// 线改变过，但现在需要显示 线
                                    }
                                    // Middle and line are exclusive inside this menu: whichever
                                    // side is shown, the other layer is cleared.
                                    if (!mMenuCoverShowMiddle) {
                                        showHideCoverMenuLineMiddle();
                                        clearMiddle();
                                        resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                                    } else {
                                        showHideCoverMenuLineMiddle();
                                        clearLine();
                                        resetTopMiddleScaleViews(mMiddleShapeId);
                                    }
                                    showHideCoverMenuLineMiddle();
                                    bottomShowMenu(true, mLayoutMenuCover);
                                    // 备份数据
                                    mLineRotationTemp = mLineRotation;
                                    mLineScaleTemp = mLineScale;
                                    mLineTranslateXTemp = mLineTranslateX;
                                    mLineTranslateYTemp = mLineTranslateY;
                                    mLineShapeIdTemp = mLineShapeId;
                                    mLineColorTemp = mLineColor;
                                    mLineWidthIdTemp = mLineWidthId;
                                    mMiddleRotationTemp = mMiddleRotation;
                                    mMiddleScaleTemp = mMiddleScale;
                                    mMiddleTranslateXTemp = mMiddleTranslateX;
                                    mMiddleTranslateYTemp = mMiddleTranslateY;
                                    mMiddleShapeIdTemp = mMiddleShapeId;
                                    mMiddleColorTemp = mMiddleColor;
                                    mMiddleAlphaTemp = mMiddleAlpha;
                                }
                            }

                            @Override
                            public void onBgSelected() {
                                if (mLayoutMenuBg.getVisibility() == View.GONE) {
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    // The tab index is refreshed from the current group before it
                                    // is copied into the backup.
                                    mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();// 读取数据
                                    mBgCurrentIndexShowingTemp = mBgCurrentIndexShowing;
                                    mBgCurrentShowingPathTemp = mBgCurrentShowingPath;
                                    mCurrentBgGroupNameTemp = mCurrentBgGroupName;
                                    refreshBgMenuTopItems();
                                    showMenuBg(mBgCurrentIndexShowing);
                                    bottomShowMenu(true, mLayoutMenuBg);
                                }
                            }
                        });
                menuTop.showAsTopUp(v, (int) getResources().getDimension(R.dimen.width_60), mModel.path, mMiddleShapeId, mLineShapeId, FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/bg.jpg");
                break;
            case R.id.layout_copybookedit_musichow: {
                MusicListFragment fragment = new MusicListFragment();
                // Arguments are attached only when a music id is set. Otherwise the fragment gets
                // no bundle at all.
                if (!TextUtils.isEmpty(mMusicId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BK_MUSIC_ID", mMusicId);
                    fragment.setArguments(bundle);
                }
                commitBackStackFragment(fragment, R.anim.bottom_in, R.anim.bottom_out);
                break;
            }
            case R.id.layout_copybookedit_painttype:
                if (mLayoutMenuPaintType.getVisibility() == View.GONE) {
                    if (mHeightBottomMenuSecond == 0)
                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                    mBrushTypeIdTemp = mBrushTypeId;
                    mBrushTypeTabIndexTemp = mBrushTypeTabIndex;
                    bottomShowPaintTypeMenu(true, mLayoutMenuPaintType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so any cancelled request, including 555, ends here with no change.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 42:
                // 拍照 返回
                mImgBgLastSelectedTemp = null;
                AppLog.logError("", "on activity result capture");
                // With no camera uri, nothing happens beyond the log. No crop is started.
                if (cameraUri != null) {
                    AppLog.logError("", "剪裁   cameraUri=" + cameraUri);

                    startCut(cameraUri);
                } else {
                    AppLog.logError("", "剪裁   cameraUri=" + cameraUri);

                }
                break;
            case 43:
                // 相册 返回
                mImgBgLastSelectedTemp = null;
                // Some gallery apps return no intent. The user is told and no crop starts.
                if (data == null) {
                    ToastUtil.showToast(R.string.str_writing_getpic_fail);
                    return;
                }
                AppLog.logError("", "on activity result gallery  data=" + data.getDataString());
                startCut(data.getData());
                break;
            case 44:
                // 裁剪 返回
                AppLog.logError("", "on activity result REQUEST_CODE_PHOTO_CUT");
                // The crop result is used only if imageUri is set. Otherwise the background stays
                // unchanged.
                if (imageUri != null) {
                    mBgCurrentShowingPath = mCutImgeTemp;
                    // 判断上一次应该还原成哪一张图
                    if (mImgBgLastSelected != null) {
                        try {
                            mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A cropped photo belongs to no background group, so the group name is
                    // cleared.
                    mCurrentBgGroupName = null;
                    AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                    if (mImgBgLastSelectedTemp != null) {
                        mImgBgLastSelectedTemp.setBackgroundResource(R.drawable.create_modle_bg_selected);
                        mImgBgLastSelected = mImgBgLastSelectedTemp;
                    }
                    // Catching Throwable also covers Errors such as OutOfMemoryError while the
                    // cropped image is loaded. The user gets a toast instead of a crash.
                    try {
                        resetBgShowingViews(StoragePaths.TEMP_PHOTO_CUT_FILE, true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        QsToast.show("图片剪裁出现异常");
                    }
                }
                break;
            case 555:
                // outputFontImage(true) is deferred by 800 ms rather than run inside
                // onActivityResult.
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        outputFontImage(true);
                    }
                }, 800);
                break;
            default:
                break;
        }
    }
}

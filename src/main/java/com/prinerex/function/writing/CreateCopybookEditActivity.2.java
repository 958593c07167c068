package com.prinerex.function.writing;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.local.template.Template;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.CommonUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.PopupMenuCopyWritingDlg;
import com.prinerex.view.ToastUtil;

import java.io.File;

/**
 * Screen for writing a copybook one character at a time on a DemoPath; currentPosition is a
 * zero-based index below mLocalFontXmlInfo.fontCount. In auto mode, each finished character is
 * saved and the next one opens on its own.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtnWritingRedo;
    /**
     * True while the current character has strokes that afterWriting has not yet saved. It is
     * cleared only after a save returns true, so navigation saves first while it is set.
     */
    private boolean mIsWritingBeforeDelayed;
    private DemoPath mWritingViewTouch;
    private Template mLocalFontXmlInfo;
    private boolean saveDraftAlert;
    private boolean doingSomething;
    private int currentPosition;
    /**
     * Gates redo(). It is reset on use so a second tap cannot delete the saved character again.
     */
    private boolean canReWrite;
    private boolean auto = false;
    private boolean mBiHuaCountCleard = true;

    private DemoPath.OnPathShowListener mPathViewShowListener = new DemoPath.OnPathShowListener() {

        @Override
        public void onTouchEvent(int event, float x, float y) {

        }

        @Override
        public void OnDrawingInThreadCallBack() {

            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;

        }

        @Override
        public void OnPathShown(Bitmap bitmap) {
            // Only auto mode reacts here. afterWriting goes through ThreadRunner and UI work is
            // posted back with runOnUiThread; a false result leaves the flag set and the position
            // unchanged.
            if (auto) {
                ThreadRunner.create().execute2(new Runnable() {
                    @Override
                    public void run() {
                        boolean b = afterWriting(true);
                        if (b) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTopModel(currentPosition);
                                    mIsWritingBeforeDelayed = false;
                                    // Example: with fontCount 5, index 4 is the last character.
                                    // Nothing follows it, so rewriting is offered instead of
                                    // advancing.
                                    if (currentPosition + 1 == mLocalFontXmlInfo.fontCount) {
                                        mBtnWritingRedo.setEnabled(true);
                                        canReWrite = true;
                                        showHideRewriteCancel(true);
                                        AppLog.logError("", "最后一个");
                                    } else {
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onTouchUpDrawingFinish(boolean bNewZi) {
        }

        @Override
        public void onTouchUpDrawingFinishSavedOne(boolean b) {
            // When b is true the update runs directly on the calling thread; otherwise it is
            // posted to the UI thread. Both build the same path, e.g. bihuaCount 3 gives
            // ".../temp_writing/3.png".
            if (b) {
                int bihuaCount = mWritingViewTouch.getBihuaCount();
                updateTopModel(currentPosition, FileUtil.getExternalStoragePath()
                        + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + bihuaCount + ".png");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int bihuaCount = mWritingViewTouch.getBihuaCount();
                        updateTopModel(currentPosition, FileUtil.getExternalStoragePath()
                                + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + bihuaCount + ".png");
                    }
                });
            }
            AppLog.logInfo("", "更新展示..." + FileUtil.getExternalStoragePath()
                    + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + mWritingViewTouch.getBihuaCount() + ".png");

        }

        @Override
        public void OnDrawStart() {
            saveDraftAlert = true;
            mIsWritingBeforeDelayed = true;
            AppLog.logError("", "mIsWritingBeforeDelayed = true");
            mBiHuaCountCleard = false;
            // Both branches enable the redo button. Only manual mode allows rewriting
            // mid-character; auto mode sets canReWrite again when the last character is reached.
            if (auto) {
                canReWrite = false;
                if (!mBtnWritingRedo.isEnabled()) {
                    mBtnWritingRedo.setEnabled(true);
                }
            } else {
                canReWrite = true;
                if (!mBtnWritingRedo.isEnabled()) {
                    mBtnWritingRedo.setEnabled(true);
                }

            }
            setCancleBtnState(true);
        }
    };

    private View.OnClickListener mOnClickListenerWriting = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CommonUtils.isRepeatClick()) {
                return;
            }
            if (doingSomething) {
                AppLog.logError("", "OnClickListener  doSomething = true");
                return;
            }
            // In auto mode no button works while unsaved strokes exist, so the automatic save
            // cannot race a manual action.
            if (mIsWritingBeforeDelayed && auto) {
                ToastUtil.showToast(R.string.str_writing_not_deal);
                return;
            }
            switch (v.getId()) {
                case R.id.img_writing_opera:

                    PopupMenuCopyWritingDlg copyWritingDialog = new PopupMenuCopyWritingDlg(CreateCopybookEditActivity.this);
                    copyWritingDialog.show(false, new PopupMenuCopyWritingDlg.PopupMenuCopyWritingDlgInterface() {
                        @Override
                        public void onItemSelected(int idx) {
                            // Items 0, 1, 3 and 4 all toggle the grid; item 2 has no action.
                            switch (idx) {
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    showHideGrid();
                                    break;
                                case 2:

                                    break;
                            }
                        }

                        @Override
                        public void onBgColorClicked() {

                        }

                        @Override
                        public void onContourClicked(boolean bHide) {

                        }
                    });
                    break;
                case R.id.layout_copybookedit_writing_dismiss:
                    clickDismiss();
                    break;
                case R.id.btn_copybookedit_writing_pre:
                    movePrevious();
                    break;
                case R.id.btn_copybookedit_writing_next:
                    moveNext();
                    break;
                case R.id.btn_copybookedit_writing_redo:
                    redo();
                    break;
                case R.id.btn_copybookedit_writing_cancel:
                    undo();
                    break;

            }
        }

        // saveDraftAlert is set even when the rewrite is refused.
        private void redo() {
            saveDraftAlert = true;
            if (canReWrite) {
                canReWrite = false;
                deleteOneChar();
                mWritingViewTouch.setWritenIsShow(false);
                mWritingViewTouch.setWriteEnable(true);
                setCancleBtnState(false);
                mWritingViewTouch.newZi();
                mWritingViewTouch.clear();
                showHideRewriteCancel(false);
                mBiHuaCountCleard = true;
            } else {
                return;
            }
        }

        private void undo() {
            try {
                int undoRet = mWritingViewTouch.undo();
                // undo() result codes: -1 and 0 leave nothing to undo here, so the cancel button
                // is disabled; 1 leaves strokes, so it stays enabled.
                switch (undoRet) {
                    case -1:
                        mBiHuaCountCleard = true;
                        mIsWritingBeforeDelayed = true;
                        // currentPosition + 1 turns the zero-based index into the one-based number
                        // used for the stored image. The toast depends on whether that image
                        // exists.
                        String oldPath = FontCharacterInfo.getWritenImage("-100", currentPosition + 1);
                        File old = new File(oldPath);
                        if (old.exists()) {
                            ToastUtil.showToast(R.string.str_writing_cannot_cancel);
                        } else {
                            ToastUtil.showToast(R.string.str_writing_rewrite);
                        }
                        setCancleBtnState(false);
                        break;
                    case 0:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = true;
                        setCancleBtnState(false);
                        break;
                    case 1:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void moveNext() {
            setCancleBtnState(false);
            mWritingViewTouch.resetNew();
            // With unsaved strokes the character is saved before moving. At the last character,
            // dismiss is called but the save still runs; moveByDirection then stays in range.
            if (mIsWritingBeforeDelayed) {//未写好，先写好
                if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                    clickDismiss();
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute2(new Runnable() {
                    @Override
                    public void run() {
                        boolean b = afterWriting(true);
                        if (b) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsWritingBeforeDelayed = false;
                                    updateTopModel(currentPosition);
                                    moveByDirection(true);
                                    updateWritingTipPosition(false, true,
                                            false, false);
                                }
                            });
                        }
                    }
                });
            } else {//已经写好
                // With nothing unsaved, moving past the last character dismisses instead of
                // opening a new view.
                if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                    clickDismiss();
                    showHideRewriteCancel(true);
                    return;
                }
                setWritingView(currentPosition + 1, true);
                updateWritingTipPosition(false, true, false, false);
            }
        }

        private void movePrevious() {
            mWritingViewTouch.resetNew();
            setCancleBtnState(false);
            if (mIsWritingBeforeDelayed) {//未写好，先写好
                // At the first character the toast is shown but the save still runs;
                // moveByDirection(false) does not go below index 0.
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.str_writing_first_font);
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute2(new Runnable() {
                    @Override
                    public void run() {
                        boolean b = afterWriting(true);
                        if (b) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsWritingBeforeDelayed = false;
                                    updateTopModel(currentPosition);
                                    moveByDirection(false);
                                    updateWritingTipPosition(false, true,
                                            false, false);
                                }
                            });
                        }
                    }
                });
            } else {//已经写好
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.str_writing_first_font);
                    return;
                }
                setWritingView(currentPosition - 1, true);
                updateWritingTipPosition(false, true, false, false);
            }
        }

        /**
         * @param next true下一个 false pre
         */
        private void moveByDirection(boolean next) {
            mIsWritingBeforeDelayed = false;
            if (next) {
                if (currentPosition + 1 < mLocalFontXmlInfo.fontCount) {
                    setWritingView(currentPosition + 1, true);
                }
            } else {
                if (currentPosition > 0) {
                    setWritingView(currentPosition - 1, true);
                }
            }
            if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                mBtnWritingRedo.setEnabled(true);
                canReWrite = true;
            }
        }
    };

}

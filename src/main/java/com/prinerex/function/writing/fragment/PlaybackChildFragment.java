/*
 * Sets up one playback page: a DemoPath sized to a square, drawn over the activity's grid bitmap
 * and configured from one character's brush type, pressure mode, color and thickness. The parent
 * can ask whether a replay is showing and start or stop the replay of the stored strokes. initData
 * reads wrigintWidthHeight and mFontCharInfo, and showVideo reads mLogicVideo and
 * mCurrentPosition, so these public fields must be assigned before those calls.
 */
package com.prinerex.function.writing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.fragment.QsFragment;

public class PlaybackChildFragment extends QsFragment {

    DemoPath writing_demopath_video;
    ImageView img_demopath_bg;
    RelativeLayout writing_demopath_content_video;//起笔图/回看图container
    /**
     * The character index passed to DemoPath when replaying, and written into the log messages.
     */
    public int mCurrentPosition;
    public FontCharacterInfo mFontCharInfo;
    public CopyWritingPlaybackFragment mParentFragment;

    /**
     * The side length in pixels of the square replay container built in initData.
     */
    public int wrigintWidthHeight;
    public int mLeftTopImgWH;
    public StorageManager mLogicVideo;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_copy_reply_child;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Marks the view as unable to accept writing while a replay is shown.
        writing_demopath_video.setTag(0);
        writing_demopath_video.setCannotWriteWhenShowVideo(true);
        // The container is made square at wrigintWidthHeight, with only a top margin of width_20.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wrigintWidthHeight, wrigintWidthHeight);
        params.setMargins(0, (int) QsHelper.getDimension(R.dimen.width_20), 0, 0);
        writing_demopath_content_video.setLayoutParams(params);
        L.e(initTag(), "wrigintWidthHeight=" + wrigintWidthHeight + "   mLeftTopImgWH=" + mLeftTopImgWH + "   mCurrentPosition=" + mCurrentPosition);
        setWritingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid bitmap is re-read on each resume, so a change made by the activity shows when
        // the page returns.
        img_demopath_bg.setImageBitmap(((CopyWritingActivity) getActivity()).mBitmapCanvasGrid);
    }

    /**
     * Returns false if reading the flag throws, for example when the view is not yet bound.
     */
    public boolean isVideoShow() {
        try {
            return writing_demopath_video.mIsShowingVideo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showVideo(boolean mIsShow, DemoPath.ReplayListener replayListener) {
        try {
            if (mIsShow) {
                // Without a StorageManager or its word map there is nothing to replay, so the call
                // logs and returns.
                if (mLogicVideo == null || mLogicVideo.getWordMap() == null) {
                    AppLog.logError("", "not show video");
                    return;
                }
                AppLog.logError("test", "show video " + mCurrentPosition);
                // The replay uses the view's current width, which is 0 before layout has run.
                writing_demopath_video.setVideoShow(true, mCurrentPosition, mLogicVideo.getWordMap(), mFontCharInfo.n_character_id, writing_demopath_video.getWidth(), replayListener);
            } else {
                AppLog.logError("", "stop show video " + mCurrentPosition);
                // Stopping checks for a null view first, so stop requests after teardown only log.
                if (writing_demopath_video != null) {
                    writing_demopath_video.setVideoShow(false, mCurrentPosition, null, 0, 0, replayListener);
                } else {
                    AppLog.logError("", "stop show video ----------------------null====================" + mCurrentPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWritingView() {
        writing_demopath_video.setBrushType(mFontCharInfo.brushType);
        // Pressure modes apply only when the device supports 3D touch and the brush type is 2, 3
        // or 4. Other types on such devices keep DemoPath's existing press type.
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            switch (mFontCharInfo.brushType) {
                case 2://有压感的笔头
                case 3:
                case 4:
                    switch (mFontCharInfo.brushPressMode) {
                        // Mode 0 and any unknown mode fall back to speed-only strokes.
                        case 0://有压力的修改为无压力的
                            writing_demopath_video.setPress_type(DemoPath.press_type_onlySpeed);
                            AppLog.logError("", "no press");
                            break;
                        case 1:
                            AppLog.logError("", "press_type_onlyPress");
                            writing_demopath_video.setPress_type(DemoPath.press_type_onlyPress);
                            break;
                        case 2:
                            AppLog.logError("", "press_type_Press_and_Speed");
                            writing_demopath_video.setPress_type(DemoPath.press_type_Press_and_Speed);
                            break;
                        default:
                            writing_demopath_video.setPress_type(DemoPath.press_type_onlySpeed);
                    }
                    break;
            }
        } else {
            writing_demopath_video.setPress_type(DemoPath.press_type_onlySpeed);
        }
        try {
            // A missing or unparsable color string throws here, and the brush falls back to black.
            writing_demopath_video.setBrushColor(Color.parseColor(mFontCharInfo.brushColor));
        } catch (Exception e) {
            writing_demopath_video.setBrushColor(Color.BLACK);
            e.printStackTrace();
        }
        // The width is truncated to an int before the lookup; for example, 12.7 becomes 12.
        writing_demopath_video.setBrushThickness(BrushConfig.getBrushSize(mFontCharInfo.brushType, (int) mFontCharInfo.brushWidth));
    }


}

package com.prinerex.function.writing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.creation.BookSourceActivity;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建字帖编辑页
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    // 打开书法源/书法源
    private boolean isFontSourceBook;
    private String mSelectedSourceId = "-1";
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;

    private int currentPosition;//正在书写的字

    private TemplateModel mModel;
    private Template mLocalFontXmlInfo;

    private int mBrushTypeId;
    private String mBrushColor;
    private int mBrushWidth;
    private int mPressType = 1;

    // 允许重写
    private boolean canReWrite;
    // 书写清除合规的笔画数据
    private boolean mBiHuaCountCleard = true;
    // 正在做某些耗时操作之中
    private boolean doingSomething;


    private boolean mIsWritingBeforeDelayed;

    /**
     * 模板背景
     */
    private Bitmap mBitmapCanvasGrid;

    private LinearLayout mLayoutWritingDismiss;
    private RelativeLayout mLayoutWritingMain;
    /**
     * 字帖编辑-书写板背景
     */
    private ImageView mImgWritingBoardBg;

    /**
     * 编辑页-拖动条的上拖动箭头
     */
    private ImageView mImgBoardCtrlUp;
    /**
     * 编辑页-拖动条的下拖动箭头
     */
    private ImageView mImgBoardCtrl;
    /**
     * 编辑页-拖动条的View
     */
    private View mViewBoardCtrl;
    private boolean auto = false;
    private float auto_seconds;

    /**
     * 进度条- text
     */
    private TextView mTextWritingCountShow;
    /**
     * 进度条-总数 text
     */
    private TextView mTextWritingCountAllShow;

    /**
     * 书写视图
     */
    private DemoPath mWritingViewTouch;
    private ImageView mBtnWritingPre/*上一个*/, mBtnWritingNext/*下一个*/, mBtnWritingRedo/*重写*/, mBtnWritingCancel/*取消*/;
    /**
     * 书写视图的父布局
     */
    private RelativeLayout mWriteViewParent;

    public StorageManager mLogicVideo;

    private float mBoardCtrlYStart, mBoardCtrlY;
    /**
     * 书写区域滑入滑出的距离
     */
    private int mHeightWritingContent;
    private RelativeLayout mLayoutMenuNormal;

    /**
     * 书写视图的宽高
     */
    private int mWrigintViewWH;

    private boolean mIsWritingMenuAniming;

    private void initWritingViews() {
        mLayoutWritingMain = (RelativeLayout) findViewById(R.id.layout_copybookedit_writingviews);
        // 写字控制区域
        mViewBoardCtrl = findViewById(R.id.view_copyedit_dismiss_writingbord_ctrl);
        mImgBoardCtrlUp = (ImageView) findViewById(R.id.img_copybookedit_writing_dismiss_ctrl_up);
        mImgBoardCtrl = (ImageView) findViewById(R.id.img_copybookedit_writing_dismiss_ctrl);
        // 写字背景
        mImgWritingBoardBg = (ImageView) findViewById(R.id.img_copybookedit_writingviews_bg);

        mLayoutWritingDismiss = (LinearLayout) findViewById(R.id.layout_copybookedit_writing_dismiss);
        // 主写字区域
        mWritingViewTouch = (DemoPath) findViewById(R.id.demopath_copybookedit_writing);
        mWritingViewTouch.setInsertMd5(false);
        mWritingViewTouch.setAutoSaveReplayInfo(true);
        // 上一个、下一个、重写、取消
        mBtnWritingPre = (ImageView) findViewById(R.id.btn_copybookedit_writing_pre);
        mBtnWritingNext = (ImageView) findViewById(R.id.btn_copybookedit_writing_next);
        mBtnWritingRedo = (ImageView) findViewById(R.id.btn_copybookedit_writing_redo);
        mBtnWritingCancel = (ImageView) findViewById(R.id.btn_copybookedit_writing_cancel);
        // The tag records which cancel drawable is shown. setCancleBtnState compares against it,
        // so it must be set before the first call.
        mBtnWritingCancel.setTag(R.drawable.ic_copywriting_cancel_p);
        //进度条-text
        mTextWritingCountShow = (TextView) findViewById(R.id.text_copybookedit_writingmiddle_count);
        mTextWritingCountAllShow = (TextView) findViewById(R.id.text_copybookedit_writingmiddle_countall);

        // 书写模式本身的动作处理
        mWritingViewTouch.setOnPathShowListener(mPathViewShowListener);

        // 左右上下控制按钮
        mBtnWritingCancel.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingRedo.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingPre.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingNext.setOnClickListener(mOnClickListenerWriting);
        // 取消键
        mLayoutWritingDismiss.setOnClickListener(mOnClickListenerWriting);
        findViewById(R.id.img_writing_opera).setOnClickListener(mOnClickListenerWriting);

        // 写字Grid
        mWrigintViewWH = DisplayUtils.getScreenWidth() - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_60);
        mWriteViewParent = (RelativeLayout) findViewById(R.id.layout_copybookedit_writingdemopath);
        ViewGroup.LayoutParams params = mWriteViewParent.getLayoutParams();
        params.width = mWrigintViewWH;
        params.height = mWrigintViewWH;
        mWriteViewParent.setLayoutParams(params);
        showHideGrid();

        // 自定义拖动启动
        mViewBoardCtrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a slide animation runs, touches are refused. Returning false on
                // ACTION_DOWN also drops the rest of that gesture.
                if (mIsWritingMenuAniming) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBoardCtrlY = event.getRawY();
                        mBoardCtrlYStart = mBoardCtrlY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release, a visible up arrow means the last clear movement was upward,
                        // so the board snaps back to the top. Otherwise it is dismissed.
                        onSlideFinish(mImgBoardCtrlUp.getVisibility() == View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getRawY();
                        final float distance = currentY - mBoardCtrlY;
                        AppLog.logVerbose("", "distance=" + distance + "     y=" + currentY);
                        // A 5 px dead zone keeps jitter from flipping the arrow. mBoardCtrlY only
                        // advances past the threshold, so the arrow shows the last clear direction
                        // of movement.
                        if (distance + 5.f < 0) {
                            // 向上拖动时显示向上箭头
                            updateWritingboardTopArrow(true);
                            mBoardCtrlY = currentY;
                        } else if (distance - 5.f > 0) {
                            updateWritingboardTopArrow(false);
                            mBoardCtrlY = currentY;
                        }
                        onSlidingWritingBoard(event.getY() - mBoardCtrlYStart);
                        break;
                }
                return true;
            }
        });

        // 3D-Touch功能
        // 是否支持3Dtouch
        if (TouchSupportHelper.getInstance().isSupport3DTouch() && BrushConfig.isPressureBrush(mBrushTypeId)) {
            switch (mPressType) {
                case 0:
                    mWritingViewTouch.setPress_type(0);
                    break;
                case 1:
                    mWritingViewTouch.setPress_type(1);
                    break;
                case 2:
                    mWritingViewTouch.setPress_type(2);
                    break;
            }
        }



    }

    /**
     * 改变向上、下箭头显示
     */
    private void updateWritingboardTopArrow(boolean isUpShow) {
        if (isUpShow) {
            // Exactly one of the two arrows is visible at a time. Nothing changes when the
            // requested one is already shown.
            if (mImgBoardCtrlUp.getVisibility() != View.VISIBLE) {
                mImgBoardCtrlUp.setVisibility(View.VISIBLE);
                mImgBoardCtrl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mImgBoardCtrl.getVisibility() != View.VISIBLE) {
                mImgBoardCtrlUp.setVisibility(View.INVISIBLE);
                mImgBoardCtrl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化书写板
     */
    private void initWriting(int startPosition) {
        //书写相关
        mWritingViewTouch.setBrushType(mBrushTypeId);
        // Color.parseColor throws IllegalArgumentException for a malformed colour string.
        mWritingViewTouch.setBrushColor(Color.parseColor(mBrushColor));
        mWritingViewTouch.setBrushThickness(BrushConfig.getBrushSize(mBrushTypeId, mBrushWidth));
        setWritingView(startPosition, true);
        mIsWritingBeforeDelayed = false;
        SharedPreferences sharedPreferences =
                getSharedPreferences("writing_sp", Context.MODE_PRIVATE);
        // The auto settings are read after setWritingView. Defaults are auto off and a 0 s delay.
        auto = sharedPreferences.getBoolean("auto", false);
        auto_seconds = sharedPreferences.getFloat("auto_time", 0.0f);
        mWritingViewTouch.setTimeDelay(auto_seconds);
        mWritingViewTouch.setTimeDelayAuto(auto);
    }

    /**
     * 初始化第position个字的相关内容
     *
     * @param position 汉字的位置
     */
    private void setWritingView(int position, boolean isShowLoading) {
        // Negative positions are clamped to 0. There is no upper bound check here, and an empty
        // template returns before currentPosition changes.
        if (position < 0) {
            position = 0;
        }
        if (mLocalFontXmlInfo == null || mLocalFontXmlInfo.fontCount <= 0) {
            return;
        }
        currentPosition = position;
        if (isShowLoading) {
            updateWritingBoardBg();
        }
        // Files are numbered from 1, so position 0 reads image 1. The same position + 1 key is
        // used for the word data in mLogicVideo and for both image files.
        String myfontImage = FontCharacterInfo.getWritenImage("-100", position + 1);
        File file = new File(myfontImage);
        // A non-empty image means the character is already written. It is shown read-only and only
        // redo is offered. A zero-length file counts as unwritten.
        if (file.exists() && file.length() > 0) {
            mWritingViewTouch.setWritenIsShow(true); // 重新设置
            mWritingViewTouch.setWriteEnable(false);// 重新设置
            mWritingViewTouch.setImageWriten(myfontImage);
            mBtnWritingRedo.setEnabled(true);
            canReWrite = true;
            AppLog.logInfo("", "exit  setWritingView:position=" + position);
            showHideRewriteCancel(true);
        } else {
            showHideRewriteCancel(false);
            mWritingViewTouch.setWritenIsShow(false);
            mWritingViewTouch.setWriteEnable(true);
            mWritingViewTouch.newZi();
            mWritingViewTouch.clear();
            mBtnWritingRedo.setEnabled(false);
            // A leftover empty file is removed. getUnWriteCount treats any existing big image as
            // written, so an empty one would otherwise skew the count.
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logInfo("", "notexitORbad  setWritingView:position=" + position);
        }
        setCancleBtnState(false);
        // The counter shows 1-based progress, e.g. position 2 of 10 reads "3" and "/10".
        mTextWritingCountShow.setText("" + (position + 1));
        mTextWritingCountAllShow.setText("/" + mLocalFontXmlInfo.fontCount);
    }

    /**
     * 书写之后的处理
     */
    private boolean afterWriting(boolean isNeedNext) {
        // doingSomething stays true for the whole save and is cleared on every return path,
        // including after an exception.
        doingSomething = true;
        // The brush attributes and XML save have their own try, so a failure there does not stop
        // the stroke data and images from being saved below.
        try {
            //颜色和笔刷属性
            mLocalFontXmlInfo.fonts.get(currentPosition).brushColor = mBrushColor;
            mLocalFontXmlInfo.fonts.get(currentPosition).brushWidth = mBrushWidth;
            mLocalFontXmlInfo.fonts.get(currentPosition).brushTypeId = mBrushTypeId;
            mLocalFontXmlInfo.fonts.get(currentPosition).pressType = mPressType;
            // 单字保存--修改xml文件
            TemplateFile.saveTemplate(mLocalFontXmlInfo, FontCharacterInfo.getTemplateXmlFilePath("-100"));
            // 单字保存-- 修改fontInfo
            saveWritenFontInfo(currentPosition, mBrushTypeId, mBrushWidth, mBrushColor, mPressType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When moving on to the next character with auto mode off, the board is locked so no
            // strokes land on the finished character.
            if (isNeedNext && !auto) {
                mWritingViewTouch.setWriteEnable(false);
            }
            // 加入词数据
            if (mBiHuaCountCleard) {
                mLogicVideo.removeWord(currentPosition + 1);
            } else {
                Map map0 = new LinkedHashMap<>();
                map0.putAll(mWritingViewTouch.getWordMap());
                mLogicVideo.addWord(currentPosition + 1, map0);
                AppLog.logError("", "add new word" + currentPosition);
            }
            // 保存或删除书写图片
            mWritingViewTouch.saveOrDeleteWritenBitmap(
                    FontCharacterInfo.getWritenImage("-100", currentPosition + 1),
                    FontCharacterInfo.getWritenSmallImage("-100", currentPosition + 1),
                    mLocalFontXmlInfo.fonts.get(currentPosition).character,  mBiHuaCountCleard);
            if (mBiHuaCountCleard) {
                doingSomething = false;
                return true;
            } else {
                // The flag is reset after a save, so the next character starts as cleared until
                // new strokes are drawn.
                mBiHuaCountCleard = true;
                String temp = FontCharacterInfo.getWritenImage("-100", currentPosition + 1);
                if (temp != null) {
                    doingSomething = false;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        doingSomething = false;
        // False is reached only after an exception or when the image path is null.
        return false;
    }

    private int getUnWriteCount() {
        // A character counts as unwritten only when neither its small nor its big image exists.
        // Either file alone marks it as written.
        int count = 0;
        for (int i = 0 ; i < mLocalFontXmlInfo.fontCount; i++) {
            if (!new File(FontCharacterInfo.getWritenSmallImage("-100", i + 1)).exists()
                    && !new File(FontCharacterInfo.getWritenImage("-100", i + 1)).exists()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除单个字"取消"--删除保存的笔画
     */
    private void deleteOneChar() {
        mIsWritingBeforeDelayed = false;
        // If neither image exists there is nothing to clear, so fontinfo, word data and previews
        // are left untouched.
        if (!new File(FontCharacterInfo.getWritenSmallImage("-100", currentPosition + 1)).exists()
                && !new File(FontCharacterInfo.getWritenImage("-100", currentPosition + 1)).exists()) {
            AppLog.logInfo("", "无需刷新大预览、小预览、分数");
            return;
        }

        // 删除fontinfo
        FontInfo.clearWritenOneChar("-100", currentPosition, currentPosition + 1, false);

        // 从词设置中删除
        mLogicVideo.removeWord(currentPosition + 1);

        // 更新模式XML
        updateTopModel(currentPosition);
        // 更新书法板
        updateWritingBoardBg();
    }

    private void onSlidingWritingBoard(float locationY) {
        AppLog.logInfo("", "locationY=" + locationY + "mLayoutWritingMain.getTop()=" + mLayoutWritingMain.getTop());
        // Once the board is at or above the top, further upward drags are ignored so it cannot
        // move off the top of the screen.
        if (mLayoutWritingMain.getTop() <= 0 && locationY <= 0) {
            return;
        }
        // offsetTopAndBottom moves the board relative to its current position.
        mLayoutWritingMain.offsetTopAndBottom((int) locationY);
    }

    private void onSlideFinish(boolean isClickDismiss) {
        if (isClickDismiss) {
            final int start = mLayoutWritingMain.getTop();
            // The final bounds are set first and the animation starts from the old top offset.
            // This makes the board appear to slide back from where the finger left it.
            mLayoutWritingMain.layout(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
            TranslateAnimation animation = new TranslateAnimation(0, 0, start, 0.0f);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsWritingMenuAniming = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsWritingMenuAniming = false;
                    updateWritingboardTopArrow(false);
                    // Full-screen bounds are applied again after the animation, so the board ends
                    // at top 0 whatever layout happened meanwhile.
                    mLayoutWritingMain.layout(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                }
            });
            mLayoutWritingMain.startAnimation(animation);
        } else {
            clickDismiss();
            updateWritingboardTopArrow(false);
        }

    }

    /**
     * 显示或隐藏书写区域
     */
    private void showHideWritingViews(boolean isShow, final int startPosition) {
        // Show and hide calls are ignored while a slide is animating, so two animations never
        // overlap.
        if (mIsWritingMenuAniming) {
            return;
        }
        // In source-book mode, showing the board opens BookSourceActivity instead and passes the
        // selected id, the template count and the chosen words.
        if (isShow && isFontSourceBook) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_source_id", mSelectedSourceId);
            bundle.putInt("bundle_key_source_max_count", mModel.fontCount);
            bundle.putParcelableArrayList("bundle_key_creation_source_select", mFontBookSourceDataWords);
            intent2Activity(BookSourceActivity.class, bundle);
            return;
        }
        final int writeStart = startPosition < 0 ? 0 : startPosition;
        // The slide distance is computed once and then cached. It is the menu height plus the
        // screen width, so it is at least the screen width and never 0 again.
        if (mHeightWritingContent == 0) {
            mHeightWritingContent = mLayoutMenuNormal.getHeight() + DisplayUtils.getScreenWidth();
        }
        if (isShow) {
            // Showing an already visible board, or hiding an already gone one, does nothing.
            if (mLayoutWritingMain.getVisibility() == View.GONE) {
                mLayoutWritingMain.setVisibility(View.VISIBLE);
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsWritingMenuAniming = false;
                        // The board is initialised only after the slide-in finishes.
                        initWriting(writeStart);
                    }
                };
                TranslateAnimation animation = null;
                animation = new TranslateAnimation(0, 0, mHeightWritingContent, 0.0f);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                mLayoutWritingMain.startAnimation(animation);
            }
        } else {
            if (mLayoutWritingMain.getVisibility() == View.VISIBLE) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsWritingMenuAniming = false;
                        // The view is set to GONE only after the slide-out ends, so the animation
                        // stays visible.
                        mLayoutWritingMain.setVisibility(View.GONE);
                    }
                };
                TranslateAnimation animation = null;
                animation = new TranslateAnimation(0, 0, 0.0f, mHeightWritingContent);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                mLayoutWritingMain.startAnimation(animation);
            }

        }

    }

    private void showHideRewriteCancel(boolean isRewriteShow) {
        findViewById(R.id.layout_writing_cancel).setVisibility(isRewriteShow?View.GONE: View.VISIBLE);
        findViewById(R.id.layout_writing_rewrite).setVisibility(isRewriteShow?View.VISIBLE: View.GONE);
    }

    /**
     * 绘制书写视图的格子背景
     */
    private void showHideGrid() {
        try {
            // The previous grid bitmap is recycled before it is replaced, so repeated calls do not
            // pile up bitmaps.
            if (mBitmapCanvasGrid != null) {
                mBitmapCanvasGrid.recycle();
            }
            mBitmapCanvasGrid = Bitmap.createBitmap(mWrigintViewWH, mWrigintViewWH, Bitmap.Config.ARGB_8888);
            // With no grid style enabled, the new bitmap stays fully transparent and the board has
            // a blank background.
            if (AppConfig2.getInstance().isCopyWriting11() || AppConfig2.getInstance().isCopyWriting2() || AppConfig2.getInstance().isCopyWritingGrid() || AppConfig2.getInstance().isCopyWritingMi()) {
                //得到画布，将背景绘制到画布上
                final Canvas bgCanvas = new Canvas(mBitmapCanvasGrid);
                final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Layers are drawn in a fixed order: grid, mi, 2, then 11. Later layers paint over
                // earlier ones, and each is decoded at the board's square size.
                if (AppConfig2.getInstance().isCopyWritingGrid()) {
                    Bitmap bm = BitmapUtils.decodeScaledResource(R.drawable.writing_demopath_bg_grid, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWritingMi()) {
                    Bitmap bm = BitmapUtils.decodeScaledResource(R.drawable.writing_demopath_bg, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWriting2()) {
                    Bitmap bm = BitmapUtils.decodeScaledResource(R.drawable.writing_demopath_bg_2, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWriting11()) {
                    Bitmap bm = BitmapUtils.decodeScaledResource(R.drawable.writing_demopath_bg_11, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                bgCanvas.save();
                bgCanvas.restore();
            }

            mWriteViewParent.setBackgroundDrawable(new BitmapDrawable(mBitmapCanvasGrid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCancleBtnState(boolean b){
        try {
            if (b){
                // The image is reset only when the state actually changes.
                if (!mBtnWritingCancel.getTag().equals(R.drawable.selector_copywriting_cancel)){
                    mBtnWritingCancel.setTag(R.drawable.selector_copywriting_cancel);
                    mBtnWritingCancel.setImageResource(R.drawable.selector_copywriting_cancel);
                }
            }else {
                if (!mBtnWritingCancel.getTag().equals(R.drawable.ic_copywriting_cancel_p)) {
                    mBtnWritingCancel.setTag(R.drawable.ic_copywriting_cancel_p);
                    mBtnWritingCancel.setImageResource(R.drawable.ic_copywriting_cancel_p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

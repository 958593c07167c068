package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.util.DensityUtils;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import com.prinerex.view.CustomProgressBarWidthNew;
import com.prinerex.view.DemoPath;

/**
 * Screen for editing a copybook template. Three overlay layers over a square top area can each be
 * moved and scaled, and a menu below sets brush color, width, paint type and music.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener  {

    private TemplateModel mModel;
    public StorageManager mLogicVideo;
    private int mWrigintViewWH;
    private RelativeLayout mLayoutTop,mLayoutTopTitle,mLayoutTopModel,mLayoutTopLineScaleMove,mLayoutTopMiddleScaleMove,mLayoutTopModelScaleMove,mLayoutMenuNormal,mLayoutMenuPaintType,mLayoutBottomMenuSecond;
    private CopybookEditMoveCtrlImageView mImgTopLineScaleBorder,mImgTopMiddleScaleBorder,mImgTopModelScaleBorder;
    private CopybookEditScaleCtrlImageView mImgTopLineScaleCtrl,mImgTopMiddleScaleCtrl,mImgTopModelScaleCtrl;
    private ImageView mImgTopLine,mImgTopModelScaleBorderLine,mImgTopMiddle, mImgTitleBack,mImgTitleFinish,mImgPaintType,mImgMenuShow,mImgNewModelBgTip;
    private TextView mTextTopTitleName,mTextContrtast,mTextPaintType,mTextPaintPressMode;
    private ColorPicker mColorPickerPaintColor;
    private CustomProgressBarWidthNew mProgressbarPaintWidth;
    private DemoPath mWritingViewTouch;
    private LinearLayout mTipWriting;

    /**
     * Per-layer transform state starts at identity (scale 1, no offset) and only changes through
     * the move and scale listeners.
     */
    private float mModelScale=1.0f,mModelTranslateX=0,mModelTranslateY=0;
    private float mMiddleScale=1.0f,mMiddleTranslateX=0,mMiddleTranslateY=0;
    private float mLineScale=1.0f,mLineTranslateX=0,mLineTranslateY=0;
    /**
     * Scale bounds for each layer, used to clamp values in onScaleRotate.
     */
    private float Scale_Min_Model = 0.5f,Scale_Max_Model = 1.5f;
    private float Scale_Min_Middle = 0.5f,Scale_Max_Middle = 1.5f;
    private float Scale_Min_Line = 0.5f,Scale_Max_Line = 1.5f;

    /**
     * 是否正在按住对比预览
     */
    private boolean isTouchingPreview;
    boolean isStopedByUserHand;
    private String mBrushColor;
    private int mBrushWidth;
    private String mMusicId;
    /**
     * 是否字库打开的本页面
     */
    private boolean isFontSourceBook;
    private View mViewBlackBg;
    private String mBgCurrentShowingPath;

    /**
     * Finds and sizes the views of the editing screen, wires the brush, contrast and
     * layer-transform listeners, and sets the canvas size. It uses findViewById and casts the
     * layout params, so the content view must already be set when this runs.
     */
    final void initViews(boolean useMusicId) {

        mLayoutTopTitle = (RelativeLayout) findViewById(R.id.layout_copybookedit_title);
        mImgTitleBack = (ImageView) findViewById(R.id.img_copybookedit_titleback);
        mImgTitleFinish = (ImageView) findViewById(R.id.img_copybookedit_titlefinish);
        mTextTopTitleName = (TextView) findViewById(R.id.text_copybookedit_titlename);
        mImgTopModelScaleBorderLine = (ImageView) findViewById(R.id.img_copybookedit_top_model_touch_border_line);

        mImgNewModelBgTip= (ImageView) findViewById(R.id.img_new_tip);

        TempBgUpdateManager.getInstance().checkUpdate(true, mListener);

        mViewBlackBg= findViewById(R.id.view_copybookedit_main_black);
        mTipWriting = (LinearLayout) findViewById(R.id.img_copybookedit_tip_writing);
        mLayoutTop = (RelativeLayout)findViewById(R.id.layout_copybookedit_top);
        // The top editing area is a square whose side is the screen width. The menus below are
        // placed from this size.
        android.view.ViewGroup.LayoutParams para_top = mLayoutTop.getLayoutParams();
        para_top.width = DisplayUtils.getScreenWidth();
        para_top.height = DisplayUtils.getScreenWidth();
        mLayoutTop.setLayoutParams(para_top);

        android.view.ViewGroup.LayoutParams para_top_scale_m = mImgTopModelScaleBorderLine.getLayoutParams();
        para_top_scale_m.width = DisplayUtils.getScreenWidth();
        para_top_scale_m.height = DisplayUtils.getScreenWidth();
        mImgTopModelScaleBorderLine.setLayoutParams(para_top_scale_m);

        mLayoutTopModel = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_model);
        mLayoutBottomMenuSecond = (RelativeLayout)findViewById(R.id.layout_copybookedit_attribute);
        RelativeLayout.LayoutParams para_bottom_second = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(),RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin of one screen width puts this menu just under the square top area.
        para_bottom_second.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutBottomMenuSecond.setLayoutParams(para_bottom_second);
        mLayoutTopModelScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_model_touch);
        mImgTopModelScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_model_touch_border);
        mImgTopModelScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_model_touch_ctrl);
        mImgTopMiddle = (ImageView) findViewById(R.id.img_copybookedit_top_middle);
        mLayoutTopMiddleScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_middle_touch);
        mImgTopMiddleScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_middle_touch_border);
        mImgTopMiddleScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_middle_touch_ctrl);
        mImgTopLine = (ImageView) findViewById(R.id.img_copybookedit_top_line);
        mLayoutTopLineScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_line_touch);
        mImgTopLineScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_line_touch_border);
        mImgTopLineScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_line_touch_ctrl);


        mLayoutMenuPaintType = (RelativeLayout)findViewById(R.id.layout_copybookedit_painttypes);

        mLayoutMenuNormal = (RelativeLayout)findViewById(R.id.layout_copybookedit_menu_normal);
        RelativeLayout.LayoutParams para_bottom_normal = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(),RelativeLayout.LayoutParams.MATCH_PARENT);
        // The normal menu starts below the square and the width_50 strip, which matches the offset
        // taken out of paintmenu_heigth.
        para_bottom_normal.setMargins(0, DisplayUtils.getScreenWidth() + (int) getResources().getDimension(R.dimen.width_50), 0, 0);
        mLayoutMenuNormal.setLayoutParams(para_bottom_normal);
        mLayoutMenuNormal.setVisibility(View.VISIBLE);
        mTextContrtast = (TextView)findViewById(R.id.text_copybookedit_contrast);
        mImgPaintType = (ImageView)findViewById(R.id.img_copybookedit_painttype);
        mTextPaintType = (TextView)findViewById(R.id.text_copybookedit_painttype);
        mTextPaintPressMode = (TextView)findViewById(R.id.text_copybookedit_paintpressshow);
        mColorPickerPaintColor = (ColorPicker)findViewById(R.id.colorpicker_copybookedit_paintcolor);
        mProgressbarPaintWidth = (CustomProgressBarWidthNew)findViewById(R.id.progress_copybookedit_paintwidth);
        mImgMenuShow = (ImageView) findViewById(R.id.img_copybookedit_menushow);
        // The paint menu gets whatever height is left below the square top area and the width_50
        // strip. For example, with a 1080x1920 screen, a 60 px status bar and width_50 at 75 px,
        // this is 1920 - 60 - 1080 - 75 = 705.
        int paintmenu_heigth =  (int)(DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this) 	- DisplayUtils.getScreenWidth() - getResources().getDimension(R.dimen.width_50));
        // Menu width is the screen width less a width_80 margin on each side.
        int paintmenu_width =  DisplayUtils.getScreenWidth() - (int)getResources().getDimension(R.dimen.width_80) * 2;
        // One ninth of the menu height is used as top padding, and two of these are held back.
        // Each of the three rows below gets (height - 2 * perheight) / 3. With 705 that is
        // perheight 78 and rows of (705 - 156) / 3 = 183. Integer division drops the remainder.
        int perheight = paintmenu_heigth / 9;
        mLayoutMenuNormal.setPadding(0, perheight,0,0);

        LinearLayout layout_presspaint = (LinearLayout) findViewById(R.id.layout_copybookedit_paintpressshow);
        ViewGroup.LayoutParams para_paint_press = layout_presspaint.getLayoutParams();
        para_paint_press.height = (paintmenu_heigth - perheight * 2) / 3;
		layout_presspaint.setLayoutParams(para_paint_press);

        LinearLayout layout_fontShow =(LinearLayout) findViewById(R.id.layout_copybookedit_fontshow);
        ViewGroup.LayoutParams para_fontshow = layout_fontShow.getLayoutParams();
        para_fontshow.height = (paintmenu_heigth - perheight * 2) / 3;
        layout_fontShow.setLayoutParams(para_fontshow);

        final LinearLayout layoutMusicShow =(LinearLayout) findViewById(R.id.layout_copybookedit_musichow);
        ViewGroup.LayoutParams para_musicshow = layoutMusicShow.getLayoutParams();
        para_musicshow.height = (paintmenu_heigth - perheight * 2) / 3;
        layoutMusicShow.setLayoutParams(para_musicshow);
        layoutMusicShow.setOnClickListener(this);

        LinearLayout layoutContrast = (LinearLayout)findViewById(R.id.layout_copybookedit_contrast);
        ViewGroup.LayoutParams para_contrast = layoutContrast.getLayoutParams();
        para_contrast.width = paintmenu_width;
        para_contrast.height = (paintmenu_heigth - perheight * 2) / 3;
        layoutContrast.setLayoutParams(para_contrast);

        mColorPickerPaintColor.show(paintmenu_width, (paintmenu_heigth - perheight * 2) / 3);
        mColorPickerPaintColor.setShowColor(mBrushColor);
        mColorPickerPaintColor.setColorPickerListener(new ColorPicker.ColorPickerListener() {
            @Override
            public void onColorSelected(int lightColor, String color) {
                mBrushColor = color;
				// When the screen is opened from the font source book, the chosen color stays in
				// this screen and is not passed to AppConfig2.
				if(!isFontSourceBook){
					AppConfig2.getInstance().setBrushColor(mBrushColor);
				}
            }

        });

        mProgressbarPaintWidth.show((paintmenu_heigth - perheight * 2) / 3, paintmenu_width, 5, 30);
        mProgressbarPaintWidth.setProgress(mBrushWidth);
        mProgressbarPaintWidth.setOnProgressChangedListener(new CustomProgressBarWidthNew.CustomProgressBarPickerListener() {

            @Override
            public void onCustomProgressBarPicker(int progress) {
                // A width of 0 is stored as 1, so the brush width kept here is never 0.
                if(progress == 0){
                    progress = 1;
                }
                AppLog.logError("","progress="+progress);
                mBrushWidth = progress;
				// Same rule as the color: in font source book mode the width is not passed to
				// AppConfig2.
				if(!isFontSourceBook){
					AppConfig2.getInstance().setBrushWidth((float) mBrushWidth);
				}
            }
        });

        // Without a template the dialog cannot be cancelled, so OK is the only way out, and it
        // finishes the screen. The return skips all of the setup below. The background update
        // check and the color and width listeners are already registered by this point.
        if (null == mModel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.str_writing_tip)
                    .setMessage(R.string.str_writing_try_create)
                    .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isStopedByUserHand = true;
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return ;
        }

        showTopModel(mModel);

        initMenuModelViews();

        initMenuCoverViews();//设置封面保存等

        initMenuBgViews();
        initWritingViews();
        //设置背景显示

        resetBgShowingViews(mBgCurrentShowingPath, false);
        showPaintType();
        initMenuPaintType();
        initMenuPressMode();

        updateWritingTipPosition(useMusicId,true,false,false);

        findViewById(R.id.layout_copybookedit_painttype).setOnClickListener(this);
        mImgTitleFinish.setOnClickListener(this);
		mImgTitleBack.setOnClickListener(this);
        findViewById(R.id.layout_copybookedit_model).setOnClickListener(this);

        // Holding the contrast text shows a preview, and releasing it restores the normal view.
        // CANCEL must be handled as well as UP, or the preview stays on when the gesture is taken
        // away. Returning true consumes ACTION_DOWN, which is what makes the later UP and CANCEL
        // events arrive here.
        mTextContrtast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateTopModelContrast(true);
                        mTipWriting.setVisibility(View.INVISIBLE);
                        showHidePreviewBalckBoard(true);
                        isTouchingPreview = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        updateTopModelContrast(false);
                        mTipWriting.setVisibility(View.VISIBLE);
                        isTouchingPreview = false;
                        showHidePreviewBalckBoard(false);
                        break;
                }

                return true;
            }
        });



        // Each of the three layers (model, middle, line) has a move border and a scale handle.
        // Move deltas are added to the stored translation. The content view and its touch layer
        // always get the same translation and scale, so the handles stay over the content. The
        // shared border line is shown while any layer is dragged or scaled and hidden when the
        // gesture ends.
        mImgTopModelScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mModelTranslateX+=moveX;
                mModelTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mModelTranslateX);
                AppLog.logError("","mTranslateY="+mModelTranslateY);
                mLayoutTopModel.setTranslationX(mModelTranslateX);
                mLayoutTopModel.setTranslationY(mModelTranslateY);
                mLayoutTopModelScaleMove.setTranslationX(mModelTranslateX);
                mLayoutTopModelScaleMove.setTranslationY(mModelTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });
        mImgTopModelScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
                // Scale changes add up and are clamped to [Scale_Min_Model, Scale_Max_Model]. For
                // example, 1.45 + 0.1 = 1.55 becomes 1.5, and 0.55 - 0.1 = 0.45 becomes 0.5.
                mModelScale+=incScale;
                if((mModelScale-Scale_Min_Model)<0){
                    mModelScale = Scale_Min_Model;
                }else if((mModelScale-Scale_Max_Model)>0){
                    mModelScale = Scale_Max_Model;
                }
                mLayoutTopModelScaleMove.setScaleX(mModelScale);
                mLayoutTopModelScaleMove.setScaleY(mModelScale);
                mLayoutTopModel.setScaleX(mModelScale);
                mLayoutTopModel.setScaleY(mModelScale);
            }
        });

        mImgTopMiddleScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mMiddleTranslateX+=moveX;
                mMiddleTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mMiddleTranslateX);
                AppLog.logError("","mTranslateY="+mMiddleTranslateY);
                mLayoutTopMiddleScaleMove.setTranslationX(mMiddleTranslateX);
                mLayoutTopMiddleScaleMove.setTranslationY(mMiddleTranslateY);
                mImgTopMiddle.setTranslationX(mMiddleTranslateX);
                mImgTopMiddle.setTranslationY(mMiddleTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });

        mImgTopMiddleScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                // Same clamping as the model layer, using the middle bounds.
                mMiddleScale+=incScale;
                if((mMiddleScale-Scale_Min_Middle)<0){
                    mMiddleScale = Scale_Min_Middle;
                }else if((mMiddleScale-Scale_Max_Middle)>0){
                    mMiddleScale = Scale_Max_Middle;
                }
                mLayoutTopMiddleScaleMove.setScaleX(mMiddleScale);
                mLayoutTopMiddleScaleMove.setScaleY(mMiddleScale);
                mImgTopMiddle.setScaleX(mMiddleScale);
                mImgTopMiddle.setScaleY(mMiddleScale);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }
        });
        mImgTopLineScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mLineTranslateX+=moveX;
                mLineTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mLineTranslateX);
                AppLog.logError("","mTranslateY="+mLineTranslateY);
                mLayoutTopLineScaleMove.setTranslationX(mLineTranslateX);
                mLayoutTopLineScaleMove.setTranslationY(mLineTranslateY);
                mImgTopLine.setTranslationX(mLineTranslateX);
                mImgTopLine.setTranslationY(mLineTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });
        mImgTopLineScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                // Same clamping as the model layer, using the line bounds.
                mLineScale+=incScale;
                if((mLineScale-Scale_Min_Line)<0){
                    mLineScale = Scale_Min_Line;
                }else if((mLineScale-Scale_Max_Line)>0){
                    mLineScale = Scale_Max_Line;
                }
                mLayoutTopLineScaleMove.setScaleX(mLineScale);
                mLayoutTopLineScaleMove.setScaleY(mLineScale);
                mImgTopLine.setScaleX(mLineScale);
                mImgTopLine.setScaleY(mLineScale);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }
        });

        AppLog.logError("", "canvassize = "
                + (mWrigintViewWH - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_16)));
        // The drawing canvas is the writing view size less width_16. This value is logged just
        // above.
        mLogicVideo.setCanvasSize(mWrigintViewWH - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_16));
        // The DPI from the writing view is passed on as two values, x then y.
        float[] dpi = mWritingViewTouch.getDeviceDpiForDrawing();
        mLogicVideo.setDeviceDpi(dpi[0], dpi[1]);

		// In font source book mode the tip bubble shows the input hint instead of the default
		// text.
		if(isFontSourceBook){
            ((TextView)findViewById(R.id.tv_tip_bubble)).setText(R.string.writing_str_tiptip_input);
		}

        // 界面初始化的时候就应该选择 已经存在的音乐文件
        if (useMusicId) {
            checkMusic(mMusicId);
        } else {
            checkMusic(UserConfig.getInstance().selectedMusicId);
        }
    }

}

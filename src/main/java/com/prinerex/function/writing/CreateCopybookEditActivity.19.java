package com.prinerex.function.writing;

import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.old.DraftManager;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.prinerex.view.MarqueeTextView;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    private static final JoinPoint.StaticPart ajc$tjp_2 = null;

    private TemplateModel mModel;
    private DemoPath mWritingViewTouch;
    private TextView mTextMenuMusicName;

    //笔型
    private RelativeLayout mLayoutMenuPaintType;
    private ImageView mImgLayoutMenuPaintTypeCancel;
    private TextView mTextMenuPaintTypePress;
    private LinearLayout mLayoutLastSelectedPaintType;
    private int mBrushTypeId;
    private int mBrushWidth;
    private String mBrushColor;

    //压感
    private RelativeLayout mlayoutMenuPressMode;
    private ImageView mImgMenuPressModeTop;
    private ImageView mImgMenuPressModeCancel;
    private LinearLayout mLayoutMenuPressModeNormal;
    private LinearLayout mLayoutMenuPressModePress;
    private LinearLayout mLayoutMenuPressModePressSpeed;
    private TextView mTextMenuPressEnabledFalse;

    /**
     * 0 means no pressure, 1 means pressure, and 2 means variable-speed pressure.
     * initPaintTypeDatas overwrites the default of 1.
     */
    private int mPressType = 1;//无压感、压感、变速压感
    private TextView mTextPaintPressMode;

    //底图
    private String mCurrentBgGroupNameTemp;//选择底图时的临时变量
    /**
     * This is static, so the chosen group is shared by every instance and outlives this activity.
     */
    public static String mCurrentBgGroupName;//当前选择的底图分类

    private String mBgCurrentShowingPath;//当前正在使用的底图的路径
    /**
     * These Temp fields hold the choice while the background menu is open. cancelBgMenu commits
     * them.
     */
    private String mBgCurrentShowingPathTemp;//选择底图时的临时变量
    private int mBgCurrentIndexShowing;//当前显示的是背景集中所属的第几个tab
    private int mBgCurrentIndexShowingTemp;
    private RelativeLayout mLayoutMenuBg;
    private LinearLayout mLayoutBgTopItems;
    private TextView mTextBgTopItemLastSelected;
    private boolean isFontSourceBook;

    /**
     * Closing the background menu commits the pending choice only if its file still exists;
     * otherwise the previous background is shown again.
     */
    private void cancelBgMenu() {
        bottomShowMenu(false, mLayoutMenuBg);
        // This must be computed before the pending choice is committed, because the commit below
        // overwrites mBgCurrentIndexShowing.
        boolean reqChangeBgGroup = mBgCurrentIndexShowing != mBgCurrentIndexShowingTemp;
        if (mBgCurrentShowingPathTemp != null && new File(mBgCurrentShowingPathTemp).exists()) {
            mBgCurrentShowingPath = mBgCurrentShowingPathTemp;
            mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();
            mCurrentBgGroupName = mCurrentBgGroupNameTemp;
            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
        }
        resetBgShowingViews(mBgCurrentShowingPath, true);
        updateBgFiles();

        if (reqChangeBgGroup) {
            if (mTextBgTopItemLastSelected != null) {
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextBgTopItemLastSelected.setTextColor(0xFF666666);
            }

            // getChildAt returns null for an index outside the tab row, so the calls below throw;
            // the catch leaves the old highlight cleared and the field holding whatever was
            // assigned.
            try {
                mTextBgTopItemLastSelected = (TextView) mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                mTextBgTopItemLastSelected.setTextColor(0xFFDC4335);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without 3D touch support the press mode is forced to 0, whatever was saved.
     */
    private void initPaintTypeDatas() {
        if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {
            mPressType = 0;
        } else {
            mPressType = AppConfig2.getInstance().getPressMode();
        }

        // This path never reads the saved brush settings.
        if (isFontSourceBook) {//识图造字使用固定的笔型、粗细和颜色
            mBrushTypeId = 6;
            mBrushWidth = 17;
            mBrushColor = "#000000";
        } else {
            mBrushTypeId = AppConfig2.getInstance().getBrushType();//获取保存的笔型
            mBrushWidth = (int) AppConfig2.getInstance().getBrushWidth();
            mBrushColor = AppConfig2.getInstance().getBrushColor();
        }
    }

    /**
     * Each call sets a new click listener on the press tag, replacing the previous one. A press
     * type outside 0 to 2 leaves the label text unchanged.
     */
    public void updatePressTagOrFontTagShow() {
        if (isFontSourceBook) {//识图造字不显示
            findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.GONE);
            findViewById(R.id.layout_copybookedit_fontshow).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_copybookedit_fontshow)).setText("凌氏随手体");
        } else {
            findViewById(R.id.layout_copybookedit_fontshow).setVisibility(View.GONE);
            //只有特定的笔型才有压感设置
            if (BrushConfig.isPressureBrush(mBrushTypeId)) {//支持压感
                findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.VISIBLE);

                switch (mPressType) {
                    case 0://无压感
                        mTextPaintPressMode.setText(R.string.str_writing_no_press_mode);
                        break;
                    case 1://压感
                        mTextPaintPressMode.setText(R.string.str_writing_press_mode);
                        break;
                    case 2://变速压感
                        mTextPaintPressMode.setText(R.string.str_writing_press_v_mode);
                        break;
                }
                findViewById(R.id.layout_copybookedit_paintpressshow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomShowPaintTypeMenu(true, mlayoutMenuPressMode);
                    }
                });
            } else {//不支持压感
                findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.GONE);
            }
        }
    }

    private void initMenuPaintType() {
        mImgLayoutMenuPaintTypeCancel = (ImageView) findViewById(R.id.img_copybookedit_painttypescancel);
        mImgLayoutMenuPaintTypeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomShowPaintTypeMenu(false, mLayoutMenuPaintType);
            }
        });

        mTextMenuPaintTypePress = findViewById(R.id.text_copybookedit_painttypepress);
        mTextMenuMusicName = findViewById(R.id.text_copybookedit_musicshow);
        // This caps the music name at the measured width of this five-character sample in the
        // view's current paint.
        float w = mTextMenuMusicName.getPaint().measureText("爱我中华啊");
        mTextMenuMusicName.setMaxWidth((int) w);
        mTextMenuPaintTypePress.setVisibility(View.GONE);

        int marginHorizontal = (int) getResources().getDimension(R.dimen.width_10);
        int marginLeft = (int) getResources().getDimension(R.dimen.width_15);
        int gap = (int) getResources().getDimension(R.dimen.width_30);
        // The brush grid has two columns. With a 1080 px screen, marginLeft 45, marginHorizontal
        // 30, gap 90 and width_20 60: width = 495, blockW = 155, blockImgHright = 155*87/54 - 60 =
        // 189, showImgWidth = 310, showImgHeight = 310*72/297 = 75, needHeight = 279,
        // checkedImgHeight = 114. All divisions truncate.
        final int width = (DisplayUtils.getScreenWidth() - marginLeft * 2) / 2;
        int blockW = (width - marginHorizontal) / 3;
        int blockImgHright = blockW * 87 / 54 - (int) getResources().getDimension(R.dimen.width_20);
        int showImgWidth = blockW * 2;
        int showImgHeight = showImgWidth * 72 / 297;
        int needHeight = gap + blockImgHright;
        int checkedImgHeight = blockImgHright - showImgHeight;

        for (int i = 0; i < BrushConfig.brushOrder.length; i++) {
            final int brushType = BrushConfig.brushOrder[i];
            // Item i goes to row i/2 and column i%2. Its top offset is row*needHeight plus
            // width_65.
            int row = i / 2;
            int colume = i % 2;

            final LinearLayout contains = new LinearLayout(this);
            contains.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams containsParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containsParams.setMargins(colume * width + marginLeft, row * needHeight + (int) getResources().getDimension(R.dimen.width_65), 0, 0);
            contains.setLayoutParams(containsParams);
            contains.setPadding(0, 0, marginHorizontal, 0);
            //1、选择项
            LinearLayout choiceRoot = new LinearLayout(this);
            choiceRoot.setOrientation(LinearLayout.VERTICAL);
            choiceRoot.setLayoutParams(new LinearLayout.LayoutParams(blockW, needHeight));
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(blockW, blockImgHright));
            imageView.setPadding((int) getResources().getDimension(R.dimen.width_13_5), (int) getResources().getDimension(R.dimen.width_15), (int) getResources().getDimension(R.dimen.width_13_5), (int) getResources().getDimension(R.dimen.width_5));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(BrushConfig.brushIcons[BrushConfig.brushOrder[i]]);
            choiceRoot.addView(imageView);
            MarqueeTextView textView = new MarqueeTextView(this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(blockW, gap);
            textParams.setMargins((int) getResources().getDimension(R.dimen.width_2), 0, 0, 0);
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_13));
            textView.setTextColor(0xFF666666);
            textView.setText(BrushConfig.brushNamesByOrder[i] + " ");
            choiceRoot.addView(textView);
            textView.requestFocus();
            contains.addView(choiceRoot);
            //2、展示项，含压感
            LinearLayout contentRoot = new LinearLayout(this);
            contentRoot.setOrientation(LinearLayout.VERTICAL);
            contentRoot.setLayoutParams(new LinearLayout.LayoutParams(showImgWidth, needHeight));
            contentRoot.setPadding(0, (int) getResources().getDimension(R.dimen.width_20), 0, 0);
            ImageView imageShowShow = new ImageView(this);
            imageShowShow.setLayoutParams(new LinearLayout.LayoutParams(showImgWidth, showImgHeight));
            imageShowShow.setScaleType(ImageView.ScaleType.FIT_XY);
            imageShowShow.setImageResource(BrushConfig.brushShowIcons[BrushConfig.brushOrder[i]]);
            contentRoot.addView(imageShowShow);

            if (BrushConfig.isPressureBrush(brushType)) {
                TextView imageShowText = new TextView(this);
                LinearLayout.LayoutParams textPressParams = new LinearLayout.LayoutParams(showImgWidth, gap);
                // This pulls the label up by the top padding of contentRoot so that it sits
                // directly under the preview image.
                textPressParams.setMargins(0, checkedImgHeight - (int) getResources().getDimension(R.dimen.width_20), 0, 0);
                imageShowText.setLayoutParams(textPressParams);
                imageShowText.setPadding(0, (int) getResources().getDimension(R.dimen.width_3), 0, 0);
                imageShowText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                imageShowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_10));
                imageShowText.setTextColor(0xFF666666);
                imageShowText.setText(R.string.str_writing_support_press);
                contentRoot.addView(imageShowText);
            }
            contains.addView(contentRoot);

            // Only the item that matches the current brush is recorded as the last selection. If
            // none matches, the first click finds no previous item to clear.
            if (mBrushTypeId == brushType) {
                contains.setBackgroundResource(R.drawable.create_painttype_bg_selected);
                mLayoutLastSelectedPaintType = contains;
            } else {
                contains.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            }

            contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the brush that is already selected does nothing, so the press mode
                    // is not reapplied.
                    if (mBrushTypeId == brushType) {
                        return;
                    }

                    if (mLayoutLastSelectedPaintType != null) {
                        mLayoutLastSelectedPaintType.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                    }

                    mBrushTypeId = brushType;
                    view.setBackgroundResource(R.drawable.create_painttype_bg_selected);
                    mLayoutLastSelectedPaintType = (LinearLayout) view;

                    showPaintType();

                    // A pressure brush takes over the current press mode. A brush without pressure
                    // support forces mode 0, saves it, and rebuilds the press menu so its
                    // selection shows "none".
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        switch (mPressType) {//更新压感选择
                            case 0://无压感
                                mWritingViewTouch.setPress_type(0);
                                break;
                            case 1://压感
                                mWritingViewTouch.setPress_type(1);
                                break;
                            case 2://变速压感
                                mWritingViewTouch.setPress_type(2);
                                break;
                        }
                    } else {
                        mWritingViewTouch.setPress_type(0);
                        mPressType = 0;
                        AppConfig2.getInstance().setPressMode(0);
                        initMenuPressMode();
                    }
                }
            });
            contains.setTag(brushType);
            mLayoutMenuPaintType.addView(contains);
            mLayoutMenuPaintType.requestFocus();
        }
    }

    /**
     * This removes written-character images numbered above the template's fontCount, along with
     * the copy of the same name under small/. For example, with fontCount 20, "21.png" is deleted
     * and "20.png" is kept.
     */
    private void deleteExtraFontsPic() {
        File src = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath()
                + "/-100");

        File[] fonts = src.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (fonts != null) {
            for (File font : fonts) {
                if (font.getName().endsWith(".png")) {
                    // Names that are not numeric are skipped. Any exception, such as a number too
                    // large for an int, is ignored for that file only.
                    try {
                        if (NumberFormatUtils.isNumeric(font.getName().replace(".png", ""))) {
                            if (Integer.parseInt(font.getName().replace(".png", "")) > mModel.fontCount) {
                                AppLog.logError("", "由于切换模板造成的写过的字多余，保存草稿时需删除  name=" + Integer.parseInt(font.getName().replace(".png", "")) + ".png");
                                font.delete();
                                File smallFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath()
                                        + "/-100/small/" + font.getName());
                                if (smallFile.exists()) {
                                    smallFile.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * This can run more than once (it is also called from the brush click handler). Each run looks
     * up the views again and replaces their listeners.
     */
    public void initMenuPressMode() {
        mlayoutMenuPressMode = findViewById(R.id.layout_copybookedit_pressmodes);
        mImgMenuPressModeTop = findViewById(R.id.img_copybookedit_pressmodestop);
        mImgMenuPressModeCancel = findViewById(R.id.img_copybookedit_pressmodescancel);
        mLayoutMenuPressModeNormal = findViewById(R.id.layout_copybookedit_pressmodes_normal);
        mLayoutMenuPressModePress = findViewById(R.id.layout_copybookedit_pressmodes_press);
        mLayoutMenuPressModePressSpeed = findViewById(R.id.layout_copybookedit_pressmodes_pressspeed);
        mTextMenuPressEnabledFalse = findViewById(R.id.text_copybookedit_pressmodes_enabledfalse);

        int gapw = (int) getResources().getDimension(R.dimen.width_100);
        int imgWidth = DisplayUtils.getScreenWidth() - gapw;//图片宽
        // The image keeps a 573:392 aspect. For example, a 1080 px screen minus a 300 px gap gives
        // 780 x 533.
        int imgHeight = imgWidth * 392 / 573;//图片高
        ViewGroup.LayoutParams params = mImgMenuPressModeTop.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        mImgMenuPressModeTop.setLayoutParams(params);

        // In this branch no listener is attached to the three options, so only the cancel button
        // responds.
        if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {//不支持3Dtouch，禁用压感设置
            mTextMenuPressEnabledFalse.setVisibility(View.VISIBLE);
            mLayoutMenuPressModeNormal.setEnabled(true);
            mLayoutMenuPressModePress.setEnabled(false);
            mLayoutMenuPressModePressSpeed.setEnabled(false);
            mLayoutMenuPressModeNormal.setSelected(true);
            mLayoutMenuPressModePress.setSelected(false);
            mLayoutMenuPressModePressSpeed.setSelected(false);
        } else {//根据设置的压感模式，设置当前模式显示状态
            switch (mPressType) {
                case 0://无压感
                    mLayoutMenuPressModeNormal.setSelected(true);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    break;
                case 1://压感
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(true);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    break;
                case 2://变速压感
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(true);
                    break;
            }

            // "None" always reaches the writing view. The two pressure modes below are saved in
            // every case but reach the view only when the current brush supports pressure.
            mLayoutMenuPressModeNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(true);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    mPressType = 0;
                    // The tag must be refreshed after mPressType changes, because it reads that
                    // field.
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(0);
                    mWritingViewTouch.setPress_type(0);
                }
            });

            mLayoutMenuPressModePress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(true);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    mPressType = 1;
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(1);
                    //只有支持压感的笔型才设置压感
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        mWritingViewTouch.setPress_type(1);
                    }
                }
            });

            mLayoutMenuPressModePressSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(true);
                    mPressType = 2;
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(2);
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        mWritingViewTouch.setPress_type(2);
                    }
                }
            });
        }

        mImgMenuPressModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomShowPaintTypeMenu(false, mlayoutMenuPressMode);
            }
        });
    }

    /**
     * 尝试拷贝模板文件
     *
     * @param finish 完成回调
     */
    final void tryCopyModelTemplates(final OnCopyedFinish finish) {
        // The copy and the callback run on the thread ThreadRunner supplies. Any UI work in
        // onFinish must switch to the main thread itself. A null callback is allowed.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                LogicLocalModel.copyTemplatesToSdcard();
                if (finish != null) {
                    finish.onFinish();
                }
            }
        });
    }

    /**
     * 保存当前选择的底图
     */
    private void saveBgSelectedInfo() {
        try {
            // This is stored as "group=file", where file is the text after the last backslash. If
            // the path has no backslash, lastIndexOf gives -1 and the whole path is kept.
            if ((mCurrentBgGroupName != null) && (mBgCurrentShowingPath != null)) {
                String content = mCurrentBgGroupName + "=" + mBgCurrentShowingPath.substring(mBgCurrentShowingPath.lastIndexOf("\\") + 1);
                AppConfig2.getInstance().setWritingBgIdInfo(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body hands the call to ThreadAspect's main executor, so the work runs on the main thread
     * whichever thread calls it. Any failure is rethrown unchanged.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void checkMusic(String path) {
        try {
            //切换到主线程执行
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, path);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, path, point};
            aspect.onMainExecutor(new CheckMusicAjcClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * onFinish runs on the thread that performed the template copy, not necessarily the main
     * thread.
     */
    public interface OnCopyedFinish {
        void onFinish();
    }
}

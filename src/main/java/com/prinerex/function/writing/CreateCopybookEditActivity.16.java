package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import com.prinerex.StoragePaths;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.fontbg.LocalBgPic;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * 书法创作—编辑字体和模板
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener
{
    //底图
    ArrayList<LocalBgLibrary> mFontBgGroups;//存放底图分组的集合
    private Bitmap mBgBitmapCurrentShowing;
    private String mBgCurrentShowingPath;//当前显示底图的路径
    private int mBgCurrentIndexShowing;//当前底图的索引
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static String mCurrentBgGroupName;//当前底图的分组名称

    //模板
    ArrayList<TemplateGroup> mModelGroups;//存放模板的集合
    private TemplateModel mModel;//当前的模板
    private float mModelRotation = 0;//模板旋转角度
    private float mModelScale = 1f;//模板缩放的比例
    /**
     * Default limits. resetTopModelScaleViews recomputes them for each model.
     */
    private float Scale_Min_Model = 0.5f;//模板缩放最小比例
    private float Scale_Max_Model = 1.5f;//模板缩放最大比例
    private float mModelTranslateX = 0;//模板水平移动距离
    private float mModelTranslateY = 0;//模板垂直移动距离

    private int mModelTabIndex;//模板分组上一次选项对应的下标
    //编辑模板时用到的变量
    private int mModelTabIndexTemp;//编辑模板时保存分组下标
    private TemplateModel mModelTemp;//编辑模板时保存当前选项
    private float mModelRotationTemp = 0;//编辑时模板旋转角度备份
    private float mModelScaleTemp = 1f;//编辑时模板缩放比例备份
    private float mModelTranslateXTemp = 0;//编辑时模板水平移动距离备份
    private float mModelTranslateYTemp = 0;//编辑时模板垂直移动距离备份

    //顶部字体
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;//临摹后的字体列表信息

    //底部菜单栏及其他
    private int mHeightBottomMenuScroll;//底部滚动条中每个item的宽度＝高度
    private TextView mTextModelTopItemLastSelected;//保存上一次的选择
    private ImageView mImgModelLastSelected;//上一次选中的模板

    private RelativeLayout mLayoutTopModel,mLayoutTopModelScaleMove;//选择模板以后显示模板的布局
    private CopybookEditMoveCtrlImageView mImgTopModelScaleBorder;//选择模板时模板的边框
    private CopybookEditScaleCtrlImageView mImgTopModelScaleCtrl;//选择模板时模板的缩放控制点
    private LinearLayout mLayoutModelTopItems, mLayoutModelScroll;//顶部模板选项条；底部滚动条
    private RelativeLayout mLayoutMenuModel;//模板菜单条

    /**
     * Scale factor from template coordinates to pixels of the square editing area.
     */
    private float mMartix;//模板坐标到屏幕坐标的缩放系数



    /**
     * 重置和显示模板的移动缩放控件
     */
    private void resetTopModelScaleViews(TemplateModel model) {
        mLayoutTopModelScaleMove.setVisibility(View.VISIBLE);

        mImgTopModelScaleCtrl.setCenterXY(
                DisplayUtils.getScreenWidth() / 2,
                mLayoutTopModelScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2
        );

        // The tag holds the layout type as a string.
        mLayoutTopModelScaleMove.setTag(model.layoutType + "");

        // The scale-and-move layer is a square as wide as the screen.
        ViewGroup.LayoutParams params = mLayoutTopModelScaleMove.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth();
        params.height = DisplayUtils.getScreenWidth();
        mLayoutTopModelScaleMove.setLayoutParams(params);

        //计算图片移动的边界
        float lastL = model.fonts.get(0).x * mMartix;
        float lastT = model.fonts.get(0).y * mMartix;
        float lastR = model.fonts.get(0).x * mMartix + model.fonts.get(0).width * mMartix;
        float lastB = model.fonts.get(0).y * mMartix + model.fonts.get(0).height * mMartix;

        //计算图片缩放的边界(最大值和最小值)
        int MaxFontSize = model.fonts.get(0).width;
        int MinFontSize = model.fonts.get(0).width;
        for (int i = 1; i < model.fonts.size(); i++) {
            if (model.fonts.get(i).width > MaxFontSize) {
                MaxFontSize = model.fonts.get(i).width;
            }
            if (model.fonts.get(i).width < MinFontSize) {
                MinFontSize = model.fonts.get(i).width;
            }

            // Keeps the smaller left edge. The negated test also takes the new value when the
            // difference is not a number. The next three tests keep the smallest top and the
            // largest right and bottom the same way.
            if (!(model.fonts.get(i).x * mMartix - lastL > 0)) {
                lastL = model.fonts.get(i).x * mMartix;
            }
            if (!(model.fonts.get(i).y * mMartix - lastT > 0)) {
                lastT = model.fonts.get(i).y * mMartix;
            }
            if (!(model.fonts.get(i).x * mMartix + model.fonts.get(i).width * mMartix - lastR < 0)) {
                lastR = model.fonts.get(i).x * mMartix + model.fonts.get(i).width * mMartix;
            }
            if (!(model.fonts.get(i).y * mMartix + model.fonts.get(i).height * mMartix - lastB < 0)) {
                lastB = model.fonts.get(i).y * mMartix + model.fonts.get(i).height * mMartix;
            }
        }//对比求出l,t,r,b
        AppLog.logError("", "l=" + lastL + "  t=" + lastT + "  r=" + lastR + "  b=" + lastB);

        // Scale limits come from font widths in template units. A widest font of 200 gives 340/200
        // = 1.7, which is then capped to 1.5. A narrowest font of 100 gives 40/100 = 0.4, which is
        // raised to 0.5. A width of 0 gives float infinity here, not an exception.
        Scale_Max_Model = 340f / MaxFontSize;
        Scale_Min_Model = 40f / MinFontSize;

        if (!(Scale_Min_Model - 0.5f > 0)) {
            Scale_Min_Model = 0.5f;
        }
        if (Scale_Max_Model - 1.5f > 0) {
            Scale_Max_Model = 1.5f;
        }

        AppLog.logError("", "maxSize=" + MaxFontSize + "   minSize=" + MinFontSize + "  maxscale=" + Scale_Max_Model + "   minscale=" + Scale_Min_Model);

        int minSpo = 0;
        int w = (int) (lastR - lastL) - minSpo;
        int h = (int) (lastB - lastT) - minSpo;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        param.setMargins((int) lastL, (int) lastT, 0, 0);
        mImgTopModelScaleBorder.setLayoutParams(param);

        int p = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(p, p);
        param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Puts the center of the resize handle on the bottom-right corner of the box. The layout
        // is screenWidth on both sides, so screen width serves for both axes. Negative values are
        // clamped to 0 so the padding is never negative.
        int marginR = DisplayUtils.getScreenWidth() - (int) lastR - p / 2 - minSpo / 2;
        int marginB = DisplayUtils.getScreenWidth() - (int) lastB - p / 2 + minSpo / 2;
        AppLog.logError("", "marginR=" + marginR + "  marginB=" + marginB);
        mLayoutTopModelScaleMove.setPadding(0, 0, marginR < 0 ? 0 : marginR, marginB < 0 ? 0 : marginB);

        mImgTopModelScaleCtrl.setLayoutParams(param2);


        //缩放比例超出边界时限制到边界内
        if (mModelScale - Scale_Min_Model < 0) {
            mModelScale = Scale_Min_Model;
            mLayoutTopModelScaleMove.setScaleX(mModelScale);
            mLayoutTopModelScaleMove.setScaleY(mModelScale);
            mLayoutTopModel.setScaleX(mModelScale);
            mLayoutTopModel.setScaleY(mModelScale);
        } else if (mModelScale - Scale_Max_Model > 0) {
            mModelScale = Scale_Max_Model;
            mLayoutTopModelScaleMove.setScaleX(mModelScale);
            mLayoutTopModelScaleMove.setScaleY(mModelScale);
            mLayoutTopModel.setScaleX(mModelScale);
            mLayoutTopModel.setScaleY(mModelScale);
        }
    }

    private void showMenuModel(int index) {
        TemplateGroup tab = mModelGroups.get(index);
        mLayoutModelScroll.removeAllViews();

        int p = (int) getResources().getDimension(R.dimen.width_2);

        getHeightMenuScroll();
        for (int i = 0; i < tab.templates.size(); i++) {
            final String name = tab.name;
            final TemplateModel model = tab.templates.get(i);

            LinearLayout layout = new LinearLayout(this);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutparams);
            layout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams modelTopPicparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            modelTopPicparams.width = mHeightBottomMenuScroll;
            modelTopPicparams.height = mHeightBottomMenuScroll;
            // Only the first thumbnail skips the extra width_10 left gap.
            modelTopPicparams.setMargins(i == 0 ? p : ((int) getResources().getDimension(R.dimen.width_10) + p), p, p, p);
            ImageView imgmodelItem = new ImageView(CreateCopybookEditActivity.this);
            imgmodelItem.setLayoutParams(modelTopPicparams);
            // Both caches are off, so a changed file at the same path is read again each time the
            // menu is built.
            QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache()
                    .enableHolder(false).load(new File(model.path)).into(imgmodelItem);

            // Marks the thumbnail of the current model and remembers it, so the next selection can
            // clear its highlight.
            if (model.equals(mModel)) {
                imgmodelItem.setBackgroundResource(R.drawable.create_modle_bg_selected);
                mImgModelLastSelected = imgmodelItem;
            } else {
                imgmodelItem.setBackgroundResource(R.drawable.create_modle_bg);
            }
            imgmodelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the template already in use does nothing.
                    if (model.equals(mModel)) {
                        return;
                    }

                    // Switching to a template with at least as many slots as the written fonts
                    // happens at once, with no dialog.
                    int lastCount = getLastWritenCount();

                    //新模板字数少于已写字数时，确认后删除多出的字
                    if (model.fontCount < lastCount) {
                        // The positive button is labelled cancel and does nothing. The negative
                        // button, labelled ok, applies the new template and removes the extra
                        // fonts.
                        new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_font_too_more).setPositiveButton(R.string.str_writing_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).setNegativeButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showTopModel(model);
                                resetTopModelScaleViews(model);
                                showTopModelScaleViews(true);

                                if (mImgModelLastSelected != null) {
                                    try {
                                        mImgModelLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mImgModelLastSelected = (ImageView) v;
                                mModel = model;
                                v.setBackgroundResource(R.drawable.create_modle_bg_selected);

                                try {
                                    int delCount = 0;
                                    // Deletes the written images numbered from lastCount down to
                                    // fontCount + 1. With lastCount 8 and fontCount 5 this tries
                                    // 8, 7 and 6. Only files that exist are counted, so the list
                                    // is cut to 5 only if all three were present.
                                    for (int i = lastCount; i > model.fontCount; i--) {
                                        File delFile = new File(FontCharacterInfo.getWritenImage("-100", i));
                                        if (delFile.exists()) {
                                            delFile.delete();
                                            delCount++;
                                        }
                                    }

                                    // If this throws, for example because the list is shorter than
                                    // the computed end, the catch leaves the list unchanged and
                                    // any files already deleted stay deleted.
                                    mFontBookSourceDataWords = new ArrayList<>(mFontBookSourceDataWords.subList(0, lastCount - delCount));
                                } catch (Exception e) {
                                }
                            }
                        }).setCancelable(false).create().show();
                        return;
                    }


                    showTopModel(model);
                    resetTopModelScaleViews(model);
                    showTopModelScaleViews(true);

                    if (mImgModelLastSelected != null) {
                        try {
                            mImgModelLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    mImgModelLastSelected = (ImageView) v;
                    mModel = model;
                    v.setBackgroundResource(R.drawable.create_modle_bg_selected);
                }
            });

            layout.addView(imgmodelItem);
            mLayoutModelScroll.addView(layout);
        }
    }

    /**
     * Restores the template, its tab, rotation, scale and translation saved when editing began.
     */
    private void cancleModelMenu() {
        //因为取消所以选中的tabIndex改回来
        boolean flag = false;
        // The top tab highlight only has to move when the tab index actually changes.
        if (mModelTabIndex != mModelTabIndexTemp) {
            flag = true;
        }
        mModelTabIndex = mModelTabIndexTemp;
        mModel = mModelTemp;

        mModelRotation = mModelRotationTemp;
        mModelScale = mModelScaleTemp;
        mModelTranslateX = mModelTranslateXTemp;
        mModelTranslateY = mModelTranslateYTemp;

        if (flag) {
            if (mTextModelTopItemLastSelected != null) {
                mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextModelTopItemLastSelected.setTextColor(0xff666666);
            }

            try {
                mTextModelTopItemLastSelected = (TextView) mLayoutModelTopItems.getChildAt(mModelTabIndex);
                if (mTextModelTopItemLastSelected != null) {
                    mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                    mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // mModel must be restored before this call. resetTopModelScaleViews may clamp mModelScale
        // to the restored model's limits, and the scale applied below is that clamped value.
        showTopModel(mModel);
        resetTopModelScaleViews(mModel);


        bottomShowMenu(false, mLayoutMenuModel);

        // Both layouts get the same rotation, scale and translation, so the border and handles
        // stay on top of the template.
        mLayoutTopModel.setRotation(mModelRotation);
        mLayoutTopModelScaleMove.setRotation(mModelRotation);
        mLayoutTopModelScaleMove.setScaleX(mModelScale);
        mLayoutTopModelScaleMove.setScaleY(mModelScale);
        mLayoutTopModel.setScaleX(mModelScale);
        mLayoutTopModel.setScaleY(mModelScale);
        mLayoutTopModel.setTranslationX(mModelTranslateX);
        mLayoutTopModel.setTranslationY(mModelTranslateY);
        mLayoutTopModelScaleMove.setTranslationX(mModelTranslateX);
        mLayoutTopModelScaleMove.setTranslationY(mModelTranslateY);


        showTopModelScaleViews(false);
    }






    /**
     * 初始化是否有历史底图，没有则随机分配底图
     */
    final boolean initBgData() {
        // Returns true when a background is chosen from the groups. Returns false when there are
        // no groups and the bundled default image is used instead.
        if (mFontBgGroups.size() > 0) {
            try {
                // The saved value is expected to be "groupName=fileName".
                String bgId = AppConfig2.getInstance().getWritingBgIdInfo();
                if (bgId != null && bgId.contains("=")) {
                    // "name=" splits into one element, so ss[1] throws. The catch then falls
                    // through to a random choice.
                    String[] ss = bgId.split("=");
                    for (int i = 0; i < mFontBgGroups.size(); i++) {
                        LocalBgLibrary group = mFontBgGroups.get(i);
                        if (group.name.equals(ss[0])) {
                            for (LocalBgPic pic : group.pictures) {
                                // The file name is taken after the last backslash. A path without
                                // one is compared whole.
                                if (pic.path.substring(pic.path.lastIndexOf("\\") + 1).equals(ss[1])) {
                                    mCurrentBgGroupName = group.name;
                                    mBgCurrentIndexShowing = i;
                                    AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                                    mBgCurrentShowingPath = pic.path;
                                    mBgBitmapCurrentShowing = BitmapUtils.loadBitmap(mBgCurrentShowingPath, 640, 640);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picks a random group, then a random picture in it. A group with no pictures makes
            // nextInt throw outside the try.
            Random rd = new Random();
            int i = rd.nextInt(mFontBgGroups.size());
            mCurrentBgGroupName = mFontBgGroups.get(i).name;
            mBgCurrentIndexShowing = i + 1;
            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
            mBgCurrentShowingPath = mFontBgGroups.get(i).pictures.get(rd.nextInt(mFontBgGroups.get(i).pictures.size())).path;
            mBgBitmapCurrentShowing = BitmapUtils.loadBitmap(mBgCurrentShowingPath, 640, 640);
            saveBgSelectedInfo();
            return true;
        }
        else {
            try {
                FileUtil.copyAssetFile("bg_def.png", StoragePaths.IMG_TEMP_DIR);
                mBgCurrentShowingPath = StoragePaths.IMG_TEMP_DIR + "bg_def.png";
                mBgBitmapCurrentShowing = BitmapUtils.loadBitmap(mBgCurrentShowingPath, 640, 640);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }






}

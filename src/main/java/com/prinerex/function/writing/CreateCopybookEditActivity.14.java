package com.prinerex.function.writing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.FrameConfig;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.template.Template;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import java.util.ArrayList;
import java.util.Random;

/**
 * 新建习字编辑
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    /*新板式一排底部菜单按钮*/
    private RelativeLayout mLayoutTopLineScaleMove; //图案缩放控制布局
    private CopybookEditScaleCtrlImageView mImgTopLineScaleCtrl; //图案缩放按钮
    private CopybookEditMoveCtrlImageView mImgTopLineScaleBorder; //图案边框
    /**
     * mLineW and mLineH hold the on-screen pattern size computed in resetTopLineScaleViews.
     */
    private int mLineShapeId, mLineWidthId, mLineW, mLineH; //外框图案Id与粗细
    private String mLineColor; //外框颜色
    private int mHeightBottomMenuScroll = 0; //底部二级菜单滑动项大小
    private HorizontalScrollView mScrollLineStyleNew;
    private LinearLayout mLayoutLineStyleNew;
    private HorizontalScrollView mScrollLineWidthNew;
    private LinearLayout mLayoutLineWdithNew;
    private LinearLayout mLayoutLineColorNew;
    private ColorPicker mColorpickerLineNew;
    private ImageView mImgLineShapeLastSelected; //上一个被选图案
    private ImageView mImgLineWidthLastSelected; //上一个被选线宽

    private ImageView mImgTopLine; //外框顶部第一行线条视图

    private TextView mTextLineStyleNew, mTextLineColorNew, mTextLineWdithNew; //顶部线条一级菜单项，图案、颜色、粗细
    private Bitmap mBitmapLineTemp; //外框顶部第一行线条位图
    private Template mLocalFontXmlInfo; //当前模板的json实体
    ArrayList<TemplateGroup> mModelGroups; //模板组列表
    private TemplateModel mModel; //单个模板实体
    private int mModelTabIndex; //模板列表类型索引
    private TextView mTextModelTopItemLastSelected; //上次选中版式居上项
    public static String mJumpModelGroupName; //初始化打开的模板分组名称

    /**
     * Gap in pixels on each side between the frame pattern and its border view.
     */
    private static int mBorderSpace;

    /**
     * 设置外框缩放控制与顶部线条视图边框
     */
    private void resetTopLineScaleViews(int lineShapeId, int lineWidthId) {
        // Shape index 0 means no frame, so both views are hidden and no bitmap is decoded.
        if (lineShapeId <= 0) { //无外框
            mLayoutTopLineScaleMove.setVisibility(View.GONE);
            mImgTopLine.setVisibility(View.GONE);
            return;
        }
        mImgTopLine.setVisibility(View.VISIBLE);
        mLayoutTopLineScaleMove.setVisibility(View.VISIBLE);
        // The centre is the middle of the square layout: half the screen width across, and the
        // layout top plus half the screen width down.
        mImgTopLineScaleCtrl.setCenterXY(DisplayUtils.getScreenWidth() / 2, mLayoutTopLineScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2);
        // The tag records the current pattern as "shape-width", e.g. "3-1".
        mLayoutTopLineScaleMove.setTag(lineShapeId + "-" + lineWidthId);
        ViewGroup.LayoutParams vlp = mLayoutTopLineScaleMove.getLayoutParams();
        vlp.width = DisplayUtils.getScreenWidth();
        vlp.height = vlp.width;
        mLayoutTopLineScaleMove.setLayoutParams(vlp);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read here, with no pixel memory allocated; outWidth and outHeight feed
        // the aspect ratio below.
        options.inJustDecodeBounds = true; //只解码图片宽高
        BitmapFactory.decodeResource(getResources(), FrameConfig.framePatterns[lineShapeId][lineWidthId], options);
        // The longer side of the pattern is fitted to 70% of the screen width and the other side
        // keeps the aspect ratio. For example, a 1080 px screen gives 756, so a 400x200 pattern
        // gets lw=756 and lh=756*200/400=378, and a square pattern keeps lw==lh.
        int lw = DisplayUtils.getScreenWidth() * 70 / 100, lh = lw;
        if (options.outWidth > options.outHeight) {
            lh = lw * options.outHeight / options.outWidth;
        } else {
            lw = lh * options.outWidth / options.outHeight;
        }
        mLineW = lw;
        mLineH = lh;
        // The border view is mBorderSpace larger on each side and shifted up-left by the same
        // amount, so its padding frames the pattern exactly. With lw=756 and a border of 10 it is
        // 776 wide, with a left margin of (1080-756)/2-10=152.
        RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(lw + mBorderSpace * 2, lh + mBorderSpace * 2);
        lpb.setMargins((DisplayUtils.getScreenWidth() - lw) / 2 - mBorderSpace, (DisplayUtils.getScreenWidth() - lh) / 2 - mBorderSpace, 0, 0);
        mImgTopLineScaleBorder.setLayoutParams(lpb);
        mImgTopLineScaleBorder.setPadding(mBorderSpace, mBorderSpace, mBorderSpace, mBorderSpace);
        RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(lw, lh);
        // Centres the pattern inside the square layout, which is screen width on both sides.
        lpl.setMargins((DisplayUtils.getScreenWidth() - lw) / 2, (DisplayUtils.getScreenWidth() - lh) / 2, 0, 0);
        mImgTopLine.setLayoutParams(lpl);
        // Each call decodes a fresh bitmap, so the previous one is released first.
        if (mBitmapLineTemp != null) {
            mBitmapLineTemp.recycle();
        }
        // The decode is capped at 640x640 whatever the screen size; the ImageView scales it to lw
        // x lh.
        mBitmapLineTemp = BitmapUtils.decodeResourceScaled(FrameConfig.framePatterns[lineShapeId][lineWidthId], 640, 640);
        // mLineColor must already hold a colour string that Color.parseColor accepts before any
        // non-zero shape is shown, or parseColor throws.
        mBitmapLineTemp = BitmapUtils.tintBitmap(mBitmapLineTemp, Color.parseColor(mLineColor));
        mImgTopLine.setImageBitmap(mBitmapLineTemp);

        int iconSize = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The control icon is pinned to the bottom-right of the square layout, and the
        // right/bottom padding moves it inward so its centre sits on the border corner. With a
        // 1080 screen, lw=756, a 40 icon and a 10 border, the padding is 162-20-10=132. Negative
        // values are clamped to 0 so the icon stays inside the layout.
        int left = (DisplayUtils.getScreenWidth() - lw) / 2 - iconSize / 2 - mBorderSpace;
        int bottom = (DisplayUtils.getScreenWidth() - lh) / 2 - iconSize / 2 - mBorderSpace;
        AppLog.logError("", "marginR=" + left + "  marginB=" + bottom);
        mLayoutTopLineScaleMove.setPadding(0, 0, left < 0 ? 0 : left, bottom < 0 ? 0 : bottom);
        mImgTopLineScaleCtrl.setLayoutParams(lpIcon);
    }

    /**
     * menuId is a child index of layout_copybookedit_line_top_new: 0 pattern, 1 colour, 2 width.
     * Any child index highlights that item, but only 0 to 2 fill a list.
     */
    private void showMenuLine(int menuId, boolean scrollToLastSelected) {
        //重置一级菜单显示
        mTextLineStyleNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineStyleNew.setTextColor(0xFF666666);
        mTextLineColorNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineColorNew.setTextColor(0xFF666666);
        mTextLineWdithNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineWdithNew.setTextColor(0xFF666666);
        LinearLayout linearLayoutList = (LinearLayout) findViewById(R.id.layout_copybookedit_line_top_new); //获取所有一级菜单项
        TextView textMenu = (TextView) linearLayoutList.getChildAt(menuId); //获取当前点击菜单项
        textMenu.setBackgroundResource(R.drawable.ic_copybookedit_selected); //菜单项选中样式
        textMenu.setTextColor(0xFFDC4335); //菜单项选中文字颜色
        int immg = (int) getResources().getDimension(R.dimen.width_2); //菜单项缩略图内边距
        // This runs before the lists are built, because every item is sized from
        // mHeightBottomMenuScroll.
        getHeightMenuScroll();
        switch (menuId) { //根据模块显示分别处理
            case 0: //外框图案
                mScrollLineStyleNew.setVisibility(View.VISIBLE);
                mLayoutLineColorNew.setVisibility(View.GONE);
                mScrollLineWidthNew.setVisibility(View.GONE);
                // The list is rebuilt each time, so the highlight follows mLineShapeId and items
                // never pile up.
                mLayoutLineStyleNew.removeAllViews();
                for (int i = 0; i < FrameConfig.framePatterns.length; i++) { //添加所有外框图案项
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = mHeightBottomMenuScroll;
                    lp.height = mHeightBottomMenuScroll;
                    // Only the first item gets the bare immg left margin; the rest add width_10 as
                    // spacing.
                    lp.setMargins(i == 0 ? immg : immg + (int) getResources().getDimension(R.dimen.width_10), immg, immg, immg);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(lp);
                    imageView.setPadding(immg, immg, immg, immg);
                    imageView.setImageResource(FrameConfig.frameSmallIcons[i]);
                    // The index is kept in the tag so deselection can choose the "null" background
                    // for item 0.
                    imageView.setTag(i);
                    if (mLineShapeId == i) {
                        imageView.setBackgroundResource(i == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                        mImgLineShapeLastSelected = imageView;
                    } else {
                        imageView.setBackgroundResource(i == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                    }
                    final int itemIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the item that is already selected would only decode the
                            // same bitmap again.
                            if (itemIndex == mLineShapeId) { //与上次点击相同，则不处理
                                return;
                            }
                            if (mImgLineShapeLastSelected != null) { //重置上次被选项显示
                                try {
                                    mImgLineShapeLastSelected.setBackgroundResource(((int) mImgLineShapeLastSelected.getTag()) == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgLineShapeLastSelected = (ImageView) v;
                            mImgLineShapeLastSelected.setBackgroundResource(((int) mImgLineShapeLastSelected.getTag()) == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                            mLineShapeId = itemIndex;
                            // The new shape is drawn with the current width choice.
                            resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                        }
                    });
                    linearLayout.addView(imageView);
                    mLayoutLineStyleNew.addView(linearLayout);
                }
                break;
            case 1: //外框色彩
                mScrollLineStyleNew.setVisibility(View.GONE);
                mLayoutLineColorNew.setVisibility(View.VISIBLE);
                mScrollLineWidthNew.setVisibility(View.GONE);
                mColorpickerLineNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50), mHeightBottomMenuScroll * 5 / 10);
                mColorpickerLineNew.setShowColor(mLineColor);
                mColorpickerLineNew.setColorPickerListener(new ColorPicker.ColorPickerListener() {

                    @Override
                    public void onColorSelected(int colorResId, String colorStr) {
                        AppLog.logError("", "onLineColorSelected = " + colorStr);
                        mLineColor = colorStr;
                        // The existing bitmap is re-tinted only while a frame is shown. With shape
                        // 0 only mLineColor is stored, and it is applied by the next
                        // resetTopLineScaleViews.
                        if (mBitmapLineTemp != null && mLineShapeId > 0) { //改变外框图案颜色
                            mBitmapLineTemp = BitmapUtils.tintBitmap(mBitmapLineTemp, colorResId);
                            mImgTopLine.setImageBitmap(mBitmapLineTemp);
                        }
                    }
                });
                break;
            case 2: //外框粗细
                mScrollLineStyleNew.setVisibility(View.GONE);
                mLayoutLineColorNew.setVisibility(View.GONE);
                mScrollLineWidthNew.setVisibility(View.VISIBLE);
                mLayoutLineWdithNew.removeAllViews();
                // lineWidthSelected is read with the same index, so it must be at least as long as
                // lineWidthNormal.
                for (int i = 0; i < FrameConfig.lineWidthNormal.length; i++) { //添加所有线条宽度粗细项
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = mHeightBottomMenuScroll;
                    lp.height = mHeightBottomMenuScroll;
                    lp.setMargins(i == 0 ? immg : immg + (int) getResources().getDimension(R.dimen.width_10), immg, immg, immg);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(lp);
                    imageView.setPadding(immg, immg, immg, immg);
                    // Only the selected item and clicked items carry a tag, and the handler reads
                    // the tag only from the last selected view.
                    if (mLineWidthId == i) {
                        imageView.setImageResource(FrameConfig.lineWidthSelected[i]);
                        mImgLineWidthLastSelected = imageView;
                        mImgLineWidthLastSelected.setTag(i);
                    } else {
                        imageView.setImageResource(FrameConfig.lineWidthNormal[i]);
                    }
                    final int itemIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemIndex == mLineWidthId) {
                                return;
                            }
                            if (mImgLineWidthLastSelected != null) {
                                try {
                                    mImgLineWidthLastSelected.setImageResource(FrameConfig.lineWidthNormal[(int) mImgLineWidthLastSelected.getTag()]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgLineWidthLastSelected = (ImageView) v;
                            mImgLineWidthLastSelected.setTag(itemIndex);
                            mImgLineWidthLastSelected.setImageResource(FrameConfig.lineWidthSelected[itemIndex]);
                            mLineWidthId = itemIndex;
                            resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                        }
                    });
                    linearLayout.addView(imageView);
                    mLayoutLineWdithNew.addView(linearLayout);
                }
                break;
        }
    }

    /**
     * 初始化版式类型数据列表
     */
    final boolean initModelsData() {
        // With no groups this returns false and leaves mModel as it was. Every group reached here
        // must hold at least one template.
        if (mModelGroups.size() > 0) {
            mModelTabIndex = 0;
            mModel = mModelGroups.get(mModelTabIndex).templates.get(0); //默认第一个模板
            int modelType = AppConfig2.getInstance().getModel(); //获取上次记忆的模式样式的
            // A remembered layoutType is searched across all groups and the first match wins. With
            // no match, the first template of group 0 stays selected.
            if (modelType > -1) { //处理记忆点
                boolean findModel = false;
                for (int i = 0; i < mModelGroups.size(); i++) {
                    for (int j = 0; j < mModelGroups.get(i).templates.size(); j++) {
                        if (modelType == mModelGroups.get(i).templates.get(j).layoutType) {
                            mModelTabIndex = i;
                            mModel = mModelGroups.get(mModelTabIndex).templates.get(j); //上次选中模式
                            AppLog.logError("", "---------------mModel.namegroup=" + mModel.name);
                            findModel = true;
                            break;
                        }
                    }
                    if (findModel) {
                        break;
                    }
                }
            } else {
                // With nothing remembered, a random template from the group named "新人报道" is picked
                // and stored, so the next call takes the remembered branch. nextInt throws if that
                // group is empty.
                for (int i = 0; i < mModelGroups.size(); i++) {
                    if ("新人报道".equals(mModelGroups.get(i).name)) {
                        mModelTabIndex = i;
                        mModel = mModelGroups.get(mModelTabIndex).templates.get(
                                new Random().nextInt(mModelGroups.get(mModelTabIndex).templates.size())); //随机一个
                        AppConfig2.getInstance().setModel(mModel.layoutType);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 刷新模板数据列表
     */
    private void refreshModelsData() {
        loading();
        // The list is stored on the callback's thread, but views are touched only inside
        // runOnUiThread.
        LogicLocalModel.loadLocalModelsAsync(true, new LogicLocalModel.LogicLocalModelListener() { //本地加载模板数据
            @Override
            public void onLocalModelGetFinished(final ArrayList<TemplateGroup> modelsGroup) {
                mModelGroups = modelsGroup;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingClose();
                        mModelTabIndex = 0;
                        // mJumpModelGroupName is used once and then cleared, so later refreshes
                        // fall back to matching the current template. The "" + prefix lets null
                        // names compare as text without throwing.
                        if (mJumpModelGroupName != null) {
                            for (int i = 0; i < mModelGroups.size(); i++) {
                                if (("" + mModelGroups.get(i).name).equals("" + mJumpModelGroupName)) {
                                    mModelTabIndex = i;
                                    break;
                                }
                            }
                            mJumpModelGroupName = null;
                        } else {
                            // mLocalFontXmlInfo must be non-null here; its layoutType picks the
                            // tab to show.
                            for (int i = 0; i < mModelGroups.size(); i++) {
                                for (int j = 0; j < mModelGroups.get(i).templates.size(); j++) {
                                    if (mLocalFontXmlInfo.layoutType == mModelGroups.get(i).templates
                                            .get(j).layoutType) {
                                        mModelTabIndex = i;
                                        break;
                                    }
                                }
                                if (mModelTabIndex > 0) {
                                    break;
                                }
                            }
                        }
                        // The old top item's highlight is cleared before refreshModelTopItems
                        // rebuilds the row.
                        if (mTextModelTopItemLastSelected != null) {
                            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextModelTopItemLastSelected.setTextColor(0xFF666666);
                        }
                        refreshModelTopItems();
                        showMenuModel(mModelTabIndex);
                    }
                });
            }
        });
    }

}

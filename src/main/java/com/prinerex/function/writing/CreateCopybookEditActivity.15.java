package com.prinerex.function.writing;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.function.templetebglib.TemplateLibActivity;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.old.DraftManager;
import com.prinerex.view.MarqueeTextView;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgModelOk, mImgModelCancel;
    private RelativeLayout mLayoutMenuModel, mLayoutTopModelScaleMove;
    private RelativeLayout mLayoutTopModel;
    private RelativeLayout mLayoutTopTitle;
    private LinearLayout mLayoutModelTopItems;
    private HorizontalScrollView mScrollMenuModel;
    private LinearLayout mLayoutModelScroll;
    private int mModelTabIndex;
    private float mMartix;
    boolean isStopedByUserHand;


    private TextView mTextModelTopItemLastSelected;
    private boolean mMenuDragNextOk;// 是否允许向左滑动，显示下一组
    private boolean mMenuDragPreOk; //是否允许向右滑动，显示前一组
    private float mMenuDragNextPreOkStartX;// 激活显示下一组/上一组的起始点x坐标

    /**
     * 初始化模板菜单的ui
     */
    private void initMenuModelViews() {
        mLayoutMenuModel = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_model);
        // The menu spans the screen width and is pushed down by one screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutMenuModel.setLayoutParams(params);

        mLayoutModelTopItems = (LinearLayout) findViewById(R.id.layout_copybookedit_model_top_items);
        mScrollMenuModel = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_model_layoutscroll);
        mLayoutModelScroll = (LinearLayout) findViewById(R.id.layout_copybookedit_model_layoutscroll);
        mImgModelOk = (ImageView) findViewById(R.id.img_copybookedit_model_ok);
        mImgModelCancel = (ImageView) findViewById(R.id.img_copybookedit_model_cancel);
        mImgModelOk.setOnClickListener(mOnClickListenerModel);
        mImgModelCancel.setOnClickListener(mOnClickListenerModel);

        refreshModelTopItems();

        mScrollMenuModel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 滑动到了最左边，则可以滑动到上一组
                        // 滑动到了最右边，则可以滑动到下一组
                        int scrollX = mScrollMenuModel.getScrollX();
                        int scrollViewWidth = mScrollMenuModel.getWidth();
                        int width = mLayoutModelScroll.getMeasuredWidth();
                        // When the content is narrower than the scroll view there is nothing to
                        // scroll, so both directions are armed together from the first move. Both
                        // flags must be false, so this runs only once per gesture until UP or
                        // CANCEL clears them.
                        if (scrollViewWidth > width && mMenuDragNextOk == false && mMenuDragPreOk == false) {
                            // 支持滑动
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();

                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        } else if (scrollX == 0 && mMenuDragPreOk == false) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        } else if ((scrollX + scrollViewWidth) == width && mMenuDragNextOk == false) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        }

                        // 右滑超过1/3屏幕宽度出发
                        if (mMenuDragPreOk && (event.getRawX() - mMenuDragNextPreOkStartX - (DisplayUtils.getScreenWidth() / 3)) >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextModelGroup(true);
                        }
                        // 左滑超过1/3屏幕宽度出发
                        if (mMenuDragNextOk && (mMenuDragNextPreOkStartX - event.getRawX() - (DisplayUtils.getScreenWidth() / 3)) >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextModelGroup(false);
                        }
                        break;
                }
                // Returning false lets the HorizontalScrollView keep handling its own scrolling.
                // This listener only watches the gesture.
                return false;
            }
        });
    }

    /**
     * 显示前一组，后一组
     */
    private void preNextModelGroup(boolean preNext) {
        // preNext true means "previous". If mModelGroups is empty, size() - 1 is -1, so "next" is
        // always refused.
        if ((mModelTabIndex <= 0 && preNext == true) || (mModelTabIndex >= mModelGroups.size() - 1 && preNext == false)) {
            AppLog.logError("", "--------------无法继续展示下一组了");
            return;
        }

        if (preNext)
            mModelTabIndex = mModelTabIndex - 1;
        else
            mModelTabIndex = mModelTabIndex + 1;
        showMenuModel(mModelTabIndex);

        if (mTextModelTopItemLastSelected != null) {
            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            mTextModelTopItemLastSelected.setTextColor(0xff666666);
        }
        // Tab index equals group index because refreshModelTopItems adds one tab per group before
        // the "more" and "new" items. Outside the range, getChildAt returns null and no tab is
        // highlighted.
        View view = mLayoutModelTopItems.getChildAt(mModelTabIndex);
        if (view != null) {
            view.setBackgroundResource(R.drawable.ic_copybookedit_selected);
            mTextModelTopItemLastSelected = (TextView) view;
            mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
        }
        // Each newly shown group starts at its left edge. This also makes scrollX 0, which the
        // touch listener reads as the left edge.
        mScrollMenuModel.scrollTo(0, 0);
    }

    /**
     * 是否要显示新模板标签
     */
    public static boolean mHasNewModel;
    /**
     * 模板组列表
     */
    ArrayList<TemplateGroup> mModelGroups;

    /**
     * 刷新模板的菜单
     */
    private void refreshModelTopItems() {
        // Cleared before the rebuild so no reference survives to a tab that removeAllViews has
        // detached.
        mTextModelTopItemLastSelected = null;
        mLayoutModelTopItems.removeAllViews();

        if (mModelGroups != null) {
            for (int i = 0; i < mModelGroups.size(); i++) {
                TemplateGroup group = mModelGroups.get(i);
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
                textView.setText("  " + group.name + "  ");
                textView.setTextColor((mModelTabIndex == i ? 0xffdc4335 : 0xff666666));
                textView.setBackgroundResource((mModelTabIndex == i ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected));
                if (mModelTabIndex == i) {
                    mTextModelTopItemLastSelected = textView;
                }
                final int pos = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does nothing.
                        if (mModelTabIndex == pos)
                            return;

                        mModelTabIndex = pos;
                        showMenuModel(mModelTabIndex);

                        if (mTextModelTopItemLastSelected != null) {
                            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextModelTopItemLastSelected.setTextColor(0xff666666);
                        }
                        v.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                        mTextModelTopItemLastSelected = (TextView) v;
                        mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
                    }

                });

                mLayoutModelTopItems.addView(textView);
            }
        }

        // 进入模板库的按钮
        LinearLayout layoutTo = new LinearLayout(this);
        LinearLayout.LayoutParams paramsTo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        paramsTo.setMargins((int) getResources().getDimension(R.dimen.width_10), 0, 0, 0);
        layoutTo.setLayoutParams(paramsTo);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
        int padding = (int) getResources().getDimension(R.dimen.width_5);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.str_writing_more);
        textView.setTextColor(0xff666666);
        layoutTo.addView(textView);
        layoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStopedByUserHand = true;
                startActivity(new Intent(CreateCopybookEditActivity.this, TemplateLibActivity.class));
            }
        });

        mLayoutModelTopItems.addView(layoutTo);

        if (mHasNewModel) {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
            params2.setMargins(0, 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            layout.setLayoutParams(params2);
            layout.setGravity(Gravity.CENTER);

            MarqueeTextView newText = new MarqueeTextView(this);
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newText.setPadding((int) getResources().getDimension(R.dimen.width_5), 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            newText.setGravity(Gravity.CENTER);
            newText.setLayoutParams(newParams);
            newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
            newText.setText("new");
            newText.setTextColor(0xffffffff);
            newText.setBackgroundColor(0xffdc4335);

            layout.addView(newText);

            mLayoutModelTopItems.addView(layout);
        }

        // Delayed so the tabs have been laid out. Before layout getLeft() is 0. The catch covers
        // mModelTabIndex having no child, where getChildAt returns null.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = mLayoutModelTopItems.getChildAt(mModelTabIndex).getLeft();
                    findViewById(R.id.scroll_copybookedit_model_top_items).scrollTo(left, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 500);
    }

    private boolean doingSomething;
    private int currentPosition;

    private void updateTopModel(int position) {
        try {
            // A position beyond the cell count is skipped, but the tip position and board
            // background below are still refreshed.
            if (mLayoutTopModel.getChildCount() > position) {
                View child = mLayoutTopModel.getChildAt(position);
                if (child != null) {
                    int dir = position + 1;
                    // Files are numbered from 1: position 0 reads "1.png" from the small folder.
                    String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/" + dir + ".png";
                    // Child order is fixed by showTopModel: 0 is the ImageView, 1 the number
                    // TextView, 2 the centre view.
                    ImageView image = (ImageView) ((RelativeLayout) child).getChildAt(0);
                    TextView text = (TextView) ((RelativeLayout) child).getChildAt(1);
                    if (new File(path).exists()) {
                        image.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        // Both caches are off, so a file replaced at the same path shows its new
                        // content instead of a cached copy.
                        QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(path)).into(image);
                    } else {
                        image.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logError("", "更新第" + position + "个字的展示");
        updateWritingTipPosition(false, false, true, false);
        updateWritingBoardBg();
    }

    /**
     * Same as updateTopModel(int) but with an explicit path. It does not refresh the tip position
     * or the board background.
     */
    private void updateTopModel(int position, String path) {
        try {
            if (mLayoutTopModel.getChildCount() > position) {
                View child = mLayoutTopModel.getChildAt(position);
                if (child != null) {
                    ImageView image = (ImageView) ((RelativeLayout) child).getChildAt(0);
                    TextView text = (TextView) ((RelativeLayout) child).getChildAt(1);
                    if (new File(path).exists()) {
                        image.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().load(new File(path)).into(image);
                    } else {
                        image.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logError("", "更新第" + position + "个字的展示");
    }

    /**
     * 当写字功能进行的时候，检查是否需要隐藏模板上所有的字
     */
    private void updateTopModelContrast(boolean hide) {
        try {
            // The layer is made visible first, so with hide false it always ends visible.
            if (mLayoutTopModel.getVisibility() != View.VISIBLE) {
                mLayoutTopModel.setVisibility(View.VISIBLE);
            }

            int emptyCount = 0;
            for (int i = 0; i < mLayoutTopModel.getChildCount(); i++) {
                String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/" + (i + 1) + ".png";
                String pathNormal = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
                View child = mLayoutTopModel.getChildAt(i);
                if (child != null) {
                    int visibility = child.getVisibility();
                    if (hide) {
                        // A cell counts as empty only when neither the small nor the normal file
                        // exists.
                        if (!new File(path).exists() && !new File(pathNormal).exists()) {
                            emptyCount++;
                            if (visibility != View.INVISIBLE)
                                child.setVisibility(View.INVISIBLE);
                        } else {
                            if (visibility != View.VISIBLE)
                                child.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (visibility != View.VISIBLE)
                            child.setVisibility(View.VISIBLE);
                    }
                }
            }
            // When every cell is empty the whole layer is hidden. With zero cells, emptyCount 0
            // equals the child count 0, so the layer is hidden too.
            if (hide && emptyCount == mLayoutTopModel.getChildCount()) {
                mLayoutTopModel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Typeface mTyperfaceNumbers;
    public static String mCurrentModelGroupName;

    /**
     * 展示顶部的图片
     *
     * @param model 组对象
     */
    private void showTopModel(TemplateModel model) {
        mCurrentModelGroupName = model.name;
        AppLog.logError("", "当前使用的模板库：" + mCurrentModelGroupName);
        // The typeface is created once and reused. If TypefaceManager returns null, the platform
        // loader is tried with the same asset.
        if (mTyperfaceNumbers == null) {
            mTyperfaceNumbers = TypefaceManager.getInstance().createFromAsset(getAssets(), "number.mp3");
        }
        if (mTyperfaceNumbers == null) {
            mTyperfaceNumbers = Typeface.createFromAsset(getAssets(), "number.mp3");
        }
        mLayoutTopModel.removeAllViews();
        ViewGroup.LayoutParams lp = mLayoutTopModel.getLayoutParams();
        // The layer is a square one screen width on each side. initMenuModelViews gives the menu a
        // top margin of the same length.
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = DisplayUtils.getScreenWidth();
        mLayoutTopModel.setLayoutParams(lp);

        int len = model.fonts.size();
        for (int i = 0; i < len; i++) {
            // Model coordinates are multiplied by mMartix. With size 100, left 50 and mMartix
            // 2.16, the cell is 216 px wide at l 108, r 324. r and b only feed the log line.
            int size = (int) (model.fonts.get(i).size * mMartix);
            int cellLeft = model.fonts.get(i).left;
            int cellTop = model.fonts.get(i).top;

            int l = (int) (cellLeft * mMartix);
            int t = (int) (cellTop * mMartix);
            int r = (int) (cellLeft * mMartix + size);
            int b = (int) (cellTop * mMartix + size);

            RelativeLayout layoutModelFont = new RelativeLayout(this);
            RelativeLayout.LayoutParams modelViewParams = new RelativeLayout.LayoutParams(size, size);
            modelViewParams.setMargins(l, t, 0, 0);
            layoutModelFont.setLayoutParams(modelViewParams);
            layoutModelFont.setClickable(true);
            layoutModelFont.setBackgroundResource(R.drawable.selector_bg_copybookedit_modelfont);

            ImageView modelFont = new ImageView(this);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size, size);
            modelFont.setLayoutParams(imageParams);
            layoutModelFont.addView(modelFont);

            TextView modelText = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(size, size);
            modelText.setLayoutParams(textParams);
            // The label is 15% of the cell size, but setTextSize without a unit is in sp, not px.
            // A 216 px cell gives 32.4 sp.
            modelText.setTextSize(size * 0.15f);
            modelText.setTextColor(0xff666666);
            modelText.setTypeface(mTyperfaceNumbers);
            modelText.setGravity(Gravity.CENTER);
            modelText.setShadowLayer(1, 1, 1, 0xffffffff);
            modelText.setText((i + 1) + "");
            layoutModelFont.addView(modelText);

            View center = new View(this);
            // A 1x1 view centred in the cell, added after the image and the text so those keep
            // indices 0 and 1.
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(1, 1);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            center.setLayoutParams(centerParams);
            layoutModelFont.addView(center);

            final int position = i;
            // The large cell reads the file outside the small folder, with the same 1-based
            // numbering.
            String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
            if (new File(path).exists()) {
                modelFont.setVisibility(View.VISIBLE);
                modelText.setVisibility(View.GONE);
                QsHelper.getImageHelper().createRequest()
                        .noDiskCache().noMemoryCache().enableHolder(false)
                        .load(new File(path)).into(modelFont);
            } else {
                modelFont.setVisibility(View.GONE);
                modelText.setVisibility(View.VISIBLE);
            }
            layoutModelFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while doingSomething is set. They open the writing views
                    // only while the title bar is visible.
                    if (doingSomething) {
                        AppLog.logError("", "OnClickListener  doSomething = true");
                        return;
                    }
                    if (mLayoutTopTitle.getVisibility() == View.VISIBLE) {
                        showHideWritingViews(true, position);
                    }
                }
            });

            // 当前默认顺时针旋转，如果要逆时针旋转，则图片 旋转角度 * -1
            if ((model.fonts.get(i).rotation - 0.0f) != 0) {
                layoutModelFont.setRotation(-model.fonts.get(i).rotation);
            }
            // 展示新字
            mLayoutTopModel.addView(layoutModelFont);
            AppLog.logVerbose("", "展示第" + i + "个imageview   l=" + l + "  t=" + t + " r=" + r + "  b=" + b);
        }
        // Keeps currentPosition inside the new cell count. With no cells it becomes -1.
        if (currentPosition >= len) {
            currentPosition = len - 1;
        }
    }

    /**
     * 选择模板库中的字，用于缩放和移动
     */
    private void showTopModelScaleViews(boolean selected) {
        if (selected) {
            mLayoutTopModelScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopModelScaleMove.setVisibility(View.GONE);
            AppLog.logError("", "showTopModelScaleViews  false");
        }
    }
}

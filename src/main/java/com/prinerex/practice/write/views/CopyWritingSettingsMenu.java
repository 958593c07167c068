/*
 * A settings panel for handwriting practice that edits one brush-and-grid argument object in place
 * and reports each change to a listener. initArgs stores the caller's object as the live arguments
 * and keeps a field-by-field copy as the state to fall back on. Clicks on the four tab labels
 * switch which of four panels is visible. Clicks inside those panels change brush type, thickness,
 * pressure mode or guide-line flags, refresh the selected states and call the matching listener
 * method. The cancel button hands back the copy and the save button hands back the live object.
 * When opened from the copybook detail page, most taps also upload an analytics event.
 */
package com.prinerex.practice.write.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.model.CopyWritingSettingsArgs;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.typefaceview.TypefaceTextView;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.CustomProgressBarWidthNewUI;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class CopyWritingSettingsMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Values for mFromType; in this class only FromPageType_FontBook changes behaviour, by
     * enabling the analytics uploads.
     */
    public static final int FromPageType_Exercise = 1;//练字区
    public static final int FromPageType_CopyWriting = 2;
    public static final int FromPageType_FontBook = 3;//字帖详情
    /**
     * Thickness slider; its callback writes into mNowArgs.brushThinkness as the user drags.
     */
    private CustomProgressBarWidthNewUI progress_writingsettings_brushthinkness;
    private TextView tv_writingsettings_brushtype, tv_writingsettings_brushthinkness, tv_writingsettings_pressmode, tv_writingsettings_line;
    private LinearLayout layout_writingsettings_brushtype, layout_writingsettings_brushes, layout_writingsettings_brushthinkness, layout_writingsettings_pressmode, layout_writingsettings_line;
    private LinearLayout layout_writingsettings_brushpressmode_pressspeed, layout_writingsettings_brushpressmode_press, layout_writingsettings_brushpressmode_speed;
    private LinearLayout layout_writingsettings_line_tian, layout_writingsettings_line_mi, layout_writingsettings_line_biankuang, layout_writingsettings_line_countour;
    /**
     * Root of the inflated layout; every child view is looked up through it rather than through
     * this layout.
     */
    private View mMainView;
    private CopyWritingSettingsMenuListener mListener;
    /**
     * mNowArgs is the caller's own object, edited in place; mOldArgs is a separate copy made in
     * initArgs. Both stay null until initArgs runs, and most handlers skip their edits until then.
     */
    private CopyWritingSettingsArgs.CopyWritingSettingsArg mNowArgs, mOldArgs;
    private Context mContext;
    /**
     * Set by initArgs; before that it is 0, which matches no FromPageType constant, so no events
     * are uploaded.
     */
    private int mFromType;

    public void setCopyWritingSettingsMenuListener(CopyWritingSettingsMenuListener listener) {
        this.mListener = listener;
    }

    public CopyWritingSettingsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CopyWritingSettingsMenu(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Builds the whole panel once per instance. Lookups must come before the init*Views helpers,
     * because initBrushTypeViews fills layout_writingsettings_brushes and highlights
     * tv_writingsettings_brushtype.
     */
    private void init() {
        // Inflated with a null parent, so the root's layout attributes are not applied; it is
        // added to this layout at the end with default parameters.
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_writingargs_settings, null);
        tv_writingsettings_brushtype = (TextView) mMainView.findViewById(R.id.tv_writingsettings_brushtype);
        tv_writingsettings_brushthinkness = (TextView) mMainView.findViewById(R.id.tv_writingsettings_brushthinkness);
        tv_writingsettings_pressmode = (TextView) mMainView.findViewById(R.id.tv_writingsettings_pressmode);
        tv_writingsettings_line = (TextView) mMainView.findViewById(R.id.tv_writingsettings_line);

        layout_writingsettings_brushtype = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushtype);
        layout_writingsettings_brushes = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushes);
        layout_writingsettings_brushthinkness = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushthinkness);
        layout_writingsettings_pressmode = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_pressmode);
        layout_writingsettings_line = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_line);

        progress_writingsettings_brushthinkness = (CustomProgressBarWidthNewUI) mMainView.findViewById(R.id.progress_writingsettings_brushthinkness);
        tv_writingsettings_brushtype.setOnClickListener(this);
        tv_writingsettings_brushthinkness.setOnClickListener(this);
        tv_writingsettings_pressmode.setOnClickListener(this);
        tv_writingsettings_line.setOnClickListener(this);
        mMainView.findViewById(R.id.tv_writingsettings_cancel).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_writingsettings_save).setOnClickListener(this);

        initBrushTypeViews();
        initBrushThinknessViews();
        initBrushPressModeViews();
        initLineViews();

        addView(mMainView);

    }

    /**
     * The three pressure-mode options map to brushPressMode values: press-and-speed is 2, press is
     * 1, speed is 0 (see refreshPressMode).
     */
    private void initBrushPressModeViews() {
        layout_writingsettings_brushpressmode_pressspeed = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushpressmode_pressspeed);
        layout_writingsettings_brushpressmode_press = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushpressmode_press);
        layout_writingsettings_brushpressmode_speed = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_brushpressmode_speed);
        layout_writingsettings_brushpressmode_pressspeed.setOnClickListener(this);
        layout_writingsettings_brushpressmode_press.setOnClickListener(this);
        layout_writingsettings_brushpressmode_speed.setOnClickListener(this);
    }

    /**
     * Four guide-line toggles; their handling in onClick keeps tian and mi from both being on.
     */
    private void initLineViews() {
        layout_writingsettings_line_tian = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_line_tian);
        layout_writingsettings_line_mi = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_line_mi);
        layout_writingsettings_line_biankuang = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_line_biankuang);
        layout_writingsettings_line_countour = (LinearLayout) mMainView.findViewById(R.id.layout_writingsettings_line_countour);
        layout_writingsettings_line_tian.setOnClickListener(this);
        layout_writingsettings_line_mi.setOnClickListener(this);
        layout_writingsettings_line_biankuang.setOnClickListener(this);
        layout_writingsettings_line_countour.setOnClickListener(this);
    }

    /**
     * The bar width is the screen width minus the width_100 dimension.
     */
    private void initBrushThinknessViews() {
        int barWidth = DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_100);
        progress_writingsettings_brushthinkness.show((int) getResources().getDimension(R.dimen.width_40), barWidth, 5, 30);
        progress_writingsettings_brushthinkness.setOnProgressChangedListener(new CustomProgressBarWidthNewUI.CustomProgressBarPickerListener() {
            @Override
            public void onCustomProgressBarPicker(int progress) {
                // Progress 0 is raised to 1, so thickness set from here is never 0; for example 0
                // becomes 1 and 12 stays 12.
                if (progress == 0) progress = 1;
                AppLog.logError("", "progress=" + progress);
                // Drags before initArgs are ignored, since there is no argument object to write to
                // yet.
                if (mNowArgs != null) {
                    mNowArgs.brushThinkness = progress;
                    if (mListener != null) {
                        mListener.onBrushThinknessChanged(mNowArgs);
                    }
                }
            }
        });
    }

    /**
     * Adds one clickable item per entry of BrushConfig.brushOrderByName. The entry is used as the
     * index into brushSelectors and brushNames and is stored as the item's tag, so it must be the
     * same number that brushType holds.
     */
    private void initBrushTypeViews() {
        for (int index : BrushConfig.brushOrderByName) {
            LinearLayout layout_writingsettings_brush_item = new LinearLayout(mContext);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.CENTER;
            layout_writingsettings_brush_item.setLayoutParams(itemParams);
            layout_writingsettings_brush_item.setOrientation(LinearLayout.VERTICAL);
            layout_writingsettings_brush_item.setPadding((int) QsHelper.getDimension(R.dimen.width_16), 0, (int) QsHelper.getDimension(R.dimen.width_16), 0);
            // 笔头图标
            ImageView iv_brushtype_avatar = new ImageView(mContext);
            iv_brushtype_avatar.setLayoutParams(new LinearLayout.LayoutParams((int) QsHelper.getDimension(R.dimen.width_42), (int) QsHelper.getDimension(R.dimen.width_42)));
            iv_brushtype_avatar.setImageResource(BrushConfig.brushSelectors[index]);
            // Icon and label copy the item's state, so selecting the item in clearBrushFocus
            // switches the selector drawable and the grey/red text colour.
            iv_brushtype_avatar.setDuplicateParentStateEnabled(true);
            iv_brushtype_avatar.setScaleType(ScaleType.FIT_XY);

            layout_writingsettings_brush_item.addView(iv_brushtype_avatar);

            //笔头名
            TypefaceTextView tv_brushtype_name = new TypefaceTextView(mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.setMargins(0, 0, 0, (int) QsHelper.getDimension(R.dimen.width_8));
            tv_brushtype_name.setLayoutParams(textParams);
            tv_brushtype_name.setGravity(Gravity.CENTER);
            tv_brushtype_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_14));
            tv_brushtype_name.setTextColor(getResources().getColorStateList(R.color.selector_grey_red));
            tv_brushtype_name.setText(BrushConfig.brushNames[index]);
            tv_brushtype_name.setDuplicateParentStateEnabled(true);

            layout_writingsettings_brush_item.addView(tv_brushtype_name);
            layout_writingsettings_brush_item.setTag(index);
            layout_writingsettings_brush_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics only: tags 0 to 6 each upload their own event on the copybook
                    // detail page, and any other tag uploads nothing.
                    switch ((int) v.getTag()) {
                        case 0:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_铅笔);
                            break;
                        case 1:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_钢笔);
                            break;
                        case 2:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_圆头);
                            break;
                        case 3:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_狼毫);
                            break;
                        case 4:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_羊毫);
                            break;
                        case 5:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_蜡笔);
                            break;
                        case 6:
                            if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头_秀丽);
                            break;
                    }
                    // Tapping the brush that is already chosen, or tapping before initArgs,
                    // changes nothing.
                    if (mNowArgs != null && mNowArgs.brushType != (int) v.getTag()) {
                        mNowArgs.brushType = (int) v.getTag();
                        // A brush without pressure support forces mode 0 (speed) and shows a
                        // toast. For example, switching from a pressure brush in mode 2 to a
                        // non-pressure brush resets the mode to 0 before the listener is told
                        // about the new brush.
                        if (!BrushConfig.isPressureBrush(mNowArgs.brushType) && mNowArgs.brushPressMode != 0) {
                            mNowArgs.brushPressMode = 0;
                            refreshPressMode(mNowArgs.brushPressMode);
                            QsToast.show("当前笔形不支持压感");
                        }
                        clearBrushFocus(mNowArgs.brushType);
                        if (mListener != null) {
                            mListener.onBrushTypeChanged(mNowArgs);
                        }
                    }
                }
            });
            layout_writingsettings_brushes.addView(layout_writingsettings_brush_item);
        }
        // The brush-type tab starts highlighted.
        onTabTextSelected(tv_writingsettings_brushtype);

    }

    /**
     * Selects the item whose tag equals nowBrushType and deselects the others; if no tag matches,
     * none stays selected. Every child must carry an Integer tag, as set in initBrushTypeViews.
     */
    private void clearBrushFocus(int nowBrushType) {
        for (int i = 0; i < layout_writingsettings_brushes.getChildCount(); i++) {
            if ((int) layout_writingsettings_brushes.getChildAt(i).getTag() == nowBrushType) {
                layout_writingsettings_brushes.getChildAt(i).setSelected(true);
            } else {
                layout_writingsettings_brushes.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four tab cases each show one panel, hide the other three and highlight the tapped
        // label.
        switch (v.getId()) {
            case R.id.tv_writingsettings_brushtype:
                layout_writingsettings_brushtype.setVisibility(View.VISIBLE);
                layout_writingsettings_brushthinkness.setVisibility(View.GONE);
                layout_writingsettings_line.setVisibility(View.GONE);
                layout_writingsettings_pressmode.setVisibility(View.GONE);
                onTabTextSelected(v);
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_笔头);
                break;
            case R.id.tv_writingsettings_brushthinkness:
                layout_writingsettings_brushtype.setVisibility(View.GONE);
                layout_writingsettings_brushthinkness.setVisibility(View.VISIBLE);
                layout_writingsettings_line.setVisibility(View.GONE);
                layout_writingsettings_pressmode.setVisibility(View.GONE);
                onTabTextSelected(v);
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_粗细);
                break;
            case R.id.tv_writingsettings_pressmode:
                layout_writingsettings_brushtype.setVisibility(View.GONE);
                layout_writingsettings_brushthinkness.setVisibility(View.GONE);
                layout_writingsettings_line.setVisibility(View.GONE);
                layout_writingsettings_pressmode.setVisibility(View.VISIBLE);
                onTabTextSelected(v);
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_模式);
                break;
            case R.id.tv_writingsettings_line:
                layout_writingsettings_brushtype.setVisibility(View.GONE);
                layout_writingsettings_brushthinkness.setVisibility(View.GONE);
                layout_writingsettings_line.setVisibility(View.VISIBLE);
                layout_writingsettings_pressmode.setVisibility(View.GONE);
                onTabTextSelected(v);
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_辅助线);

                break;
            case R.id.tv_writingsettings_cancel:
                if (mListener != null) {
                    // Passes the copy taken in initArgs; the caller's own object has already been
                    // changed by any edits made in the panel.
                    mListener.onArgsCancel(mOldArgs);
                }
                break;
            case R.id.tv_writingsettings_save:
                if (mListener != null) {
                    mListener.onArgsSave(mNowArgs);
                }
                break;
            //压感模式一样按钮不刷新
            case R.id.layout_writingsettings_brushpressmode_pressspeed:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_模式_压感速度);
                if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {
                    QsToast.show("您的设备不支持压感模式");
                    return;
                }
                if (mNowArgs == null) return;
                if (!BrushConfig.isPressureBrush(mNowArgs.brushType)) {
                    QsToast.show("当前笔形不支持压感");
                    return;
                }
                // With no listener the mode is not changed at all, so the stored value and the
                // selection stay in step with what was reported.
                if (mListener != null && mNowArgs.brushPressMode != 2) {
                    mNowArgs.brushPressMode = 2;
                    refreshPressMode(mNowArgs.brushPressMode);
                    mListener.onPressModeChanged(mNowArgs);
                }
                break;
            case R.id.layout_writingsettings_brushpressmode_press:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_模式_压感);
                if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {
                    QsToast.show("您的设备不支持压感模式");
                    return;
                }
                if (mNowArgs == null) return;
                if (!BrushConfig.isPressureBrush(mNowArgs.brushType)) {
                    QsToast.show("当前笔形不支持压感");
                    return;
                }
                if (mListener != null && mNowArgs.brushPressMode != 1) {
                    mNowArgs.brushPressMode = 1;
                    refreshPressMode(mNowArgs.brushPressMode);
                    mListener.onPressModeChanged(mNowArgs);
                }
                break;
            case R.id.layout_writingsettings_brushpressmode_speed:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_模式_速度);
                // Speed (mode 0) needs no device or brush check, since every brush accepts it.
                if (mListener != null && mNowArgs != null && mNowArgs.brushPressMode != 0) {
                    mNowArgs.brushPressMode = 0;
                    refreshPressMode(mNowArgs.brushPressMode);
                    mListener.onPressModeChanged(mNowArgs);
                }
                break;
            case R.id.layout_writingsettings_line_tian:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_辅助线_田格);
                if (mListener != null) {
                    // Turning tian on clears mi. For example, mi=true and tian=false, then tap
                    // tian: tian becomes true and mi false. Tap again: tian false and mi stays
                    // false.
                    mNowArgs.tian = !mNowArgs.tian;
                    if (mNowArgs.mi && mNowArgs.tian) mNowArgs.mi = false;
                    refreshLineState(mNowArgs);
                    mListener.onLineShowChanged(mNowArgs);
                }
                break;
            case R.id.layout_writingsettings_line_mi:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_辅助线_米格);
                if (mListener != null) {
                    // Any exception inside, including one thrown by the listener, is printed and
                    // swallowed so the click returns normally.
                    try {
                        mNowArgs.mi = !mNowArgs.mi;
                        // Mirror of the tian rule: turning mi on clears tian.
                        if (mNowArgs.tian && mNowArgs.mi) mNowArgs.tian = false;
                        refreshLineState(mNowArgs);
                        mListener.onLineShowChanged(mNowArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.layout_writingsettings_line_biankuang:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_辅助线_方格);
                if (mListener != null) {
                    // biankuang and countour toggle on their own, with no effect on other flags.
                    mNowArgs.biankuang = !mNowArgs.biankuang;
                    refreshLineState(mNowArgs);
                    mListener.onLineShowChanged(mNowArgs);
                }
                break;
            case R.id.layout_writingsettings_line_countour:
                if (mFromType == FromPageType_FontBook) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习_设置_辅助线_轮廓);
                if (mListener != null && mNowArgs != null) {
                    mNowArgs.countour = !mNowArgs.countour;
                    refreshLineState(mNowArgs);
                    mListener.onLineShowChanged(mNowArgs);
                }
                break;
        }
    }

    /**
     * Resets all four tab labels to size_18 and grey, then marks the given one red at size_22; the
     * argument must be a TextView.
     */
    private void onTabTextSelected(View view) {
        tv_writingsettings_brushtype.setTextSize(TypedValue.COMPLEX_UNIT_PX, QsHelper.getDimension(R.dimen.size_18));
        tv_writingsettings_brushthinkness.setTextSize(TypedValue.COMPLEX_UNIT_PX, QsHelper.getDimension(R.dimen.size_18));
        tv_writingsettings_pressmode.setTextSize(TypedValue.COMPLEX_UNIT_PX, QsHelper.getDimension(R.dimen.size_18));
        tv_writingsettings_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, QsHelper.getDimension(R.dimen.size_18));

        tv_writingsettings_brushtype.setTextColor(0xff333333);
        tv_writingsettings_brushthinkness.setTextColor(0xff333333);
        tv_writingsettings_pressmode.setTextColor(0xff333333);
        tv_writingsettings_line.setTextColor(0xff333333);


        TextView textView = (TextView) view;
        textView.setTextColor(0xffDC4335);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QsHelper.getDimension(R.dimen.size_22));
    }

    /**
     * Must be called before the panel edits anything. It sets the page type first so later
     * analytics checks see it, snapshots the arguments and binds the views.
     */
    public void initArgs(CopyWritingSettingsArgs.CopyWritingSettingsArg args, boolean containLineTab, int fromType) {
        this.mFromType = fromType;
        // Only these seven fields are copied into mOldArgs, so cancel can hand back only these.
        mOldArgs = new CopyWritingSettingsArgs.CopyWritingSettingsArg();
        mOldArgs.brushType = args.brushType;
        mOldArgs.brushThinkness = args.brushThinkness;
        mOldArgs.brushPressMode = args.brushPressMode;
        mOldArgs.biankuang = args.biankuang;
        mOldArgs.countour = args.countour;
        mOldArgs.mi = args.mi;
        mOldArgs.tian = args.tian;

        // No copy here: edits in the panel change the caller's object directly.
        this.mNowArgs = args;
        updateViews();

        // When containLineTab is false, the brush-type tab is hidden and the thickness tab becomes
        // the active one. The visibility check means this runs only on the first such call.
        if (!containLineTab && tv_writingsettings_brushtype.getVisibility() == View.VISIBLE) {
            tv_writingsettings_brushtype.setVisibility(View.GONE);
            onTabTextSelected(tv_writingsettings_brushthinkness);
            // INVISIBLE rather than GONE, so the brush panel keeps its space while the thickness
            // panel is shown.
            layout_writingsettings_brushtype.setVisibility(View.INVISIBLE);
            layout_writingsettings_brushthinkness.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Pushes mNowArgs into the views; mNowArgs must not be null.
     */
    private void updateViews() {
        clearBrushFocus(mNowArgs.brushType);
        progress_writingsettings_brushthinkness.setProgress(mNowArgs.brushThinkness);
        // A pressure mode saved with a non-pressure brush is reset to 0 without telling the
        // listener. mOldArgs was already copied, so it still holds the earlier mode.
        if (mNowArgs.brushPressMode != 0 && !BrushConfig.isPressureBrush(mNowArgs.brushType)) {
            mNowArgs.brushPressMode = 0;
        }
        refreshPressMode(mNowArgs.brushPressMode);
        refreshLineState(mNowArgs);
    }

    /**
     * Each flag maps straight to the selected state of its toggle.
     */
    private void refreshLineState(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
        layout_writingsettings_line_tian.setSelected(args.tian);
        layout_writingsettings_line_biankuang.setSelected(args.biankuang);
        layout_writingsettings_line_mi.setSelected(args.mi);
        layout_writingsettings_line_countour.setSelected(args.countour);
    }

    /**
     * Selects exactly one of the three mode options; any value other than 0, 1 or 2 leaves the
     * current selection as it is.
     */
    private void refreshPressMode(int pressmode) {
        switch (pressmode) {
            case 0:
                layout_writingsettings_brushpressmode_pressspeed.setSelected(false);
                layout_writingsettings_brushpressmode_press.setSelected(false);
                layout_writingsettings_brushpressmode_speed.setSelected(true);
                break;
            case 1:
                layout_writingsettings_brushpressmode_pressspeed.setSelected(false);
                layout_writingsettings_brushpressmode_press.setSelected(true);
                layout_writingsettings_brushpressmode_speed.setSelected(false);
                break;
            case 2:
                layout_writingsettings_brushpressmode_pressspeed.setSelected(true);
                layout_writingsettings_brushpressmode_press.setSelected(false);
                layout_writingsettings_brushpressmode_speed.setSelected(false);
                break;
        }
    }


    /**
     * Receives every change made in the panel. All methods except onArgsCancel get the live
     * object, which is the same instance the caller passed to initArgs.
     */
    public interface CopyWritingSettingsMenuListener {

        void onBrushTypeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args);

        /**
         * Called on every slider callback, not only when the drag ends.
         */
        void onBrushThinknessChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args);

        void onPressModeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args);

        void onLineShowChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args);

        /**
         * Receives the copy taken in initArgs, not the edited object.
         */
        void onArgsCancel(CopyWritingSettingsArgs.CopyWritingSettingsArg oldArgs);

        void onArgsSave(CopyWritingSettingsArgs.CopyWritingSettingsArg args);
    }


}

/*
 * Pull-to-refresh header for PtrFrameLayout that shows one icon, centred at the bottom. While
 * pulling, the icon is a WaterDrawable around the first frame of an AnimationDrawable, scaled by
 * pull percent. Once the pull reaches the capped position, the icon becomes the AnimationDrawable
 * without starting it. onUIRefreshBegin starts the animation, and onUIReset and onUIRefreshPrepare
 * stop it and put the water drawable back. isRefreshBegin and isReleaseState carry state between
 * these callbacks.
 */
package com.prinerex.common.widget.refreshHeader;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.common.widget.ptr.indicator.PtrIndicator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * describe 下拉刷新头
 */
public class DrinkTeaRefreshHeader extends FrameLayout implements PtrUIHandler {
    /**
     * Dismiss styles; this class only checks for DISMISS_TYPE_FADE_OUT.
     */
    public static final  int DISMISS_TYPE_NONE      = 0x00;
    public static final  int DISMISS_TYPE_TRANSLATE = 0x01;
    public static final  int DISMISS_TYPE_FADE_OUT  = 0x02;
    /**
     * Icon size in dp, and also the default header height.
     */
    private static final int iconHeight             = 60;

    /**
     * In dp; onMeasure multiplies it by the display density.
     */
    private int headerHeight = iconHeight;
    private int      mDismissType = DISMISS_TYPE_FADE_OUT;
    private ImageView ivRefresh;
    private AnimationDrawable animationDrawable;
    private WaterDrawable     waterDrawable;
    private boolean isRefreshBegin;

    /**
     * True while the pull sits at the cap and the icon shows the animation, so position changes
     * swap drawables only on a transition.
     */
    boolean isReleaseState;

    public DrinkTeaRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public DrinkTeaRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrinkTeaRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height, e.g. 60 dp at density 3 is 180 px; the width spec passes
        // through.
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (headerHeight * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private void initView() {
        // The cast requires the resource to inflate to an AnimationDrawable.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loadingrefersh_higher);
        // The first frame serves as the still drop image that WaterDrawable scales.
        Drawable firstFrame = animationDrawable.getFrame(0);
        waterDrawable = new WaterDrawable(firstFrame);
        addView(getHeaderView());
    }

    private View getHeaderView() {
        // Created once; later calls return the same ImageView.
        if (ivRefresh == null) {
            int iconSize = (int) (getResources().getDisplayMetrics().density * iconHeight);
            LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ivRefresh = new ImageView(getContext());
            ivRefresh.setScaleType(ImageView.ScaleType.FIT_XY);
            ivRefresh.setLayoutParams(layoutParams);
        }
        return ivRefresh;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    /**
     * 开始下拉的时候触发
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        isRefreshBegin = false;
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (ivRefresh != null) {
            ivRefresh.setImageDrawable(waterDrawable);
        }
    }

    /**
     * 开始刷新时触发，播放刷新动画
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        isRefreshBegin = true;
        if (ivRefresh != null && animationDrawable != null) {
            ivRefresh.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    /**
     * 回弹到起始位置时触发
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        isRefreshBegin = false;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (ivRefresh != null) {
            ivRefresh.setImageDrawable(waterDrawable);
            if (mDismissType == DISMISS_TYPE_FADE_OUT) {
                // Restores full opacity after the fade-out during refresh; the int 1 widens to
                // 1.0f.
                ivRefresh.setAlpha(1);
            }
        }
    }

    /**
     * 下拉位置变化时触发
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // 进度不超过刷新位置对应的比例
        float percent     = Math.min(mPtrIndicator.getRatioOfHeaderToHeightRefresh(), mPtrIndicator.getCurrentPercent());

        if (ivRefresh != null && waterDrawable != null) {

            if (isRefreshBegin == false) {
                // True only when the min picked the ratio, meaning the pull is at or past the
                // refresh position.
                setDrawableWhenTriggeredPosition(percent == mPtrIndicator.getRatioOfHeaderToHeightRefresh());
            } else if (mDismissType == DISMISS_TYPE_FADE_OUT) {
                // 透明度渐变
                ivRefresh.setAlpha(percent);
            }

            // WaterDrawable ignores values outside 0 to 1.
            waterDrawable.setLevel(percent);
        }
    }


    /**
     * Swaps the icon only when crossing the cap in either direction, not on every move.
     */
    private void setDrawableWhenTriggeredPosition(boolean isMax) {
        if (isMax) {
            if (!isReleaseState) {
                isReleaseState = true;
                ivRefresh.setImageDrawable(animationDrawable);
            }
        } else {
            if (isReleaseState) {
                isReleaseState = false;
                ivRefresh.setImageDrawable(waterDrawable);
            }
        }
    }

    /**
     * In dp; applied the next time onMeasure runs.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    /**
     * 往下滑动过程中header是如何消失的
     */
    public void setHeaderDismissType(@TypeDefine int type) {
        // Only DISMISS_TYPE_FADE_OUT changes behaviour here; other values leave the alpha
        // untouched.
        this.mDismissType = type;
    }

    /**
     * Marker annotation kept in class files and allowed only on parameters.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.PARAMETER)
    private @interface TypeDefine {
    }
}

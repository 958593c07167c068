/*
 * A small dot made of a low-alpha outer circle and an opaque inner circle of the same RGB color,
 * which pulses after inflation. init sets up the paints and reads the size that places the
 * circles' centre. onFinishInflate schedules, half a second later, an endlessly repeating
 * scale-and-fade animation on the whole view. onDraw paints the two circles only while the view is
 * VISIBLE.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.prinerex.FontApplication;
import com.prinerex.R;

/**
 * 带呼吸动画的圆点
 */
public class CopyWritingDotView extends View {

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * Opaque paint for the inner circle.
     */
    private Paint mPaintInner;

    private Paint mPaintClear;

    /**
     * 内圆大小
     */
    private int mInnerWidth = 10;

    /**
     * 外圆大小
     */
    private int mWidth = 20;

    /**
     * Side length in px read from R.dimen.width_20; halving it gives the circles' centre.
     */
    private int mWH;

    private AnimationSet mAnimSet;

    public CopyWritingDotView(Context context) {
        super(context);
        init();
    }

    public CopyWritingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyWritingDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化 配置相关对象
     */
    private void init() {
        // Read through the application instance rather than this view's context, so the value
        // comes from the application's resources.
        mWH = (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_20);

        //init paint
        mPaint = new Paint();
        mPaint.setColor(0x3349F8FD);
        mPaint.setStyle(Paint.Style.FILL);//Paint 默认是 FILL
        mPaint.setAntiAlias(true);//抗锯齿

        mPaintInner = new Paint();
        mPaintInner.setColor(0XFF49F8FD);
        mPaintInner.setStyle(Paint.Style.FILL);
        mPaintInner.setAntiAlias(true);

        mPaintClear = new Paint();
        mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onFinishInflate() {
        // Only views inflated from XML get this callback, so a dot created in code with new never
        // pulses.
        super.onFinishInflate();
        //调用postDelayed(), 延迟执行动画操作
        postDelayed(new Runnable() {
            @Override
            public void run() {

                // The set is built only once, even if this runnable runs again.
                if (mAnimSet == null) {
                    //init animation
                    mAnimSet = new AnimationSet(true);
                    //透明度
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
                    // Each 500 ms half-cycle fades from full to half opacity, and REVERSE plays it
                    // back, with no end.
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setRepeatMode(Animation.REVERSE);
                    alphaAnimation.setRepeatCount(Animation.INFINITE);
                    //缩放
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // Scales up to 1.3 times about the view's centre, timed like the fade so both
                    // pulse together.
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setRepeatMode(Animation.REVERSE);
                    scaleAnimation.setRepeatCount(Animation.INFINITE);
                    //AnimationSet代表一组动画. true 表示这几个动画共用同一个插值器(Interpolator，动画过程中的速度变化描述).
                    //添加动画到AnimationSet集合
                    mAnimSet.addAnimation(scaleAnimation);
                    mAnimSet.addAnimation(alphaAnimation);
                }
                //view.startAnimation(). 参数为Animation.
                startAnimation(mAnimSet);
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left to View's default, so the size comes from the layout params, not from
        // mWH.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int visible = getVisibility();
        if (visible == VISIBLE) {
            // The radii of 10 and 5 are raw px while mWH comes from a dimension resource; the
            // outer circle is drawn first so the inner one sits on top.
            canvas.drawCircle(mWH / 2, mWH / 2, mWidth / 2, mPaint);
            canvas.drawCircle(mWH / 2, mWH / 2, mInnerWidth / 2, mPaintInner);
        }
    }


}

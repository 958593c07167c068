/*
 * A draggable horizontal progress bar built from the view_custom_progressbar_width_newui layout,
 * which holds a track image and a text button. show fixes the range, the button size, the track
 * width and the per-step pixel width, and it must be called before touches or setProgress use
 * them. Touches on the track reposition the button and compute a value, and the listener receives
 * it only on finger-up or cancel. setProgress moves the button from code without changing the
 * stored drag value or calling the listener.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;

/**
 * @des 自定义可拖动进度条
 */
public class CustomProgressBarWidthNewUI extends LinearLayout {

    private Context mContext;

    //进度条回调
    private CustomProgressBarPickerListener mListener;

    //进度条可手动拖动间隔
    private int mMinProgress = 0;
    private int mMaxProgress = 0;

    //父容器
    private View mMainView;

    //进度条按键
    private TextView mTextBarBtn;

    //进度条View
    private ImageView mImgBar;

    //进度条按键的起始左边距
    private float mStartMargin;

    //控件参数
    private int mBtnW = 0;
    private int mBtnH = 0;

    /**
     * Width in pixels of one progress unit: (mLineWidth − mBtnW) / (max − min) as computed by
     * show. An empty range makes it infinite, so every drag maps to the minimum.
     */
    private float mItemWidth = 0;
    /**
     * Track width from show. Drag offsets are clamped to mLineWidth − mBtnW so the button stays
     * inside the track.
     */
    private int mLineWidth = 0;

    //当前进度值
    private int mProgressBarNowSelected;

    /**
     * Called once per gesture with the last computed value, on ACTION_UP or ACTION_CANCEL.
     */
    public interface CustomProgressBarPickerListener {
        void onCustomProgressBarPicker(int newNum);          //进度条停止回调事件
    }

    public void setOnProgressChangedListener(CustomProgressBarPickerListener listener) {
        mListener = listener;
    }

    public CustomProgressBarWidthNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomProgressBarWidthNewUI(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        // No root is passed, so the layout params come from addView at the end of init; show
        // depends on them being present.
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_progressbar_width_newui, null);

        mTextBarBtn = (TextView) mMainView.findViewById(R.id.text_customprogressbar_bar);

        mImgBar = (ImageView) mMainView.findViewById(R.id.view_customprogressbar_bar);
        mImgBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE: {

                        updateBar(event.getX(), event.getY());
                    }

                    break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        if (mListener != null) {

                            // Sends whatever updateBar last stored; a tap without movement still
                            // reports the ACTION_DOWN value.
                            mListener.onCustomProgressBarPicker(mProgressBarNowSelected);
                        }
                    }

                    break;

                    case MotionEvent.ACTION_DOWN: {

                        updateBar(event.getX(), event.getY());
                    }

                    break;

                }

                // Consuming every event keeps MOVE and UP coming to this listener after DOWN.
                return true;
            }
        });

        this.addView(mMainView);
    }

    /**
     * Converts a touch x into a button margin and a value. The offset is x − mBtnW, capped at
     * mLineWidth − mBtnW, and the value is min + offset / mItemWidth, truncated. Example: a track
     * of 330, a button of 30 and range 10..110 give a step of 3; x 90 gives offset 60 and value
     * 30, while any x up to 30 gives the minimum 10.
     */
    private void updateBar(float ex, float ey) {

        //触点偏移
        float offsetWidth = ex - mBtnW;

        if (offsetWidth > 0) {

            // True when the offset would put the button past the track's right end, so it is
            // pinned there.
            if (offsetWidth - mLineWidth + mBtnW > 0) {
                offsetWidth = mLineWidth - mBtnW;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
            params.setMargins((int) (mStartMargin + offsetWidth), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTextBarBtn.setLayoutParams(params);

            // Truncation means a touch between steps yields the lower step.
            mProgressBarNowSelected = (int) (offsetWidth / mItemWidth) + mMinProgress;

        } else {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
            params.setMargins((int) (mStartMargin), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTextBarBtn.setLayoutParams(params);

            mProgressBarNowSelected = mMinProgress;
        }

        mTextBarBtn.setText(mProgressBarNowSelected + "");
    }

    /**
     * Call this before the bar is touched or set, because all sizes and the range start at 0. cH
     * and cW are the container size in pixels, and mIn and mMax bound the value. The button takes
     * the width_30 dimension with its height limited to cH, and the track is padded by width_5
     * above and below.
     */
    public void show(int cH, int cW, int mIn, int mMax) {

        mMaxProgress = mMax;
        mMinProgress = mIn;

        //单项进度尺寸
        int btnH = (int) getResources().getDimension(R.dimen.width_30);
        if (btnH > cH) btnH = cH;
        int btnW = (int) getResources().getDimension(R.dimen.width_30);
        int lineT = (int) getResources().getDimension(R.dimen.width_5);
        mBtnH = btnH;
        mBtnW = btnW;
        mLineWidth = cW;
        mItemWidth = (float) (mLineWidth - mBtnW) / (mMax - mIn);

        //尺寸及位置
        ViewGroup.LayoutParams parMain = mMainView.getLayoutParams();
        parMain.height = cH;
        parMain.width = cW;
        mMainView.setLayoutParams(parMain);

        ViewGroup.LayoutParams parBar = mImgBar.getLayoutParams();
        parBar.width = cW;
        parBar.height = btnH;
        mImgBar.setLayoutParams(parBar);
        mImgBar.setPadding(0, lineT, 0, lineT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins((int) mStartMargin, 0, 0, 0);
        mTextBarBtn.setLayoutParams(params);
        // Resets the label to the minimum; mProgressBarNowSelected is not reset here.
        mTextBarBtn.setText(mMinProgress + "");
    }

    //设置进度
    public void setProgress(int pNum) {

        int offsetMin = mMinProgress;
        int offsetMax = mMaxProgress;
        int pNow = pNum;

        if (pNow < offsetMin) {
            pNow = offsetMin;
        } else if (pNow > offsetMax) {
            pNow = offsetMax;
        }

        if (pNow == mMinProgress) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((int) mStartMargin, 0, 0, 0);
            mTextBarBtn.setLayoutParams(params);

        } else if (pNow == mMaxProgress) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((int) (mStartMargin + mLineWidth - mBtnW), 0, 0, 0);
            mTextBarBtn.setLayoutParams(params);

        } else {

            float offset = mItemWidth * (pNow - mMinProgress) + mStartMargin;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBtnW, mBtnH);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((int) offset, 0, 0, 0);
            mTextBarBtn.setLayoutParams(params);

        }

        mTextBarBtn.setText(pNow + "");

    }



}

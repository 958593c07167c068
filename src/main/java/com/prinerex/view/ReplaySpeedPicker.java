/*
 * Horizontal slider that snaps a bar image to one of six replay speeds as the finger moves, and
 * reports the chosen speed when the touch ends. show() has to run before touches give sensible
 * positions: it sizes the touch area to the screen width, splits the track into five item widths,
 * fills speedsLine with the five x thresholds separating the six slots, then places the bar for
 * the given speed. Touch positions go through updateBar to setCurrentAnchorPosition, which stores
 * the speed and moves the bar by its left margin; setShowSpeed does the same for a speed value.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;

public class ReplaySpeedPicker extends LinearLayout {

    private View mMainView;
    private Context mContext;
    /**
     * Six speed values indexed by bar position 0 to 5; index 1 is the fallback for unknown speeds.
     */
    private static final int[] speeds = {DemoPath.Replay_Speed_Half, DemoPath.Replay_Speed_Normal, DemoPath.Replay_Speed_OneHalf,
            DemoPath.Replay_Speed_Two, DemoPath.Replay_Speed_Four, DemoPath.Replay_Speed_Eight};
    /**
     * Five x thresholds, one between each pair of neighbouring slots; static, so every picker
     * shares the values last computed by show().
     */
    private static int[] speedsLine = new int[5];
    private ImageView mImgBar;
    /**
     * mItemW is the track width split into five steps, the distance the bar moves per position.
     */
    private int mLineW, mItemW, mBarW;
    private int mCurrentSpeed;
    private ReplaySpeedPickerListener mListener;

    public void setPickerListener(ReplaySpeedPickerListener listener) {
        mListener = listener;
    }

    public ReplaySpeedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ReplaySpeedPicker(Context context) {
        super(context);
        mContext = context;
        init();
    }


    private void init() {
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.view_replayspeed_picker, null);
        mImgBar = (ImageView) mMainView.findViewById(R.id.img_picker_bar);
        mMainView.findViewById(R.id.layout_speedpicker).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x, y;
                // Returning true for every action keeps the whole gesture coming here; down also
                // reveals the bar, and up or cancel reports the current speed even if the bar
                // never moved.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mImgBar.setVisibility(VISIBLE);
                        x = (int) event.getX();
                        y = (int) event.getY();
                        updateBar(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        updateBar(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mListener != null) {
                            mListener.onSpeedSelected(mCurrentSpeed);
                        }
                        break;
                }
                return true;
            }
        });
        addView(mMainView);

    }


    /**
     * Speeds are compared exactly; a value not in speeds is replaced by speeds[1] before the
     * matching position is applied.
     */
    public void setShowSpeed(int speed) {
        boolean isFind = false;
        for (int i = 0; i < speeds.length; i++) {
            if ((speeds[i] - speed) == 0) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {// 没有找到内置值,则使用默认值 20
            speed = speeds[1];
        }
        for (int i = 0; i < speeds.length; i++) {// 位置设置
            if ((speeds[i] - speed) == 0) {
                setCurrentAnchorPosition(i);
                break;
            }
        }
    }

    /**
     * position must be 0 to 5; the bar's left margin becomes width_10 plus position item widths,
     * and its layout params must be RelativeLayout ones for the cast to hold.
     */
    private void setCurrentAnchorPosition(int position) {
        mCurrentSpeed = speeds[position];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgBar.getLayoutParams();
        layoutParams.setMargins((int) QsHelper.getDimension(R.dimen.width_10) + (position) * mItemW, 0, 0, 0);
        mImgBar.setLayoutParams(layoutParams);
    }


    /**
     * Only x matters. Example: a 1080 px screen with width_20 at 40 px gives mLineW 1000, mItemW
     * 200 and thresholds 140, 340, 540, 740, 940; x 600 fails 940 and 740, passes 540 at i 3, so
     * position 3 is chosen, and x below 140 falls through to position 0.
     */
    private void updateBar(int x, int y) {
        boolean isUpdate = false;
        for (int i = 5; i > 0; i--) {
            if (x >= speedsLine[i - 1]) {
                setCurrentAnchorPosition(i);
                isUpdate = true;
                break;
            }
        }
        if (!isUpdate) {
            setCurrentAnchorPosition(0);
        }
    }


    public void show(int marginLeft, int viewHeight, int speed) {
        ((RelativeLayout) mMainView.findViewById(R.id.layout_speedpicker)).setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), viewHeight));
        // The track is the screen width minus width_20 on each side; integer division by 5 drops
        // any remainder from mItemW.
        mLineW = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) * 2;
        mItemW = mLineW / 5;
        mBarW = (int) QsHelper.getDimension(R.dimen.width_20);
        // Each threshold sits half an item past a slot start: width_20 plus mItemW / 2 plus k item
        // widths, for k from 0 to 4.
        speedsLine[0] = (int) QsHelper.getDimension(R.dimen.width_20) + mItemW / 2;
        speedsLine[1] = (int) QsHelper.getDimension(R.dimen.width_20) + mItemW / 2 + mItemW;
        speedsLine[2] = (int) QsHelper.getDimension(R.dimen.width_20) + mItemW / 2 + mItemW + mItemW;
        speedsLine[3] = (int) QsHelper.getDimension(R.dimen.width_20) + mItemW / 2 + mItemW + mItemW + mItemW;
        speedsLine[4] = (int) QsHelper.getDimension(R.dimen.width_20) + mItemW / 2 + mItemW + mItemW + mItemW + mItemW;
        setShowSpeed(speed);
    }

    public interface ReplaySpeedPickerListener {
        void onSpeedSelected(int newSpeed);
    }

}

/*
 * A horizontal palette strip of twelve fixed colors with a sliding marker. show(w, h) must run
 * first: it sizes the layout, draws the strip bitmap, and sets the cell and marker sizes that
 * updateBar and setShowColor divide and multiply by. A touch on the strip snaps the marker to a
 * cell and records that cell's index. On release or cancel the listener gets the int color and hex
 * string at that index in the two parallel arrays. setShowColor moves the marker to a given color
 * without notifying the listener.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinerex.R;

public class ColorPicker extends LinearLayout {

    /**
     * 色盘 监听器
     * 颜色选择之后，回调颜色的值
     */
    public interface ColorPickerListener {

        /**
         * Both arguments come from the same index of COLORS and COLORS_String, so they describe
         * one color.
         */
        void onColorSelected(int color, String colorValue);
    }

    private ColorPickerListener mListener;

    private Context mContext;

    /**
     * Index into COLORS and COLORS_String; it stays 0, the first color, until a touch or
     * setShowColor changes it.
     */
    private int mColorPositionNowSelected;//当前选择的颜色

    /**
     * Width in px of one color cell, set by show(); show() must run before any touch because
     * updateBar divides by this value.
     */
    private int mItemW;//每个颜色色块

    private int mBarH;//每个游标的高

    /**
     * Marker width, equal to mItemW once show() has run.
     */
    private int mBarW;

    /**
     * Total strip width, which show() makes a whole multiple of mItemW.
     */
    private int mLineW;//线的宽

    private int mLineH;//线的高

    private ImageView mImgLine;

    private ImageView mImgBar;

    private LinearLayout mLayoutLine;

    private View mMainView;

    //默认12中颜色值
    private static final int[] COLORS = new int[]{0xFF000000, 0xFF812a21, 0xFFd41318, 0xFFdc9835, 0xFF69b260,
            0xFF197eb8, 0xFF241818, 0xFF47464b, 0xFF706a6a, 0xFF887964, 0xFFf5f9fc, 0xFFffffff};

    /**
     * Same order as COLORS, so entry i is the hex text of COLORS[i].
     */
    private static final String[] COLORS_String = new String[]{"#000000", "#812a21", "#d41318", "#dc9835", "#69b260", "#197eb8", "#241818", "#47464b", "#706a6a", "#887964", "#f5f9fc", "#ffffff"};


    public void setColorPickerListener(ColorPickerListener listner) {
        mListener = listner;
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ColorPicker(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 初始化部件
     */
    private void init() {

        // Inflated without a parent, so the root's layout params from XML are dropped; show()
        // later sets explicit sizes.
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.view_color_picker, null);
        mImgLine = (ImageView) mMainView.findViewById(R.id.img_colorpicker_linecolors);
        mImgBar = (ImageView) mMainView.findViewById(R.id.img_colorpicker_bar);
        mLayoutLine = (LinearLayout) mMainView.findViewById(R.id.layout_colorpicker_linecolors);
        mLayoutLine.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        mImgBar.setVisibility(View.VISIBLE);
                        updateBar((int) event.getX(), (int) event.getY());
                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        updateBar((int) event.getX(), (int) event.getY());
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mListener != null) {
                            // The listener is called once per gesture, on release or cancel, not
                            // on every move.
                            mListener.onColorSelected(COLORS[mColorPositionNowSelected], COLORS_String[mColorPositionNowSelected]);
                        }
                        break;
                }

                // Returning true keeps the MOVE and UP events that follow a DOWN coming to this
                // listener.
                return true;
            }
        });
        addView(mMainView);
    }


    /**
     * Needs an exact ARGB match; a color not in COLORS leaves the marker and the selection
     * unchanged.
     */
    public void setShowColor(int colorVlue) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] - colorVlue == 0) {
                mColorPositionNowSelected = i;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBarW, mBarH);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // The marker's left margin is the start of the cell, e.g. index 3 with 30 px cells
                // gives 90, clamped so the marker stays inside the strip.
                int newPosition = i * mItemW;
                if (newPosition < 0) {
                    newPosition = 0;
                } else if (newPosition > mLineW - mBarW) {
                    newPosition = mLineW - mBarW;
                }
                params.setMargins(newPosition, 0, 0, 0);
                mImgBar.setLayoutParams(params);
                mImgBar.setBackgroundColor(colorVlue);
                mImgBar.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    /**
     * Matching is exact and case-sensitive; an unknown or null value falls back to the first color
     * instead of being ignored.
     */
    public void setShowColor(String colorValue) {
        boolean hasColor = false;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS_String[i].equals(colorValue)) {
                hasColor = true;
                break;
            }
        }
        if (!hasColor) {
            colorValue = COLORS_String[0];
        }
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS_String[i].equals(colorValue)) {
                mColorPositionNowSelected = i;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBarW, mBarH);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                int newPosition = i * mItemW;
                if (newPosition < 0) {
                    newPosition = 0;
                } else if (newPosition > mLineW - mBarW) {
                    newPosition = mLineW - mBarW;
                }
                params.setMargins(newPosition, 0, 0, 0);
                mImgBar.setLayoutParams(params);
                mImgBar.setBackgroundColor(COLORS[i]);
                mImgBar.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Snaps the touch x to the cell that contains it: with 30 px cells, x = 95 gives 95 / 30 * 30
     * = 90, which is index 3.
     */
    private void updateBar(int mTouchX, int mTouchY) {
        // Java's remainder is negative for a negative x, so a touch left of the strip skips the
        // update.
        if (mTouchX % mItemW >= 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemW, mBarH);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            int newPosition = mTouchX / mItemW * mItemW;
            if (newPosition < 0) {
                newPosition = 0;
            } else if (newPosition > mLineW - mItemW) {
                newPosition = mLineW - mItemW;
            }
            params.setMargins(newPosition, 0, 0, 0);
            mImgBar.setLayoutParams(params);
            mColorPositionNowSelected = newPosition / mItemW;
            mImgBar.setBackgroundColor(COLORS[mColorPositionNowSelected]);
        }
    }

    public void show(int w, int h) {
        int colorSize = COLORS.length;
        // e.g. w = 1000 gives itemW = 83, a strip 996 px wide, and a 2 px left margin that centres
        // it.
        int itemW = w / colorSize;
        //左边距为总宽度除不尽部分的一半
        int marginLeft = (w - itemW * colorSize) / 2;
        w = itemW * colorSize;

        RelativeLayout mLayoutColorMain = (RelativeLayout) mMainView.findViewById(R.id.layout_colorpicker_main);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(w, h);
        mainParams.setMargins(marginLeft, 0, 0, 0);
        mLayoutColorMain.setLayoutParams(mainParams);

        // The marker is twice as tall as the strip line, and the line is one cell tall.
        mBarH = itemW * 2;
        mLineH = itemW;
        // Equal top and bottom padding centre the line, e.g. h = 200 and itemW = 83 give 58 px on
        // each side.
        int linetop = (h - mLineH) / 2;
        int linedown = linetop;

        ViewGroup.LayoutParams lineParams = mLayoutLine.getLayoutParams();
        lineParams.height = h;
        lineParams.width = w;
        mLayoutLine.setLayoutParams(lineParams);
        mLayoutLine.setPadding(0, linetop, 0, linedown);

        mLineW = w;
        mItemW = itemW;
        mBarW = itemW;

        ViewGroup.LayoutParams params = mImgLine.getLayoutParams();
        params.width = w;
        params.height = mLineH;

        mImgLine.setLayoutParams(params);
        Bitmap mBitLineColors = Bitmap.createBitmap(w, mLineH, Bitmap.Config.RGB_565);
        Canvas mCvs = new Canvas(mBitLineColors);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mLineH);
        // Each color is drawn as a line one cell long and mLineH thick across the bitmap's middle,
        // filling it left to right.
        for (int i = 0; i < colorSize; i++) {
            paint.setColor(COLORS[i]);
            mCvs.drawLine(i * itemW, mLineH / 2, (i + 1) * itemW, mLineH / 2, paint);
        }

        mCvs.save();
        mCvs.restore();
        mImgLine.setImageBitmap(mBitLineColors);
    }

}

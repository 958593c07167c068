/*
 * Full-size overlay that draws one of three states over a light dim: a loading animation (state
 * 0), a network error (1) or a play error (2). When hidden the state is -1. mState is the only
 * record of which state is shown: any call that sets GONE resets it, and the show methods set it
 * and make the view visible. While loading, LoadingTask redraws every 50 ms to advance frames and
 * switches to the network error after 30 s. A tap in the middle of an error screen retries the
 * lesson when the network is up.
 */
package com.prinerex.common.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.event.LessonEvent;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class StateView extends View {
    private SparseArray<StateItem> itemMap;
    private LoadingTask loadingRunnable;
    private Paint paint;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private static final int TIME_OUT = 30 * 1000; //loading30s超时
    /**
     * -1 hidden, 0 loading, 1 network error, 2 play error; these values are also the keys of
     * itemMap.
     */
    private int mState = -1;

    public StateView(Context context) {
        super(context);
        init();
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * DOWN is accepted only in the middle two-thirds of both axes during an error: with width 600,
     * x must lie between 100 and 500. Returning false on DOWN means the later UP for that gesture
     * is not delivered here, so a retry fires only for taps that start in the centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                return x > getWidth() / 6 && x < getWidth() * 5 / 6 && y > getHeight() / 6 && y < getHeight() * 5 / 6 && shouldIntercept();
            }
            case MotionEvent.ACTION_UP:
                if (shouldIntercept()) reloadVideo();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean shouldIntercept() {
        return mState == 1 || mState == 2;
    }

    /**
     * Sizes scale with screen density, giving 14dp text and 10dp spacing. Each text width is
     * measured once with this paint and used later for horizontal centring.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        final float textSize = 14 * density;
        final float spacing = 10 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(6f, 0, 0, 0x88000000);
        paint.setTextSize(textSize);

        StateItem loadingItem = new StateItem();
        int[] loadingResId = {R.mipmap.ic_loading_0, R.mipmap.ic_loading_2, R.mipmap.ic_loading_4, R.mipmap.ic_loading_6, R.mipmap.ic_loading_8, R.mipmap.ic_loading_10
                , R.mipmap.ic_loading_12, R.mipmap.ic_loading_14, R.mipmap.ic_loading_16, R.mipmap.ic_loading_18, R.mipmap.ic_loading_20, R.mipmap.ic_loading_22, R.mipmap.ic_loading_24};
        loadingItem.frames = new Bitmap[loadingResId.length];
        for (int i = 0; i < loadingResId.length; i++) {
            loadingItem.frames[i] = BitmapFactory.decodeResource(getResources(), loadingResId[i]);
        }
        loadingItem.text = "正在缓冲…";
        loadingItem.textWidth = paint.measureText(loadingItem.text);
        loadingItem.textSize = textSize;
        loadingItem.spacing = spacing;

        StateItem networkErrorItem = new StateItem();
        networkErrorItem.frames = new Bitmap[]{BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_network_error)};
        networkErrorItem.text = "当前网络不可用，请检查网络设置";
        networkErrorItem.textWidth = paint.measureText(networkErrorItem.text);
        networkErrorItem.textSize = textSize;
        networkErrorItem.spacing = spacing;

        StateItem playErrorItem = new StateItem();
        playErrorItem.frames = new Bitmap[]{BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_display_fail)};
        playErrorItem.text = "视频播放失败，点击播放重试";
        playErrorItem.textWidth = paint.measureText(playErrorItem.text);
        playErrorItem.textSize = textSize;
        playErrorItem.spacing = spacing;

        itemMap = new SparseArray<>();
        itemMap.put(0, loadingItem);
        itemMap.put(1, networkErrorItem);
        itemMap.put(2, playErrorItem);

        loadingRunnable = new LoadingTask();
        // Setting GONE through the override below also sets mState to -1.
        setVisibility(GONE);
    }

    /**
     * With no network, the state does not change, so the error stays on screen and can be tapped
     * again.
     */
    private void reloadVideo() {
        String lessonId = AliVideoPlayerManager.getInstance().getTitle();
        if (AliVideoView.deBug) L.i("StateView", "reloadVideo........landscape:" + isLandscape() + ", lessonId:" + lessonId);
        if (QsHelper.isNetworkAvailable()) {
            showLoading(true);
            QsHelper.eventPost(new LessonEvent.LessonPlayEvent(lessonId));
        } else {
            QsToast.show("当前网络不可用，请检查网络设置");
        }
    }

    /**
     * isCache true restarts loading from any state except loading, including an error. False
     * starts it only from the hidden state, so an error already showing is not replaced.
     */
    void showLoading(boolean isCache) {
        if (isCache) {
            if (AliVideoView.deBug) L.i("StateView", "showLoading........landscape:" + isLandscape());
            if (mState != 0) {
                mState = 0;
                setVisibility(View.VISIBLE);
                loadingRunnable.start();
            }
        } else {
            if (mState == -1) {
                mState = 0;
                setVisibility(View.VISIBLE);
                loadingRunnable.start();
            }
        }
    }

    void showError(int errorCode) {
        if (AliVideoView.deBug) L.i("StateView", "showError........code:" + errorCode + ", landscape:" + isLandscape());
        if (errorCode == 4003) {
            showPlayError();
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        if (mState != 1) {
            mState = 1;
            loadingRunnable.stop();
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    private void showPlayError() {
        if (mState != 2) {
            mState = 2;
            loadingRunnable.stop();
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    void dismiss() {
        if (AliVideoView.deBug) L.i("StateView", "dismiss........landscape:" + isLandscape());
        if (isShow()) setVisibility(GONE);
    }

    /**
     * Every GONE, from dismiss, init or an outside caller, clears the state, so a later
     * showLoading(false) can start again.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == GONE) mState = -1;
        super.setVisibility(visibility);
    }

    /**
     * Only stored; the new orientation is used on the next draw, and nothing here triggers one.
     */
    public void setViewOrientation(int orientation) {
        this.orientation = orientation;
    }

    private boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * In landscape the canvas is turned 90° clockwise about the origin and moved up by the width,
     * so a drawing point (a, b) lands at screen (W - b, a). The content is then drawn in a space
     * of height × width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isLandscape()) {
            canvas.rotate(90, 0, 0);
            canvas.translate(0, -getWidth());
            applyDraw(canvas, getHeight(), getWidth());
        } else {
            applyDraw(canvas, getWidth(), getHeight());
        }
    }

    /**
     * The hidden state -1 has no item, so nothing is drawn.
     */
    private void applyDraw(Canvas canvas, int w, int h) {
        StateItem item = itemMap.get(mState);
        if (item != null) item.draw(canvas, w, h);
    }

    private boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isShowError() {
        return isShow() && (mState == 1 || mState == 2);
    }

    private class LoadingTask implements Runnable {
        long startTime;

        /**
         * The chain ends as soon as the state leaves loading or the view is hidden, because run
         * does not post itself again.
         */
        @Override
        public void run() {
            if (mState == 0 && isShow()) {
                invalidate();
                // After more than 30000 ms since the last start, showNetworkError takes over. Its
                // stop call and state change end the chain.
                if ((System.currentTimeMillis() - startTime) > TIME_OUT) {
                    StateView.this.showNetworkError();
                } else {
                    StateView.this.postDelayed(this, 50);
                }
            }
        }

        /**
         * Removing pending callbacks first keeps a single chain running, and the timeout counts
         * from the latest start.
         */
        void start() {
            StateView.this.removeCallbacks(this);
            this.startTime = System.currentTimeMillis();
            StateView.this.post(this);
        }

        void stop() {
            StateView.this.removeCallbacks(this);
        }
    }

    private class StateItem {
        private Bitmap[] frames;
        private String text;
        private float textWidth;
        private float textSize;
        private float spacing;
        private int frameIndex;

        /**
         * The bitmap and text form one block centred vertically, with its height based on the
         * first frame. With h=400, a 60 px frame, 28 px text and 20 px spacing, the total is 108,
         * so the bitmap top is at 146 and the text baseline at 254.
         */
        void draw(Canvas canvas, int w, int h) {
            float totalHeight = frames[0].getHeight() + textSize + spacing;
            Bitmap curFrame;
            if (frames.length == 1) {
                curFrame = frames[0];
            } else {
                // Each draw moves the animation on one frame and wraps to 0 at the end. Frames
                // also advance on redraws not caused by LoadingTask.
                curFrame = frames[frameIndex];
                frameIndex++;
                if (frameIndex >= frames.length) frameIndex = 0;
            }
            // Dims the whole canvas slightly before the icon and text are drawn.
            canvas.drawColor(0x33000000);
            canvas.drawBitmap(curFrame, (w - curFrame.getWidth()) / 2f, (h - totalHeight) / 2f, paint);
            canvas.drawText(text, (w - textWidth) / 2, (h + totalHeight) / 2f, paint);
        }
    }
}

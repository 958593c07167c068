/*
 * Draws a voice-message bubble with a background, an unread red dot, a duration label and an
 * animated speaker icon, and scales its width to the clip length. setVoiceData supplies the id,
 * URL and local path, and the duration is read from the URL's "duration" query parameter. While
 * attached, the view registers a listener with the shared VoicePlayerManager and starts or stops
 * its FrameAnimator only for events whose URL matches its own. A click stops the manager if this
 * bubble is animating and otherwise asks the manager to play this clip.
 */
package com.prinerex.openclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;

import java.io.File;

public class OpenClassReLookVoiceView extends View {
    private String mPath, mId, mUrl;
    /**
     * mSecond is the shown duration and also drives width. baseline is the text-centering offset.
     * vIndex picks the frame in voiceDrawables.
     */
    private int mSecond, baseline, vIndex;
    private boolean isRead;
    private Rect vRect;
    private float density;
    private Drawable backgroundDrawable;
    private Drawable[] voiceDrawables;
    private FrameAnimator animation;
    private Paint pointPaint, textPaint;
    private VoiceDisplayListener listener;

    public OpenClassReLookVoiceView(Context context) {
        super(context);
        init();
    }

    public OpenClassReLookVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenClassReLookVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;

        voiceDrawables = new Drawable[5];
        voiceDrawables[0] = getResources().getDrawable(R.mipmap.ic_voice_00);
        voiceDrawables[1] = getResources().getDrawable(R.mipmap.ic_voice_01);
        voiceDrawables[2] = getResources().getDrawable(R.mipmap.ic_voice_02);
        voiceDrawables[3] = getResources().getDrawable(R.mipmap.ic_voice_03);
        voiceDrawables[4] = getResources().getDrawable(R.mipmap.ic_voice_04);
        // The idle state shows the last frame, which is also where stop() puts it back.
        vIndex = voiceDrawables.length - 1;

        backgroundDrawable = getResources().getDrawable(R.mipmap.bg_bubble_white);
        animation = new FrameAnimator();
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(getResources().getColor(R.color.font_red));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.font_black));
        textPaint.setTextSize(density * 10);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // top is negative and bottom positive, so this is a small negative number; subtracting it
        // from half the height centres the text. Example: top -12, bottom 3 gives -9/2 = -4, so
        // text is drawn at height/2 + 4.
        baseline = (fontMetricsInt.bottom + fontMetricsInt.top) / 2;


        // A start or playing event for another URL stops this bubble's animation, so only the
        // bubble whose mUrl matches animates.
        listener = new VoiceDisplayListener() {
            @Override
            public void onStart(String url) {
                if (mUrl != null && mUrl.equals(url)) {
                    animation.start();
                } else {
                    animation.stop();
                }
            }

            @Override
            public void onPlaying(String url) {
                if (mUrl != null && mUrl.equals(url)) {
                    animation.start();
                } else {
                    animation.stop();
                }
            }

            // Stop events for other URLs are ignored, so they don't halt this bubble.
            @Override
            public void onStop(String url) {
                if (mUrl != null && mUrl.equals(url)) {
                    animation.stop();
                }
            }

            // A finished download counts as read and removes the red dot on the next draw.
            @Override
            public void onDownloaded(String url) {
                if (mUrl != null && mUrl.equals(url)) {
                    isRead = true;
                    invalidate();
                }
            }
        };

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animator's running flag serves as this bubble's play state for toggling.
                if (animation.running) {
                    L.i("OpenClassReLookVoiceView", "onClick stop..... id:" + mId + ", url:" + mUrl);
                    VoicePlayerManager.getInstance().stop();
                } else {
                    L.i("OpenClassReLookVoiceView", "onClick start.... id:" + mId + ", url:" + mUrl);
                    // Playback needs id, URL and path, so a click on an incomplete bubble does
                    // nothing.
                    if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mPath)) {
                        return;
                    }
                    VoicePlayerManager.getInstance().start(mId, mUrl, mPath);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Clamps the duration to 4..10, giving 40%..100% of the offered width. Example at 1000 px:
        // 2 s gives 400 px, 7 s gives 700 px and 30 s gives 1000 px; height passes through
        // unchanged.
        int weight = mSecond > 10 ? 10 : (mSecond > 4 ? mSecond : 4);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (maxWidth * weight * 0.1f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The right 30 dp are left outside the bubble for the duration text.
        int backgroundWidth = (int) (getWidth() - density * 30);

        backgroundDrawable.setBounds(0, 0, backgroundWidth, getHeight());
        backgroundDrawable.draw(canvas);

        if (!isRead) {
            // Dot of radius 2 dp, 8 dp in from the bubble's top-right corner.
            canvas.drawCircle(backgroundWidth - density * 8, density * 8, density * 2, pointPaint);
        }

        String time = String.valueOf(mSecond + "''");
        // The gap of 10 is in pixels, not dp.
        canvas.drawText(time, backgroundWidth + 10, getHeight() / 2 - baseline, textPaint);
        Drawable voiceDrawable = voiceDrawables[vIndex];

        // The icon rect is computed on the first draw from the frame shown then and the height at
        // that time, and reused for all frames afterwards.
        if (vRect == null) {
            vRect = new Rect();
            int l = (int) (density * 20);
            int t = getHeight() / 2 - voiceDrawable.getIntrinsicHeight() / 2;
            int r = l + voiceDrawable.getIntrinsicWidth();
            int b = getHeight() / 2 + voiceDrawable.getIntrinsicHeight() / 2;
            vRect.set(l, t, r, b);
        }
        voiceDrawable.setBounds(vRect);
        voiceDrawable.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a removed view from getting player events.
        VoicePlayerManager.getInstance().removeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is repeated on every attach; addListener ignores duplicates.
        VoicePlayerManager.getInstance().addListener(listener);
    }

    /**
     * set voice
     */
    public void setVoiceData(String mId, String audioUrl, String filePath) {
        L.i(initTag(), "setVoiceData....... id:" + mId + ", audioUrl:" + audioUrl);
        // Stops any animation before the data changes, so a reused view does not keep animating
        // for its previous clip.
        animation.stop();

        this.mId = mId;
        this.mUrl = audioUrl;
        this.mPath = filePath;

        // With missing data the width falls back to the minimum weight of 4, and isRead keeps its
        // previous value.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mId) || TextUtils.isEmpty(mPath)) {
            mSecond = 0;
            requestLayout();
            return;
        }
        Uri uri = Uri.parse(mUrl);
        String durationString = uri.getQueryParameter("duration");
        // Example: a URL ending in ?duration=12 gives 12 seconds, which is clamped to a weight of
        // 10 in onMeasure.
        mSecond = DisplayUtils.parseInt(durationString);

        File voiceFile = new File(this.mPath);
        // A clip whose file already exists locally is treated as read.
        isRead = voiceFile.exists();
        requestLayout();
    }

    private String initTag() {
        return "OpenClassReLookVoiceView";
    }

    /**
     * A runnable reposted on the view every 300 ms to step through the frames.
     */
    private class FrameAnimator implements Runnable {
        private boolean running;

        @Override
        public void run() {
            // Wraps the last frame back to 0; five frames at 300 ms make a 1.5 s cycle.
            vIndex = vIndex >= voiceDrawables.length - 1 ? 0 : ++vIndex;
            invalidate();
            postDelayed(this, 300);
        }

        private void start() {
            if (!running) {
                running = true;
                // Removing before posting keeps a single chain of frames.
                removeCallbacks(this);
                post(this);
            }
        }

        private void stop() {
            if (running) {
                removeCallbacks(this);
                running = false;
                vIndex = voiceDrawables.length - 1;
                // postInvalidate can be called from any thread, unlike invalidate.
                postInvalidate();
            }
        }
    }
}

/*
 * Plays an XML animation-list resource frame by frame on a background thread. Every frame is
 * decoded into one reused mutable bitmap instead of keeping all frames in memory. setImageResource
 * parses the item drawables, their durations and the oneshot flag, then decodes and shows the
 * first frame. A FramePlayer thread then decodes each next frame into that same bitmap through
 * inBitmap, calls postInvalidate, and sleeps for the rest of the frame's duration. Detaching stops
 * the thread and records whether playback should continue. Reattaching starts a new player at the
 * saved index.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.annotation.XmlRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.garletix.qsbase.common.log.L;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class FrameAnimImageView extends AppCompatImageView {
    /**
     * oneshot comes from the animation-list tag and is read by every player. shouldResume is saved
     * on detach and checked on attach.
     */
    private boolean oneshot, shouldResume;
    private FramePlayer animRunnable;
    /**
     * The view displays this bitmap while the player thread overwrites its pixels.
     */
    private Bitmap bitmap;

    public FrameAnimImageView(Context context) {
        super(context);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If parsing throws, the stack trace is printed and the view keeps its previous image. If the
     * XML yields no usable items, the id goes to the normal ImageView handling. The parser is
     * closed in every case.
     */
    @Override
    public void setImageResource(@XmlRes int resId) {
        XmlResourceParser xml = getResources().getXml(resId);
        try {
            boolean success = parseFrame(xml);
            if (!success) super.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    private boolean parseFrame(XmlResourceParser xml) throws Exception {
        ArrayList<FrameData> list = new ArrayList<>();

        int event = xml.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            int type = xml.getEventType();
            if (type == XmlPullParser.START_TAG) {
                String name = xml.getName();
                if ("item".equals(name)) {
                    // Items with no drawable (resId 0) are skipped. A missing duration defaults to
                    // 100 ms.
                    int resId = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", 0);
                    int duration = xml.getAttributeIntValue("http://schemas.android.com/apk/res/android", "duration", 100);
                    if (resId != 0) {
                        FrameData frameData = new FrameData();
                        frameData.resId = resId;
                        frameData.duration = duration;
                        list.add(frameData);
                    }
                    L.i("FrameAnimImageView", "name:" + name + ", resId:" + resId + ", duration:" + duration);
                } else if ("animation-list".equals(name)) {
                    // oneshot defaults to false, so the animation loops unless the resource says
                    // otherwise.
                    oneshot = xml.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "oneshot", false);
                    L.i("FrameAnimImageView", "name:" + name + ", oneshot:" + oneshot);
                }
            }
            event = xml.next();
        }
        return initData(list);
    }

    private boolean initData(ArrayList<FrameData> list) {
        // Returning false for no frames makes setImageResource fall back to the plain ImageView
        // handling.
        if (list == null || list.isEmpty()) return false;
        // The old player is stopped before its bitmap is recycled, so only one player keeps decoding.
        if (animRunnable != null) animRunnable.stop();
        if (bitmap != null) bitmap.recycle();
        FrameData data = list.get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap must be mutable so that later decodes can write into it through inBitmap.
        options.inMutable = true;
        bitmap = BitmapFactory.decodeResource(getResources(), data.resId, options);

        setImageBitmap(bitmap);
        // The player starts at index 0, so the thread decodes the first frame again before it
        // moves on to the second.
        animRunnable = new FramePlayer(list, 0);
        new Thread(animRunnable).start();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.i("FrameAnimImageView", "onAttachedToWindow..........shouldRestart:" + shouldResume);
        // The player resumes only if, at detach, it was looping or frames were still left.
        if (shouldResume && animRunnable != null) {
            animRunnable.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.i("FrameAnimImageView", "onDetachedFromWindow..........");
        if (animRunnable != null) {
            // This must be read before stop(), while the player still holds its current index.
            shouldResume = animRunnable.shouldResume();
            animRunnable.stop();
        }
    }

    /**
     * Runs on its own thread. postInvalidate asks the UI thread to redraw the bitmap that was just
     * overwritten.
     */
    private class FramePlayer implements Runnable {
        private final ArrayList<FrameData> frames;
        private BitmapFactory.Options options;
        /**
         * The field is volatile, so a stop() call from the UI thread is seen by the decode loop.
         */
        private volatile boolean running;
        private int frameIndex;

        /**
         * inBitmap captures whatever bitmap the field holds when the player is built, and every
         * frame is decoded into it.
         */
        FramePlayer(ArrayList<FrameData> frames, int frameIndex) {
            this.frames = frames;
            this.frameIndex = frameIndex;
            this.options = new BitmapFactory.Options();
            options.inBitmap = bitmap;
            options.inSampleSize = 1;
            this.running = true;
        }

        @Override
        public void run() {
            int size = frames.size();
            // In oneshot mode the loop ends after the last frame. In looping mode it runs until
            // stop().
            while (frameIndex < size || !oneshot) {
                if (!running) break;

                long startTime = System.currentTimeMillis();
                FrameData data;
                if (frameIndex < size) {
                    data = frames.get(frameIndex);
                    frameIndex++;

                    BitmapFactory.decodeResource(getResources(), data.resId, options);
                    postInvalidate();

                    long endTime = System.currentTimeMillis();
                    // The sleep keeps each frame on screen for its duration, decode time included.
                    // With a 100 ms duration and a 30 ms decode it sleeps 70 ms. With a 120 ms
                    // decode it sleeps 0.
                    SystemClock.sleep(endTime - startTime > data.duration ? 0 : (data.duration - (endTime - startTime)));
                } else {
                    // In looping mode, playback wraps back to the first frame once the end is
                    // reached.
                    frameIndex = 0;
                    data = frames.get(frameIndex++);
                    BitmapFactory.decodeResource(getResources(), data.resId, options);
                    long endTime = System.currentTimeMillis();
                    postInvalidate();
                    SystemClock.sleep(endTime - startTime > data.duration ? 0 : (data.duration - (endTime - startTime)));
                }
            }
        }

        void stop() {
            this.running = false;
        }

        /**
         * Oneshot playback continues at the saved index while frames remain. Both modes install a
         * new player as animRunnable.
         */
        void resume() {
            // Does nothing while this player is still running. In looping mode a saved index equal
            // to the frame count is fine, because the new player's loop wraps it to 0.
            if (!this.running) {
                if (oneshot) {
                    if (frameIndex < frames.size()) {
                        animRunnable = new FramePlayer(frames, frameIndex);
                        new Thread(animRunnable).start();
                    }
                } else {
                    animRunnable = new FramePlayer(frames, frameIndex);
                    new Thread(animRunnable).start();
                }
            }
        }

        /**
         * True while looping, or while a oneshot animation still has frames left.
         */
        boolean shouldResume() {
            return !oneshot || frameIndex < frames.size();
        }
    }

    /**
     * One parsed item: the drawable resource and how long it stays on screen, in ms.
     */
    private class FrameData {
        int resId;
        int duration;
    }
}

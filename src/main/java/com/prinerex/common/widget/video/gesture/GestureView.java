/*
 * Draws a transparent overlay on top of a video player and turns touch gestures into player
 * control. Horizontal drags seek, left and right vertical drags change brightness and volume, and
 * single taps act on icons drawn at the corners. A GestureHandler reports gestures to an anonymous
 * GestureListener, which drives the shared player through AliVideoPlayerManager and sets the show
 * flags. onDraw paints from those flags and, while painting, records the rectangles that later
 * taps are tested against. ProgressUpdater polls the position every 250 ms, DismissTask hides the
 * overlay 3 s after being scheduled, and player callbacks re-enable seeking and resume playback
 * after a seek.
 */
package com.prinerex.common.widget.video.gesture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.prinerex.R;
import com.prinerex.common.widget.video.AliVideoPlayerManager;
import com.prinerex.common.widget.video.AliVideoView;
import com.garletix.qsbase.common.log.L;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class GestureView extends FrameLayout {
    private             String         TAG             = "GestureView";
    /**
     * Half of bottom plus top from textPaint's integer metrics, usually negative, so subtracting
     * it from a centre y puts the text's vertical middle on that centre.
     */
    private int           baseline;
    private Paint         textPaint;
    private Paint         progressFGPaint;
    private Paint         progressBGPaint;
    /**
     * Same centring offset as baseline, but measured for the smaller progress-time text drawn with
     * progressBGPaint.
     */
    private int           progressTextBaseline;
    private RectF         progressRect;
    private RectF         textBGRect;
    /**
     * Touch target for the progress bar: the drawn bar widened by 40 px above and below, rebuilt
     * on every draw.
     */
    private Rect          checkProgressClickedRect;
    private Bitmap        playBitmap;
    private Bitmap        pauseBitmap;
    private Bitmap        fullScreenBitmap;
    private Bitmap        closeBitmap;
    private Bitmap        shareBitmap;
    private Bitmap        unlockScreenBitmap;
    private Bitmap        lockScreenBitmap;
    /**
     * Corner icon bounds are filled in by applyDraw and read by onSingleTap, so taps are tested
     * against whatever layout was last drawn; rightTopRect is only updated in portrait.
     */
    private Rect          leftBottomRect;
    private Rect          leftTopRect;
    private Rect          rightTopRect;
    private Rect          rightBottomRect;
    /**
     * Media length in ms from initMediaData; zero or less blocks drag seeking and progress
     * polling.
     */
    private int           duration;
    private int           padding;
    /**
     * Fraction 0..1 of duration shown by the bar; both ProgressUpdater and gestures write it,
     * which is why drags stop the updater first.
     */
    private float         playProgress;
    private float         bufferProgress;
    private SimpleDateFormat dateFormat;
    private GradientDrawable background;
    /**
     * Widths of the twelve characters measured in initControl: indexes 0 to 9 are the digits, 10
     * the CJK character and 11 the percent sign.
     */
    private float[]          wordWidth;
    private ProgressUpdater  timeRunnable;
    private int             lightValue;
    private int             voiceValue;
    private float           density;
    private DismissTask     dismissRunnable     = new DismissTask();
    private boolean         showPlayProgress;
    private boolean         showLightProgress;
    private boolean         showVoiceProgress;
    private boolean         isScreenLock;
    /**
     * Cleared while a seek is in flight or after onError, and set again by the frame-info or
     * seek-complete callback; while false, drags, the play toggle, bar taps and the full-screen
     * icon do nothing.
     */
    private boolean         canSeekTo           = true;
    /**
     * Set when a seek starts from the playing state so onSeekCompleted resumes playback; pause()
     * clears it.
     */
    private boolean         shouldResumeWhenSeekComplete;
    private OnIconClickListener iconClickListener;

    public GestureView(Context context) {
        super(context);
        init();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: initControl creates timeRunnable, paints, bitmaps and rects before
     * initMediaPlayerListener registers callbacks that use them and before any gesture can arrive.
     */
    private void init() {
        //透明
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
        setClickable(true);

        initMediaData();
        initControl();
        initMediaPlayerListener();
        GestureHandler gestureHandler = new GestureHandler(getContext(), this);
        gestureHandler.setListener(new GestureListener() {
            // Values captured at the start of a gesture, with zero meaning not yet captured; a
            // real start value of zero is therefore read again on each move event.
            private int     startLightValue, startVolumeValue;
            private int             seekStartPosition;
            private int             startPlayerState;

            // Called repeatedly during a horizontal drag and once more with isFinish true;
            // intermediate calls only move the bar, and the seek is issued on the final call.
            @Override
            public void onHorizontalDistance(float oldX, float newX, float oldY, float newY, boolean isFinish) {
                // Seeking needs an unlocked screen, a known duration, no seek already pending and
                // a player that is not stopped (state 3).
                if (isScreenLock || duration <= 0 || !canSeekTo || isStop()) {
                    if (AliVideoView.deBug) {
                        if (isScreenLock) {
                            L.e(TAG, "onHorizontalDistance.....cannot seekTo! because screen is locked");
                        } else if (!canSeekTo) {
                            L.e(TAG, "onHorizontalDistance.....cannot seekTo! because last seekTo is not complete~ ");
                        } else if (isStop()) {
                            L.e(TAG, "onHorizontalDistance.....cannot seekTo! because video is stop");
                        } else {
                            L.e(TAG, "onHorizontalDistance.....cannot seekTo! because video duration is less than zero~");
                        }
                    }
                    return;
                }
                // Polling would overwrite the dragged playProgress and the pending hide would
                // remove the bar mid-drag, so both are stopped; updates restart from
                // seekToPosition or the seek-complete callback.
                timeRunnable.stopUpdates();
                dismissRunnable.cancelDismiss();
                int playerState = getMediaPlayer().getPlayerState();
                // Captured before the pause below, so a drag begun while playing keeps state 2 and
                // can resume after the seek.
                if (startPlayerState == 0) {
                    startPlayerState = playerState;
                }
                // 2: playing
                if (playerState == 2) {
                    getMediaPlayer().pause();
                }
                if (seekStartPosition == 0) {
                    seekStartPosition = getMediaPlayer().getCurrentPosition();
                }
                // Drags that start on the bar map the finger position directly: with the bar at
                // left 200 and width 600, newX 500 gives 0.5, so a 200000 ms video seeks to
                // 100000.
                if (showPlayProgress && isInProgressRect(oldX, oldY)) {
                    L.i(TAG, "onHorizontalDistance................in progress rect, end:" + isFinish);
                    playProgress = (newX - checkProgressClickedRect.left) / checkProgressClickedRect.width();
                    playProgress = playProgress > 1 ? 1 : playProgress < 0 ? 0 : playProgress;
                    int toPosition = (int) (playProgress * duration);
                    if (isFinish) {
                        seekToPosition(toPosition);
                    } else {
                        show(IconItem.PLAY_PROGRESS);
                    }
                } else {
                    L.i(TAG, "onHorizontalDistance................end:" + isFinish);
                    // Elsewhere the drag is relative to the start position: on a 1000 px wide
                    // view, dragging 250 px gives 0.25, or 50000 ms of a 200000 ms video, so a
                    // start at 30000 seeks to 80000.
                    float percent = (newX - oldX) / getWidth();
                    int otherMs = (int) (duration * percent);
                    int toPosition = otherMs + seekStartPosition;
                    // Targets past the end become duration minus 1000 ms, and negative targets
                    // become 0.
                    toPosition = toPosition > duration ? duration - 1000 : toPosition < 0 ? 0 : toPosition;
                    // Same example: 30000 / 200000 + 0.25 shows 0.4 on the bar.
                    playProgress = seekStartPosition * 1f / duration + percent;
                    playProgress = playProgress > 1 ? 1 : playProgress < 0 ? 0 : playProgress;
                    if (isFinish) {
                        seekToPosition(toPosition);
                    } else {
                        show(IconItem.PLAY_PROGRESS);
                    }
                }
            }

            private boolean isInProgressRect(float oldX, float oldY) {
                return isClickRect(oldX, oldY, checkProgressClickedRect);
            }

            // Seeks only when the target differs from the start; otherwise no seek-complete
            // callback would come, so playback that was running is resumed here directly.
            private void seekToPosition(int toPosition) {
                if (seekStartPosition != toPosition) {
                    // Blocks further seeks until onSeekCompleted; the loading indicator stays
                    // until the manager hides it.
                    canSeekTo = false;
                    if (startPlayerState == 2) {
                        shouldResumeWhenSeekComplete = true;//设置此状态 等seek完成后 继续播放
                    }
                    AliVideoPlayerManager.getInstance().showLoading();
                    getMediaPlayer().seekToAccurate(toPosition);
                } else if (startPlayerState == 2) {
                    getMediaPlayer().resume();
                    timeRunnable.startUpdates();
                }
                // Resets the zero sentinels so the next gesture captures fresh values.
                startPlayerState = 0;
                seekStartPosition = 0;
            }

            // Brightness on 0..100: the vertical distance as a share of view height is added to
            // the start value, with larger newY raising it.
            @Override
            public void onLeftVerticalDistance(float oldY, float newY, boolean isFinish) {
                if (isScreenLock) return;
                long start = System.nanoTime();
                if (startLightValue == 0) {
                    startLightValue = AliVideoPlayerManager.getInstance().getBrightness();
                }
                // Example: a 100 px drag on a 500 px tall view gives 20, so a start of 50 becomes
                // 70; results are clamped to 0..100.
                float percent = newY - oldY;
                int otherValue = (int) (percent / getHeight() * 100);
                int toValue = otherValue + startLightValue;
                toValue = toValue > 100 ? 100 : toValue < 0 ? 0 : toValue;
                // Brightness and redraw are only pushed when the integer value changes, so small
                // moves cost nothing.
                if (lightValue != toValue) {
                    lightValue = toValue;
                    AliVideoPlayerManager.getInstance().setBrightness(toValue);
                    show(IconItem.LIGHT_PROGRESS);
                }
                // Keeping the final value as the next start lets the following gesture continue
                // from here without reading the manager again.
                if (isFinish) {
                    startLightValue = lightValue;
                    dismissAll(false);
                }
                if (AliVideoView.deBug) {
                    L.i(TAG, "onLeftVerticalDistance.........."
                            + startLightValue + "->" + lightValue + ", end:" + isFinish + ", use time:" + (System.nanoTime() - start) / 1e6F);
                }
            }

            // Same scheme as brightness, but the start value comes from the player's volume and
            // each change is passed to setVolume.
            @Override
            public void onRightVerticalDistance(float oldY, float newY, boolean isFinish) {
                if (isScreenLock) return;

                long start = System.nanoTime();
                if (startVolumeValue == 0) {
                    startVolumeValue = getMediaPlayer().getVolume();
                }
                float percent = newY - oldY;
                int otherValue = (int) (percent / getHeight() * 100);
                int toValue = otherValue + startVolumeValue;
                toValue = toValue > 100 ? 100 : toValue < 0 ? 0 : toValue;
                if (voiceValue != toValue) {
                    getMediaPlayer().setVolume(toValue);
                    voiceValue = toValue;
                    show(IconItem.VOICE_PROGRESS);
                }
                if (isFinish) {
                    startVolumeValue = voiceValue;
                    dismissAll(false);
                }
                long end = System.nanoTime();
                if (AliVideoView.deBug) {
                    L.i(TAG, "onRightVerticalDistance.........."
                            + startVolumeValue + "->" + voiceValue + ", end:" + isFinish + ", use time:" + (end - start) / 1e6F);
                }
            }

            @Override
            public void onGestureEnd() {
                if (isScreenLock) return;
                if (AliVideoView.deBug) {
                    L.i(TAG, "onGestureEnd..........");
                }
            }

            // While locked, only the bottom-right lock icon responds; otherwise, with the bar
            // visible, icons are tested in order back, play toggle, share, right-bottom, bar, and
            // a tap elsewhere hides the overlay; with the bar hidden a tap shows it.
            @Override
            public void onSingleTap(float oldX, float oldY) {
                if (AliVideoView.deBug) {
                    L.i(TAG, "onSingleTap..........point(" + oldX + ", " + oldY + ")");
                }
                // show(PLAY_PROGRESS) also clears isScreenLock, which is how this tap unlocks the
                // screen.
                if (isScreenLock) {
                    if (isClickRect(oldX, oldY, rightBottomRect)) {
                        //show unLock icon
                        show(IconItem.PLAY_PROGRESS);
                        dismissAll(true);
                        if (iconClickListener != null) {
                            iconClickListener.onLockIconClick(false);
                        }
                    }
                } else {
                    if (showPlayProgress) {
                        if (isClickRect(oldX, oldY, leftTopRect)) {
                            //左上角点击
                            if (AliVideoView.deBug) {
                                L.i(TAG, "onSingleTap........leftTopRect clicked");
                            }
                            if (iconClickListener != null) {
                                iconClickListener.onBackIconClick();
                            }
                        } else if (isClickRect(oldX, oldY, leftBottomRect)) {
                            if (canSeekTo) {
                                int playerState = getMediaPlayer().getPlayerState();
                                // States as labelled by the logs: 0 preparing, 1 prepared, 2
                                // playing, 3 stopped, 4 paused.
                                switch (playerState) {
                                    case 1:
                                        //准备
                                        if (AliVideoView.deBug) {
                                            L.i(TAG, "onSingleTap........leftBottomRect clicked, PREPARED");
                                        }
                                        break;
                                    case 0:
                                        //准备
                                        if (AliVideoView.deBug) {
                                            L.i(TAG, "onSingleTap........leftBottomRect clicked, PREPARING");
                                        }
                                        break;
                                    case 2:
                                        //播放
                                        if (AliVideoView.deBug) {
                                            L.i(TAG, "onSingleTap........leftBottomRect clicked, PLAYING");
                                        }
                                        // The pending hide is removed so the overlay stays up
                                        // while paused.
                                        getMediaPlayer().pause();
                                        removeCallbacks(dismissRunnable);
                                        break;
                                    case 3:
                                        if (AliVideoView.deBug) {
                                            L.i(TAG, "onSingleTap........leftBottomRect clicked, STOPPED");
                                        }
                                        //停止
                                        AliVideoPlayerManager.getInstance().replay();
                                        timeRunnable.startUpdates();
                                        dismissAll(true);
                                        break;
                                    case 4:
                                        if (AliVideoView.deBug) {
                                            L.i(TAG, "onSingleTap........leftBottomRect clicked, PAUSED");
                                        }
                                        //暂停
                                        getMediaPlayer().resume();
                                        dismissAll(true);
                                        break;
                                }
                                // Redraws so the play or pause icon matches the new state.
                                invalidate();

                                if (iconClickListener != null) {
                                    iconClickListener.onDisplayIconClick();
                                }
                            }
                        } else if (!isLandscape() && isClickRect(oldX, oldY, rightTopRect)) {
                            //右上角点击
                            if (AliVideoView.deBug) {
                                L.i(TAG, "onSingleTap........leftTopRect clicked");
                            }
                            // rightTopRect is only laid out in portrait, which is why the share
                            // hit test checks orientation first.
                            if (iconClickListener != null) {
                                iconClickListener.onShareIconClick();
                            }
                        } else if (isClickRect(oldX, oldY, rightBottomRect)) {
                            //右下角点击
                            if (AliVideoView.deBug) {
                                L.i(TAG, "onSingleTap........rightBottomRect clicked");
                            }
                            // In landscape this corner holds the lock icon; in portrait it holds
                            // the full-screen icon.
                            if (isLandscape()) {
                                //lock screen, show lock icon
                                dismissAll(false);
                                show(IconItem.SCREEN_LOCK);
                                if (iconClickListener != null) {
                                    iconClickListener.onLockIconClick(true);
                                }
                            } else {
                                if (canSeekTo && iconClickListener != null) {
                                    iconClickListener.onFullScreenIconClick();
                                }
                            }
                        } else if (isClickRect(oldX, oldY, checkProgressClickedRect)) {
                            // Bar taps seek only while paused or playing and no seek is pending;
                            // the position maps as in the drag case.
                            int playerState = getMediaPlayer().getPlayerState();
                            // 4: paused, 2: playing
                            if (canSeekTo && (playerState == 4 || playerState == 2)) {
                                timeRunnable.stopUpdates();
                                if (AliVideoView.deBug) {
                                    L.i(TAG, "onSingleTap........progress rect clicked");
                                }
                                // Recording the current position lets seekToPosition skip a seek
                                // to the same spot; startPlayerState is left as it is.
                                seekStartPosition = getMediaPlayer().getCurrentPosition();
                                playProgress = (oldX - checkProgressClickedRect.left) / checkProgressClickedRect.width();
                                playProgress = playProgress > 1 ? 1 : playProgress < 0 ? 0 : playProgress;
                                int toPosition = (int) (playProgress * duration);
                                seekToPosition(toPosition);
                                show(IconItem.PLAY_PROGRESS);
                            }
                        } else {
                            dismissAll(false);
                        }
                    } else {
                        if (AliVideoView.deBug) {
                            L.i(TAG, "onSingleTap........show progress");
                        }
                        // Shows the bar; polling restarts and a hide is scheduled only when the
                        // player is playing, so a paused video keeps the bar up.
                        show(IconItem.PLAY_PROGRESS);
                        //如果正在播放，3秒后隐藏
                        if (isPlaying()) {
                            timeRunnable.startUpdates();
                            dismissAll(true);
                        }
                    }
                }
            }

            @Override
            public void onDoubleTap() {
                if (isScreenLock) return;
                if (AliVideoView.deBug) {
                    L.i(TAG, "onDoubleTap..........");
                }
            }
        });

        // The overlay starts visible and is hidden 3 s later.
        showPlayProgress = true;
        //显示3秒后消失
        dismissAll(true);
    }

    private boolean isPlaying() {
        return getMediaPlayer().getPlayerState() == 2;
    }

    private boolean isStop() {
        return getMediaPlayer().getPlayerState() == 3;
    }

    /**
     * Bounds are exclusive, so a touch exactly on an edge misses.
     */
    private boolean isClickRect(float oldX, float oldY, Rect rect) {
        return oldX > rect.left && oldX < rect.right && oldY > rect.top && oldY < rect.bottom;
    }

    /**
     * Sizes scale with display density: padding is 8 dp, the time text 12 dp and the label text 14
     * dp.
     */
    private void initControl() {
        density = getResources().getDisplayMetrics().density;
        padding = (int) (density * 8);
        progressBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressBGPaint.setColor(Color.WHITE);
        progressBGPaint.setTextSize(density * 12);
        Paint.FontMetrics fm = progressBGPaint.getFontMetrics();
        progressTextBaseline = (int) ((fm.bottom + fm.top) / 2);
        progressFGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressFGPaint.setColor(getResources().getColor(R.color.colorAccent));

        wordWidth = new float[12];
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffE0E0E0);
        textPaint.setTextSize(density * 14);
        textPaint.setShadowLayer(6, 0, 0, 0x66000000);
        // One width per character is read so getTextWidth can size the value bubble without
        // measuring text at draw time.
        textPaint.getTextWidths("0123456789亮%", wordWidth);
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        baseline = (fmi.bottom + fmi.top) / 2;

        background = new GradientDrawable();
        // Fades from nearly transparent to half-dark black behind the bottom bar.
        background.setColors(new int[]{0x01000000, 0x88000000});

        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_pause);
        playBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_display);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bookdetail_top_back);
        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_share);
        fullScreenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_full_screen);
        unlockScreenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_unlock_screen);
        lockScreenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_lock_screen);

        leftBottomRect = new Rect();
        leftTopRect = new Rect();
        rightTopRect = new Rect();
        rightBottomRect = new Rect();
        textBGRect = new RectF();
        progressRect = new RectF();
        checkProgressClickedRect = new Rect();
        // Only minutes and seconds are shown, so an hour or more wraps: 3723000 ms formats as
        // 02:03.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // positions are durations in ms, not wall-clock times
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeRunnable = new ProgressUpdater();
        // Polling starts at construction and keeps going until stopUpdates.
        timeRunnable.startUpdates();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setOnIconClickListener(OnIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyDraw(canvas, getWidth(), getHeight());
    }

    /**
     * Lays out and draws in one pass; the rectangles it sets here are the ones later taps are
     * hit-tested against.
     */
    private void applyDraw(Canvas canvas, int width, int height) {
        if (isScreenLock) {
            // While locked only the lock icon is drawn, in the landscape right-bottom position.
            rightBottomRect.set(width - fullScreenBitmap.getWidth() - padding * 5, height - fullScreenBitmap.getHeight() - padding, //
                    width - padding * 5, height - padding);
            //only show lock icon
            canvas.drawBitmap(lockScreenBitmap, null, rightBottomRect, null);
        } else {
            if (showPlayProgress) {
                // A 36 dp gradient strip behind the bottom controls.
                background.setBounds(0, (int) (height - density * 36), width, height);
                background.draw(canvas);

                if (isLandscape()) {
                    rightBottomRect.set(width - fullScreenBitmap.getWidth() - padding * 5, height - fullScreenBitmap.getHeight() - padding, //
                            width - padding * 5, height - padding);
                    //landscape lock icon
                    canvas.drawBitmap(unlockScreenBitmap, null, rightBottomRect, null);

                    leftTopRect.set(padding * 4, padding * 2, closeBitmap.getWidth() + padding * 4, closeBitmap.getHeight() + padding * 2);
                    leftBottomRect.set(padding * 4, height - padding - pauseBitmap.getHeight(), padding * 4 + playBitmap.getWidth(), height - padding);

                    // The string from getCoverUrl, when not empty, is drawn beside the back icon
                    // in landscape.
                    if (!TextUtils.isEmpty(AliVideoPlayerManager.getInstance().getCoverUrl())) {
                        canvas.drawText(AliVideoPlayerManager.getInstance().getCoverUrl(), leftTopRect.right + density * 16, leftTopRect.centerY() - baseline, textPaint);
                    }
                } else {
                    rightBottomRect.set(width - fullScreenBitmap.getWidth() - padding, height - fullScreenBitmap.getHeight() - padding, //
                            width - padding, height - padding);
                    //portrait full screen icon
                    canvas.drawBitmap(fullScreenBitmap, null, rightBottomRect, null);

                    rightTopRect.set(width - shareBitmap.getWidth() - padding, padding, width - padding, padding + shareBitmap.getHeight());
                    //portrait share icon
                    canvas.drawBitmap(shareBitmap, null, rightTopRect, null);

                    leftTopRect.set(padding, padding, closeBitmap.getWidth() + padding, closeBitmap.getHeight() + padding);
                    leftBottomRect.set(padding, height - padding - pauseBitmap.getHeight(), padding + playBitmap.getWidth(), height - padding);
                }
                //left top icon
                canvas.drawBitmap(closeBitmap, null, leftTopRect, null);

                if (isPlaying()) {
                    //left bottom icon : pause
                    canvas.drawBitmap(pauseBitmap, null, leftBottomRect, null);
                } else {
                    //left bottom icon : display
                    canvas.drawBitmap(playBitmap, null, leftBottomRect, null);
                }
                // Example: playProgress 0.4 of 200000 ms gives 80000, drawn as 01:20/03:20.
                int showMs = (int) (playProgress * duration);
                String progressText = dateFormat.format(showMs) + "/" + dateFormat.format(duration);
                float progressTextWidth = progressBGPaint.measureText(progressText);

                //progress time text
                canvas.drawText(progressText, leftBottomRect.right + density * 15, leftBottomRect.centerY() - progressTextBaseline, progressBGPaint);

                // The bar is 2 dp tall and runs from 30 dp past the time text to 10 dp before the
                // right-bottom icon.
                progressRect.set(leftBottomRect.right + density * 30 + progressTextWidth, leftBottomRect.centerY() - density, //
                        rightBottomRect.left - density * 10, leftBottomRect.centerY() + density);
                checkProgressClickedRect.set((int) progressRect.left, (int) progressRect.top - 40, (int) progressRect.right, (int) progressRect.bottom + 40);

                // draw progress background color
                canvas.drawRoundRect(progressRect, density, density, progressBGPaint);

                //draw buffer progress
                float progressWidth = progressRect.width();
                // progressRect's right edge is overwritten for the buffer and play fills, which is
                // safe only because set() rebuilds it on the next draw.
                progressRect.right = progressRect.left + bufferProgress * progressWidth;
                canvas.drawRoundRect(progressRect, density, density, textPaint);
                //draw play progress
                progressRect.right = progressRect.left + playProgress * progressWidth;
                canvas.drawRoundRect(progressRect, density, density, progressFGPaint);

                //center pos circle
                canvas.drawCircle(progressRect.right, progressRect.centerY(), density * 5, progressFGPaint);

            }
            // At most one bubble shows, since show() sets a single flag; brightness wins if both
            // were set.
            if (showLightProgress || showVoiceProgress) {
                int toValue = showLightProgress ? lightValue : voiceValue;
                float value = getTextWidth(toValue);
                // The bubble is the value text width plus 15 dp each side, centred horizontally 30
                // dp from the top.
                textBGRect.set((width - value) / 2 - density * 15, density * 30, (width + value) / 2 + density * 15, density * 30 + textPaint.getTextSize() + density * 20);
                canvas.drawRoundRect(textBGRect, density * 10, density * 10, progressFGPaint);
                if (showLightProgress) {
                    canvas.drawText("亮度：" + toValue + "%", (width - value) / 2, textBGRect.centerY() - baseline, textPaint);
                } else {
                    canvas.drawText("音量：" + toValue + "%", (width - value) / 2, textBGRect.centerY() - baseline, textPaint);
                }
            }
        }
    }

    /**
     * Adds up cached character widths for the digits of a value clamped to 0..100 plus the label:
     * 57 gives wordWidth[5] + wordWidth[7] + labelWidth, and 100 uses the widths of 1, 0 and 0.
     */
    private float getTextWidth(int toValue) {
        toValue = toValue > 100 ? 100 : toValue < 0 ? 0 : toValue;
        // The three-character label prefix is approximated by three widths of the measured CJK
        // character, plus the percent sign.
        float labelWidth = wordWidth[10] * 3 + wordWidth[11];
        if (toValue == 100) {
            return wordWidth[1] + wordWidth[0] + wordWidth[0] + labelWidth;
        } else if (toValue > 9) {
            int tens = toValue / 10;
            int ones = toValue % 10;
            return wordWidth[tens] + wordWidth[ones] + labelWidth;
        } else {
            return wordWidth[toValue] + labelWidth;
        }
    }

    /**
     * Polls the player every 250 ms on the view's handler and stores position and buffer as
     * fractions of duration.
     */
    private class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (getMediaPlayer() != null && showPlayProgress && duration > 0) {
                int cp = getMediaPlayer().getCurrentPosition();
                playProgress = cp * 1f / duration;
                bufferProgress = getMediaPlayer().getBufferPosition() * 1f / duration;
                invalidate();
            }
            // Reposts even when nothing was read, so polling continues until stopUpdates removes
            // it.
            postDelayed(this, 250);
        }

        /**
         * Removing first keeps a single chain of callbacks, so repeated starts do not speed up
         * polling.
         */
        private void startUpdates() {
            removeCallbacks(this);
            post(this);
        }

        private void stopUpdates() {
            removeCallbacks(this);
        }
    }

    /**
     * Hides the bar and both bubbles when it runs, 3 s after scheduleDismiss; the lock icon is not
     * affected.
     */
    private class DismissTask implements Runnable {
        @Override
        public void run() {
            showPlayProgress = false;
            showLightProgress = false;
            showVoiceProgress = false;
            invalidate();
        }

        private void scheduleDismiss() {
            removeCallbacks(this);
            postDelayed(this, 3000);
        }

        private void cancelDismiss() {
            removeCallbacks(this);
        }
    }

    /**
     * With delay true a hide is scheduled 3 s out, replacing any pending one; with delay false
     * everything hides now and the pending hide is dropped.
     */
    public void dismissAll(boolean delay) {
        if (delay) {
            dismissRunnable.scheduleDismiss();
        } else {
            removeCallbacks(dismissRunnable);
            showPlayProgress = false;
            showLightProgress = false;
            showVoiceProgress = false;
            invalidate();
        }
    }

    /**
     * Makes the given item the only one visible; any item other than SCREEN_LOCK also clears the
     * lock.
     */
    public void show(IconItem item) {
        showPlayProgress = item == IconItem.PLAY_PROGRESS;
        showLightProgress = item == IconItem.LIGHT_PROGRESS;
        showVoiceProgress = item == IconItem.VOICE_PROGRESS;
        isScreenLock = item == IconItem.SCREEN_LOCK;
        invalidate();
    }

    /**
     * Clearing the flag stops a seek that completes later from restarting playback; the bar is
     * shown without a scheduled hide.
     */
    public void pause() {
        shouldResumeWhenSeekComplete = false;
        show(IconItem.PLAY_PROGRESS);
    }

    /**
     * A hide is scheduled only when the player is playing, so a paused video keeps its controls.
     */
    public void resume() {
        AliVcMediaPlayer player = getMediaPlayer();
        if (player != null && player.getPlayerState() == 2) {
            dismissAll(true);
        }
    }

    /**
     * Removes both pending callbacks so nothing keeps posting to this view.
     */
    public void destroy() {
        timeRunnable.stopUpdates();
        dismissRunnable.cancelDismiss();
    }

    /**
     * Blocks seeking and the play toggle until a frame-info or seek-complete callback sets
     * canSeekTo again.
     */
    public void onError() {
        canSeekTo = false;
    }

    /**
     * Each call fetches the current player from the manager, so the view follows whichever player
     * the manager holds.
     */
    private AliVcMediaPlayer getMediaPlayer() {
        return AliVideoPlayerManager.getInstance().getPlayer();
    }

    //初始化数据
    public void initMediaData() {
        // Duration and volume are refreshed only when a player exists; brightness is read either
        // way.
        AliVcMediaPlayer player = getMediaPlayer();
        if (player != null) {
            duration = player.getDuration();
            voiceValue = player.getVolume();
        }
        lightValue = AliVideoPlayerManager.getInstance().getBrightness();
    }

    //初始化回调
    private void initMediaPlayerListener() {
        // A frame being reported re-enables seeking, restarts polling and rereads duration and
        // volume.
        AliVideoPlayerManager.getInstance().addFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                canSeekTo = true;
                timeRunnable.startUpdates();
                initMediaData();
            }
        });
        // On completion the bar is pinned full and visible: polling stops so it cannot overwrite
        // 1, and the pending hide is removed.
        AliVideoPlayerManager.getInstance().addCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                timeRunnable.stopUpdates();
                playProgress = 1;
                removeCallbacks(dismissRunnable);
                show(IconItem.PLAY_PROGRESS);
            }
        });
        // Ends a seek started by seekToPosition: seeking is allowed again, polling restarts, and
        // if the seek interrupted playback, playback resumes and the bar hides 3 s later.
        AliVideoPlayerManager.getInstance().addSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                //seek完成
                if (AliVideoView.deBug) {
                    L.i(TAG, "onSeekCompleted.........shouldResumeWhenSeekComplete:" + shouldResumeWhenSeekComplete + ", landscape:" + isLandscape());
                }
                canSeekTo = true;
                timeRunnable.startUpdates();
                if (shouldResumeWhenSeekComplete) {//播放状态执行了seekTo操作，等待seek完成后 继续播放
                    shouldResumeWhenSeekComplete = false;
                    getMediaPlayer().resume();
                    show(IconItem.PLAY_PROGRESS);
                    dismissAll(true);
                }
            }
        });
    }

    public boolean isLocked() {
        return isScreenLock;
    }

    /**
     * The items show() can make visible; SCREEN_LOCK also sets the lock state.
     */
    public enum IconItem {
        PLAY_PROGRESS, LIGHT_PROGRESS, VOICE_PROGRESS, SCREEN_LOCK
    }
}

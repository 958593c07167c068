/*
 * Draws a horizontally scrolling map of practice levels and layers animated overlays above it
 * inside one FrameLayout. The layers are the unlock path animation, the map background, the unlock
 * label and star images, and a floating current-level marker made of a music icon above a level
 * label. setData passes the level list to the background view and listens for two callbacks:
 * selection moves the marker and requests that level's short music, and location changes scroll
 * the map to centre the level. resume and pause toggle mOnPaused, which gates music playback, the
 * unlock sequence and hiding the label. Music details are fetched on the HTTP thread and played
 * through the shared AliVideoPlayerManager, which destroy releases.
 */
package com.prinerex.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alivc.player.MediaPlayer;
import com.prinerex.R;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelShortMusicInfo;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.model.ModelMapInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.video.AliVideoPlayerManager;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.List;

public class HomeMapView extends HorizontalScrollView {

    /**
     * Label background for the current level; its width and height set every marker offset and the
     * size of each generated label.
     */
    private Bitmap mBitmapLevelCurrent;
    /**
     * Static music icon shown as soon as a play request starts. The frame listener later replaces
     * it with an animation.
     */
    private Bitmap mBitmapLevelCurrentMusic;
    private HomeMapViewPath mMapViewBg;
    private ImageView mUnlockLabelAnim;
    private HomeMapViewPathAnim mUnlockMapPathAnim;
    private ImageView mUnlockStarAnim;
    private ImageView mCurrentLabelBottomAnim;
    private ImageView mCurrentLabelAnim;
    private ImageView mCurrentMusicPlay;
    /**
     * Level id of the latest music request. It suppresses repeat requests for the same level, and
     * a non-empty value makes resume continue the player instead of fetching again.
     */
    private String mLastPlayingLevelId;
    /**
     * Set between pause and resume; music callbacks and the unlock sequence check it to avoid
     * playing or animating while paused.
     */
    private boolean mOnPaused;
    private LinearLayout mCurrent;


    public interface OnItemSelectedListener {
        void onItemSelected(ModelUserHomePractise.ChildTaskScoreInfo info, boolean canClick);
    }


    public HomeMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeMapView(Context context) {
        super(context);
        init();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void init() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        mBitmapLevelCurrent = BitmapFactory.decodeResource(getResources(), R.mipmap.index_map_level_current);
        mBitmapLevelCurrentMusic = BitmapFactory.decodeResource(getResources(), R.mipmap.index_music_0);


        // Added first, so the FrameLayout draws this view beneath every later child.
        mUnlockMapPathAnim = new HomeMapViewPathAnim(getContext());
        mUnlockMapPathAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUnlockMapPathAnim.setVisibility(GONE);
        frameLayout.addView(mUnlockMapPathAnim);

        mMapViewBg = new HomeMapViewPath(getContext());
        mMapViewBg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(mMapViewBg);

        mUnlockLabelAnim = new ImageView(getContext());
        mUnlockLabelAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUnlockLabelAnim.setImageResource(R.drawable.anim_index_unlock);
        frameLayout.addView(mUnlockLabelAnim);
        mUnlockLabelAnim.setVisibility(GONE);


        mUnlockStarAnim = new ImageView(getContext());
        mUnlockStarAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUnlockStarAnim.setImageResource(R.drawable.anim_index_unlock_star);
        frameLayout.addView(mUnlockStarAnim);
        mUnlockStarAnim.setVisibility(GONE);


        mCurrentLabelBottomAnim = new ImageView(getContext());
        mCurrentLabelBottomAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(mCurrentLabelBottomAnim);
        mCurrentLabelBottomAnim.setVisibility(GONE);

        mCurrentLabelAnim = new ImageView(getContext());
        // Uses LinearLayout params because this view lives inside mCurrent. The width_3 top margin
        // is subtracted again when the column's y position is computed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) getResources().getDimension(R.dimen.width_3), 0, 0);
        mCurrentLabelAnim.setLayoutParams(lp);

        mCurrentMusicPlay = new ImageView(getContext());
        mCurrentMusicPlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCurrent = new LinearLayout(getContext());
        mCurrent.setGravity(Gravity.CENTER_HORIZONTAL);
        mCurrent.setOrientation(LinearLayout.VERTICAL);
        mCurrent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCurrent.addView(mCurrentMusicPlay);
        mCurrent.addView(mCurrentLabelAnim);
        frameLayout.addView(mCurrent);

        addView(frameLayout);

        AliVideoPlayerManager.getInstance().init(QsHelper.getApplication());
        AliVideoPlayerManager.getInstance().setCirclePlay(true);
        // When frames arrive, a paused view pauses the player again. Otherwise the music icon is
        // animated, and the animation drawable replaces the static bitmap if that bitmap is still
        // showing.
        AliVideoPlayerManager.getInstance().addFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                if (mOnPaused) {
                    AliVideoPlayerManager.getInstance().pause();
                } else {
                    Drawable drawable = mCurrentMusicPlay.getDrawable();
                    if (drawable instanceof AnimationDrawable)
                        ((AnimationDrawable) drawable).start();
                    else {
                        mCurrentMusicPlay.setImageResource(R.drawable.anim_index_level_music);
                        ((AnimationDrawable) mCurrentMusicPlay.getDrawable()).start();
                    }
                }
            }
        });
    }

    public void setData(ModelMapInfo mapInfo, List<ModelUserHomePractise.ChildTaskScoreInfo> info, boolean needRepeat) {
        // A null map leaves the view unchanged. An empty or null level list hides the view, which
        // makes getSelectedItem return null and getSelectedIndex return -1.
        if (mapInfo == null) {
            return;
        }
        if (info != null && info.size() > 0) {
            setVisibility(VISIBLE);
            L.i("HomeMapView", "   child list size=" + info.size());
        } else {
            L.i("HomeMapView", "   child list size=0");
            setVisibility(GONE);
        }

        mMapViewBg.setmListener(new HomeMapViewPath.HomeMapViewPathListener() {
            @Override
            public void onCurrentSelecetd(int poistion) {
                // A negative position means no level is selected, so neither music nor the marker
                // changes.
                if (poistion < 0) return;

                requestPlayMusic(mMapViewBg.getCurrentIndexId());
                setCurrent(poistion);

            }

            @Override
            public void onCurrentLocationChanged(float location) {
                L.i("test", "old unlock   location=" + location + "    scrollX="
                        + getScrollX() + "    50dp=" + (int) getResources().getDimension(R.dimen.width_50));
                // Scroll offset that centres the level on screen. For example, location 1500 on a
                // 1080-pixel-wide screen gives 1500 - 540 = 960.
                final int whereX = (int) (location - DisplayUtils.getScreenWidth() / 2f);
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(whereX, 0);
                    }
                }, 200);
            }
        });
        mMapViewBg.setData(mapInfo, info, needRepeat);
    }


    public ModelUserHomePractise.ChildTaskScoreInfo getSelectedItem() {
        if (getVisibility() == View.GONE) {
            return null;
        }
        return mMapViewBg.getSelectedItem();
    }

    public int getSelectedIndex() {
        if (getVisibility() == View.GONE) {
            return -1;
        }
        return mMapViewBg.getCurrentIndex();
    }

    public void checkJustUnlockedLevel() {
        if (getVisibility() == View.GONE) {
            return;
        }
        // Only indices above 0 start the sequence, so level 0 never plays the unlock animation.
        if (mMapViewBg.getJustUnlockedLevelIndex() > 0) {
            unLockLevel(mMapViewBg.getJustUnlockedLevelIndex());
        }
    }

    /**
     * Runs the unlock sequence. The path animation plays first, then the unlock label sits on the
     * level for 1260 ms, fades out and gives way to the star animation for 560 ms, after which
     * every unlock overlay is hidden. If the view was paused when the path finished, it resets the
     * unlock index and hides the overlays instead.
     */
    private void unLockLevel(final int levelIndex) {
        try {
            mUnlockMapPathAnim.setVisibility(VISIBLE);
            mUnlockMapPathAnim.showPathAnim(mMapViewBg.getMapInfo(), levelIndex, getHeight(), mMapViewBg.getOffsetX(), new HomeMapViewPathAnim.HomeMapViewPathAnimListener() {
                @Override
                public void onAnimFinished() {
                    if (mOnPaused) {
                        mMapViewBg.resetJustUnlockedLevelIndex(levelIndex);

                        mUnlockStarAnim.setVisibility(GONE);
                        mMapViewBg.stopUnlockAnim();
                        mUnlockMapPathAnim.setVisibility(GONE);
                    } else {
                        mMapViewBg.startUnlockAnim(levelIndex);
                        final float location[] = mMapViewBg.getLocation(levelIndex);
                        // An x of -1 means the background has no position for this level, so the
                        // overlays are hidden straight away.
                        if (location[0] == -1) {
                            mMapViewBg.stopUnlockAnim();
                            mUnlockMapPathAnim.setVisibility(GONE);
                            return;
                        }

                        if (mUnlockLabelAnim.getVisibility() == GONE) {
                            mUnlockLabelAnim.setVisibility(VISIBLE);
                            ((AnimationDrawable) mUnlockLabelAnim.getDrawable()).start();
                        }

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mUnlockLabelAnim.getLayoutParams();
                        // Centres the label horizontally on the level point and rests its bottom
                        // edge on that point. With a 60×80 label at (300, 400), the margins are
                        // (270, 320).
                        lp.setMargins((int) (location[0] - mBitmapLevelCurrent.getWidth() / 2f), (int) location[1] - mBitmapLevelCurrent.getHeight(), 0, 0);
                        mUnlockLabelAnim.setLayoutParams(lp);
                        setmCurrentLabelContent(false, mUnlockLabelAnim, levelIndex);


                        QsHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alphaHide(mUnlockLabelAnim);
                                if (mUnlockStarAnim.getVisibility() == GONE) {
                                    mUnlockStarAnim.setVisibility(VISIBLE);
                                    ((AnimationDrawable) mUnlockStarAnim.getDrawable()).start();
                                }
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mUnlockStarAnim.getLayoutParams();
                                // Places the star width_24 to the left of the level point and
                                // width_7 below it.
                                lp.setMargins((int) (location[0] - getResources().getDimension(R.dimen.width_24)), (int) location[1] + (int) getResources().getDimension(R.dimen.width_7), 0, 0);
                                mUnlockStarAnim.setLayoutParams(lp);

                                QsHelper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUnlockStarAnim.setVisibility(GONE);
                                        mMapViewBg.stopUnlockAnim();
                                        mUnlockMapPathAnim.setVisibility(GONE);
                                        L.e("test", "on Path AnimFinished  anim finished");
                                    }
                                }, 560);
                            }
                        }, 1260);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the view out over 200 ms, then sets it to GONE after the same delay. The alpha
     * animation alone would let the view reappear once it ends.
     */
    private void alphaHide(final View view) {
        Animation alpah = new AlphaAnimation(1, 0);
        alpah.setDuration(200);
        view.startAnimation(alpah);
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
            }
        }, 200);
    }

    private void alphaShow(final View view, Animation.AnimationListener listener) {
        view.setVisibility(VISIBLE);
        Animation alpah = new AlphaAnimation(0, 1);
        alpah.setDuration(200);
        if (listener != null) {
            alpah.setAnimationListener(listener);
        }
        view.startAnimation(alpah);
    }

    private void setCurrent(int poistion) {
        // Returns early while the label is hidden after a pause; resume makes the label visible
        // before calling resetCurrent so that this check passes.
        if (mCurrentLabelAnim.getVisibility() == GONE) return;
        final float location[] = mMapViewBg.getLocation(poistion);
        if (location[0] == -1) return;

        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) mCurrentLabelBottomAnim.getLayoutParams();
        // The glow under the marker sits width_11 left of the level point and width_6 above it.
        lp.setMargins((int) location[0] - (int) getResources().getDimension(R.dimen.width_11), (int) location[1] - (int) getResources().getDimension(R.dimen.width_6), 0, 0);
        mCurrentLabelBottomAnim.requestLayout();

        lp = (FrameLayout.LayoutParams) mCurrent.getLayoutParams();
        // Places the column so the label's bottom rests on the point: y = point − label height −
        // music icon height − the width_3 label margin. For example, 400 − 80 − 30 − 3 = 287.
        lp.setMargins((int) (location[0] - mBitmapLevelCurrent.getWidth() / 2f), (int) location[1] - mBitmapLevelCurrent.getHeight() - mBitmapLevelCurrentMusic.getHeight() - (int) getResources().getDimension(R.dimen.width_3), 0, 0);
        mCurrent.requestLayout();

        setmCurrentLabelContent(true, mCurrentLabelAnim, poistion);

        mCurrentLabelAnim.setVisibility(View.VISIBLE);
        mCurrentLabelBottomAnim.clearAnimation();

        // Cancels the running bob animation before starting a new one, so repeated selections do
        // not stack offsets.
        if (mCurrentLabelAnim.getAnimation() != null)
            mCurrentLabelAnim.getAnimation().cancel();
        mCurrentLabelAnim.clearAnimation();

        alphaShow(mCurrentLabelBottomAnim, null);
        restartCurrentAnim();
    }

    private void restartCurrentAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        // Moves the marker up by width_5 and back, 2 s each way, with no end (repeat count -1 with
        // REVERSE). At the same time it fades in from 40% opacity over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -getResources().getDimension(R.dimen.width_5));
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(2000);
        Animation alpah = new AlphaAnimation(0.4f, 1);
        alpah.setDuration(300);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alpah);

        mCurrent.startAnimation(animationSet);

        mCurrentLabelBottomAnim.setImageResource(R.drawable.anim_index_current_level);
        ((AnimationDrawable) mCurrentLabelBottomAnim.getDrawable()).start();
    }

    /**
     * Renders a label bitmap the size of the current-level image, in ARGB_4444. It uses the
     * current or the unlocked background, then draws two fixed characters and the one-based level
     * number centred horizontally. Their baselines sit at three quarters of the height minus
     * width_24, minus width_12 and minus nothing. For example, levelIndex 4 prints "5".
     */
    private void setmCurrentLabelContent(boolean isCurrentLevel, ImageView target, int levelIndex) {
        Bitmap b = Bitmap.createBitmap(mBitmapLevelCurrent.getWidth(), mBitmapLevelCurrent.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(getResources().getDimension(R.dimen.size_10));
        p.setColor(0xfff5efe3);

        Bitmap markBg = isCurrentLevel ? mBitmapLevelCurrent : BitmapFactory.decodeResource(getResources(), R.mipmap.index_map_level);
        canvas.drawBitmap(markBg, 0, 0, p);


        String level = "关";
        // Centres the text: x = (bitmap width − measured text width) / 2.
        canvas.drawText(level, (mBitmapLevelCurrent.getWidth() - p.measureText(level)) / 2f, mBitmapLevelCurrent.getHeight() - mBitmapLevelCurrent.getHeight() / 4f - getResources().getDimension(R.dimen.width_24), p);
        level = "卡";
        canvas.drawText(level, (mBitmapLevelCurrent.getWidth() - p.measureText(level)) / 2f, mBitmapLevelCurrent.getHeight() - mBitmapLevelCurrent.getHeight() / 4f - getResources().getDimension(R.dimen.width_12), p);
        level = (levelIndex + 1) + "";
        canvas.drawText(level, (mBitmapLevelCurrent.getWidth() - p.measureText(level)) / 2f, mBitmapLevelCurrent.getHeight() - mBitmapLevelCurrent.getHeight() / 4f, p);
        target.setBackground(new BitmapDrawable(getResources(), b));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-places the marker when the view is attached again, since layout margins were set
        // against the previous position.
        resetCurrent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void resetCurrent() {
        if (mMapViewBg.getCurrentIndex() >= 0)
            setCurrent(mMapViewBg.getCurrentIndex());
    }

    public void reset() {
        // Clearing the id lets the next selection fetch music again, even for the same level.
        mLastPlayingLevelId = null;
        mMapViewBg.reset();
        L.i("HomeMapView", "reset");
    }

    public void resume() {
        mOnPaused = false;
        // Must run before resetCurrent; setCurrent does nothing while this label is GONE.
        mCurrentLabelAnim.setVisibility(VISIBLE);
        resetCurrent();
        checkJustUnlockedLevel();
        // If a request was already made, the player simply continues. Otherwise music is requested
        // for the current level.
        if (!TextUtils.isEmpty(mLastPlayingLevelId)) {
            AliVideoPlayerManager.getInstance().resume();
            L.i("HomeMapView", "onResume resume music");
        } else if (!TextUtils.isEmpty(mMapViewBg.getCurrentIndexId())) {
            requestPlayMusic(mMapViewBg.getCurrentIndexId());
            L.i("HomeMapView", "onResume play muisc");
        }

    }

    public void pause() {
        mOnPaused = true;
        // Hides the label after 500 ms only if the view is still paused, so a quick pause and
        // resume does not hide it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnPaused) {
                    mCurrentLabelAnim.setVisibility(GONE);
                }
            }
        }, 500);
        // Only pauses the player and keeps the id, so that resume can continue the same track.
        if (!TextUtils.isEmpty(mLastPlayingLevelId)) {
            requestStopMusic();
        }
    }

    public void destroy() {
        AliVideoPlayerManager.getInstance().release();
    }


    private void requestPlayMusic(final String levelId) {
        // Skips empty ids, requests made while paused, and repeats of the level already requested.
        if (TextUtils.isEmpty(levelId)) return;
        if (mOnPaused) return;
        if (mLastPlayingLevelId != null && mLastPlayingLevelId.equals(levelId)) return;
        mCurrentMusicPlay.setImageBitmap(mBitmapLevelCurrentMusic);

        mLastPlayingLevelId = levelId;
        requestStopMusic();
        QsHelper.executeInHttpThread(new Runnable() {
            @Override
            public void run() {
                ModelShortMusicInfo shortMusicInfo = null;
                try {
                    shortMusicInfo = QsHelper.getHttpHelper().create(HomeHttp.class, EncryptionParams.createMarker())
                            .requestShortMusicInfo(levelId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The id is cleared only if it still belongs to this request, so a retry
                    // becomes possible without erasing the id of a newer request.
                    if (levelId.equals(mLastPlayingLevelId)) mLastPlayingLevelId = null;
                    return;
                }
                if (shortMusicInfo == null || shortMusicInfo.info == null) return;

                // Plays only if this level is still the latest request. If a pause happened during
                // the fetch, the id is cleared so that resume requests the music again rather than
                // resuming the player.
                if (levelId.equals(mLastPlayingLevelId)) {
                    if (mOnPaused) mLastPlayingLevelId = null;
                    else AliVideoPlayerManager.getInstance().play(shortMusicInfo.info.music_path);
                }
            }
        });
    }

    private void requestStopMusic() {
        AliVideoPlayerManager.getInstance().pause();
    }


}

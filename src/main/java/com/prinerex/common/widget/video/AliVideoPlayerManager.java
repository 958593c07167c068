/*
 * Manages one process-wide AliVcMediaPlayer that several video view parents share. Each new URL
 * destroys the old player and builds a new one, set up with cache, referer, scaling and loop flag,
 * whose output goes to the surface of the view parent on top of a stack. Player callbacks go both
 * to the view parents' loading, error and gesture views and to listener lists held here, so those
 * lists outlive player rebuilds. Call init before play so the player is built with that context;
 * without it, the application from QsHelper is used. release() tears everything down and clears
 * the singleton, so the next getInstance() starts fresh.
 */
package com.prinerex.common.widget.video;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.MediaPlayer.MediaPlayerCompletedListener;
import com.alivc.player.MediaPlayer.MediaPlayerErrorListener;
import com.alivc.player.MediaPlayer.MediaPlayerFrameInfoListener;
import com.alivc.player.MediaPlayer.MediaPlayerInfoListener;
import com.alivc.player.MediaPlayer.MediaPlayerPreparedListener;
import com.alivc.player.MediaPlayer.MediaPlayerSeekCompleteListener;
import com.alivc.player.MediaPlayer.MediaPlayerStoppedListener;
import com.alivc.player.VcPlayerLog;
import com.prinerex.common.utils.UrlConfig;
import com.prinerex.common.widget.video.gesture.InnerViewParent;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class AliVideoPlayerManager {

    private static String                      TAG                  = "AliVideoHelper";
    /**
     * Created lazily by getInstance() and set back to null by release().
     */
    private static AliVideoPlayerManager       instance;
    private        Context                     context;
    private        AliVcMediaPlayer            player;
    /**
     * Last URL handed to the player; replay() reloads it and isSameUrl compares against it.
     */
    private        String                      currentUrl;
    private        String                      coverUrl;
    private        String                      title;
    /**
     * Kept here so that every player createPlayer builds later gets the same loop flag, not just
     * the current one.
     */
    private        boolean                     circlePlay;
    private        ArrayList<MediaPlayerPreparedListener>      preparedListeners;
    private        ArrayList<MediaPlayerFrameInfoListener>     frameInfoListeners;
    private        ArrayList<MediaPlayerCompletedListener>     completedListeners;
    private        ArrayList<MediaPlayerSeekCompleteListener>  seekCompleteListeners;
    private        ArrayList<MediaPlayerErrorListener>         errorListeners;
    private        ArrayList<MediaPlayerStoppedListener>       stoppedListeners;
    private        ArrayList<MediaPlayerInfoListener>          infoListeners;
    /**
     * Ordered view parents: the top one supplies the surface for newly created players, while
     * pause, resume and state-view calls go to all of them.
     */
    private        Stack<InnerViewParent>      viewParents;


    /**
     * Double-checked lazy creation under the class lock; the instance has no context until init is
     * called.
     */
    public static AliVideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AliVideoPlayerManager.class) {
                if (instance == null) instance = new AliVideoPlayerManager();
            }
        }
        return instance;
    }

    /**
     * Builds a player only if none exists, so an existing player keeps the context it was built
     * with even when a new context is passed.
     */
    public void init(Context context) {
        this.context = context;
        VcPlayerLog.disableLog();
        if (player == null) {
            createPlayer();
        }
    }

    /**
     * Applies to the live player now and, through the field, to players built later.
     */
    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
        if (player != null) player.setCirclePlay(circlePlay);
    }

    /**
     * Null and duplicate listeners are dropped by addIfAbsent. The list is created on first use
     * and survives player rebuilds, because each player's callbacks read it when they fire.
     */
    public void addFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        if (frameInfoListeners == null) frameInfoListeners = new ArrayList<>();
        addIfAbsent(frameInfoListeners, listener);
    }

    /**
     * Same null and duplicate rules as the frame-info list.
     */
    public void addCompletedListener(MediaPlayerCompletedListener listener) {
        if (completedListeners == null) completedListeners = new ArrayList<>();
        addIfAbsent(completedListeners, listener);
    }

    public void addSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        if (seekCompleteListeners == null) seekCompleteListeners = new ArrayList<>();
        addIfAbsent(seekCompleteListeners, listener);
    }

    /**
     * Moves the parent to the top of the stack, pushing it if new, so it becomes the one
     * createPlayer reads, then hands its surface to the current player at once. Example: on [A, B,
     * C], addViewParent(A) gives [B, C, A]; addViewParent(C) leaves the stack unchanged but still
     * resets the surface.
     */
    void addViewParent(InnerViewParent parent) {
        if (parent == null) return;
        if (viewParents == null) {
            viewParents = new Stack<>();
            viewParents.add(parent);
        } else {
            int indexOf = viewParents.indexOf(parent);
            // Only a parent that is already in the stack but not on top is moved. A parent not yet
            // in the stack goes to the push below.
            if (indexOf >= 0 && indexOf != viewParents.size() - 1) {
                InnerViewParent remove = viewParents.remove(indexOf);
                viewParents.add(remove);
            } else if (indexOf < 0) {
                viewParents.add(parent);
            }
        }
        if (player != null) player.setVideoSurface(parent.getSurface());
    }

    /**
     * Only removes the parent from the stack; the player keeps the surface it was last given.
     */
    void removeViewParent(InnerViewParent parent) {
        if (viewParents != null) viewParents.remove(parent);
    }

    public AliVcMediaPlayer getPlayer() {
        return player;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each view parent is paused first, then the player; with no player only the views change.
     */
    public void pause() {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.pause();
            }
        }
        if (player != null) player.pause();
    }

    public void resume() {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.resume();
            }
        }
        if (player != null) player.resume();
    }

    /**
     * Reloads currentUrl. Before any URL has been played, currentUrl is null and this falls into
     * the empty-URL branch.
     */
    public void replay() {
        loadAndPlay(currentUrl, true);
    }

    public void play(String url) {
        loadAndPlay(url, true);
    }

    /**
     * Every accepted URL gets a brand-new player rather than reusing the old one; only a repeat of
     * the current URL while the player reports state 2 is skipped.
     */
    private void loadAndPlay(String url, boolean autoPlay) {
        // An empty url tears down the player, puts a fresh idle one in its place (the views call
        // getPlayer() without a null check) and shows an error on every view parent. currentUrl
        // is left unchanged.
        if (TextUtils.isEmpty(url)) {
            if (L.isEnable()) L.e(TAG, "startInner..........url is null");
            destroyPlayer();
            createPlayer();
            dispatchError(0, "startInner.....url is empty");
            return;
        }

        // isSame matters only together with state 2; the same URL in any other state, or with no
        // player, is still rebuilt and reloaded.
        boolean isSame = isSameUrl(url);
        if (L.isEnable()) L.i(TAG, "startInner..........isSameUrl:" + isSame + ", url:" + url);
        if (isSame && player != null && player.getPlayerState() == 2) {
            if (L.isEnable()) L.i(TAG, "startInner..........same url, last video is playing so do nothing....");
            dismissStateViews();
            return;
        }
        // Stored before the rebuild so prepare and a later replay() both use it.
        currentUrl = url;

        if (player != null) {
            if (L.isEnable()) L.i(TAG, "startInner..........destroy old mediaPlayer");
            destroyPlayer();
        }

        // The new player has its listeners and the top surface in place before prepare starts, so
        // callbacks from preparing reach the views.
        createPlayer();
        if (autoPlay) {
            if (L.isEnable()) L.i(TAG, "startInner..........prepare and play");
            // Loading views appear before prepare; the frame-info and seek callbacks, and some
            // info callbacks, dismiss them.
            showLoading();
            player.prepareAndPlay(currentUrl);
            // Gesture views stay hidden until the frame-info callback enables them again.
            dismissGestureViews();
        } else {
            if (L.isEnable()) L.i(TAG, "startInner..........prepare only");
            player.prepareToPlay(currentUrl);
        }
    }

    /**
     * Clears the listener lists and the stack rather than nulling them, then drops the singleton,
     * so a later getInstance() returns a new manager with empty state.
     */
    public void release() {
        destroyPlayer();
        if (preparedListeners != null) preparedListeners.clear();
        if (frameInfoListeners != null) frameInfoListeners.clear();
        if (completedListeners != null) completedListeners.clear();
        if (seekCompleteListeners != null) seekCompleteListeners.clear();
        if (errorListeners != null) errorListeners.clear();
        if (stoppedListeners != null) stoppedListeners.clear();
        if (infoListeners != null) infoListeners.clear();
        if (viewParents != null) viewParents.clear();
        context = null;
        instance = null;
    }

    /**
     * Stops, resets and destroys in that order, then nulls the field so later null checks skip the
     * old player.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.stop();
            player.reset();
            player.destroy();
            player = null;
        }
    }

    /**
     * Builds and configures a player but loads no URL; callers do that.
     */
    private void createPlayer() {
        // When init supplied a context, its application context is used rather than the context
        // itself; otherwise the application from QsHelper is used.
        player = new AliVcMediaPlayer(context != null ? context.getApplicationContext() : QsHelper.getApplication());
        configureCacheAndReferer(player);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.disableNativeLog();
        player.setTimeout(30000);
        player.setCirclePlay(circlePlay);
        // Listeners are attached to each new player and read the manager's lists when they fire,
        // so the lists stay valid across rebuilds.
        attachListeners(player);

        // Only the top view parent's surface is used. With an empty stack or a null surface, the
        // player starts without a surface until addViewParent supplies one.
        if (viewParents != null && !viewParents.isEmpty()) {
            Surface surface = viewParents.peek().getSurface();
            if (surface != null) {
                L.i(TAG, "createNewMediaPlayer...... set new surface to mediaPlayer");
                player.setVideoSurface(surface);
            } else {
                L.i(TAG, "createNewMediaPlayer...... surface is empty");
            }
        } else {
            L.i(TAG, "createNewMediaPlayer...... surface view not init");
        }
    }

    /**
     * Compares the given url with the current one, ignoring the scheme and the query.
     */
    private boolean isSameUrl(String url) {
        // A null or empty currentUrl never matches, so the first play always loads.
        if (TextUtils.isEmpty(currentUrl)) return false;
        int start = url.indexOf(":");
        int end = url.indexOf("?");
        String originUrl = url.substring(start + 1, end <= 0 ? url.length() : end);

        int start1 = currentUrl.indexOf(":");
        int end1 = currentUrl.indexOf("?");
        String linkUrl = currentUrl.substring(start1 + 1, end1 <= 0 ? currentUrl.length() : end1);
        return originUrl.equals(linkUrl);
    }

    /**
     * Creates the openVideo folder under the application cache dir if it is missing; a failed
     * mkdirs is only logged, and setup continues.
     */
    private void configureCacheAndReferer(AliVcMediaPlayer player) {
        File cacheFile = new File(QsHelper.getApplication().getCacheDir(), "openVideo");
        if (!cacheFile.exists()) {
            boolean result = cacheFile.mkdirs();
            if (L.isEnable()) L.i(TAG, "initReferAndCache........create cache dir success:" + result);
        }
        // Turns on the player's play cache in that folder with the limits 7200 and 2048.
        player.setPlayingCache(true, cacheFile.getAbsolutePath(), 7200, 2048L);
        // The referer handed to the player is whatever UrlConfig.getImageHost(false) returns.
        String referer = UrlConfig.getImageHost(false);
        player.setRefer(referer);
        if (L.isEnable()) L.i(TAG, "initReferAndCache......cachePath:" + cacheFile.getAbsolutePath() + ", referer:" + referer);
    }

    /**
     * Skips null and any item equal by equals() to one already present, so a listener added twice
     * is called only once per event.
     */
    private <T> void addIfAbsent(ArrayList<T> list, T t) {
        if (t == null) return;
        if (!list.contains(t)) list.add(t);
    }

    /**
     * Reaches only the view parents; the errorListeners list is called only from the player's
     * error callback.
     */
    private void dispatchError(int state, String msg) {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.showError(state, msg);
            }
        }
    }

    private void dismissStateViews() {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.dismissStateView();
            }
        }
    }

    /**
     * Passes false to every view parent's showLoading.
     */
    public void showLoading() {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.showLoading(false);
            }
        }
    }

    private void dismissGestureViews() {
        if (viewParents != null) {
            for (InnerViewParent v : viewParents) {
                v.dismissGestureView(true);
            }
        }
    }

    /**
     * Takes a percentage: 50 sets the window's screenBrightness to 0.5. Values of 0 or below are
     * ignored, and nothing happens without a live current activity.
     */
    public void setBrightness(int brightness) {
        if (brightness > 0) {
            FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
            if (activity == null || activity.isFinishing()) return;
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = brightness / 100f;
            window.setAttributes(attributes);
        }
    }

    /**
     * Returns 0 without a live activity; otherwise returns the window brightness as a percentage
     * clamped to 10..100. Example: Android's default of -1, meaning no override, is raised to 0.1
     * and returned as 10, while 0.55 gives 55.
     */
    public int getBrightness() {
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity == null || activity.isFinishing()) return 0;
        float brightness = (activity.getWindow().getAttributes().screenBrightness);
        if (brightness > 1f) brightness = 1f;
        else if (brightness < 0.1f) brightness = 0.1f;
        return (int) (brightness * 100);
    }

    /**
     * Each callback logs, updates the view parents where needed, then forwards to the matching
     * list; a null list means nothing has been registered.
     */
    private void attachListeners(AliVcMediaPlayer player) {
        player.setPreparedListener(new MediaPlayerPreparedListener() {
            @Override public void onPrepared() {
                if (L.isEnable()) L.i(TAG, "onPrepared..........");
                if (preparedListeners != null) {
                    for (MediaPlayerPreparedListener listener : preparedListeners) {
                        listener.onPrepared();
                    }
                }
            }
        });

        player.setFrameInfoListener(new MediaPlayerFrameInfoListener() {
            @Override public void onFrameInfoListener() {
                if (L.isEnable()) L.i(TAG, "onFrameInfoListener..........");
                // Clears loading or error views, and after the listeners run it enables the
                // gesture views that loadAndPlay hid.
                dismissStateViews();
                if (frameInfoListeners != null) {
                    for (MediaPlayerFrameInfoListener listener : frameInfoListeners) {
                        listener.onFrameInfoListener();
                    }
                }
                if (viewParents != null) {
                    for (InnerViewParent holder : viewParents) {
                        holder.enableGestureView(true);
                    }
                }
            }
        });

        player.setCompletedListener(new MediaPlayerCompletedListener() {
            @Override public void onCompleted() {
                if (completedListeners != null) {
                    for (MediaPlayerCompletedListener listener : completedListeners) {
                        listener.onCompleted();
                    }
                }
            }
        });

        player.setSeekCompleteListener(new MediaPlayerSeekCompleteListener() {
            @Override public void onSeekCompleted() {
                if (L.isEnable()) L.i(TAG, "onSeekCompleted..........");
                // Also clears the state views, such as loading, on every view parent.
                dismissStateViews();
                if (seekCompleteListeners != null) {
                    for (MediaPlayerSeekCompleteListener listener : seekCompleteListeners) {
                        listener.onSeekCompleted();
                    }
                }
            }
        });

        player.setErrorListener(new MediaPlayerErrorListener() {
            @Override public void onError(int state, String msg) {
                if (L.isEnable()) L.e(TAG, "onError..........state:" + state + ", msg:" + msg);
                // Errors reach the view parents' error views before the errorListeners list.
                dispatchError(state, msg);
                if (errorListeners != null) {
                    for (MediaPlayerErrorListener listener : errorListeners) {
                        listener.onError(state, msg);
                    }
                }
            }
        });

        player.setStoppedListener(new MediaPlayerStoppedListener() {
            @Override public void onStopped() {
                if (L.isEnable()) L.i(TAG, "onStopped..........");
                if (stoppedListeners != null) {
                    for (MediaPlayerStoppedListener listener : stoppedListeners) {
                        listener.onStopped();
                    }
                }
            }
        });

        player.setInfoListener(new MediaPlayerInfoListener() {
            @Override public void onInfo(int type, int extra) {
                if (L.isEnable()) L.i(TAG, "onInfo..........(" + type + ", " + extra + ")");

                // Type 101 shows loading, 104 shows an error with a fixed message on every view
                // parent, and 3 or 102 clears the state views; every type, handled or not, is then
                // forwarded to the info listeners.
                if (type == 101) {
                    showLoading();
                } else if (type == 104) {
                    dispatchError(0, "网络不可用");
                } else if (type == 3 || type == 102) {
                    dismissStateViews();
                }
                if (infoListeners != null) {
                    for (MediaPlayerInfoListener listener : infoListeners) {
                        listener.onInfo(type, extra);
                    }
                }
            }
        });
    }
}

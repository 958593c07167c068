/*
 * Full-screen dialog that plays one video from a local path, downloading it first from a URL when
 * the file is missing. mId, mUrl and mPath must all be non-empty before initData, or no listener,
 * player or download is set up. isPrepared gates seeking, pausing in onPause and the overlay taps.
 * autoHideControlRunnable, posted on vg_control, hides the controls two seconds after the last
 * interaction. The download callback is registered with the shared SimpleDownloadManager and
 * removed in onDestroyView.
 */
package com.prinerex.common.dialog;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.download.simple.SimpleDownloadCallback;
import com.prinerex.common.download.simple.SimpleDownloadManager;
import com.prinerex.common.widget.CircleProgressBar;
import com.prinerex.common.widget.FitCenterTextureView;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description :展示视频的界面
 */
public class VideoPlayingDialog extends QsDialogFragment {

    ImageView              iv_display;
    CircleProgressBar      pb_loading;
    TextView               tv_progress;
    FitCenterTextureView   video_re_look;
    SeekBar                sb_progress;
    ImageView              iv_replay;
    View                   vg_control;
    /**
     * initData and the download callbacks read these; mId is also compared against each download
     * event's id.
     */
    String                 mPath;
    String                 mUrl;
    String                 mId;
    /**
     * Set in onPrepared and never reset afterwards.
     */
    private boolean                 isPrepared;
    private SimpleDownloadCallback  listener;
    private Runnable                autoHideControlRunnable;
    private SimpleDateFormat        timeFormat;


    @Override protected void setAttribute(WindowManager.LayoutParams params) {
        super.setAttribute(params);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

    }


    @Override protected void initData() {
        L.i(initTag(), "initData.... id:" + mId + ", path:" + mPath + ", url:" + mUrl);
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mId) || TextUtils.isEmpty(mPath)) {
            L.e(initTag(), "initData..... url or id or path is empty!");
            return;
        }

        // Only user drags made after preparation seek. Updates made by onProgress arrive with
        // fromUser false and are ignored here.
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && isPrepared) {
                    L.i(initTag(), "onProgressChanged........" + progress);
                    video_re_look.seekTo(progress);
                    // Each drag restarts the two-second hide timer.
                    vg_control.removeCallbacks(autoHideControlRunnable);
                    vg_control.postDelayed(autoHideControlRunnable, 2000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Formats a millisecond count as mm:ss: 75000 shows as 01:15. Lengths of an hour or more
        // wrap, so 3725000 shows as 02:05.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // positions are durations in milliseconds, not wall-clock times
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Assigned after the seek listener is installed. That listener reads the field only when
        // called, and only once isPrepared is true.
        autoHideControlRunnable = new Runnable() {
            @Override
            public void run() {
                vg_control.setVisibility(View.GONE);
            }
        };
        // An existing file at mPath is played directly. Otherwise the video is downloaded to that
        // same path and played from the path the manager reports.
        File videoFile = new File(mPath);
        if (videoFile.exists()) {
            L.i(initTag(), "initData.... video file is exist");
            pb_loading.setVisibility(View.GONE);
            displayVideo(videoFile.getPath());
        } else {
            L.i(initTag(), "initData.... video file not exist, so download it!");
            downloadVideoFile(mId, mUrl, videoFile);
        }
    }

    private void displayVideo(String path) {
        video_re_look.setOnPreparedListener(new FitCenterTextureView.MediaPlayingStateListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The replay view is touched only while the fragment is not detached.
                isPrepared = true;
                if (!isDetached() && iv_replay != null)
                    iv_replay.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int mediaPosition, int mediaDuration) {
                // mediaDuration > 0 prevents a division by zero. For example, position 30000 of
                // 120000 sets the bar to 25 and shows 00:30/02:00. The product mediaPosition * 100
                // uses int arithmetic, so it stays exact only below about 21474836 ms.
                if (sb_progress != null && tv_progress != null && mediaDuration > 0) {
                    String current = timeFormat.format(mediaPosition);
                    String total = timeFormat.format(mediaDuration);
                    tv_progress.setText(String.valueOf(current + "/" + total));
                    sb_progress.setProgress(mediaPosition * 100 / mediaDuration);
                }
            }

            @Override
            public void onComplete() {
                // At the end the controls are hidden, iv_display shows its pause image and only
                // the replay view is visible.
                if (iv_display != null)
                    iv_display.setImageResource(R.mipmap.ic_copy_transform_display_pause);
                if (vg_control != null)
                    vg_control.setVisibility(View.GONE);
                if (iv_replay != null)
                    iv_replay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int what, int extra) {
                L.e(initTag(), "onError..... what:" + what + ", extra:" + extra);
                // Only what == 1 is handled here. The local file is deleted, so the next opening
                // downloads it again, and a non-cancelable notice closes this dialog once it is
                // confirmed. Other codes are only logged.
                if (1 == what) {
                    File file = new File(mPath);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        L.i(initTag(), "display video error, so delete old video file(" + delete + ")..." + file.getPath());
                    }
                    CommonDialog.createBuilder().setTitle("提示").setMessage("视频损坏，无法播放").setPositiveButton(0, "确定").setCancelable(false).setItemClickListener(new SimpleClickListener() {
                        @Override public void onItemClick(int position) {
                            dismissAllowingStateLoss();
                        }
                    }).show();
                }
            }
        });

        video_re_look.setVideoPath(path);
        video_re_look.start();
    }

    /**
     * 下载视频文件
     */
    private void downloadVideoFile(final String id, String url, File videoFile) {
        L.i(initTag(), "downloadVideoFile.... id:" + id + ", file:" + videoFile.getPath() + ", url:" + url);
        // Kept in a field so onDestroyView can unregister it from the shared manager. Each event
        // whose id differs from mId is skipped.
        listener = new SimpleDownloadCallback() {
            @Override
            public void onDownloadStarted(String urlId, String url) {
            }

            @Override
            public void onDownloading(String urlId, String url, int progress) {
                L.i(initTag(), "onDownloading...... progress:" + progress);
                if (pb_loading != null && !isDetached() && mId.equals(urlId)) {
                    pb_loading.setProgress(progress);
                }
            }

            @Override
            public void onDownloadComplete(String dId, String url, String savePath) {
                // Events that arrive after the fragment is detached are dropped before any view
                // work.
                if (isDetached()) return;
                if (!mId.equals(dId)) return;
                L.i(initTag(), "onDownloadComplete...... id:" + dId + ", filePath:" + savePath + ", url:" + url);
                if (pb_loading != null) pb_loading.setVisibility(View.GONE);
                // savePath is the location passed to startDownload, namely videoFile's path.
                displayVideo(savePath);
            }

            @Override
            public void onDownloadFailed(String dId, String url, String errorMessage) {
                if (isDetached()) return;
                if (!mId.equals(dId)) return;
                L.i(initTag(), "onDownloadFailed...... message:" + errorMessage);
                QsToast.show("视频下载失败");
                // A failed download shows a toast and closes the dialog, with no retry.
                dismissAllowingStateLoss();
            }
        };

        SimpleDownloadManager.getInstance().addCallback(listener);
        SimpleDownloadManager.getInstance().startDownload(id, url, videoFile.getPath());
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // listener is still null when the file already existed, so removeCallback then receives
        // null.
        SimpleDownloadManager.getInstance().removeCallback(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(initTag(), "onPause........");
        // Before preparation there is nothing to pause. Afterwards, going to the background shows
        // the controls with the play image and cancels auto-hide, so the controls are still
        // visible on return.
        if (video_re_look == null || !isPrepared) return;
        vg_control.setVisibility(View.VISIBLE);
        iv_display.setImageResource(R.mipmap.ic_copy_transform_display_play);
        video_re_look.pause();
        vg_control.removeCallbacks(autoHideControlRunnable);
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_NoDim;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_video_playing;
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_replay:
                // Hides the controls but leaves iv_replay as it is. iv_replay is hidden only in
                // onPrepared, and while it stays visible the play/pause and container taps below
                // do nothing.
                video_re_look.start();
                vg_control.setVisibility(View.GONE);
                break;
            case R.id.iv_display:
                if (TextUtils.isEmpty(mUrl)) return;
                if (iv_replay.getVisibility() == View.VISIBLE) return;
                // Pausing keeps the controls up with no timer. Resuming schedules them to hide
                // after two seconds.
                if (video_re_look.isPlaying()) {
                    iv_display.setImageResource(R.mipmap.ic_copy_transform_display_play);
                    video_re_look.pause();
                    vg_control.removeCallbacks(autoHideControlRunnable);
                } else {
                    iv_display.setImageResource(R.mipmap.ic_copy_transform_display_pause);
                    video_re_look.resume();
                    vg_control.removeCallbacks(autoHideControlRunnable);
                    vg_control.postDelayed(autoHideControlRunnable, 2000);
                }
                break;
            case R.id.vg_container:
                // Container taps toggle the overlay, and showing it restarts the two-second
                // auto-hide.
                if (!isPrepared) return;
                if (iv_replay.getVisibility() == View.VISIBLE) return;
                if (vg_control.getVisibility() == View.VISIBLE) {
                    vg_control.removeCallbacks(autoHideControlRunnable);
                    vg_control.setVisibility(View.GONE);
                } else {
                    vg_control.setVisibility(View.VISIBLE);
                    vg_control.removeCallbacks(autoHideControlRunnable);
                    vg_control.postDelayed(autoHideControlRunnable, 2000);
                }
                break;
        }
    }


}

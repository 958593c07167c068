/*
 * Hosts a timeline editor: a scrollable left column of mark and scalable item views, a right
 * column of round word thumbnails, a top preview of the current word, a time label and a play
 * button. setData converts each line's millisecond times into pixel offsets using 15dp per
 * markDuration milliseconds. The scroll position drives everything: onScalableScroll turns scrollY
 * back into a time, updates the label, shows or hides item images and selects the word covering
 * that offset. Playback runs the other way, since progress callbacks convert milliseconds to
 * scrollY and post a scroll, which triggers onScalableScroll again. Click events funnel through
 * one dispatcher with codes 0 pause, 1 demo and 2 play/pause toggle before reaching the external
 * listener.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CopyTransformView extends FrameLayout implements CopyMediaPlayer.OnMusicPlaybackListener {
    private String TAG                = "CopyTransformView";
    /**
     * Turns on the extra data and media logs.
     */
    static  boolean isDebug           = false;
    /**
     * Time derived from the last scroll offset; start resumes playback from here.
     */
    private int     currentMarkTime;

    private float density;

    private CopyMediaPlayer         mediaPlayer;
    private SimpleDateFormat        timeFormat;
    private ScrollRunnable          scrollRunnable;
    private OnAnyEventListener      globeAnyEventListener;
    private OnAnyEventListener      anyClickListener;
    private CopyTransformScrollView scrollView;
    private CopyMarkView            markView;
    private CopyScalableView        scalableView;
    private LinearLayout            rightViewGroup;
    private CopyTransformWordView   topWordView;
    private ImageView               displayView;
    private TextView                timeProgress;
    private CopyTransformData       mData;
    private String                  musicId;
    private String                  totalTimeStr;

    public CopyTransformView(@NonNull Context context) {
        super(context);
        init();
    }

    public CopyTransformView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyTransformView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Formats a millisecond count as elapsed time, e.g. 65432 gives 01:05:432; UTC keeps the
        // local zone offset out of the result.
        timeFormat = new SimpleDateFormat("mm:ss:SSS", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        scrollRunnable = new ScrollRunnable();
        density = getResources().getDisplayMetrics().density;

        View view = inflate(getContext(), R.layout.view_copy_transform, this);
        scrollView = view.findViewById(R.id.sv_left);
        markView = view.findViewById(R.id.mark_view);
        scalableView = view.findViewById(R.id.scalable_view);
        rightViewGroup = view.findViewById(R.id.vg_word_container);
        timeProgress = view.findViewById(R.id.tv_time);
        View demoView = view.findViewById(R.id.tv_demo);
        displayView = view.findViewById(R.id.iv_display);
        topWordView = view.findViewById(R.id.view_top_word);

        // Binding must happen before any scroll, because the scroll view calls back into this
        // view.
        scrollView.bind(this);

        // 事件码：0 暂停，1 演示，2 播放/暂停切换
        globeAnyEventListener = new OnAnyEventListener() {
            @Override
            public void onAnyEvent(int event) {
                switch (event) {
                    case 0:
                        L.i(TAG, "onAnyEvent..... CODE_PAUSE");
                        pause();
                        break;
                    case 1:
                        L.i(TAG, "onAnyEvent..... CODE_DEMO");
                        break;
                    case 2:
                        L.i(TAG, "onAnyEvent..... CODE_PLAY");
                        if (isPlaying()) pause();
                        else start();
                        break;
                }
                // The external listener is told after the internal handling, for every code
                // including unknown ones.
                if (anyClickListener != null) anyClickListener.onAnyEvent(event);
            }
        };


        // Clicks in the scalable view go through the same dispatcher as the buttons.
        OnAnyEventListener scalableClickListener = new OnAnyEventListener() {
            @Override
            public void onAnyEvent(int event) {
                globeAnyEventListener.onAnyEvent(event);
            }
        };
        scalableView.setOnAnyClickListener(scalableClickListener);
        demoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globeAnyEventListener.onAnyEvent(1);
            }
        });
        displayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globeAnyEventListener.onAnyEvent(2);
            }
        });
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(CopyTransformData data) {
        // Null or empty data is ignored and the previous data stays in place.
        if (data == null || data.wordList == null || data.wordList.isEmpty()) return;
        if (isDebug) L.i(TAG, "setData..... " + data.toString());
        mData = data;

        mData.markSize = 15 * density;
        if (mData.totalTimeMillis > 0) {
            // Example: density 2 gives markSize 30 px, so 60000 ms at 100 ms per mark makes an
            // 18000 px timeline.
            if (mData.markDuration == 0) mData.markDuration = 100;
            mData.markTotalSize = mData.totalTimeMillis * mData.markSize / mData.markDuration;
            totalTimeStr = timeFormat.format(mData.totalTimeMillis);
            timeProgress.setText(String.valueOf("00:00:000/" + totalTimeStr));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
        params.bottomMargin = (int) (16 * density);
        // Pixels per millisecond, e.g. 18000 / 60000 = 0.3.
        float millisHeight = mData.markTotalSize / mData.totalTimeMillis;
        rightViewGroup.removeAllViews();
        // Counts lines across all words to number them globally.
        int index = 0;
        for (int i = 0, size = data.wordList.size(); i < size; i++) {
            CopyTransformData.ModelWord word = data.wordList.get(i);
            if (word == null || word.lineList == null || word.lineList.isEmpty()) {
                // Zero-size placeholder keeps child indices aligned with word indices.
                rightViewGroup.addView(new View(getContext()), 0, 0);
                continue;
            }
            View itemWordView = getRightItemView(word);
            rightViewGroup.addView(itemWordView, params);
            word.wordIndex = i;
            // Only the first word is selected initially, and only when it starts at time 0.
            changeSelectedWordIfNeed(word, itemWordView, i == 0 && word.startTime == 0);
            for (int j = 0, count = word.lineList.size(); j < count; j++) {
                CopyTransformData.ModelLine line = word.lineList.get(j);
                // Lines start out with their word's selection state.
                line.selected = word.selected;
                line.index = index;
                line.wordIndex = i;
                line.lineIndex = j;
                line.millisHeight = millisHeight;
                line.top = line.startTime * millisHeight;
                line.bottom = line.endTime * millisHeight;
                index++;
            }
        }
        // Child views get the data only after every line has its pixel offsets.
        scalableView.setData(data);
        markView.setData(data);
        // Starts the view at the first word's first line.
        scrollToWordPosition(data.wordList.get(0));
    }

    public void start() {
        // The player is created once with the music ID current at the first start; a later
        // setMusicId does not replace it.
        if (mediaPlayer == null) {
            mediaPlayer = new CopyMediaPlayer(musicId);
            mediaPlayer.setPlaybackListener(this);
        }
        // Playback resumes from the time under the current scroll offset.
        int currentTime = getMarkCurrentTime();
        mediaPlayer.startAt(currentTime);
    }

    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        // Also empties the shared bitmap cache used for the top preview.
        FastBitmapCache.clearCache();
    }

    public CopyTransformData getData() {
        return mData;
    }

    /**
     * Builds a round thumbnail; the image loads only when the file exists, and bypasses the image
     * loader's memory and disk caches.
     */
    private View getRightItemView(CopyTransformData.ModelWord word) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setBackgroundResource(R.drawable.shape_circle_lightgray);
        int padding = (int) (3 * density);
        view.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(word.imagePath)) {
            File file = new File(word.imagePath);
            if (file.exists()) {
                QsHelper.getImageHelper().createRequest().load(file).circleCrop().noDiskCache().noMemoryCache().into(view);
            }
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a thumbnail pauses playback before jumping to that word.
                globeAnyEventListener.onAnyEvent(0);
                scrollToWordPosition(word);
            }
        });
        return view;
    }

    private void scrollToWordPosition(CopyTransformData.ModelWord word) {
        // Posted to the UI thread so it runs after the current call, once the child views have
        // received their data.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (word == null || word.lineList == null || word.lineList.isEmpty()) {
                    scrollView.scrollTo(0, 0);
                    return;
                }
                // Scrolls to the top of the word's first scalable item, which puts that word's
                // start at the top edge.
                CopyScalableItem item = scalableView.getFirstScalableItem(word.wordIndex);
                scrollView.scrollTo(0, (int) item.getModelLine().top);
            }
        });
    }

    private void changeSelectedWordIfNeed(CopyTransformData.ModelWord word, View wordView, boolean selected) {
        // Only a real change of state touches the views, so repeated scroll events do not rebuild
        // the preview.
        if (selected) {
            if (!word.selected) {
                word.selected = true;
                wordView.setBackgroundResource(R.drawable.shape_circle_red_ring);
                // Selecting resets the top preview to the word's first line drawn over its outline
                // image.
                topWordView.removeAllBitmap();
                if (word.lineList != null && !word.lineList.isEmpty()) {
                    Bitmap bitmap = FastBitmapCache.getBitmap(word.lineList.get(0).imagePath);
                    topWordView.addBitmap(bitmap);
                }
                Bitmap bitmap = FastBitmapCache.getBitmap(word.outlineImagePath);
                topWordView.setBackgroundBitmap(bitmap);
                scalableView.updateItemViewSelectedState();
            }
        } else {
            if (word.selected) {
                word.selected = false;
                wordView.setBackgroundResource(R.drawable.shape_circle_lightgray);
                scalableView.updateItemViewSelectedState();
            }
        }
    }

    ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public void onMediaStart() {
        if (isDebug) L.i(TAG, "onMediaStart........ ");
        post(new Runnable() {
            @Override
            public void run() {
                displayView.setImageResource(R.mipmap.ic_copy_transform_display_pause);
            }
        });
    }

    @Override
    public void onMediaResume() {

    }

    @Override
    public void onMediaProgress(int millis, boolean fromUser) {
        // Inverse of the mapping in updateProgressText: 5000 ms at 0.3 px/ms gives scrollY 1500.
        // One runnable is reused, so several queued posts all apply the latest value.
        int scrollY = (int) (millis * mData.markTotalSize / mData.totalTimeMillis);
        scrollRunnable.setScrollY(scrollY);
        post(scrollRunnable);
    }

    @Override
    public void onMediaStop() {
        if (isDebug) L.i(TAG, "onMediaStop........ ");
        post(new Runnable() {
            @Override
            public void run() {
                displayView.setImageResource(R.mipmap.ic_copy_transform_display_play);
            }
        });
    }

    public void setOnAnyClickListener(OnAnyEventListener listener) {
        anyClickListener = listener;
    }

    public int getMarkCurrentTime() {
        return currentMarkTime;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    /**
     * Called by the scroll view on every scroll change, whether caused by the user or by playback.
     */
    void onScalableScroll(int scrollY) {
        updateProgressText(scrollY);
        softSetItemImage(scrollY);
    }

    OnAnyEventListener getGlobeAnyEventListener() {
        return globeAnyEventListener;
    }

    private void updateProgressText(int scrollY) {
        // Divides by pixels per millisecond, e.g. scrollY 1500 at 0.3 px/ms gives 5000 ms.
        int currentTime = (int) (scrollY / (mData.markTotalSize / mData.totalTimeMillis));
        String timeCurStr = timeFormat.format(currentTime);
        timeProgress.setText(String.valueOf(timeCurStr + "/" + totalTimeStr));
        currentMarkTime = currentTime;
    }

    private void softSetItemImage(int scrollY) {
        for (CopyScalableItem item : scalableView.getScalableItemList()) {//scrollView的屏幕显示项中代表字的时间线
            // An item keeps its image while its line overlaps the range from scrollY to one screen
            // height below it, and drops it otherwise.
            if (item.getModelLine().bottom < scrollY || item.getModelLine().top > scrollY + DisplayUtils.getScreenHeight()) {
                item.dismissImage();
            } else {
                item.showImage();
            }
        }
        for (CopyTransformData.ModelWord word : mData.wordList) {
            if (word == null || word.lineList == null || word.lineList.isEmpty()) continue;
            // The word's time range is converted to pixels on the same scale as millisHeight, with
            // 1 px slack on both sides for rounding.
            if (word.startTime * mData.markSize / mData.markDuration <= scrollY + 1 &&
                    word.endTime * mData.markSize / mData.markDuration >= scrollY - 1) {
                // Thumbnail children line up with word indices because empty words get zero-size
                // placeholders.
                View rightWordView = rightViewGroup.getChildAt(word.wordIndex);
                changeSelectedWordIfNeed(word, rightWordView, true);
                for (CopyTransformData.ModelLine line : word.lineList) {
                    // Lines starting below the scroll offset are removed from the preview and
                    // lines already reached are added, so the preview builds up as the timeline
                    // advances.
                    if (line.top > scrollY) {
                        Bitmap bitmap = FastBitmapCache.getBitmap(line.imagePath);
                        topWordView.removeBitmap(bitmap);
                    } else {
                        Bitmap bitmap = FastBitmapCache.getBitmap(line.imagePath);
                        topWordView.addBitmap(bitmap);
                    }
                }
            } else {
                View rightWordView = rightViewGroup.getChildAt(word.wordIndex);
                changeSelectedWordIfNeed(word, rightWordView, false);
            }
        }
    }

    /**
     * Single reusable runnable that carries the latest playback scroll target to the UI thread.
     */
    private class ScrollRunnable implements Runnable {
        private int scrollY;

        @Override
        public void run() {
            scrollView.scrollTo(0, scrollY);
        }

        private void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }
    }
}

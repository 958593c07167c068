/*
 * Shows a looping progress indicator while playing and a pause image while not playing. Both views
 * are inflated from one layout and sized to the same square. setPlaying switches which of the two
 * is visible, and isPlaying returns the last value that was set.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Description : 播放按钮
 */
public class AudioPlayButton extends RelativeLayout {
    private ProgressBar mProgressBarPlaying;
    private ImageView mImageViewPause;
    private Context mContext;
    private boolean mIsPlaying;

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // Width and height both come from the same dimension resource, so the button is square by
        // default.
        init(((int) QsHelper.getDimension(R.dimen.width_34)),(int) QsHelper.getDimension(R.dimen.width_34));

    }

    public AudioPlayButton(Context context) {
        super(context);
        mContext=context;
        init(((int) QsHelper.getDimension(R.dimen.width_34)),(int) QsHelper.getDimension(R.dimen.width_34));

    }


    private void init(int width, int height) {
        // The layout is inflated with no parent. It is attached later by the addView at the end of
        // init.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_audioplay_button, null);
        mProgressBarPlaying = (ProgressBar) view.findViewById(R.id.progress_playing);
        mImageViewPause = (ImageView) view.findViewById(R.id.image_pause);

        // A single LayoutParams object is given to both children, so they share the same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        mProgressBarPlaying.setLayoutParams(layoutParams);
        mImageViewPause.setLayoutParams(layoutParams);

        mImageViewPause.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViewPause.setImageResource(R.mipmap.ic_playing_pause);
        // mIsPlaying is still false at this point, so the button first shows the pause image.
        setPlaying(mIsPlaying);

        // On API 23 and above the indeterminate drawable is replaced. If that throws, the stack
        // trace is printed and the default drawable is kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                Drawable drawable = FontApplication.getInstance().getResources().getDrawable(R.drawable.playing_higher, null);
                mProgressBarPlaying.setIndeterminateDrawable(drawable);
                mProgressBarPlaying.setIndeterminate(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Makes the inflated view the only child of this layout.
        removeAllViews();
        addView(view);
    }

    /**
     * Resizes both children to a new shared size after construction.
     */
    public void setViewSize(int width,int height){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        mProgressBarPlaying.setLayoutParams(layoutParams);
        mImageViewPause.setLayoutParams(layoutParams);
    }

    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        // Any exception while changing visibility is swallowed silently. mIsPlaying is updated
        // either way.
        try {
            mProgressBarPlaying.setVisibility(isPlaying?VISIBLE:GONE);
            mImageViewPause.setVisibility(isPlaying?GONE:VISIBLE);
        }catch (Exception e){
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }
}

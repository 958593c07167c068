/*
 * Connects a BookDetailReplayFragment to its inflated layout. bindView casts the target and
 * delegates to bindViews, which looks up eight views by resource id, stores each one it finds in
 * the matching fragment field, and routes clicks on the close, share and audio-control views to
 * the fragment's onViewClick. All lookups happen before any assignment, and the same View objects
 * found here are used both for the fields and for the click listeners.
 */
package com.prinerex.bookdetail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.view.ReplaySpeedPicker;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ReplayViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View view) {
        // The cast throws ClassCastException if the object passed in is not a
        // BookDetailReplayFragment.
        this.bindViews((BookDetailReplayFragment)obj, view);
    }

    public final void bindViews(final BookDetailReplayFragment fragment, View rootView) {
        View layoutBookdetailReplay;
        View imgBookdetailReplay;
        View imgClose;
        View imgShare;
        View speedpickerReplay;
        View btnAudioCtrl;
        View tvMusicName;
        View layoutAudioCtrl;
        // A null from findViewById means the id is not under rootView; the checks below then leave
        // that field as it was and register no listener for it.
        layoutBookdetailReplay = rootView.findViewById(R.id.layout_bookdetail_replay);
        imgBookdetailReplay = rootView.findViewById(R.id.img_bookdetail_replay);
        imgClose = rootView.findViewById(R.id.img_close);
        imgShare = rootView.findViewById(R.id.img_share);
        speedpickerReplay = rootView.findViewById(R.id.speedpicker_replay);
        btnAudioCtrl = rootView.findViewById(R.id.btn_audio_ctrl);
        tvMusicName = rootView.findViewById(R.id.tv_music_name);
        layoutAudioCtrl = rootView.findViewById(R.id.layout_audio_ctrl);
        if (layoutBookdetailReplay != null) {
            // The result of forceCastView is cast again to the field's type, so a view of another
            // class under this id throws ClassCastException here.
            fragment.layout_bookdetail_replay = (RelativeLayout)forceCastView(layoutBookdetailReplay);
        }

        if (imgBookdetailReplay != null) {
            fragment.img_bookdetail_replay = (ImageView)forceCastView(imgBookdetailReplay);
        }

        if (imgClose != null) {
            fragment.img_close = (ImageView)forceCastView(imgClose);
        }

        if (imgShare != null) {
            fragment.img_share = (ImageView)forceCastView(imgShare);
        }

        if (speedpickerReplay != null) {
            fragment.speedpicker_replay = (ReplaySpeedPicker)forceCastView(speedpickerReplay);
        }

        if (btnAudioCtrl != null) {
            fragment.btn_audio_ctrl = (AudioPlayButton)forceCastView(btnAudioCtrl);
        }

        if (tvMusicName != null) {
            fragment.tv_music_name = (TextView)forceCastView(tvMusicName);
        }

        if (layoutAudioCtrl != null) {
            fragment.layout_audio_ctrl = (LinearLayout)forceCastView(layoutAudioCtrl);
        }

        // One listener serves all three clickable views, so onViewClick must tell them apart by
        // the view it receives; the fragment is called at click time, not at bind time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onViewClick(view);
            }
        };
        if (imgClose != null) {
            imgClose.setOnClickListener(listener);
        }

        if (imgShare != null) {
            imgShare.setOnClickListener(listener);
        }

        if (btnAudioCtrl != null) {
            btnAudioCtrl.setOnClickListener(listener);
        }
    }
}

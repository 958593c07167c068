/*
 * Binds the book detail fragment's views by hand. bindView casts its target to BookDetailFragment,
 * and bindFragmentViews looks up each id under rootView and stores the views it finds in the
 * fragment's fields. It then attaches one shared click listener to twelve of those views. Every
 * lookup is null-checked, so an id absent from the layout leaves its field untouched and gets no
 * listener.
 */
package com.prinerex.bookdetail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.AudioPlayButton;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * A ViewAnnotationExecutor subclass that knows only BookDetailFragment's ids and fields.
 */
public final class BookDetailFragmentBinder extends ViewAnnotationExecutor {
    /**
     * Passing any target other than a BookDetailFragment fails with ClassCastException before any
     * view is looked up.
     */
    public void bindView(Object target, View rootView) {
        bindFragmentViews((BookDetailFragment) target, rootView);
    }

    /**
     * fragment is final so that the anonymous listener below can capture it.
     */
    public final void bindFragmentViews(final BookDetailFragment fragment, View rootView) {
        // Variables view2 to view26 are kept after assignment because several of them are reused
        // below as click targets.
        View view2 = rootView.findViewById(R.id.img_bookdetail_header);
        if (view2 != null) {
            fragment.img_bookdetail_header = (ImageView) forceCastView(view2);
        }
        View view3 = rootView.findViewById(R.id.text_bookdetail_headername);
        if (view3 != null) {
            fragment.text_bookdetail_headername = (TextView) forceCastView(view3);
        }
        View view4 = rootView.findViewById(R.id.text_bookdeatail_headertime);
        if (view4 != null) {
            fragment.text_bookdeatail_headertime = (TextView) forceCastView(view4);
        }
        View view5 = rootView.findViewById(R.id.text_bookdetail_headerfavour);
        if (view5 != null) {
            fragment.text_bookdetail_headerfavour = (TextView) forceCastView(view5);
        }
        View view6 = rootView.findViewById(R.id.layout_bookdetail_joinevent);
        if (view6 != null) {
            fragment.layout_bookdetail_joinevent = (LinearLayout) forceCastView(view6);
        }
        View view7 = rootView.findViewById(R.id.layout_bookdetail_bookgroup);
        if (view7 != null) {
            fragment.layout_bookdetail_bookgroup = (LinearLayout) forceCastView(view7);
        }
        View view8 = rootView.findViewById(R.id.text_bookdetail_bookgroupname);
        if (view8 != null) {
            fragment.text_bookdetail_bookgroupname = (TextView) forceCastView(view8);
        }
        View view9 = rootView.findViewById(R.id.text_bookdetail_joineventname);
        if (view9 != null) {
            fragment.text_bookdetail_joineventname = (TextView) forceCastView(view9);
        }
        View view10 = rootView.findViewById(R.id.text_bookdetail_pressdevname);
        if (view10 != null) {
            fragment.text_bookdetail_pressdevname = (TextView) forceCastView(view10);
        }
        View view11 = rootView.findViewById(R.id.text_bookdetail_info);
        if (view11 != null) {
            fragment.text_bookdetail_info = (TextView) forceCastView(view11);
        }
        View view12 = rootView.findViewById(R.id.text_bookdetail_copycount);
        if (view12 != null) {
            fragment.text_bookdetail_copycount = (TextView) forceCastView(view12);
        }
        View view13 = rootView.findViewById(R.id.layout_bookdetail_copyshow);
        if (view13 != null) {
            fragment.layout_bookdetail_copyshow = (RelativeLayout) forceCastView(view13);
        }
        View view14 = rootView.findViewById(R.id.layout_bookdetail_copy_headers);
        if (view14 != null) {
            fragment.layout_bookdetail_copy_headers = (LinearLayout) forceCastView(view14);
        }
        View view15 = rootView.findViewById(R.id.layout_bookdetail_copyshow_content);
        if (view15 != null) {
            fragment.layout_bookdetail_copyshow_content = (LinearLayout) forceCastView(view15);
        }
        View view16 = rootView.findViewById(R.id.textview_bookdetail_tab_comment);
        if (view16 != null) {
            fragment.textview_bookdetail_tab_comment = (TextView) forceCastView(view16);
        }
        View view17 = rootView.findViewById(R.id.textview_bookdetail_tab_favour);
        if (view17 != null) {
            fragment.textview_bookdetail_tab_favour = (TextView) forceCastView(view17);
        }
        View view18 = rootView.findViewById(R.id.layout_top_replay);
        if (view18 != null) {
            fragment.layout_top_replay = (RelativeLayout) forceCastView(view18);
        }
        View view19 = rootView.findViewById(R.id.img_replay_bg);
        if (view19 != null) {
            fragment.img_replay_bg = (ImageView) forceCastView(view19);
        }
        View view20 = rootView.findViewById(R.id.layout_top_replay_show);
        // The id layout_top_replay_show is stored in the field layout_bookdetail_replay. Because
        // the names differ, search by the field name when tracing its uses.
        if (view20 != null) {
            fragment.layout_bookdetail_replay = (RelativeLayout) forceCastView(view20);
        }
        // Both this view and btn_replay_music below receive the shared listener.
        View view21 = rootView.findViewById(R.id.iv_replay_speed);
        if (view21 != null) {
            fragment.iv_replay_speed = (ImageView) forceCastView(view21);
        }
        View view22 = rootView.findViewById(R.id.btn_replay_music);
        if (view22 != null) {
            fragment.btn_replay_music = (AudioPlayButton) forceCastView(view22);
        }
        View view23 = rootView.findViewById(R.id.layout_top_pic);
        if (view23 != null) {
            fragment.layout_top_pic = (RelativeLayout) forceCastView(view23);
        }
        View view24 = rootView.findViewById(R.id.img_bookdetail_bookpic);
        if (view24 != null) {
            fragment.img_bookdetail_bookpic = (ImageView) forceCastView(view24);
        }
        View view25 = rootView.findViewById(R.id.iv_pic_download);
        if (view25 != null) {
            fragment.iv_pic_download = (ImageView) forceCastView(view25);
        }
        // This progress bar is stored but never receives a click listener. The same holds for the
        // name, time, info and copy-count text views and the container views above.
        View view26 = rootView.findViewById(R.id.progress_loading_zip);
        if (view26 != null) {
            fragment.progress_loading_zip = (ProgressBar) forceCastView(view26);
        }
        // A single listener serves every clickable view, so onViewClick receives the clicked View
        // and must tell the twelve sources apart by it.
        View.OnClickListener qsClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        // Click registration reuses the views found above, so a view missing from the layout gets
        // neither a field nor a listener.
        if (view22 != null) {
            view22.setOnClickListener(qsClickListener);
        }
        if (view21 != null) {
            view21.setOnClickListener(qsClickListener);
        }
        // layout_bookdetail_bookpic and, below, layout_bookdetail_header_userinfo are looked up
        // only to receive clicks; neither is stored in a field.
        View view27 = rootView.findViewById(R.id.layout_bookdetail_bookpic);
        if (view27 != null) {
            view27.setOnClickListener(qsClickListener);
        }
        if (view25 != null) {
            view25.setOnClickListener(qsClickListener);
        }
        View view28 = rootView.findViewById(R.id.layout_bookdetail_header_userinfo);
        if (view28 != null) {
            view28.setOnClickListener(qsClickListener);
        }
        // The header image, the favour text, both tab labels, the copy-show layout and the
        // join-event and book-group layouts are all both stored and clickable.
        if (view2 != null) {
            view2.setOnClickListener(qsClickListener);
        }
        if (view5 != null) {
            view5.setOnClickListener(qsClickListener);
        }
        if (view16 != null) {
            view16.setOnClickListener(qsClickListener);
        }
        if (view17 != null) {
            view17.setOnClickListener(qsClickListener);
        }
        if (view13 != null) {
            view13.setOnClickListener(qsClickListener);
        }
        if (view6 != null) {
            view6.setOnClickListener(qsClickListener);
        }
        if (view7 != null) {
            view7.setOnClickListener(qsClickListener);
        }
    }
}

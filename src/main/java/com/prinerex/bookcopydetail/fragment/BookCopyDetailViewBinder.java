/*
 * Binds the views of BookCopyDetailFragment by hand. bindView casts the target and calls
 * bindViews, which looks up each id once in sourceView, assigns the views it finds to the
 * fragment's package-private fields and attaches one shared click listener that forwards to
 * onViewClick. The seven views given this listener match the seven cases of the fragment's
 * onViewClick switch. An id that is not found leaves its field untouched and gets no listener.
 */
package com.prinerex.bookcopydetail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookCopyDetailViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        // Throws ClassCastException if the target is any other type.
        bindViews((BookCopyDetailFragment) target, sourceView);
    }

    public final void bindViews(final BookCopyDetailFragment target, View sourceView) {
        // The lookups are kept in locals so that the field assignments and the listener setup
        // share a single findViewById per id.
        View view_img_bookdetail_header, view_text_bookdetail_headername, view_text_bookdeatail_headertime, view_text_bookdetail_headerfavour, view_layout_bookdetail_bookpic, view_img_bookdetail_bookpic, view_layout_go_book, view_tv_copydetail_rank, view_copydetail_starts, view_textview_bookdetail_tab_comment, view_textview_bookdetail_tab_favour, view_layout_bookdetail_header_userinfo;

        // Twelve ids are looked up; layout_bookdetail_header_userinfo only gets the click listener
        // and has no matching field in the fragment.
        view_img_bookdetail_header = sourceView.findViewById(R.id.img_bookdetail_header);
        view_text_bookdetail_headername = sourceView.findViewById(R.id.text_bookdetail_headername);
        view_text_bookdeatail_headertime = sourceView.findViewById(R.id.text_bookdeatail_headertime);
        view_text_bookdetail_headerfavour = sourceView.findViewById(R.id.text_bookdetail_headerfavour);
        view_layout_bookdetail_bookpic = sourceView.findViewById(R.id.layout_bookdetail_bookpic);
        view_img_bookdetail_bookpic = sourceView.findViewById(R.id.img_bookdetail_bookpic);
        view_layout_go_book = sourceView.findViewById(R.id.layout_go_book);
        view_tv_copydetail_rank = sourceView.findViewById(R.id.tv_copydetail_rank);
        view_copydetail_starts = sourceView.findViewById(R.id.copydetail_starts);
        view_textview_bookdetail_tab_comment = sourceView.findViewById(R.id.textview_bookdetail_tab_comment);
        view_textview_bookdetail_tab_favour = sourceView.findViewById(R.id.textview_bookdetail_tab_favour);
        view_layout_bookdetail_header_userinfo = sourceView.findViewById(R.id.layout_bookdetail_header_userinfo);

        // Each assignment is skipped when the id is missing, so the field keeps its previous
        // value, null on first binding.
        if (view_img_bookdetail_header != null)
            target.img_bookdetail_header = (ImageView) forceCastView(view_img_bookdetail_header);
        if (view_text_bookdetail_headername != null)
            target.text_bookdetail_headername = (TextView) forceCastView(view_text_bookdetail_headername);
        if (view_text_bookdeatail_headertime != null)
            target.text_bookdeatail_headertime = (TextView) forceCastView(view_text_bookdeatail_headertime);
        if (view_text_bookdetail_headerfavour != null)
            target.text_bookdetail_headerfavour = (TextView) forceCastView(view_text_bookdetail_headerfavour);
        if (view_layout_bookdetail_bookpic != null)
            target.layout_bookdetail_bookpic = (LinearLayout) forceCastView(view_layout_bookdetail_bookpic);
        if (view_img_bookdetail_bookpic != null)
            target.img_bookdetail_bookpic = (ImageView) forceCastView(view_img_bookdetail_bookpic);
        if (view_layout_go_book != null)
            target.layout_go_book = (LinearLayout) forceCastView(view_layout_go_book);
        if (view_tv_copydetail_rank != null)
            target.tv_copydetail_rank = (TextView) forceCastView(view_tv_copydetail_rank);
        if (view_copydetail_starts != null)
            target.copydetail_starts = (StarsShowView) forceCastView(view_copydetail_starts);
        if (view_textview_bookdetail_tab_comment != null)
            target.textview_bookdetail_tab_comment = (TextView) forceCastView(view_textview_bookdetail_tab_comment);
        if (view_textview_bookdetail_tab_favour != null)
            target.textview_bookdetail_tab_favour = (TextView) forceCastView(view_textview_bookdetail_tab_favour);

        // One listener instance serves every clickable view; onViewClick tells the views apart by
        // id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        // Only these seven views become clickable; the name, time, rank, stars and picture
        // container views get no listener.
        if (view_layout_bookdetail_header_userinfo != null) {
            view_layout_bookdetail_header_userinfo.setOnClickListener(click);
        }
        if (view_img_bookdetail_header != null) {
            view_img_bookdetail_header.setOnClickListener(click);
        }
        if (view_text_bookdetail_headerfavour != null) {
            view_text_bookdetail_headerfavour.setOnClickListener(click);
        }
        if (view_img_bookdetail_bookpic != null) {
            view_img_bookdetail_bookpic.setOnClickListener(click);
        }
        if (view_textview_bookdetail_tab_comment != null) {
            view_textview_bookdetail_tab_comment.setOnClickListener(click);
        }
        if (view_textview_bookdetail_tab_favour != null) {
            view_textview_bookdetail_tab_favour.setOnClickListener(click);
        }
        if (view_layout_go_book != null) {
            view_layout_go_book.setOnClickListener(click);
        }
    }
}

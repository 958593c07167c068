/*
 * Connects the book copy detail screen's layout to its activity. bind looks up thirteen views by
 * id inside the given content view and stores eleven of them into the activity's fields. It also
 * routes taps from eight of them to the activity's onViewClick through one shared listener.
 * bindView is the untyped entry point: it casts the target to BookCopyDetailActivity and delegates
 * to bind, so any other object type makes the cast throw. An id missing from the layout is skipped
 * without error, and the matching field is left unassigned.
 */
package com.prinerex.bookcopydetail;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookCopyDetailActivityViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View contentView) {
        bind((BookCopyDetailActivity) object, contentView);
    }

    public final void bind(BookCopyDetailActivity activity, View contentView) {
        // Every lookup runs before any assignment. head_back_finish and layout_bookdetail_copy are
        // looked up only so they can get the click listener; they are never stored on the
        // activity.
        View view0 = contentView.findViewById(R.id.img_bookdetail_opera);
        View view1 = contentView.findViewById(R.id.img_bookdetail_favour);
        View view2 = contentView.findViewById(R.id.img_bookdetail_comment);
        View view3 = contentView.findViewById(R.id.img_bookdetail_share);
        View view4 = contentView.findViewById(R.id.tv_copy);
        View view5 = contentView.findViewById(R.id.tv_title);
        View view6 = contentView.findViewById(R.id.layout_bookdetail_opera);
        View view7 = contentView.findViewById(R.id.layout_bookdetail_bottom_pannel);
        View view8 = contentView.findViewById(R.id.edit_fontinfo_comment);
        View view9 = contentView.findViewById(R.id.layout_cancel_comment);
        View view10 = contentView.findViewById(R.id.btn_fontinfo_comment_send);
        View view11 = contentView.findViewById(R.id.head_back_finish);
        View view12 = contentView.findViewById(R.id.layout_bookdetail_copy);
        if (view0 != null) activity.img_bookdetail_opera = forceCastView(view0);
        if (view1 != null) activity.img_bookdetail_favour = forceCastView(view1);
        if (view2 != null) activity.img_bookdetail_comment = forceCastView(view2);
        if (view3 != null) activity.img_bookdetail_share = forceCastView(view3);
        if (view4 != null) activity.tv_copy = forceCastView(view4);
        if (view5 != null) activity.tv_title = forceCastView(view5);
        if (view6 != null) activity.layout_bookdetail_opera = forceCastView(view6);
        if (view7 != null) activity.layout_bookdetail_bottom_pannel = forceCastView(view7);
        if (view8 != null) activity.edit_fontinfo_comment = forceCastView(view8);
        if (view9 != null) activity.layout_cancel_comment = forceCastView(view9);
        if (view10 != null) activity.btn_fontinfo_comment_send = forceCastView(view10);
        // One listener instance serves every clickable view. It passes the tapped view through
        // unchanged, so the activity receives exactly the view that was clicked and has to tell
        // the views apart itself.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // tv_copy, tv_title, edit_fontinfo_comment, layout_bookdetail_opera and
        // layout_bookdetail_bottom_pannel get no listener; only the eight views below forward
        // taps.
        if (view10 != null) view10.setOnClickListener(listener);
        if (view9 != null) view9.setOnClickListener(listener);
        if (view0 != null) view0.setOnClickListener(listener);
        if (view11 != null) view11.setOnClickListener(listener);
        if (view12 != null) view12.setOnClickListener(listener);
        if (view1 != null) view1.setOnClickListener(listener);
        if (view2 != null) view2.setOnClickListener(listener);
        if (view3 != null) view3.setOnClickListener(listener);
    }
}

/*
 * Looks up the book detail screen's views in the decor view by resource id and stores each one
 * found into the matching field of a BookDetailActivity. It then attaches a single shared click
 * listener to ten of those views, which forwards every click to the activity's onViewClick.
 * bindView is the untyped entry point and only casts and delegates to bindViews. A view that the
 * layout lacks leaves its field untouched and gets no listener, so the activity must tolerate
 * whatever that field held before.
 */
package com.prinerex.bookdetail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookDetailActivityBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View decorView) {
        // The cast throws ClassCastException if obj is not a BookDetailActivity, so this binder
        // must only be paired with that activity.
        bindViews((com.prinerex.bookdetail.BookDetailActivity) obj, decorView);
    }

    /**
     * All lookups run first, then the field assignments, then the listener wiring, so every later
     * step reuses the same local references instead of searching the tree again.
     */
    public final void bindViews(final BookDetailActivity activity, View decorView) {
        View viewLayout_reward = decorView.findViewById(R.id.img_bookdetail_opera);
        View viewLayout_favour = decorView.findViewById(R.id.img_bookdetail_favour);
        View viewLayout_comment = decorView.findViewById(R.id.img_bookdetail_comment);
        View viewLayout_share = decorView.findViewById(R.id.img_bookdetail_share);
        View viewLayout_bookdetail_opera = decorView.findViewById(R.id.layout_bookdetail_opera);
        View viewView_topbar_bg = decorView.findViewById(R.id.view_topbar_bg);
        View viewLayout_bookdetail_bottom_pannel = decorView.findViewById(R.id.layout_bookdetail_bottom_pannel);
        View viewEdit_fontinfo_comment = decorView.findViewById(R.id.edit_fontinfo_comment);
        View viewLayout_cancel_comment = decorView.findViewById(R.id.layout_cancel_comment);
        View viewBtn_fontinfo_comment_send = decorView.findViewById(R.id.btn_fontinfo_comment_send);
        View viewHead_back_finish = decorView.findViewById(R.id.head_back_finish);
        View viewLayout_top_tab = decorView.findViewById(R.id.layout_top_tab);
        View viewIv_top_tab_anchor = decorView.findViewById(R.id.iv_top_tab_anchor);
        View viewTv_title = decorView.findViewById(R.id.tv_title);
        View viewTv_top_tab_replay = decorView.findViewById(R.id.tv_top_tab_replay);
        View viewTv_top_tab_pic = decorView.findViewById(R.id.tv_top_tab_pic);
        View viewLayout_bookdetail_copy = decorView.findViewById(R.id.layout_bookdetail_copy);
        // Each field is written only when its lookup found a view; otherwise the field keeps its
        // earlier value. The explicit casts fail at runtime if the layout declares a different
        // widget type under that id.
        if (viewLayout_reward != null) activity.img_bookdetail_opera = (ImageView) forceCastView(viewLayout_reward);
        if (viewLayout_favour != null) activity.img_bookdetail_favour = (ImageView) forceCastView(viewLayout_favour);
        if (viewLayout_comment != null)
            activity.img_bookdetail_comment = (ImageView) forceCastView(viewLayout_comment);
        if (viewLayout_share != null) activity.img_bookdetail_share = (ImageView) forceCastView(viewLayout_share);
        if (viewLayout_bookdetail_opera != null)
            activity.layout_bookdetail_opera = forceCastView(viewLayout_bookdetail_opera);
        if (viewView_topbar_bg != null) activity.view_topbar_bg = forceCastView(viewView_topbar_bg);
        if (viewLayout_bookdetail_bottom_pannel != null)
            activity.layout_bookdetail_bottom_pannel = forceCastView(viewLayout_bookdetail_bottom_pannel);
        if (viewEdit_fontinfo_comment != null)
            activity.edit_fontinfo_comment = (EditText) forceCastView(viewEdit_fontinfo_comment);
        if (viewLayout_cancel_comment != null)
            activity.layout_cancel_comment = forceCastView(viewLayout_cancel_comment);
        if (viewBtn_fontinfo_comment_send != null)
            activity.btn_fontinfo_comment_send = (Button) forceCastView(viewBtn_fontinfo_comment_send);
        if (viewHead_back_finish != null) activity.head_back_finish = (LinearLayout) forceCastView(viewHead_back_finish);
        if (viewLayout_top_tab != null) activity.layout_top_tab = (RelativeLayout) forceCastView(viewLayout_top_tab);
        if (viewIv_top_tab_anchor != null) activity.iv_top_tab_anchor = (ImageView) forceCastView(viewIv_top_tab_anchor);
        if (viewTv_title != null) activity.tv_title = (TextView) forceCastView(viewTv_title);
        if (viewTv_top_tab_replay != null) activity.tv_top_tab_replay = (TextView) forceCastView(viewTv_top_tab_replay);
        if (viewTv_top_tab_pic != null) activity.tv_top_tab_pic = (TextView) forceCastView(viewTv_top_tab_pic);

        // One listener instance serves every wired view, so the activity's onViewClick has to tell
        // the sources apart by view id. The activity parameter is final so the anonymous class can
        // capture it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onViewClick(view);
            }
        };
        // Ten views get the listener. The layout_bookdetail_copy view is looked up only to receive
        // a click listener and is never stored in a field. The lookups for
        // layout_bookdetail_opera, view_topbar_bg, the bottom panel, the edit box, layout_top_tab,
        // the tab anchor and tv_title get no listener.
        if (viewTv_top_tab_replay != null) viewTv_top_tab_replay.setOnClickListener(listener);
        if (viewTv_top_tab_pic != null) viewTv_top_tab_pic.setOnClickListener(listener);
        if (viewBtn_fontinfo_comment_send != null) viewBtn_fontinfo_comment_send.setOnClickListener(listener);
        if (viewLayout_cancel_comment != null) viewLayout_cancel_comment.setOnClickListener(listener);
        if (viewLayout_reward != null) viewLayout_reward.setOnClickListener(listener);
        if (viewHead_back_finish != null) viewHead_back_finish.setOnClickListener(listener);
        if (viewLayout_bookdetail_copy != null) viewLayout_bookdetail_copy.setOnClickListener(listener);
        if (viewLayout_favour != null) viewLayout_favour.setOnClickListener(listener);
        if (viewLayout_comment != null) viewLayout_comment.setOnClickListener(listener);
        if (viewLayout_share != null) viewLayout_share.setOnClickListener(listener);
    }
}

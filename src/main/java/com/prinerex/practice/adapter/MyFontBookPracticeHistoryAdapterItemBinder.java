/*
 * Connects a MyFontBookPracticeHistoryAdapterItem to its row view. The image, name, screen and
 * camera progress texts, the two practice-info groups and the not-started icon are found by id and
 * stored in the item's matching fields. The screen and camera groups double as the row's click
 * targets. There is no container lookup, so taps elsewhere in the row are not forwarded to the
 * item by this binder. A missing id leaves its field unassigned and, for the two groups, also
 * leaves them without a listener.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link MyFontBookPracticeHistoryAdapterItem} 的 ViewBinder
 */
public final class MyFontBookPracticeHistoryAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((MyFontBookPracticeHistoryAdapterItem) item, rootView);
    }

    public final void bindViews(final MyFontBookPracticeHistoryAdapterItem item, View rootView) {
        View iv_font_book_img = rootView.findViewById(R.id.iv_font_book_img);
        View tv_font_book_name = rootView.findViewById(R.id.tv_font_book_name);
        View tv_font_book_progress_screen = rootView.findViewById(R.id.tv_font_book_progress_screen);
        View tv_font_book_progress_camera = rootView.findViewById(R.id.tv_font_book_progress_camera);
        View vg_practice_info_screen = rootView.findViewById(R.id.vg_practice_info_screen);
        View vg_practice_info_camera = rootView.findViewById(R.id.vg_practice_info_camera);
        // iv_not_start is stored on the item only; it never receives the click listener.
        View iv_not_start = rootView.findViewById(R.id.iv_not_start);

        if (iv_font_book_img != null) {
            item.iv_font_book_img = forceCastView(iv_font_book_img);
        }

        if (tv_font_book_name != null) {
            item.tv_font_book_name = forceCastView(tv_font_book_name);
        }

        if (tv_font_book_progress_screen != null) {
            item.tv_font_book_progress_screen = forceCastView(tv_font_book_progress_screen);
        }

        if (tv_font_book_progress_camera != null) {
            item.tv_font_book_progress_camera = forceCastView(tv_font_book_progress_camera);
        }

        if (vg_practice_info_screen != null) {
            item.vg_practice_info_screen = forceCastView(vg_practice_info_screen);
        }

        if (vg_practice_info_camera != null) {
            item.vg_practice_info_camera = forceCastView(vg_practice_info_camera);
        }

        if (iv_not_start != null) {
            item.iv_not_start = forceCastView(iv_not_start);
        }


        // Both practice-info groups share this one listener and pass themselves to onViewClick.
        // The item therefore distinguishes a screen tap from a camera tap by the view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (vg_practice_info_screen != null) {
            vg_practice_info_screen.setOnClickListener(clickListener);
        }

        if (vg_practice_info_camera != null) {
            vg_practice_info_camera.setOnClickListener(clickListener);
        }
    }
}

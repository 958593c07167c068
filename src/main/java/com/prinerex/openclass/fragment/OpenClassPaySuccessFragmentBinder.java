/*
 * Fills an OpenClassPaySuccessFragment from its layout and its launch Bundle. bindViews stores the
 * header views plus the connect-me and start-time texts in the fragment and makes tv_connect_me
 * clickable through fragment.onViewClick, while bindExtras reads the class id and the lesson id.
 * The overrides cast the untyped target, so any other object type throws ClassCastException.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPaySuccessFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object fragment, Bundle bundle) {
        bindExtras((OpenClassPaySuccessFragment) fragment, bundle);
    }

    @Override
    public void bindView(Object fragment, View view) {
        bindViews((OpenClassPaySuccessFragment) fragment, view);
    }

    public final void bindViews(final OpenClassPaySuccessFragment fragment, View view) {
        View tv_header_title = view.findViewById(R.id.tv_header_title);
        // tv_connect_me is both stored in a field and given the click listener below, so this one
        // lookup serves both purposes.
        View tv_connect_me = view.findViewById(R.id.tv_connect_me);
        View tv_start_time = view.findViewById(R.id.tv_start_time);
        View tv_header_info = view.findViewById(R.id.tv_header_info);
        View image_header = view.findViewById(R.id.image_header);

        if (tv_header_title != null) {
            fragment.tv_header_title = (TextView) forceCastView(tv_header_title);
        }

        if (tv_connect_me != null) {
            fragment.tv_connect_me = (TextView) forceCastView(tv_connect_me);
        }

        if (tv_start_time != null) {
            fragment.tv_start_time = (TextView) forceCastView(tv_start_time);
        }

        if (tv_header_info != null) {
            fragment.tv_header_info = (TextView) forceCastView(tv_header_info);
        }

        if (image_header != null) {
            fragment.image_header = (ImageView) forceCastView(image_header);
        }

        // The listener captures the final fragment parameter, and it is attached only when
        // tv_connect_me exists in the layout.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        if (tv_connect_me != null) {
            tv_connect_me.setOnClickListener(listener);
        }
    }

    public final void bindExtras(OpenClassPaySuccessFragment fragment, Bundle bundle) {
        Object object;

        // Both ids are read as Strings; a missing key leaves the field unchanged, and a null
        // bundle throws.
        object = bundle.get("bk_class_id");
        if (object != null) {
            fragment.mClassId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_lesson_id");
        if (object != null) {
            fragment.mLessonId = (String) forceCastObject(object);
        }

    }

}

/*
 * Wires OpenClassConnectServerActivity to its layout and launch extras. bindView looks up four
 * views by id and stores three of them in the activity's fields. It gives tv_open_wx and the back
 * container one shared listener that forwards to onViewClick. bindBundle copies four String extras
 * into the activity's fields. Every lookup is null-checked, so an id missing from the layout or a
 * key missing from the bundle leaves the matching field unchanged.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassConnectServerBinder extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object activity, Bundle bundle) {
        bindActivityBundle((OpenClassConnectServerActivity) activity, bundle);
    }

    @Override public void bindView(Object activity, View rootView) {
        bindActivityViews((OpenClassConnectServerActivity) activity, rootView);
    }

    public final void bindActivityViews(final OpenClassConnectServerActivity activity, View root) {
        final View titleView;
        final View openWxView;
        final View qrView;
        final View backView;

        titleView = root.findViewById(R.id.tv_actionbar_title);
        openWxView = root.findViewById(R.id.tv_open_wx);
        qrView = root.findViewById(R.id.img_qr);
        // The back container is never stored in a field; it only gets the click listener below.
        backView = root.findViewById(R.id.vg_actionbar_left);

        if (titleView != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(titleView);
        }
        if (openWxView != null) {
            activity.tv_open_wx = (TextView) forceCastView(openWxView);
        }
        if (qrView != null) {
            activity.img_qr = (ImageView) forceCastView(qrView);
        }

        // One listener serves both clickable views, so onViewClick has to tell them apart by view
        // id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                activity.onViewClick(view);
            }
        };

        // tv_open_wx is both stored in a field and made clickable. The same null check protects
        // both steps.
        if (openWxView != null) {
            openWxView.setOnClickListener(clickListener);
        }
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
    }

    public final void bindActivityBundle(final OpenClassConnectServerActivity activity, Bundle bundle) {
        // Bundle.get returns null for an absent key, so that assignment is skipped and any earlier
        // field value stays.
        Object classIdValue = bundle.get("bk_class_id");
        if (classIdValue != null) {
            activity.mClassId = (String) forceCastObject(classIdValue);
        }

        Object lessonNameValue = bundle.get("bk_lesson_name");
        if (lessonNameValue != null) {
            activity.mLessonName = (String) forceCastObject(lessonNameValue);
        }

        Object classNameValue = bundle.get("bk_class_name");
        if (classNameValue != null) {
            activity.mClassName = (String) forceCastObject(classNameValue);
        }

        Object urlValue = bundle.get("bk_url");
        if (urlValue != null) {
            activity.mUrl = (String) forceCastObject(urlValue);
        }
    }
}

/*
 * Binds one list item view to an OpenClassReLookVoiceAdapterItem. It looks up the user header
 * image, the user name text and the voice view by resource id and stores each match in the
 * matching field on the target.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.openclass.widget.OpenClassReLookVoiceView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookVoiceAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object target, final View view) {
        this.bindViews((OpenClassReLookVoiceAdapterItem) target, view);
    }

    public final void bindViews(final OpenClassReLookVoiceAdapterItem target, final View view) {
        final View view2 = view.findViewById(R.id.iv_user_header);
        final View view3 = view.findViewById(R.id.tv_user_name);
        final View view4 = view.findViewById(R.id.voice_view);
        // Any id that findViewById doesn't find is skipped, so that field keeps its previous value
        // and is not set to null.
        if (view2 != null) {
            target.iv_user_header = (ImageView) forceCastView(view2);
        }
        if (view3 != null) {
            target.tv_user_name = (TextView) forceCastView(view3);
        }
        if (view4 != null) {
            target.voice_view = (OpenClassReLookVoiceView) forceCastView(view4);
        }
    }
}

/*
 * Looks up sixteen views by resource id under a given root view and assigns each one it finds to
 * the matching field of a CopyWritingMainFragment, cast to that field's widget type. bindView is
 * the untyped entry point: it casts the target and delegates to bindViews. No click listeners are
 * set here.
 */
package com.prinerex.function.writing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopyWritingMainFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((CopyWritingMainFragment) target, sourceView);
    }

    /**
     * The target must be a CopyWritingMainFragment, and sourceView must be the root its layout was
     * inflated into. Every lookup finishes before any field is assigned.
     */
    public final void bindViews(CopyWritingMainFragment target, View sourceView) {
        // findViewById returns null when the id is absent from this hierarchy, so any of these
        // sixteen views may be missing.
        View view1 = sourceView.findViewById(R.id.layout_fontwriting_topshow);
        View view2 = sourceView.findViewById(R.id.writing_demopath_bg);
        View view3 = sourceView.findViewById(R.id.iv_font_countour_charshow_bg);
        View view4 = sourceView.findViewById(R.id.writing_preview_replay);
        View view5 = sourceView.findViewById(R.id.writing_pre);
        View view6 = sourceView.findViewById(R.id.writing_next);
        View view7 = sourceView.findViewById(R.id.writing_settings);
        View view8 = sourceView.findViewById(R.id.tv_writing_ctrl);
        View view9 = sourceView.findViewById(R.id.menu_writing_settings);
        View view10 = sourceView.findViewById(R.id.layout_fontbook_writing_bottombtns);
        View view11 = sourceView.findViewById(R.id.iv_writing_next);
        View view12 = sourceView.findViewById(R.id.iv_writing_pre);
        View view13 = sourceView.findViewById(R.id.btn_audio_ctrl);
        View view14 = sourceView.findViewById(R.id.layout_audio);
        View view15 = sourceView.findViewById(R.id.layout_font_char);
        View view16 = sourceView.findViewById(R.id.tv_audio_name);

        // Each assignment is guarded, so an id that is not found leaves the fragment's field with
        // whatever value it already held instead of setting it to null. A view whose real class
        // differs from the cast type throws ClassCastException at its own line.
        if (view1 != null) target.layout_fontwriting_topshow = (LinearLayout) forceCastView(view1);
        if (view2 != null) target.writing_demopath_bg = (ImageView) forceCastView(view2);
        if (view3 != null)
            target.iv_font_countour_charshow_bg = (ImageView) forceCastView(view3);
        if (view4 != null) target.writing_preview_replay = (LinearLayout) forceCastView(view4);
        if (view5 != null) target.writing_pre = (LinearLayout) forceCastView(view5);
        if (view6 != null) target.writing_next = (LinearLayout) forceCastView(view6);
        if (view7 != null) target.writing_settings = (LinearLayout) forceCastView(view7);
        if (view8 != null) target.tv_writing_ctrl = (TextView) forceCastView(view8);
        if (view9 != null)
            target.menu_writing_settings = (CopyWritingSettingsMenu) forceCastView(view9);
        if (view10 != null)
            target.layout_fontbook_writing_bottombtns = (LinearLayout) forceCastView(view10);
        if (view11 != null) target.iv_writing_next = (ImageView) forceCastView(view11);
        if (view12 != null) target.iv_writing_pre = (ImageView) forceCastView(view12);
        // In the layout, btn_audio_ctrl must be an AudioPlayButton, and menu_writing_settings
        // above must be a CopyWritingSettingsMenu, or these casts fail.
        if (view13 != null) target.btn_audio_ctrl = (AudioPlayButton) forceCastView(view13);
        if (view14 != null) target.layout_audio = (LinearLayout) forceCastView(view14);
        if (view15 != null) target.layout_font_char = (LinearLayout) forceCastView(view15);
        if (view16 != null) target.tv_audio_name = (TextView) forceCastView(view16);
    }
}

/*
 * Binds views from a parent view to the fields of an ExerciseWritingActivity. bindView casts the
 * target and delegates to bindViews, which first looks up every id and then assigns only the views
 * it found. An id missing from the layout leaves that field as it was instead of setting it to
 * null. Each found view goes through forceCastView and then a cast to the field's declared type.
 */
package com.prinerex.personalfont;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;

public final class ExerciseWritingViewBinder extends ViewAnnotationExecutor {
    /**
     * The target must be an ExerciseWritingActivity; any other object throws ClassCastException
     * here.
     */
    @Override public void bindView(Object target, View parentView) {
        bindViews((ExerciseWritingActivity) target, parentView);
    }

    /**
     * The fields are written directly, so they must stay accessible from this package with these
     * names and types.
     */
    public final void bindViews(final ExerciseWritingActivity target, View view) {
        // All lookups run before any assignment, so each field is written at most once per call.
        View bottomBtnsView = view.findViewById(R.id.layout_fontbook_writing_bottombtns);
        View writingSettingsView = view.findViewById(R.id.fontbookpractice_writing_settings);
        View practicePreviewView = view.findViewById(R.id.fontbookpractice_preview);
        View settingsMenuView = view.findViewById(R.id.menu_fontbookpractice_settings);
        View writingCtrlView = view.findViewById(R.id.tv_writing_ctrl);
        View scoreShowTextView = view.findViewById(R.id.tv_fontbookpractice_scoreshow);
        View positionTextView = view.findViewById(R.id.tv_fontbookpractice_position);
        View nextView = view.findViewById(R.id.iv_writing_next);
        View preView = view.findViewById(R.id.iv_writing_pre);
        View demoPathBgView = view.findViewById(R.id.iv_fontbookpractice_demopath_bg);
        View demoPathBgmiView = view.findViewById(R.id.iv_fontbookpractice_demopath_bgmi);
        View demoPathCountourView = view.findViewById(R.id.iv_fontbookpractice_demopath_countour);
        View pagerView = view.findViewById(R.id.pager);
        View headerIndicatorView = view.findViewById(R.id.cpi_header);
        View previewLayoutView = view.findViewById(R.id.layout_preview);
        View scoreShowLayoutView = view.findViewById(R.id.layout_fontbookpractice_scoreshow);
        View bookPicView = view.findViewById(R.id.layout_bookpic);
        View previewImageView = view.findViewById(R.id.writing_preview_imageview);
        // Each null check makes a missing id harmless, but a view of the wrong class under an id
        // fails at the cast on its line.
        if (bottomBtnsView != null) target.layout_fontbook_writing_bottombtns = (LinearLayout) forceCastView(bottomBtnsView);
        if (writingSettingsView != null) target.fontbookpractice_writing_settings = (LinearLayout) forceCastView(writingSettingsView);
        if (practicePreviewView != null) target.fontbookpractice_preview = (LinearLayout) forceCastView(practicePreviewView);
        if (settingsMenuView != null) target.menu_fontbookpractice_settings = (CopyWritingSettingsMenu) forceCastView(settingsMenuView);
        if (writingCtrlView != null) target.tv_writing_ctrl = (TextView) forceCastView(writingCtrlView);
        if (scoreShowTextView != null) target.tv_fontbookpractice_scoreshow = (TextView) forceCastView(scoreShowTextView);
        if (positionTextView != null) target.tv_fontbookpractice_position = (TextView) forceCastView(positionTextView);
        if (nextView != null) target.iv_writing_next = (ImageView) forceCastView(nextView);
        if (preView != null) target.iv_writing_pre = (ImageView) forceCastView(preView);
        if (demoPathBgView != null) target.iv_fontbookpractice_demopath_bg = (ImageView) forceCastView(demoPathBgView);
        if (demoPathBgmiView != null) target.iv_fontbookpractice_demopath_bgmi = (ImageView) forceCastView(demoPathBgmiView);
        if (demoPathCountourView != null) target.iv_fontbookpractice_demopath_countour = (ImageView) forceCastView(demoPathCountourView);
        // The pager and its indicator come from the qsbase widgets, so the layout must declare
        // those exact classes under these ids.
        if (pagerView != null) target.pager = (QsViewPager) forceCastView(pagerView);
        if (headerIndicatorView != null) target.cpi_header = (CirclePageIndicator) forceCastView(headerIndicatorView);
        if (previewLayoutView != null) target.layout_preview = (RelativeLayout) forceCastView(previewLayoutView);
        if (scoreShowLayoutView != null) target.layout_fontbookpractice_scoreshow = (RelativeLayout) forceCastView(scoreShowLayoutView);
        if (bookPicView != null) target.layout_bookpic = (LinearLayout) forceCastView(bookPicView);
        // This is the last binding; any field not listed here is not touched by this binder.
        if (previewImageView != null) target.writing_preview_imageview = (ImageView) forceCastView(previewImageView);
    }
}

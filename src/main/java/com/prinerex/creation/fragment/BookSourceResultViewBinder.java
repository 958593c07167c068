/*
 * Copies views found by id in the inflated layout into fields of a BookSourceResultFragment and
 * sends clicks on the action bar's left and right groups to the fragment's onViewClick. bindView
 * is the untyped entry point: it casts its target and delegates to bindViews.
 */
package com.prinerex.creation.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.multiplePhoto.MultipleImageView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookSourceResultViewBinder extends ViewAnnotationExecutor {
    public BookSourceResultViewBinder() {
    }

    public void bindView(Object target, View view) {
        this.bindViews((BookSourceResultFragment)target, view);
    }

    public final void bindViews(final BookSourceResultFragment fragment, View view) {
        View titleView = view.findViewById(R.id.tv_actionbar_title);
        View rightIconView = view.findViewById(R.id.iv_actionbar_right);
        View contentView = view.findViewById(R.id.miv_content);
        View rightGroup = view.findViewById(R.id.vg_actionbar_right);
        View leftGroup = view.findViewById(R.id.vg_actionbar_left);
        // Each lookup is null-checked, so a layout lacking an id leaves that field as it was
        // instead of failing.
        if (titleView != null) {
            fragment.tv_actionbar_title = (TextView)forceCastView(titleView);
        }

        if (rightIconView != null) {
            fragment.iv_actionbar_right = forceCastView(rightIconView);
        }

        if (contentView != null) {
            fragment.miv_content = (MultipleImageView)forceCastView(contentView);
        }

        // One listener serves both groups, so onViewClick must tell them apart by the clicked
        // view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View clickedView) {
                fragment.onViewClick(clickedView);
            }
        };
        if (rightGroup != null) {
            rightGroup.setOnClickListener(listener);
        }

        if (leftGroup != null) {
            leftGroup.setOnClickListener(listener);
        }

    }
}

/*
 * Wires a BookSourceSearcherFragment in two steps. bindViews copies the input, tips and action-bar
 * views into its fields and sends clicks on the right group and left icon to onViewClick.
 * bindBundleArgs copies the source id, maximum count and preselected list out of the arguments
 * Bundle. The untyped bindView and bindBundle entries cast the target and delegate, so passing any
 * other object throws ClassCastException.
 */
package com.prinerex.creation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

import java.util.List;

public final class BookSourceSearcherViewBinder extends ViewAnnotationExecutor {
    public BookSourceSearcherViewBinder() {
    }

    public void bindView(Object target, View view) {
        this.bindViews((BookSourceSearcherFragment)target, view);
    }

    public void bindBundle(Object target, Bundle bundle) {
        this.bindBundleArgs((BookSourceSearcherFragment)target, bundle);
    }

    public final void bindViews(final BookSourceSearcherFragment fragment, View view) {
        View inputView = view.findViewById(R.id.et_input);
        View tipsView = view.findViewById(R.id.tv_tips);
        View titleView = view.findViewById(R.id.tv_actionbar_title);
        View rightTextView = view.findViewById(R.id.tv_actionbar_right);
        View rightGroup = view.findViewById(R.id.vg_actionbar_right);
        View leftIconView = view.findViewById(R.id.iv_actionbar_left);
        // Views missing from the layout are skipped and leave the matching field untouched.
        if (inputView != null) {
            fragment.et_input = (EditText)forceCastView(inputView);
        }

        if (tipsView != null) {
            fragment.tv_tips = (TextView)forceCastView(tipsView);
        }

        if (titleView != null) {
            fragment.tv_actionbar_title = (TextView)forceCastView(titleView);
        }

        if (rightTextView != null) {
            fragment.tv_actionbar_right = (TextView)forceCastView(rightTextView);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View clickedView) {
                fragment.onViewClick(clickedView);
            }
        };
        if (rightGroup != null) {
            rightGroup.setOnClickListener(listener);
        }

        if (leftIconView != null) {
            leftIconView.setOnClickListener(listener);
        }

    }

    /**
     * The bundle must be non-null, since bundle.get is called on it directly. An absent key leaves
     * its field at its current value. A present value of the wrong type fails the cast with
     * ClassCastException, for example a String stored under the max-count key.
     */
    public final void bindBundleArgs(BookSourceSearcherFragment fragment, Bundle bundle) {
        Object value = bundle.get("bundle_key_source_id");
        if (value != null) {
            fragment.sourceId = (String)forceCastObject(value);
        }

        value = bundle.get("bundle_key_source_max_count");
        if (value != null) {
            fragment.maxCount = (Integer)forceCastObject(value);
        }

        value = bundle.get("bundle_key_creation_source_select");
        if (value != null) {
            fragment.selectedData = (List)forceCastObject(value);
        }

    }
}

/*
 * Connects CopybookTransformActivity to its layout and its launch Bundle. bindViews stores the
 * CopyTransformView and two action-bar TextViews in fields. It also routes clicks on the right
 * action-bar group and the left icon to the activity's onViewClick. bindBundleData reads the same
 * two keys as the challenge screen's binder into transformData and copyData.
 */
package com.prinerex.function.writing;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopybookTransformViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object bindObject, Bundle bundle) {
        bindBundleData((CopybookTransformActivity) bindObject, bundle);
    }

    @Override
    public void bindView(Object bindObject, View rootView) {
        bindViews((CopybookTransformActivity) bindObject, rootView);
    }

    public final void bindViews(final CopybookTransformActivity bindObject, View rootView) {
        View contentView;
        
        contentView = rootView.findViewById(R.id.ctv_content);
        
        View titleView;
        
        titleView = rootView.findViewById(R.id.tv_actionbar_title);
        
        View rightTextView;
        
        rightTextView = rootView.findViewById(R.id.tv_actionbar_right);
        
        View rightGroupView;
        
        rightGroupView = rootView.findViewById(R.id.vg_actionbar_right);
        
        View leftIconView;
        
        leftIconView = rootView.findViewById(R.id.iv_actionbar_left);
        
        
        // All lookups happen first and all assignments after. Any id absent from the layout is
        // skipped, leaving that field unchanged.
        if (contentView != null) {
            bindObject.ctv_content = (com.prinerex.common.widget.copyTransform.CopyTransformView) forceCastView(contentView) ;
        }
        if (titleView != null) {
            bindObject.tv_actionbar_title = (android.widget.TextView) forceCastView(titleView) ;
        }
        if (rightTextView != null) {
            bindObject.tv_actionbar_right = (android.widget.TextView) forceCastView(rightTextView) ;
        }
        
        // One listener serves both click targets, so onViewClick must tell them apart by view id.
        // Those two views are not stored in fields and reach the activity only through this
        // callback.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindObject.onViewClick(view);
            }
        };
        
        if (rightGroupView != null) {
            rightGroupView.setOnClickListener(clickListener);
        }
        if (leftIconView != null) {
            leftIconView.setOnClickListener(clickListener);
        }
        
    }

    public final void bindBundleData(CopybookTransformActivity bindObject, Bundle bundle) {
        Object transformDataObject;
        
        transformDataObject = bundle.get("bk_book_transform_data");
        
        Object copyDataObject;
        
        copyDataObject = bundle.get("bk_book_copy_data");
        
        
        // Values are cast without checks. A present key holding another type throws
        // ClassCastException, while a missing key leaves the field as it was.
        if (transformDataObject != null) {
            bindObject.transformData = (com.prinerex.common.widget.copyTransform.CopyTransformData) forceCastObject(transformDataObject) ;
        }
        if (copyDataObject != null) {
            bindObject.copyData = (com.prinerex.function.writing.model.CopyData) forceCastObject(copyDataObject) ;
        }
        
    }
}

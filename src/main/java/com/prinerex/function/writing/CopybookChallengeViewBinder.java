/*
 * Fills CopybookChallengeActivity from its layout and its launch Bundle. bindView sets ccv_content
 * to the ChallengeMainView with id ccv_content. bindBundle copies the transform data and copy data
 * objects stored under two string keys.
 */
package com.prinerex.function.writing;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopybookChallengeViewBinder extends ViewAnnotationExecutor {

    /**
     * The cast throws ClassCastException if bindObject is any other type. The bundle must be
     * non-null, because bindBundleData calls get on it directly.
     */
    @Override
    public void bindBundle(Object bindObject, Bundle bundle) {
        bindBundleData((CopybookChallengeActivity) bindObject, bundle);
    }

    @Override
    public void bindView(Object bindObject, View rootView) {
        bindViews((CopybookChallengeActivity) bindObject, rootView);
    }

    public final void bindViews(final CopybookChallengeActivity bindObject, View rootView) {
        View contentView;
        
        contentView = rootView.findViewById(R.id.ccv_content);
        
        
        if (contentView != null) {
            bindObject.ccv_content = (com.prinerex.common.widget.copyTransform.ChallengeMainView) forceCastView(contentView) ;
        }
        
    }

    public final void bindBundleData(CopybookChallengeActivity bindObject, Bundle bundle) {
        Object transformDataObject;
        
        transformDataObject = bundle.get("bk_book_transform_data");
        
        Object copyDataObject;
        
        copyDataObject = bundle.get("bk_book_copy_data");
        
        
        // Each key is applied only when present, so an absent key keeps whatever the activity
        // field already held. A value of another class fails the cast.
        if (transformDataObject != null) {
            bindObject.transformData = (com.prinerex.common.widget.copyTransform.CopyTransformData) forceCastObject(transformDataObject) ;
        }
        if (copyDataObject != null) {
            bindObject.copyData = (com.prinerex.function.writing.model.CopyData) forceCastObject(copyDataObject) ;
        }
        
    }
}

// Stands in for the qsbase framework: base of the generated binders that set a target's view fields, click listeners and bundle fields.
package com.garletix.qsbase.common.viewbind;

import android.os.Bundle;
import android.view.View;

public abstract class ViewAnnotationExecutor {
    public void bindView(Object target, View root) {
    }

    public void bindBundle(Object target, Bundle bundle) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V forceCastView(View view) {
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    protected <T> T forceCastObject(Object object) {
        return (T) object;
    }
}

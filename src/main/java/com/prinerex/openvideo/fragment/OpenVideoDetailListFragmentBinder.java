/*
 * Reads the class id from the list fragment's argument bundle under a fixed key and stores it in
 * its classId field. A missing entry leaves the field unchanged.
 */
package com.prinerex.openvideo.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoDetailListFragmentBinder extends ViewAnnotationExecutor {

    public OpenVideoDetailListFragmentBinder() {
    }

    @Override public void bindBundle(final Object target, final Bundle args) {
        bindClassId((OpenVideoDetailListFragment) target, args);
    }

    public final void bindClassId(final OpenVideoDetailListFragment target, Bundle bundle) {
        Object classIdObj = bundle.get("bk_open_video_class_id");
        if (classIdObj != null) target.classId = (java.lang.String) forceCastObject(classIdObj);
    }
}

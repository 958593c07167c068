/*
 * Copies the lesson id from the launch Bundle into an OpenClassReLookListFragment's lessonId; it
 * has no bindView override, so it touches no views, and a missing key leaves lessonId unchanged.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookListFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object fragment, Bundle bundle) {
        bindExtras((OpenClassReLookListFragment) fragment, bundle);
    }

    public final void bindExtras(OpenClassReLookListFragment fragment, Bundle bundle) {
        Object object;

        object = bundle.get("bk_lesson_id");
        if (object != null) {
            fragment.lessonId = (String) forceCastObject(object);
        }

    }

}

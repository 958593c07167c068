/*
 * Copies the "bk_lesson_id" argument into OpenClassHomeworkListFragment.lessonId; bindBundle casts
 * the generic target and delegates to bindArguments. No views are bound.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassHomeworkListFragmentBinder extends ViewAnnotationExecutor {
    public OpenClassHomeworkListFragmentBinder() {
    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        this.bindArguments((OpenClassHomeworkListFragment) target, bundle);
    }

    public final void bindArguments(OpenClassHomeworkListFragment fragment, Bundle bundle) {
        Object lessonId = bundle.get("bk_lesson_id");
        if(lessonId != null) {
            fragment.lessonId = (String)forceCastObject(lessonId);
        }

    }
}

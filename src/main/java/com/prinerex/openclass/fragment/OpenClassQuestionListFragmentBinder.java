/*
 * Reads the class id, the lesson id and the lesson name from the launch Bundle into an
 * OpenClassQuestionListFragment; only bindBundle is overridden, so this binder sets no views.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassQuestionListFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object fragment, Bundle bundle) {
        bindExtras((OpenClassQuestionListFragment) fragment, bundle);
    }

    public final void bindExtras(OpenClassQuestionListFragment fragment, Bundle bundle) {
        Object object;

        // Each key is optional: an absent key keeps the field's prior value, and a present value
        // that is not a String throws ClassCastException.
        object = bundle.get("bk_class_id");
        if (object != null) {
            fragment.mClassId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_lesson_id");
        if (object != null) {
            fragment.mLessonId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_lesson_name");
        if (object != null) {
            fragment.mLessonName = (String) forceCastObject(object);
        }

    }

}

/*
 * Fills PhotoChooseFragment's maxCount and selectedList from a Bundle, by key.
 */
package com.prinerex.photo.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

import java.util.ArrayList;

public final class PhotoChooseFragmentBundleBinder extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object target, Bundle savedInstanceState) {
        bindFields((PhotoChooseFragment) target, savedInstanceState);
    }

    public final void bindFields(PhotoChooseFragment target, Bundle savedInstanceState) {
        Object value;
        // Absent keys leave the fields at their defaults: maxCount 0 and selectedList null, which
        // initData then replaces with an empty list.
        value = savedInstanceState.get("bundle_key_max_choose_count");
        // A value of the wrong type fails the cast with ClassCastException.
        if (value != null) target.maxCount = (Integer) forceCastObject(value);
        value = savedInstanceState.get("bundle_key_max_selected_path");
        if (value != null) target.selectedList = (ArrayList<String>) forceCastObject(value);
    }
}

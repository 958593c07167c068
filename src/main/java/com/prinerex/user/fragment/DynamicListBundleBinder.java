/*
 * Copies a user id from a Bundle into a UserDynamicListFragment's targetUserId through the
 * ViewAnnotationExecutor bindBundle hook.
 */
package com.prinerex.user.fragment;

import android.os.Bundle;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

final public class DynamicListBundleBinder extends ViewAnnotationExecutor {

    @Override public void bindBundle(final Object target, Bundle bundle) {
        bindBundleFields((UserDynamicListFragment) target, bundle);
    }

    public final void bindBundleFields(final UserDynamicListFragment userDynamicListFragment, Bundle bundle) {
        Object userIdValue = bundle.get("bundle_key_user_id");
        // A missing key leaves targetUserId as it was, and a value that is not a String fails the
        // String cast.
        if(userIdValue!= null) userDynamicListFragment.targetUserId = (String) forceCastObject(userIdValue);
    }

}

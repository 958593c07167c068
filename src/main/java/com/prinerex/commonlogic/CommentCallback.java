/*
 * Receives the outcome of comment requests. Every method is an empty hook, so a caller subclasses
 * this and overrides only the results it needs; the others do nothing.
 */
package com.prinerex.commonlogic;

import com.prinerex.bean.CommentItemList;
import com.prinerex.bean.RequestResponse;

public class CommentCallback {
    public void onCommentsLoaded(boolean isOk, CommentItemList data, boolean isUpdateById, boolean isLaod, boolean isAutoLoad, boolean isHasNetwork, int mNumCompleted) {

    }

    public void onResult(boolean isOk, RequestResponse response) {

    }

    public void onResultWithId(boolean isOk, RequestResponse response, String id) {

    }

    public void onDeleteResult(boolean isOk, RequestResponse response) {

    }

    public void onDeleteResultWithId(boolean isOk, RequestResponse response, String id) {

    }
}

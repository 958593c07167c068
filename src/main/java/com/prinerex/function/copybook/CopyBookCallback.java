/*
 * Receives the results of CopyBookManager requests. Every method has an empty body, so a subclass
 * can override only the ones for the requests it makes.
 */
package com.prinerex.function.copybook;

import com.prinerex.bean.CollectFontResult;
import com.prinerex.common.http.model.resp.ModelBookInfo;

/**
 * @描述 字帖回调
 */
public class CopyBookCallback {
    public void onCollectCopyBook(boolean isSuccess, boolean isCollect, CollectFontResult response, int showId) {
    }

    public void onBookDetail(boolean isSuccess, ModelBookInfo response, boolean adjustPlayState, boolean hasPayPop, boolean isCollected) {
    }

    public void onCollectCopy(boolean isSuccess, boolean isCollect, CollectFontResult response, String copyId) {
    }
}

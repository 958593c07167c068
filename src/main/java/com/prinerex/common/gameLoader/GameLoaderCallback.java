/*
 * Receives load events for an id from GameLaunchTracker: progress updates, then either success
 * with the copy and transform data or failure with a message.
 */
package com.prinerex.common.gameLoader;

import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;

public interface GameLoaderCallback {
    void onProgress(String id, int progress);

    void onSuccess(String id, CopyData copyData, CopyTransformData transformData);

    void onFailed(String id, String message);
}

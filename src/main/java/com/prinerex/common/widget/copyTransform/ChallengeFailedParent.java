package com.prinerex.common.widget.copyTransform;

import com.prinerex.function.writing.model.CopyData;

/**
 * Common surface of the challenge failed overlays, inflated from a ViewStub by ChallengeMainView.
 */
public interface ChallengeFailedParent {

    void setData(CopyData copyData, CopyTransformData transformData, int progress);

    int getVisibility();

    void setVisibility(int visibility);
}

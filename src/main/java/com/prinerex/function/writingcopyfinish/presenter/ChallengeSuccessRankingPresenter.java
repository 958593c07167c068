/*
 * Loads the world and friend rankings for a level in two separate HTTP calls and gives both lists
 * to the view together. Each method stores its own result and calls updateView only when the other
 * list is already present, so whichever call finishes second triggers the update. A failed
 * response or a missing info from either call shows the error view.
 */
package com.prinerex.function.writingcopyfinish.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelChallengeRankingList;
import com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessRankingFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class ChallengeSuccessRankingPresenter extends FontWriterPresenter<ChallengeSuccessRankingFragment> {

    /**
     * Both fields start as null and nothing here clears them, so a later reload of one list
     * updates the view alongside the other list's earlier data.
     */
    private ModelBookCopyUserList worldDataList;
    private ModelBookCopyUserList friendDataList;

    @ThreadPoint(ThreadType.HTTP)
    public void requestWorldRankingData(String levelId) {
        ModelChallengeRankingList resp = createHttpRequest(CopyHttp.class, EncryptionParams.createMarker()).requestChallengeRankingNew(levelId, "1");
        if (isSuccess(resp) && resp.info != null) {
            worldDataList = resp.info;
            if (friendDataList != null) getView().updateView(worldDataList, friendDataList);
        } else {
            getView().showErrorView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestFriendRankingData(String levelId) {
        ModelChallengeRankingList resp = createHttpRequest(CopyHttp.class, EncryptionParams.createMarker()).requestChallengeRankingNew(levelId, "2");
        if (isSuccess(resp) && resp.info != null) {
            friendDataList = resp.info;
            if (worldDataList != null) getView().updateView(worldDataList, friendDataList);
        } else {
            getView().showErrorView();
        }
    }
}

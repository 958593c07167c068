/*
 * Fetches two kinds of ranking lists over HTTP and hands the returned copy entries to the
 * challenge activity's updateUserRankingInfo. Both methods carry the HTTP ThreadPoint annotation
 * and build a CopyHttp request. They update the view only when isSuccess passes and the payload is
 * non-null. The book ranking request is signed with a nonce, while the challenge ranking request
 * is created with an encryption marker instead.
 */
package com.prinerex.function.writing.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelChallengeRankingList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class CopybookChallengePresenter extends FontWriterPresenter<CopybookChallengeActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestRankingData(String bookId) {
        CopyHttp http = createHttpRequest(CopyHttp.class);
        // The current epoch milliseconds, as text, serve as the nonce. The same string is sent in
        // the request and fed into the signature, so the two must match.
        String nonce = System.currentTimeMillis() + "";
        // The signature covers bookId, then the nonce, then the current user id, concatenated in
        // that order.
        ModelBookCopyUserList response = http.requestBookCopyRanking(bookId, nonce, SignUtil.sign(bookId + nonce + UserConfig.getInstance().getUserId()));
        if (isSuccess(response)) {
            if (response.copies != null) {
                getView().updateUserRankingInfo(response.copies);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestChallengeRankingData(String levelId) {
        CopyHttp http = createHttpRequest(CopyHttp.class, EncryptionParams.createMarker());
        ModelChallengeRankingList response = http.requestChallengeRankingNew(levelId, "1");
        if (isSuccess(response)) {
            if (response.info != null) {
                getView().updateUserRankingInfo(response.info.copies);
            }
        }
    }
}

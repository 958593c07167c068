/*
 * Copies the "bk_ranking_data" argument into SuccessRankingListFragment.data; the key matches the
 * one ChallengeSuccessRankingFragment.createListFragment writes. Only bundle binding is
 * overridden, and a missing argument leaves data unchanged.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.os.Bundle;

import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SuccessRankingListBinder extends ViewAnnotationExecutor {
    public SuccessRankingListBinder() {
    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        this.bindExtras((SuccessRankingListFragment)target, bundle);
    }

    public final void bindExtras(SuccessRankingListFragment fragment, Bundle bundle) {
        Object rankingData = bundle.get("bk_ranking_data");
        if (rankingData != null) {
            fragment.data = (ModelBookCopyUserList)this.forceCastObject(rankingData);
        }

    }
}

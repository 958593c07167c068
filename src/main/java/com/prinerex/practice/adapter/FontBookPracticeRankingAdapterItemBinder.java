/*
 * Connects a FontBookPracticeRankingAdapterItem to its row view by storing the ranking, user name,
 * description and user header views in the item's fields. Taps on the container are routed to the
 * item's onViewClick. bindView casts the untyped item to this item type before delegating, so any
 * other type fails with ClassCastException.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link FontBookPracticeRankingAdapterItem} 的 ViewBinder
 */
public final class FontBookPracticeRankingAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((FontBookPracticeRankingAdapterItem) item, rootView);
    }

    public final void bindViews(final FontBookPracticeRankingAdapterItem item, View rootView) {
        View tv_ranking = rootView.findViewById(R.id.tv_ranking);
        View tv_user_name = rootView.findViewById(R.id.tv_user_name);
        View tv_desc = rootView.findViewById(R.id.tv_desc);
        View iv_user_header = rootView.findViewById(R.id.iv_user_header);
        View vg_container = rootView.findViewById(R.id.vg_container);

        // Each assignment is skipped when findViewById returned null, so a layout without that id
        // leaves the item's current field value in place.
        if (tv_ranking != null) {
            item.tv_ranking = forceCastView(tv_ranking);
        }

        if (tv_user_name != null) {
            item.tv_user_name = forceCastView(tv_user_name);
        }

        if (tv_desc != null) {
            item.tv_desc = forceCastView(tv_desc);
        }

        if (iv_user_header != null) {
            item.iv_user_header = forceCastView(iv_user_header);
        }


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // vg_container is looked up only to receive the listener; it is not stored on the item.
        if (vg_container != null) {
            vg_container.setOnClickListener(clickListener);
        }
    }
}

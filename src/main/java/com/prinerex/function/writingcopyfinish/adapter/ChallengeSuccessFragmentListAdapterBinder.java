/*
 * Wires a ChallengeSuccessFragmentListAdapter row to its inflated item view: it finds the rank,
 * photo, name, score, stars and crown views and writes them into the adapter's fields, then routes
 * clicks on the photo container to the adapter's onViewClick. This must run before bindData, which
 * uses those fields without null checks.
 */
package com.prinerex.function.writingcopyfinish.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeSuccessFragmentListAdapterBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View view) {

        bindViews((ChallengeSuccessFragmentListAdapter) object, view);
    }

    /**
     * Each id missing from the layout is skipped, leaving that adapter field null; the layout's
     * view types must match the casts, such as StarsShowView for copyitem_stars.
     */
    public final void bindViews(final ChallengeSuccessFragmentListAdapter adapter, View view) {
        View viewCopyitemRank = view.findViewById(R.id.copyitem_rank);
        View viewCopyitemPhoto = view.findViewById(R.id.copyitem_photo);
        View viewCopyitemName = view.findViewById(R.id.copyitem_name);
        View viewCopyitemScore = view.findViewById(R.id.copyitem_score);
        View viewCopyitemStars = view.findViewById(R.id.copyitem_stars);
        View viewIvKingHat = view.findViewById(R.id.iv_king_hat);
        View viewLvCopyitemPhoto = view.findViewById(R.id.lv_copyitem_photo);


        if (viewCopyitemRank != null) {
            adapter.copyitem_rank = (TextView) forceCastView(viewCopyitemRank);
        }
        if (viewCopyitemPhoto != null) {
            adapter.copyitem_photo = (ImageView) forceCastView(viewCopyitemPhoto);
        }
        if (viewCopyitemName != null) {
            adapter.copyitem_name = (TextView) forceCastView(viewCopyitemName);
        }
        if (viewCopyitemScore != null) {
            adapter.copyitem_score = (TextView) forceCastView(viewCopyitemScore);
        }
        if (viewCopyitemStars != null) {
            adapter.copyitem_stars = (StarsShowView) forceCastView(viewCopyitemStars);
        }
        if (viewIvKingHat != null) {
            adapter.ic_king_hat = (ImageView) forceCastView(viewIvKingHat);
        }


        // The listener forwards the clicked view so the adapter can check its id, and it reads
        // mData only at click time, so it acts on the most recently bound row.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onViewClick(view);
            }
        };

        // Only lv_copyitem_photo is made clickable; copyitem_photo inside it displays the avatar
        // but gets no listener.
        if (viewLvCopyitemPhoto != null) {
            viewLvCopyitemPhoto.setOnClickListener(listener);
        }
    }
}

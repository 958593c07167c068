/*
 * Connects an AchievementFollowAdapterItem to its row view: bindView casts the target and calls
 * bindViews, which finds views by id, fills the item's avatar, name, date and follow-button
 * fields, and sends clicks from the follow button and the container to the item's onViewClick. Ids
 * that are not found are skipped without error.
 */
package com.prinerex.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AchievementFollowAdapterItemBinder extends ViewAnnotationExecutor
{
    @Override
    public void bindView(Object target, View view)
    {
        bindViews((AchievementFollowAdapterItem)target, view);
    }

    public final void bindViews(final AchievementFollowAdapterItem mAchievementFollowAdapterItem, View view)
    {
        View viewById0 = view.findViewById(R.id.iv_user_header);
        View viewById1 = view.findViewById(R.id.tv_user_name);
        View viewById2 = view.findViewById(R.id.tv_date);
        // The follow button is both stored on the item and given the click listener below, while
        // the container found next is only given the listener.
        View viewById3 = view.findViewById(R.id.tv_follow_button);
        View viewById4 = view.findViewById(R.id.vg_container);
        if (viewById0 != null)
        {
            mAchievementFollowAdapterItem.iv_user_header = (ImageView)forceCastView(viewById0);
        }
        if (viewById1 != null)
        {
            mAchievementFollowAdapterItem.tv_user_name = (TextView)forceCastView(viewById1);
        }
        if (viewById2 != null)
        {
            mAchievementFollowAdapterItem.tv_date = (TextView)forceCastView(viewById2);
        }
        if (viewById3 != null)
        {
            mAchievementFollowAdapterItem.tv_follow_button = (TextView)forceCastView(viewById3);
        }
        // The listener captures the final item parameter, so each click reaches the item this row
        // was bound to.
        View.OnClickListener anon1 = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAchievementFollowAdapterItem.onViewClick(v);
            }
        };
        if (viewById3 != null)
        {
            viewById3.setOnClickListener(anon1);
        }
        if (viewById4 != null)
        {
            viewById4.setOnClickListener(anon1);
        }
    }
}

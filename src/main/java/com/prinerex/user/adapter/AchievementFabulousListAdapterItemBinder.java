/*
 * Wires an AchievementFabulousListAdapterItem to its inflated row: bindView casts the generic
 * target and delegates to bindViews, which looks up five views by resource id, stores four of them
 * in the item's fields and routes clicks on the container, avatar and description views into the
 * item's onViewClick. When an id is absent from the layout, that field is not touched by this call
 * and that view gets no listener.
 */
package com.prinerex.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AchievementFabulousListAdapterItemBinder extends ViewAnnotationExecutor
{
    @Override
    public void bindView(Object target, View view)
    {
        // The cast throws ClassCastException if the target is any other type, so this binder only
        // works with this item class.
        bindViews((AchievementFabulousListAdapterItem)target, view);
    }

    public final void bindViews(final AchievementFabulousListAdapterItem mAchievementFabulousListAdapterItem, View view)
    {
        View viewById0 = view.findViewById(R.id.iv_user_head);
        View viewById1 = view.findViewById(R.id.tv_user_name);
        View viewById2 = view.findViewById(R.id.tv_date);
        View viewById3 = view.findViewById(R.id.tv_desc);
        View viewById4 = view.findViewById(R.id.vg_container);
        if (viewById0 != null)
        {
            mAchievementFabulousListAdapterItem.iv_user_head = (ImageView)forceCastView(viewById0);
        }
        if (viewById1 != null)
        {
            mAchievementFabulousListAdapterItem.tv_user_name = (TextView)forceCastView(viewById1);
        }
        if (viewById2 != null)
        {
            mAchievementFabulousListAdapterItem.tv_date = (TextView)forceCastView(viewById2);
        }
        if (viewById3 != null)
        {
            mAchievementFabulousListAdapterItem.tv_desc = (TextView)forceCastView(viewById3);
        }
        // One listener instance is shared by all clickable views, so onViewClick has to tell them
        // apart by the clicked view's id.
        View.OnClickListener anon1 = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAchievementFabulousListAdapterItem.onViewClick(v);
            }
        };
        if (viewById4 != null)
        {
            viewById4.setOnClickListener(anon1);
        }
        if (viewById0 != null)
        {
            viewById0.setOnClickListener(anon1);
        }
        if (viewById3 != null)
        {
            viewById3.setOnClickListener(anon1);
        }
    }
}

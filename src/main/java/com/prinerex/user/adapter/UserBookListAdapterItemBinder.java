/*
 * Binds a UserBookListAdapterItem that shows up to three entries side by side: bindViews finds the
 * left, center and right image, text and group views by id, stores all nine in the item's fields,
 * and then sends clicks on the three images to the item's onViewClick. The text views and groups
 * get no listener here, so through this binder only a tap on an image reaches the item. Missing
 * ids are skipped, and their fields are not set by this call.
 */
package com.prinerex.user.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class UserBookListAdapterItemBinder extends ViewAnnotationExecutor
{
    @Override
    public void bindView(Object target, View view)
    {
        bindViews((UserBookListAdapterItem)target, view);
    }

    public final void bindViews(final UserBookListAdapterItem mUserBookListAdapterItem, View view)
    {
        View viewById0 = view.findViewById(R.id.iv_left);
        View viewById1 = view.findViewById(R.id.iv_center);
        View viewById2 = view.findViewById(R.id.iv_right);
        View viewById3 = view.findViewById(R.id.tv_left);
        View viewById4 = view.findViewById(R.id.tv_center);
        View viewById5 = view.findViewById(R.id.tv_right);
        View viewById6 = view.findViewById(R.id.vg_left);
        View viewById7 = view.findViewById(R.id.vg_center);
        View viewById8 = view.findViewById(R.id.vg_right);
        // Each group of three follows a left, center, right order; the item tells clicks apart by
        // view id, for example R.id.iv_center for the middle image.
        if (viewById0 != null)
        {
            mUserBookListAdapterItem.iv_left = (ImageView)forceCastView(viewById0);
        }
        if (viewById1 != null)
        {
            mUserBookListAdapterItem.iv_center = (ImageView)forceCastView(viewById1);
        }
        if (viewById2 != null)
        {
            mUserBookListAdapterItem.iv_right = (ImageView)forceCastView(viewById2);
        }
        if (viewById3 != null)
        {
            mUserBookListAdapterItem.tv_left = (TextView)forceCastView(viewById3);
        }
        if (viewById4 != null)
        {
            mUserBookListAdapterItem.tv_center = (TextView)forceCastView(viewById4);
        }
        if (viewById5 != null)
        {
            mUserBookListAdapterItem.tv_right = (TextView)forceCastView(viewById5);
        }
        if (viewById6 != null)
        {
            mUserBookListAdapterItem.vg_left = (ViewGroup)forceCastView(viewById6);
        }
        if (viewById7 != null)
        {
            mUserBookListAdapterItem.vg_center = (ViewGroup)forceCastView(viewById7);
        }
        if (viewById8 != null)
        {
            mUserBookListAdapterItem.vg_right = (ViewGroup)forceCastView(viewById8);
        }
        // One listener serves all three images, and it captures the item passed in, so a click
        // always reaches the item this row was bound to.
        View.OnClickListener anon1 = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mUserBookListAdapterItem.onViewClick(v);
            }
        };
        if (viewById0 != null)
        {
            viewById0.setOnClickListener(anon1);
        }
        if (viewById1 != null)
        {
            viewById1.setOnClickListener(anon1);
        }
        if (viewById2 != null)
        {
            viewById2.setOnClickListener(anon1);
        }
    }
}

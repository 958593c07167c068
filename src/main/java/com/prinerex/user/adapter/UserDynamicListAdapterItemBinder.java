/*
 * Binds a UserDynamicListAdapterItem to its row: bindViews finds eight views by id, stores seven
 * of them in the item's fields, and routes clicks on the avatar and the container to the item's
 * onViewClick. The item's bindData calls methods on all seven fields without null checks, so each
 * of those ids must be present in the row layout.
 */
package com.prinerex.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class UserDynamicListAdapterItemBinder extends ViewAnnotationExecutor
{
    @Override
    public void bindView(Object target, View view)
    {
        bindViews((UserDynamicListAdapterItem)target, view);
    }

    public final void bindViews(final UserDynamicListAdapterItem mUserDynamicListAdapterItem, View view)
    {
        View viewById0 = view.findViewById(R.id.view_line_top);
        View viewById1 = view.findViewById(R.id.iv_user_header);
        View viewById2 = view.findViewById(R.id.tv_user);
        View viewById3 = view.findViewById(R.id.tv_time);
        View viewById4 = view.findViewById(R.id.iv_book);
        View viewById5 = view.findViewById(R.id.iv_share);
        View viewById6 = view.findViewById(R.id.tv_book);
        View viewById7 = view.findViewById(R.id.vg_container);
        if (viewById0 != null)
        {
            // view_line_top is declared as a plain View, so no narrowing cast is applied here.
            mUserDynamicListAdapterItem.view_line_top = forceCastView(viewById0);
        }
        if (viewById1 != null)
        {
            mUserDynamicListAdapterItem.iv_user_header = (ImageView)forceCastView(viewById1);
        }
        if (viewById2 != null)
        {
            mUserDynamicListAdapterItem.tv_user = (TextView)forceCastView(viewById2);
        }
        if (viewById3 != null)
        {
            mUserDynamicListAdapterItem.tv_time = (TextView)forceCastView(viewById3);
        }
        if (viewById4 != null)
        {
            mUserDynamicListAdapterItem.iv_book = (ImageView)forceCastView(viewById4);
        }
        if (viewById5 != null)
        {
            mUserDynamicListAdapterItem.iv_share = (ImageView)forceCastView(viewById5);
        }
        if (viewById6 != null)
        {
            mUserDynamicListAdapterItem.tv_book = (TextView)forceCastView(viewById6);
        }
        View.OnClickListener anon1 = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mUserDynamicListAdapterItem.onViewClick(v);
            }
        };
        // The avatar gets the listener too, but the item's onViewClick only handles
        // R.id.vg_container, so a tap on the avatar reaches onViewClick and matches no case.
        if (viewById1 != null)
        {
            viewById1.setOnClickListener(anon1);
        }
        if (viewById7 != null)
        {
            viewById7.setOnClickListener(anon1);
        }
    }
}

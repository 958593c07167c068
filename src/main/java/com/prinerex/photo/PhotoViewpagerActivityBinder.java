/*
 * Sets PhotoViewpagerActivity's pager and page label fields from the content view and sends clicks
 * on the save view to onViewClick. A lookup that finds nothing leaves its field unset. There is no
 * extras binding because the activity reads its own intent in initData.
 */
package com.prinerex.photo;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.viewpager.PhotoViewPager;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds views and clicks of PhotoViewpagerActivity.
 */
public final class PhotoViewpagerActivityBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object object, View contentView) {
        bindViews((PhotoViewpagerActivity) object, contentView);
    }

    public final void bindViews(com.prinerex.photo.PhotoViewpagerActivity callTarget, View contentView) {
        View view;

        view = contentView.findViewById(R.id.pager);
        if (null != view) {
            callTarget.pager = (PhotoViewPager) forceCastView(view);
        }
        view =  contentView.findViewById(R.id.tv_page_index);
        if (null != view) {
            callTarget.tv_page_index = (TextView) forceCastView(view);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callTarget.onViewClick(view);
            }
        };

        // Only tv_save gets this listener, which is why onViewClick saves without checking the
        // view id.
        View viewtv_save =  contentView.findViewById(R.id.tv_save);
        if (null != viewtv_save) {
            viewtv_save.setOnClickListener(onClickListener);
        }
    }
}

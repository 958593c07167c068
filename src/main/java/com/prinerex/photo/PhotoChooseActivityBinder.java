/*
 * Connects PhotoChooseActivity to its layout and launch data by writing directly into its
 * package-private fields. bindViews looks up the action bar title and right icon, and sends clicks
 * on the left and right action bar groups to onViewClick. bindExtras copies the selected path list
 * and the max count from a bundle. Each lookup is null-checked, so a missing view or key leaves
 * the field as it was.
 */
package com.prinerex.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

import java.util.ArrayList;

/**
 * Binds views, clicks and extras of PhotoChooseActivity.
 */
public final class PhotoChooseActivityBinder extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object object, Bundle savedInstanceState) {
        bindExtras((PhotoChooseActivity) object, savedInstanceState);
    }

    @Override public void bindView(Object object, View contentView) {
        bindViews((PhotoChooseActivity) object, contentView);
    }

    public final void bindViews(com.prinerex.photo.PhotoChooseActivity callTarget, View contentView) {
        View view;

        view = contentView.findViewById(R.id.tv_actionbar_title);
        if (null != view) {
            callTarget.tv_actionbar_title = (TextView) forceCastView(view);
        }
        view =  contentView.findViewById(R.id.iv_actionbar_right);
        if (null != view) {
            callTarget.iv_actionbar_right = (ImageView) forceCastView(view);
        }

        // One listener serves both groups; onViewClick tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callTarget.onViewClick(view);
            }
        };

        View viewRight =  contentView.findViewById(R.id.vg_actionbar_right);
        if (null != viewRight) {
            viewRight.setOnClickListener(onClickListener);
        }
        View viewLeft =  contentView.findViewById(R.id.vg_actionbar_left);
        if (null != viewLeft) {
            viewLeft.setOnClickListener(onClickListener);
        }
    }

    /**
     * The bundle must be non-null because get is called on it directly. The keys match those
     * PhotoChooseActivity later writes for its fragment. A missing count leaves maxCount at 0,
     * which initData turns into 9.
     */
    public final void bindExtras(com.prinerex.photo.PhotoChooseActivity callTarget, Bundle bundle) {
        Object object = null;
        if (null != (object = bundle.get("bundle_key_max_selected_path"))) {
            callTarget.selectedList = (ArrayList<String>) forceCastObject(object);
        }
        if (null != (object = bundle.get("bundle_key_max_choose_count"))) {
            callTarget.maxCount = (Integer) forceCastObject(object);
        }
    }
}

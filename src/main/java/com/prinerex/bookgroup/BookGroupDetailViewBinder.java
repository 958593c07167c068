/*
 * Binds BookGroupDetailActivity's action bar: it looks up three ids in the given view, stores the
 * right icon and the title in the activity's package-visible fields, and sends clicks on the left
 * group and the right icon to activity.onViewClick.
 */
package com.prinerex.bookgroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookGroupDetailViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View resourceView) {
        bindViews((BookGroupDetailActivity) object, resourceView);
    }

    public final void bindViews(final BookGroupDetailActivity activity, View view) {
        View view1 = view.findViewById(R.id.iv_actionbar_right);
        View view2 = view.findViewById(R.id.tv_actionbar_title);
        View view3 = view.findViewById(R.id.vg_actionbar_left);

        // Each lookup is null-checked, so a layout missing an id leaves that field unset and that
        // view without a listener.
        if (view1 != null) activity.img_opera_htmlshare = (ImageView) forceCastView(view1);
        if (view2 != null) activity.head_name_text = (TextView) forceCastView(view2);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (view3 != null) view3.setOnClickListener(listener);
        if (view1 != null) view1.setOnClickListener(listener);
    }
}

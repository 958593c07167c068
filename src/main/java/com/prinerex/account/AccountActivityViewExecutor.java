/*
 * Binds the account screen's views. bindView casts the target to AccountActivity, and bindViews
 * looks up the title, the right-hand text and the left action-bar group under the given root. Text
 * views that are found are stored on the activity. The left group and the right text share one
 * listener that forwards each click to AccountActivity.onViewClick, which must tell them apart by
 * view id.
 */
package com.prinerex.account;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AccountActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((AccountActivity) target, source);}


    public final void bindViews(final AccountActivity client, View __root__) {
        View tvActionbarTitle;
        View tvActionbarRight;
        View vgActionbarLeft;
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        tvActionbarRight = __root__.findViewById(R.id.tv_actionbar_right);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        // A view missing from the layout leaves its field as it was.
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        if (tvActionbarRight != null)
            client.tv_actionbar_right = (TextView) forceCastView(tvActionbarRight);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
        if (tvActionbarRight != null)
            tvActionbarRight.setOnClickListener(listener);
    }
}

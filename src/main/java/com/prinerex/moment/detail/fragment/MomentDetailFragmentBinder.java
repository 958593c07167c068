/*
 * Binds MomentDetailFragment's header views by id from an inflated root and routes clicks on five
 * of them to its onViewClick. bindView is the ViewAnnotationExecutor entry point and only casts
 * the target object. bindFragmentViews first looks up every id, assigns each view it finds to the
 * matching fragment field, and only then installs one shared click listener.
 */
package com.prinerex.moment.detail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;

public final class MomentDetailFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View view) {
        bindFragmentViews((MomentDetailFragment) obj, view);
    }

    public final void bindFragmentViews(final MomentDetailFragment momentDetailFragment, final View view) {
        // Lookups search only under the given root; the user-info row is looked up solely to
        // receive clicks and is never stored in a field.
        View headerImage = view.findViewById(R.id.img_momentdetail_header);
        View headerName = view.findViewById(R.id.text_momentdetail_headername);
        View headerTime = view.findViewById(R.id.text_bookdeatail_headertime);
        View headerFavour = view.findViewById(R.id.text_momentdetail_headerfavour);
        View picPosition = view.findViewById(R.id.tv_momentdetail_picposition);
        View bookPicLayout = view.findViewById(R.id.layout_momentdetail_bookpic);
        View openClassLayout = view.findViewById(R.id.layout_momentdetail_openclass);
        View openClassName = view.findViewById(R.id.text_momentdetail_openclass_name);
        View headerPager = view.findViewById(R.id.asvp_header);
        View infoText = view.findViewById(R.id.text_momentdetail_info);
        View topWhite = view.findViewById(R.id.top_white);
        View commentTab = view.findViewById(R.id.textview_momentdetail_tab_comment);
        View favourTab = view.findViewById(R.id.textview_momentdetail_tab_favour);
        View headerUserInfo = view.findViewById(R.id.layout_momentdetail_header_userinfo);
        // A field is assigned only when its view exists, so a layout lacking an id leaves that
        // field as it was; a view of a different type makes the cast throw ClassCastException.
        if (headerImage != null) {
            momentDetailFragment.img_momentdetail_header = (ImageView) forceCastView(headerImage);
        }
        if (headerName != null) {
            momentDetailFragment.text_momentdetail_headername = (TextView) forceCastView(headerName);
        }
        if (headerTime != null) {
            momentDetailFragment.text_bookdeatail_headertime = (TextView) forceCastView(headerTime);
        }
        if (headerFavour != null) {
            momentDetailFragment.text_momentdetail_headerfavour = (TextView) forceCastView(headerFavour);
        }
        if (picPosition != null) {
            momentDetailFragment.tv_momentdetail_picposition = (TextView) forceCastView(picPosition);
        }
        if (bookPicLayout != null) {
            momentDetailFragment.layout_momentdetail_bookpic = (LinearLayout) forceCastView(bookPicLayout);
        }
        if (openClassLayout != null) {
            momentDetailFragment.layout_momentdetail_openclass = (LinearLayout) forceCastView(openClassLayout);
        }
        if (openClassName != null) {
            momentDetailFragment.text_momentdetail_openclass_name = (TextView) forceCastView(openClassName);
        }
        if (headerPager != null) {
            momentDetailFragment.asvp_header = (AutoScrollViewPager) forceCastView(headerPager);
        }
        if (infoText != null) {
            momentDetailFragment.text_momentdetail_info = (TextView) forceCastView(infoText);
        }
        if (topWhite != null) {
            momentDetailFragment.top_white = forceCastView(topWhite);
        }
        if (commentTab != null) {
            momentDetailFragment.textview_momentdetail_tab_comment = (TextView) forceCastView(commentTab);
        }
        if (favourTab != null) {
            momentDetailFragment.textview_momentdetail_tab_favour = (TextView) forceCastView(favourTab);
        }
        // One listener serves every clickable view, and onViewClick tells them apart by view id,
        // so these ids must match its cases.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momentDetailFragment.onViewClick(view);
            }
        };
        // The clickable views are the user-info row, the avatar, the follow button and the two tab
        // labels.
        if (headerUserInfo != null) {
            headerUserInfo.setOnClickListener(listener);
        }
        if (headerImage != null) {
            headerImage.setOnClickListener(listener);
        }
        if (headerFavour != null) {
            headerFavour.setOnClickListener(listener);
        }
        if (commentTab != null) {
            commentTab.setOnClickListener(listener);
        }
        if (favourTab != null) {
            favourTab.setOnClickListener(listener);
        }
    }
}

/*
 * Finds the auto-scrolling banner pager, its page indicator and the header group in an inflated
 * layout, and stores each into the matching OpenClassListFragment field. bindView casts the target
 * and delegates to bindViews.
 */
package com.prinerex.openclass.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;

public final class OpenClassListFragmentBinder extends ViewAnnotationExecutor {
    public OpenClassListFragmentBinder() {
    }

    @Override
    public void bindView(Object target, View view) {
        this.bindViews((OpenClassListFragment) target, view);
    }

    public final void bindViews(OpenClassListFragment fragment, View view) {
        View asvpBanner = view.findViewById(R.id.asvp_banner);
        View cpiBanner = view.findViewById(R.id.cpi_banner);
        View vgHeader = view.findViewById(R.id.vg_header);
        // A missing id leaves the field untouched. A view of another class under that id fails the
        // explicit cast.
        if(asvpBanner != null) {
            fragment.asvp_banner = (AutoScrollViewPager)forceCastView(asvpBanner);
        }

        if(cpiBanner != null) {
            fragment.cpi_banner = (CirclePageIndicator)forceCastView(cpiBanner);
        }

        if(vgHeader != null) {
            fragment.vg_header = (ViewGroup)forceCastView(vgHeader);
        }

    }
}

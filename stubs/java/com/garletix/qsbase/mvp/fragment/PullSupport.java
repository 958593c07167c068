// Stands in for the qsbase framework: the pull-to-refresh set-up shared by the pull fragments.
package com.garletix.qsbase.mvp.fragment;

import android.view.View;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;

final class PullSupport {
    private PullSupport() {
    }

    static void setUp(PtrFrameLayout ptr, PtrUIHandler handler, PtrFrameLayout.OnRefreshListener listener) {
        if (handler instanceof View) {
            ptr.setHeaderView((View) handler);
        } else {
            ptr.addPtrUIHandler(handler);
        }
        ptr.setOnRefreshListener(listener);
    }

    static void startRefreshing(final PtrFrameLayout ptr) {
        if (ptr == null) return; // a list whose view is not made yet loads in its own initData
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                ptr.autoRefresh();
            }
        });
    }

    static void stopRefreshing(final PtrFrameLayout ptr) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                ptr.refreshComplete();
            }
        });
    }
}

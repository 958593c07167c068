/*
 * Base for pull-to-refresh RecyclerView fragments holding items of type D, with
 * DrinkTeaRefreshHeader as refresh header, a white pull frame, a fixed load trigger condition and
 * the shared view-state entrance animation.
 */
package com.prinerex.common.base.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.widget.refreshHeader.DrinkTeaRefreshHeader;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.fragment.QsPullRecyclerFragment;

/**
 * description：带下拉刷新的基类
 */
public abstract class BasePullRecyclerFragment<P extends FontWriterPresenter, D> extends QsPullRecyclerFragment<P, D> {

    @Override
    protected int onLoadTriggerCondition() {
        return 1;
    }

    @Override
    public PtrUIHandler getPtrUIHandlerView() {
        // A new header view is built on every call, bound to the fragment's current context.
        return new DrinkTeaRefreshHeader(getContext());
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Super builds the layout first, so the pull frame is in place before its background is
        // set.
        View layoutView = super.initView(inflater);

        getPtrFrameLayout().setBackgroundColor(Color.WHITE);

        return layoutView;
    }

    @Override
    public int viewStateInAnimationId() {
        return R.anim.view_state_in;
    }
}

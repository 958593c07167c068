/*
 * List fragment base over QsListFragment, typed by presenter and row data D; its only change is to
 * use R.anim.view_state_in as the entry animation.
 */
package com.prinerex.common.base.fragment;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.garletix.qsbase.mvp.fragment.QsListFragment;

public abstract class BaseListFragment<P extends FontWriterPresenter, D> extends QsListFragment<P, D> {

    @Override
    public int viewStateInAnimationId() {
        return R.anim.view_state_in;
    }
}

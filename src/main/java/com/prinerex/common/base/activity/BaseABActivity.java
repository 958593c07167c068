package com.prinerex.common.base.activity;

import com.prinerex.common.base.presenter.FontWriterPresenter;

/**
 * Base for screens with an action bar above their layout: each one returns its action bar layout
 * from actionbarLayoutId() and binds the back area and title itself.
 */
public abstract class BaseABActivity<P extends FontWriterPresenter> extends BaseActivity<P> {
}

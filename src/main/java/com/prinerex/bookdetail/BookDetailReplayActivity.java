/*
 * Hosts a BookDetailReplayFragment: initData passes the launching intent's extras through as the
 * fragment's arguments and commits it, and the @Presenter annotation names the presenter class.
 */
package com.prinerex.bookdetail;

import android.os.Bundle;

import com.prinerex.bookdetail.fragment.BookDetailReplayFragment;
import com.prinerex.bookdetail.presenter.BookDetailReplayActivityPresenter;
import com.prinerex.common.base.activity.BaseActivity;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(BookDetailReplayActivityPresenter.class)
public class BookDetailReplayActivity extends BaseActivity<BookDetailReplayActivityPresenter> {
    private BookDetailReplayFragment mFragmentReplay;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Intent.getExtras returns null when the intent carries no extras, and the fragment then
        // receives null arguments.
        Bundle bundle = getIntent().getExtras();
        mFragmentReplay = new BookDetailReplayFragment();
        mFragmentReplay.setArguments(bundle);
        commitFragment(mFragmentReplay);
    }


    @Override
    public boolean isOpenViewState() {
        return false;
    }

}

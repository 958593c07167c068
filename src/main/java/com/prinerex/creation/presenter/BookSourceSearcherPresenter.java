package com.prinerex.creation.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.creation.fragment.BookSourceSearcherFragment;

/**
 * The word source search runs over the local source files in the fragment itself.
 */
public class BookSourceSearcherPresenter extends FontWriterPresenter<BookSourceSearcherFragment> {
}

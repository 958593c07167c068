package com.prinerex.creation;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.creation.fragment.BookSourceSearcherFragment;

/**
 * Picks the words of a copybook from a word source: the searcher gets the source id, the word
 * limit and the words picked so far from the extras.
 */
public class BookSourceActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        BookSourceSearcherFragment fragment = new BookSourceSearcherFragment();
        fragment.setArguments(getIntent().getExtras());
        commitFragment(fragment);
    }
}

/*
 * Hosts a book group detail screen: initData sets up the shared action bar with a share icon and
 * title, then, if the launching intent has extras, builds a BookGroupDetailFragment for the
 * "book_group_id" extra and commits it. Action bar taps either close the screen or pass the
 * right-icon tap on to that fragment.
 */
package com.prinerex.bookgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookgroup.fragment.BookGroupDetailFragment;
import com.prinerex.common.base.activity.BaseABActivity;

public class BookGroupDetailActivity extends BaseABActivity {
    /**
     * Both views are assigned by BookGroupDetailViewBinder, and initData dereferences them, so
     * they must be bound before it runs.
     */
    ImageView img_opera_htmlshare;
    TextView head_name_text;

    private BookGroupDetailFragment fragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        img_opera_htmlshare.setVisibility(View.VISIBLE);
        img_opera_htmlshare.setImageResource(R.mipmap.ic_bookdetail_opera_n);
        head_name_text.setText(getString(R.string.index_finditem_bookgroup));

        Bundle bundle = getIntent().getExtras();
        // Without extras no fragment is created, so fragment stays null and the right-icon tap is
        // ignored.
        if (bundle == null) return;
        fragment = BookGroupDetailFragment.getInstance(bundle.getString("book_group_id"));
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.iv_actionbar_right:
                // The fragment decides what the tap does; it needs its header loaded first.
                if (fragment != null) fragment.onActionBarMoreButtonClick();
                break;
        }
    }


    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

}

/*
 * Hosts the book group list screen: initData titles the action bar, shows a right-side text
 * button, and commits a BookGroupListMainFragment that receives the launching intent's extras
 * unchanged when there are any. A tap on the left group goes back, and a tap on the right group
 * logs an event and opens BookGroupCreateActivity.
 */
package com.prinerex.bookgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookgroup.fragment.BookGroupListMainFragment;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.function.bookgroup.BookGroupCreateActivity;

public class BookGroupListActivity extends BaseABActivity {
    TextView head_name_text;
    TextView tv_actionbar_right;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        head_name_text.setText(getString(R.string.book_group));

        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("发起");

        BookGroupListMainFragment f = new BookGroupListMainFragment();
        // The detail screen's tag taps arrive here with "book_group_list_category_id" in the
        // extras, and that value reaches the fragment only through these arguments.
        if (getIntent().getExtras() != null) f.setArguments(getIntent().getExtras());
        commitFragment(f);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBackPressed();
                break;
            // The click comes from the enclosing right group, not from tv_actionbar_right itself,
            // because BookGroupListViewBinder puts the listener on vg_actionbar_right.
            case R.id.vg_actionbar_right:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_发起);
                goBookGroupCreateView();
                break;
        }
    }

    private void goBookGroupCreateView() {
        intent2Activity(BookGroupCreateActivity.class);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}

/*
 * Row with nothing to bind; tapping it uploads an event through EventUploadUtils and then opens
 * BookGroupCreateActivity.
 */
package com.prinerex.searcher.adapter;

import android.view.View;

import com.prinerex.R;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.function.bookgroup.BookGroupCreateActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class SearchBookSetEmptyAdapterItem extends QsListAdapterItem<ValueHolder> {

    @Override
    public int getItemLayout() {
        return R.layout.item_search_book_set_empty;
    }

    @Override
    public void bindData(ValueHolder data, int position, int totalCount) {

    }

    @Override
    public void onViewClick(View v) {
        // Recorded on every tap, before the create screen opens.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_发起);
        QsHelper.intent2Activity(BookGroupCreateActivity.class);
    }
}

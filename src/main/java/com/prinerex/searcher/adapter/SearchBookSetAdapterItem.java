/*
 * Shows one book set search result: a cover image with rounded corners, a creator line, the set
 * name and a formatted count. A tap opens BookGroupDetailActivity with set_id under
 * "book_group_id", but only when mData is set and DisplayUtils.isNumeric accepts set_id.
 */
package com.prinerex.searcher.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

/**
 * 描述 搜索 作品集
 **/
public class SearchBookSetAdapterItem extends QsListAdapterItem<ValueHolder> {

    ImageView iv_user_head;
    TextView  tv_user_name;
    TextView  tv_book;
    TextView  tv_count;

    private ModelSearchBookList.FontSetModel mData;

    @Override
    public int getItemLayout() {
        return R.layout.item_my_book_set_launch;
    }

    @Override
    public void bindData(ValueHolder data, int position, int totalCount) {
        // The holder's value must be a FontSetModel, or the cast throws.
        mData = (ModelSearchBookList.FontSetModel) data.value;

        QsHelper.getImageHelper().createRequest().roundedCorners(10).load(mData.set_pic_url).into(iv_user_head);

        // The creator line is the bookgroup_create_by string followed directly by user_name.
        tv_user_name.setText(String.valueOf(QsHelper.getString(R.string.bookgroup_create_by) + mData.user_name));
        tv_book.setText(mData.set_name);

        // The count is hidden when font_num is empty or exactly "0"; any other text goes through
        // NumberFormatUtils.formatNumber.
        if (!TextUtils.isEmpty(mData.font_num) && !"0".equals(mData.font_num)) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(NumberFormatUtils.formatNumber(mData.font_num));
        } else {
            tv_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewClick(View v) {
        if (mData != null && DisplayUtils.isNumeric(mData.set_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("book_group_id", mData.set_id);

            QsHelper.intent2Activity(BookGroupDetailActivity.class, bundle);
        }
    }

}

/*
 * Binds one book-group row: a rounded cover image, a creator line, the group name and a count
 * badge whose content depends on the type given at construction. bindData keeps the bound item in
 * mData so that onViewClick can open the group's detail screen with its id; a tap before any bind
 * does nothing.
 */
package com.prinerex.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class BookGroupListAdapterItem extends QsListAdapterItem<ModelBookGroupInfo> {
    /**
     * Chooses the badge mode in bindData: 0 shows newnum, 1 shows font_num, and any other value
     * leaves tv_count untouched. The no-argument constructor uses 0.
     */
    private int type;
    ImageView iv_user_head;
    TextView tv_user_name;
    TextView tv_book;
    TextView tv_count;
    private ModelBookGroupInfo mData;

    public BookGroupListAdapterItem() {
        this(0);
    }

    public BookGroupListAdapterItem(int type) {
        this.type = type;
    }

    @Override public void bindData(ModelBookGroupInfo data, int position, int size) {
        mData = data;
        QsHelper.getImageHelper().createRequest().roundedCorners(10).load(data.set_pic_url).into(iv_user_head);

        // The creator label is the resource text followed directly by user_name, with no separator
        // added here.
        tv_user_name.setText(QsHelper.getString(R.string.bookgroup_create_by) + data.user_name);
        tv_book.setText(data.set_name);
        switch (type) {
            case 0:
                // An empty newnum or the literal "0" hides the badge, so a zero count is never
                // shown. Any other string, e.g. "12", goes through NumberFormatUtils.
                if (TextUtils.isEmpty(data.newnum) || "0".equals(data.newnum)) {
                    tv_count.setVisibility(View.GONE);
                } else {
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText(NumberFormatUtils.formatNumber(data.newnum));
                }
                break;
            case 1:
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(NumberFormatUtils.formatNumber(data.font_num));
                break;
            // Type 2 and unknown types change neither the visibility nor the text of tv_count, so
            // it keeps whatever state it already had.
            case 2:
                break;
            default:
                break;
        }
    }

    @Override public void onViewClick(View view) {
        if (mData == null) {
            return;
        }
        // Navigation happens only when set_id passes DisplayUtils.isNumeric; otherwise the tap is
        // ignored without feedback.
        if (DisplayUtils.isNumeric(mData.set_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("book_group_id", mData.set_id);
            QsHelper.intent2Activity(BookGroupDetailActivity.class, bundle);
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_my_book_set_launch;
    }
}

/*
 * Shows one list row holding up to two books, left and right, from a ValueHolder whose value is a
 * FontListModel array. bindData keeps the array so that a later tap on either half opens
 * BookDetailActivity with that entry's font_id under "book_id".
 */
package com.prinerex.searcher.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.model.ValueHolder;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

/**
 * 描述 书籍
 **/
public class SearchBookAdapterItem extends QsListAdapterItem<ValueHolder> {

    ImageView     iv_left;
    TextView      tv_left;
    ViewGroup     vg_left;
    ImageView     iv_right;
    TextView      tv_right;
    ViewGroup     vg_right;
    TextView      tv_exception_left;
    TextView      tv_exception_right;
    View          view_top_line;

    private ModelSearchBookList.FontListModel[] mData;

    @Override
    public int getItemLayout() {
        return R.layout.item_main_book_list;
    }

    @Override
    public void init(View convertView) {
        super.init(convertView);
        // Hidden once when the item view is set up, not on each bind.
        tv_exception_right.setVisibility(View.GONE);
    }

    @Override
    public void bindData(ValueHolder data, int position, int totalCount) {
        mData = (ModelSearchBookList.FontListModel[]) data.value;

        // The top divider appears only on the first row.
        view_top_line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // The array length decides which halves show. Length 1 shows the left book and makes the
        // right half INVISIBLE, which keeps its space so the left book keeps its width. A null or
        // empty array hides both halves.
        if (mData != null && mData.length > 0) {
            vg_left.setVisibility(View.VISIBLE);
            setViewState(mData[0], iv_left, tv_left);
        } else {
            vg_left.setVisibility(View.INVISIBLE);
        }
        if (mData != null && mData.length > 1) {
            vg_right.setVisibility(View.VISIBLE);
            setViewState(mData[1], iv_right, tv_right);
        } else {
            vg_right.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewState(ModelSearchBookList.FontListModel data, ImageView image, TextView textView) {
        // A null entry leaves that half's views unchanged.
        if (data != null) {
            textView.setText(data.desc);
            QsHelper.getImageHelper().createRequest().roundedCorners(10).load(data.pic_url).into(image);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_left:
                // Uses the same length checks as bindData, so a tap on an empty half does nothing.
                if (mData != null && mData.length > 0) { goDetailView(mData[0]); }
                break;
            case R.id.vg_right:
                if (mData != null && mData.length > 1) { goDetailView(mData[1]); }
                break;
        }

    }

    private void goDetailView(ModelSearchBookList.FontListModel data) {
        if (data == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("book_id", data.font_id);
        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
    }
}

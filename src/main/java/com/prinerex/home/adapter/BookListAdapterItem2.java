/*
 * Binds one list row that holds up to two books, left and right, from a ModelBookInfo array.
 * bindData fills each half from array index 0 and 1 through setViewState. It also keeps the array
 * so that onViewClick can map a tap on vg_left or vg_right back to the same index and open that
 * book's detail screen. The type field, fixed at construction, selects which fields are shown and
 * passed: 1 uses the font fields, and any other value uses the book fields.
 */
package com.prinerex.home.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class BookListAdapterItem2 extends QsListAdapterItem<ModelBookInfo[]> {
    View view_top_line;

    ViewGroup        vg_left;
    ImageView        iv_left;
    TextView         tv_left;
    TextView tv_exception_left;
    ViewGroup vg_right;
    ImageView iv_right;
    TextView  tv_right;
    TextView tv_exception_right;

    /**
     * The value 1 switches both the caption (fontdesc instead of book_text) and the id sent to the
     * detail screen (font_id instead of book_id). The no-argument constructor leaves it at 0.
     */
    private int type;
    private ModelBookInfo[] mData;

    public BookListAdapterItem2() {
    }

    public BookListAdapterItem2(int type) {
        this.type = type;
    }

    @Override public void bindData(ModelBookInfo[] data, int position, int count) {
        mData = data;
        // Only the first row draws the top divider line.
        view_top_line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (data != null && data.length > 0) {
            vg_left.setVisibility(View.VISIBLE);
            setViewState(data[0], iv_left, tv_left, tv_exception_left);
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space in the layout. A null or
            // empty array hides both halves this way, and a length-1 array hides only the right
            // one.
            vg_left.setVisibility(View.INVISIBLE);
        }

        if (data != null && data.length > 1) {
            vg_right.setVisibility(View.VISIBLE);
            setViewState(data[1], iv_right, tv_right, tv_exception_right);
        } else {
            vg_right.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewState(ModelBookInfo data, ImageView iv, TextView tv, TextView tv_exception) {
        // A null element leaves that half's views showing whatever they held before, while its
        // container stays visible.
        if (data != null) {
            tv.setText(type == 1 ? data.fontdesc : data.book_text);
            QsHelper.getImageHelper().createRequest().roundedCorners(10).load(data.pic_url).into(iv);
            // A book_state of "2" or "3" shows its own notice resource over the cell. Any other
            // state, including null, hides the notice.
            if ("2".equals(data.book_state)) {
                tv_exception.setVisibility(View.VISIBLE);
                tv_exception.setText(R.string.str_deleted_by_auther);
            } else if ("3".equals(data.book_state)) {
                tv_exception.setVisibility(View.VISIBLE);
                tv_exception.setText(R.string.str_deleted_by_report);
            } else {
                tv_exception.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_left:
                // These length checks mirror the ones in bindData, so a tap only reaches a book
                // that was actually displayed.
                if (mData != null && mData.length > 0) {
                    ModelBookInfo data = mData[0];
                    goDetailView(data);
                }
                break;
            case R.id.vg_right:
                if (mData != null && mData.length > 1) {
                    ModelBookInfo data = mData[1];
                    goDetailView(data);
                }
                break;
            default:
                break;
        }
    }

    private void goDetailView(ModelBookInfo data) {
        if (data == null) return;
        Bundle bundle = new Bundle();
        // The same type rule as the caption decides which id goes under "book_id".
        bundle.putString("book_id", type == 1 ? data.font_id : data.book_id);
        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
    }

    @Override public int getItemLayout() {
        return R.layout.item_main_book_list;
    }
}

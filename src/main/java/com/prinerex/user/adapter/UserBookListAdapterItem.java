/*
 * Binds one row of up to three book thumbnails from an array. Each cell shows the book's picture
 * and its formatted copy count, and tapping the picture opens BookDetailActivity for that book.
 * Slots 0, 1 and 2 map to the left, center and right views in both bindData and onViewClick.
 */
package com.prinerex.user.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

/**
 * 展示用户三个书法作品
 */

public class UserBookListAdapterItem extends QsListAdapterItem<ModelBookInfo[]> {
    ImageView iv_left;
    ImageView iv_center;
    ImageView iv_right;
    TextView tv_left;
    TextView tv_center;
    TextView tv_right;
    ViewGroup vg_left;
    ViewGroup vg_center;
    ViewGroup vg_right;

    /**
     * Array from the last bind. It may be null, shorter than three, or hold null entries.
     */
    private ModelBookInfo[] mData;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onItemClick(0);
                break;
            case R.id.iv_center:
                onItemClick(1);
                break;
            case R.id.iv_right:
                onItemClick(2);
                break;
        }
    }

    @Override
    public void bindData(ModelBookInfo[] data, int position, int totalCount) {
        mData = data;
        setBookImage(vg_left, iv_left, tv_left, data, 0);
        setBookImage(vg_center, iv_center, tv_center, data, 1);
        setBookImage(vg_right, iv_right, tv_right, data, 2);
    }

    private void setBookImage(ViewGroup vg, ImageView iv, TextView tv, ModelBookInfo[] data, int position) {
        // An absent slot is made INVISIBLE, not GONE, so it still takes up space and the other
        // cells keep their positions. Example: a two-element array hides only the right cell.
        if (data != null && data.length > position && data[position] != null) {
            vg.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest().load(data[position].pic_url).roundedCorners(2).into(iv);
            tv.setText(NumberFormatUtils.formatNumber(data[position].copy_count));
        } else {
            vg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_user_book;
    }

    private void onItemClick(int position) {
        // Same check as setBookImage, so a tap on an empty slot opens nothing.
        if (mData != null && mData.length > position && mData[position] != null) {
            Bundle bundle = new Bundle();
            // The book id goes out under the "book_id" bundle key.
            bundle.putString("book_id", mData[position].book_id);
            QsHelper.intent2Activity(BookDetailActivity.class, bundle);
        }
    }

}

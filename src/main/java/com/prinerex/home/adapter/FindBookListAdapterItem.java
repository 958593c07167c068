/*
 * Binds one recommended-book row: a rounded cover, a circular avatar, the title, the author name
 * and a formatted line of collection and copy counts. bindData stores the item so that onViewClick
 * can open the author's page from the avatar or the book's detail from the row. A row tap also
 * records an analytics event, and taps before any bind are ignored.
 */
package com.prinerex.home.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class FindBookListAdapterItem extends QsListAdapterItem<ModelBookInfo> {
    ImageView iv_book;
    TextView tv_book;
    ImageView iv_user_header;
    TextView tv_user_name;
    TextView tv_desc;
    private ModelBookInfo mData;


    @Override public void bindData(ModelBookInfo data, int position, int size) {
        mData = data;
        QsHelper.getImageHelper().createRequest().load(data.pic_url).roundedCorners(10).into(iv_book);
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);

        tv_book.setText(data.book_text);
        tv_user_name.setText(data.user_name);
        // Both counts are passed as format arguments to the book_zan_copy_replace string resource,
        // collected_count first and copy_count second.
        tv_desc.setText(QsHelper.getString(R.string.book_zan_copy_replace, data.collected_count,data.copy_count));
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_header:
                if (mData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;

            case R.id.vg_container:
                if (mData == null) return;
                Bundle bundle1 = new Bundle();
                bundle1.putString("book_id", mData.book_id);
                QsHelper.intent2Activity(BookDetailActivity.class, bundle1);
                // The event is uploaded only for row taps, after the detail screen is requested;
                // avatar taps record nothing.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.发现_本周热门字帖点击);
                break;

            default:
                break;
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_find_recommend_list;
    }
}

/*
 * Renders one row of the list of users who favoured a book. A collect_id of "-1" marks a
 * placeholder row that shows the empty-favour text. Other rows show the user's name, a
 * circle-cropped avatar and a relative time. Tapping a real row opens that user's home page.
 */
package com.prinerex.bookdetail.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class BookDetailFavourAdapterItem extends QsListAdapterItem<ModelDetailFavours.FavourModel> {
    ImageView photo;
    TextView name;
    TextView time;
    TextView text_favour_null;
    RelativeLayout layout_favour_info;
    RelativeLayout layout_itemfavour_main;
    private ModelDetailFavours.FavourModel mData;

    @Override
    public void init(View contentView) {
        super.init(contentView);
    }

    @Override
    public void bindData(ModelDetailFavours.FavourModel item, int position, int totalCount) {
        mData = item;
        //favour_null 无点赞
        if ("-1".equals(item.collect_id)) {
            layout_favour_info.setVisibility(View.INVISIBLE);
            text_favour_null.setVisibility(View.VISIBLE);
        } else {
            layout_favour_info.setVisibility(View.VISIBLE);
            text_favour_null.setVisibility(View.GONE);
            // Appending "" turns a null user_name into the text "null" instead of failing.
            name.setText(item.user_name + "");
            QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(item.user_img_url).into(photo);
            try {
                // A non-numeric date throws NumberFormatException, which is caught here without
                // clearing the time text. The time text is also passed as a format string, so a
                // stray '%' in it throws and is caught the same way.
                time.setText(String.format(DateUtils.getTimeAgo(Long.parseLong(item.date))));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The binder wires only layout_itemfavour_main to this handler, so tapping anywhere on
            // the row opens the user's home page, except on the placeholder row.
            case R.id.layout_itemfavour_main:
                if (mData == null || "-1".equals(mData.collect_id)) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", (mData.user_id));
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
        }
    }


    @Override
    public int getItemLayout() {
        return R.layout.item_bookdetail_favour;
    }
}

/*
 * Renders one row of a book copy's favour list. bindData shows a placeholder when collect_id is
 * "-1". Otherwise it shows the user's name, circular avatar and the time elapsed since
 * collect_date. It also keeps the row's model, so a tap on the whole row can open that user's home
 * screen. The view fields are assigned by BookCopyDetailFavourAdapterItemViewBinder.
 */
package com.prinerex.bookcopydetail.adapter;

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

public class BookCopyDetailFavourAdapterItem extends QsListAdapterItem<ModelDetailFavours.FavourModel> {

    ImageView photo;
    TextView name;
    TextView time;
    RelativeLayout layout_itemfavour_main;
    RelativeLayout layout_favour_info;
    private ModelDetailFavours.FavourModel mData;
    TextView text_favour_null;

    @Override
    public void init(View rootView) {
        super.init(rootView);
    }

    @Override
    public void bindData(final ModelDetailFavours.FavourModel data, int position, int totalCount) {
        mData = data;
        // The info block becomes INVISIBLE rather than GONE for the placeholder, so the row keeps
        // its height.
        if ("-1".equals(data.collect_id)) {
            layout_favour_info.setVisibility(View.INVISIBLE);
            text_favour_null.setVisibility(View.VISIBLE);
        } else {
            layout_favour_info.setVisibility(View.VISIBLE);
            text_favour_null.setVisibility(View.GONE);
            // Concatenating with an empty string makes a null user_name display as "null" instead
            // of throwing.
            name.setText("" + data.user_name);
            QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(data.user_img_url).into(photo);

            try {
                // collect_date holds epoch time as a string. If parsing or formatting throws, the
                // trace is printed and the time view keeps whatever text it already had.
                long date = Long.parseLong(data.collect_date);
                time.setText(String.format(DateUtils.getTimeAgo(date)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_bookdetail_favour;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_itemfavour_main:
                // mData stays null until bindData has run at least once; the placeholder row
                // opens nothing.
                if (mData != null && !"-1".equals(mData.collect_id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_user_id", mData.user_id);
                    QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                }
                break;
        }
    }
}

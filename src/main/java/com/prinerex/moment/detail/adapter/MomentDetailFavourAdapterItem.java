/*
 * Renders one row of a moment's favour list: the liker's name, round avatar and relative time, or
 * a no-favours text for a placeholder item. Tapping the row's main layout opens the liker's
 * UserHomeActivity, using the item stored by the last bindData.
 */
package com.prinerex.moment.detail.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelMomentFavours;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class MomentDetailFavourAdapterItem extends QsListAdapterItem<ModelMomentFavours.ModelMomentFavourInfo> {
    private ModelMomentFavours.ModelMomentFavourInfo mData;

    /**
     * MomentDetailFavourViewBinder fills these view fields. bindData uses them without null
     * checks, while layout_itemfavour_main serves only as the click target, matched by id.
     */
    TextView name;
    ImageView photo;
    TextView time;
    RelativeLayout layout_favour_info;
    RelativeLayout layout_itemfavour_main;
    TextView text_favour_null;

    @Override
    public int getItemLayout() {
        return R.layout.item_bookdetail_favour;
    }

    @Override
    public void init(View view) {
        super.init(view);
    }

    @Override
    public void bindData(ModelMomentFavours.ModelMomentFavourInfo modelMomentFavourInfo, int position, int totalCount) {
        // mData is set before the placeholder check and cleared for a placeholder row, so taps on
        // it are ignored.
        this.mData = modelMomentFavourInfo;
        // A collect id of "-1" marks the placeholder shown when there are no favours
        if ("-1".equals(modelMomentFavourInfo.collect_id)) {
            this.layout_favour_info.setVisibility(View.INVISIBLE);
            this.text_favour_null.setVisibility(View.VISIBLE);
            this.mData = null;
            return;
        }
        this.layout_favour_info.setVisibility(View.VISIBLE);
        this.text_favour_null.setVisibility(View.GONE);
        TextView nameView = this.name;
        // Appending a null user_name gives the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(modelMomentFavourInfo.user_name);
        nameView.setText(stringBuilder.toString());
        QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(modelMomentFavourInfo.user_img_url).into(this.photo);
        // If date is null or not a number, the exception is printed and the time view keeps its
        // previous text.
        try {
            this.time.setText(String.format(DateUtils.getTimeAgo(Long.parseLong(modelMomentFavourInfo.date))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View view) {
        // Only taps on the main layout do anything, and only while a real item is bound.
        if (view.getId() == R.id.layout_itemfavour_main && this.mData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_user_id", this.mData.user_id);
            QsHelper.intent2Activity(UserHomeActivity.class, bundle);
        }
    }
}

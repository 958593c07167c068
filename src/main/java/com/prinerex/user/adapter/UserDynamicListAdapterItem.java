/*
 * Renders one moment entry in a user's activity list and opens the matching detail screen on tap.
 * bindData stores the entry, hides the share icon, shows the top divider only on the first row,
 * loads the cover and round avatar images, and picks the user and description text by data_type.
 * onViewClick reads the stored entry, so it depends on bindData having run for this row first.
 */
package com.prinerex.user.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class UserDynamicListAdapterItem extends QsListAdapterItem<ModelMomentInfo.ModelMomentInfoDetail> {
    View view_line_top;
    ImageView iv_user_header;
    TextView tv_user;
    TextView tv_time;
    ImageView iv_book;//封面
    ImageView iv_share;//分享
    TextView tv_book;


    @Override public int getItemLayout() {
        return R.layout.item_book_list_big;
    }

    /**
     * Null until bindData first runs; onViewClick returns early in that case.
     */
    private ModelMomentInfo.ModelMomentInfoDetail itemData;

    @Override
    public void bindData(ModelMomentInfo.ModelMomentInfoDetail data, int position, int totalCount) {
        itemData = data;
        iv_share.setVisibility(View.GONE);
        // Example: position 0 shows the divider, while position 1 and beyond hide it.
        view_line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // With no cover image, the cover is hidden and the description may wrap; with one, the
        // text is held to a single line beside the cover.
        if (TextUtils.isEmpty(data.s_pic)) {
            iv_book.setVisibility(View.GONE);
            tv_book.setSingleLine(false);
        } else {
            tv_book.setSingleLine(true);
            iv_book.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest().load(data.s_pic).into(iv_book);
        }
        QsHelper.getImageHelper().createRequest().load(data.user_img).circleCrop().into(iv_user_header);
        // Types "4" and "5" add a liked label after the user name, and "3" adds an initiated label
        // plus a suffix on the description; any other type shows both fields as they are.
        if("4".equals(data.data_type) || "5".equals(data.data_type)){
            tv_user.setText(String.valueOf(data.user_name + "　赞了"));
            tv_book.setText(data.s_desc);
        }else if("3".equals(data.data_type)){
            tv_user.setText(String.valueOf(data.user_name + "　发起"));
            tv_book.setText(String.valueOf(data.s_desc + "　字帖集"));
        }else{
            tv_user.setText(data.user_name);
            tv_book.setText(data.s_desc);
        }
        tv_time.setText(DateUtils.getTimeAgo(data.date));
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            // A null entry or an empty data_type stops here before any activity starts. dynamic_id
            // is sent as a book id for "1" and "4", a moment id for "2" and "5", and a book group
            // id for "3"; any other type matches no case and does nothing.
            case R.id.vg_container: if (itemData == null || TextUtils.isEmpty(itemData.data_type)) return;
                switch (itemData.data_type) {
                    case "1":
                    case "4":Bundle bundle = new Bundle();bundle.putString("book_id", itemData.dynamic_id);
                        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                        break;
                    case "2":
                    case "5":
                        Bundle b = new Bundle();b.putString("moment_id", itemData.dynamic_id);
                        QsHelper.intent2Activity(MomentDetailActivity.class, b);
                        break;
                    case "3":Bundle b2 = new Bundle();b2.putString("book_group_id", itemData.dynamic_id);
                        QsHelper.intent2Activity(BookGroupDetailActivity.class, b2);
                        break;
                }
                break;
        }
    }
}

/*
 * Binds one "liked" list entry and routes taps on it. bindData shows the avatar, a relative time,
 * the name followed by a red "赞了", and a description. collect_type picks the target page: "1"
 * opens book detail, "2" opens copy detail and "3" opens moment detail. A container tap first
 * checks the item's state field and shows a deletion toast instead of opening the page. mData
 * holds the bound item for all the click handlers.
 */
package com.prinerex.user.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelAchievementFabulousList;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

/**
 * 赞
 */

public class AchievementFabulousListAdapterItem extends QsListAdapterItem<ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> {
    ImageView iv_user_head;
    TextView tv_user_name;
    TextView tv_date;
    TextView tv_desc;
    /**
     * Set only when bindData gets a non-null item, so a null bind keeps the item bound before it.
     */
    private ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo mData;

    @Override
    public int getItemLayout() {
        return R.layout.item_achievement_list;
    }

    @Override
    public void bindData(ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo data, int position, int totalCount) {
        if (data != null) {
            mData = data;
            QsHelper.getImageHelper().createRequest().circleCrop().load(data.user_img).into(iv_user_head);
            // date must be a decimal number string. A null or non-numeric value throws
            // NumberFormatException.
            String timeAgo = DateUtils.getTimeAgo(Long.parseLong(data.date));
            tv_date.setText(timeAgo);

            // A switch on a null String throws NullPointerException. Any value other than "1", "2"
            // or "3" leaves the name and description text from the earlier binding.
            switch (data.collect_type) {
                case "1":
                    tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                    tv_desc.setText(data.desc);
                    break;
                case "2":
                    tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                    tv_desc.setText(data.desc);
                    break;
                case "3":
                    tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                    // A null or empty moment description shows the "暂无标题" placeholder.
                    tv_desc.setText(TextUtils.isEmpty(data.desc) ? "暂无标题" : data.desc);
                    break;
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        // A description tap opens the target without the state check that a container tap goes
        // through. Any collect_type other than "3" or "2" goes to book detail.
        switch (v.getId()) {
            case R.id.iv_user_head: //用户头像
                if (mData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
            case R.id.vg_container:
                goViewByState();
                break;
            case R.id.tv_desc:
                if ("3".equals(mData.collect_type)) {
                    goMomentDetailView();
                } else if ("2".equals(mData.collect_type)) {
                    goBookCopyView();
                } else {
                    goBookDetailView();
                }
                break;
        }
    }
    /**
     * Each type has one state value that opens the page. Another value shows a "deleted by report"
     * toast, and anything else shows "deleted by author". Copies open on copy_state "0", while
     * books and moments open on "1".
     */
    private void goViewByState() {
        if (mData != null) {
            switch (mData.collect_type) {
                case "1":
                    if ("1".equals(mData.book_state)) {
                        goBookDetailView();
                    } else if ("3".equals(mData.book_state)) {
                        QsToast.show(R.string.str_deleted_by_report);
                    } else {
                        QsToast.show(R.string.str_deleted_by_auther);
                    }
                    break;
                case "2":
                    // Example: collect_type "2" with copy_state "2" shows
                    // str_deleted_by_report_copy and does not open BookCopyDetailActivity.
                    if ("0".equals(mData.copy_state)) {
                        goBookCopyView();
                    } else if ("2".equals(mData.copy_state)) {
                        QsToast.show(R.string.str_deleted_by_report_copy);
                    } else {
                        QsToast.show(R.string.str_deleted_by_auther_copy);
                    }
                    break;
                case "3":
                   if("1".equals(mData.moment_state)){
                       goMomentDetailView();
                   }else if("3".equals(mData.moment_state)){
                       QsToast.show(R.string.str_deleted_by_report);
                   }else {
                       QsToast.show(R.string.str_deleted_by_auther);
                   }
                    break;
            }
        }
    }

    private void goBookDetailView() {
        // Here info_id carries the book id. An empty id does nothing.
        if (mData != null && !TextUtils.isEmpty(mData.info_id)) {
            // The current foreground activity serves as both the intent's context and the activity
            // that starts it.
            Intent intent = new Intent(QsHelper.getScreenHelper().currentActivity(), BookDetailActivity.class);
            intent.putExtra("book_id", mData.info_id);
            QsHelper.getScreenHelper().currentActivity().startActivity(intent);
        }
    }

    private void goBookCopyView() {
        // Only info_id is checked. It becomes copy_id, and book_id is passed as it is.
        if (mData != null && !TextUtils.isEmpty(mData.info_id)) {
            Intent intent = new Intent(QsHelper.getScreenHelper().currentActivity(), BookCopyDetailActivity.class);
            intent.putExtra("book_id", mData.book_id);
            intent.putExtra("copy_id", mData.info_id);
            QsHelper.getScreenHelper().currentActivity().startActivity(intent);
        }
    }

    private void goMomentDetailView() {
        if (mData != null && !TextUtils.isEmpty(mData.info_id)) {
            Intent intent = new Intent(QsHelper.getScreenHelper().currentActivity(), MomentDetailActivity.class);
            intent.putExtra("moment_id", mData.info_id);
            QsHelper.getScreenHelper().currentActivity().startActivity(intent);
        }
    }

}

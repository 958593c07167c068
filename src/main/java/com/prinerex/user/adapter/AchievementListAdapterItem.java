/*
 * Binds one achievement entry of a book or copy. The display mode mType is chosen by whoever
 * creates the item. bindData picks the verb after the user name from mType and, in mode 2, from
 * item_type. A container tap goes through goViewByState, which checks book_state or copy_state and
 * either opens BookDetailActivity or BookCopyDetailActivity or shows a deletion toast. mData holds
 * the bound item for the click handlers.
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
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class AchievementListAdapterItem extends QsListAdapterItem<ModelBookInfo> {
    ImageView iv_user_head;
    TextView tv_user_name;
    TextView tv_date;
    TextView tv_desc;
    /**
     * Fixed at construction. 0 shows copies, 1 and 2 show likes. Any other value sets only the
     * avatar and date.
     */
    private final int mType;
    /**
     * Set only by a non-null bindData. A null bind keeps the item bound before it.
     */
    private ModelBookInfo mData;

    public AchievementListAdapterItem(int type) {
        mType = type;
    }

    @Override
    public void bindData(ModelBookInfo data, int position, int totalCount) {
        if (data != null) {
            mData = data;
            QsHelper.getImageHelper().createRequest().circleCrop().load(data.user_img_url).into(iv_user_head);
            // date must be a decimal number string, or NumberFormatException is thrown.
            String timeAgo = DateUtils.getTimeAgo(Long.parseLong(data.date));
            tv_date.setText(timeAgo);
            switch (this.mType) {
                case 0://临摹
                    tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  临摹了"}, R.color.font_dark, R.color.font_red));
                    // Example: book_text "永" with score "90" shows "永  |  得分  90".
                    tv_desc.setText(data.book_text + "  |  得分  " + data.score);
                    break;
                case 1:
                    tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                    tv_desc.setText(data.book_text);
                    break;
                case 2://赞
                    tv_desc.setText(data.book_text);
                    // A null item_type throws NullPointerException. "3" and "4" show 赞了, "1" shows
                    // 临摹了, and any other value shows the plain name.
                    switch (mData.item_type) {
                        case "3":
                            tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                            break;
                        case "4":
                            tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  " + "赞了"}, R.color.font_dark, R.color.font_red));
                            break;
                        case "1":
                            tv_user_name.setText(NumberFormatUtils.joinColored(new String[]{data.user_name, "  临摹了"}, R.color.font_dark, R.color.font_red));
                            break;
                        default:
                            tv_user_name.setText(data.user_name);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_achievement_list;
    }

    @Override
    public void onViewClick(View v) {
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
            // In every mode a description tap goes straight to book detail, with no state check.
            case R.id.tv_desc:
                goBookDetailView();
                break;
        }
    }

    private void goViewByState() {
        if (mData != null) {
            // Mode 0 treats the entry as a copy: copy_state "0" opens it, "2" shows the report
            // toast, and any other value shows the author-deleted toast.
            switch (mType) {
                case 0://临摹
                    if ("0".equals(mData.copy_state)) {
                        goBookCopyView();
                    } else if ("2".equals(mData.copy_state)) {
                        QsToast.show(R.string.str_deleted_by_report_copy);
                    } else {
                        QsToast.show(R.string.str_deleted_by_auther_copy);
                    }
                    break;
                // In mode 1, item_type "4" follows the copy rules. Every other type follows the
                // book rules, where book_state "1" opens and "3" means reported.
                case 1:
                    if ("4".equals(mData.item_type)) {
                        if ("0".equals(mData.copy_state)) {
                            goBookCopyView();
                        } else if ("2".equals(mData.copy_state)) {
                            QsToast.show(R.string.str_deleted_by_report_copy);
                        } else {
                            QsToast.show(R.string.str_deleted_by_auther_copy);
                        }
                    } else {
                        if ("1".equals(mData.book_state)) {
                            goBookDetailView();
                        } else if ("3".equals(mData.book_state)) {
                            QsToast.show(R.string.str_deleted_by_report);
                        } else {
                            QsToast.show(R.string.str_deleted_by_auther);
                        }
                    }
                    break;
                case 2://赞
                    // In mode 2, item_type "3" uses the book rules, "4" the copy rules and "1" the
                    // rule below. Any other item_type does nothing.
                    if ("3".equals(mData.item_type)) {
                        //书法
                        if ("1".equals(mData.book_state)) {
                            goBookDetailView();
                        } else if ("3".equals(mData.book_state)) {
                            QsToast.show(R.string.str_deleted_by_report);
                        } else {
                            QsToast.show(R.string.str_deleted_by_auther);
                        }
                    } else if ("4".equals(mData.item_type)) {
                        if ("0".equals(mData.copy_state)) {
                            goBookCopyView();
                        } else if ("2".equals(mData.copy_state)) {
                            QsToast.show(R.string.str_deleted_by_report_copy);
                        } else {
                            QsToast.show(R.string.str_deleted_by_auther_copy);
                        }
                    } else if ("1".equals(mData.item_type)) {
                        //修模范字
                        if (!"1".equals(mData.copy_state) && !"2".equals(mData.copy_state)) {
                            // Example: item_type "1" with copy_state "0" opens the copy, while
                            // copy_state "1" or "2" shows str_view_learn_deleted.
                            goBookCopyView();
                        } else {
                            QsToast.show(R.string.str_view_learn_deleted);
                        }
                    }
                    break;
            }
        }
    }

    private void goBookDetailView() {
        // An empty book_id does nothing.
        if (mData != null && !TextUtils.isEmpty(mData.book_id)) {
            Intent intent = new Intent(QsHelper.getScreenHelper().currentActivity(), BookDetailActivity.class);
            intent.putExtra("book_id", mData.book_id);
            QsHelper.getScreenHelper().currentActivity().startActivity(intent);
        }
    }

    private void goBookCopyView() {
        // mData is dereferenced without a check. The only callers are the goViewByState branches,
        // which have already checked it for null.
        Intent intent = new Intent(QsHelper.getScreenHelper().currentActivity(), BookCopyDetailActivity.class);
        intent.putExtra("book_id", mData.book_id);
        intent.putExtra("copy_id", mData.copy_id);
        QsHelper.getScreenHelper().currentActivity().startActivity(intent);
    }
}

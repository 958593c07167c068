/*
 * Binds one practice ranking row with avatar, a zero-padded rank, user name and a summary whose
 * wording depends on whether the user finished the book; a click anywhere on the row opens that
 * user's home screen.
 */
package com.prinerex.practice.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelPracticePeopleInfo;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class FontBookPracticeRankingAdapterItem extends QsListAdapterItem<ModelPracticePeopleInfo> {
    ImageView iv_user_header;
    TextView  tv_ranking;
    TextView  tv_user_name;
    TextView  tv_desc;

    private ModelPracticePeopleInfo mPeopleInfo;

    @Override
    public void bindData(ModelPracticePeopleInfo data, int position, int totalCount) {
        mPeopleInfo = data;
        QsHelper.getImageHelper().createRequest().load(data.user_img).circleCrop().into(iv_user_header);

        int index = data.rankingIndex;
        // Ranks below 10 get a leading zero, e.g. 7 shows "07" while 12 shows "12".
        tv_ranking.setText(index < 10 ? String.valueOf("0" + index) : String.valueOf(index));
        tv_user_name.setText(data.user_name);

        // Users who finished show only their average score; the others also show their practiced
        // page count.
        if(data.isComplete()) {
            tv_desc.setText(QsHelper.getString(R.string.practice_ranking_complete_replace, data.average_score));
        } else {
            tv_desc.setText(QsHelper.getString(R.string.practice_ranking_desc_replace, data.page_count, data.average_score));
        }
    }

    @Override
    public void onViewClick(View v) {
        if(mPeopleInfo == null) {
            return;
        }
        // The target view's id is not checked, so any clickable view in the row leads to the same
        // user page.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_user_id", mPeopleInfo.user_id);
        QsHelper.intent2Activity(UserHomeActivity.class, bundle);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_font_book_practice_ranking;
    }
}

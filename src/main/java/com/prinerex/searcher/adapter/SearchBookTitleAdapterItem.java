/*
 * Text-only row styled by ValueHolder.status: status 0 gives a left-aligned, padded 18sp heading
 * and status 1 a centered 14sp line. The value is displayed and the message is kept as a keyword.
 * Tapping a row whose text equals the search_bookgroup_more string, with a non-empty keyword,
 * reopens SearcherActivity in "view_type_book_set" mode with that keyword, using the extra keys
 * SearcherActivity.initData reads.
 */
package com.prinerex.searcher.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.searcher.SearcherActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class SearchBookTitleAdapterItem extends QsListAdapterItem<ValueHolder> {

    TextView tv_recommend;

    private int    padding;
    private String keyWord;

    @Override
    public int getItemLayout() {
        return R.layout.top_search_recommend_list;
    }

    @Override
    public void init(View convertView) {
        super.init(convertView);
        // Computed once per item view and reused by every status 0 bind.
        padding = DisplayUtils.dpToPx(16.0F);
    }

    @Override
    public void bindData(ValueHolder data, int position, int totalCount) {

        // Any other status applies no styling, so the view keeps whatever an earlier bind set.
        switch (data.status) {
            case 0:
                tv_recommend.setHeight(DisplayUtils.dpToPx(50.0F));
                tv_recommend.setGravity(Gravity.START);
                tv_recommend.setPadding(padding, padding, 0, 0);
                tv_recommend.setTextColor(QsHelper.getColor(R.color.font_dark));
                tv_recommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 1:
                tv_recommend.setHeight(DisplayUtils.dpToPx(50.0F));
                tv_recommend.setGravity(Gravity.CENTER);
                tv_recommend.setPadding(0, 0, 0, 0);
                tv_recommend.setTextColor(QsHelper.getColor(R.color.font_black));
                tv_recommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
        }

        keyWord = data.message;
        tv_recommend.setText(String.valueOf(data.value));
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        String txt = tv_recommend.getText().toString();
        // The target is recognized by its displayed label, so a row showing that string but
        // holding no keyword does nothing.
        if (QsHelper.getString(R.string.search_bookgroup_more).equals(txt) && !TextUtils.isEmpty(keyWord)) {
            // 跳转更多
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_keyword", keyWord);
            bundle.putString("view_type", "view_type_book_set");

            QsHelper.intent2Activity(SearcherActivity.class, bundle);
        }
    }

}

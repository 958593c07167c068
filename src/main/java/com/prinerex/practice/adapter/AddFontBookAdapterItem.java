/*
 * Binds one font book row for an add-font-book list: it loads the cover with rounded corners,
 * fills in name, typeface, joined tags, word and page counts and practice count, and opens the
 * font book detail screen when the row container is tapped. bindData keeps the bound item in mInfo
 * so onViewClick can read its book_id later. The fromType given to the constructor decides which
 * analytics event, if any, goes with that navigation.
 */
package com.prinerex.practice.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.FontBookDetailActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.util.List;

public class AddFontBookAdapterItem extends QsListAdapterItem<ModelFontBookInfo> {
    ImageView              iv_font_book_img;
    TextView               tv_font_book_name;
    TextView               tv_typeface_name;
    TextView               tv_font_book_tag;
    TextView               tv_font_book_count;
    TextView               tv_practice_user_count;
    private ModelFontBookInfo mInfo;
    /**
     * Source marker set at construction; 0 and 1 each select an event in onViewClick, while any
     * other value opens the detail screen without uploading one.
     */
    private final int mFromType;
    /**
     * Corner radius in pixels for the cover, read once from R.dimen.width_4 and truncated to int.
     */
    private       int        corner;


    public AddFontBookAdapterItem(int fromType) {
        mFromType = fromType;
        corner = (int) QsHelper.getDimension(R.dimen.width_4);
    }

    @Override
    public void bindData(ModelFontBookInfo data, int position, int totalCount) {
        mInfo = data;
        QsHelper.getImageHelper()
                .createRequest()
                .load(data.s_pic)
                .roundedCorners(corner)
                .into(iv_font_book_img);

        tv_font_book_name.setText(data.book_name);
        tv_typeface_name.setText(data.ziku_name);
        tv_font_book_tag.setText(getMarkText(data.mark));
        tv_font_book_count.setText(QsHelper.getString(R.string.word_count_page_count_replace, data.total_count, data.page_count));
        tv_practice_user_count.setText(QsHelper.getString(R.string.practice_people_count_replace, data.join_count));
    }

    /**
     * Joins each mark's mark_name with " | " and no trailing separator, e.g. names A, B, C give "A
     * | B | C"; an empty list gives "". Expects a non-null list, since size() is called on it
     * directly.
     */
    private String getMarkText(List<ModelFontBookInfo.MarkModel> markList) {
        StringBuilder sb = new StringBuilder();
        int           size = markList.size();
        for(int i = 0; i < size; i++) {
            sb.append(markList.get(i).mark_name);
            if(i != size - 1) {
                sb.append(" | ");
            }
        }
        return sb.toString();
    }

    @Override
    public void onViewClick(View v) {
        switch(v.getId()) {
            case R.id.vg_container:
                // A tap on a row with no bound item or an empty book_id does nothing, so the
                // detail screen never opens without an id.
                if(mInfo == null || TextUtils.isEmpty(mInfo.book_id)) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_font_book_id", mInfo.book_id);
                QsHelper.intent2Activity(FontBookDetailActivity.class, bundle);
                if(mFromType == 0) {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_添加字帖_详情);
                } else if(mFromType == 1) {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_推荐内容_查看全部_详情);
                }
                break;
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_add_font_book;
    }
}

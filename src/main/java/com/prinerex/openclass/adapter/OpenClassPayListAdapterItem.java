/*
 * Binds one lesson row of a payment list: a numbered name, the start time, a price or signed-up
 * marker, a selection checkbox and a tag shown once the lesson has begun. It only displays state:
 * the selection is read from is_selected, and no clicks are handled here.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassPayListAdapterItem extends QsListAdapterItem<ModelOpenClassLessonInfo> {
    TextView                  tv_lesson_name;
    TextView                  tv_lesson_time;
    TextView                  tv_price;
    TextView                  tv_lesson_review;
    ImageView                 img_select;
    private ModelOpenClassLessonInfo mData;

    @Override public int getItemLayout() {
        return R.layout.item_open_class_lesson_list_pay;
    }

    @Override public void bindData(ModelOpenClassLessonInfo data, int p, int size) {
        mData = data;
        // Only is_sign "0" is treated as unsigned and selectable; any other value, null included,
        // shows the signed-up text and a disabled, unselected checkbox.
        if ("0".equals(data.is_sign)) {
            tv_price.setText(data.lession_price + "元");
            tv_price.setTextColor(0xff333333);

            img_select.setEnabled(true);
            img_select.setEnabled(true);
            img_select.setSelected(data.is_selected);
        } else {
            tv_price.setText("已报名");
            tv_price.setTextColor(0xff9a9a9a);
            img_select.setEnabled(false);
            img_select.setSelected(false);
        }

        tv_lesson_review.setVisibility(mData.is_begin ? View.VISIBLE : View.GONE);
        // p + 1 is added as numbers before the string join, so p 0 shows "1.".
        tv_lesson_name.setText(p + 1 + "." + mData.lession_name);
        tv_lesson_time.setText("上课时间：" + DateUtils.formatDateTime(mData.lession_time));
    }
}

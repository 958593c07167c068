/*
 * Binds one lesson row of the list shown after payment, with a numbered name and a price label
 * that either offers signing up or shows the lesson as taken. The class id and name come from the
 * constructor. bindData stores the lesson, and onViewClick opens the payment screen for it.
 */
package com.prinerex.openclass.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.OpenClassPayActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassPaySuccessListAdapterItem extends QsListAdapterItem<ModelOpenClassLessonInfo> {
    TextView                  tv_lesson_name;
    TextView                  tv_price;
    private ModelOpenClassLessonInfo mData;
    private String                   mClassId;
    private String                   mClassName;

    public OpenClassPaySuccessListAdapterItem(String classId, String className) {
        this.mClassId = classId;
        this.mClassName = className;
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_lesson_list_pay_success;
    }

    @Override public void bindData(ModelOpenClassLessonInfo data, int p, int size) {
        mData = data;
        // is_sign "0" marks an unsigned lesson with the red sign-up label; every other value, null
        // included, shows the grey signed-up text.
        if ("0".equals(data.is_sign)) {
            tv_price.setText("报名");
            tv_price.setTextColor(0xffdc4335);
        } else {
            tv_price.setText("已报名");
            tv_price.setTextColor(0xff9a9a9a);
        }
        tv_lesson_name.setText(p + 1 + "." + mData.lession_name);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_price:
                // Only unsigned lessons react to the tap; signed-up rows ignore it, in line with
                // their grey label.
                if ("0".equals(mData.is_sign)) {
                    //报名
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_lesson_id", mData.lession_id);
                    bundle.putString("bk_class_id", mClassId);
                    bundle.putString("bk_lesson_name", mData.lession_name);
                    bundle.putString("bk_class_name", mClassName);
                    QsHelper.intent2Activity(OpenClassPayActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }
}

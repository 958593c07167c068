/*
 * Binds one lesson row of an open class with a numbered title, a formatted start time and a single
 * action button, and sends a tap on that button to the matching screen. The class id and name come
 * from the constructor and are the same for every row. The lesson is stored in bindData and read
 * back on click, so a click relies on a prior bind.
 */
package com.prinerex.openclass.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.OpenClassPayActivity;
import com.prinerex.openclass.OpenClassQuestionListActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassOperationAskAdapterItem extends QsListAdapterItem<ModelOpenClassLessonInfo> {
    TextView                  tv_lesson_title;
    TextView                  tv_lesson_time;
    TextView                  tv_operation;
    private ModelOpenClassLessonInfo mData;
    private String                   mClassId;
    private String                   mClassName;

    public OpenClassOperationAskAdapterItem(String classId, String className) {
        this.mClassId = classId;
        this.mClassName = className;
    }

    @Override public void bindData(ModelOpenClassLessonInfo data, int position, int size) {
        mData = data;
        // position + 1 is added as numbers before the string join, so position 0 shows "1.".
        tv_lesson_title.setText(position + 1 + "." + mData.lession_name);
        tv_lesson_time.setText("上课时间：" + DateUtils.formatDateTime(mData.lession_time));

        // is_sign "1" marks a lesson the user has signed up for and offers asking a question; any
        // other value, null included, offers signing up.
        if ("1".equals(data.is_sign)) {
            tv_operation.setText("提问");
            tv_operation.setTextColor(0xff5ab5d5);
        } else {
            tv_operation.setText("报名");
            tv_operation.setTextColor(0xffdc4335);
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_operation_list;
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operation:
                // Both destinations receive the same four keys: lesson id and name from the row,
                // plus class id and name from the constructor.
                Bundle bundle = new Bundle();
                bundle.putString("bk_lesson_id", mData.lession_id);
                bundle.putString("bk_class_id", mClassId);
                bundle.putString("bk_lesson_name", mData.lession_name);
                bundle.putString("bk_class_name", mClassName);

                // Repeats the test from bindData so the destination matches the label shown on the
                // button.
                if ("1".equals(mData.is_sign)) {
                    //提问
                    QsHelper.intent2Activity(OpenClassQuestionListActivity.class, bundle);
                } else {
                    //报名
                    QsHelper.intent2Activity(OpenClassPayActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Binds one lesson row of an open class for the homework view: a numbered title, the start time,
 * and a button that reads view for signed-up lessons and sign up otherwise. The constructor
 * supplies the class id and name shared by all rows. bindData stores the lesson, and onViewClick
 * reads it to open the homework list or the payment screen.
 */
package com.prinerex.openclass.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.OpenClassHomeworkListActivity;
import com.prinerex.openclass.OpenClassPayActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassOperationHomeworkAdapterItem extends QsListAdapterItem<ModelOpenClassLessonInfo> {
    TextView                  tv_lesson_title;
    TextView                  tv_lesson_time;
    TextView                  tv_operation;
    private ModelOpenClassLessonInfo mData;
    private String                   mClassId;
    private String                   mClassName;

    public OpenClassOperationHomeworkAdapterItem(String classId, String className) {
        this.mClassId = classId;
        this.mClassName = className;
    }

    @Override public void bindData(ModelOpenClassLessonInfo data, int position, int size) {
        mData = data;
        // position + 1 is added as numbers first, so position 0 shows "1.".
        tv_lesson_title.setText(position + 1 + "." + mData.lession_name);
        tv_lesson_time.setText("上课时间：" + DateUtils.formatDateTime(mData.lession_time));

        // Only is_sign "1" counts as signed up; any other value, null included, shows the sign-up
        // label in red.
        if ("1".equals(data.is_sign)) {
            tv_operation.setText("查看");
            tv_operation.setTextColor(0xff7abb4d);
        } else {
            tv_operation.setText("报名");
            tv_operation.setTextColor(0xffdc4335);
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_operation_list;
    }

    @Override public void onViewClick(View v) {
        // The bundle is filled before the switch for any clicked view, so it reads the stored
        // lesson even when the view is not tv_operation; a click therefore needs bindData to have
        // run first.
        Bundle bundle = new Bundle();
        bundle.putString("bk_class_id", mClassId);
        bundle.putString("bk_lesson_id", mData.lession_id);
        bundle.putString("bk_lesson_name", mData.lession_name);
        bundle.putString("bk_class_name", mClassName);
        switch (v.getId()) {
            case R.id.tv_operation:
                //查看作业
                if ("1".equals(mData.is_sign)) {
                    QsHelper.intent2Activity(OpenClassHomeworkListActivity.class, bundle);
                } else {
                    QsHelper.intent2Activity(OpenClassPayActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Binds one lesson row of an open class for attending lessons, where the button has three states:
 * sign up, listen or replay. The class id and name come from the constructor. bindData stores the
 * lesson and picks the label from is_sign and lession_state. onViewClick repeats the same tests to
 * open the payment, live-lesson or replay screen, so the label and the destination stay in step.
 */
package com.prinerex.openclass.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.OpenClassPayActivity;
import com.prinerex.openclass.OpenClassPaySuccessActivity;
import com.prinerex.openclass.OpenClassReLookActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassOperationVisitLessonAdapterItem extends QsListAdapterItem<ModelOpenClassLessonInfo> {
    TextView                  tv_lesson_title;
    TextView                  tv_lesson_time;
    TextView                  tv_operation;
    private ModelOpenClassLessonInfo mData;
    private String                   mClassId;
    private String                   mClassName;

    public OpenClassOperationVisitLessonAdapterItem(String classId, String className) {
        this.mClassId = classId;
        this.mClassName = className;
    }

    @Override public void bindData(ModelOpenClassLessonInfo data, int position, int size) {
        mData = data;
        // position + 1 is added as numbers first, so position 0 shows "1.".
        tv_lesson_title.setText(position + 1 + "." + mData.lession_name);
        tv_lesson_time.setText("上课时间：" + DateUtils.formatDateTime(mData.lession_time));

        // Signed-up rows (is_sign "1") split on lession_state: "2" shows replay and any other
        // state shows listen; unsigned rows show sign up.
        if ("1".equals(data.is_sign)) {
            if ("2".equals(data.lession_state)) {
                //回看
                tv_operation.setText("回看");
                tv_operation.setTextColor(0xffe5bd89);
            } else {
                tv_operation.setText("听课");
                tv_operation.setTextColor(0xff7abb4d);
            }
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
                // All three screens receive the same four keys: class id and name from the
                // constructor, lesson id and name from the stored row.
                Bundle bundle = new Bundle();
                bundle.putString("bk_class_id", mClassId);
                bundle.putString("bk_lesson_id", mData.lession_id);
                bundle.putString("bk_lesson_name", mData.lession_name);
                bundle.putString("bk_class_name", mClassName);

                // A signed-up lesson whose state is not "2" opens the pay-success screen, the one
                // the listen label leads to; state "2" opens the replay screen instead.
                if ("1".equals(mData.is_sign)) {
                    if ("2".equals(mData.lession_state)) {
                        QsHelper.intent2Activity(OpenClassReLookActivity.class, bundle);
                    } else {
                        QsHelper.intent2Activity(OpenClassPaySuccessActivity.class, bundle);
                    }
                } else {
                    QsHelper.intent2Activity(OpenClassPayActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }
}

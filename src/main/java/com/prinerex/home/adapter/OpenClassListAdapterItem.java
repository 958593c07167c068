/*
 * Renders one open-class entry of a list and opens its detail screen on tap. bindData fills the
 * cover, name, teacher, participant count and divider, and keeps the row's data in mData.
 * onViewClick reads mData back to pick the detail activity by course type and to upload analytics
 * events. The package-visible view fields are filled by OpenClassListAdapterItemViewBinder and
 * must be set before bindData, which dereferences them.
 */
package com.prinerex.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassListAdapterItem extends QsListAdapterItem<ModelOpenClassInfo.OpenClassInfo> {
    /**
     * Holds the data from the last bindData call. It is null until the first bind, and onViewClick
     * checks for that before navigating.
     */
    private ModelOpenClassInfo.OpenClassInfo mData;

    ImageView iv_cover;
    TextView tv_class_name;
    TextView tv_teacher_name;
    TextView tv_people_count;
    TextView tv_last_time;
    View v_diver;

    @Override
    public void init(View root) {
        super.init(root);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_open_class_list;
    }

    @Override
    public void bindData(ModelOpenClassInfo.OpenClassInfo data, int position, int allCount) {
        L.i(initTag(), "bind data p=" + position + "   count=" + allCount);
        mData = data;
        QsHelper.getImageHelper().createRequest().load(data.course_pic).into(iv_cover);
        tv_class_name.setText(data.course_name);
        tv_teacher_name.setText(QsHelper.getString(R.string.open_class_teacher_rep, data.teacher_name));
        // A course_type of "1" shows the joined-people text. Any other value, including null,
        // shows the watched-people text. Both are formatted with part_count.
        if ("1".equals(mData.course_type)) {
            tv_people_count.setText(QsHelper.getString(R.string.open_class_join_people_rep, data.part_count));
        } else {
            tv_people_count.setText(QsHelper.getString(R.string.learn_people_count_rep_watch, data.part_count));
        }

        // The divider is hidden only on the last row. With allCount 5, position 4 gets GONE and
        // positions 0 to 3 stay VISIBLE.
        v_diver.setVisibility(position == allCount - 1 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_container:
                // Ignores a tap that comes before any bind or on an entry without a course id,
                // since the extras below need that id.
                if (mData == null || TextUtils.isEmpty(mData.course_id)) {
                    return;
                }
                if ("1".equals(mData.course_type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_class_id", mData.course_id);
                    QsHelper.intent2Activity(OpenClassDetailActivity.class, bundle);
                } else if ("2".equals(mData.course_type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_open_video_class_id", mData.course_id);
                    bundle.putSerializable("bk_open_video_info", OpenVideoDetailWebViewActivity.getBundleSerializable(mData));
                    QsHelper.intent2Activity(OpenVideoDetailWebViewActivity.class, bundle);
                }
                // These events are uploaded for every tap that passes the guard, even when
                // course_type is neither "1" nor "2" and no screen opens.
                EventUploadUtils.uploadEventWithValue(EventUploadUtils.EventType.公开课列表, mData.course_name);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页公开课点击);
                break;
        }
    }
}

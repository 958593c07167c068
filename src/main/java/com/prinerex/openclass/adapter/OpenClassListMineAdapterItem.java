/*
 * Binds one row of the user's own open-class list, where each ValueHolder either carries a course
 * (status 0) or marks an empty placeholder (status 1). bindData stores the course and uses
 * setState to switch between the content group and the empty text. It then fills in the name,
 * teacher, learner count and divider. onViewClick uses the stored course to open a live-class or
 * video-class detail screen and records a click event.
 */
package com.prinerex.openclass.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Function: 我的公开课
 */
public class OpenClassListMineAdapterItem extends QsListAdapterItem<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> {
    ImageView    iv_teacher_header;
    TextView     tv_desc;
    TextView     tv_teacher;
    TextView     tv_empty;
    TextView     tv_learn_people;
    ViewGroup    vg_content;
    View         view_line;
    private ModelOpenClassInfo.OpenClassInfo mData;
    private SimpleDateFormat                 dateFormat;

    @Override
    public int getItemLayout() {
        return R.layout.item_my_open_class_list;
    }

    @Override
    public void init(View convertView) {
        super.init(convertView);
        dateFormat = new SimpleDateFormat("最近一次公开课MM月dd日HH:mm", Locale.getDefault());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_content:
                // A row with no stored course or an empty course id does nothing and records no
                // event.
                if (mData == null || TextUtils.isEmpty(mData.course_id)) return;
                // Type "1" opens the class detail screen, and type "2" opens the video detail
                // screen with the course serialized alongside; any other type opens nothing.
                if ("1".equals(mData.course_type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_class_id", mData.course_id);
                    QsHelper.intent2Activity(OpenClassDetailActivity.class, bundle);
                } else if ("2".equals(mData.course_type)) {
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString("bk_open_video_class_id", mData.course_id);
                    videoBundle.putSerializable("bk_open_video_info", OpenVideoDetailWebViewActivity.getBundleSerializable(mData));
                    QsHelper.intent2Activity(OpenVideoDetailWebViewActivity.class, videoBundle);
                }

                // The click event is recorded for every course with an id, whether or not a screen
                // was opened.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的公开课点击);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(ValueHolder<ModelOpenClassInfo.OpenClassInfo> data, int position, int size) {
        mData = data.value;
        // Status 0 fills the course content, status 1 shows only the empty text, and any other
        // status leaves the recycled row as it was.
        switch (data.status) {
            case 0:
                // setState(false) forces the divider visible, so it must run before the divider
                // line below, which may hide it again.
                setState(false);
                QsHelper.getImageHelper().createRequest().load(data.value.course_pic).circleCrop().into(iv_teacher_header);
                tv_desc.setText("" + mData.course_name + "");
                tv_teacher.setText(QsHelper.getString(R.string.open_class_teacher_rep, mData.teacher_name));
                // The divider is hidden under the last row: with size 5, position 4 gets GONE.
                view_line.setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);

                // Only type "1" uses the learners wording; every other type, video included, uses
                // the watch wording with the same part_count.
                if ("1".equals(mData.course_type)) {
                    tv_learn_people.setText(QsHelper.getString(R.string.learn_people_count_rep, mData.part_count));
                } else {
                    tv_learn_people.setText(QsHelper.getString(R.string.learn_people_count_rep_watch, mData.part_count));
                }
                break;
            case 1:
                setState(true);
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the content and empty states, changing each view only when its visibility
     * differs, so rebinding the same state leaves the views untouched.
     */
    private void setState(boolean empty) {
        if (empty) {
            if (vg_content.getVisibility() != View.GONE) vg_content.setVisibility(View.GONE);
            if (view_line.getVisibility() != View.GONE) view_line.setVisibility(View.GONE);
            if (tv_empty.getVisibility() != View.VISIBLE) tv_empty.setVisibility(View.VISIBLE);
        } else {
            if (vg_content.getVisibility() != View.VISIBLE) vg_content.setVisibility(View.VISIBLE);
            if (view_line.getVisibility() != View.VISIBLE) view_line.setVisibility(View.VISIBLE);
            if (tv_empty.getVisibility() != View.GONE) tv_empty.setVisibility(View.GONE);
        }
    }
}

/*
 * Renders one lesson row in the course list and reacts to taps on it. bindData numbers the title
 * by position, picks a lock or play icon from canDisplay and the holder's checked flag, and fills
 * the description with a duration or a start time. A tap either posts a play event, shows when the
 * lesson becomes watchable, or asks the user to subscribe. mData keeps the lesson bound last, so
 * taps act on it.
 */
package com.prinerex.openvideo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.LessonEvent;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelOpenVideoLessonList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description：视频课程列表 列表条目
 */
public class OpenVideoDetailListAdapterItem extends QsListAdapterItem<ValueHolder<ModelOpenVideoLessonList.LessonInfo>> {

    /**
     * Filled by OpenVideoDetailListAdapterItemBinder from the row layout before bindData uses
     * them.
     */
    View view_line;
    TextView tv_title;
    TextView tv_desc;
    ImageView iv_operation;

    private ModelOpenVideoLessonList.LessonInfo mData;
    private final String classId;
    /**
     * Only element 0 is read, in canDisplay, so the array must be non-empty with a non-null first
     * entry.
     */
    private final ModelOpenVideoDetail.InfoModel[] infoModel;
    /**
     * One formatter per item, shared by bindData and onViewClick, since SimpleDateFormat keeps
     * mutable state.
     */
    private SimpleDateFormat dateFormat;

    public OpenVideoDetailListAdapterItem(String classId, ModelOpenVideoDetail.InfoModel[] infoModel) {
        this.classId = classId;
        this.infoModel = infoModel;
        this.dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.getDefault());

    }

    @Override
    public int getItemLayout() {
        return R.layout.item_open_video_lesson_list;
    }

    @Override
    public void bindData(ValueHolder<ModelOpenVideoLessonList.LessonInfo> holder, int position, int totalCount) {
        mData = holder.value;
        // Positions start at 0, so the first lesson shows as "1.<name>".
        tv_title.setText((position + 1) + "." + mData.lesson_name);

        if (canDisplay(mData)) {
            iv_operation.setImageResource(holder.isChecked ? R.mipmap.ic_open_video_lesson_playback : R.mipmap.ic_open_video_lesson_not_playback);
        } else {
            iv_operation.setImageResource(R.mipmap.ic_open_video_lesson_locked);
        }

        // A positive duration in seconds shows a length. Otherwise the start time is shown if
        // present. With neither, tv_desc is cleared.
        if (DisplayUtils.parseInt(mData.duration) > 0) {
            int timer = DisplayUtils.parseInt(mData.duration);
            // Hours appear only from 3600 seconds up: 3725 gives 1:02:05, while 125 gives 02:05.
            String show = timer >= 3600
                    ? String.format(Locale.getDefault(), "%d:%02d:%02d", timer / 3600, (timer % 3600) / 60, timer % 60)
                    : String.format(Locale.getDefault(), "%02d:%02d", timer / 60, timer % 60);
            String format = QsHelper.getString(mData.isFree() ? R.string.video_duration_rep_free : R.string.video_duration_rep, show);
            tv_desc.setText(format);
        } else {
            // Cleared first so a reused row does not keep the previous lesson's text when
            // lesson_time is empty.
            tv_desc.setText("");
            if (!TextUtils.isEmpty(mData.lesson_time)) {
                // DateFormat formats the boxed Long as epoch milliseconds.
                long time = DisplayUtils.parseLong(mData.lesson_time);
                String format = QsHelper.getString(R.string.lesson_start_time_rep, dateFormat.format(time));
                tv_desc.setText(format);
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_container:
                if (canDisplay(mData)) {
                    // Same duration test as bindData: only lessons with a positive length are
                    // played; others toast their start time, left empty if none is set.
                    if (DisplayUtils.parseInt(mData.duration) > 0) {
                        QsHelper.eventPost(new LessonEvent.LessonPlayEvent(mData.lesson_id));
                    } else {
                        String format = "";
                        if (!TextUtils.isEmpty(mData.lesson_time)) {
                            long time = DisplayUtils.parseLong(mData.lesson_time);
                            format = dateFormat.format(time);
                        }
                        QsToast.show("请在" + format + "后进行观看");
                    }
                } else {
                    // Reached for locked lessons: not bought and not free.
                    QsToast.show("请订阅后播放");
                }
                break;
        }
    }

    /**
     * True when the first course info reports a purchase or the lesson itself is free; a null
     * lesson counts as not free.
     */
    private boolean canDisplay(ModelOpenVideoLessonList.LessonInfo data) {
        return infoModel[0].isBuy() || (data != null && data.isFree());
    }
}

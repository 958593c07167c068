/*
 * Renders one task row from a ValueHolder: logo, name, description and two progress bars. It
 * applies highlight styling when the holder's status is 1 and shows a lock area that depends on
 * whether the task is unlocked and has a related task. bindData keeps the task in mData so
 * onViewClick can hand it to the owning TaskListFragment. Views are assigned by
 * TaskListAdapterItemBinder.
 */
package com.prinerex.challengetasks.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.challengetasks.fragment.TaskListFragment;
import com.prinerex.common.http.model.resp.ModelMainTasksList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class TaskListAdapterItem extends QsListAdapterItem<ValueHolder<ModelMainTasksList.MainTaskInfo>> {
    ImageView iv_task;
    ImageView iv_lock_normal;
    ImageView iv_selected_tag;
    View view_selected_bg;
    TextView tv_task_name;
    ProgressBar pb_score;
    ProgressBar pb_task;
    TextView tv_task_desc;
    TextView tv_task_progress;
    TextView tv_score_progress;
    ViewGroup vg_lock;
    ImageView iv_lock;
    TextView tv_lock_desc;

    private final TaskListFragment mFragment;
    private ModelMainTasksList.MainTaskInfo mData;

    public TaskListAdapterItem(TaskListFragment reference) {
        this.mFragment = reference;
    }

    protected boolean isSelected()  {return false;}

    @Override public int getItemLayout() {
        return R.layout.item_task_list;
    }

    @Override public void bindData(ValueHolder<ModelMainTasksList.MainTaskInfo> data, int position, int totalCount) {
        this.mData = data.value;
        // An empty logo URL skips the request, leaving iv_task's current image in place.
        if (!TextUtils.isEmpty(mData.task_logo_url)) {
            QsHelper.getImageHelper().createRequest().load(mData.task_logo_url).into(iv_task);
        }
        tv_task_name.setText(mData.task_name);
        tv_task_desc.setText(mData.task_desc);

        // 1 为选中状态
        if (data.status == 1) {
            tv_task_name.setTextColor(0xFFC1A76B);
            tv_task_desc.setTextColor(0xFFC1A76B);
            view_selected_bg.setVisibility(View.VISIBLE);
            iv_selected_tag.setVisibility(View.VISIBLE);
        } else {
            tv_task_name.setTextColor(0xFF333333);
            tv_task_desc.setTextColor(0xFF333333);
            iv_selected_tag.setVisibility(View.GONE);
            view_selected_bg.setVisibility(View.GONE);
        }
        // The first bar shows levels reached out of levels total; the second shows stars out of
        // full stars.
        setProgress(pb_task, tv_task_progress, mData.curr_level, mData.level_num);
        setProgress(pb_score, tv_score_progress, mData.curr_star_num, mData.full_star_num);
        setTaskState(mData);
    }

    /**
     * Four cases. An unlocked task with a related task whose coin is not yet received shows the
     * unlocked icon and a coin award text in an outlined yellow box. Any other unlocked task hides
     * the lock area. A locked task with a related task shows the locked icon and an HTML text
     * built from its unlock description, star count and coin count. A locked task without one
     * shows only the plain lock icon.
     */
    private void setTaskState(ModelMainTasksList.MainTaskInfo data) {
        if (data.isUnlocked()) {
            iv_lock_normal.setVisibility(View.GONE);
            if (data.is_related_task != null && !data.isReceivedCoin()) {
                ModelMainTasksList.RelatedDesc mRelatedDesc = data.is_related_task;
                vg_lock.setVisibility(View.VISIBLE);
                iv_lock.setImageResource(R.mipmap.ic_task_unlocked);
                tv_lock_desc.setVisibility(View.VISIBLE);
                tv_lock_desc.setTextColor(0xFFFBDC6F);
                String desc = QsHelper.getString(R.string.get_coin_rep, mRelatedDesc.award_coin_num);
                tv_lock_desc.setText(desc);
                tv_lock_desc.setBackground(QsHelper.getDrawable(R.drawable.shape_rect_yellow_stroke_5radius));
            } else {
                vg_lock.setVisibility(View.GONE);
            }
        } else {
            if (data.is_related_task != null) {
                vg_lock.setVisibility(View.VISIBLE);
                iv_lock_normal.setVisibility(View.GONE);
                iv_lock.setImageResource(R.mipmap.ic_task_locked);
                ModelMainTasksList.RelatedDesc mRelatedDesc = data.is_related_task;
                String desc = QsHelper.getString(R.string.task_related_task_desc_rep, mRelatedDesc.unlock_desc,
                        mRelatedDesc.unlock_star_num, mRelatedDesc.award_coin_num);
                tv_lock_desc.setVisibility(View.VISIBLE);
                tv_lock_desc.setTextColor(0xFFDFD0B3);
                tv_lock_desc.setText(Html.fromHtml(desc));
                // Removes any outlined background left by the unlocked coin case, since both cases
                // share tv_lock_desc.
                tv_lock_desc.setBackground(null);

            } else {
                vg_lock.setVisibility(View.GONE);
                iv_lock_normal.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setProgress(ProgressBar progressBar, TextView textView, String currText, String maxText) {
        int curr = DisplayUtils.parseInt(currText);
        int max = DisplayUtils.parseInt(maxText);
        if (max > 0) {
            progressBar.setMax(max);
            progressBar.setProgress(curr);
        } else {
            progressBar.setProgress(0);
        }
        textView.setText(currText + "/" + maxText);
    }

    @Override public void onViewClick(View v) {
        // mData is null until the first bindData. Fast repeated taps and taps on locked tasks are
        // ignored.
        if (mData == null || DisplayUtils.isFastClick()) return;
        if (mData.isUnlocked()) {
            mFragment.onItemViewClick(v, mData);
        }
    }
}

/*
 * Full-screen dialog that lists every level of one emblem type and lets the user choose to display
 * that type. The caller sets the type with setmEmblemType before show(). initData then sorts the
 * levels numerically and adds one row per level that AchievementType recognizes, while mCanShow
 * records whether any listed level is owned. Tapping tv_show, when enabled and online, shows the
 * host's loading view and calls showEmblem on a worker thread. showEmblemResult then reports on
 * the main thread, closing the loading view, showing a toast and dismissing the dialog on success.
 */
package com.prinerex.homeachievement.dialog;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.AchievementType;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.imageview.CenterAlignmentImageView;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;

import java.util.Collections;
import java.util.Comparator;

public class EmblemDialog extends QsDialogFragment {
    private ModelEmblemsAll.ModelEmblemType mEmblemType;
    private SimpleClickListener mListener;
    LinearLayout layout_content;
    TextView     tv_title;
    TextView     tv_show;
    private boolean mCanShow;

    @Override
    protected void setAttribute(WindowManager.LayoutParams params) {
        // Only on API 28 and above, where layoutInDisplayCutoutMode exists, the window goes full
        // screen and draws into the display cutout. Any failure is printed and skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = getDialog().getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_FULLSCREEN=》全屏布局并隐藏状态栏
                    int uiChanged = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiChanged);
                    //FLAG_FULLSCREEN=》全屏
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES=》打开水滴屏开关
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base attributes are applied on every API level, after the cutout settings.
        super.setAttribute(params);
    }

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog_NoStatus;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_emblems;
    }


    @Override
    protected void initData() {
        showEmblems();
    }

    public void setmEmblemType(ModelEmblemsAll.ModelEmblemType emblemType) {
        this.mEmblemType = emblemType;
    }

    public void setButtonClickListener(SimpleClickListener clickListener) {
        this.mListener = clickListener;
    }

    private void showEmblems() {
        // Existing rows are cleared first, so running this again does not add duplicate rows.
        layout_content.removeAllViews();
        if (mEmblemType != null) {
            try {
                // The list is sorted in place on the type object itself, so the caller's list sees
                // the new order too. Levels are compared as parsed integers, so "10" sorts after
                // "9", where plain string order would place it before "2".
                Collections.sort(mEmblemType.emblem_levels, new Comparator() {

                    @Override
                    public int compare(Object o1,Object o2) {
                        return compareEmblems((ModelEmblemsAll.ModelEmblem)o1,(ModelEmblemsAll.ModelEmblem)o2);
                    }

                    public int compareEmblems(final ModelEmblemsAll.ModelEmblem o1, final ModelEmblemsAll.ModelEmblem o2) {
                        if (DisplayUtils.parseInt(o1.emblem_level) > DisplayUtils.parseInt(o2.emblem_level)) {
                            return 1;
                        } else if (DisplayUtils.parseInt(o1.emblem_level) < DisplayUtils.parseInt(o2.emblem_level)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }});
                // Only the first added row hides its next-arrow image and gets extra top padding.
                boolean isFirst = true;
                for (ModelEmblemsAll.ModelEmblem emblem : mEmblemType.emblem_levels) {
                    // The title is overwritten on every pass, so it ends up showing the name of
                    // the last, highest-level entry.
                    tv_title.setText(String.valueOf("" + emblem.emblem_name));

                    // A level with no matching AchievementType adds no row and cannot set
                    // mCanShow.
                    AchievementType achievementType = AchievementType.getAchievementType(mEmblemType.emblem_type, emblem.emblem_level);
                    if (achievementType != null) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_achievement_dlg, null);
                        CenterAlignmentImageView iv_achievement = view.findViewById(R.id.iv_achievement);
                        TextView tv_achievement = view.findViewById(R.id.tv_achievement);
                        if (isFirst) {
                            view.findViewById(R.id.iv_achievement_next).setVisibility(View.GONE);
                            view.findViewById(R.id.lv_item).setPadding(0, (int) getResources().getDimension(R.dimen.width_10), 0, 0);
                            isFirst = false;
                        }

                        if (emblem.isOwned()) {
                            // mCanShow is only ever set to true here. One owned level is enough to
                            // enable the button.
                            mCanShow = true;
                            iv_achievement.setImageResource(achievementType.getImageResId());
                            iv_achievement.setBackgroundResource(R.mipmap.bg_emblem_stand);
                            tv_achievement.setText(String.format("%s获得", DateUtils.formatDotDate(emblem.owned_time)));
                        } else {
                            // An unowned level gets the same fixed tint and gray stand as in the
                            // list row, and shows its description instead of an acquisition date.
                            iv_achievement.setImageBitmap(BitmapUtils.getColoredBitmap(getResources(), achievementType.getImageResId(), 0xFFD4C29B));
                            iv_achievement.setBackgroundResource(R.mipmap.bg_emblem_stand_gray);
                            TextView tv_achievement0 = view.findViewById(R.id.tv_achievement);
                            tv_achievement0.setText(String.valueOf("" + emblem.emblem_desc));
                        }
                        layout_content.addView(view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The button's look is set even when mEmblemType is null. In that case mCanShow stays
        // false and the button looks disabled.
        tv_show.setTextColor(mCanShow ? 0xFF715236 : 0xFFE7C080);
        tv_show.setBackgroundResource(mCanShow ? R.mipmap.bg_achievement_dlg_btn_enable : R.mipmap.bg_achievement_dlg_btn_disable);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (DisplayUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.lv_main:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_show:
                // A disabled button ignores taps without any message.
                if (!mCanShow) {
                    return;
                }
                if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }

                // Loading is shown only when the host activity implements QsIView.
                // showEmblemResult closes it under the same check.
                if (getActivity() instanceof QsIView) {
                    L.i(initTag(), "loading.........." + getView());
                    ((QsIView) getActivity()).loading(false);
                }
                showEmblem();
                break;
            default:
                break;
        }
    }

    /**
     * ThreadPoint(WORK) runs this blocking network call off the main thread. Every path, including
     * exceptions, ends in exactly one showEmblemResult call.
     */
    @ThreadPoint(ThreadType.WORK)
    private void showEmblem() {
        try {
            UserHttp userHttp = QsHelper.getHttpHelper().create(UserHttp.class, EncryptionParams.createMarker());
            BaseModel base = userHttp.showEmblems(mEmblemType.emblem_type);
            if (base != null) {
                // Only result "0" counts as success. An event carrying the emblem type is then
                // posted so that listeners can update.
                if ("0".equals(base.result)) {
                    showEmblemResult(true);
                    QsHelper.eventPost(new UserEvent.EmblemTypeChangedEvent(mEmblemType.emblem_type));
                } else {
                    showEmblemResult(false);
                }
            } else {
                showEmblemResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showEmblemResult(false);
        }
    }


    /**
     * ThreadPoint(MAIN) brings the result back to the UI thread for the toast and the dismiss.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void showEmblemResult(boolean success) {
        if (getActivity() instanceof QsIView) {
            L.i(initTag(), "loadingClose.........." + getView());
            ((QsIView) getActivity()).loadingClose();
        }
        QsToast.show(success ? "徽章展示设置成功" : "设置失败，请稍后再试");

        // After a failure the dialog stays open, so the user can tap again.
        if (success)
            dismissAllowingStateLoss();
    }

}

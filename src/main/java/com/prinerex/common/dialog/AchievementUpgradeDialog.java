/*
 * Shows one achievement medal at a time as a full-screen, non-cancelable dialog, and queues any
 * further medals. Callers fill the queue with the addType overloads before showing the dialog.
 * Those overloads take either a constant with format ints, a constant with a ready subtitle, or a
 * string key and level resolved through AchievementType. initData renders only the first queued
 * item: its badge image, a looping background animation, a sound, and the title and subtitle. A
 * click dismisses this dialog, shows a new one holding the remaining items, and then notifies the
 * listener, so the listener fires once per medal.
 */
package com.prinerex.common.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopySoundPool;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就升级弹框
 */
public class AchievementUpgradeDialog extends QsDialogFragment {
    ImageView iv_bg;
    ImageView iv_content_bg;
    TextView  tv_sub_title;
    TextView  tv_title;
    View      tv_goon;

    private AchievementClickListener mListener;
    /**
     * The queue of pending medals, where index 0 is the one on screen. It stays null until the
     * first successful addType.
     */
    private List<AchievementItem>    achievementItems;
    private boolean                  isShowNoviceGuide;

    @Override protected void setAttribute(WindowManager.LayoutParams attribute) {
        attribute.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attribute.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attribute.gravity = Gravity.CENTER;
    }

    @Override protected void initData() {
        // With nothing queued the dialog closes itself at once instead of showing empty views.
        if (achievementItems == null || achievementItems.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        // Back and outside touches cannot close the dialog, so the click path in applyGoon is the
        // only way to advance through the queue.
        setCancelable(false);

        AchievementItem item = achievementItems.get(0);

        setViewDrawable(iv_content_bg, item.type.getImageResId());
        setViewAnim(iv_bg, R.anim.dialog_achievement_bg);
        CopySoundPool.getInstance().play(CopySoundPool.Music.ACHIEVEMENT_RECEIVE_MEDAL);
        setTitle(item);

    }

    /**
     * An explicit subTitle takes priority. Otherwise the type's format string is filled with one
     * or two levels; for example, 壮心不已 with {10} gives "等级达到10级". With no template or no levels
     * the subtitle view is hidden.
     */
    private void setTitle(AchievementItem item) {
        AchievementType type = item.type;
        int[] levels = item.levels;
        if (tv_title != null) tv_title.setText(type.getTitle());

        if (tv_sub_title != null) {
            if(item.subTitle != null){
                tv_sub_title.setText(item.subTitle);
            }else {
                // Calling the int varargs overload with no ints leaves an empty array, so the view
                // is hidden here. With three or more levels neither branch formats anything, and
                // value stays "".
                if (!TextUtils.isEmpty(type.getSubTitle()) && levels != null && levels.length > 0) {
                    String value = "";
                    try {
                        if (levels.length == 1) value = String.format(type.getSubTitle(), levels[0]);
                        else if (levels.length == 2) value = String.format(type.getSubTitle(), levels[0], levels[1]);
                    } catch (Exception e) {
                        // A format failure is only logged, and the subtitle then shows an empty
                        // string.
                        e.printStackTrace();
                    }
                    tv_sub_title.setText(value);
                } else {
                    tv_sub_title.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setViewDrawable(ImageView imageView, int resourceId) {
        // Resource id 0 means nothing to show, so the view keeps its layout default.
        if (imageView == null || resourceId == 0) return;
        imageView.setImageResource(resourceId);
    }

    private void setViewAnim(View view, int animId) {
        if (view == null || animId == 0) return;
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), animId);
        if (animation != null) {
            // A repeat count of -1 equals Animation.INFINITE, so the background keeps animating
            // until the dialog goes away.
            animation.setRepeatCount(-1);
            view.startAnimation(animation);
        }
    }


    @Override public void onViewClick(View view) {
        applyGoon();
    }

    private void applyGoon() {
        // Dismisses this dialog first, then hands items 1..n-1 to a fresh instance that carries
        // over the listener and the guide flag. A queue of three medals therefore produces three
        // dialogs in turn.
        dismissAllowingStateLoss();

        //是否后续一次弹框
        if (achievementItems.size() > 1) {
            AchievementUpgradeDialog dialog = new AchievementUpgradeDialog();
            dialog.achievementItems = new ArrayList<>();
            for (int i = 1; i < achievementItems.size(); i++) {
                dialog.achievementItems.add(achievementItems.get(i));
            }
            dialog.setListener(mListener);
            dialog.setShowNoviceGuide(isShowNoviceGuide);
            dialog.show();
        }

        // Runs after the next dialog is shown and receives this already-dismissed instance, not
        // the new one.
        if (mListener != null) mListener.onClick(this);
    }

    public void setListener(AchievementClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A null type is ignored. Items keep insertion order, which is also the order in which they
     * are shown.
     */
    public void addType(AchievementType type, int... levels) {
        if (type == null) return;
        if (achievementItems == null) achievementItems = new ArrayList<>();
        AchievementItem item = new AchievementItem();
        item.type = type;
        item.levels = levels;
        achievementItems.add(item);
    }

    public void addType(AchievementType type, String subTitle) {
        if (type == null) return;
        if (achievementItems == null) achievementItems = new ArrayList<>();
        AchievementItem item = new AchievementItem();
        item.type = type;
        item.subTitle = subTitle;
        achievementItems.add(item);
    }


    /**
     * A key and level pair with no matching constant is silently dropped rather than shown as the
     * unknown badge.
     */
    public void addType(String type, String level, String subTitle) {
        AchievementType achievementType = AchievementType.getAchievementType(type, level);
        if (achievementType != null) addType(achievementType, subTitle);
    }

    public void addType(String type, String level, int... levels) {
        AchievementType achievementType = AchievementType.getAchievementType(type, level);
        if (achievementType != null) addType(achievementType, levels);
    }


    /**
     * Returns the live queue itself, which may be null if nothing was added.
     */
    public List<AchievementItem> getTypes() {
        return achievementItems;
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_Achievement;
    }


    public void setShowNoviceGuide(boolean showNoviceGuide) {
        isShowNoviceGuide = showNoviceGuide;
    }

    /**
     * Exactly one of levels or subTitle is set, depending on which addType overload created the
     * item.
     */
    private class AchievementItem {
        AchievementType type;
        int[]           levels;
        String          subTitle;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_achievement_medal_upgrade;
    }

}

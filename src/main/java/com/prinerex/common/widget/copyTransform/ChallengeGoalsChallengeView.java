/*
 * Shows the challenge-mode goals: a coin counter plus up to three goal slots in the inflated
 * layout, each showing how many strokes of one line type are still to be written.
 * setGoalsInChallengeMode must run first; it builds one GoalItem per goal, and each GoalItem binds
 * its goal to one slot's views. updateGoalsInChallengeMode then turns completed counts, keyed by
 * line type, into remaining counts on the matching slots. isChallengeSuccess reads the slots back
 * and succeeds only when every one shows the check mark, and resetView puts each slot back to its
 * goal's full count.
 */
package com.prinerex.common.widget.copyTransform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战模式顶部排名view
 */
public class ChallengeGoalsChallengeView extends ChallengeRankingViewParent {

    /**
     * Empty until setGoalsInChallengeMode fills it, so isChallengeSuccess returns true before any
     * goals are set.
     */
    private ArrayList<GoalItem> goalsItems;
    private View rootView;
    private TextView tv_coin;

    public ChallengeGoalsChallengeView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeGoalsChallengeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGoalsChallengeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.view_copy_challenge_goals_challenge, this);
        tv_coin = (TextView) rootView.findViewById(R.id.tv_coin);
        goalsItems = new ArrayList<>();
        // The debug listener is attached only when logging is on; tapping the view toasts the line
        // types of all goals, joined by "-".
        if (QsHelper.isLogOpen()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goalsItems != null) {
                        StringBuilder sb = new StringBuilder("笔划类型:");
                        for (GoalItem item : goalsItems) {
                            sb.append(item.getLineType() + "-");
                        }
                        // Cuts off the last character, which is the "-" added after the final
                        // type.
                        QsToast.show(sb.substring(0, sb.length() - 1));
                    }
                }
            });
        }
    }

    @Override
    public void resetView() {
        tv_coin.setText("0");
        // Resetting restores each slot to its goal's full lineCount rather than clearing it.
        for (GoalItem goalsItem : goalsItems) {
            goalsItem.reset();
        }
    }

    @Override
    public void setCurrentUserCoin(int coin) {
        tv_coin.setText(String.valueOf(coin));
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored, so both the goal counts and the coin text keep their current
        // font.
        if (typeface != null) {
            if (goalsItems != null) {
                for (GoalItem goalsItem : goalsItems) {
                    goalsItem.setTypeface(typeface);
                }
            }
            tv_coin.setTypeface(typeface);
        }
    }

    @Override
    public void setGoalsInChallengeMode(List<CopyData.ModelLineGoal> lineGoals) {
        // Only the item list is cleared; slot views made visible by an earlier call are never
        // hidden here.
        goalsItems.clear();
        for (int i = 0; i < lineGoals.size(); i++) {
            CopyData.ModelLineGoal goal = lineGoals.get(i);
            if (L.isEnable()) L.i("ChallengeGoalsChallengeView", "setGoalsInChallengeMode..." + goal.toString());
            // The list position picks the slot: 0 and 1 get their own slots, and every position
            // from 2 up shares the third slot.
            GoalItem goalItem = new GoalItem(i, goal, rootView);
            goalsItems.add(goalItem);
        }
    }

    @Override
    public void updateGoalsInChallengeMode(SparseIntArray goalsUpdate) {
        int size = goalsUpdate.size();
        for (int i = 0; i < size; i++) {
            int lineType = goalsUpdate.keyAt(i);
            // Each entry maps a line type to the number of strokes of that type completed so far.
            int completed = goalsUpdate.get(lineType);
            for (GoalItem goalsItem : goalsItems) {
                if (goalsItem.getLineType() == lineType) {
                    // Remaining = lineCount − completed, e.g. 5 − 3 shows "X2", and 5 − 5 shows
                    // the check mark. Only the first goal with that line type is updated, and keys
                    // with no matching goal are skipped.
                    goalsItem.showCount(goalsItem.goal.lineCount - completed);
                    break;
                }
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isChallengeSuccess() {
        // Success comes from the displayed text, so it holds only if showCount has written the
        // check mark for every slot.
        for (GoalItem item : goalsItems) {
            if (!item.isCompleted()) return false;
        }
        return true;
    }

    /**
     * Binds one line goal to the count text, stroke image, tag image and container of one layout
     * slot.
     */
    private class GoalItem {
        final private TextView countView;
        private CopyData.ModelLineGoal goal;

        private GoalItem(int index, CopyData.ModelLineGoal goal, View rootView) {
            this.goal = goal;
            int groupId, countId, strokeId, tagId;
            // Maps the slot index to that slot's view ids; any index other than 0 or 1 falls
            // through to slot 2.
            switch (index) {
                case 0:
                    groupId = R.id.vg_0;
                    countId = R.id.tv_count_0;
                    strokeId = R.id.iv_stroke_0;
                    tagId = R.id.iv_tag_0;
                    break;
                case 1:
                    groupId = R.id.vg_1;
                    countId = R.id.tv_count_1;
                    strokeId = R.id.iv_stroke_1;
                    tagId = R.id.iv_tag_1;
                    break;
                case 2:
                default:
                    groupId = R.id.vg_2;
                    countId = R.id.tv_count_2;
                    strokeId = R.id.iv_stroke_2;
                    tagId = R.id.iv_tag_2;
                    break;
            }
            countView = (TextView) rootView.findViewById(countId);
            ViewGroup imageGroup = (ViewGroup) rootView.findViewById(groupId);
            ImageView imageTag = (ImageView) rootView.findViewById(strokeId);
            ImageView strokeTypeNameTag = (ImageView) rootView.findViewById(tagId);
            imageGroup.setVisibility(VISIBLE);

            // A minRating of 2, 3 or 4 picks the matching background and tag image; any other
            // value leaves whatever the layout defines.
            switch (goal.minRating) {
                case 2:
                    imageTag.setBackgroundResource(R.mipmap.bg_challenge_goals_np);
                    strokeTypeNameTag.setImageResource(R.mipmap.ic_challenge_goals_np);
                    break;
                case 3:
                    imageTag.setBackgroundResource(R.mipmap.bg_challenge_goals_mp);
                    strokeTypeNameTag.setImageResource(R.mipmap.ic_challenge_goals_mp);
                    break;
                case 4:
                    imageTag.setBackgroundResource(R.mipmap.bg_challenge_goals_sp);
                    strokeTypeNameTag.setImageResource(R.mipmap.ic_challenge_goals_sp);
                    break;
            }

            // The stroke picture is decoded from a local file path; if the file cannot be decoded,
            // the bitmap is null and the image is left unchanged.
            if (!TextUtils.isEmpty(goal.lineTypePicPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(goal.lineTypePicPath);
                if (bitmap != null) {
                    imageTag.setImageBitmap(bitmap);
                }
            }

            bindGoal(goal);
        }

        void bindGoal(CopyData.ModelLineGoal goal) {
            showCount(goal.lineCount);
        }

        @SuppressLint("SetTextI18n")
        private void showCount(int count) {
            // Any count of zero or below, including when completed exceeds lineCount, shows the
            // check mark that isCompleted tests for.
            if (count > 0) {
                countView.setText("X" + count);
            } else {
                countView.setText("√");
            }
        }

        void setTypeface(Typeface typeface) {
            countView.setTypeface(typeface);
        }

        int getLineType() {
            return goal.lineType;
        }

        void reset() {
            bindGoal(goal);
        }

        public boolean isCompleted() {
            return "√".equals(countView.getText().toString());
        }
    }
}

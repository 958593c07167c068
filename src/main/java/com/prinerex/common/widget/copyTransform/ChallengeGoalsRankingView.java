/*
 * Places the current user within a leaderboard list and shows three neighbouring slots with frame
 * images, rank numbers and avatars. setData stores the list and posts a refresh.
 * setCurrentUserScore stores score and combo, computes the user's index with getRankingIndex and
 * redraws through updateRankingView. Each RankingItem fills one slot from a list entry or from the
 * current user, using frame drawables that are loaded once and cached.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.widget.TextWidthMeasurer;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.List;

/**
 * 排名view，挂载到布局上
 * <p>
 * 在{@link #updateRankingView(int)}中根据排名信息进行排名视图更新
 */
public class ChallengeGoalsRankingView extends ChallengeRankingViewParent {
    private static final String TAG = "ChallengeRankingViewNew";
    /**
     * Null until setData receives a non-null list; resetView passes it back to setData to redraw.
     */
    private List<ModelBookCopyUserList.CopiesModel> originalList;
    private TextView tv_score;
    /**
     * Score and combo are kept so the refresh that setData posts can recompute the rank when it
     * runs.
     */
    private int score;
    private int combo;
    private RankingItem item0;
    private RankingItem item1;
    private RankingItem item2;
    private TextView tv_ranking_tips;
    /**
     * Six cache entries: ranks 1–3, indexes 3–98, index 99, and every other index, including −1
     * for an unranked user.
     */
    private Drawable[] frameDrawables;
    private TextWidthMeasurer paintMeasure;

    public ChallengeGoalsRankingView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeGoalsRankingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGoalsRankingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = inflate(getContext(), R.layout.view_copy_challenge_goals_ranking, this);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        tv_ranking_tips = (TextView) rootView.findViewById(R.id.tv_ranking_tips);

        View vg_ranking0 = rootView.findViewById(R.id.vg_ranking_0);
        View vg_ranking1 = rootView.findViewById(R.id.vg_ranking_1);
        View vg_ranking2 = rootView.findViewById(R.id.vg_ranking_2);

        ImageView iv_header0 = (ImageView) rootView.findViewById(R.id.iv_header_0);
        ImageView iv_header1 = (ImageView) rootView.findViewById(R.id.iv_header_1);
        ImageView iv_header2 = (ImageView) rootView.findViewById(R.id.iv_header_2);

        TextView tv_frame0 = (TextView) rootView.findViewById(R.id.tv_frame_0);
        TextView tv_frame1 = (TextView) rootView.findViewById(R.id.tv_frame_1);
        TextView tv_frame2 = (TextView) rootView.findViewById(R.id.tv_frame_2);

        // item0 is the upper slot, item1 the middle and item2 the lower; updateRankingView decides
        // which of them holds the user.
        item0 = new RankingItem(vg_ranking0, tv_frame0, iv_header0);
        item1 = new RankingItem(vg_ranking1, tv_frame1, iv_header1);
        item2 = new RankingItem(vg_ranking2, tv_frame2, iv_header2);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tv_score.setTypeface(typeface);
        }
    }

    @Override
    public void resetView() {
        // With score back at 0, the posted refresh takes the unranked path (101). If no list has
        // been set, setData returns early and the slots are not redrawn.
        this.score = 0;
        this.combo = 0;
        tv_score.setText("0");
        setData(originalList);
    }

    @Override
    public void setData(List<ModelBookCopyUserList.CopiesModel> originalList) {
        if (originalList == null) return;
        this.originalList = originalList;
        // Deferred to the view's message queue; score is read when the runnable runs, so a
        // setCurrentUserScore made before then is honoured.
        post(new Runnable() {
            @Override
            public void run() {
                if (score > 0) {
                    setCurrentUserScore(score, combo);
                } else {
                    // 101 is at or above the 100 limit, so updateRankingView treats it as "not
                    // ranked".
                    updateRankingView(101);
                }
            }
        });
    }

    @Override
    public void setCurrentUserScore(int score, int combo) {
        this.score = score;
        this.combo = combo;
        // Score and combo are stored even without a list, so a later setData can rank them.
        if (originalList == null) return;
        int rankingIndex = getRankingIndex(score, combo);
        updateRankingView(rankingIndex);
    }

    @Override
    public void setCurrentUserCoin(int coin) {
        tv_score.setText(String.valueOf(coin));
    }

    /**
     * 获取当前用户的排名
     */
    private int getRankingIndex(int score, int combo) {
        // Scanning from the last entry upward, returns i+1 at the first entry that beats the user
        // (higher score, or equal score with higher combo), and 0 if none does. Example with
        // scores [90, 80, 70]: a user with 75 stops at 80 (i=1) and returns 2; a user with 60
        // returns 3, the list size. An empty list returns 0.
        if (!originalList.isEmpty()) {
            int size = originalList.size();
            for (int i = originalList.size() - 1; i >= 0; i--) {
                ModelBookCopyUserList.CopiesModel copiesModel = originalList.get(i);
                if (copiesModel.score > score || (copiesModel.score == score && copiesModel.combo > combo)) {
                    return i + 1;
                } else if (i == 0) {
                    return 0;
                }
            }
            return size;
        }
        return 0;
    }

    /**
     * 刷新排行版布局
     * <p>
     * 排名不小于100时认为是未入榜
     */
    private void updateRankingView(int ranking) {
        if (originalList == null) {
            if (L.isEnable())
                L.i(TAG, "updateRankingView....ranking list is null, score:" + score + ", combo:" + combo + ", ranking:" + ranking);
            tv_ranking_tips.setVisibility(VISIBLE);
            tv_ranking_tips.setText("暂无排名");
            item0.hide();
            item1.hide();
            item2.hide();
        } else {
            int size = originalList.size();
            // Any index below 100 counts as ranked; an index of 100 or more, possible with a list
            // of 100+ entries, is shown as unranked.
            if (ranking < 100) {
                //榜单内的情况，包括前三名
                tv_ranking_tips.setVisibility(GONE);
                if (ranking == 0) {//第一名
                    if (L.isEnable())
                        L.i(TAG, "updateRankingView....top one, score:" + score + ", combo:" + combo + ", index:" + ranking + ", size:" + size);
                    // User first: entries 0 and 1 move down to displayed ranks 2 and 3.
                    item0.updateItem(-1, 0, true);
                    item1.updateItem(0, 1, false);
                    item2.updateItem(1, 2, false);
                } else if (ranking == size) {//最后一名
                    if (L.isEnable())
                        L.i(TAG, "updateRankingView....end of ranking list, score:" + score + ", combo:" + combo + ", index:" + ranking + ", size:" + size);
                    // User last, e.g. size 3: entries 1 and 2 show as ranks 2 and 3, and the user
                    // shows as rank 4.
                    item0.updateItem(ranking - 2, ranking - 2, false);
                    item1.updateItem(ranking - 1, ranking - 1, false);
                    item2.updateItem(-1, ranking, true);
                } else {//其他情况
                    if (L.isEnable())
                        L.i(TAG, "updateRankingView....in ranking list, score:" + score + ", combo:" + combo + ", index:" + ranking + ", size:" + size);
                    // User in between, e.g. index 1: entry 0 stays rank 1, the user is rank 2, and
                    // entry 1 is pushed down to rank 3.
                    item0.updateItem(ranking - 1, ranking - 1, false);
                    item1.updateItem(-1, ranking, true);
                    item2.updateItem(ranking, ranking + 1, false);
                }

            } else {
                //没有进入榜单内的，显示未入榜
                if (L.isEnable())
                    L.i(TAG, "updateRankingView....not in ranking list:" + score + ", combo:" + combo + ", index:" + ranking + ", size:" + size);
                tv_ranking_tips.setVisibility(VISIBLE);
                tv_ranking_tips.setText("未入榜");
                // Target −1 gives the default frame with no number, and only the upper slot is
                // used.
                item0.updateItem(-1, -1, true);
                item1.hide();
                item2.hide();
            }
        }
    }

    @Nullable
    private Drawable getItemFrameDrawable(int index) {//获取排名框背景drawable
        if (frameDrawables == null) {
            frameDrawables = new Drawable[6];
        }

        if (index == 0) {
            if (frameDrawables[0] == null)
                frameDrawables[0] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_one);
            return frameDrawables[0];

        } else if (index == 1) {
            if (frameDrawables[1] == null)
                frameDrawables[1] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_two);
            return frameDrawables[1];

        } else if (index == 2) {
            if (frameDrawables[2] == null)
                frameDrawables[2] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_three);
            return frameDrawables[2];

        } else if (index >= 3 && index < 99) {
            if (frameDrawables[3] == null)
                frameDrawables[3] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_small_frame);
            return frameDrawables[3];

        } else if (index == 99) {
            if (frameDrawables[4] == null)
                frameDrawables[4] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_big_frame);
            return frameDrawables[4];

        } else {
            if (frameDrawables[5] == null)
                frameDrawables[5] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_default);
            return frameDrawables[5];
        }
    }

    @Override
    public void release() {

    }

    private class RankingItem {
        final View container;
        final TextView frameText;
        final ImageView headerImage;

        RankingItem(View container, TextView frameText, ImageView headerImage) {
            this.container = container;
            this.frameText = frameText;
            this.headerImage = headerImage;
        }

        void updateItem(int sourceIndex, int targetIndex, boolean isCurrentUser) {
            // Only non-user slots can be out of range; they turn INVISIBLE, which keeps their
            // space, whereas hide uses GONE.
            if (!isCurrentUser && (sourceIndex < 0 || sourceIndex >= originalList.size())) {
                container.setVisibility(INVISIBLE);
                return;
            }
            show();

            Drawable frame = getItemFrameDrawable(targetIndex);
            frameText.setBackground(frame);
            // The first three ranks rely on the frame artwork alone, so any leftover text is
            // cleared.
            if (targetIndex >= 0 && targetIndex < 3) {// 前三名，无文字
                frameText.setText("");
            } else {// 其他名次：有文字
                if (frame != null) {
                    int frameWidth = frame.getIntrinsicWidth();
                    int frameHeight = frame.getIntrinsicHeight();
                    int number = targetIndex + 1;
                    if (paintMeasure == null) {
                        paintMeasure = new TextWidthMeasurer(frameText.getPaint());
                    }
                    if (number > 0) {//第一名0->1...
                        float textWidth = paintMeasure.measureWidth(number);
                        String txtRank = String.valueOf(number);

                        // Centres the number at 73% of the frame width and sets the top padding to
                        // 59% of its height, e.g. width 100 and text width 20 give a left padding
                        // of 63.
                        frameText.setPadding((int) ((frameWidth * 0.73f) - (textWidth / 2)), (int) (frameHeight * 0.59f), 0, 0);
                        frameText.setText(txtRank);
                    } else {//未入榜，文字为空
                        frameText.setText("");
                    }
                } else {
                    frameText.setText("");
                }
            }

            String path;
            if (isCurrentUser) {
                //用户头像
                path = UserConfig.getInstance().userPhotoUrl;
            } else {
                //别人的头像
                ModelBookCopyUserList.CopiesModel model = originalList.get(sourceIndex);
                path = model.user_img_url;
            }
            // The current user's avatar comes from UserConfig, and others come from their list
            // entry; both are circle-cropped into the slot.
            QsHelper.getImageHelper().createRequest(getContext()).load(path).circleCrop().into(headerImage);
        }

        void hide() {
            container.setVisibility(GONE);
        }

        void show() {
            container.setVisibility(VISIBLE);
        }
    }
}

/*
 * Shows a leaderboard that slides up over its bottom title tab once the current user scores, and
 * moves the user's row as the score changes. setRankingInfo loads the other entries, appends a
 * zero-score entry for the current user at the bottom and hides the list below the view.
 * setCurrentUserScore then updates that entry and has MyAdapter.updateRanking find its new row. A
 * changed row goes to ExchangeRunnable, which scrolls near the target and moves the entry 300 ms
 * later, while TitleAnimRunnable plays the reveal once per load.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChallengeRankingListView extends FrameLayout {
    private String TAG = "ChallengeRankingView";
    private List<ModelBookCopyUserList.CopiesModel> mData;
    /**
     * Entry for the signed-in user; the adapter recognizes it by reference, not by user id.
     */
    private ModelBookCopyUserList.CopiesModel       currentUser;
    /**
     * Kept so resetView can rebuild the list from the same data.
     */
    private ModelBookCopyUserList                   mLastData;
    private MyAdapter              myAdapter;
    private RecyclerView           recyclerView;
    private TextView               titleView;
    /**
     * Limits the reveal animation to one run per setRankingInfo call.
     */
    private boolean                isRankingViewShow;
    private ExchangeRunnable       exchangeRunnable;
    private TitleAnimRunnable      animationRunnable;

    public ChallengeRankingListView(@NonNull final Context context) {
        super(context);
        init();
    }

    public ChallengeRankingListView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeRankingListView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mData = new ArrayList<>();

        final float density = getResources().getDisplayMetrics().density;
        exchangeRunnable = new ExchangeRunnable();
        animationRunnable = new TitleAnimRunnable();

        recyclerView = new RecyclerView(getContext());
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        recyclerView.setFocusable(false);
        recyclerView.setClickable(false);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(0x17000000);
        // Starts hidden and is made visible only when the reveal animation first begins.
        recyclerView.setVisibility(INVISIBLE);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setText("排行榜");
        titleView.setTextColor(0xff999999);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundResource(R.drawable.shape_rect_half_transparent_top20radius);
        LayoutParams layoutParams = new LayoutParams((int) (120 * density), (int) (33 * density));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(titleView, layoutParams);
    }


    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    public void setRankingInfo(ModelBookCopyUserList data) {
        // Collapses the list first, so every reload starts hidden below the title.
        displayTranslationAnim(false);
        this.mLastData = data;

        mData.clear();
        if (data != null && data.copies != null && !data.copies.isEmpty()) {
            mData.addAll(data.copies);
            if (L.isEnable()) L.i(TAG, "setRankingInfo..... " + data.toString());
        }

        // A new entry object is made on each load, so rows from earlier data are never
        // highlighted.
        currentUser = new ModelBookCopyUserList.CopiesModel();
        currentUser.user_id = UserConfig.getInstance().getUserId();
        currentUser.user_name = UserConfig.getInstance().nikeName;
        currentUser.user_img_url = UserConfig.getInstance().userPhotoUrl;
        currentUser.score = 0;
        currentUser.combo = 0;
        mData.add(currentUser);

        // The user starts as the last row, and resetRanking records that index as the position the
        // next exchange moves from.
        myAdapter.resetRanking();
        myAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mData.size() - 1);
    }


    private void displayTranslationAnim(boolean show) {
        if (!show) {
            isRankingViewShow = false;
            titleView.setTranslationY(0);
            titleView.setAlpha(1);
            // Pushing the list down by the full view height puts it just out of sight below the
            // title.
            recyclerView.setTranslationY(getHeight());
        } else if (!isRankingViewShow) {
            isRankingViewShow = true;

            if (recyclerView.getVisibility() != VISIBLE) {
                recyclerView.setVisibility(VISIBLE);
            }

            animationRunnable.resetProgress();
            post(animationRunnable);
        }
    }

    public void setCurrentUserScore(int score, int combo) {
        // Scores of 0 or less are ignored, so the list stays collapsed until the user actually
        // scores; mData is empty only before the first setRankingInfo.
        if (!mData.isEmpty() && score > 0) {
            this.currentUser.score = score;
            this.currentUser.combo = combo;
            myAdapter.updateRanking();
        }
    }

    public void resetView() {
        if (mLastData != null) {
            setRankingInfo(mLastData);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch from the children, so the RecyclerView cannot be
        // scrolled by hand and moves only through code.
        return true;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyHolder> {

        /**
         * Row where the user's entry currently sits; the source index of the next exchange.
         */
        private int lastRankingIndex;

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_copy_challenge_ranking, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
            ModelBookCopyUserList.CopiesModel data = mData.get(position);
            // Rank text comes from the row position, so rows must be rebound after a move for
            // their numbers to update.
            holder.tv_ranking.setText(String.valueOf(position + 1));
            holder.tv_user_name.setText(data.user_name);
            holder.tv_score.setText(String.valueOf(data.score + "分"));
            QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(holder.iv_user_header);
            holder.setSelected(mData.get(position) == currentUser);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        void resetRanking() {
            this.lastRankingIndex = getItemCount() - 1;
        }

        void updateRanking() {
            if (mData.size() > 1) {
                // Scans upward from the bottom for the first entry that outranks the user (higher
                // score, or equal score with higher combo) and targets the row just below it. If
                // none does, the target is row 0. The user's own entry never outranks itself and
                // is passed over. Example: 90, 80, 70 and the user at 75 stop at 80 (row 1), so
                // the target is row 2.
                int index = getItemCount() - 1;
                for (int i = mData.size() - 1; i >= 0; i--) {
                    ModelBookCopyUserList.CopiesModel data = mData.get(i);
                    if (data.score > currentUser.score || (data.score == currentUser.score && data.combo > currentUser.combo)) {
                        index = i + 1;
                        break;
                    } else if (i == 0) {
                        index = 0;
                    }
                }

                // A target equal to the size means the bottom entry outranks the user; nothing
                // changes then, not even the delayed refresh below.
                if (index < 0 || index >= mData.size()) {
                    return;
                }

                if (L.isEnable())
                    L.i(TAG, "updateRanking.... score:" + currentUser.score + ", combo:" + currentUser.combo + ", ranking:" + lastRankingIndex + " -> " + index);
                if (this.lastRankingIndex != index) {
                    exchangeRunnable.startExchange(lastRankingIndex, index);
                    this.lastRankingIndex = index;
                }

                if (index < 100) { //只展示100名以内的排行
                    displayTranslationAnim(true);
                }
            } else {
                // With only the user's entry in the list, the board is shown without any move.
                displayTranslationAnim(true);
            }

            // Posted after the exchange's own 300 ms move, so rank numbers and scores are rebound
            // once the move has been applied.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_header;
        TextView  tv_score;
        TextView  tv_user_name;
        TextView  tv_ranking;
        int selectedColor = Color.WHITE;
        int unSelectedColor = 0xff999999;

        MyHolder(@NonNull final View itemView) {
            super(itemView);
            tv_ranking = itemView.findViewById(R.id.tv_ranking);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_score = itemView.findViewById(R.id.tv_score);
            iv_user_header = itemView.findViewById(R.id.iv_user_header);
        }

        void setSelected(boolean selected) {
            if (selected) {
                tv_ranking.setTextColor(selectedColor);
                tv_user_name.setTextColor(selectedColor);
                tv_score.setTextColor(selectedColor);
            } else {
                tv_ranking.setTextColor(unSelectedColor);
                tv_user_name.setTextColor(unSelectedColor);
                tv_score.setTextColor(unSelectedColor);
            }
        }
    }

    private class ExchangeRunnable implements Runnable {
        private int fromIndex, toIndex;

        @Override
        public void run() {
            if (fromIndex != toIndex) {
                // Indexes are copied because a later startExchange can overwrite the fields before
                // the delayed move runs.
                final int from = fromIndex, to = toIndex;
                // Scrolls to one row above the target, clamped to the list, so the target row and
                // the entry above it are in view; a target of 0 scrolls to row 0.
                int index = toIndex - 1;
                if (index < 0) {
                    index = 0;
                } else if (index > mData.size() - 1) {
                    index = mData.size() - 1;
                }
                recyclerView.scrollToPosition(index);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the user entry to the target 300 ms after the scroll.
                        mData.add(to, mData.remove(from));
                        myAdapter.notifyItemMoved(from, to);
                    }
                }, 300);
            }
        }

        /**
         * Only one exchange is held; run reads both indexes at once.
         */
        private void startExchange(int fromIndex, int toIndex) {
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;
            L.i(TAG, "exchange........." + fromIndex + " -> " + toIndex);
            run();
        }
    }

    private class MyLinearLayoutManager extends LinearLayoutManager {

        MyLinearLayoutManager(final Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return super.canScrollVertically();
        }
    }

    private class TitleAnimRunnable implements Runnable {
        private float progress;
        private DecelerateInterpolator interpolator;

        TitleAnimRunnable() {
            interpolator = new DecelerateInterpolator(1.5f);
        }

        void resetProgress() {
            progress = 0;
        }

        @Override
        public void run() {
            // Each frame adds 0.01, so the reveal takes about 100 frames; the title slides up by
            // the eased share of the view height while fading out, and the list rises by the same
            // amount from just below the view into place.
            progress += 0.01f;
            final float translate = interpolator.getInterpolation(progress) * getHeight();
            titleView.setTranslationY(-translate);
            titleView.setAlpha(1 - interpolator.getInterpolation(progress));
            recyclerView.setTranslationY(getHeight() - translate);
            if (progress < 1) {
                postOnAnimation(this);
            }
        }
    }
}

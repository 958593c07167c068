/*
 * A horizontal ranking strip with five avatar slots, plus a separate "mine" slot at the right end
 * that appears when the current user ranks beyond the visible slots. Each slot pairs an avatar
 * image with a frame image whose drawable marks its place. setData fills the slots from the list,
 * and setCurrentUserScore works out where the user would stand and lets updateRankingView either
 * insert the user into the strip, moving later entries one slot right, or show the mine slot with
 * a numeric rank. onLayout positions every child by hand, scaling each slot to the frame
 * drawable's aspect ratio.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.List;

public class ChallengeGoalsRankingViewOld extends ChallengeRankingViewParent {
    private static final String TAG = "ChallengeRankingView";
    private List<RankingItem> itemList;
    /**
     * Read by init to create the slots and by onLayout to split the width, so it must not change
     * after construction.
     */
    private int itemCount = 5;
    private View mineBackground;
    private RankingItem mineItem;
    private TextView mineRankingText;
    private List<ModelBookCopyUserList.CopiesModel> mData;
    private Drawable[] frameDrawables;
    private float density;
    /**
     * Taken from the first numbered frame in init, and used by onLayout as the aspect ratio for
     * every slot.
     */
    int drawableWidth, drawableHeight;//make sure all the drawables size is same

    public ChallengeGoalsRankingViewOld(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeGoalsRankingViewOld(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGoalsRankingViewOld(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override public void release() {

    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int leftRightPadding = (int) (10 * density);
        int topBottomPadding = (int) (0.5 * density);
        int space = (int) (4 * density);

        int left = getPaddingLeft() + leftRightPadding;
        int right = getPaddingRight() + leftRightPadding;
        int top = getPaddingTop() + topBottomPadding;
        int bottom = getPaddingBottom() + topBottomPadding;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int availableHeight = viewHeight - top - bottom;
        int availableWidth = viewWidth - left - right;
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        // Five equal slots with four gaps, e.g. availableWidth 300 and space 8 give (300 - 32) / 5
        // = 53 px per slot.
        int itemWidth = (availableWidth - (itemCount - 1) * space) / itemCount;

        float widthRatio = itemWidth / (float) drawableWidth;
        float heightRatio = availableHeight / (float) drawableHeight;
        // The smaller ratio keeps the frame's aspect ratio and still fits both the slot width and
        // the available height.
        float ratio = Math.min(widthRatio, heightRatio);
        int realWidth = (int) (drawableWidth * ratio);
        int realHeight = (int) (drawableHeight * ratio);
        // Centers the frame box inside its slot.
        int leftSpace = (itemWidth - realWidth) / 2;
        int topSpace = (availableHeight - realHeight) / 2;

        // The avatar is inset 16.8% from each side and 21.1% from top and bottom, so it sits
        // inside the frame artwork.
        int gap = (int) (realWidth * 0.168f);
        int imageTopPadding = (int) (realHeight * 0.211f);
        int imageBottomPadding = (int) (realHeight * 0.211f);

        for (int i = 0; i < itemList.size(); i++) {
            RankingItem rankingItem = itemList.get(i);
            ImageView imageView = rankingItem.avatarView;
            int imageLeft = left + (itemWidth + space) * i + leftSpace;
            int imageTop = top + topSpace;
            int imageRight = imageLeft + realWidth;
            int imageBottom = imageTop + realHeight;

            imageView.layout(imageLeft + gap, imageTop + imageTopPadding, imageRight - gap, imageBottom - imageBottomPadding);
            rankingItem.frameView.layout(imageLeft, imageTop, imageRight, imageBottom);
        }


        // The mine area starts half a gap before slot index 3 (itemCount - 2) and runs to the
        // right edge, so its background covers the last two regular slots.
        int currentViewLeft = left + (itemWidth + space) * (itemCount - 2) - space / 2;
        int imageLeft = currentViewLeft + leftRightPadding - gap;
        int mineLeft = imageLeft + leftSpace;
        int imageTop = top + topSpace;
        int mineRight = mineLeft + realWidth;
        int imageBottom = imageTop + realHeight;

        mineBackground.layout(currentViewLeft, 0, getWidth(), getHeight());
        mineItem.avatarView.layout(mineLeft + gap, imageTop + imageTopPadding, mineRight - gap, imageBottom - imageBottomPadding);
        mineItem.frameView.layout(mineLeft, imageTop, mineRight, imageBottom);
        // The rank text sits just right of the mine avatar; its height comes from the MATCH_PARENT
        // params given in init.
        mineRankingText.setX(imageLeft + itemWidth + 3 * density);
    }

    private void init() {
        setBackground(getResources().getDrawable(R.drawable.shape_rect_dark_25radius));
        // Frame 0 is the size reference for every frame drawable.
        Drawable drawable = getItemFrameDrawable(0);
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
        density = getResources().getDisplayMetrics().density;

        itemList = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            RankingItem rankingItem = createItemView(i);
            // Avatar is added before its frame, so the frame is drawn on top of it.
            addView(rankingItem.avatarView);
            addView(rankingItem.frameView);
            itemList.add(rankingItem);
        }

        //place a background view to hide the overlap part of two items
        mineBackground = new View(getContext());
        mineBackground.setBackground(getResources().getDrawable(R.drawable.shape_rect_gray_25radius));

        //place the item for current user
        mineItem = createItemView(-1);
        Drawable frameDrawable = getItemFrameDrawable(-1);
        mineItem.frameView.setImageDrawable(frameDrawable);
        showCurrentUserImage(mineItem.avatarView);

        //show ranking of current user
        mineRankingText = new TextView(getContext());
        mineRankingText.setGravity(Gravity.CENTER_VERTICAL);
        mineRankingText.setText("未上榜");
        mineRankingText.setTextColor(getResources().getColor(R.color.font_dark));
        mineRankingText.setTextSize(12);

        // Added after the five slots, so when visible the mine background and its views draw over
        // the last slots.
        addView(mineBackground);
        addView(mineItem.frameView);
        addView(mineItem.avatarView);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mineRankingText, layoutParam);
    }

    /**
     * The tag is the index into the data list that setData reads back for this slot; the mine item
     * uses -1 so it never matches a data entry.
     */
    private RankingItem createItemView(int tag) {
        ImageView avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageView frameView = new ImageView(getContext());
        frameView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_challenge_ranking_default));
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameView.setTag(tag);
        return new RankingItem(frameView, avatarView);
    }

    /**
     * A null list is ignored and the previous data is kept. The update is posted, so it runs on
     * the UI thread later and reads whatever mData holds at that time.
     */
    @Override public void setData(List<ModelBookCopyUserList.CopiesModel> list) {
        if (list == null) return;
        this.mData = list;
        post(new Runnable() {
            @Override public void run() {
                for (RankingItem rankingItem : itemList) {
                    int tag = (Integer) rankingItem.frameView.getTag();
                    // Slots beyond the list size get no avatar and the default frame, e.g. with 3
                    // entries, slots 3 and 4 are cleared.
                    if (mData.size() > tag) {
                        ModelBookCopyUserList.CopiesModel model = mData.get(tag);
                        showImage(rankingItem.avatarView, model.user_img_url);
                        rankingItem.frameView.setImageDrawable(getItemFrameDrawable(tag));
                    } else {
                        rankingItem.avatarView.setImageDrawable(null);
                        rankingItem.frameView.setImageDrawable(getItemFrameDrawable(-1));
                    }
                }
            }
        });
    }

    /**
     * Frames are built once, on first use. Indices 0–4 give the numbered frames; any other index,
     * including -1 or 5, gives the default frame at index 5.
     */
    private Drawable getItemFrameDrawable(int i) {
        if (frameDrawables == null) {
            frameDrawables = new Drawable[6];
            frameDrawables[0] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_one);
            frameDrawables[1] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_two);
            frameDrawables[2] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_three);
            frameDrawables[3] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_four);
            frameDrawables[4] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_five);
            frameDrawables[5] = getResources().getDrawable(R.mipmap.ic_challenge_ranking_default);
        }
        if (i < 0 || i >= frameDrawables.length - 1) {
            return frameDrawables[5];
        } else {
            return frameDrawables[i];
        }
    }

    /**
     * Redraws the slots from the stored list; if no list has been set, setData returns without
     * doing anything.
     */
    @Override public void resetView() {
        setData(mData);
    }

    /**
     * A non-positive score, or no data yet, leaves the view unchanged.
     */
    @Override public void setCurrentUserScore(int score, int lastKeyPoint) {
        if (mData == null || score <= 0) return;
        int ranking;
        if (mData.size() > 0) {
            ranking = mData.size();
            // Scans from the bottom of the list upward and stops at the lowest entry that ranks
            // ahead of the user. That is a higher score, or an equal score with a higher combo
            // than lastKeyPoint. The result is how many entries are ahead. Example: scores 90, 80,
            // 70 and a user score of 75 stop at 80 (i = 1), which gives ranking 2, the third slot.
            for (int i = mData.size() - 1; i >= 0; i--) {
                ModelBookCopyUserList.CopiesModel model = mData.get(i);
                if (model.score > score) {
                    ranking = i + 1;
                    break;
                } else if (model.score == score) {
                    if (model.combo > lastKeyPoint) {
                        ranking = i + 1;
                        break;
                    }
                }
                // Reached only when index 0 did not break out, meaning nobody ranks ahead and the
                // user takes the top slot.
                if (i == 0) ranking = 0;
            }
        } else {
            updateRankingView(0);
            return;
        }
        if (ranking < 0 || ranking > mData.size()) return;
        updateRankingView(ranking);
        if (L.isEnable()) L.i(TAG, "updateRanking.... score:" + score + ", combo:" + lastKeyPoint + ", ranking:" + ranking);
    }

    @Override public void setCurrentUserCoin(int coinCount) {
    }

    /**
     * ranking is the zero-based position of the user in the list.
     */
    private void updateRankingView(int ranking) {
        if (ranking >= itemCount) {
            //show the mine ranking background, and current ranking number
            showCurrentUserLayout(true);
            // The denominator counts the user along with the list, capped at 100. For example,
            // ranking 7 with 20 entries shows "8/21"; ranking 100 or more shows the default text
            // instead.
            int rankingLimit = mData.size();
            if (mData.size() >= 100) rankingLimit = 100;
            else rankingLimit += 1;
            if (ranking < 100) mineRankingText.setText(ranking + 1 + "" + "/" + rankingLimit);
            else mineRankingText.setText("未上榜");
        } else {
            //hide the mine ranking background, and current ranking number
            showCurrentUserLayout(false);
            // Entries ahead of the user keep their own slots and frames.
            for (int i = 0; i < ranking; i++) {
                RankingItem rankingItem = itemList.get(i);
                ModelBookCopyUserList.CopiesModel model = mData.get(i);
                showImage(rankingItem.avatarView, model.user_img_url);
                rankingItem.frameView.setImageDrawable(getItemFrameDrawable(i));
            }
            RankingItem rankingItem = itemList.get(ranking);
            showCurrentUserImage(rankingItem.avatarView);
            rankingItem.frameView.setImageDrawable(getItemFrameDrawable(ranking));
            // Entries after the user move one slot right, so slot i shows entry i - 1. For
            // example, with ranking 2 and 3 entries, slot 3 shows entry 2 and slot 4 is cleared.
            for (int i = ranking + 1; i < itemCount; i++) {
                rankingItem = itemList.get(i);
                int modelIndex = i - 1;
                if (modelIndex < mData.size()) {
                    ModelBookCopyUserList.CopiesModel model = mData.get(modelIndex);
                    showImage(rankingItem.avatarView, model.user_img_url);
                    rankingItem.frameView.setImageDrawable(getItemFrameDrawable(i));
                } else {
                    rankingItem.avatarView.setImageDrawable(null);
                    rankingItem.frameView.setImageDrawable(getItemFrameDrawable(-1));
                }
            }
        }
    }

    /**
     * The four mine views always change visibility together.
     */
    private void showCurrentUserLayout(boolean isShow) {
        mineBackground.setVisibility(isShow ? VISIBLE : GONE);
        mineItem.frameView.setVisibility(isShow ? VISIBLE : GONE);
        mineItem.avatarView.setVisibility(isShow ? VISIBLE : GONE);
        mineRankingText.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * If reading the stored photo URL throws, the error is printed and the avatar is left as it
     * was.
     */
    private void showCurrentUserImage(ImageView imageView) {
        try {
            String photoUrl = UserConfig.getInstance().userPhotoUrl;
            showImage(imageView, photoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the URL through the shared image helper, cropped to a circle.
     */
    private void showImage(ImageView imageView, String url) {
        QsHelper.getImageHelper()
                .createRequest(getContext())
                .load(url)
                .circleCrop()
                .into(imageView);
    }

    private class RankingItem {
        ImageView frameView;
        ImageView avatarView;

        RankingItem(ImageView frameView, ImageView avatarView) {
            this.frameView = frameView;
            this.avatarView = avatarView;
        }
    }
}

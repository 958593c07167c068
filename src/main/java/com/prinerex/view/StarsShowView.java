/*
 * Shows a row of three star images whose number of filled stars reflects a finished-to-total
 * ratio, drawn in one of three colour sets. Construction builds the three ImageViews and starts
 * them all empty in yellow. Callers then pick the stars either from word counts, which showStars
 * converts to a percentage, or from a ready count. getStarCount applies the same percentage
 * thresholds without a view, so the two must change together. Every display path ends in one of
 * four private helpers that set all three images for the chosen colour.
 */
package com.prinerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class StarsShowView extends LinearLayout {
    /**
     * Colour codes passed as type to the show methods; each picks a red, yellow or dark-yellow set
     * of full and empty star drawables, and any other value leaves the images as they were.
     */
    public final static int Color_Red = 0;
    public final static int Color_Yellow = 1;
    public final static int Color_DarkYellow = 2;

    private Context mContext;

    /**
     * Left-to-right star slots; for a count of n, the first n are drawn full.
     */
    private ImageView mImgStarOne;
    private ImageView mImgStarTwo;
    private ImageView mImgStarThree;


    public StarsShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public StarsShowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Lays the three stars out side by side at a square size from resources with equal side
     * margins, so adjacent stars are separated by twice the margin.
     */
    private void init() {
        this.setOrientation(HORIZONTAL);
        int imgSize = (int) (FontApplication.getInstance().getResources()
                .getDimension(R.dimen.width_18));

        int margin_img = (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_3);
        // One LayoutParams object is shared by all three images, so they get identical size and
        // margins.
        LayoutParams lituParam = new LayoutParams(imgSize, imgSize);
        lituParam.setMargins(margin_img, 0, margin_img, 0);


        mImgStarOne = new ImageView(mContext);
        mImgStarOne.setLayoutParams(lituParam);
        mImgStarTwo = new ImageView(mContext);
        mImgStarTwo.setLayoutParams(lituParam);
        mImgStarThree = new ImageView(mContext);
        mImgStarThree.setLayoutParams(lituParam);


        this.addView(mImgStarOne);
        this.addView(mImgStarTwo);
        this.addView(mImgStarThree);

        // Until a show method is called, the row shows three empty yellow stars.
        showStarNull(Color_Yellow);
    }

    /**
     * Replaces the size and side margin of all three stars with pixel values; the images and
     * colour already shown are kept. Example: size 40 and margin 5 give 40x40 stars 10 pixels
     * apart.
     */
    public void resetSize(int size, int margin) {
        LayoutParams lituParam = new LayoutParams(size, size
        );
        lituParam.setMargins(margin, 0, margin, 0);
        mImgStarOne.setLayoutParams(lituParam);
        mImgStarTwo.setLayoutParams(lituParam);
        mImgStarThree.setLayoutParams(lituParam);

    }

    /**
     * Turns word counts into a whole percentage and then stars: 92 or more gives three, 88 to 91
     * two, 70 to 87 one, below 70 none. Example: 23 of 25 is 92 (three), 22 of 25 is 88 (two), 18
     * of 25 is 72 (one), 17 of 25 is 68 (none).
     */
    public void showStars(int finishWordCount, int allWordCount, int type) {
        // A finished count above the total is treated as a perfect score; 30 of 25 becomes 30 of
        // 30, which is 100 percent and three stars.
        if (allWordCount < finishWordCount) {
            allWordCount = finishWordCount;
        }
        // After the clamp this branch is reached only when both counts are zero or negative, and
        // it avoids dividing by zero.
        if (allWordCount <= 0) {
            showStarNull(type);
        } else {
            // Integer division truncates, so 21 of 24 (87.5) counts as 87 and earns one star, not
            // two.
            int correctRate = (finishWordCount * 100) / allWordCount;
            if (correctRate >= 92) {
                showStarThree(type);
            } else if (correctRate >= 88) {
                showStarTwo(type);
            } else if (correctRate >= 70) {
                showStarOne(type);
            } else {
                showStarNull(type);
            }
        }
    }

    /**
     * Uses the same clamp and thresholds as the count-based showStars but returns 0 to 3 without
     * touching any view, so a stored count matches what showStars would draw.
     */
    public static int getStarCount(int finishWordCount, int allWordCount) {
        if (allWordCount < finishWordCount) {
            allWordCount = finishWordCount;
        }
        if (allWordCount <= 0) {
            return 0;
        }
        int correctRate = (finishWordCount * 100) / allWordCount;
        if (correctRate >= 92) {
            return 3;
        } else if (correctRate >= 88) {
            return 2;
        } else if (correctRate >= 70) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Draws a precomputed count, such as one from getStarCount; any count other than 1, 2 or 3,
     * including negatives and values above 3, shows all stars empty.
     */
    public void showStars(int starCount, int type, boolean isShow) {
        switch (starCount) {
            case 1:
                showStarOne(type);
                break;
            case 2:
                showStarTwo(type);
                break;
            case 3:
                showStarThree(type);
                break;

            default:
                showStarNull(type);
                break;
        }
    }


    /**
     * Fills the first star and empties the other two in the drawable set for type; showStarTwo,
     * showStarThree and showStarNull follow the same pattern with two, three and zero full stars.
     */
    private void showStarOne(int type) {
        switch (type) {
            case Color_Red:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_red);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                break;
            case Color_Yellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new);
                break;
           case Color_DarkYellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                break;

            // An unknown type changes no image, so the stars keep their previous look.
            default:
                break;
        }
    }

    private void showStarTwo(int type) {
        switch (type) {
            case Color_Red:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_red);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new_red);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                break;
            case Color_Yellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new);
                break;
            case Color_DarkYellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                break;

            default:
                break;
        }
    }


    private void showStarThree(int type) {
        switch (type) {
            case Color_Red:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_red);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new_red);
                mImgStarThree.setImageResource(R.mipmap.ic_star_full_white_new_red);
                break;
            case Color_Yellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new);
                mImgStarThree.setImageResource(R.mipmap.ic_star_full_white_new);
                break;
            case Color_DarkYellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                mImgStarThree.setImageResource(R.mipmap.ic_star_full_white_new_darkyellow);
                break;

            default:
                break;
        }
    }

    /**
     * Used both for the initial state and for any result below one star.
     */
    private void showStarNull(int type) {
        switch (type) {
            case Color_Red:
                mImgStarOne.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_red);
                break;
            case Color_Yellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_empty_white_new);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new);
                break;
            case Color_DarkYellow:
                mImgStarOne.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                mImgStarTwo.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                mImgStarThree.setImageResource(R.mipmap.ic_star_empty_white_new_darkyellow);
                break;

            default:
                break;
        }
    }
}

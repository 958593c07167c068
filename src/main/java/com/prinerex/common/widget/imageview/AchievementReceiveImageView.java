/*
 * Shows a horizontal row of square tiles for achievements, level-ups and coin rewards, each
 * popping in with an overshoot scale animation and a caption fading in below it. Callers add items
 * first, then call show(). show() requests a new layout and schedules each item's Runnable, with
 * the first at 500 ms and each later one 200 ms after the previous. Each run step advances the
 * item's progress, rescales its tile and icon rects about the tile centre, and invalidates. onDraw
 * asks every item to draw itself. Items read the view's shared sizes, text paint, tile background
 * and interpolator.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.prinerex.R;
import com.prinerex.common.dialog.AchievementType;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就,动画
 * 多个动画
 */

public class AchievementReceiveImageView extends AppCompatImageView {
    /**
     * itemHeight is both the width and the height of a tile, in pixels. baseLine is the distance
     * from the top of the text to its baseline, and is used to place the caption under the tile.
     */
    private float itemHeight, itemMargin, textTopMargin, baseLine;
    /**
     * Holds the items in display order. Each item's index, and so its x position, is fixed from
     * the list size when the item is added.
     */
    private List<AchievementItem> runnableList;
    /**
     * emblemBGDrawable is loaded on the first emblem draw and then shared by every emblem item.
     */
    private Drawable bgDrawable, emblemBGDrawable;
    private Interpolator interpolator;
    private Paint textPaint;

    public AchievementReceiveImageView(Context context) {
        super(context);
        init();
    }

    public AchievementReceiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AchievementReceiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Sizes given in dp are converted to pixels. On a density-2 screen a tile is 172 px and the
     * gap between tiles is 44 px.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 86 * density;
        itemMargin = 22 * density;
        runnableList = new ArrayList<>(3);
        bgDrawable = getResources().getDrawable(R.drawable.shape_rect_achievement_receive_item_bg);
        interpolator = new OvershootInterpolator();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffdfd3ad);
        textPaint.setTextSize(14 * density);
        // The ascent is negative, so negating it gives a positive offset from the top of the text
        // down to its baseline.
        baseLine = -textPaint.getFontMetrics().ascent;
        textTopMargin = 10 * density;
    }

    /**
     * A null type is ignored. Of the three add methods, only this one turns on the emblem
     * background.
     */
    public void addAchievementItem(AchievementType type) {
        if (type != null) {
            int size = runnableList.size() ;
            AchievementItem item = new AchievementItem(size, type.getImageResId(), type.getTitle(), true);
            runnableList.add(item);
        }
    }

    /**
     * Level-up items draw no emblem, and levelStr becomes the caption.
     */
    public void addLevelUpItem(String levelStr) {
        int size = runnableList.size();
        AchievementItem item = new AchievementItem(size, R.mipmap.ic_achievement_upgrade, levelStr, false);
        runnableList.add(item);
    }

    /**
     * Coin items draw no emblem, and the coin string becomes the caption.
     */
    public void addReceiveCoinItem(String coin) {
        int size = runnableList.size();
        AchievementItem item = new AchievementItem(size, R.mipmap.ic_achievement_receive_coin, coin, false);
        runnableList.add(item);
    }

    /**
     * With no items nothing happens. Otherwise the layout is redone, because the width depends on
     * the item count. The delays are 500, 700 and 900 ms for three items.
     */
    public void show() {
        int size = runnableList.size();
        if (size > 0) {
            requestLayout();
            for (int i = 0; i < size; i++) {
                AchievementItem item = runnableList.get(i);
                item.startDelayed(500 + 200 * i);
            }
        }
    }

    /**
     * With items, the width fits the tiles exactly: three items at density 2 give 3*172 + 2*44 =
     * 604 px. The height always leaves room for the tile, the gap and one line of caption. With no
     * items, the parent's width spec is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = runnableList.size();
        float contentHeight = itemHeight + textTopMargin + textPaint.getTextSize();

        if (size > 0) {
            int width = (int) (itemHeight * size + itemMargin * (size - 1));
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) contentHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) contentHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Items are drawn in list order, so a later tile that overshoots is drawn over its left
        // neighbour.
        for (AchievementItem item : runnableList) {
            item.draw(canvas);
        }
    }

    /**
     * One tile, which drives its own animation as a Runnable posted on the view.
     */
    private class AchievementItem implements Runnable {
        /**
         * startBounds and iconStartBounds keep the unscaled rects. bounds and iconBounds are
         * rebuilt from them on every frame, so scaling does not compound.
         */
        private final RectF bounds, startBounds, iconBounds, iconStartBounds;
        private final boolean showEmblem;
        /**
         * progress runs from 0 to 1. A value of 0 means the item has not started, and it is not
         * drawn.
         */
        private float progress, emblemPadding;
        private final String title;
        private final Drawable icon;
        private final Matrix matrix;
        private final float titleWidth;

        AchievementItem(int index, int iconResId, String title, boolean showEmblem) {
            this.icon = getResources().getDrawable(iconResId);
            this.title = title;

            // For index 1 at density 2, x = (172 + 44) * 1 = 216, so the tile spans 216 to 388.
            float x = (itemHeight + itemMargin) * index;
            this.bounds = new RectF(x, 0, x + itemHeight, itemHeight);
            this.startBounds = new RectF(this.bounds);
            this.matrix = new Matrix();

            int iconW = icon.getIntrinsicWidth();
            int iconH = icon.getIntrinsicHeight();
            float iconSL, iconST, iconEL, iconET;
            // Only the height is compared. An icon taller than the tile is stretched to fill the
            // whole tile. Otherwise the icon is centred at its intrinsic size.
            if (iconH > itemHeight) {
                iconSL = x;
                iconST = 0;
                iconEL = x + (iconW = (int) bounds.width());
                iconET = iconH = (int) bounds.height();
            } else {
                iconSL = x + (bounds.width() - iconW) / 2f;
                iconST = (bounds.height() - iconH) / 2f;
                iconEL = iconSL + iconW;
                iconET = iconST + iconH;
            }
            this.iconBounds = new RectF(iconSL, iconST, iconEL, iconET);
            this.iconStartBounds = new RectF(iconBounds);
            this.titleWidth = textPaint.measureText(title);
            this.showEmblem = showEmblem;
            if (showEmblem) {
                // Emblem items shrink the icon by 5.5 dp on every side when it is drawn.
                emblemPadding = 5.5f * getResources().getDisplayMetrics().density;
            }
        }

        /**
         * Each step adds 0.04, so about 25 frames reach 1. The overshoot interpolator goes above 1
         * partway through, so the tile briefly grows past its size before it settles at scale 1
         * around its centre.
         */
        @Override
        public void run() {
            progress += 0.04f;
            if (progress > 1f) progress = 1f;
            bounds.set(startBounds);
            iconBounds.set(iconStartBounds);
            float scale = interpolator.getInterpolation(progress);
            matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
            matrix.mapRect(bounds);
            matrix.mapRect(iconBounds);

            // Reposting stops once progress reaches 1. That last frame still invalidates, so the
            // final state gets drawn.
            if (progress < 1f) {
                postOnAnimation(this);
            }
            invalidate();
        }

        void draw(Canvas canvas) {
            if (progress != 0) {
                bgDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                bgDrawable.draw(canvas);

                if (showEmblem) {
                    if (emblemBGDrawable == null)
                        emblemBGDrawable = getResources().getDrawable(R.mipmap.bg_achievement_emblem);
                    emblemBGDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                    emblemBGDrawable.draw(canvas);

                    // With a 100 px icon rect at density 2, halfW = 50 - 11 = 39, so the icon is
                    // drawn 78 px wide.
                    float halfW = iconBounds.width() / 2f - emblemPadding;
                    float halfH = iconBounds.height() / 2f - emblemPadding;
                    icon.setBounds((int) (iconBounds.centerX() - halfW), (int) (iconBounds.centerY() - halfH), (int) (iconBounds.centerX() + halfW), (int) (iconBounds.centerY() + halfH));
                } else {
                    icon.setBounds((int) iconBounds.left, (int) iconBounds.top, (int) iconBounds.right, (int) iconBounds.bottom);
                }

                icon.draw(canvas);
                // The caption fades in over the last tenth of the animation. At a progress of
                // about 0.96 the alpha is 0.06 * 10 * 255 ≈ 153. The alpha is set on the shared
                // paint just before each draw, and the text is centred under the scaled tile.
                if (progress > 0.9f) {
                    textPaint.setAlpha((int) ((progress - 0.9f) * 10 * 255));
                    canvas.drawText(title, bounds.left + (bounds.width() - titleWidth) / 2f, bounds.bottom + textTopMargin + baseLine, textPaint);
                }
            }
        }

        /**
         * Resetting progress to 0 hides the item until its first run step.
         */
        public void startDelayed(int delayed) {
            this.progress = 0;
            postDelayed(this, delayed);
        }
    }
}

/*
 * Draws the image as usual, then paints any number of small drawables over it, each placed by
 * fractions of the view's width and height. Positions are worked out again on every draw from the
 * current size, and tags are painted in the order they were added, so later ones cover earlier
 * ones.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加角标的图片视图
 */
public class TagImageView extends AppCompatImageView {

    private List<TagItem> tagList;

    public TagImageView(Context context) {
        super(context);
        init();
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        tagList = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tagList != null){
            for (TagItem item : tagList){
                int intrinsicWidth = item.drawable.getIntrinsicWidth();
                int intrinsicHeight = item.drawable.getIntrinsicHeight();
                // Each tag is centred horizontally on its x fraction, with its bottom edge on its
                // y fraction. Example: a 200x100 view and a 40x20 tag at (0.5, 0.1) give bounds
                // (80,-10,120,10), half of it above the view.
                float left = getWidth() * item.xFraction - 0.5f*intrinsicWidth;
                float top = getHeight() * item .yFraction - intrinsicHeight;
                item.drawable.setBounds((int) left, (int) top, (int)(left+intrinsicWidth), (int)(top+intrinsicHeight));
                item.drawable.draw(canvas);
            }
        }
    }

    public void addTagView(@DrawableRes int drawableRes, float xFraction, float yFraction){
        addTagView(getResources().getDrawable(drawableRes),xFraction,yFraction);
    }

    public void addTagView(Bitmap bitmap, float xFraction, float yFraction){
        addTagView(new BitmapDrawable(getResources(), bitmap),xFraction,yFraction);
    }

    public void addTagView(Drawable drawable, float xFraction, float yFraction){
        tagList.add(new TagItem(drawable,xFraction,yFraction));
        // postInvalidate queues the redraw through the view's message queue instead of drawing
        // now.
        postInvalidate();
    }

    public void clearTagView(){
        // An empty list skips the redraw.
        if (!tagList.isEmpty()) {
            tagList.clear();
            postInvalidate();
        }
    }

    private class TagItem {
        Drawable drawable;
        float xFraction,yFraction;

        TagItem(Drawable drawable, float xFraction, float yFraction) {
            this.drawable = drawable;
            this.xFraction = xFraction;
            this.yFraction = yFraction;
        }
    }
}

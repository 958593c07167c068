/*
 * A TextView that draws its current text again with an outline on top of the normal rendering.
 * onTextChanged caches the text so that onDraw can hand it to drawText. drawText paints four
 * offset copies in white and then a centre copy in dark grey.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoderTextView extends TextView {

    private String tempFullText;    //当前显示的完整文本

    public BoderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoderTextView(Context context) {
        super(context);
    }

    public BoderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        tempFullText = text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is half the view's height plus the bottom padding, and x is 0, so this
        // drawing ignores gravity and left padding.
        drawText(tempFullText, canvas, getPaint(), 0, (getBottom() - getTop()) / 2.0F + getPaddingBottom(), 0xff323232, Color.WHITE);
    }

    public void drawText(String text, Canvas canvas, Paint paint, float x, float y, int color, int stroke) {
        canvas.save();
        // The paint comes from getPaint(), so these color changes apply to the TextView's own
        // paint; canvas.save and restore do not undo them.
        paint.setColor(stroke);

        //描边：向上下左右各偏移绘制一次
        canvas.drawText(text, x + 2, y, paint);
        canvas.drawText(text, x, y - 2, paint);
        canvas.drawText(text, x, y + 2, paint);
        canvas.drawText(text, x - 2, y, paint);

        // The centre copy is drawn last, so it covers the inner parts of the four offset copies
        // and leaves only their edges showing.
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}

/*
 * A TextView that, when a left compound drawable is present, shifts its drawing so that the icon,
 * padding and text sit centered as one block across the view's width.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @des 文字和图标居中的TextView
 */
public class DrawableCenterTextView extends TextView {


	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getCompoundDrawables returns left, top, right and bottom, so index 0 is the left
		// drawable; without one, drawing is left alone.
		Drawable[] drawable = getCompoundDrawables();
		if (drawable != null) {
			Drawable drawableLeft = drawable[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Shifts by half the free width. Example: a view 200 wide with text 80, icon 24
				// and padding 8 gives a body of 112 and a shift of 44.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

}

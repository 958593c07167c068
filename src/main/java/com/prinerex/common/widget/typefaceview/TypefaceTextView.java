/*
 * A text view that sets TypefaceManager's shared typeface in each of its three constructors, so it
 * matches the other views in this package. When the manager returns null, the default font is
 * kept. The typeface is read only once, at construction.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public TypefaceTextView(Context context) {
        super(context);
        initTypeface();
    }

    private void initTypeface() {
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}

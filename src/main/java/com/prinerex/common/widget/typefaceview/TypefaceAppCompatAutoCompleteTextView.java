/*
 * An auto-complete text field that takes the shared typeface from TypefaceManager in each of its
 * three constructors and applies it. Views inflated from XML and views built in code therefore get
 * the same font. When no typeface is available, the default one is kept.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class TypefaceAppCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public TypefaceAppCompatAutoCompleteTextView(Context context) {
        super(context);
        initTypeface();
    }

    public TypefaceAppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public TypefaceAppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}

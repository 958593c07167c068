/*
 * A checkbox that sets TypefaceManager's shared typeface in all three constructors, whichever way
 * it is created. A null typeface keeps the default font. Later changes in the manager do not reach
 * existing instances.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class TypefaceCheckBox extends AppCompatCheckBox {

    public TypefaceCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    public TypefaceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public TypefaceCheckBox(Context context) {
        super(context);
        initTypeface();
    }

    private void initTypeface() {
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}

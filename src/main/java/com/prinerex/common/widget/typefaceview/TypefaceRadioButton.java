/*
 * A radio button that takes the shared typeface from TypefaceManager in every constructor and
 * applies it, so XML and code instances look alike. A null result leaves the default font, and
 * nothing updates it after construction.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class TypefaceRadioButton extends AppCompatRadioButton {

    public TypefaceRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    public TypefaceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public TypefaceRadioButton(Context context) {
        super(context);
        initTypeface();
    }

    private void initTypeface() {
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}

/*
 * Reveals text one character at a time. A transparent colour span covers the not-yet-shown tail,
 * and its start moves forward on a timer so the whole reveal takes about one second. setText wraps
 * the text in a SpannableString and passes it to SequentRunnable. Each step calls the superclass
 * setText directly, so this override is not re-entered. The span and the runnable are created on
 * first use and reused.
 */
package com.prinerex.common.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * describe 文本顺序显示
 */
public class SequentDisplayTextView extends AppCompatTextView {

    private ForegroundColorSpan colorSpan;
    private SequentRunnable     runnable;

    public SequentDisplayTextView(Context context) {
        super(context);
    }

    public SequentDisplayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SequentDisplayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Clears the current text before choosing a path.
        super.setText(null, type);
        if (text != null && text.length() > 0) {
            if (colorSpan == null) {
                int color = Color.TRANSPARENT;
                colorSpan = new ForegroundColorSpan(color);
            }
            if (runnable == null) {
                runnable = new SequentRunnable();
            }
            SpannableString spannable = new SpannableString(text);
            // The whole text starts transparent, so layout already holds its full size and nothing
            // reflows as characters appear.
            spannable.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(spannable, BufferType.NORMAL);
            // Restarting cancels any pending step of an earlier reveal.
            runnable.start(text, spannable);
        } else {
            if (runnable != null) {
                // Stops a pending reveal so it can't overwrite the empty text.
                removeCallbacks(runnable);
            }
            super.setText(text, type);
        }
    }

    private class SequentRunnable implements Runnable {
        private int             index;
        private CharSequence    text;
        private SpannableString spannable;

        @Override
        public void run() {
            if (text != null && index < text.length()) {
                index++;
                // Setting the same span again moves it; for "abcd" at index 2, characters 0 and 1
                // become visible.
                spannable.setSpan(colorSpan, index, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SequentDisplayTextView.super.setText(spannable, BufferType.NORMAL);
                // Delay is 1000 / length ms by integer division: 4 characters give 250 ms, and
                // over 1000 characters give 0 ms.
                postDelayed(this, 1000 / text.length());
            } else {
                // The final set uses the plain text, which drops the span.
                SequentDisplayTextView.super.setText(text, BufferType.NORMAL);
            }
        }

        void start(CharSequence text, SpannableString spannable) {
            this.index = 0;
            this.text = text;
            this.spannable = spannable;
            removeCallbacks(this);
            post(this);
        }
    }
}

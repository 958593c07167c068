// Stands in for the qsbase framework: the load-more footer of pull lists (a progress spinner and a state text).
package com.garletix.qsbase.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;

public class LoadingFooter extends LinearLayout {
    public enum State {
        Normal, Loading, TheEnd, NetWorkError
    }

    private final ProgressBar progressBar;
    private final TextView    textView;
    private State             state = State.Normal;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = padding * 2;
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                textView.setText(R.string.qs_footer_loading);
                break;
            case TheEnd:
                textView.setText(R.string.qs_footer_the_end);
                break;
            case NetWorkError:
                textView.setText(R.string.qs_footer_network_error);
                break;
            default:
                textView.setText(R.string.qs_footer_normal);
                break;
        }
    }
}

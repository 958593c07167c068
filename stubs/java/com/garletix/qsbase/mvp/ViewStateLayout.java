// Stands in for the qsbase framework: switches a screen between its loading, content, empty and error views.
package com.garletix.qsbase.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.prinerex.R;

public class ViewStateLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY   = 2;
    public static final int STATE_ERROR   = 3;

    /**
     * Creates the views of the states other than content (a null view shows nothing).
     */
    public interface ViewProvider {
        View onCreateLoadingView(LayoutInflater inflater);

        View onCreateEmptyView(LayoutInflater inflater);

        View onCreateErrorView(LayoutInflater inflater);
    }

    private final View[]       views = new View[4];
    private final ViewProvider provider;
    private final int          animationId;
    private final Runnable     reload;
    private int                state = -1;

    /**
     * Starts in the loading state. A click on qs_reload_in_default_view in the empty or error view
     * runs reload.
     */
    public ViewStateLayout(Context context, View content, ViewProvider provider, int animationId, Runnable reload) {
        super(context);
        this.provider = provider;
        this.animationId = animationId;
        this.reload = reload;
        views[STATE_CONTENT] = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(STATE_LOADING);
    }

    public int getState() {
        return state;
    }

    public void show(int newState) {
        if (newState == state) return;
        state = newState;
        View target = views[newState];
        if (target == null && newState != STATE_CONTENT) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            target = newState == STATE_LOADING ? provider.onCreateLoadingView(inflater)
                    : newState == STATE_EMPTY ? provider.onCreateEmptyView(inflater) : provider.onCreateErrorView(inflater);
            if (target != null) {
                if (newState != STATE_LOADING) {
                    View reloadView = target.findViewById(R.id.qs_reload_in_default_view);
                    if (reloadView != null) reloadView.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            show(STATE_LOADING);
                            reload.run();
                        }
                    });
                }
                views[newState] = target;
                addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        for (View view : views) {
            if (view != null) view.setVisibility(view == target ? VISIBLE : GONE);
        }
        if (target != null && animationId != 0) target.startAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
    }
}

// Stands in for the qsbase framework: finds the framework's views in an app layout, and adds them when the layout has none.
package com.garletix.qsbase.common.viewbind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayDeque;

public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * The first view of the type in the tree (breadth first, the root included), or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (root != null) queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) return type.cast(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) queue.add(group.getChildAt(i));
            }
        }
        return null;
    }

    public static ListView findListView(View root) {
        View list = root.findViewById(android.R.id.list);
        return list instanceof ListView ? (ListView) list : find(root, ListView.class);
    }

    /**
     * A vertical layout with top (wrapping its content) above fill (taking the rest).
     */
    public static View stack(View top, View fill) {
        LinearLayout layout = new LinearLayout(fill.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (top != null) layout.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(fill, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /**
     * Puts replacement where old was (same parent, index and layout params) and returns the root of
     * the tree, which is replacement when old was the root.
     */
    public static View replace(View root, View old, View replacement) {
        ViewGroup parent = (ViewGroup) old.getParent();
        if (parent == null) return replacement;
        ViewGroup.LayoutParams params = old.getLayoutParams();
        int index = parent.indexOfChild(old);
        parent.removeView(old);
        parent.addView(replacement, index, params);
        return root;
    }
}

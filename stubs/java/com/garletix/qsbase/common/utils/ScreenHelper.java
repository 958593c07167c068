// Stands in for the qsbase framework: the stack of live activities, kept from the application's lifecycle callbacks.
package com.garletix.qsbase.common.utils;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ScreenHelper {
    private final Stack<FragmentActivity>    activityStack = new Stack<>();
    private final List<OnTaskChangeListener> listeners     = new ArrayList<>();

    public interface OnTaskChangeListener {
        void onActivityAdd(FragmentActivity activity);

        void onActivityRemove(FragmentActivity activity);
    }

    public FragmentActivity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Stack<FragmentActivity> getActivityStack() {
        return activityStack;
    }

    public void pushActivity(FragmentActivity activity) {
        activityStack.push(activity);
        for (OnTaskChangeListener listener : new ArrayList<>(listeners)) listener.onActivityAdd(activity);
    }

    /**
     * Forgets the activity (called when it is destroyed).
     */
    public void removeActivity(FragmentActivity activity) {
        if (activityStack.remove(activity)) {
            for (OnTaskChangeListener listener : new ArrayList<>(listeners)) listener.onActivityRemove(activity);
        }
    }

    public void popActivity(FragmentActivity activity) {
        if (activity == null) return;
        removeActivity(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    public void popAllActivity() {
        popAllActivityExceptMain(null);
    }

    /**
     * Finishes every activity except those of the given class (none kept when null).
     */
    public void popAllActivityExceptMain(Class<?> mainClass) {
        for (FragmentActivity activity : new ArrayList<>(activityStack)) {
            if (mainClass == null || activity.getClass() != mainClass) popActivity(activity);
        }
    }

    public void addOnTaskChangedListener(OnTaskChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnTaskChangedListener(OnTaskChangeListener listener) {
        listeners.remove(listener);
    }
}

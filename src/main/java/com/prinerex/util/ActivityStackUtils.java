/*
 * Inspects and prunes the FragmentActivity stack held by QsHelper's screen helper, refetched on
 * every call. Lookup and removal by class lock on ActivityStackUtils.class; size and name queries
 * read without the lock.
 */
package com.prinerex.util;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.garletix.qsbase.common.utils.QsHelper;

import java.util.Stack;

public class ActivityStackUtils {
    public static boolean isActivityInStack(Activity activity) {
        if (activity == null) return false;
        synchronized (ActivityStackUtils.class) {
            for (Activity act : getActivityStack()) {
                // Identity comparison: another instance of the same class does not count.
                if (activity == act) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void finishActivities(Class<? extends Activity> activityClass) {
        Stack<FragmentActivity> newStack = new Stack<>();
        synchronized (ActivityStackUtils.class) {
            Stack<FragmentActivity> oldStack = getActivityStack();
            for (FragmentActivity act : oldStack) {
                // Only the exact class matches, not subclasses; matching activities leave the
                // stack even when already finishing.
                if (act.getClass().equals(activityClass)) {
                    if (!act.isFinishing()) {
                        ActivityCompat.finishAfterTransition(act);
                    }
                } else {
                    newStack.push(act);
                }
            }
            // Refilled in place so the helper keeps its own Stack object.
            oldStack.clear();
            oldStack.addAll(newStack);
        }
    }

    public static boolean hasActivities() {
        Stack<FragmentActivity> currStack = getActivityStack();
        return currStack.size() > 0;
    }

    private static Stack<FragmentActivity> getActivityStack() {
        return QsHelper.getScreenHelper().getActivityStack();
    }

    public static String getActivityName(int position) {
        Stack<FragmentActivity> currStack = getActivityStack();
        // Index 0 is the bottom of the stack; positions at or past the size, or a null entry, give
        // an empty string.
        if (position >= currStack.size()) return "";
        FragmentActivity activity = currStack.get(position);
        if (activity == null) return "";
        return activity.getClass().getSimpleName();
    }
}

/*
 * Converts between dp and pixels and reads the status and navigation bar heights from the
 * platform's own dimen resources, giving 0 when the platform defines none.
 */
package com.prinerex.util;

import android.app.Activity;
import android.content.res.Resources;

import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int px2dp(float px) {
        // Rounds to nearest: 10.6 px at density 2 gives 5.3 + 0.5, truncated to 5.
        return (int) (px / QsHelper.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "navigation_bar_height");
    }

    private static int getSystemDimen(Resources resources, String name) {
        // getIdentifier returns 0 for an unknown name, which the next line turns into a height of
        // 0.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}

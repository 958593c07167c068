/*
 * Static helpers for dp conversion, manifest meta-data, screen and status bar sizes, click
 * throttling, and lenient number parsing and formatting. Screen width, screen height and status
 * bar height are kept in static fields after the first lookup that gives a non-zero value. Zero
 * means not yet known, so a failed lookup is tried again on the next call. The no-argument forms
 * get the application or current activity from QsHelper.
 */
package com.prinerex.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.garletix.qsbase.common.utils.QsHelper;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        return dpToPx(QsHelper.getApplication().getResources(), dp);
    }

    /**
     * Adds 0.5 before the cast to round to the nearest pixel: 10dp at density 2.75 is 27.5, plus
     * 0.5 gives 28.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the string form of any meta-data type, so an integer 5 comes back as "5". A missing
     * package, a missing meta-data block or a missing key all give defaultValue.
     */
    public static String getMetaData(String key, String defaultValue) {
        PackageManager pm = QsHelper.getApplication().getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(QsHelper.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
        if (info == null || info.metaData == null) {
            return defaultValue;
        }

        Object obj = info.metaData.get(key);
        if (obj != null) {
            return String.valueOf(obj);
        }
        return defaultValue;
    }

    private static int screenWidth;

    public static int getScreenWidth() {
        if (screenWidth != 0) {
            return screenWidth;
        }
        return getScreenWidth(QsHelper.getScreenHelper().currentActivity());
    }

    /**
     * The first non-null activity fills the cache, and every later call returns it whatever
     * activity is passed. With a null activity and no cached value the result is 0 and nothing is
     * stored.
     */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth != 0) {
            return screenWidth;
        }
        if (activity == null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    private static int screenHeight;

    public static int getScreenHeight() {
        if (screenHeight != 0) {
            return screenHeight;
        }
        return getScreenHeight(QsHelper.getScreenHelper().currentActivity());
    }

    /**
     * Same caching as getScreenWidth, storing heightPixels.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight != 0) {
            return screenHeight;
        }
        if (activity == null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    private static int statusBarHeight;

    /**
     * Looks up the platform dimen by name. Only a found, positive size is cached; otherwise 0 is
     * returned and the lookup repeats on the next call.
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) return statusBarHeight;
        Resources resources = QsHelper.getApplication().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            return statusBarHeight;
        }
        return 0;
    }

    // ---------- click utils ----------
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(600L);
    }

    /**
     * Every call moves lastClickTime to now, fast or not, so steady tapping keeps counting as
     * fast: with 600 ms, taps at 0, 500 and 1000 ms give false, true, true. One timestamp is
     * shared by the whole app.
     */
    public static boolean isFastClick(long timeMillis) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < timeMillis) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static Pattern numberPattern;

    /**
     * Accepts only strings made wholly of the digits 0-9; signs, decimal points, spaces and the
     * empty string fail. The pattern is compiled on first use.
     */
    public static boolean isNumeric(String str) {
        if (numberPattern == null) {
            numberPattern = Pattern.compile("[0-9]*");
        }
        return !TextUtils.isEmpty(str) && numberPattern.matcher(str).matches();
    }

    /**
     * Digit strings too large for int, such as "3000000000", give 0. Anything else goes through
     * parseFloat and is truncated toward zero, so "3.7" gives 3 and "-2.5" gives -2.
     */
    public static int parseInt(String number) {
        if (isNumeric(number)) {
            try {
                return Integer.parseInt(number);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return (int) parseFloat(number);
        }
    }

    /**
     * Unlike parseInt there is no float fallback, so "-5" and "3.7" give 0, as does a value above
     * Long.MAX_VALUE.
     */
    public static long parseLong(String number) {
        if (isNumeric(number)) {
            try {
                return Long.parseLong(number);
            } catch (Exception e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Null, empty or unparseable input gives 0.
     */
    public static float parseFloat(String number) {
        if (TextUtils.isEmpty(number)) return 0;
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

    /**
     * Rounds half up to two decimals using the float's exact binary value, then pads one
     * fractional digit to two: 1.5f gives "1.50", 2f gives "2.00" and 0.1f gives "0.10".
     */
    public static String formatFloat(float pFloat) {
        String value = "" + new BigDecimal(pFloat).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (value.endsWith(".0")) return value + "0";
        if (value.contains(".") && value.substring(value.indexOf(".")).length() == 2) return value + "0";
        return value;
    }

    /**
     * 将给定View的高度设为状态栏高度
     */
    public static void adjustViewForStatusBar(View view) {
        // Runs only on KITKAT (API 19) and later. The view must already have layout parameters,
        // because they are changed in place and set back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight();
            //与默认的状态栏占位高度不同时才调整
            if (height > 0 && height - QsHelper.getDimension(R.dimen.home_activity_high_system_version_status_bar_empty_height) != 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }
    }
}

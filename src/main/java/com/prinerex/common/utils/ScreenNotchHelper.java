/*
 * Detects whether the screen has a notch and caches the answer in a static field. On Android P and
 * later it first checks the current activity's DisplayCutout, then falls back to a probe chosen by
 * Build.MANUFACTURER. Each probe reads a system feature flag or calls a vendor API by reflection,
 * returning false on any exception. Once the cache holds 1 or -1 it is never recomputed, and it is
 * read and written without synchronization.
 */
package com.prinerex.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.lang.reflect.Method;

public class ScreenNotchHelper {

    private static int notchState = 0;

    /**
     * 是否有刘海屏，结果缓存：1-有，-1-无，0-未判断
     */
    public static boolean hasNotchInScreen() {
        if (notchState == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// Android P
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                // No activity returns false without caching, so a later call tries again.
                if (activity == null) return false;

                // Root insets are null until the decor view is attached; that is cached as -1, but
                // see below.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets == null) {
                    notchState = -1;
                } else {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    notchState = displayCutout != null ? 1 : -1;
                }
                L.i("ScreenFitHelper", "hasNotchInScreen(P)........" + (notchState == 1));
                // A -1 from the P check is not final: control falls through to the manufacturer
                // switch, which overwrites notchState.
                if (notchState == 1) return true;
            }

            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                notchState = -1;
                return false;
            }
            // Lowercasing lets "HUAWEI" or "Xiaomi" match; any other maker is cached as having no
            // notch.
            switch (manufacturer.toLowerCase()) {
                case "huawei":
                    notchState = hasHuaweiNotch(QsHelper.getApplication()) ? 1 : -1; // 华为判断刘海屏幕
                    L.i("ScreenFitHelper", "hasNotchInScreen(huawei)........" + (notchState == 1));
                    break;
                case "xiaomi":
                    notchState = hasXiaomiNotch() ? 1 : -1;
                    L.i("ScreenFitHelper", "hasNotchInScreen(xiaomi)........" + (notchState == 1));
                    break;
                case "oppo":
                    notchState = hasOppoNotch(QsHelper.getApplication()) ? 1 : -1; // oppo判断有没有刘海屏
                    L.i("ScreenFitHelper", "hasNotchInScreen(oppo)........" + (notchState == 1));
                    break;
                case "vivo":
                    notchState = hasVivoNotch() ? 1 : -1; // vivo判断有没有刘海屏
                    L.i("ScreenFitHelper", "hasNotchInScreen(vivo)........" + (notchState == 1));
                    break;
                default:
                    notchState = -1;
                    break;
            }
        }
        return notchState == 1;
    }

    /**
     * OPPO 是否有刘海屏
     */
    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO 是否有刘海屏
     */
    private static boolean hasVivoNotch() {
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The reflected method is static, so the receiver passed to invoke is ignored and the
            // Boolean result is unboxed.
            return (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 小米 是否有刘海屏
     */
    private static boolean hasXiaomiNotch() {
        try {
            // ro.miui.notch 为 1 表示有刘海屏
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            // The property defaults to 0 when absent, and only the exact value 1 counts as a
            // notch.
            return (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 华为 是否有刘海屏
     */
    private static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // On devices without this vendor class, loadClass throws and the method returns false
            // without printing a stack trace.
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Decides whether the device supports pressure-sensitive touch and caches the answer.
 * isSupport3DTouch tries these in order: a cached negative, the AppConfig flag, a fixed list of
 * product names, the TouchForceManager API, a model-name check and finally Spen initialization. A
 * positive answer is stored in AppConfig.isSupport3DTouch, while a negative is kept only in this
 * object's supportState. The singleton is created on first use and builds the TouchForceManager
 * once, leaving it null when that API is unavailable. checkCapricornSupport keeps its own flag in
 * AppConfig2.
 */
package com.prinerex.util;

import android.os.Build;

import com.prinerex.FontApplication;
import com.prinerex.AppConfig2;
import com.prinerex.common.model.AppConfig;
import com.huawei.android.hardware.hwtouchweight.TouchForceManager;
import com.huawei.android.util.NoExtAPIException;
import com.garletix.qsbase.common.log.L;
import com.samsung.android.sdk.pen.Spen;

public class TouchSupportHelper {
    private static TouchSupportHelper instance;
    private boolean specialModel;
    private TouchForceManager touchForceManager;
    private static final String[] touchSupportedModels = {"P839A01PTP", "P852A01", "CRR-UL20", "P996A03", "capricorn", "GN9011",
            "meizu_PRO6", "meizu_PRO6Plus", "Great", "Grace", "Grace R", "Gr3at", "Gr3at", "SM-N950", "lt033gzc"};
    public boolean spenEnabled;
    private String supportState;

    public static TouchSupportHelper getInstance() {
        if (null == instance) {
            instance = new TouchSupportHelper();
        }
        return instance;
    }

    private TouchSupportHelper() {
        // Any exception while building the manager leaves it null, and isSupport3DTouch then skips
        // that source.
        try {
            touchForceManager = new TouchForceManager(FontApplication.getInstance());//需要设备支持
        } catch (NoExtAPIException nex) {
            touchForceManager = null;
            L.e("PressUtil", "不支持华为压感...................");
        } catch (Exception e) {
            touchForceManager = null;
            L.e("PressUtil", "不支持华为压感...................");
        }
    }


    public boolean isSupport3DTouch() {
        // The negative is cached only in this instance, so later calls return false at once
        // without running Spen again.
        if ("not support".equals(supportState)) return false;

        if (AppConfig.getInstance().isSupport3DTouch) return true;

        String product = android.os.Build.PRODUCT;

        for (String model : touchSupportedModels) {
            // Entries are compared to Build.PRODUCT ignoring case; a match with "CRR-UL20" also
            // sets specialModel.
            if (model.equalsIgnoreCase(product)) {

                if (model.equals("CRR-UL20")) {
                    specialModel = true;
                }

                AppConfig.getInstance().isSupport3DTouch = true;
                return true;
            }
        }

        if (touchForceManager != null && touchForceManager.isSupportForce()) {
            L.i("PressUtil", "华为压感版...............................");
            // Devices found through TouchForceManager are also flagged specialModel.
            specialModel = true;
            AppConfig.getInstance().isSupport3DTouch = true;
            return true;
        }

        if (Build.MODEL != null && Build.MODEL.contains("SM-N950")) {
            AppConfig.getInstance().isSupport3DTouch = true;
            return true;
        }

        Spen mSpenPackage = new Spen();
        boolean spenEnabled = false;
        try {
            mSpenPackage.initialize(FontApplication.getInstance());
            // If initialization throws, spenEnabled stays false and the device is recorded as not
            // supported.
            spenEnabled = mSpenPackage.isFeatureEnabled(0);
            this.spenEnabled = spenEnabled;
        } catch (Exception e) {
        }

        if (!spenEnabled) {
            supportState = "not support";
        } else {
            AppConfig.getInstance().isSupport3DTouch = true;
        }

        return spenEnabled;
    }

    public boolean checkCapricornSupport() {
        // A cached positive returns at once; otherwise the product is checked and the result, true
        // or false, is written back.
        if (AppConfig2.getInstance().isXiaoMi5sPress()) {
            return true;
        }

        String product = android.os.Build.PRODUCT;

        if ("capricorn".equalsIgnoreCase(product)) {
            AppConfig2.getInstance().setXiaoMi5sPress(true);
            return true;
        }

        AppConfig2.getInstance().setXiaoMi5sPress(false);
        return false;
    }

    public boolean isSpecialModel() {
        // Set only as a side effect of isSupport3DTouch, so it stays false until that method has
        // matched one of those paths.
        return specialModel;
    }

    public boolean isGn9011Device() {
        // An exact, case-sensitive match, unlike the case-insensitive list lookup in
        // isSupport3DTouch.
        return "GN9011".equals(Build.PRODUCT + "");
    }
}

/*
 * Device and app identifiers computed once, when the class is first loaded, so the application
 * from QsHelper must already exist by then.
 */
package com.prinerex.common.model;

import android.os.Build;

import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.PackageUtils;
import com.garletix.qsbase.common.utils.QsHelper;

public class DeviceInfo {
    /**
     * Holds the result of getSignatureSha1 for the application.
     */
    public static final String appVersionName     = PackageUtils.getSignatureSha1(QsHelper.getApplication());
    public static final String packageName        = QsHelper.getApplication().getPackageName();
    public static final String umengChannel       = DisplayUtils.getMetaData("UMENG_CHANNEL", "Founder");
    public static final String osVersion          = android.os.Build.VERSION.RELEASE;// 获取系统版本
    public static final String deviceManufacturer = Build.MANUFACTURER; //设备生产厂家
    public static final String deviceModel        = Build.MODEL;        //设备型号
    /**
     * Mutable and empty until assigned elsewhere at run time.
     */
    public static       String ossEndpoint        = "";
    public static       String ossBucket          = "";
}

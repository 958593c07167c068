package com.prinerex.util;

import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;

public class AppInfoUtil {

    /**
     * 渠道号: meta-data CPID, else the umeng channel
     */
    public static String getCpid() {
        return DisplayUtils.getMetaData("CPID", DeviceInfo.umengChannel);
    }

    public static String getUmengChannel() {
        return DeviceInfo.umengChannel;
    }

    /**
     * App version, device and system, sent with a feedback.
     */
    public static String getAppInfo() {
        return AppVersionUtil.getVersionName(QsHelper.getApplication()) + "; " + SystemInfoUtils.getOsVersionTag() + "; " + SystemInfoUtils.getDeviceSummary();
    }
}

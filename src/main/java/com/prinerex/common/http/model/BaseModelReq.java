/*
 * Carries the common fields sent with a request: the user id under two names, OS version, app
 * version name, device summary and id, channel, locale and a time value, plus sign, token and
 * paging. Every field initializer runs when an instance is built, so each request snapshots the
 * user id and time at construction, and a later change to the user config does not reach an
 * existing instance.
 */
package com.prinerex.common.http.model;

import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.util.AppInfoUtil;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * page starts at 0 and pageSize at 10 unless a caller sets them; sign and token start null.
 */
public class BaseModelReq extends QsModel {
    /**
     * 用户ID
     */
    public String user_id = UserConfig.getInstance().getUserId();
    /**
     * 用户ID
     */
    public String userId  = UserConfig.getInstance().getUserId();
    /**
     * 系统版本
     */
    public String sys     = SystemInfoUtils.getOsVersionTag();
    /**
     * 客户端版本名字
     */
    public String clientSW = AppVersionUtil.getVersionName(QsHelper.getApplication());
    /**
     * 客户端类型
     */
    public String client_type = "app";
    /**
     * 客户端版本标示
     */
    public String source       = "7";
    /**
     * 机型
     */
    public String ptype   = SystemInfoUtils.getDeviceSummary();
    /**
     * 设备号
     */
    public String deviceID = SystemInfoUtils.getDeviceIdentifier(QsHelper.getApplication());
    /**
     * 渠道号
     */
    public String cpid     = AppInfoUtil.getCpid();
    /**
     * 当前语言环境
     */
    public String language = SystemInfoUtils.getLocaleTag(QsHelper.getApplication());
    /**
     * 时间戳
     */
    public long   t = AesUtil.getServerTime();
    /**
     * 签名串
     */
    public String sign;
    /**
     * 注册/登录成功后的token
     */
    public  String token;
    /**
     * 页码
     */
    public  int    page;
    /**
     * 需要请求的条数
     **/
    public  int    pageSize = 10;
}

package com.prinerex.function.writing;

import com.prinerex.bean.TempBgUpdateStatus;

/**
 * onResult does nothing by default. status can be null even when success is true.
 */
public class TempBgUpdateListener {
    /**
     * @param success true, 请求结果回来  false, 请求结果出错
     */
    public void onResult(boolean success, TempBgUpdateStatus status){}
}

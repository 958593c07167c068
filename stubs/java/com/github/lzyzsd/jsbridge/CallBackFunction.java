package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for lzyzsd JsBridge's answer channel.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}

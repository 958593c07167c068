package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for lzyzsd JsBridge's handler of a page's message.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

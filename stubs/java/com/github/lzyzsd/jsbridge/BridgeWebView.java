package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for lzyzsd JsBridge's WebView. Pages get the same window.WebViewJavascriptBridge
 * (registerHandler, callHandler, init and the WebViewJavascriptBridgeReady event); their messages
 * come in through the JS interface "AndroidBridge" and reach the handler registered under the
 * named handler, on the main thread; answers and app-to-page calls go out by evaluateJavascript.
 */
public class BridgeWebView extends WebView {
    /**
     * The page's init ignores its argument and the page gets no send function, so there is no
     * default handler on either side; JsBridge's init registers one on the page, and its
     * setDefaultHandler registers one in Java.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return d==null||typeof d==='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + "AndroidBridge.send(name,str(data),id);},"
            + "_fromNativeResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_fromNativeCall:function(name,data,id){var h=handlers[name];if(h)h(data,function(r){AndroidBridge.respond(id,str(r));});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingAnswers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastCallId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageChannel(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * A call made before onPageFinished has injected the script reaches no page. JsBridge queues
     * such startup calls and sends them once the page loads; this stub does not.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callId = "java_" + (++lastCallId);
        if (callback != null) pendingAnswers.put(callId, callback);
        runScript("WebViewJavascriptBridge._fromNativeCall(" + quote(handlerName) + "," + quote(data) + "," + quote(callId) + ")");
    }

    void injectBridgeScript() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void runScript(final String script) {
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    private void onPageMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) return;
        handler.handler(data, answer ->
                runScript("WebViewJavascriptBridge._fromNativeResponse(" + quote(callbackId) + "," + quote(answer) + ")"));
    }

    /** Called by the page's script, on the WebView's JS thread. */
    public class PageChannel {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> onPageMessage(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callback = pendingAnswers.remove(callId);
                if (callback != null) callback.onCallBack(data);
            });
        }
    }
}

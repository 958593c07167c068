/*
 * Shows a course detail page in a JsBridge WebView and links the page's JavaScript to native work:
 * encoded user and course ids, saving a WeChat QR image and opening WeChat, showing or hiding the
 * share icon, and running payment. initData either renders a ModelOpenVideoDetail already held in
 * mData or sends requestData(classId) to the presenter; updateView stores the detail in mData and
 * loads its detail_h5_url. Each @ThreadPoint method packs its arguments and a join point into a
 * closure, and ThreadAspect runs the matching static ..._aroundBody method on the main, work or
 * HTTP executor. Payment runs from the page's applePayment call through startPay and the
 * presenter, and results go back to the page through onPayFinished. A back press asks the page
 * first and finishes on its own after one second if the page stays silent.
 */
package com.prinerex.openvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.resp.ModelOpenClassHtmlWXInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EncryptionHelper;
import com.prinerex.common.utils.XorCipher;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openvideo.dialog.CustomerPayDialog;
import com.prinerex.openvideo.presenter.OpenVideoDetailWebViewPresenter;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.Base64Utils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.FileUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = OpenVideoDetailWebViewPresenter.class)
public class OpenVideoDetailWebViewActivity extends BaseActivity<OpenVideoDetailWebViewPresenter> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;

    static {
        // Must run during class initialization, before any threaded method can run; otherwise
        // Factory.makeJP would get null static parts.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenVideoDetailWebViewActivity.java", OpenVideoDetailWebViewActivity.class);
        // Each makeSJP records the method's modifiers ("1" is public and "2" is private, as in
        // java.lang.reflect.Modifier), name, declaring type, parameter types and names, and return
        // type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "com.prinerex.common.http.model.resp.ModelOpenVideoDetail", "data", "", "void"), 236);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "saveQr", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String", "picUrl", "", "void"), 301);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "savePic", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String", "filePathSrc", "", "void"), 313);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestShare", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "", "", "", "void"), 336);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "share", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "shareTitle:shareContent:shareUrl:shareImageUrl", "", "void"), 348);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showPayDlg", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String", "diamondsLeft", "", "void"), 364);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "jumpToPayH5", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "com.prinerex.common.http.model.resp.ModelOpenClassPayOrder", "data", "", "void"), 378);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPayFinished", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String:java.lang.String", "code:payOrderNumber", "", "void"), 389);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "askPayResult", "com.prinerex.openvideo.OpenVideoDetailWebViewActivity", "java.lang.String", "payOrderNum", "", "void"), 428);
    }

    BridgeWebView web_view;
    /**
     * Course id used for the details request and inside the getIds payload. initData needs it to
     * be non-empty unless mData is already set.
     */
    String classId;
    ImageView iv_share;
    ImageView iv_close;
    /**
     * One LayoutParams instance that fills the parent. It is shared by the fullscreen container
     * and the video view placed inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A non-null customView means fullscreen video is showing. showCustomView and hideCustomView
     * both test it to decide whether to act.
     */
    private View customView;

    /**
     * Maps each back-press token (a millisecond timestamp as text) to "init" until the page
     * replies, then to the first part of the page's reply. One entry is added per back press.
     */
    private HashMap<String, String> mBackPressedEvents = new HashMap<>();
    private ModelOpenVideoDetail mData;
    /**
     * Timestamp of the last timing milestone: the details request, the start of the H5 load, or
     * the last page finish. The logs subtract it to report elapsed time.
     */
    private long mTimeMills;
    /**
     * Set only when the H5 payment page is opened. onResume checks that order once and then clears
     * this field.
     */
    private ModelOpenClassPayOrder mPayData;
    private CustomerPayDialog mPayDlg;
    /**
     * Token of the latest back press. The delayed timeout reads it when it runs, not when it is
     * posted.
     */
    private String mBackPressedTimeMillsLast;
    /**
     * Last URL that was let through or loaded. PageWebViewClient sends it as the Referer header on
     * the next http load.
     */
    private String mReferer;

    /**
     * Builds a detail model whose info holds only the eight copied fields. Other info fields that
     * this activity reads later, such as sub_price and share_url_wx, are not set here.
     */
    public static ModelOpenVideoDetail getBundleSerializable(ModelOpenClassInfo.OpenClassInfo data) {
        ModelOpenVideoDetail bundleSerializable = new ModelOpenVideoDetail();
        bundleSerializable.info = new ModelOpenVideoDetail.InfoModel();
        bundleSerializable.info.course_id = data.course_id;
        bundleSerializable.info.course_name = data.course_name;
        bundleSerializable.info.teacher_name = data.teacher_name;
        bundleSerializable.info.teacher_pic = data.teacher_pic;
        bundleSerializable.info.channel_id = data.channel_id;
        bundleSerializable.info.share_url = data.share_url;
        bundleSerializable.info.detail_h5_url = data.detail_h5_url;
        bundleSerializable.info.have_free = data.have_free;
        return bundleSerializable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so its changes are in place ahead of the base activity's own
        // creation work.
        fullScreenFix();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        L.i(initTag(), "initData.... classId:" + classId);

        // A classId or a preloaded mData is required. With neither, the activity shows a toast and
        // closes without touching the WebView.
        if (TextUtils.isEmpty(classId) && mData == null) {
            QsToast.show("传参错误");
            activityFinish();
        } else if (!QsHelper.isNetworkAvailable()) {
            // Without a network the WebView is never configured or loaded; only the error view and
            // a toast are shown.
            showErrorView();
            QsToast.show(R.string.network_bad);
        } else {
            // Handlers and clients must be registered before any URL loads, or the page's first
            // bridge calls would find no handler.
            initWebView();
            mTimeMills = System.currentTimeMillis();
            if (mData == null) {
                mTimeMills = System.currentTimeMillis();
                L.i(initTag(), "time:" + mTimeMills + "   开始请求详情接口");
                // The page loads only after the detail data arrives at updateView. Until then the
                // WebView stays empty.
                getPresenter().requestData(classId);
            } else {
                updateView(mData);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        web_view.getSettings().setUseWideViewPort(true); // 关键点
        web_view.getSettings().setLoadWithOverviewMode(true); // 关键点
        // App cache and file access let the page keep cached resources and read local files
        // through this WebView.
        web_view.getSettings().setAppCacheEnabled(true);
        web_view.getSettings().setAllowFileAccess(true);
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setTextZoom(100);

        String orignal = web_view.getSettings().getUserAgentString();
        // Appends the app's own suffix to the default user agent, so every request from this
        // WebView carries it.
        web_view.getSettings().setUserAgentString(orignal + AppVersionUtil.getWebViewUserAgent());
        L.e("test", "ua + AppUtil.getWebViewUserAgnet()=" + orignal + AppVersionUtil.getWebViewUserAgent());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer, compatibility mode lets an HTTPS page load some HTTP
            // sub-resources. Older versions keep the platform default.
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        web_view.setWebChromeClient(new CustomChromeClient());
        // PageWebViewClient extends BridgeWebViewClient, which is needed for JsBridge messages to
        // reach the registered handlers, and it also applies the URL routing rules below.
        web_view.setWebViewClient(new PageWebViewClient(web_view));

        // Returns "userId-classId-channelId" to the page, XORed with the key bytes and then
        // Base64-encoded. For example, user 15, class 7 and channel 3 give "15-7-3" before
        // encoding. If mData is null, the exception is caught, no callback is sent, and the page
        // gets no answer.
        web_view.registerHandler("getIds", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    L.i(initTag(), "time:" + System.currentTimeMillis() + "  监听到JsBridge 获取ids");

                    String source = UserConfig.getInstance().getUserId() + "-" + classId + "-" + mData.info.channel_id;
                    // String.getBytes uses the platform's default charset for both the payload and
                    // the key.
                    function.onCallBack(Base64Utils.encode(XorCipher.xor(source.getBytes(), "ENCRYPT_KEY_PLACEHOLDER".getBytes())));

                    L.i(initTag(), "time:" + System.currentTimeMillis() + "  通过JsBridge 返回ids");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Expects JSON carrying wechat_pic. The page gets "success" before the download starts.
        // loading() is later closed by savePic whether the save works or fails. Repeated taps that
        // come too fast are dropped without any callback.
        web_view.registerHandler("openWx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (DisplayUtils.isFastClick()) {
                    return;
                }

                L.i(initTag(), "data=" + data);

                try {
                    // Malformed JSON, or a null result that makes wechat_pic throw, ends in the
                    // catch block, which shows the same manual-screenshot toast.
                    ModelOpenClassHtmlWXInfo wxInfo = new Gson().fromJson(data, ModelOpenClassHtmlWXInfo.class);
                    if (!TextUtils.isEmpty(wxInfo.wechat_pic)) {
                        function.onCallBack("success");
                        loading();
                        saveQr(wxInfo.wechat_pic);
                    } else {
                        QsToast.show("请手动截屏并打开微信进入“扫一扫");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show("请手动截屏并打开微信进入“扫一扫");
                }
            }
        });

        // The page controls the share icon: the exact string "false" hides it, and any other
        // value, including null, shows it. The page always gets "true" back unless the call was
        // dropped as a fast click.
        web_view.registerHandler("shareIconState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (DisplayUtils.isFastClick()) {
                    return;
                }
                try {
                    L.i(initTag(), "time:" + System.currentTimeMillis() + "  监听到JsBridge shareIconState data =" + data);

                    if ("false".equals(data)) {
                        iv_share.setVisibility(View.GONE);
                    } else {
                        iv_share.setVisibility(View.VISIBLE);
                    }

                    function.onCallBack("true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        web_view.registerHandler("applePayment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Runs before the fast-click check, so even a dropped repeat still sends the page
                // a result with code -1 through onPayFinished.
                onPayFinished("-1", "");
                if (DisplayUtils.isFastClick()) {
                    return;
                }
                try {
                    L.i(initTag(), "time:" + System.currentTimeMillis() + "  监听到JsBridge applePayment data =" + data);
                    String s = "{\"code\":\"200\",\"msg\":\"成功\",\"data\":{}}";
                    // Uses the same XOR and Base64 encoding as onPayFinished. NO_WRAP keeps the
                    // encoded string on one line with no trailing newline.
                    byte[] xor = XorCipher.xor(s.getBytes(), "ENCRYPT_KEY_PLACEHOLDER".getBytes());
                    String callback = new String(Base64.encode(xor, Base64.NO_WRAP));
                    function.onCallBack(callback);
                    // Called after the page has already been told the request succeeded. startPay
                    // reads mData.info, so a null mData throws here and is caught below.
                    startPay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Body of updateView, run on the main thread. It keeps the data for sharing and payment, then
     * loads detail_h5_url. An empty URL shows the error view instead, and a null data argument
     * throws.
     */
    static final void updateView_aroundBody0(OpenVideoDetailWebViewActivity activity, ModelOpenVideoDetail data, JoinPoint joinPoint) {
        activity.mData = data;
        if (TextUtils.isEmpty(activity.mData.info.detail_h5_url)) {
            activity.showErrorView();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Logs the time since the details request, then restarts the clock so onPageFinished
            // can report how long the page took to load.
            L.i(activity.initTag(), "time:" + currentTimeMillis + "   初始化耗时：" + (currentTimeMillis - activity.mTimeMills) + "   开始加载H5网页");
            activity.mTimeMills = System.currentTimeMillis();
            activity.web_view.loadUrl(activity.mData.info.detail_h5_url);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateView(ModelOpenVideoDetail data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new UpdateViewAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewClick(View v) {
        if (DisplayUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_share:
                requestShare();
                break;
            case R.id.iv_close:
                backPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Creates a token from the current time, marks it "init", starts a one-second timeout, and
     * passes the token to the page's backView handler. The page is expected to reply
     * "result-token". For example, the reply "false-123" stores "false" under 123, so the activity
     * stays open and the timeout does nothing. Any other result closes the activity.
     */
    private void backPressed() {
        mBackPressedTimeMillsLast = "" + System.currentTimeMillis();
        mBackPressedEvents.put(mBackPressedTimeMillsLast, "init");
        // finish anyway if the page does not answer within one second
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout reads mBackPressedTimeMillsLast when it runs. If a second press
                // comes within the second, only the newest token's status decides.
                if ("init".equals(mBackPressedEvents.get(mBackPressedTimeMillsLast))) {
                    L.e(initTag(), "--------------------------- waiting 1second, jsbridge not callback， then finish");
                    activityFinish();
                }
            }
        }, 1000);

        web_view.callHandler("backView", mBackPressedTimeMillsLast, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.i(initTag(), "on back pressed   reult=" + data);
                // Only the part before the first "-" and the part just after it are used; anything
                // after a second "-" is ignored.
                String[] s = data.split("-");
                mBackPressedEvents.put(s[1], s[0]);
                if (!"false".equals(s[0])) {
                    // runOnUiThread runs at once when already on the UI thread and posts
                    // otherwise, so finishing is always done on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Body of saveQr, run on the work executor. It downloads the image to a temp PNG named by the
     * current time, then passes the path to savePic on the main thread. Any failure passes null
     * instead, so the loading state still gets closed.
     */
    static final void saveQr_aroundBody2(OpenVideoDetailWebViewActivity activity, String picUrl, JoinPoint joinPoint) {
        try {
            String savePath = StoragePaths.IMG_TEMP_DIR + System.currentTimeMillis() + ".png";
            FileUtil.downloadFile(picUrl, savePath);
            activity.savePic(savePath);
        } catch (Exception e) {
            e.printStackTrace();
            activity.savePic(null);
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void saveQr(String picUrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, picUrl);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, picUrl, joinPoint};
            aspect.onWorkExecutor(new SaveQrAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A null path shows a failure toast. Otherwise the image is copied to the album and WeChat is
     * opened if it is installed. A failed openWXApp is turned into an exception so the catch shows
     * the manual-scan toast. loadingClose runs in every case and pairs with loading() in openWx.
     */
    static final void savePic_aroundBody4(OpenVideoDetailWebViewActivity activity, String filePathSrc, JoinPoint joinPoint) {
        if (filePathSrc == null) {
            QsToast.show("图片保存失败");
        } else {
            BitmapUtils.saveToAlbum(filePathSrc, false);
            try {
                // createWXAPI gets the app id and checkSignature set to false. Only
                // isWXAppInstalled and openWXApp are used here.
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER", false);
                if (msgApi.isWXAppInstalled()) {
                    if (!msgApi.openWXApp()) {
                        throw new Exception("open wx error");
                    }
                } else {
                    QsToast.show("请安装微信");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                QsToast.show("无法打开微信，请手动截屏并打开微信进入“扫一扫");
            }
        }
        activity.loadingClose();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void savePic(String filePathSrc) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, filePathSrc);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, filePathSrc, joinPoint};
            aspect.onMainExecutor(new SavePicAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shares only when mData is loaded and share_url is non-empty; otherwise nothing happens. The
     * content is the teacher name, the word for "lectures", the course name, and a free-trial
     * suffix when haveFreeVideo is true. For example, teacher T and course C with a free video
     * give "T主讲C，免费试听".
     */
    static final void requestShare_aroundBody6(OpenVideoDetailWebViewActivity activity, JoinPoint joinPoint) {
        if (activity.mData != null && !TextUtils.isEmpty(activity.mData.info.share_url)) {
            String shareTitle = "书法课程-" + activity.mData.info.course_name;
            String shareContent = activity.mData.info.teacher_name + "主讲" + activity.mData.info.course_name + (activity.mData.info.haveFreeVideo() ? "，免费试听" : "");
            String shareImageUrl = activity.mData.info.teacher_pic;
            String shareUrl = activity.getClassUrl();
            activity.share(shareTitle, shareContent, shareUrl, shareImageUrl);
            L.i(activity.initTag(), "requestShareEvent.....shareUrl:" + shareUrl);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestShare() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new RequestShareAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The presenter gets the title, a null second argument, the content, the signed class URL, the
     * separate WeChat share URL from mData, and the image URL.
     */
    static final void share_aroundBody8(OpenVideoDetailWebViewActivity activity, String shareTitle, String shareContent, String shareUrl, String shareImageUrl, JoinPoint joinPoint) {
        activity.getPresenter().requestShare(shareTitle, null, shareContent, shareUrl, activity.mData.info.share_url_wx, shareImageUrl);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void share(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{shareTitle, shareContent, shareUrl, shareImageUrl});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, shareTitle, shareContent, shareUrl, shareImageUrl, joinPoint};
            aspect.onMainExecutor(new ShareAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * With no network, the error view is shown. If the parsed sub_price is at most zero, for
     * example "0" or "0.00", an order is requested right away with payWay and password both "0".
     * Any positive price such as "9.9" fetches user info first instead.
     */
    private void startPay() {
        if (!QsHelper.isNetworkAvailable()) {
            showErrorView();
            QsToast.show(R.string.network_bad);
        } else if (DisplayUtils.parseFloat(mData.info.sub_price) <= 0) {
            getPresenter().getPayOrder(mData.info.course_id, "0", "0", mData.info.channel_id);
        } else {
            getPresenter().requestUserInfo();
        }
    }

    /**
     * Each call creates a new dialog and replaces mPayDlg. The dialog receives the remaining
     * diamonds and the whole mData for display.
     */
    static final void showPayDlg_aroundBody10(OpenVideoDetailWebViewActivity activity, String diamondsLeft, JoinPoint joinPoint) {
        activity.mPayDlg = new CustomerPayDialog();
        activity.mPayDlg.setCustomerPayDialogListener(activity.mPayDlgListener);
        activity.mPayDlg.show(diamondsLeft, activity.mData);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showPayDlg(String diamondsLeft) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, diamondsLeft);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, diamondsLeft, joinPoint};
            aspect.onMainExecutor(new ShowPayDlgAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Passes the dialog's chosen pay way and password to getPayOrder along with mData's course and
     * channel ids.
     */
    private CustomerPayDialog.CustomerPayDialogListener mPayDlgListener = new CustomerPayDialog.CustomerPayDialogListener() {
        @Override
        public void onDoPay(String payWay, String password) {
            getPresenter().getPayOrder(mData.info.course_id, payWay, password, mData.info.channel_id);
        }
    };

    /**
     * Body of jumpToPayH5. It dismisses the pay dialog, which assumes showPayDlg ran first. It
     * keeps the order so onResume can check it after the H5 payment page returns, and hands that
     * page its success path, HTML path and referer as extras.
     */
    static final void jumpToPayH5_aroundBody12(OpenVideoDetailWebViewActivity activity, ModelOpenClassPayOrder data, JoinPoint joinPoint) {
        activity.mPayDlg.dismiss();
        activity.mPayData = data;
        Intent intent = new Intent(activity, OpenClassPayH5Activity.class);
        intent.putExtra("bk_url_pay_success", activity.mPayData.data.paySuccessCallBackPath);
        intent.putExtra("bk_url", activity.mPayData.data.htmlPath);
        intent.putExtra("bk_url_pay_referer", activity.mPayData.data.referer);
        activity.startActivity(intent);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void jumpToPayH5(ModelOpenClassPayOrder data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new WebViewJumpToPayH5AroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Tells the page the payment result through paymentAndroidCallback. For code "200" and order
     * A1, the payload is {"code":"200","msg":"","data":{"orderNumber":"A1"}}. Any other code, such
     * as "-1", is echoed with an empty orderNumber. The payload uses the same XOR and Base64
     * encoding as the bridge handlers.
     */
    static final void onPayFinished_aroundBody14(OpenVideoDetailWebViewActivity activity, final String code, String payOrderNumber, JoinPoint joinPoint) {
        try {
            String request = "";
            if ("200".equals(code)) {
                // The dialog may be null (the free path skips it) or already detached, so dismiss
                // is guarded.
                if (activity.mPayDlg != null && activity.mPayDlg.isAdded()) {
                    activity.mPayDlg.dismiss();
                }
                // Posts a user-info refresh event on the bus before showing the success toast.
                QsHelper.eventPost(new UserEvent.UserInfoRefreshEvent(""));
                QsToast.show("购买成功");
                request = String.format("{\"code\":\"200\",\"msg\":\"\",\"data\":{\"orderNumber\":\"%s\"}}", payOrderNumber);
            } else {
                request = String.format("{\"code\":\"%s\",\"msg\":\"\",\"data\":{\"orderNumber\":\"\"}}", code);
            }

            L.e("test", "request=" + request);
            byte[] xor = XorCipher.xor(request.getBytes(), "ENCRYPT_KEY_PLACEHOLDER".getBytes());
            String callback = new String(Base64.encode(xor, Base64.NO_WRAP));
            activity.web_view.callHandler("paymentAndroidCallback", callback, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    L.e("test", "data=" + data);
                    try {
                        if ("200".equals(code)) {
                            // Only a "200" payment parses the page's answer. If the answer's
                            // result is not "200", a toast asks the user to leave and retry. A
                            // parse failure is only logged.
                            BaseModel jsonBack = new Gson().fromJson(data, BaseModel.class);
                            if (!"200".equals(jsonBack.getResult())) {
                                QsToast.show("页面刷新错误，请退出重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onPayFinished(final String code, String payOrderNumber) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, code, payOrderNumber);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, code, payOrderNumber, joinPoint};
            aspect.onMainExecutor(new OnPayFinishedAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * After a two-second delay, closes the loading state and asks whether payment is complete.
     * Only "yes" (index 0) asks the presenter to check the order, with the flag set to true. "No"
     * only closes the dialog.
     */
    static final void askPayResult_aroundBody16(OpenVideoDetailWebViewActivity ajc$this, final String payOrderNum, JoinPoint joinPoint) {
        L.e("test", "askPayResult===========");
        final OpenVideoDetailWebViewActivity activity = ajc$this;
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.loadingClose();
                CommonDialog.createBuilder()
                        .setTitle("提示")
                        .setMessage("是否完成付款？")
                        .setPositiveButton(0, "是")
                        .setNegativeButton(1, "否")
                        .setItemClickListener(new SimpleClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                if (index == 0) {
                                    ajc$this.getPresenter().checkPayOrder(payOrderNum, true);
                                }
                            }
                        }).show();
            }
        }, 2000);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void askPayResult(final String payOrderNum) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, payOrderNum);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, payOrderNum, joinPoint};
            aspect.onMainExecutor(new WebViewAskPayResultAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private String getClassUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", String.valueOf(mData.info.channel_id));
        map.put("courseId", mData.info.course_id);
        map.put("client_type", "app");
        map.put("t", String.valueOf(AesUtil.getServerTime()));
        String params = Uri.encode(EncryptionHelper.encryptParams(map));

        String url;
        if (mData.info.share_url.contains("#")) {
            Uri uri = Uri.parse(mData.info.share_url);
            url = uri.getScheme() + "://" + uri.getHost() + uri.getPath() + "?#" + uri.getFragment() + "?p=" + params;
        } else {
            url = mData.info.share_url + "?p=" + params;
        }
        return url;
    }


    /**
     * Needs isOpenEventBus to return true. Only a non-empty diamonds value refreshes an attached
     * pay dialog; other events are ignored.
     */
    @Subscribe
    public void onEvent(UserEvent.UserInfoRefreshEvent event) {
        L.i(initTag(), "onEvent OnDiamondsUpdate 收到新消息........");
        try {
            if (!TextUtils.isEmpty(event.diamonds)) {
                if (mPayDlg != null && mPayDlg.isAdded()) {
                    mPayDlg.refresh(event.diamonds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        web_view.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is checked once, with the flag set to false, on the first resume after the H5
        // payment page. Clearing mPayData stops later resumes from checking it again. Appending ""
        // turns a null orderNumber into the text "null".
        if (mPayData != null) {
            getPresenter().checkPayOrder(mPayData.data.orderNumber + "", false);
            mPayData = null;
        }
        web_view.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, emptied and destroyed before super.onDestroy, so it stops
        // loading and releases its resources while the activity is being torn down.
        web_view.stopLoading();
        web_view.removeAllViews();
        web_view.destroy();
        super.onDestroy();
    }

    /**
     * Logs page titles and sends HTML5 fullscreen-video requests to showCustomView and
     * hideCustomView.
     */
    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i(initTag(), "onReceivedTitle......title:" + title);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame, so nothing visible is drawn while video loads.
            FrameLayout frameLayout = new FrameLayout(OpenVideoDetailWebViewActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

    /**
     * 视频播放全屏
     **/
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one fullscreen view is allowed at a time. A second request is refused by
            // telling its own callback it is already hidden.
            callback.onCustomViewHidden();
            return;
        }
        // The container is added to the decor view so the video covers the whole window, WebView
        // included.
        FrameLayout rootViewGroup = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        rootViewGroup.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // 全屏
        setFullScreen(true);
        // Kept so hideCustomView can tell the WebView that fullscreen has ended.
        customViewCallback = callback;
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        // A hide request with no fullscreen view showing is ignored, which keeps
        // customViewCallback from being used while null.
        if (customView == null) {
            return;
        }
        setFullScreen(false);

        FrameLayout viewGroup = (FrameLayout) getWindow().getDecorView();
        viewGroup.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is notified only after the container has been removed from the decor view.
        customViewCallback.onCustomViewHidden();
        // Show the original view
        web_view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否全屏
     *
     * @param isFullScreen 是否全屏
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            hideBottomUIMenu();

        } else {
            showBottomUIMenu();
        }
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {
        /**
         * Black backdrop for fullscreen video. onTouchEvent returns true, so any touch that
         * reaches the holder is consumed and goes no further.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }


    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // On API 16–18, View.GONE is passed directly as the flag value. On 19 and newer, the
        // navigation bar is hidden in sticky immersive mode, so a swipe shows it only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示虚拟按键
     */
    protected void showBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Restores the system UI with light-status-bar icons, which only take effect from API
            // 23, and a stable layout, replacing the immersive flags set by hideBottomUIMenu.
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Routes each navigation. Special schemes open other apps. Once a referer is known, http URLs
     * are reloaded by hand with a Referer header. Anything else passes through and becomes the
     * next referer.
     */
    class PageWebViewClient extends BridgeWebViewClient {

        PageWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.i(initTag(), "shouldOverrideUrlLoading+ url: " + url);

            // When handleSpecialUrl returns true, the empty branch falls through to return true,
            // which cancels the WebView's own load.
            if (handleSpecialUrl(view, this, url)) {

            } else if (url.startsWith("http") && !TextUtils.isEmpty(mReferer)) {
                loadWithReferer(view, url);
            } else {
                mReferer = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            L.i(initTag(), "shouldOverrideUrlLoading(2).......request:" + (request == null ? "null" : request.toString()));
            // Before Lollipop, or with a null request, the decision goes straight to the bridge
            // client.
            if (request == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                L.i(initTag(), "shouldOverrideUrlLoading(2).......request:" + request.getUrl().toString());
                if (handleSpecialUrl(view, this, request.getUrl().toString())) {

                } else if (request.getUrl().toString().startsWith("http") && !TextUtils.isEmpty(mReferer)) {
                    loadWithReferer(view, request.getUrl().toString());
                } else {
                    mReferer = request.getUrl().toString();
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return true;

            }
        }

        /**
         * Sends the previous URL as Referer, then records this URL, so the Referer chain follows
         * each navigation.
         */
        private void loadWithReferer(WebView webview, String url) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", mReferer);
            webview.loadUrl(url, extraHeaders);
            mReferer = url;
        }

        /**
         * The weixin pay, alipays, mailto, tel and dianping schemes open through ACTION_VIEW,
         * except that WeChat pay shows a toast when WeChat is not installed. wx.tenpay.com is
         * loaded with the current Referer except on Android 4.4.3 and 4.4.4, where this returns
         * false and the caller decides. Any exception records the URL and still reports the URL as
         * handled.
         */
        private boolean handleSpecialUrl(WebView webview, BridgeWebViewClient webViewClient, String url) {
            try {
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("mailto:")
                        || url.startsWith("tel:") || url.startsWith("dianping://")) {
                    mReferer = url;
                    if (url.startsWith("weixin://wap/pay?") && !CommonUtils.isPackageInstalled("com.tencent.mm")) {
                        QsToast.show("请安装微信");
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("https://wx.tenpay.com")) {
                    if (!"4.4.3".equals(Build.VERSION.RELEASE) && !"4.4.4".equals(Build.VERSION.RELEASE)) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", mReferer);
                        webview.loadUrl(url, extraHeaders);
                        return true;
                    }
                }
            } catch (Exception e) {
                mReferer = url;
                e.printStackTrace();
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Every finished page, including later navigations, switches to the content view and
            // logs the load time since updateView.
            super.onPageFinished(webView, url);
            showContentView();
            long currentTimeMillis = System.currentTimeMillis();
            L.i(initTag(), "time:" + currentTimeMillis + "   网页加载完成，耗时：" + (currentTimeMillis - mTimeMills));
            mTimeMills = System.currentTimeMillis();
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error reported through this callback replaces the page with the error view and a
            // network toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 处理http错误的方法
            L.i(initTag(), "onReceivedError");
            showErrorView();
            QsToast.show(R.string.network_bad);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_open_video_detail_webview;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is rethrown without
     * being declared. It never returns normally; the RuntimeException return type only lets
     * callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

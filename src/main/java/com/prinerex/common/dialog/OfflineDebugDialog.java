/*
 * A debug dialog for offline builds that edits settings kept in the AppConfig singleton and makes
 * each change durable with commit(). It switches between the test and production hosts, toggles
 * upload encryption and the AppLog.enabled flag, shows and copies the push device token, grants an
 * ink point, exports the event type list to a file, and sets or clears an HTTP proxy on the shared
 * OkHttp client. The proxy methods and the file export are thin wrappers annotated for the WORK
 * thread, and each body runs through ThreadAspect.onWorkExecutor. Confirming a host change
 * dismisses the dialog and ends the process about one second later.
 */
package com.prinerex.common.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.utils.UrlConfig;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class OfflineDebugDialog extends QsDialogFragment {
    /**
     * Static join point descriptors, one per wrapped method: this one is for
     * requestEnableHttpProxy, the next for requestDisableHttpProxy and the third for printlnEvent.
     * They are built once in the static initializer and reused by Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OfflineDebugDialog.java", OfflineDebugDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("10", "requestEnableHttpProxy", "com.prinerex.common.dialog.OfflineDebugDialog", "java.lang.String:int", "host:port", "", "void"), 298);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestDisableHttpProxy", "com.prinerex.common.dialog.OfflineDebugDialog", "", "", "", "void"), 330);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "printlnEvent", "com.prinerex.common.dialog.OfflineDebugDialog", "java.io.File", "targetFile", "", "void"), 345);
    }

    EditText et_proxy_host;
    EditText et_proxy_port;
    AppCompatCheckBox ck_proxy;
    RadioButton rb_one;
    RadioButton rb_two;
    CheckBox cb_encrypt;
    CheckBox cb_message_verify;
    TextView tv_push_token;
    TextView tv_umeng_tips;
    /**
     * The host type read when the dialog opened. bt_ok compares it with the stored value to decide
     * whether the process must exit.
     */
    private int mHostType;

    @Override
    protected int layoutId() {
        return R.layout.dialog_exchange_network;
    }

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override
    protected void initData() {
        // Radio state is set before any listener is attached, so filling the dialog shows no toast
        // and commits nothing. Type 0 checks the test host and type 1 checks the production host.
        int offlineHostType = AppConfig.getInstance().offlineHostType;
        mHostType = offlineHostType;
        rb_one.setText(UrlConfig.getTestHost());
        rb_two.setText(UrlConfig.getProductionHost());
        rb_one.setChecked(offlineHostType == 0);
        rb_two.setChecked(offlineHostType == 1);
        // While a user is logged in the host cannot be changed from here, which matches the
        // refusal in bt_ok.
        if (UserConfig.getInstance().isLogin()) {
            rb_one.setEnabled(false);
            rb_two.setEnabled(false);
        }
        tv_push_token.setText(String.valueOf(AppConfig.getInstance().pushDeviceToken));

        // The box shows encryption as on, so it is the inverse of the stored offlineDisableEncrypt
        // flag.
        cb_encrypt.setChecked(!AppConfig.getInstance().offlineDisableEncrypt);
        cb_encrypt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toast always appears, but commit() runs only when the stored flag differs
                // from the new state.
                boolean offlineDisableEncrypt = AppConfig.getInstance().offlineDisableEncrypt;
                if (isChecked) {
                    QsToast.show("上行参数加密已打开");
                    if (offlineDisableEncrypt) {
                        AppConfig.getInstance().offlineDisableEncrypt = false;
                        AppConfig.getInstance().commit();
                    }
                } else {
                    QsToast.show("上行参数加密已关闭");
                    if (!offlineDisableEncrypt) {
                        AppConfig.getInstance().offlineDisableEncrypt = true;
                        AppConfig.getInstance().commit();
                    }
                }
            }
        });

        // The box is checked when AppLog.enabled is false. The listener writes the inverse of
        // isChecked back to it without committing, so this setting lasts only for the current
        // process.
        cb_message_verify.setChecked(!AppLog.enabled);
        cb_message_verify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    QsToast.show("已关闭短信验证");
                } else {
                    QsToast.show("已开启短信验证");
                }
                AppLog.enabled = !isChecked;
            }
        });
        initNetworkProxy(et_proxy_host, et_proxy_port, ck_proxy);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_output_umeng:
                // The text file goes under StoragePaths.ROOT_DIR. Its parent directories are
                // created first so that the FileOutputStream in the export does not fail on a
                // missing folder.
                File file = new File(StoragePaths.ROOT_DIR, "UmengEvent.txt");
                tv_umeng_tips.setText("将EventUploadUtils.EventType枚举类解析成Umeng统计需要的文件，可直接上传到Umeng后台，path：" + file.getPath());
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                printlnEvent(file);
                break;
            case R.id.tv_ink_point_add:
                if (UserConfig.getInstance().isLogin()) {
                    InkPointHelper.getInstance().addOneInkPoint(null);
                    QsToast.show("墨点赠送成功！");
                } else {
                    QsToast.show("你还没有登录哟~");
                }
                break;
            case R.id.tv_copy_device_token:
                // Returns silently when the fragment has no context or the clipboard service is
                // unavailable.
                if (getContext() == null) return;
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) return;
                ClipData clip = ClipData.newPlainText("text", AppConfig.getInstance().pushDeviceToken);
                clipboard.setPrimaryClip(clip);
                QsToast.show("复制成功");
                break;
            case R.id.bt_ok:
                // A switch is written only when the checked button differs from the stored type
                // and nobody is logged in; otherwise a toast asks the user to log out first.
                // Example: stored 0, rb_two checked and logged out gives a stored value of 1.
                int offlineHostType = AppConfig.getInstance().offlineHostType;
                if (rb_one.isChecked() && offlineHostType != 0) {
                    if (!UserConfig.getInstance().isLogin()) {
                        AppConfig.getInstance().offlineHostType = 0;
                        AppConfig.getInstance().commit();
                    } else {
                        QsToast.show("为避免出现脏数据，请退出登录再切换主机");
                    }
                } else if (rb_two.isChecked() && offlineHostType != 1) {
                    if (!UserConfig.getInstance().isLogin()) {
                        AppConfig.getInstance().offlineHostType = 1;
                        AppConfig.getInstance().commit();
                    } else {
                        QsToast.show("为避免出现脏数据，请退出登录再切换主机");
                    }
                }
                dismissAllowingStateLoss();
                // the host changed: exit the process shortly after closing the dialog
                if (mHostType != AppConfig.getInstance().offlineHostType) {
                    QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            System.exit(0);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The stored proxy has the form "host#port". The fields are filled and the proxy is applied or
     * removed before the listener is attached. A filled-in, enabled proxy locks both fields
     * against editing.
     */
    private void initNetworkProxy(final EditText et_proxy_host, final EditText et_proxy_port, final AppCompatCheckBox ck_proxy) {
        boolean offlineProxyEnable = AppConfig.getInstance().offlineProxyEnable;
        String offlineProxyHost = AppConfig.getInstance().offlineProxyHost;
        if (!TextUtils.isEmpty(offlineProxyHost)) {
            String[] split = offlineProxyHost.split("#");
            et_proxy_host.setText(split[0]);
            et_proxy_port.setText(split[1]);
            if (offlineProxyEnable) {
                requestEnableHttpProxy(split[0], Integer.parseInt(split[1]));
                et_proxy_host.setEnabled(false);
                et_proxy_port.setEnabled(false);
            } else {
                requestDisableHttpProxy();
                et_proxy_host.setEnabled(true);
                et_proxy_port.setEnabled(true);
            }
        }
        // Moves the cursor to the end of the restored text.
        et_proxy_host.setSelection(et_proxy_host.getText().length());
        et_proxy_port.setSelection(et_proxy_port.getText().length());

        // When the box is checked, the listener validates the fields, persists the value and
        // applies the proxy. When it is unchecked, it clears the flag and removes the proxy. In
        // both cases it acts only when the stored state actually changes.
        ck_proxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String host = et_proxy_host.getText().toString();
                    String port = et_proxy_port.getText().toString();
                    // host must consist of four non-empty dot-separated parts
                    boolean isLegalHost = false;
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                        // Short-circuit order matters here: parseInt runs only on strings of one
                        // to five digits, so it cannot overflow. Example: "8888" passes, "70000"
                        // fails the 65535 limit, and "123456" fails the length check before
                        // parsing.
                        isLegalHost = isNumber(port) && port.length() <= 5 && Integer.parseInt(port) <= 65535;
                        // The host check can only lower isLegalHost, so a bad port stays rejected
                        // even when the host has four parts.
                        String[] split = host.split("\\.");
                        if (split.length != 4) {
                            isLegalHost = false;
                        } else {
                            for (String s : split) {
                                if (TextUtils.isEmpty(s)) {
                                    isLegalHost = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (isLegalHost) {
                        String s = host + "#" + port;
                        // Re-checking with the same host and port while the proxy is already
                        // enabled does nothing. This is what happens when the final setChecked
                        // call replays a stored, enabled proxy.
                        if (!s.equals(AppConfig.getInstance().offlineProxyHost) || !AppConfig.getInstance().offlineProxyEnable) {
                            et_proxy_host.setEnabled(false);
                            et_proxy_port.setEnabled(false);
                            AppConfig.getInstance().offlineProxyEnable = true;
                            AppConfig.getInstance().offlineProxyHost = s;
                            AppConfig.getInstance().commit();
                            requestEnableHttpProxy(host, Integer.parseInt(port));
                            QsToast.show("网络代理已激活");
                        }
                    } else {
                        QsToast.show("请填写正确的代理主机和端口");
                        // Unchecking the box sends it through the else branch, which does nothing
                        // here because offlineProxyEnable is still false.
                        ck_proxy.setChecked(false);
                    }
                } else {
                    if (AppConfig.getInstance().offlineProxyEnable) {
                        et_proxy_host.setEnabled(true);
                        et_proxy_port.setEnabled(true);
                        AppConfig.getInstance().offlineProxyEnable = false;
                        AppConfig.getInstance().commit();
                        requestDisableHttpProxy();
                        QsToast.show("网络代理已关闭");
                    }
                }
            }
        });
        // Runs after the listener is attached, so a stored enabled state makes the listener fire.
        // The listener then finds the same host#port already enabled and skips any change.
        ck_proxy.setChecked(offlineProxyEnable);
    }

    /**
     * Static entry point that reapplies the stored proxy without the dialog. It does so only when
     * QsHelper.isLogOpen() is true, the enable flag is set and a host#port value is stored.
     */
    public static void enableHttpProxyIfNeed() {
        if (!QsHelper.isLogOpen() || !AppConfig.getInstance().offlineProxyEnable) return;
        String offlineProxyHost = AppConfig.getInstance().offlineProxyHost;
        if (TextUtils.isEmpty(offlineProxyHost)) return;

        String[] split = offlineProxyHost.split("#");
        requestEnableHttpProxy(split[0], Integer.parseInt(split[1]));
    }

    /**
     * matches() requires the whole string to be digits: "12a" is false. The empty case is rejected
     * before the pattern is used.
     */
    public boolean isNumber(String str) {
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
        return false;
    }

    /**
     * Body of requestEnableHttpProxy. It rebuilds the shared client with newBuilder(), which keeps
     * its other settings, only when there is no proxy yet or the host or port differs. Example: an
     * existing proxy on the same host at port 8888 and a request for 8888 leaves the client
     * untouched.
     */
    static final void requestEnableHttpProxy_aroundBody0(String host, int port, JoinPoint joinPoint) {
        L.i("OfflineDebugDialog", "requestEnableHttpProxy..... host:" + host + "  port:" + port);
        // Returns before touching the client for an empty host or a non-positive port.
        if (TextUtils.isEmpty(host) || port <= 0) return;
        OkHttpClient httpClient = QsHelper.getHttpHelper().getHttpClient();
        Proxy proxy = httpClient.proxy();
        if (proxy == null) {
            L.i("OfflineDebugDialog", "requestEnableHttpProxy..... old proxy is null, create new http client!");
            OkHttpClient.Builder builder = httpClient.newBuilder();
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
            OkHttpClient client = builder.build();
            QsHelper.getHttpHelper().setHttpClient(client);
        } else {
            // The address is cast to InetSocketAddress because InetSocketAddress is the type this
            // method itself puts into an HTTP proxy.
            InetSocketAddress inetSocketAddress = (InetSocketAddress) proxy.address();
            String hostName = inetSocketAddress.getHostName();
            int proxyPort = inetSocketAddress.getPort();
            if (host.equals(hostName) && port == proxyPort) {
                L.i("OfflineDebugDialog", "requestEnableHttpProxy..... proxy is already enable");
            } else {
                L.i("OfflineDebugDialog", "requestEnableHttpProxy..... proxy host or port changed, so create new http client!");
                OkHttpClient.Builder builder = httpClient.newBuilder();
                builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                OkHttpClient client = builder.build();
                QsHelper.getHttpHelper().setHttpClient(client);
            }
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private static void requestEnableHttpProxy(String host, int port) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, host, Conversions.intObject(port));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {host, Conversions.intObject(port), joinPoint};
            aspect.onWorkExecutor(new OfflineDebugDialogEnableProxyCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of requestDisableHttpProxy. It replaces the shared client with a copy that has a null
     * proxy, which OkHttp treats as no explicit proxy, and only does so when a proxy is currently
     * set. The dialog instance is passed in only for its log tag.
     */
    static final void requestDisableHttpProxy_aroundBody2(OfflineDebugDialog dialog, JoinPoint joinPoint) {
        OkHttpClient httpClient = QsHelper.getHttpHelper().getHttpClient();
        if (httpClient.proxy() != null) {
            L.i(dialog.initTag(), "requestDisableHttpProxy..... proxy is enable, so disable it!");
            OkHttpClient.Builder builder = httpClient.newBuilder();
            builder.proxy(null);
            OkHttpClient client = builder.build();
            QsHelper.getHttpHelper().setHttpClient(client);
        } else {
            L.i(dialog.initTag(), "requestDisableHttpProxy..... proxy is already disable");
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void requestDisableHttpProxy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new OfflineDebugDialogDisableProxyCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Writes one line per EventType in the form eventId,name,0 followed by CRLF, using the
     * platform default charset. Any exception shows a failure toast, and the writer is closed in
     * every case.
     */
    static final void printlnEvent_aroundBody4(File targetFile, JoinPoint joinPoint) {
        EventUploadUtils.EventType[] values = EventUploadUtils.EventType.values();
        StringBuilder sb = new StringBuilder();
        for (EventUploadUtils.EventType value : values) {
            sb.append(value.getEventId());
            sb.append(",");
            sb.append(value.name());
            sb.append(",");
            sb.append("0");
            sb.append("\r\n");
        }
        String str = sb.toString();
        OutputStreamWriter outputStreamWriter = null;
        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            outputStreamWriter = new OutputStreamWriter(out, Charset.defaultCharset());
            outputStreamWriter.write(str);
            outputStreamWriter.flush();
            QsToast.show("写入文件成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            QsToast.show("写入文件失败");
        } catch (IOException e) {
            e.printStackTrace();
            QsToast.show("写入文件失败");
        } finally {
            StreamCloseUtils.close(outputStreamWriter);
        }
    }

    @ThreadPoint(ThreadType.WORK)
    public static void printlnEvent(File targetFile) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null, targetFile);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {targetFile, joinPoint};
            aspect.onWorkExecutor(new OfflineDebugDialogPrintEventCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Shows a bottom sheet with a customer-service QR code loaded from a URL, and on request saves
 * that image to the album and opens WeChat. show stores the URL before committing the fragment so
 * initData can load it into img_wx_qr. The open button checks the network first. Then saveQr runs
 * saveQrBody on a worker thread through ThreadAspect to fetch the cached image file; if the file
 * is found, savePic hands savePicBody to the main thread to save it and launch WeChat. Each thread
 * hop builds a join point from static parts prepared at class load and wraps its arguments in a
 * closure.
 */
package com.prinerex.openvideo.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomerServiceDialog extends QsDialogFragment{
    /**
     * These static descriptors for saveQr and savePic are built once in the static block and
     * reused by every makeJP call.
     */
    private static JoinPoint.StaticPart saveQrStaticPart = null;
    private static JoinPoint.StaticPart savePicStaticPart = null;
    ImageView                  img_close;
    ImageView                  img_wx_qr;
    private String imgUrl;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CustomerServiceDialog.java", CustomerServiceDialog.class);
        saveQrStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "saveQr", "com.prinerex.openvideo.dialog.CustomerServiceDialog", "", "", "", "void"), 88);
        savePicStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "savePic", "com.prinerex.openvideo.dialog.CustomerServiceDialog", "java.lang.String",
                "filePathSrc", "", "void"), 97);
    }

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog_Common_Share;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_openclass_customer_service;
    }

    void setDialogTitle(String toString) {
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height =ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initData() {
        // 获取二维码
        if (!TextUtils.isEmpty(imgUrl)) {
            // A null or empty URL skips the load and leaves the image view as laid out.
            QsHelper.getImageHelper().createRequest().load(imgUrl).into(img_wx_qr);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Without a connection this returns early, so nothing is saved or opened.
            case R.id.tv_open_wx:
                if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
                    QsToast.show(R.string.network_error);
                    return;
                }

                saveQr();
                break;
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    public void show(String qrCodeUrl) {
        this.imgUrl = qrCodeUrl;
        QsHelper.commitDialogFragment(CustomerServiceDialog.this);
    }

    /**
     * 保存二维码
     */
    @ThreadPoint(ThreadType.WORK)
    private void saveQr(){
        try {
            // The state order {dialog, join point} must match how SaveQrClosure.run unpacks it.
            JoinPoint point = Factory.makeJP(saveQrStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, point};
            // runs saveQrBody on the work thread
            aspect.onWorkExecutor(new SaveQrClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // rethrow lets a checked Throwable from the aspect pass out of a method that declares
            // none.
            throw rethrow(t);
        }
    }

    static final void saveQrBody(CustomerServiceDialog dialog, JoinPoint point) {
        // This reads the image helper's file for the same URL that initData loaded; if the
        // download has not finished there is no file, and a toast says the QR code has not loaded
        // yet.
        File file = QsHelper.getImageHelper().createRequest().getImageFile(dialog.imgUrl);
        if (file != null && file.exists()) {
            dialog.savePic(file.getAbsolutePath());
        } else {
            QsToast.show("二维码尚未加载完成");
        }
    }

    /**
     * 保存图片到相册
     */
    @ThreadPoint(ThreadType.MAIN)
    private void savePic(final String filePathSrc){
        try {
            JoinPoint point = Factory.makeJP(savePicStaticPart, this, this, filePathSrc);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order {dialog, path, join point} is what SavePicClosure.run expects.
            Object[] state = {this, filePathSrc, point};
            // runs savePicBody on the main thread
            aspect.onMainExecutor(new SavePicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static final void savePicBody(CustomerServiceDialog dialog, String filePathSrc, JoinPoint point) {
        // The album copy is made before WeChat is tried, so it is kept even when WeChat cannot be
        // opened.
        BitmapUtils.saveToAlbum(filePathSrc, false);

        try {
            IWXAPI api = WXAPIFactory.createWXAPI(QsHelper.getScreenHelper().currentActivity(), "YOUR_WX_APP_ID", false);
            if (api.isWXAppInstalled()) {
                // 微信已安装
                boolean isOpen = api.openWXApp();
                if (isOpen) {
                    // 微信打开成功
                    dialog.dismissAllowingStateLoss();
                } else {
                    // This is thrown to reach the shared catch, so a failed launch gets the same
                    // manual-scan toast as an SDK error.
                    throw new Exception("open wx error");
                }
            } else {
                // 没有安装微信
                QsToast.show("请安装微信");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            QsToast.show("无法打开微信，请手动截屏并打开微信进入“扫一扫");
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so Java's type checking lets any Throwable
     * be thrown unchecked. The method never returns normally; callers write throw rethrow(t) only
     * to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

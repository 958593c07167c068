/*
 * Shows a QR code image loaded from mUrl and, when tv_open_wx is tapped, saves that image to the
 * photo album and tries to launch WeChat. The tap first checks the network. saveQr then hands its
 * body to ThreadAspect.onWorkExecutor, and saveQr_aroundBody0 looks up the image helper's local
 * file for mUrl. If the file exists, savePic passes savePic_aroundBody2 to onMainExecutor, which
 * saves the image and opens WeChat. Back, from the key or the action bar, just finishes.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.presenter.OpenClassConnectServerActivityPresenter;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(OpenClassConnectServerActivityPresenter.class)
public class OpenClassConnectServerActivity extends BaseABActivity<OpenClassConnectServerActivityPresenter> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join-point descriptors for saveQr and savePic once at class load; each
     * wrapper passes its descriptor to Factory.makeJP on every call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassConnectServerActivity.java", OpenClassConnectServerActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "saveQr", "com.prinerex.openclass.OpenClassConnectServerActivity", "", "", "", "void"), 83);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "savePic", "com.prinerex.openclass.OpenClassConnectServerActivity", "java.lang.String", "filePathSrc", "", "void"), 97);
    }

    TextView tv_actionbar_title;
    ImageView img_qr;
    TextView tv_open_wx;

    String mClassId;
    String mClassName;
    String mLessonName;
    String mUrl;

    @Override
    public int layoutId() {
        return R.layout.activity_open_class_connect_server;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("联系客服");
        showContentView();
        // mUrl feeds both this image load and the local-file lookup in saveQr_aroundBody0.
        QsHelper.getImageHelper().createRequest().load(mUrl).into(img_qr);
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_wx:
                // With no network the save step is skipped entirely and only the error toast is
                // shown.
                if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
                    QsToast.show(R.string.network_error);
                } else {
                    saveQr();
                }

                break;
            case R.id.vg_actionbar_left:
                onBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        finish();
    }

    /**
     * Body of saveQr. A null or missing file for mUrl ends with a toast instead of a call to
     * savePic.
     */
    static final void saveQr_aroundBody0(OpenClassConnectServerActivity activity, JoinPoint joinPoint) {
        //保存二维码，并打开微信
        File imageFile = QsHelper.getImageHelper().createRequest().getImageFile(activity.mUrl);
        if (imageFile != null && imageFile.exists()) {
            activity.savePic(imageFile.getAbsolutePath());
        } else {
            QsToast.show("二维码尚未加载完成");
        }
    }

    /**
     * The real work is wrapped in a closure holding this instance and the join point, and
     * ThreadAspect.onWorkExecutor receives it, matching the WORK thread type.
     */
    @ThreadPoint(ThreadType.WORK)
    private void saveQr() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new ConnectServerSaveQrAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Saves to the album first, so the image is kept even when WeChat can't be opened. A false
     * result from openWXApp becomes an exception so that it lands in the same catch as any failure
     * from createWXAPI or isWXAppInstalled. A missing WeChat app only gets its own toast.
     */
    static final void savePic_aroundBody2(OpenClassConnectServerActivity activity, String filePathSrc, JoinPoint joinPoint) {
        BitmapUtils.saveToAlbum(filePathSrc, false);
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            if (!api.isWXAppInstalled()) {
                QsToast.show("请安装微信");
            } else {
                if (!api.openWXApp()) {
                    throw new Exception("open wx error");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            QsToast.show("无法打开微信，请手动截屏并打开微信进入“扫一扫");
        }
    }

    /**
     * Same wrapping as saveQr, but savePic_aroundBody2 goes to onMainExecutor, matching the MAIN
     * thread type, although saveQr calls it from its work body.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void savePic(String filePathSrc) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, filePathSrc);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, filePathSrc, joinPoint};
            aspect.onMainExecutor(new ConnectServerSavePicAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, unchanged and undeclared. The RuntimeException
     * return type only lets callers write throw sneakyThrow(t) as a terminating statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

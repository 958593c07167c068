/*
 * Collects share content through chained setters, shows the paired CommonShareDialog and turns a
 * chosen channel into a ShareSDK share. share checks the network, notifies the listener, checks
 * that the target app is installed, then picks a platform and a ShareType depending on whether url
 * is set and fills Platform.ShareParams. applyShare hands the rest to ThreadAspect through
 * ShareApplyClosure, which calls doApplyShare. doApplyShare attaches an image, sets the numeric
 * share type and calls platform.share.
 */
package com.prinerex.common.dialog.share;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.util.CommonUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareBuilder {

    private final CommonShareDialog dialog;
    /**
     * Package-private because CommonShareDialog.initData reads dialogTitle and shareChannels
     * directly.
     */
    String               dialogTitle;
    ShareChannel[]       shareChannels;
    private String           imageUrl;
    /**
     * Also overwritten by doApplyShare when imageUrl is set, and when a bitmap is written to a
     * file for the QQ channels.
     */
    private File             imageFile;
    /**
     * When non-empty, replaces url as the link for TYPE_WECHAT and TYPE_FRIEND_CIRCLE. url alone
     * still decides whether those channels share an image or a page.
     */
    private String           linkUrl;
    private Bitmap           bitmap;
    private String           title;
    private String           momentsTitle;
    private String           url;
    private String           text;
    /**
     * Read only by the dialog: TYPE_OPEN_APP makes clicks go to dispatchShare, and any other
     * value, null included, makes them call share. share works out its own type per channel.
     */
    private ShareType        shareType;
    private OnShareListener  shareListener;
    /**
     * Attached to each platform in doApplyShare. Its callbacks only log, so shareListener never
     * hears the outcome.
     */
    private PlatformActionListener actionListener = new PlatformActionListener() {
        @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            L.i("ShareBuilder", "onComplete.........");
        }

        @Override public void onError(Platform platform, int i, Throwable throwable) {
            L.e("ShareBuilder", "onError........." + throwable.getMessage());
        }

        @Override public void onCancel(Platform platform, int i) {
            L.i("ShareBuilder", "onCancel.........");
        }
    };

    public enum ShareChannel {
        TYPE_WECHAT,
        TYPE_FRIEND_CIRCLE,
        TYPE_QQ_FRIEND,
        TYPE_QQ_SPACE,
        TYPE_WEIBO,
        TYPE_DOUYIN
    }

    /**
     * Package-private so builders come from CommonShareDialog.createBuilder, each holding its own
     * dialog instance.
     */
    ShareBuilder(CommonShareDialog dialog) {
        this.dialog = dialog;
    }

    public ShareBuilder setShareType(ShareType shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public ShareBuilder setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public ShareBuilder setShareChannels(ShareChannel[] shareChannels) {
        this.shareChannels = shareChannels;
        return this;
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareBuilder setImageFile(File imageFile) {
        this.imageFile = imageFile;
        return this;
    }

    public ShareBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setMomentsTitle(String momentsTitle) {
        this.momentsTitle = momentsTitle;
        return this;
    }

    public ShareBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareBuilder setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    /**
     * Both show methods hand this builder to the dialog, which reads the title, the channels and
     * the share type from it.
     */
    public void showDialog() {
        dialog.show(this);
    }

    public void showInActivity(FragmentActivity activity) {
        dialog.show(activity, this);
    }

    /**
     * Only notifies the listener, with no network check and no SDK call. With no listener set,
     * nothing happens.
     */
    public void dispatchShare(ShareChannel shareChannel) {
        if (shareListener != null) {
            shareListener.onShare(shareChannel);
        }
    }

    /**
     * With no network, a toast is shown and the method returns before the listener is told. The
     * listener is notified before the install check, so it also hears about channels that then
     * stop at the install prompt. A channel with no case here, such as TYPE_DOUYIN, only reaches
     * the listener.
     */
    void share(ShareChannel shareChannel) {
        if (!QsHelper.isNetworkAvailable()) {
            QsToast.show(QsHelper.getString(R.string.network_bad));
            return;
        }
        L.i("ShareBuilder", "分享到:" + shareChannel.name());
        if (shareListener != null) {
            shareListener.onShare(shareChannel);
        }
        ShareSDK.removeCookieOnAuthorize(true);
        Platform.ShareParams shareParams = new Platform.ShareParams();

        ShareType mShareType;
        Platform platform;
        switch (shareChannel) {
            case TYPE_WECHAT:
                if (!checkAppInstalled("com.tencent.mm")) {
                    return;
                }
                platform = ShareSDK.getPlatform(Wechat.NAME);
                // A null or empty url picks TYPE_IMAGE, whose params get no link, title or text,
                // only the image doApplyShare adds. For example, url "" gives an image share, and
                // a set url gives a page share that links to linkUrl when that is non-empty.
                mShareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_WEB_PAGE;
                if (mShareType != ShareType.TYPE_IMAGE) {
                    shareParams.setUrl(TextUtils.isEmpty(linkUrl) ? url : linkUrl);
                    shareParams.setTitle(title);
                    shareParams.setText(text);
                }
                applyShare(platform, mShareType, shareParams, shareChannel);
                break;

            case TYPE_FRIEND_CIRCLE:
                if (!checkAppInstalled("com.tencent.mm")) {
                    return;
                }
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                mShareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_WEB_PAGE;
                if (mShareType != ShareType.TYPE_IMAGE) {
                    shareParams.setUrl(TextUtils.isEmpty(linkUrl) ? url : linkUrl);
                    // Without momentsTitle, title and text are swapped: text becomes the title and
                    // title becomes the body. With momentsTitle set, only the title is filled.
                    if (TextUtils.isEmpty(momentsTitle)) {
                        shareParams.setTitle(text);
                        shareParams.setText(title);
                    } else {
                        shareParams.setTitle(momentsTitle);
                    }
                }
                applyShare(platform, mShareType, shareParams, shareChannel);
                break;

            case TYPE_QQ_FRIEND:
                if (!checkAppInstalled("com.tencent.mobileqq")) {
                    return;
                }
                platform = ShareSDK.getPlatform(QQ.NAME);
                // A page share on the QQ channels uses TYPE_APPS, code 7, rather than
                // TYPE_WEB_PAGE.
                mShareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_APPS;

                if (mShareType == ShareType.TYPE_IMAGE) {
                    applyShare(platform, mShareType, shareParams, shareChannel);
                    // Returning right after applyShare ends share the same way the break at the
                    // end of this case would.
                    return;
                }

                shareParams.setTitleUrl(TextUtils.isEmpty(url) ? "http://www.share-home.example" : url);
                shareParams.setUrl(url);
                shareParams.setTitle(title);
                shareParams.setText(text);
                applyShare(platform, mShareType, shareParams, shareChannel);
                break;

            case TYPE_QQ_SPACE:
                if (!checkAppInstalled("com.tencent.mobileqq")) {
                    return;
                }
                platform = ShareSDK.getPlatform(QZone.NAME);
                mShareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_APPS;
                if (mShareType != ShareType.TYPE_IMAGE) {
                    shareParams.setUrl(url);
                    shareParams.setTitle(title);
                    shareParams.setText(text);
                    shareParams.setTitleUrl(TextUtils.isEmpty(url) ? "http://www.share-home.example" : url);
                }
                applyShare(platform, mShareType, shareParams, shareChannel);
                break;

            case TYPE_WEIBO:
                // This channel has no installed-app check, unlike the four cases above.
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                mShareType = ShareType.TYPE_IMAGE;
                // Weibo always shares as an image with the url, or the fixed fallback, appended.
                // Text "Hi" and url "u" give "Hi u"; null text gives just "u". The result is
                // sent without changing text.
                String shareText = (text == null) ? TextUtils.isEmpty(url) ? "http://www.share-home.example" : url
                        : (text + " " + (TextUtils.isEmpty(url) ? "http://www.share-home.example" : url));

                shareParams.setTitle(title);
                shareParams.setText(shareText);

                applyShare(platform, mShareType, shareParams, shareChannel);
                break;
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void applyShare(Platform platform, ShareType mShareType, Platform.ShareParams shareParams, ShareChannel shareChannel) {
        try {
            // ThreadAspect runs doApplyShare on its HTTP executor
            JoinPoint joinPoint = Factory.makeJP(applyShareJoinPoint, this, this,
                    new Object[]{platform, mShareType, shareParams, shareChannel});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order must match the casts in ShareApplyClosure.run.
            Object[] closureState = {this, platform, mShareType, shareParams, shareChannel, joinPoint};
            aspect.onCheckNetHttpExecutor(new ShareApplyClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes on any Throwable unchanged, including checked ones, without wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    /**
     * Describes applyShare's signature for makeJP. The static block fills it once, when the class
     * is initialised.
     */
    private static JoinPoint.StaticPart applyShareJoinPoint;

    static {
        initApplyShareJoinPoint();
    }

    private static void initApplyShareJoinPoint() {
        Factory factory = new Factory("ShareBuilder.java", ShareBuilder.class);
        applyShareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "applyShare", "com.prinerex.common.dialog.share.ShareBuilder", "cn.sharesdk.framework.Platform:com.prinerex.common.dialog.share.ShareType:cn.sharesdk.framework.Platform$ShareParams:com.prinerex.common.dialog.share.ShareBuilder$ShareChannel", "platform:mShareType:shareParams:channel", "", "void"), 224);
    }

    /**
     * Static and given the builder explicitly because ShareApplyClosure calls it. A null platform,
     * type or params ends it silently. The image source is chosen in this order: a non-empty
     * imageUrl, resolved to a file through the image helper; then an existing imageFile; then
     * bitmap. If there is none, a toast is shown and nothing is shared.
     */
    static final void doApplyShare(ShareBuilder shareBuilder,
                                   Platform platform, ShareType mShareType, Platform.ShareParams shareParams, ShareChannel shareChannel, org.aspectj.lang.JoinPoint joinPoint) {
        if (platform == null || mShareType == null || shareParams == null) {
            return;
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(shareBuilder.actionListener); // 设置分享事件回调
        if (!TextUtils.isEmpty(shareBuilder.imageUrl)) {
            shareBuilder.imageFile =  QsHelper.getImageHelper().createRequest().getImageFile(shareBuilder.imageUrl);
            shareParams.setImagePath(shareBuilder.imageFile.getPath());
            L.i("ShareBuilder", "applyShare...... image url:" + shareBuilder.imageUrl);
        } else if (shareBuilder.imageFile != null && shareBuilder.imageFile.exists()) {
            shareParams.setImagePath(shareBuilder.imageFile.getPath());
            L.i("ShareBuilder", "applyShare...... image path:" + shareBuilder.imageFile.getPath());
        } else if (shareBuilder.bitmap != null) {
            if (shareChannel == ShareChannel.TYPE_QQ_FRIEND || shareChannel == ShareChannel.TYPE_QQ_SPACE) { // QQ不支持Bitmap图片分享,只能提供路径
                // Every QQ bitmap share writes the same cache file, replacing the previous one. If
                // the write fails, the stack trace is printed and the share is abandoned.
                shareBuilder.imageFile = new File(QsHelper.getApplication().getCacheDir(), "temp.png");
                try {
                    FileOutputStream fos = new FileOutputStream(shareBuilder.imageFile);
                    try {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        shareBuilder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    shareParams.setImagePath(shareBuilder.imageFile.getPath());
                    L.i("ShareBuilder", "applyShare...... image bitmap:" + shareBuilder.bitmap + ", QQ not support Bitmap, so transform to File:" + shareBuilder.imageFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                shareParams.setImageData(shareBuilder.bitmap);
                L.i("ShareBuilder", "applyShare...... image bitmap:" + shareBuilder.bitmap);
            }
        } else {
            QsToast.show(R.string.view_opera_dlgfontcopynew_cannot_share);
            L.e("ShareBuilder", "未设置分享图片或图片下载中......");
            return;
        }
        // getType gives the numeric code rather than the ordinal, for example TYPE_IMAGE gives 2
        // and TYPE_WEB_PAGE gives 4.
        shareParams.setShareType(mShareType.getType());
        L.i("ShareBuilder", "分享参数:" + shareParams.toString() + ", channel:" + shareChannel.name());
        platform.share(shareParams);
    }

    /**
     * When the package is missing, shows a prompt naming the app and returns false, and every
     * caller then returns without sharing.
     */
    private boolean checkAppInstalled(String appPkg) {
        if (!CommonUtils.isPackageInstalled(appPkg)) {
            String appName = getAppName(appPkg);
            CommonDialog.createBuilder()
                    .setTitle("提示")
                    .setMessage("无法分享，您是否已安装" + appName + "客户端？")
                    .setPositiveButton(0, "好的")
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Only the QQ package gets the QQ label; any other package, the WeChat one included, gets the
     * other label.
     */
    private String getAppName(String appPkg) {
        if ("com.tencent.mobileqq".equals(appPkg)) {
            return "QQ";
        }
        return "微信";
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked Throwable escapes without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(e) and
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

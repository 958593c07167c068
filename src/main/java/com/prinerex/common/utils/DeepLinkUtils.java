/*
 * Turns app links and banner taps into screen launches. isDeepLink only checks the scheme.
 * handleDeepLink sends any non-xzxs URI to the web view. For xzxs links it needs host
 * com.prinerex, a known path and a non-empty id query parameter; the id goes into a Bundle under a
 * key chosen by the path, and the screen is started through QsHelper.intent2Activity.
 * handleBannerClick does the same from a banner's type code and detail_id, without checking for
 * empty ids. The class keeps no state.
 */
package com.prinerex.common.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.http.model.resp.ModelBanner;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.prinerex.practice.FontBookDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

public class DeepLinkUtils {

    /**
     * True only for a non-empty string whose scheme is exactly "xzxs", compared case-sensitively;
     * host and path are not checked, so a link that handleDeepLink would reject can still pass
     * here.
     */
    public static boolean isDeepLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        return "xzxs".equals(uri.getScheme());
    }

    /**
     * Returns true when a screen was started and false when the link was rejected. Example: scheme
     * xzxs, host com.prinerex, path /book/detail and id=42 start BookDetailActivity with book_id
     * "42".
     */
    public static boolean handleDeepLink(Uri uri) {
        if (uri == null) return false;
        L.i("DeepLinkUtils", "parseUri....... uri:" + uri.toString());

        String scheme = null, host = null, path = null, id = null;
        // If reading a part throws, the parts read before it keep their values and the rest stay
        // null; a null scheme then falls into the web-view branch below.
        try {
            scheme = uri.getScheme();
            host = uri.getHost();
            path = uri.getPath();
            id = uri.getQueryParameter("id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any scheme other than xzxs, including a missing one, passes the whole URI to
        // WebViewActivity as bundle_key_url and counts as handled.
        if (!"xzxs".equals(scheme)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_url", uri.toString());
            QsHelper.intent2Activity(WebViewActivity.class, bundle);
            return true;
        } else if (!"com.prinerex".equals(host)) {
            L.e("DeepLinkUtils", "parseUri....... host not matching");
            return false;
        } else if (TextUtils.isEmpty(path)) {
            L.e("DeepLinkUtils", "parseUri....... path is empty");
            return false;
        }

        Bundle bundle = new Bundle();
        // Paths must match exactly, so "/book/detail/" with a trailing slash is unknown; an
        // unknown path leaves the switch and returns false. Every known path rejects an empty id
        // before starting anything.
        switch (path) {
            case "/book/detail":     // 跳转书帖详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("book_id", id);
                QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                return true;
            case "/book/set":    // 跳转帖子合集详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("book_group_id", id);
                QsHelper.intent2Activity(BookGroupDetailActivity.class, bundle);
                return true;
            case "/fontbook/detail":    // 诗词临摹详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("bundle_key_font_book_id", id);
                QsHelper.intent2Activity(FontBookDetailActivity.class, bundle);
                return true;
            case "/activity/detail":    // 活动详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("eventId", id);
                QsHelper.intent2Activity(EventInfoActivity.class, bundle);
                return true;
            case "/openclass/detail":        // 跳转公开课详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("bk_class_id", id);
                QsHelper.intent2Activity(OpenClassDetailActivity.class, bundle);
                return true;
            case "/openclassvideo/detail":  // 跳转公开课视频详情
                if (TextUtils.isEmpty(id)) return false;
                bundle.putString("bk_open_video_class_id", id);
                QsHelper.intent2Activity(OpenVideoDetailWebViewActivity.class, bundle);
                return true;
        }
        return false;
    }

    /**
     * Type 5 and unknown codes start nothing. detail_id holds the target, read as an event id,
     * page URL, user id or item id according to the type.
     */
    public static void handleBannerClick(ModelBanner.BannerInfo bannerInfo) {
        if (bannerInfo == null) return;
        L.i("DeepLinkUtils", "parseBannerClick......" + bannerInfo.toString());
        // 1活动  2内嵌网页  3用户主页  4书帖详情  6帖子合集  7公开课  8公开课视频详情
        Bundle bundle;
        switch (bannerInfo.type) {
            case "1": //活动
                bundle = new Bundle();
                // Only this branch stores an int: "12" gives 12, "12.9" gives 12 and text that is
                // not a number gives 0, while handleDeepLink stores eventId as a String.
                bundle.putInt("eventId", DisplayUtils.parseInt(bannerInfo.detail_id));
                QsHelper.intent2Activity(EventInfoActivity.class, bundle);
                return;
            case "2": // 内嵌网页
                bundle = new Bundle();
                // The same detail_id is used as both the page URL and the share URL, and the
                // banner picture becomes the share image.
                bundle.putString("bundle_key_url", bannerInfo.detail_id);
                bundle.putString("bundle_key_share_url", bannerInfo.detail_id);
                bundle.putString("bundle_key_share_image", bannerInfo.pic_url);
                QsHelper.intent2Activity(WebViewActivity.class, bundle);
                return;
            case "3": // 用户主页
                bundle = new Bundle();
                bundle.putString("bundle_key_user_id", bannerInfo.detail_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                return;
            case "4": // 书帖详情
                bundle = new Bundle();
                bundle.putString("book_id", bannerInfo.detail_id);
                QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                // A break here ends the method just as the returns above do, because nothing
                // follows the switch.
                break;
            case "6": // 帖子合集
                bundle = new Bundle();
                bundle.putString("book_group_id", bannerInfo.detail_id);
                QsHelper.intent2Activity(BookGroupDetailActivity.class, bundle);
                break;
            case "7": // 公开课
                bundle = new Bundle();
                bundle.putString("bk_class_id", bannerInfo.detail_id);
                QsHelper.intent2Activity(OpenClassDetailActivity.class, bundle);
                break;
            case "8": // 公开课视频详情
                bundle = new Bundle();
                bundle.putString("bk_open_video_class_id", bannerInfo.detail_id);
                QsHelper.intent2Activity(OpenVideoDetailWebViewActivity.class, bundle);
                break;
            case "5":
            default:
                break;
        }
    }
}

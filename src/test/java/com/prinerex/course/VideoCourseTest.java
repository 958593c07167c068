package com.prinerex.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.http.OpenVideoHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.widget.video.AliVideoPlayerManager;
import com.prinerex.common.widget.video.AliVideoView;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openvideo.OpenVideoClasslistWebViewActivity;
import com.prinerex.openvideo.OpenVideoDetailActivity;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.prinerex.openvideo.OpenVideoFullScreenActivity;
import com.prinerex.openvideo.dialog.CustomerPayDialog;
import com.prinerex.openvideo.fragment.OpenVideoDetailListFragment;
import com.alivc.player.AliVcMediaPlayer;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J90–J92 and J119: video-course H5 pages and their bridge, buying a course with diamonds and WeChat, and which lessons play on the native detail page. */
public class VideoCourseTest extends CourseTestBase {

    private ActivityController<OpenVideoDetailWebViewActivity> coursePage() {
        return open(OpenVideoDetailWebViewActivity.class, new Intent(app, OpenVideoDetailWebViewActivity.class).putExtra("bk_open_video_class_id", "2"));
    }

    /** The page calls handler with data through the bridge; returns the script that answered it. */
    private static String pageSends(BridgeWebView web, String handler, String data) throws InterruptedException {
        Thread.sleep(600); // the page's taps pass the app's double-tap guard
        ((BridgeWebView.PageChannel) shadowOf(web).getJavascriptInterface("AndroidBridge")).send(handler, data, "js_" + handler);
        settle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static String answer(String handler, String data) {
        return "WebViewJavascriptBridge._fromNativeResponse(\"js_" + handler + "\",\"" + data + "\")";
    }

    /** J92: the course list page loads its URL, and its page message opens the course it names. */
    @Test
    public void courseListPageOpensCourse() throws Exception {
        loginNewUser();
        String url = server().baseUrl() + "/app/mobile.php?m=Share&a=course&jump=classes";
        OpenVideoClasslistWebViewActivity list = open(OpenVideoClasslistWebViewActivity.class,
                new Intent(app, OpenVideoClasslistWebViewActivity.class).putExtra("bk_open_video_url", url)).get();
        BridgeWebView web = list.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(answer("navigateToMiniProgram", "true"), pageSends(web, "navigateToMiniProgram", "2"));
        assertEquals("2", next(OpenVideoDetailWebViewActivity.class).getStringExtra("bk_open_video_class_id"));
    }

    /** J90: the course page loads the course's H5 page, answers its messages, and saves the service QR for WeChat. */
    @Test
    public void coursePageAnswersPageMessages() throws Exception {
        loginNewUser();
        OpenVideoDetailWebViewActivity page = coursePage().get();
        BridgeWebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&course_id=2"));
        assertEquals(answer("shareIconState", "true"), pageSends(web, "shareIconState", "false"));
        assertEquals(View.GONE, page.findViewById(R.id.iv_share).getVisibility());
        assertTrue(pageSends(web, "getIds", "").startsWith("WebViewJavascriptBridge._fromNativeResponse(\"js_getIds\",\""));

        File album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int before = album.exists() ? album.list().length : 0;
        String qr = server().baseUrl() + "/courses/1/wechat_qr.png";
        assertEquals(answer("openWx", "success"), pageSends(web, "openWx", "{\"wechat_pic\":\"" + qr + "\"}"));
        assertEquals(before + 1, album.list().length);
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** J91: with no diamonds the whole price goes to WeChat pay; the course is bought only once billing pays the order. */
    @Test
    public void buyCourseWithWeChat() throws Exception {
        loginNewUser();
        ActivityController<OpenVideoDetailWebViewActivity> page = coursePage();
        pageSends(page.get().findViewById(R.id.web_view), "applePayment", "{}");
        CustomerPayDialog pay = fragment(page.get(), CustomerPayDialog.class);
        assertEquals("应付：600.00元", text(pay.getView(), R.id.tv_pay_info));
        click(pay.getView(), R.id.tv_pay);

        Intent billing = next(OpenClassPayH5Activity.class);
        page.pause();
        open(OpenClassPayH5Activity.class, billing).pause().stop().destroy();
        page.resume();
        settle();
        advance(2000);
        CommonDialog ask = fragment(page.get(), CommonDialog.class);
        assertFalse(courseBought());
        assertTrue(server().markPaid(orderOf(billing)));
        click(ask.getView(), R.id.tv_positive);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(courseBought());
    }

    private static boolean courseBought() {
        return QsHelper.getHttpHelper().create(OpenVideoHttp.class, EncryptionParams.createMarker()).requestOpenVideoDetailData("2").info.isBuy();
    }

    /** J91's split: a short balance pays what it has and money the rest (its diamonds go only when that order is paid); a balance that covers the price buys at once. */
    @Test
    public void diamondsPayFirstAndMoneyTheRest() throws Exception {
        loginNewUser();
        buyDiamonds("1");
        ActivityController<OpenVideoDetailWebViewActivity> page = coursePage();
        BridgeWebView web = page.get().findViewById(R.id.web_view);
        pageSends(web, "applePayment", "{}");
        View pay = fragment(page.get(), CustomerPayDialog.class).getView();
        assertEquals("账户余额60.00钻石", text(pay, R.id.tv_diamonds_left_two));
        assertEquals("540.00元", text(pay, R.id.tv_pay_money));
        click(pay, R.id.tv_pay);
        try (InputStream in = new URL(next(OpenClassPayH5Activity.class).getStringExtra("bk_url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("¥540.0，状态：待支付"));
        }
        assertFalse(courseBought());

        buyDiamonds("3");
        pageSends(web, "applePayment", "{}");
        pay = fragment(page.get(), CustomerPayDialog.class).getView();
        assertEquals("应付：600.00钻石", text(pay, R.id.tv_pay_info));
        assertEquals("账户余额1060.00钻石", text(pay, R.id.tv_diamonds_left_one)); // the unpaid order kept its 60
        click(pay, R.id.tv_pay);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(courseBought());
    }

    /**
     * J119: a lesson plays if it is free or the course is bought, and a paid lesson of a course not bought stays locked.
     * The player knows only the two lessons' videos at the URLs the server's media_info gives; it draws the first
     * frame 1 ms in, which hides the page's header icons. Full screen goes on playing the same video.
     */
    @Test
    public void lessonPlaysIfFreeOrBought() throws Exception {
        for (String lesson : new String[]{"4", "5"}) {
            ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(600_000, 100);
            video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server().baseUrl() + "/videos/" + lesson + ".mp4"), video);
        }
        loginNewUser();
        ActivityController<OpenVideoDetailActivity> page = open(OpenVideoDetailActivity.class, new Intent(app, OpenVideoDetailActivity.class).putExtra("bk_open_video_class_id", "2"));
        OpenVideoDetailActivity a = page.get();
        AliVideoView view = surfaceReady(a.findViewById(R.id.vv_video));
        OpenVideoDetailListFragment lessons = fragment(a, OpenVideoDetailListFragment.class);
        click(row(lessons, 1), R.id.vg_container);
        assertEquals("请订阅后播放", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_header_bg).getVisibility());
        click(row(lessons, 0), R.id.vg_container);
        assertEquals(View.GONE, a.findViewById(R.id.iv_header_bg).getVisibility());
        AliVcMediaPlayer player = AliVideoPlayerManager.getInstance().getPlayer();
        assertEquals(0, player.getPlayerState());
        advance(100);
        assertEquals(2, player.getPlayerState());
        advance(5000);
        assertEquals(View.GONE, a.findViewById(R.id.iv_close).getVisibility());
        assertEquals(5000, player.getCurrentPosition());

        View gestures = view.getChildAt(1);
        tap(gestures, 10, 10); // shows the controls
        tap(gestures, gestures.getWidth() - 10, gestures.getHeight() - 10); // the full-screen icon
        Intent full = next(OpenVideoFullScreenActivity.class);
        int before = player.getCurrentPosition();
        page.pause();
        surfaceReady(open(OpenVideoFullScreenActivity.class, full).get().findViewById(R.id.video_view));
        advance(5000);
        assertEquals(2, player.getPlayerState());
        assertTrue(player.getCurrentPosition() >= before + 5000);

        buyDiamonds("3");
        QsHelper.getHttpHelper().create(OpenVideoHttp.class, EncryptionParams.createMarker()).getOpenClassPayOrder("2", "600", "0", "WECHATPAY", "1");
        a = open(OpenVideoDetailActivity.class, new Intent(app, OpenVideoDetailActivity.class).putExtra("bk_open_video_class_id", "2")).get();
        click(row(fragment(a, OpenVideoDetailListFragment.class), 1), R.id.vg_container);
        advance(100);
        assertEquals(View.GONE, a.findViewById(R.id.iv_header_bg).getVisibility());
        assertEquals(2, AliVideoPlayerManager.getInstance().getPlayer().getPlayerState());
    }

    /** The window gives the video view its surface, as a device does once the view is shown. */
    private static AliVideoView surfaceReady(AliVideoView v) {
        SurfaceView surface = (SurfaceView) v.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        return v;
    }

    /** The screen shows the overlay's frame, then a finger taps at (x, y); the tap counts once no second one follows. */
    private static void tap(View v, float x, float y) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(ViewConfiguration.getDoubleTapTimeout());
    }
}

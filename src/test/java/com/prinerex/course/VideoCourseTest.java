/*
 * Drives the app's video-course H5 screens under Robolectric, playing the web page's side by
 * pushing bridge messages in through pageSends and comparing the native reply with the script
 * answer builds. Every test logs in a fresh user. The purchase tests open the pay dialog with the
 * applePayment message, check its text, tap pay, and then ask the server through courseBought
 * whether the course is bought. Order matters: the billing intent is taken from what the pay
 * button started. For money payments the course counts as bought only after Billing.markPaid and a
 * tap on the confirm dialog.
 */
package com.prinerex.course;

import android.content.Intent;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.http.OpenVideoHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openvideo.OpenVideoClasslistWebViewActivity;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.prinerex.openvideo.dialog.CustomerPayDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video-course H5 pages and their bridge, buying a course with diamonds and WeChat. */
public class VideoCourseTest extends CourseTestBase {

    /**
     * Opens the course page for course id "2", the same id the loaded URL ends with and
     * courseBought queries. The controller is returned rather than the activity so a test can
     * pause and resume the page around the billing screen.
     */
    private ActivityController<OpenVideoDetailWebViewActivity> coursePage() {
        return open(OpenVideoDetailWebViewActivity.class, new Intent(app, OpenVideoDetailWebViewActivity.class).putExtra("bk_open_video_class_id", "2"));
    }

    /** The page calls handler with data through the bridge; returns the script that answered it. */
    private static String pageSends(BridgeWebView web, String handler, String data) throws InterruptedException {
        Thread.sleep(600); // the page's taps pass the app's double-tap guard
        ((BridgeWebView.PageChannel) shadowOf(web).getJavascriptInterface("AndroidBridge")).send(handler, data, "js_" + handler);
        // The reply is read back only after settle, so it is the script evaluated for this message
        // rather than for an earlier one.
        settle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Builds the reply script for callback id "js_"+handler, the id pageSends uses. For example,
     * answer("openWx", "success") gives
     * WebViewJavascriptBridge._fromNativeResponse("js_openWx","success"). data goes between the
     * quotes as it is.
     */
    private static String answer(String handler, String data) {
        return "WebViewJavascriptBridge._fromNativeResponse(\"js_" + handler + "\",\"" + data + "\")";
    }

    /** The course list page loads its URL, and its page message opens the course it names. */
    @Test
    public void courseListPageOpensCourse() throws Exception {
        loginNewUser();
        String url = server().baseUrl() + "/app/mobile.php?m=Share&a=course&jump=classes";
        OpenVideoClasslistWebViewActivity list = open(OpenVideoClasslistWebViewActivity.class,
                new Intent(app, OpenVideoClasslistWebViewActivity.class).putExtra("bk_open_video_url", url)).get();
        BridgeWebView web = list.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page names course "2". The native side answers "true" and starts the course page
        // with that id as its extra, which next returns.
        assertEquals(answer("navigateToMiniProgram", "true"), pageSends(web, "navigateToMiniProgram", "2"));
        assertEquals("2", next(OpenVideoDetailWebViewActivity.class).getStringExtra("bk_open_video_class_id"));
    }

    /** The course page loads the course's H5 page, answers its messages, and saves the service QR for WeChat. */
    @Test
    public void coursePageAnswersPageMessages() throws Exception {
        loginNewUser();
        OpenVideoDetailWebViewActivity page = coursePage().get();
        BridgeWebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&course_id=2"));
        // The page asks to hide the share icon with "false". The reply is "true" and the icon goes
        // GONE.
        assertEquals(answer("shareIconState", "true"), pageSends(web, "shareIconState", "false"));
        assertEquals(View.GONE, page.findViewById(R.id.iv_share).getVisibility());
        // Only the prefix up to the opening quote of the data is compared, so any id string
        // passes.
        assertTrue(pageSends(web, "getIds", "").startsWith("WebViewJavascriptBridge._fromNativeResponse(\"js_getIds\",\""));

        File album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Counts the album's files before the message, treating a missing album as 0, so the check
        // below needs exactly one new file whatever was already there.
        int before = album.exists() ? album.list().length : 0;
        String qr = server().baseUrl() + "/courses/1/wechat_qr.png";
        assertEquals(answer("openWx", "success"), pageSends(web, "openWx", "{\"wechat_pic\":\"" + qr + "\"}"));
        assertEquals(before + 1, album.list().length);
        // The QR image is saved and "success" is returned even though WeChat is not installed; the
        // toast then asks the user to install WeChat.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** With no diamonds the whole price goes to WeChat pay; the course is bought only once billing pays the order. */
    @Test
    public void buyCourseWithWeChat() throws Exception {
        loginNewUser();
        ActivityController<OpenVideoDetailWebViewActivity> page = coursePage();
        pageSends(page.get().findViewById(R.id.web_view), "applePayment", "{}");
        CustomerPayDialog pay = fragment(page.get(), CustomerPayDialog.class);
        // A new user has no diamonds, so the whole price of 600.00 is due in money.
        assertEquals("应付：600.00元", text(pay.getView(), R.id.tv_pay_info));
        click(pay.getView(), R.id.tv_pay);

        Intent billing = next(OpenClassPayH5Activity.class);
        // The billing screen runs a full lifecycle while the course page is paused. After resume
        // and 2000 ms of scheduler time, the page shows the CommonDialog taken below.
        page.pause();
        open(OpenClassPayH5Activity.class, billing).pause().stop().destroy();
        page.resume();
        settle();
        advance(2000);
        CommonDialog ask = fragment(page.get(), CommonDialog.class);
        assertFalse(courseBought());
        // The order is marked paid before the confirm tap, so the check the tap triggers finds it
        // paid. Before this, courseBought is still false.
        assertTrue(Billing.markPaid(server(), orderOf(billing)));
        click(ask.getView(), R.id.tv_positive);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(courseBought());
    }

    /**
     * Makes a new detail request on each call, so it sees purchases made after the page loaded.
     */
    private static boolean courseBought() {
        return QsHelper.getHttpHelper().create(OpenVideoHttp.class, EncryptionParams.createMarker()).requestOpenVideoDetailData("2").info.isBuy();
    }

    /** Split payment: a short balance pays what it has and money the rest (its diamonds go only when that order is paid); a balance that covers the price buys at once. */
    @Test
    public void diamondsPayFirstAndMoneyTheRest() throws Exception {
        loginNewUser();
        buyDiamonds("1");
        ActivityController<OpenVideoDetailWebViewActivity> page = coursePage();
        BridgeWebView web = page.get().findViewById(R.id.web_view);
        pageSends(web, "applePayment", "{}");
        View pay = fragment(page.get(), CustomerPayDialog.class).getView();
        assertEquals("账户余额60.00钻石", text(pay, R.id.tv_diamonds_left_two));
        // Worked split: the price is 600, the balance pays 60, and 600 − 60 = 540 is left to pay
        // in money.
        assertEquals("540.00元", text(pay, R.id.tv_pay_money));
        click(pay, R.id.tv_pay);
        // Reads the billing page straight from the URL the pay dialog handed on. The \A delimiter
        // makes Scanner return the whole stream as one token.
        try (InputStream in = new URL(next(OpenClassPayH5Activity.class).getStringExtra("bk_url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("¥540.0，状态：待支付"));
        }
        // The money order is unpaid, so the course is not bought even though diamonds covered part
        // of it.
        assertFalse(courseBought());

        buyDiamonds("3");
        pageSends(web, "applePayment", "{}");
        pay = fragment(page.get(), CustomerPayDialog.class).getView();
        // A balance of 1060 covers the 600 price, so the dialog asks for diamonds only.
        assertEquals("应付：600.00钻石", text(pay, R.id.tv_pay_info));
        assertEquals("账户余额1060.00钻石", text(pay, R.id.tv_diamonds_left_one)); // the unpaid order kept its 60
        click(pay, R.id.tv_pay);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // No billing screen is started, because diamonds paid the full price.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(courseBought());
    }
}

/*
 * Covers start-up, deep links, push messages, update checks and the news timer under Robolectric,
 * using SystemTest helpers such as loginNewUser, settle, advance, started, clickDialog, dialog and
 * server. Tests that start Home keep its controller in the home field so closeHome can take it
 * through destroy afterwards. launchHome runs the splash, advances the clock 4000 ms so the splash
 * moves on, then builds Home from the intent the splash started. clientVersion rewrites the
 * version the app reports for itself, so the server's update rules decide what Home sees.
 */
package com.prinerex.system;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.StartFromUriActivity;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.service.AppUpdateService;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.function.settings.SettingsOthersActivity;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.old.WelcomeActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, deep links, push, update checks and the news timer, with their rules. */
public class BackgroundTest extends SystemTest {
    /**
     * JUnit creates a new instance for each test, so this stays null in tests that never start
     * Home.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void skipPrivacyDialog() {
        // Runs before each test, so neither the splash nor Home stops on the privacy dialog.
        AppConfig.getInstance().isShowPrivacyPolicy = true;
    }

    /** Home's news timer is stopped as the system destroys the screen. */
    @After
    public void closeHome() {
        if (home != null) home.pause().stop().destroy();
    }

    /** A launch sets up the built-in music and sample book, reports the install once, and Home copies templates. */
    @Test
    public void startUpPreparesLocalData() {
        loginNewUser();
        // A full launch through the splash, so the one-time start-up work runs before the checks.
        launchHome(new Intent(app, WelcomeActivity.class));
        assertTrue(AppConfig.getInstance().isNotFirstInstall);
        assertTrue(AppConfig.getInstance().isNotUploadDeviceInfo);
        // The built-in music and sample book live under the directories for id "-1", which also
        // becomes the selected music.
        assertTrue(new File(FilePaths.getMusicDir("-1"), "product_create_music_long.mp3").length() > 0);
        assertTrue(new File(FilePaths.getBookSourceZipPath("-1")).length() > 0);
        assertTrue(AppConfig2.getInstance().isTemplateCopied(DraftManager.getInstance().getUserDirPath()));
        assertTrue(UserConfig.getInstance().firstStartTimeMills > 0);
        assertEquals("-1", UserConfig.getInstance().selectedMusicId);
    }

    /** Switching Home tabs reports the pages left and entered to analytics. */
    @Test
    public void pageAnalytics() {
        loginNewUser();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // Clearing the log keeps only the page events from the tab switch below.
        ShadowLog.clear();
        assertTrue(home.get().getTabs().getTabView(1).performClick());
        settle();
        String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
        // The whole log is the failure message, so a failed check shows what was reported.
        assertTrue(log, log.contains("page start 临摹区") && log.contains("page end 首页"));
    }

    /** A link from another app goes through the relay and the splash to Home, which opens the copybook. */
    @Test
    public void deepLinkOpensCopybook() {
        loginNewUser();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xzxs://com.prinerex/book/detail?id=7"));
        // The package manager must route the link scheme to the relay activity.
        assertEquals(StartFromUriActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<StartFromUriActivity> relay = Robolectric.buildActivity(StartFromUriActivity.class, link).setup();
        assertTrue(relay.get().isFinishing());
        // The relay finishes after starting the splash with the link. It is destroyed before
        // launchHome takes the splash intent on.
        Intent splash = started(WelcomeActivity.class);
        relay.destroy();
        launchHome(splash);
        // The link's id query value reaches the copybook screen as book_id.
        assertEquals("7", started(BookDetailActivity.class).getStringExtra("book_id"));
    }

    /** §0: a link while the app runs: the relay just closes and starts nothing, so the running screens stay as they are. */
    @Test
    public void relayOnlyClosesWhileTheAppRuns() {
        loginNewUser();
        launchHome(new Intent(app, WelcomeActivity.class));
        // Clearing the starts from the launch leaves only what the relay itself starts, so
        // assertNull checks the relay alone.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<StartFromUriActivity> relay = Robolectric.buildActivity(StartFromUriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xzxs://com.prinerex/book/detail?id=7"))).setup();
        assertTrue(relay.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        relay.destroy();
    }

    /** §0: storage and phone denied: the splash offers the app's system settings; each return re-checks, and once granted start-up goes on. */
    @Test
    public void deniedPermissionsLeadToSettingsAndAreCheckedOnReturn() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        WelcomeActivity welcome = splash.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // The results array has one entry per requested permission, both denied.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The dialog's positive button must open this package's system details settings.
        clickDialog(welcome, R.id.tv_positive);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Coming back from settings re-checks. The permissions are still denied, so the dialog
        // returns with its settings button.
        splash.pause().resume();
        assertEquals("去设置", ((TextView) dialog(welcome).findViewById(R.id.tv_positive)).getText().toString());
        clickDialog(welcome, R.id.tv_positive);
        // Once both are granted, the next resume lets start-up go on. Advancing 4000 ms lets the
        // splash finish and show the login area, since nobody is logged in here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        splash.pause().resume();
        advance(4000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.vg_login_container).getVisibility());
    }

    /** §0: "退出" on the permission dialog closes the splash. */
    @Test
    public void deniedPermissionsExitCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        clickDialog(welcome, R.id.tv_negative);
        assertTrue(welcome.isFinishing());
    }

    /** A push notification is shown; tapping it launches the app and opens the event once Home is up. */
    @Test
    public void pushNotificationOpensEvent() {
        loginNewUser();
        UMessage msg = eventPush();
        PushAgent.getInstance(app).deliverMessage(msg);
        // The first posted notification carries the push title.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("春日诗会开幕", shown.extras.getString(Notification.EXTRA_TITLE));

        PushAgent.getInstance(app).clickNotification(msg);
        // Tapping starts the splash. The push's "parameter" extra arrives as the event id once
        // Home is up.
        launchHome(started(WelcomeActivity.class));
        assertEquals("1", started(EventInfoActivity.class).getExtras().get("eventId"));
    }

    /** Rule: a push link opens nothing while nobody is logged in. */
    @Test
    public void pushLinkNeedsLoggedInUser() {
        // Nobody logs in here. The empty loop drains every start so far, so only starts caused by
        // the push would remain.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        PushAgent.getInstance(app).clickNotification(eventPush());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Home finds a newer version; "check for updates" offers it, and the download ends in the installer. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        loginNewUser();
        clientVersion("0.9.5");
        // Seeded random bytes give a fixed package to compare with the saved download.
        byte[] apk = new byte[200_000];
        new Random(7).nextBytes(apk);
        server().publishFile("apk/app-1.0.0.apk", apk);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // Home marks the Mine tab with a red point once it learns of the newer version.
        assertEquals(View.VISIBLE, home.get().getTabs().getTabView(2).findViewById(R.id.view_red_point).getVisibility());

        SettingsOthersActivity others = Robolectric.buildActivity(SettingsOthersActivity.class).setup().get();
        assertEquals(View.VISIBLE, others.findViewById(R.id.text_settings_newversion).getVisibility());
        assertTrue(others.findViewById(R.id.layout_settings_check_new).performClick());
        clickDialog(others, R.id.tv_positive);
        // The confirm button asks for AppUpdateService. The test builds and starts that service
        // itself, since the shadow only records the request.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        // Allowing package installs lets the service go on to start the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // as on a device: public folders lie in external storage, whose root FileProvider learns afresh
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its path roots in the static sCache. Clearing it makes the provider
        // read the new external public folder instead of a root cached earlier.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
        Intent installer = null;
        // The download runs on other threads, so the loop settles and polls every 20 ms for up to
        // 20 seconds. If time runs out, installer stays null and the next line throws.
        for (long end = System.nanoTime() + 20_000_000_000L; installer == null && System.nanoTime() < end; Thread.sleep(20)) {
            settle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file name is the URI's last segment in the public Downloads folder, and its bytes
        // must equal the published package.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), installer.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** A version below the minimum gets a blocking dialog; declining closes the app. */
    @Test
    public void forcedUpdateBlocksTheApp() {
        loginNewUser();
        // 0.8.0 is below the server's minimum, so Home flags a forced update; the dialog's
        // negative button finishes Home.
        clientVersion("0.8.0");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        assertTrue(AppConfig.getInstance().isAppForceUpdate());
        clickDialog(home.get(), R.id.tv_negative);
        assertTrue(home.get().isFinishing());
    }

    /** Rule: Home asks for updates on resume at most once in two minutes; "check for updates" asks at once. */
    @Test
    public void updateCheckIsThrottled() {
        loginNewUser();
        clientVersion("0.9.5");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // The first resume asks and sets the state to "1". Clearing it shows whether a second
        // resume, with no clock advance, asks again; it must not.
        assertEquals("1", AppConfig.getInstance().appUpdateState);
        AppConfig.getInstance().appUpdateState = null;
        home.pause().resume();
        settle();
        assertNull(AppConfig.getInstance().appUpdateState);
        SettingsOthersActivity others = Robolectric.buildActivity(SettingsOthersActivity.class).setup().get();
        assertTrue(others.findViewById(R.id.layout_settings_check_new).performClick());
        settle();
        // The manual check ignores the throttle and sets the state again.
        assertEquals("1", AppConfig.getInstance().appUpdateState);
    }

    /** The news timer: each tick fetches the unread counts while Home is shown, and skips while Home is hidden. */
    @Test
    public void newsTimerChecksOnlyWhileHomeIsShown() throws Exception {
        loginNewUser();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // Home's first check at start must have fetched a non-zero notice count to compare with
        // later.
        int notices = UserConfig.getInstance().noticeNews;
        assertTrue(notices > 0);
        // The presenter's timer task is read by reflection so ticks can be run on demand instead
        // of waiting for the timer.
        Field f = home.get().getPresenter().getClass().getDeclaredField("timerTask");
        f.setAccessible(true);
        TimerTask tick = (TimerTask) f.get(home.get().getPresenter());

        UserConfig.getInstance().noticeNews = 0;
        home.pause().stop();
        // With Home stopped the tick must skip, so the zeroed count stays 0. Resuming alone must
        // not fetch either.
        tick.run();
        settle();
        assertEquals(0, UserConfig.getInstance().noticeNews);
        home.start().resume();
        settle();
        assertEquals(0, UserConfig.getInstance().noticeNews);
        tick.run();
        settle();
        // A tick while Home is shown fetches again and restores the count seen at start.
        assertEquals(notices, UserConfig.getInstance().noticeNews);
    }

    private void launchHome(Intent splashIntent) {
        Robolectric.buildActivity(WelcomeActivity.class, splashIntent).setup();
        advance(4000);
        // Building Home from the intent the splash started carries over its extras, such as a deep
        // link or push target.
        home = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
        settle();
    }

    private void clientVersion(String version) {
        // The app reads its own versionName from this package info, so changing it changes what
        // the update check sends.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /**
     * The extras make up the link scheme, host, path and parameter. pushNotificationOpensEvent
     * expects the parameter "1" as the event id.
     */
    private static UMessage eventPush() {
        UMessage msg = new UMessage();
        msg.title = "春日诗会开幕";
        msg.text = "快来参加";
        msg.extra = new HashMap<>();
        msg.extra.put("scheme", "xzxs");
        msg.extra.put("host", "com.prinerex");
        msg.extra.put("path", "/activity/detail");
        msg.extra.put("parameter", "1");
        return msg;
    }
}

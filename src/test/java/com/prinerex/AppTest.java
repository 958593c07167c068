package com.prinerex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.prinerex.common.download.executor.ThreadPoolHolder;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.home.HomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ThreadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a device as the app expects it (signed package, storage/phone/camera granted, network up,
 * fresh settings), the shared server stand-in, and waiting for the app's threads.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {AppTest.ShadowInetAddresses.class, AppTest.ShadowFiniteAnimation.class})
public abstract class AppTest {
    /** The host calls every resolvable name numeric, so the OSS SDK would treat "localhost" as an IP and send no Host. */
    @Implements(android.net.InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    /**
     * A view animation repeats at most once: the host's frames advance the clock by themselves, so an endless one
     * would keep the main looper busy for ever (Robolectric does the same for ValueAnimator).
     */
    @Implements(android.view.animation.Animation.class)
    public static class ShadowFiniteAnimation {
        @org.robolectric.annotation.RealObject
        private android.view.animation.Animation real;

        @Implementation
        protected void setRepeatCount(int repeatCount) {
            org.robolectric.util.ReflectionHelpers.setField(real, "mRepeatCount", repeatCount < 0 ? 1 : repeatCount);
        }
    }

    /** As on a device (Android's SAX parser reports local names without namespace processing) for the app's SAX handlers. */
    public static class DeviceSaxParserFactory extends javax.xml.parsers.SAXParserFactory {
        private final javax.xml.parsers.SAXParserFactory jdk = javax.xml.parsers.SAXParserFactory.newDefaultInstance();

        @Override
        public javax.xml.parsers.SAXParser newSAXParser() throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
            jdk.setNamespaceAware(true);
            return jdk.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            jdk.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            return jdk.getFeature(name);
        }
    }

    private static final String CERT = "MIIBPTCB5aADAgECAghbUbdkwQb7qDAKBggqhkjOPQQDAjATMREwDwYDVQQDEwhBcHAgVGVzdDAgFw0yNjEyMTYwNTUwMzhaGA8yMTI2MTEyMjA1NTAzOFowEzERMA8GA1UEAxMIQXBwIFRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAT4s2b9YEabKW1gyosftFm4HUFvfu4BPvcorKiFxABjWK+6jpt4CrgA0lh/UvuE/72w6RfugobnSBULYqAPV/Y/oyEwHzAdBgNVHQ4EFgQU/bI6lSduLoU4OgyHADqOSRsWrMUwCgYIKoZIzj0EAwIDRwAwRAIgHzj+jBelq4jRW1lLQ575ZC5cP9jBFpKrAnJLOd52nX4CIFwioMtqVcYvWwyrSwsO90ovoL5dXnxv6X01wZepBoKA";
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSaxParserFactory.class.getName());
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // the native graphics fill their JNI class cache on the first file decode, which two pool threads at once
        // (a level pack's pictures) get wrong and abort the process: decode once here first
        File png = File.createTempFile("first-decode", ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
        // a new process: the settings singletons of an earlier test hold that test's preferences
        clearStatic(AppConfig.class, "APP_CONFIG");
        clearStatic(UserConfig.class, "USER_CONFIG");
        clearStatic(AppConfig2.class, "instance");
        clearStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance"); // screens of earlier tests stay subscribed otherwise
    }

    /** Lets the test's background work end before the next test starts, and stops Home's news timer, which would tick on into later tests. */
    @After
    public void drainThreads() {
        settle();
        for (Activity screen : QsHelper.getScreenHelper().getActivityStack()) {
            if (screen instanceof HomeActivity) ((HomeActivity) screen).getPresenter().setTimingRequestState(3);
        }
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The server stand-in the app talks to (one per JVM; its state lasts across tests). */
    protected static StubServer server() {
        return AppTestRunner.server();
    }

    /** Runs the main looper and waits for the qsbase pools, the download pool and image loads, until all stay idle (fails after 30 s). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy()) {
                quiet++;
                continue;
            }
            quiet = 0;
            assertTrue("app threads still busy after 30 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean busy() {
        ThreadHelper t = QsHelper.getThreadHelper();
        // the app's download pool (level packs, music, typefaces), read without creating it
        ThreadPoolExecutor downloads = org.robolectric.util.ReflectionHelpers.getField(ThreadPoolHolder.getInstance(), "instance");
        for (ThreadPoolExecutor p : new ThreadPoolExecutor[]{t.getHttpThreadPoll(), t.getWorkThreadPoll(), t.getSingleThreadPoll(), downloads}) {
            if (p != null && (p.getActiveCount() > 0 || !p.getQueue().isEmpty())) return true;
        }
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (th.getName().startsWith("qs-image") && th.getState() == Thread.State.RUNNABLE) return true;
            if (th.getName().startsWith("OkHttp http")) return true; // an OkHttp call in flight (enqueued downloads)
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Moves the clock on by ms (delayed posts fall due) and settles. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Draws the activity's window (GraphicsMode NATIVE) into target/name as PNG. */
    protected static void render(Activity activity, String name) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream("target/" + name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The box round a picture's dark pixels (writing on a light page). */
    protected static Rect inkBounds(Bitmap b) {
        Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if ((p >>> 24) > 128 && (p & 0xFF) < 128) r.union(x, y);
            }
        }
        return r;
    }

    /** A new phone number's user, logged in by SMS code through the app's UserHttp and stored as a login stores it; returns its profile. */
    protected static ModelUserInfo loginNewUser() {
        String phone = "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
        UserHttp http = QsHelper.getHttpHelper().create(UserHttp.class, EncryptionParams.createMarker());
        http.requestVerifyCode(phone);
        ModelUserLogin login = http.loginByVerifyCode(phone, server().smsCode(phone));
        ModelUserInfo user = QsHelper.getHttpHelper().create(UserHttp.class).requestUserInfo(login.info.user_id);
        assertTrue(UserConfig.getInstance().updateUserInfo(user));
        return user;
    }
}

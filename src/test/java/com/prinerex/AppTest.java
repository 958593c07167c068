package com.prinerex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ThreadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
@Config(shadows = AppTest.ShadowInetAddresses.class)
public abstract class AppTest {
    /** The host calls every resolvable name numeric, so the OSS SDK would treat "localhost" as an IP and send no Host. */
    @Implements(android.net.InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    private static final String CERT = "MIIBPTCB5aADAgECAghbUbdkwQb7qDAKBggqhkjOPQQDAjATMREwDwYDVQQDEwhBcHAgVGVzdDAgFw0yNjEyMTYwNTUwMzhaGA8yMTI2MTEyMjA1NTAzOFowEzERMA8GA1UEAxMIQXBwIFRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAT4s2b9YEabKW1gyosftFm4HUFvfu4BPvcorKiFxABjWK+6jpt4CrgA0lh/UvuE/72w6RfugobnSBULYqAPV/Y/oyEwHzAdBgNVHQ4EFgQU/bI6lSduLoU4OgyHADqOSRsWrMUwCgYIKoZIzj0EAwIDRwAwRAIgHzj+jBelq4jRW1lLQ575ZC5cP9jBFpKrAnJLOd52nX4CIFwioMtqVcYvWwyrSwsO90ovoL5dXnxv6X01wZepBoKA";
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // a new process: the settings singletons of an earlier test hold that test's preferences
        clearStatic(AppConfig.class, "APP_CONFIG");
        clearStatic(UserConfig.class, "USER_CONFIG");
    }

    /** Lets the test's background work end before the next test starts. */
    @After
    public void drainThreads() {
        settle();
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

    /** Runs the main looper and waits for the qsbase pools and image loads, until all stay idle (fails after 30 s). */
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
        for (ThreadPoolExecutor p : new ThreadPoolExecutor[]{t.getHttpThreadPoll(), t.getWorkThreadPoll(), t.getSingleThreadPoll()}) {
            if (p.getActiveCount() > 0 || !p.getQueue().isEmpty()) return true;
        }
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (th.getName().startsWith("qs-image") && th.getState() == Thread.State.RUNNABLE) return true;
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

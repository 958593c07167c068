package com.prinerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.model.AppConfig;
import com.prinerex.function.settings.SettingsAboutActivity;
import com.prinerex.function.writing.CreateCopybookEditArgTestActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.home.widget.TaskUnlockedDialog;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every manifest activity, dialog, popup and list item of the app opens and lays out under a logged-in user. */
public class ScreenWalkTest extends AppTest {
    private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
    private final Thread.UncaughtExceptionHandler appThreads = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void logIn() {
        loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // a crash on one of the app's own threads
            failures.add(t.getName() + ": " + e);
            e.printStackTrace();
        });
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(appThreads);
    }

    @Test
    public void everyActivityOpens() throws Exception {
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<Class<? extends Activity>> needExtras = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
            check(info.name, () -> {
                try {
                    open(c, null);
                } catch (NullPointerException bare) { // cannot open without its caller's extras: opened below as its caller opens it
                    needExtras.add(c);
                }
            });
        }
        int bpm = WritingConstants.UNSET_VALUE;
        WritingConstants.UNSET_VALUE = 120; // with the sizes, what the editor leaves for its test screen (whose opener is not in the app)
        CreateCopybookEditArgTestActivity.sizeInfo = new int[2];
        for (Class<? extends Activity> c : needExtras) {
            check(c.getName(), () -> open(c, callerExtras()));
        }
        WritingConstants.UNSET_VALUE = bpm;
        assertNoFailures(activities.length);
    }

    @Test
    public void everyDialogAndPopupShows() throws Exception {
        List<Class<?>> classes = appClasses(QsDialogFragment.class, Dialog.class, PopupWindow.class);
        for (Class<?> c : classes) {
            check(c.getName(), () -> {
                FragmentActivity host = host();
                Object o = build(c, host);
                if (o instanceof TaskUnlockedDialog) { // MainFragment gives it its task before showing it
                    ((TaskUnlockedDialog) o).setTaskInfo(false, new ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo(), null);
                }
                if (o instanceof QsDialogFragment) ((QsDialogFragment) o).show(host);
                else if (o instanceof Dialog) ((Dialog) o).show();
                else ((PopupWindow) o).showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                settle();
            });
        }
        assertNoFailures(classes.size());
    }

    @Test
    public void everyListItemBinds() throws Exception {
        Activity host = host();
        List<Class<?>> classes = appClasses(QsListAdapterItem.class, QsRecycleAdapterItem.class);
        for (Class<?> c : classes) {
            check(c.getName(), () -> {
                Object item = create(c, host);
                View view;
                if (item instanceof QsListAdapterItem) {
                    QsListAdapterItem<?> listItem = (QsListAdapterItem<?>) item;
                    view = LayoutInflater.from(host).inflate(listItem.getItemLayout(), new FrameLayout(host), false);
                    listItem.init(view);
                } else {
                    view = ((QsRecycleAdapterItem<?>) item).getItemView();
                }
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            });
        }
        assertNoFailures(classes.size());
    }

    private static void open(Class<? extends Activity> c, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) intent.putExtras(extras);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        // as on a device, an activity that finishes while created is never shown
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            settle();
            controller.pause().stop();
        }
        controller.destroy();
        settle();
    }

    /** The extras the app's callers give the screens that need them (ids of bundled backgrounds/templates). */
    private static Bundle callerExtras() {
        Bundle extras = new Bundle();
        for (String key : new String[]{"tag", "BgpicID", "TemplateID", "book_id", "share_pic_path", "bundle_key_font_book_id"}) {
            extras.putString(key, "10000");
        }
        extras.putSerializable("copy_data", new CopyData());
        return extras;
    }

    /** A plain screen of the app to show dialogs and rows in. */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
    }

    private interface Step {
        void run() throws Exception;
    }

    private void check(String name, Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            failures.add(name + ": " + cause);
            cause.printStackTrace();
        }
    }

    private void assertNoFailures(int walked) {
        assertTrue("nothing walked", walked > 0);
        assertEquals("", String.join("\n", failures));
    }

    /** The app's concrete classes under target/classes that extend one of the bases. */
    private static List<Class<?>> appClasses(Class<?>... bases) throws Exception {
        Path root = Paths.get("target/classes");
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("com/prinerex"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, ScreenWalkTest.class.getClassLoader());
                if (Modifier.isAbstract(c.getModifiers()) || c.isAnonymousClass()) continue;
                for (Class<?> base : bases) {
                    if (base.isAssignableFrom(c)) found.add(c);
                }
            }
        }
        return found;
    }

    /** The dialog as its nested builder's build() makes it (where the layout is inflated), else by its shortest constructor. */
    private static Object build(Class<?> c, Activity host) throws Exception {
        for (Class<?> builder : c.getDeclaredClasses()) {
            for (Method m : builder.getMethods()) {
                if (m.getName().equals("build") && m.getReturnType() == c) return m.invoke(create(builder, host));
            }
        }
        return create(c, host);
    }

    /** An instance by its shortest constructor: the host for a Context, plain values or null for the rest. */
    private static Object create(Class<?> c, Activity host) throws Exception {
        Constructor<?> ctor = Collections.min(List.of(c.getDeclaredConstructors()), Comparator.comparingInt(Constructor::getParameterCount));
        ctor.setAccessible(true);
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isInstance(host)) args[i] = host;
            else if (t == LayoutInflater.class) args[i] = LayoutInflater.from(host);
            else if (t == ViewGroup.class) args[i] = new FrameLayout(host);
            else if (t == String.class) args[i] = "1";
            else if (t.isPrimitive()) args[i] = Array.get(Array.newInstance(t, 1), 0);
        }
        return ctor.newInstance(args);
    }
}

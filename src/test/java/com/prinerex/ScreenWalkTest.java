package com.prinerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.settings.SettingsAboutActivity;
import com.prinerex.function.writing.CreateCopybookEditArgTestActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.home.widget.TaskUnlockedDialog;
import com.prinerex.util.ZipUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.templetebglib.BgpicLibActivity;
import com.prinerex.function.templetebglib.TemplateLibActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.ViewStateLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every manifest activity, dialog, popup and list item of the app opens and lays out under a logged-in user, and each
 * shown view on it that the code listens on for taps has a size (an empty box of 0 px can't be tapped).
 */
public class ScreenWalkTest extends AppTest {
    private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
    private final Thread.UncaughtExceptionHandler appThreads = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void logIn() throws Exception {
        loginNewUser();
        OpenClassHttp classes = QsHelper.getHttpHelper().create(OpenClassHttp.class, EncryptionParams.createMarker());
        String order = classes.getOpenClassPayOrderRelease("1", "1", "1").data.orderNumber; // lesson 1 paid for, as its playback's callers need
        assertTrue(Billing.markPaid(server(), order));
        assertEquals("200", classes.checkOpenClassPayOrderRelease(order).getResult());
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
                    if (!open(c, null) && c != StartFromUriActivity.class) needExtras.add(c); // the relay only hands on and closes
                } catch (NullPointerException bare) {
                    needExtras.add(c);
                }
            });
        }
        // what the app has on the device before opening those: a copybook's characters, a downloaded typeface
        File glyph = new File(StoragePaths.FONT_DIR + "1/standard/1.png");
        assertTrue(glyph.getParentFile().mkdirs() && glyph.createNewFile());
        TypefaceDaoHelper.getInstance().insert(new FontDownloadModel("1", "楷体", 0, 0, null, null, null,
                "src/main/assets/font/typeface_challenge_0.otf", null, null, 0, true, 0, 1, 10, DownloadState.DOWNLOAD_COMPLETE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // every sound plays, for 1 s
        int bpm = WritingConstants.UNSET_VALUE;
        WritingConstants.UNSET_VALUE = 120; // with the sizes, what the editor leaves for its test screen (whose opener is not in the app)
        CreateCopybookEditArgTestActivity.sizeInfo = new int[2];
        for (Class<? extends Activity> c : needExtras) {
            check(c.getName(), () -> assertTrue("closed before it was laid out", open(c, callerExtras())));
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
                Method show = Stream.of(c.getDeclaredMethods()).filter(m -> m.getName().startsWith("show") && Modifier.isPublic(m.getModifiers())).findFirst().orElse(null);
                if (o instanceof QsDialogFragment) ((QsDialogFragment) o).show(host);
                else if (o instanceof Dialog) ((Dialog) o).show();
                else if (show != null) { // a popup sets its content in its own show; sizes as its caller gives them (60dp)
                    Object[] args = values(show.getParameterTypes(), host);
                    for (int i = 0; i < args.length; i++) if (args[i] instanceof Integer) args[i] = (int) (60 * host.getResources().getDisplayMetrics().density);
                    show.invoke(o, args);
                } else ((PopupWindow) o).showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                settle();
                Dialog dialog = o instanceof QsDialogFragment ? ((QsDialogFragment) o).getDialog() : o instanceof Dialog ? (Dialog) o : null;
                View window = dialog != null ? dialog.getWindow().getDecorView() : o instanceof QsDialogFragment ? ((QsDialogFragment) o).getView()
                        : o instanceof PopupWindow && ((PopupWindow) o).isShowing() ? ((PopupWindow) o).getContentView().getRootView() : null;
                if (window != null) assertTappable(c.getName(), window);
            });
        }
        assertNoFailures(classes.size());
    }

    @Test
    public void everyListItemBinds() throws Exception {
        FragmentActivity host = host();
        List<Class<?>> classes = appClasses(QsListAdapterItem.class, QsRecycleAdapterItem.class, BaseAdapter.class, RecyclerView.Adapter.class);
        classes.removeIf(c -> c.getSimpleName().endsWith("AdapterWrapper")); // these only wrap another adapter
        FileUtil.replaceAssetFile("templates.mp3", StoragePaths.ROOT_DIR); // the default templates, as the practice screen unpacks them
        assertTrue(ZipUtils.unzip(StoragePaths.ROOT_DIR + "templates.mp3", Environment.getExternalStorageDirectory() + "/writing/img_temp/templates_default/", false));
        Robolectric.buildActivity(BgpicLibActivity.class).setup(); // the library screens hold what their rows' download buttons update
        Robolectric.buildActivity(TemplateLibActivity.class).setup();
        for (Class<?> c : classes) {
            check(c.getName(), () -> {
                View row = row(c, host);
                layOut(row);
                assertTappable(c.getName(), row);
            });
        }
        assertNoFailures(classes.size());
    }

    /** One row as its list shows it: an adapter item, or a plain adapter's last row (the first may be a header) from sample data. */
    @SuppressWarnings("unchecked")
    private View row(Class<?> c, FragmentActivity host) throws Exception {
        if (QsListAdapterItem.class.isAssignableFrom(c)) {
            QsListAdapterItem<?> item = (QsListAdapterItem<?>) create(c, host);
            View view = LayoutInflater.from(host).inflate(item.getItemLayout(), new FrameLayout(host), false);
            item.init(view);
            return view;
        }
        if (QsRecycleAdapterItem.class.isAssignableFrom(c)) return ((QsRecycleAdapterItem<?>) create(c, host)).getItemView();
        // an inner adapter's data is its screen's (opened as its callers open it) or view's: one sample item where it has none
        Class<?> screen = Modifier.isStatic(c.getModifiers()) ? null : c.getEnclosingClass();
        Object outer = screen == null ? null : Activity.class.isAssignableFrom(screen)
                ? Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(app, screen).putExtras(callerExtras())).setup().get() : create(screen, host);
        for (Field f : screen == null ? new Field[0] : screen.getDeclaredFields()) {
            f.setAccessible(true);
            if (List.class.isAssignableFrom(f.getType()) && (f.get(outer) == null || ((List<?>) f.get(outer)).isEmpty())) f.set(outer, sample(f.getGenericType(), 0, outer, host));
        }
        Constructor<?> ctor = Collections.max(List.of(c.getDeclaredConstructors()), Comparator.comparingInt(Constructor::getParameterCount));
        ctor.setAccessible(true);
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) args[i] = sample(ctor.getGenericParameterTypes()[i], 0, outer, host);
        Object adapter = ctor.newInstance(args);
        FrameLayout parent = new FrameLayout(outer instanceof Activity ? (Activity) outer : host);
        if (adapter instanceof BaseAdapter) {
            int rows = ((BaseAdapter) adapter).getCount();
            assertTrue("no rows", rows > 0);
            return ((BaseAdapter) adapter).getView(rows - 1, null, parent);
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        RecyclerView.ViewHolder holder = rows.createViewHolder(parent, rows.getItemViewType(0));
        rows.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** A row's data: plain values, one item in each list or array, every field of a model filled the same way. */
    private static Object sample(Type type, int depth, Object... given) throws Exception {
        Class<?> c = type instanceof Class ? (Class<?>) type : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        for (Object g : given) if (c.isInstance(g) && c != Object.class) return g;
        if (SAMPLES.containsKey(c)) return SAMPLES.get(c);
        if (c.isArray()) {
            Object array = Array.newInstance(c.getComponentType(), 1);
            Array.set(array, 0, sample(c.getComponentType(), depth, given));
            return array;
        }
        if (List.class.isAssignableFrom(c)) return new ArrayList<>(Collections.singletonList(sample(((ParameterizedType) type).getActualTypeArguments()[0], depth, given)));
        if (Map.class.isAssignableFrom(c)) return new HashMap<Object, Object>() { // a row's map: every key has a value
            @Override public Object get(Object key) { return "1"; }
        };
        if (depth > 3 || c.isInterface() || c.isEnum() || Modifier.isAbstract(c.getModifiers()) || !c.getName().startsWith("com.prinerex")) return null;
        Object o = create(c, null);
        for (Field f : c.getDeclaredFields()) {
            Object value = Modifier.isStatic(f.getModifiers()) || f.isSynthetic() ? null : sample(f.getGenericType(), depth + 1, given);
            f.setAccessible(true);
            if (value != null) f.set(o, value);
        }
        return o;
    }

    private static final Map<Class<?>, Object> SAMPLES = Map.of(String.class, "1", int.class, 1, Integer.class, 1, long.class, 1L, Long.class, 1L,
            float.class, 1f, Float.class, 1f, double.class, 1d, boolean.class, true, Boolean.class, true);

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Each visible view under root that has a click, long-click or touch listener has a width and a height. */
    private void assertTappable(String screen, View root) {
        if (root.getVisibility() != View.VISIBLE) return;
        Object listeners = ReflectionHelpers.getField(root, "mListenerInfo");
        boolean touched = listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
        if ((root.hasOnClickListeners() || root.hasOnLongClickListeners() || touched) && (root.getWidth() == 0 || root.getHeight() == 0)) {
            failures.add(screen + ": " + (root.getId() > 0 ? root.getResources().getResourceEntryName(root.getId()) : root.getClass().getName())
                    + " is listened on but " + root.getWidth() + "x" + root.getHeight() + " px");
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) assertTappable(screen, ((ViewGroup) root).getChildAt(i));
        }
    }

    /** Opens the screen as the system does; true when it stayed open and laid out its content, none of it still loading. */
    private boolean open(Class<? extends Activity> c, Bundle extras) {
        QsHelper.getScreenHelper().getActivityStack().clear(); // each screen opens as the only one (one that failed stays on it)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) intent.putExtras(extras);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        boolean laidOut = false;
        boolean loading = false;
        // as on a device, an activity that finishes while created is never shown
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            settle();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            finishPageLoads(content);
            settle();
            laidOut = content.getChildCount() > 0 && content.getChildAt(0).isLaidOut();
            loading = !controller.get().isFinishing() && showsLoading(content);
            if (laidOut) assertTappable(c.getName(), content);
            controller.pause().stop();
        }
        controller.destroy();
        settle();
        assertFalse("stays on its loading view", loading && extras != null);
        return laidOut && !loading;
    }

    /** What a browser does once a page has come (Robolectric's web views load none): each web view's client hears that it finished. */
    private static void finishPageLoads(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null && shadowOf((WebView) view).getWebViewClient() != null) {
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, shadowOf((WebView) view).getLastLoadedUrl());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) finishPageLoads(((ViewGroup) view).getChildAt(i));
    }

    /** Whether a part of the screen the user sees still shows its loading view. */
    private static boolean showsLoading(View view) {
        if (view instanceof ViewStateLayout && ((ViewStateLayout) view).getState() == ViewStateLayout.STATE_LOADING && view.getGlobalVisibleRect(new Rect())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsLoading(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The extras the app's callers give the screens that need them (ids of the server's catalogue, bundled backgrounds/templates). */
    private static Bundle callerExtras() throws Exception {
        Bundle extras = new Bundle();
        CopyTransformData transform = (CopyTransformData) sample(CopyTransformData.class, 0);
        transform.wordList.get(0).lineList.get(0).endTime = transform.wordList.get(0).endTime = 1000; // a stroke lasts a while (sample times are 1 ms)
        Object[] pairs = {"tag", "10000", "BgpicID", "10000", "TemplateID", "10000", "book_id", "10000", "share_pic_path", "10000",
                "bundle_key_font_book_id", "10000", "copy_data", new CopyData(), "bundle_key_phone", "13800000000", "bundle_key_account", "walker", "bookgroup_id", "1", "bookgroup_name", "每日一诗",
                "bookgroup_info", "每天写一首诗", "eventId", 1, "bk_book_copy_data", sample(CopyData.class, 0), "bk_book_transform_data", transform,
                "fontId", "1", "img", "none.png", "score", 80, "charactersCount", 1, "copyId", "1", "all_copy_count", "1", "mRank", "1",
                "img_url", "", "img_local", "none.png", "share_app", true, "share_platform", 0, "bk_open_video_class_id", "1",
                "font_name", "楷体", "pic_path", "none.png", "bundle_key_typeface_id", "1", "bundle_key_practice_text", "永",
                "bundle_key_url", "https://www.example.com/", "bundle_key_title", "网页", "bk_class_id", "1", "bk_lesson_id", "1"};
        for (int i = 0; i < pairs.length; i += 2) {
            extras.putSerializable((String) pairs[i], (java.io.Serializable) pairs[i + 1]);
        }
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
        return ctor.newInstance(values(ctor.getParameterTypes(), host));
    }

    /** Arguments: the host for a Context, its window for a View, plain values or null for the rest. */
    private static Object[] values(Class<?>[] types, Activity host) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isInstance(host)) args[i] = host;
            else if (t == LayoutInflater.class) args[i] = LayoutInflater.from(host);
            else if (t == ViewGroup.class) args[i] = new FrameLayout(host);
            else if (t == View.class) args[i] = host.getWindow().getDecorView();
            else if (t == String.class) args[i] = "1";
            else if (t.isPrimitive()) args[i] = Array.get(Array.newInstance(t, 1), 0);
        }
        return args;
    }
}

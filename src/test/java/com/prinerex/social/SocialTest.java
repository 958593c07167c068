/*
 * Base class whose helpers create server data the way the app's own screens do, then drive the
 * app's UI under Robolectric with native graphics. publishBook and postCopy sign each request with
 * SignUtil, write files into the cache directory through picture(), and send them to OSS through
 * upload(). upload() fetches the STS endpoint and bucket when they are missing. The UI helpers
 * click, tap, popupClick and confirm act on a view and then call settle(). await and nextIntent
 * instead poll against a 20 s wall-clock limit, for work the app runs on its own threads.
 */
package com.prinerex.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.prinerex.AppTest;
import com.prinerex.common.http.BookHttp;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.req.ModelBookCreateReq;
import com.prinerex.common.http.model.req.ModelBookCreateUpdatedReq;
import com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelBookCreate;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.view.bean.StoragePoint;
import com.prinerex.util.SignUtil;
import com.prinerex.util.ZipUtils;
import com.garletix.qsbase.common.utils.QsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Copybooks and copies made through the app's own create/upload paths, users switched as a login switches them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SocialTest extends AppTest {

    /** Makes user current again as a login does. */
    static void become(ModelUserInfo user) {
        // The update must report success, so a failed switch fails the test here rather than at a
        // later request.
        assertTrue(UserConfig.getInstance().updateUserInfo(user));
    }

    public static String publishBook(String text) throws Exception {
        // A plain copybook: no strokes package and an empty music id.
        return publishBook(text, false, "");
    }

    /**
     * Publishes a copybook of the current user as FontUploadActivity does: create, OSS uploads of picture and package, done.
     * With replay, the package holds one written character as the editor saves it (template, contour, standard picture, strokes).
     */
    static String publishBook(String text, boolean replay, String musicId) throws Exception {
        BookHttp http = QsHelper.getHttpHelper().create(BookHttp.class);
        ModelBookCreateReq req = new ModelBookCreateReq();
        req.layout_type = "1";
        req.brush_type = "1";
        req.brush_width = "10";
        req.brush_color = String.valueOf(Color.BLACK);
        req.font_description = text;
        req.music_id = musicId;
        req.copy_type = "1";
        // font_version takes the request's clientSW value before signing, because it is part of
        // the signed string.
        req.font_version = req.clientSW;
        // The token is the sign of user_id, then the nested sign of sys+t, then font_version, in
        // that order. Every signed field must be set before this line.
        req.token = SignUtil.sign(req.user_id + SignUtil.sign(req.sys + req.t) + req.font_version);
        ModelBookCreate made = http.requestBookCreate(req);
        // Any result other than "0" fails the publish here.
        assertEquals("0", made.result);
        // Files go under cache/pkg/<id>. The zip is written beside that folder as <id>.zip, so
        // zipping dir never includes the zip itself.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pkg/" + made.id);
        picture(new File(dir, "show.jpg"), Color.DKGRAY);
        picture(new File(dir, "compose/bg.jpg"), Color.WHITE);
        if (replay) writeCharacter(dir);
        File zip = new File(dir.getParent(), made.id + ".zip");
        ZipUtils.zipFiles(new ArrayList<>(Collections.singletonList(dir)), zip);
        // The three keys come from the create answer: the background goes under compose_url, the
        // cover under id_url, and the package at zip_url.
        upload(made.compose_url + "bg.jpg", new File(dir, "compose/bg.jpg"));
        upload(made.id_url + "show.jpg", new File(dir, "show.jpg"));
        upload(made.zip_url, zip);
        ModelBookCreateUpdatedReq done = new ModelBookCreateUpdatedReq();
        done.font_id = made.id;
        // The completion token signs font_id, then the nested sign of sys+t, then user_id. The
        // field order differs from the create token.
        done.token = SignUtil.sign(done.font_id + SignUtil.sign(done.sys + done.t) + done.user_id);
        assertEquals("0", http.requestBookCreateUpdated(done).result);
        return made.id;
    }

    /** A copy of bookId by the current user with score, as CopyWritingPreviewFragment uploads it; returns the copy id. */
    static String postCopy(String bookId, int score) throws Exception {
        CopyHttp http = QsHelper.getHttpHelper().create(CopyHttp.class, "CopyHttp");
        ModelBookCopyCreateReq req = new ModelBookCopyCreateReq();
        req.font_id = bookId;
        // The copy token signs font_id, then the nested sign of user_id+t+sys, then clientSW.
        req.token = SignUtil.sign(req.font_id + SignUtil.sign(req.user_id + req.t + req.sys) + req.clientSW);
        // The create answer supplies both the file name, used for the local picture, and the OSS
        // path it is uploaded to.
        ModelBookCopyCreateResponse path = http.requestBookCopyCreate(req);
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), path.file_name);
        picture(pic, Color.LTGRAY);
        upload(path.path, pic);
        // A second request of the same type saves the copy. It repeats font_id and adds the score
        // as a string, the uploaded file name and new_count "1". Its token covers score, file
        // name, t and sys inside the nested sign.
        ModelBookCopyCreateReq save = new ModelBookCopyCreateReq();
        save.font_id = bookId;
        save.score = String.valueOf(score);
        save.file_name = path.file_name;
        save.new_count = "1";
        save.token = SignUtil.sign(save.user_id + SignUtil.sign(save.score + save.file_name + save.t + save.sys) + save.font_id + save.clientSW);
        return http.requestBookCopyCreateUpdated(save).copy_id;
    }

    /** Character 1 of a package: a 400px square at (100, 100) written with brush 1 in one diagonal stroke. */
    private static void writeCharacter(File dir) throws Exception {
        Template t = new Template();
        t.type = 1;
        t.layoutType = 1;
        t.fontCount = 1;
        t.scale = 1;
        // The template's inner box is 640×640. Its single font item has posX 100, posY 400 and
        // width 400, and its text field holds the colour string.
        t.innerBox = new int[]{0, 0, 640, 640};
        FontItem f = new FontItem();
        f.fontId = 100;
        f.posX = 100;
        f.posY = 400;
        f.width = 400;
        f.color = 1;
        f.spacing = 10;
        f.text = "#000000";
        t.fonts = new ArrayList<>(Collections.singletonList(f));
        assertTrue(TemplateFile.saveTemplate(t, new File(dir, "template.xml").getPath()));
        picture(new File(dir, "contour/1.png"), Color.GRAY);
        picture(new File(dir, "standard/1.png"), Color.BLACK);
        // A LinkedHashMap keeps the keys in insertion order. Key names such as stroksCount are
        // used exactly as spelled.
        Map<String, Object> word = new LinkedHashMap<>();
        word.put("stroksCount", "1");
        word.put("brushColour", String.valueOf(Color.BLACK));
        word.put("brushType", "1");
        List<StoragePoint> stroke = new ArrayList<>();
        // The loop gives 21 points, for i from 0 to 20: (100,100), (120,120) up to (500,500), each
        // with third value 8, forming one diagonal stroke.
        for (int i = 0; i <= 20; i++) stroke.add(new StoragePoint(100 + 20 * i, 100 + 20 * i, 8));
        word.put("Stroke1", stroke);
        // The stroke model is set up for one word on a 640 canvas at 320×320 dpi. Word 1 is then
        // added and the model saved as show_i.cfg in the package folder.
        StorageManager strokes = StorageManager.create();
        strokes.createDefaultModel();
        strokes.setWordCount(1);
        strokes.setCanvasSize(640);
        strokes.setDeviceDpi(320, 320);
        strokes.addWord(1, word);
        strokes.saveModel(new File(dir, "show_i.cfg").getPath());
    }

    /**
     * Writes a 64×64 bitmap of one colour: PNG when the name ends in .png, otherwise JPEG at
     * quality 90 (PNG ignores quality). Parent folders are created first, so nested names like
     * compose/bg.jpg work.
     */
    static void picture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Waits until cond holds, settling the app meanwhile (for work the app runs on its own threads). */
    static void await(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // Settles once before the first check and again after each failed one, sleeping 10 ms in
        // between. The assert fails with what as its message once 20 s of wall-clock time pass. An
        // exception thrown by cond ends the wait, which is why callers catch the ones they expect.
        for (settle(); !cond.call(); settle()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** An OSS upload as the app makes it (credentials, endpoint and bucket from the STS answer). */
    static void upload(String key, File f) throws Exception {
        // Endpoint and bucket are fetched through TokenRefresher only when one of them is empty.
        // Later uploads reuse the static DeviceInfo values.
        if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) TokenRefresher.refreshToken();
        // A new OSSClient is built for each upload with the app's credential provider. putObject
        // is the blocking call, so the object is stored when upload returns.
        new OSSClient(RuntimeEnvironment.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), new ClientConfiguration())
                .putObject(new PutObjectRequest(DeviceInfo.ossBucket, key, f.getPath()));
    }

    /** An app on the device with a launcher entry (share targets). */
    static void install(String pkg) throws Exception {
        // The launcher activity is named pkg + ".Main". addActivityIfNotPresent makes a repeated
        // install add no second activity. The MAIN/LAUNCHER filter lets queries for launchable
        // apps find it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Whether the app handed a share to that ShareSDK platform. */
    static boolean sharedTo(String platform) {
        // Scans ShadowLog entries tagged ShareSDK for a message starting "share to <platform>:".
        // The colon stops a longer platform name with the same leading letters from matching.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ShareSDK")) if (l.msg.startsWith("share to " + platform + ":")) return true;
        return false;
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras are read as key/value pairs in order. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(c, i);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs create, start, postCreate, resume and visible before settle().
        T a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    /** The next activity start the app made, waiting for work the app runs on its own threads (downloads). */
    static Intent nextIntent() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Each pass settles, then takes the oldest started intent not yet taken.
        // getNextStartedActivity removes it, so each start is returned only once.
        for (Intent i; ; Thread.sleep(10)) {
            settle();
            if ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) return i;
            assertTrue("nothing started", System.currentTimeMillis() < end);
        }
    }

    /** The activity started next, built and shown. */
    static Activity next() throws Exception {
        Intent i = nextIntent();
        // The class is loaded from the intent's component name, so the started intent must be
        // explicit.
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void assertStarts(Class<?> c) throws InterruptedException {
        assertEquals(c.getName(), nextIntent().getComponent().getClassName());
    }

    static void click(Activity a, int id) {
        // performClick returns false when no click listener is set, so clicking an inert view
        // fails here.
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    /** A finger's tap on a list row's view: it has a size on the laid-out row, and the nearest view around it that listens takes the tap. */
    static void tap(View row, int id) {
        if (!row.isLaidOut()) {
            // A row not yet laid out is measured at exactly 1080 px wide with unconstrained
            // height, then laid out at its measured size.
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        }
        View v = row.findViewById(id);
        assertTrue("no size to tap", v.getWidth() > 0 && v.getHeight() > 0);
        // Walks up from the view to the nearest ancestor with a click listener. The row itself may
        // take the tap if it listens, but reaching the row without a listener fails.
        for (; !v.hasOnClickListeners(); v = (View) v.getParent()) assertTrue("nothing around it listens for taps", v != row);
        assertTrue(v.performClick());
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Confirms the alert dialog on top. */
    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must be showing before its positive button is clicked.
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the row of the popup shown last whose text is label. */
    static void popupClick(String label) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        View row = find(p.getContentView(), label);
        assertNotNull(label, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle();
    }

    static View find(View v, String label) {
        // Depth-first search with children in index order. The first TextView whose text equals
        // label wins, so among duplicate labels the earliest in tree order is returned.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first fragment of class c shown by a, nested ones included. */
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) {
        F f = fragment(a.getSupportFragmentManager().getFragments(), c);
        // Throws AssertionError rather than returning null, which is the type await callers catch
        // while waiting.
        if (f == null) throw new AssertionError("no " + c.getSimpleName());
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(java.util.List<Fragment> list, Class<F> c) {
        for (Fragment f : list) {
            if (c.isInstance(f)) return (F) f;
            // Pre-order search: a fragment is checked before its children, and children are
            // searched only when it is added. A match in an earlier sibling's subtree wins over
            // later siblings.
            F child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), c) : null;
            if (child != null) return child;
        }
        return null;
    }
}

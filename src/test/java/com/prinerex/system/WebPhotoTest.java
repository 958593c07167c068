/*
 * Checks the in-app web page and the photo screens. Gallery is a content provider registered under
 * the media authority, so the photo picker's MediaStore query returns the JPEGs a test lists in
 * its static PATHS. The web tests build WebViewActivity on a server page and read results from the
 * WebView shadow, started intents, toasts and the ShareSDK log. The photo test chooses from the
 * gallery with a limit of two and saves one viewed photo under DCIM/Camera.
 */
package com.prinerex.system;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.photo.PhotoChooseActivity;
import com.prinerex.photo.PhotoViewpagerActivity;
import com.prinerex.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page with its share sheet, choosing photos and saving a viewed one. */
public class WebPhotoTest extends SystemTest {

    /** The device gallery (MediaStore images) the photo picker reads. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so entries outlive a test; choosePhotosAndSaveOne clears it before adding its
         * photos, and every query reads it afresh.
         */
        static final ArrayList<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort: every query returns all PATHS as rows
         * of _ID and DATA, with the list index as the id, so three paths give rows 0, 1 and 2 and
         * an empty list gives an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA});
            for (int i = 0; i < PATHS.size(); i++) c.addRow(new Object[]{i, PATHS.get(i)});
            return c;
        }

        /**
         * The remaining overrides do nothing: no type, nothing inserted, zero rows deleted or
         * updated.
         */
        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A web page opens with its share button; the share sheet posts the page's link to Weibo. */
    @Test
    public void webPageAndShare() {
        String page = server().baseUrl() + "/app/mobile.php?m=Share&a=activityshare&activity_id=1";
        Bundle extras = new Bundle();
        extras.putString("bundle_key_url", page);
        // The same URL is both the page to load and the link to share, so the share log can be
        // matched against it.
        extras.putString("bundle_key_share_url", page);
        Intent intent = new Intent(app, WebViewActivity.class).putExtras(extras);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle();
        WebView view = web.getWebView();
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // A tel: link must be taken over by the app (true) instead of loading in the WebView, and
        // handed on as an ACTION_VIEW intent, which getNextStartedActivity removes from the queue.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Clearing the log first means only entries written after the share tap are searched.
        ShadowLog.clear();
        assertTrue(web.findViewById(R.id.vg_actionbar_right).performClick());
        settle();
        Fragment sheet = null;
        // The last CommonShareDialog among the fragments is the sheet; if none is found, sheet
        // stays null and the next line throws.
        for (Fragment f : web.getSupportFragmentManager().getFragments()) if (f instanceof CommonShareDialog) sheet = f;
        assertTrue(sheet.getView().findViewById(R.id.tv_weibo).performClick());
        settle();
        boolean posted = false;
        // Any ShareSDK log entry that starts with the share message and contains the page URL
        // counts as the post.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) posted |= item.msg.startsWith("share to SinaWeibo") && item.msg.contains(page);
        assertTrue(posted);
    }

    /** A download the page offers from an in-page (blob:) link is skipped without crashing; a web link starts downloading. */
    @Test
    public void downloadOfAnInPageLink() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("bundle_key_url", server().baseUrl() + "/app/mobile.php?m=Share&a=activityshare&activity_id=1");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle();
        // For a blob: link the only requirement is that the screen keeps running.
        web.onDownloadStart("blob:" + server().baseUrl() + "/5c1e2a", "Mozilla/5.0", "attachment; filename=card.png", "image/png", 1024);
        assertFalse(web.isFinishing());
        // A link to a file on the server must start a download, shown by the toast.
        web.onDownloadStart(server().baseUrl() + "/card.png", "Mozilla/5.0", "attachment; filename=card.png", "image/png", 1024);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    /** Two gallery photos are chosen (a third is refused over the limit); a viewed photo is saved to the camera folder. */
    @Test
    public void choosePhotosAndSaveOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gallery");
        Gallery.PATHS.clear();
        // Three 300 by 200 photos under DCIM/Gallery give the picker three entries.
        for (int i = 0; i < 3; i++) Gallery.PATHS.add(photo(new File(dir, "p" + i + ".jpg"), 300, 200).getPath());
        // Registering under the media authority makes MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        // bundle_key_max_choose_count caps the selection at 2.
        Intent pick = new Intent(app, PhotoChooseActivity.class).putExtra("bundle_key_max_choose_count", 2);
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class, pick).setup().get();
        settle();
        View row = firstRow(chooser);
        // All three image slots of the first row are tapped; the third tap goes over the limit and
        // shows the toast below.
        for (int id : new int[]{R.id.iv_left, R.id.iv_center, R.id.iv_right}) row.findViewById(id).performClick();
        assertEquals("最多只能选2张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.findViewById(R.id.vg_actionbar_right).performClick());
        settle();
        // Confirming must set RESULT_OK and return only the two accepted paths.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(2, shadowOf(chooser).getResultIntent().getStringArrayListExtra("bundle_key_max_selected_path").size());

        // bundle_key_show_index is zero-based, so index 1 opens the second of three photos, shown
        // as 2/3.
        Intent view = new Intent(app, PhotoViewpagerActivity.class)
                .putExtra("bundle_key_url_string_array", Gallery.PATHS.toArray(new String[0])).putExtra("bundle_key_show_index", 1);
        PhotoViewpagerActivity viewer = Robolectric.buildActivity(PhotoViewpagerActivity.class, view).setup().get();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_page_index)).getText().toString());
        assertTrue(viewer.findViewById(R.id.tv_save).performClick());
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // listFiles gives null if DCIM/Camera does not exist, so the save must have created it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        // The saved file must have the same length as the viewed source, the second gallery photo.
        assertEquals(new File(Gallery.PATHS.get(1)).length(), saved[0].length());
    }

    /**
     * The picker's list shows photos in rows of three slots; position 0 is built fresh with a null
     * convertView.
     */
    private static View firstRow(PhotoChooseActivity chooser) {
        ListView list = chooser.findViewById(android.R.id.list);
        return list.getAdapter().getView(0, null, list);
    }
}

package com.prinerex.writing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerex.R;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.function.templetebglib.BgpicDetailActivity;
import com.prinerex.function.templetebglib.BgpicLibActivity;
import com.prinerex.function.templetebglib.MyBgpicSortActivity;
import com.prinerex.function.templetebglib.MyBgpicsActivity;
import com.prinerex.function.templetebglib.MyTemplateSortActivity;
import com.prinerex.function.templetebglib.MyTemplatesActivity;
import com.prinerex.function.templetebglib.TemplateDetailActivity;
import com.prinerex.function.templetebglib.TemplateLibActivity;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online template and background libraries and the user's own ordered lists. */
public class LibraryTest extends WritingTest {

    private String userDir() {
        return Environment.getExternalStorageDirectory() + "/writing/.user_id" + user.user_id + "/";
    }

    /** The library row whose name starts with the text. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_item_name);
            if (text != null && text.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> groupNames() {
        List<String> names = new ArrayList<>();
        LogicLocalModel.loadLocalModelsAsync(false, groups -> {
            for (TemplateGroup g : groups) names.add(g.name);
        });
        return names;
    }

    /** Drags the sort page's first row down onto the second, as a finger does. */
    private static void dragFirstOntoSecond(ListView rows) {
        float x = rows.getWidth() / 2f, y0 = rows.getChildAt(0).getTop() + 5, y1 = rows.getChildAt(1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** The template library lists the server's templates; one downloads into the editor's templates, and a row opens its detail. */
    @Test
    public void templateIsDownloadedFromTheLibrary() {
        TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class).setup().get();
        settle();
        ListView list = lib.findViewById(R.id.listview_template);
        Button download = row(list, "田字格").findViewById(R.id.btn_item_opera);
        assertEquals(lib.getString(R.string.str_templetebglib_download), download.getText().toString());
        // a folder left where the package lands: the download cannot be put in place, and is not taken as downloaded
        File blocked = new File(userDir() + "templates/1.zip/left");
        assertTrue(blocked.getParentFile().mkdirs() && blocked.mkdir());
        tap(download);
        until(() -> row(list, "田字格").findViewById(R.id.btn_item_opera).getVisibility() == View.VISIBLE);
        assertEquals(lib.getString(R.string.str_templetebglib_download), ((Button) row(list, "田字格").findViewById(R.id.btn_item_opera)).getText().toString());
        assertTrue(blocked.delete() && blocked.getParentFile().delete());

        tap(row(list, "田字格").findViewById(R.id.btn_item_opera));
        until(() -> lib.getString(R.string.str_templetebglib_use).equals(((Button) row(list, "田字格").findViewById(R.id.btn_item_opera)).getText().toString()));
        assertTrue(new File(userDir() + "templates/tianzige/1/template.xml").exists());
        assertTrue(groupNames().contains("田字格"));

        tap(row(list, "米字格"));
        Intent open = shadowOf(lib).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("TemplateID"));
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, open).setup().get();
        settle();
        assertTrue(pictured(detail.findViewById(R.id.img_cover_pic)));
        assertTrue(pictured(firstGridPicture(detail.findViewById(R.id.gvTemplatePic))));
        tap(detail.findViewById(R.id.btn_download));
        until(() -> lib.getString(R.string.str_templetebglib_use).equals(((Button) detail.findViewById(R.id.btn_download)).getText().toString()));
        assertTrue(new File(userDir() + "templates/mizige/1/template.xml").exists());
        assertTrue(groupNames().contains("米字格"));
    }

    /** Whether the view shows a picture it loaded, not the app's loading placeholder. */
    private static boolean pictured(ImageView v) {
        Drawable d = v.getDrawable(), holder = v.getResources().getDrawable(R.drawable.bg_onlineimg_default_normal_loading);
        return d instanceof BitmapDrawable && !((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) holder).getBitmap());
    }

    /** The first picture of a detail page's grid, once loaded. */
    private static ImageView firstGridPicture(GridView grid) {
        assertTrue(grid.getAdapter().getCount() > 0);
        ImageView v = (ImageView) grid.getAdapter().getView(0, null, grid);
        settle();
        return v;
    }

    /** My templates (the editor's built-in ones) are reordered by dragging on the sort page; Done, also when the page was made anew in between, makes the editor list them so. */
    @Test
    public void myTemplatesAreReordered() {
        openEditor(new Intent()).finish();
        MyTemplatesActivity mine = Robolectric.buildActivity(MyTemplatesActivity.class).setup().get();
        settle();
        assertRowsShown(mine.findViewById(android.R.id.list));
        tap(mine.findViewById(R.id.head_template_right_sort));
        ActivityController<MyTemplateSortActivity> sorting = Robolectric.buildActivity(MyTemplateSortActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        settle();
        ListView rows = (ListView) sorting.get().getSupportFragmentManager().findFragmentByTag("dslvTag").getView();
        String first = rows.getAdapter().getItem(0).toString(), second = rows.getAdapter().getItem(1).toString();
        dragFirstOntoSecond(rows);
        assertEquals(second, rows.getAdapter().getItem(0).toString());
        MyTemplateSortActivity sort = sorting.recreate().get(); // the device turned: the page is made anew
        settle();
        tap(sort.findViewById(R.id.tv_actionbar_right));

        List<String> groups = groupNames();
        assertEquals(second, groups.get(0));
        assertEquals(first, groups.get(1));
    }

    /** A built-in template's detail, opened from My templates, shows its pictures once each after the screen comes back. */
    @Test
    public void builtInTemplateDetailKeepsItsPicturesOnResume() {
        openEditor(new Intent()).finish();
        TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class).setup().get();
        settle();
        tap(lib.findViewById(R.id.tv_actionbar_right));
        MyTemplatesActivity mine = Robolectric.buildActivity(MyTemplatesActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        assertFirstDetailKeepsItsPicturesOnResume(mine, TemplateDetailActivity.class, R.id.gvTemplatePic);
    }

    /** My backgrounds are reordered by dragging on their sort page; after Done, also when the page was made anew in between, My backgrounds lists them so. */
    @Test
    public void myBackgroundsAreReordered() {
        LogicLocalFontBg.installDefaultBgs(); // as Home's start-up work does
        ActivityController<MyBgpicsActivity> mine = Robolectric.buildActivity(MyBgpicsActivity.class).setup();
        settle();
        ListView list = mine.get().findViewById(android.R.id.list);
        assertRowsShown(list);
        String first = bgTitle(list, 0), second = bgTitle(list, 1);
        tap(mine.get().findViewById(R.id.head_bg_right_sort));
        ActivityController<MyBgpicSortActivity> sorting = Robolectric.buildActivity(MyBgpicSortActivity.class, shadowOf(mine.get()).getNextStartedActivity()).setup();
        settle();
        ListView rows = (ListView) sorting.get().getSupportFragmentManager().findFragmentByTag("dslvTag").getView();
        dragFirstOntoSecond(rows);
        MyBgpicSortActivity sort = sorting.recreate().get(); // the device turned: the page is made anew
        settle();
        tap(sort.findViewById(R.id.tv_actionbar_right));
        assertTrue(sort.isFinishing());

        mine.pause().resume();
        settle();
        assertEquals(second, bgTitle(list, 0));
        assertEquals(first, bgTitle(list, 1));
    }

    /** A built-in background removed from My backgrounds is added back from the library, as usable only once all its pictures are in place. */
    @Test
    public void removedBuiltInBackgroundIsAddedBackWhole() {
        LogicLocalFontBg.installDefaultBgs();
        MyBgpicsActivity mine = Robolectric.buildActivity(MyBgpicsActivity.class).setup().get();
        settle();
        ListView rows = mine.findViewById(android.R.id.list);
        assertTrue(bgTitle(rows, 0).startsWith("纯色"));
        tap(rows.getChildAt(0).findViewById(R.id.btn_opra));
        BgpicLibActivity lib = Robolectric.buildActivity(BgpicLibActivity.class).setup().get();
        settle();
        ListView list = lib.findViewById(R.id.listview_bgpic);
        list.setSelection(list.getAdapter().getCount() - 1); // scrolled down to the built-in rows
        settle();
        // a folder left where one of its pictures lands
        File blocked = new File(userDir() + "bgs/chunse/cover.jpg");
        assertTrue(blocked.mkdirs());
        tap(row(list, "纯色").findViewById(R.id.btn_item_opera));
        assertEquals(lib.getString(R.string.str_templetebglib_download), ((Button) row(list, "纯色").findViewById(R.id.btn_item_opera)).getText().toString());
        assertTrue(blocked.delete());
        tap(row(list, "纯色").findViewById(R.id.btn_item_opera));
        assertEquals(lib.getString(R.string.str_templetebglib_use), ((Button) row(list, "纯色").findViewById(R.id.btn_item_opera)).getText().toString());
        assertTrue(new File(userDir() + "bgs/chunse/cover.jpg").isFile());
    }

    /** A background set whose name has a percent sign is listed by its name and picture count. */
    @Test
    public void myBackgroundNamedWithPercentIsListed() throws Exception {
        LogicLocalFontBg.installDefaultBgs();
        File info = new File(userDir() + "bgs/mybgpicsinfo");
        BgpicLibList bgs = new Gson().fromJson(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8), BgpicLibList.class);
        bgs.getStandard().get(0).setStand_ch_name("50%灰");
        Files.write(info.toPath(), new Gson().toJson(bgs).getBytes(StandardCharsets.UTF_8));
        MyBgpicsActivity mine = Robolectric.buildActivity(MyBgpicsActivity.class).setup().get();
        settle();
        assertEquals("50%灰（" + bgs.getStandard().get(0).getImg_count() + "张）", bgTitle(mine.findViewById(android.R.id.list), 0));
    }

    /** A built-in background's detail, opened from My backgrounds, shows its pictures once each after the screen comes back. */
    @Test
    public void builtInBackgroundDetailKeepsItsPicturesOnResume() {
        LogicLocalFontBg.installDefaultBgs();
        BgpicLibActivity lib = Robolectric.buildActivity(BgpicLibActivity.class).setup().get();
        settle();
        tap(lib.findViewById(R.id.tv_actionbar_right));
        MyBgpicsActivity mine = Robolectric.buildActivity(MyBgpicsActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        assertFirstDetailKeepsItsPicturesOnResume(mine, BgpicDetailActivity.class, R.id.gv_bgpic_pic);
    }

    /** Opens the first row of a My list's detail and checks that its grid shows the same pictures after pause and resume. */
    private static void assertFirstDetailKeepsItsPicturesOnResume(Activity mine, Class<? extends Activity> detailClass, int gridId) {
        settle();
        ListView list = mine.findViewById(android.R.id.list);
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(detailClass, shadowOf(mine).getNextStartedActivity()).setup();
        settle();
        GridView grid = detail.get().findViewById(gridId);
        int pictures = grid.getAdapter().getCount();
        assertTrue(pictures > 0);
        detail.pause().resume();
        settle();
        assertEquals(pictures, grid.getAdapter().getCount());
    }

    /** The list has room on its screen and lays out its rows there (its header leaves it space). */
    private static void assertRowsShown(ListView list) {
        assertTrue("no room for the rows", list.getHeight() > 0);
        assertTrue("no row shown", list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
    }

    private static String bgTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    /** The background library lists the server's backgrounds; a broken package is not taken as downloaded; one downloads into My backgrounds, whose detail shows its cover offline too. */
    @Test
    public void backgroundIsDownloadedFromTheLibrary() throws Exception {
        BgpicLibActivity lib = Robolectric.buildActivity(BgpicLibActivity.class).setup().get();
        settle();
        ListView list = lib.findViewById(R.id.listview_bgpic);
        // the list has come: the library's spinner and its loading tip are gone with their waiting group
        assertFalse(lib.findViewById(R.id.progress_bgpic_list).isShown() || lib.findViewById(R.id.text_bgpic_list_tip).isShown());
        // nothing pulled: the pull-to-refresh header row (下拉刷新) takes no room above the first row
        assertEquals(0, list.getChildAt(0).getHeight());
        // at rest the row shows 下载, not an empty download bar
        assertFalse(row(list, "宣纸").findViewById(R.id.down_progress).isShown());
        // a package cut short, or empty, does not unpack: the row offers 下载 again
        byte[] pack;
        try (InputStream in = new URL(server().baseUrl() + "/backgrounds/1.zip").openStream()) {
            pack = in.readAllBytes();
        }
        try {
            for (byte[] broken : new byte[][]{Arrays.copyOf(pack, pack.length / 2), new byte[0]}) {
                server().publishFile("backgrounds/1.zip", broken);
                tap(row(list, "宣纸").findViewById(R.id.btn_item_opera));
                until(() -> row(list, "宣纸").findViewById(R.id.btn_item_opera).getVisibility() == View.VISIBLE);
                assertEquals(lib.getString(R.string.str_templetebglib_download), ((Button) row(list, "宣纸").findViewById(R.id.btn_item_opera)).getText().toString());
            }
        } finally {
            server().publishFile("backgrounds/1.zip", pack);
        }
        tap(row(list, "宣纸").findViewById(R.id.btn_item_opera));
        until(() -> new File(userDir() + "bgs/xuanzhi/1.jpg").exists());
        until(() -> lib.getString(R.string.str_templetebglib_use).equals(((Button) row(list, "宣纸").findViewById(R.id.btn_item_opera)).getText().toString()));
        assertTrue(new File(userDir() + "bgs/mybgpicsinfo").exists());

        tap(row(list, "竹简"));
        BgpicDetailActivity detail = Robolectric.buildActivity(BgpicDetailActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(pictured(detail.findViewById(R.id.img_cover_pic)));
        assertTrue(pictured(firstGridPicture(detail.findViewById(R.id.gv_bgpic_pic))));
        tap(detail.findViewById(R.id.btn_download));
        until(() -> lib.getString(R.string.str_templetebglib_use).equals(((Button) detail.findViewById(R.id.btn_download)).getText().toString()));
        assertTrue(new File(userDir() + "bgs/zhujian/1.jpg").exists());
        MyBgpicsActivity myBgs = Robolectric.buildActivity(MyBgpicsActivity.class).setup().get();
        ListView mine = myBgs.findViewById(android.R.id.list);
        settle();
        assertEquals("竹简（1张）", bgTitle(mine, 0));

        // offline, the detail is the downloaded copy: its cover is the local file://…/cover.jpg
        shadowOf((ConnectivityManager) myBgs.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        assertTrue(mine.performItemClick(mine.getChildAt(0), 0, 0));
        BgpicDetailActivity local = Robolectric.buildActivity(BgpicDetailActivity.class, shadowOf(myBgs).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(pictured(local.findViewById(R.id.img_cover_pic)));
    }
}

/*
 * Drives the home tab through Robolectric as a newly logged-in user, checking what the dashboard
 * shows and which screen each tap starts. Most tests first upload a failed level-1 try, then open
 * Home through the base class and act on views and dialogs with tap, shown and find. Server state
 * is built by calling the same HTTP interfaces the app uses, as passLevel and
 * requestReceiveTaskCoin do, before Home is opened so the dashboard reads it. Ink points are spent
 * through InkPointHelper rather than the start button, and the level-pack test swaps the served
 * zip and restores it in a finally block.
 */
package com.prinerex.challenge;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.challengetasks.TaskMainActivity;
import com.prinerex.challengetasks.fragment.TaskListFragment;
import com.prinerex.common.dialog.AchievementUpgradeDialog;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.inkPointAdd.InkPointAddDialog;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.home.widget.AdDialog;
import com.prinerex.home.widget.HomeMapView;
import com.prinerex.homeachievement.HomeAchievementActivity;
import com.prinerex.homeachievement.dialog.EmblemDialog;
import com.prinerex.homeachievement.fragment.HomeAchievementFragment;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.keien.mxupdateandroidmodule.activity.WabActivity;
import com.keien.mxupdeteandroid.FlyBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's dashboard, its lists and dialogs, the ink points, the task list and the achievements. */
public class HomeJourneyTest extends ChallengeTestBase {
    @Test
    public void dashboardShowsTheUsersChallengeAndInkPoints() throws Exception {
        loginNewUser();
        View v = openHome();
        assertEquals("Lv.1", text(v, R.id.tv_user_level));
        assertEquals("0", text(v, R.id.tv_gold_coin));
        assertEquals("基本笔画", text(v, R.id.tv_task_name));
        assertEquals("0/9", text(v, R.id.tv_score_progress));
        assertEquals("1", ((HomeMapView) v.findViewById(R.id.view_map)).getSelectedItem().level_id);
        assertTrue(v.findViewById(R.id.img_inkpoint_5).isSelected()); // a new user starts with all 5
        // Each tap sleeps 610 ms first, so these two taps in a row are not dropped by the app's
        // 600 ms tap guard.
        assertEquals("com.prinerex.user.UserHomeActivity", tap(v, R.id.img_main_header).getComponent().getClassName());
        assertEquals("com.prinerex.account.MyAccountActivity", tap(v, R.id.vg_diamonds).getComponent().getClassName());
    }

    @Test
    public void openClassListOnHomeOpensACourse() {
        loginNewUser();
        openHome();
        ListView list = main.getListView();
        int row = 0;
        // The loop has no end check of its own: it skips rows that are not open-class items or
        // have another course name, and relies on a matching row being present.
        while (!(list.getAdapter().getItem(row) instanceof ModelOpenClassInfo.OpenClassInfo)
                || !"楷书入门公开课".equals(((ModelOpenClassInfo.OpenClassInfo) list.getAdapter().getItem(row)).course_name)) row++;
        // The row is bound by the adapter directly rather than taken from the laid-out list, so it
        // can be clicked even if the ListView never laid that position out.
        View item = list.getAdapter().getView(row, null, list);
        // performClick returns true only if a click listener ran, so this also checks that the
        // container is clickable.
        assertTrue(item.findViewById(R.id.vg_container).performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenClassDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("bk_class_id"));
    }

    @Test
    public void dailyAdShowsOnceADayAndOpensItsLink() throws Exception {
        loginNewUser();
        // Done before Home opens so the dashboard already sees the uploaded try.
        finishNoviceGuide();
        openHome();
        AdDialog ad = shown(home, AdDialog.class);
        assertTrue(ad != null && ad.getDialog().isShowing());
        // The ad records today's date in UserConfig in yyyy-MM-dd form, which the second opening
        // below is checked against.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), UserConfig.getInstance().lastShowIndexADDay);
        ad.getDialog().findViewById(R.id.img_pic).performClick();
        settle();
        assertEquals(EventInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // openHome below replaces home with a new activity, so the null check looks only at that
        // activity's fragments.
        home.finish();
        openHome(); // the same day: no second ad
        assertNull(shown(home, AdDialog.class));
    }

    @Test
    public void mxBannerTapOpensItsLink() {
        loginNewUser();
        // The banner's images and links come from these system properties, both on the test
        // server; they are cleared in finally so they do not carry into later tests in the same
        // JVM.
        String link = server().baseUrl() + "/mx/1.html";
        System.setProperty("mx.bannerImages", server().baseUrl() + "/mx/1.png");
        System.setProperty("mx.bannerLinks", link);
        try {
            // find returns the first shown FlyBanner under the container, or null if the banner
            // never became visible.
            ViewGroup banner = (ViewGroup) find(openHome().findViewById(R.id.mxcounent), FlyBanner.class);
            // The expected height is 180 dp in pixels: at density 1.0 that is 180 px, at 2.0 it is
            // 360 px; the delta of 1 absorbs rounding.
            assertEquals(180 * app.getResources().getDisplayMetrics().density, banner.getLayoutParams().height, 1);
            assertTrue(banner.getChildAt(0).performClick());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(WabActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(link, next.getStringExtra("url"));
        } finally {
            System.clearProperty("mx.bannerImages");
            System.clearProperty("mx.bannerLinks");
        }
    }

    @Test
    public void startingALevelSpendsAnInkPointAndLoadsItsPack() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent game = startLevel();
        assertEquals(CopybookChallengeActivity.class.getName(), game.getComponent().getClassName());
        // The game gets its level as two serializable extras, the copy data and the transform
        // data, both built from the level's pack.
        CopyData data = (CopyData) game.getSerializableExtra("bk_book_copy_data");
        CopyTransformData transform = (CopyTransformData) game.getSerializableExtra("bk_book_transform_data");
        assertEquals("1", data.bookId);
        assertEquals(2, data.words.size());
        assertEquals(120, transform.musicBPM);
        assertTrue(data.scoreCalculation != null); // the level's star thresholds (game.cfg)
        View v = main.getView();
        // Starting the level spends one of the five points, so the fifth indicator goes off and
        // the fourth stays on.
        assertTrue(v.findViewById(R.id.img_inkpoint_4).isSelected());
        assertFalse(v.findViewById(R.id.img_inkpoint_5).isSelected());
    }

    /** A level pack with a word picture that is no picture is not taken as loaded: the loader says so and no game opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
    public void aPackWithABrokenWordPictureDoesNotStartTheLevel() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        // Asks for level 1's pack URL the way the app does, then downloads the intact pack bytes.
        String url = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestChildTaskData("1").info.level_zip_url;
        byte[] pack;
        try (InputStream in = new URL(url).openStream()) {
            pack = in.readAllBytes();
        }
        ByteArrayOutputStream broken = new ByteArrayOutputStream();
        // Re-zips the pack entry by entry with the same names and order; only standard/2.png gets
        // text in place of its bytes, so the zip still opens but that picture cannot decode.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(pack)); ZipOutputStream out = new ZipOutputStream(broken)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().equals("standard/2.png") ? "no picture".getBytes() : in.readAllBytes());
            }
        }
        // Replaces the file the pack URL serves; the intact bytes go back in finally so other
        // tests get the real pack.
        server().publishFile("levels/1.zip", broken.toByteArray());
        try {
            // startLevel returns null only when no game started either on the tap or after the
            // loader's second.
            assertNull(startLevel());
            assertEquals("字帖包下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server().publishFile("levels/1.zip", pack);
        }
    }

    @Test
    public void outOfInkTheRefillDialogOpensAndAFreeClaimStartsTheLevel() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        View v = openHome();
        // All five points are gone first, so the start tap finds none and opens the refill dialog
        // instead of the game.
        spendInkPoints(5);
        assertNull(tap(v, R.id.iv_start_task)); // no game without ink
        InkPointAddDialog dialog = shown(home, InkPointAddDialog.class);
        assertEquals("0/5", text(dialog.getView(), R.id.tv_inkpoint_count));
        // The game may start on the claim itself or only after the loader, hence the one-second
        // advance and the fallback to the next started activity.
        Intent game = tap(dialog.getView(), R.id.tv_inkpoint_free);
        advance(1000);
        assertEquals("墨点补充成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        game = game != null ? game : shadowOf(app).getNextStartedActivity();
        assertEquals(CopybookChallengeActivity.class.getName(), game.getComponent().getClassName());
        // The claim took the count from 0 to 1 and starting the level took it back to 0, so the
        // first indicator is off.
        assertFalse(v.findViewById(R.id.img_inkpoint_1).isSelected()); // the claimed point went on the level
    }

    @Test
    public void freeClaimsEndAfterThreeADayAndCoinsMustSuffice() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        View v = openHome();
        spendInkPoints(5);
        tap(v, R.id.lv_inkpoint_add);
        View d = shown(home, InkPointAddDialog.class).getView();
        // Each free claim adds one point, giving 1/5, 2/5 and 3/5; after the third the button
        // reads as used up and a fourth tap only toasts.
        for (int i = 1; i <= 3; i++) {
            tap(d, R.id.tv_inkpoint_free);
            assertEquals(i + "/5", text(d, R.id.tv_inkpoint_count));
        }
        assertEquals("今日已领完", text(d, R.id.tv_inkpoint_free));
        tap(d, R.id.tv_inkpoint_free);
        assertEquals("今日已领完", ShadowToast.getTextOfLatestToast());
        tap(d, R.id.btn_coin_spend); // 100 coins needed, none owned
        assertEquals("金币不足，无法补充", ShadowToast.getTextOfLatestToast());
        // The failed coin refill leaves the count where the free claims left it.
        assertEquals("3/5", text(d, R.id.tv_inkpoint_count));
        // Home's indicators follow the dialog: points 1 to 3 lit, point 4 not.
        assertTrue(v.findViewById(R.id.img_inkpoint_3).isSelected() && !v.findViewById(R.id.img_inkpoint_4).isSelected());
    }

    @Test
    public void coinsFillTheInkPoints() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        // Passing levels 1 to 3 at three stars makes task 1's reward claimable; claiming it gives
        // the 50 coins spent below.
        for (String level : new String[]{"1", "2", "3"}) passLevel(level, 3);
        QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestReceiveTaskCoin("1"); // 50 coins
        View v = openHome();
        spendInkPoints(1);
        tap(v, R.id.lv_inkpoint_add);
        InkPointAddDialog dialog = shown(home, InkPointAddDialog.class);
        // With one point spent, filling the ink costs 50 coins, exactly the balance, so the header
        // drops from 50 to 0.
        assertEquals("50 补满墨点", text(dialog.getView(), R.id.tv_coin_spend));
        tap(dialog.getView(), R.id.btn_coin_spend);
        assertEquals("墨点补充成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        assertEquals("0", text(v, R.id.tv_gold_coin));
        assertTrue(v.findViewById(R.id.img_inkpoint_5).isSelected());
    }

    @Test
    public void taskListClaimsTheTaskRewardAndSwitchesTheTask() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        for (String level : new String[]{"1", "2", "3"}) passLevel(level, 3);
        View v = openHome();
        // The picker is started with the current task's id, still task 1 because the three passes
        // alone do not switch tasks.
        Intent intent = tap(v, R.id.tv_change_task);
        assertEquals("1", intent.getStringExtra("bk_selected_task_id"));
        // Robolectric only records the started intent, so the picker is built from it to act on
        // it.
        TaskMainActivity tasks = Robolectric.buildActivity(TaskMainActivity.class, intent).setup().get();
        settle();
        ListView list = ((TaskListFragment) tasks.getViewPagerAdapter().getData(0).fragment).getListView();
        View done = taskRow(list, "基本笔画");
        // The finished task's row shows its reward where a lock text would be; tapping it puts 50
        // coins in Home's header.
        assertEquals("奖励50金币", text(done, R.id.tv_lock_desc));
        tap(done, R.id.tv_lock_desc);
        assertEquals("50", text(v, R.id.tv_gold_coin));
        // The row is bound again so the check sees the state after the claim.
        assertEquals(View.GONE, taskRow(list, "基本笔画").findViewById(R.id.vg_lock).getVisibility());
        // Choosing an unlocked task closes the picker and Home's header shows the new task.
        tap(taskRow(list, "偏旁部首"), R.id.vg_item);
        assertTrue(tasks.isFinishing());
        assertEquals("偏旁部首", text(v, R.id.tv_task_name));
    }

    @Test
    public void lockedTasksCannotBeChosen() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent intent = tap(openHome(), R.id.tv_change_task);
        TaskMainActivity tasks = Robolectric.buildActivity(TaskMainActivity.class, intent).setup().get();
        settle();
        View locked = taskRow(((TaskListFragment) tasks.getViewPagerAdapter().getData(0).fragment).getListView(), "偏旁部首");
        // With no stars earned, the second task's row shows its unlock rule and stays locked.
        assertTrue(text(locked, R.id.tv_lock_desc).startsWith("累计获得3颗星解锁"));
        tap(locked, R.id.vg_item);
        assertFalse(tasks.isFinishing());
        // The server still reports task 1 as current, so the tap on the locked row changed nothing
        // there.
        assertEquals("1", QsHelper.getHttpHelper().create(HomeHttp.class, EncryptionParams.createMarker())
                .getUserPracticeInfo(new BaseModelReq()).info.curr_challenge.task_id);
    }

    @Test
    public void achievementsShowNewEmblemsAndChooseTheShownOne() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        passLevel("1", 3); // 50 experience: level 2, the first level of the "zxby" emblem
        View v = openHome();
        // The new-emblem marker shows on Home, and it hides once the achievement screen is opened.
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_achievement_new).getVisibility());
        Intent intent = tap(v, R.id.lv_jump_achievement);
        FragmentActivity screen = Robolectric.buildActivity(HomeAchievementActivity.class, intent).setup().get();
        settle();
        assertEquals(View.GONE, v.findViewById(R.id.view_achievement_new).getVisibility());
        // The level-up dialog shows on the achievement screen for the level just reached.
        assertTrue(shown(screen, AchievementUpgradeDialog.class) != null);
        HomeAchievementFragment page = shown(screen, HomeAchievementFragment.class);
        assertEquals("LV2", text(page.getView(), R.id.tv_user_level));
        ListView list = page.getListView();
        View cell = emblemCell(list, "壮心不已");
        Thread.sleep(610); // the app drops taps closer than 600 ms
        assertTrue(cell.performClick());
        settle();
        EmblemDialog emblem = shown(screen, EmblemDialog.class);
        // tv_show makes this emblem the shown one; the dialog closes after the success toast.
        tap(emblem.getView(), R.id.tv_show);
        assertEquals("徽章展示设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(emblem.isAdded());
    }

    /** Starts n levels' worth of ink points as the start button does (InkPointHelper's check spends one each time). */
    private static void spendInkPoints(int n) {
        for (int i = 0; i < n; i++) {
            // A null argument is passed, and settle runs after each call so the next check sees
            // the count the previous one left.
            InkPointHelper.getInstance().checkInkPointAvailable(null);
            settle();
        }
    }

    /** The emblem grid's cell of the emblem of that name, bound as the list binds it. */
    private static View emblemCell(ListView list, String name) {
        // Each grid row holds three cells; each pair is a cell's clickable container and its name
        // label.
        int[][] cells = {{R.id.lv_item_1, R.id.tv_name_1}, {R.id.lv_item_2, R.id.tv_name_2}, {R.id.lv_item_3, R.id.tv_name_3}};
        // Header and footer positions are skipped, since only data rows carry the three name
        // labels.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first cell whose label matches is returned; if no row has it the helper fails
            // the test.
            for (int[] c : cells) if (name.equals(text(row, c[1]))) return row.findViewById(c[0]);
        }
        throw new AssertionError("no emblem " + name);
    }

    /** The list row of the task of that name, bound as the list binds it. */
    private static View taskRow(ListView list, String name) {
        // Rows without a task-name view are skipped, and the first row with a matching name is
        // returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_task_name) != null && name.equals(text(row, R.id.tv_task_name))) return row;
        }
        throw new AssertionError("no task " + name);
    }
}

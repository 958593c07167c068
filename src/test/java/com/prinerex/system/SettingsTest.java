/*
 * Exercises the settings screens through the UI: cache clearing, app sharing, the writing and push
 * switches, the about pages, feedback with photos, and the per-screen loading dialog. Each test
 * builds screens with Robolectric, taps views by id and reads the effect from toasts, shared
 * preferences, the AppConfig singleton or the next started activity. A screen opened by a tap is
 * built from the intent that started() returns, so it sees the extras the app sent. Confirmation
 * prompts are CommonDialog fragments, tapped through clickDialog and read through dialog(), and
 * photos come from photo(), which writes a red JPEG of the requested size.
 */
package com.prinerex.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.model.AppConfig;
import com.prinerex.feedback.FeedbackEditActivity;
import com.prinerex.function.settings.SettingsAboutActivity;
import com.prinerex.function.settings.SettingsActivity;
import com.prinerex.function.settings.SettingsCopyRightActivity;
import com.prinerex.function.settings.SettingsOthersActivity;
import com.prinerex.function.settings.SettingsPushActivity;
import com.prinerex.function.settings.SettingsWritingActivity;
import com.prinerex.function.writingcopyfinish.ShareBookActivity;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.photo.PhotoChooseActivity;
import com.prinerex.view.LoadingDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub, push switch, about pages and feedback. */
public class SettingsTest extends SystemTest {

    /** The cache size is shown and cleared after confirming; sharing the app opens the Weibo composer. */
    @Test
    public void clearCacheAndShareApp() throws Exception {
        loginNewUser();
        // An 8192-byte file in the cache directory makes sure the shown size is not the empty
        // label before clearing.
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[8192]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        TextView size = settings.findViewById(R.id.text_settings_cache);
        // The same label is expected once the cache is cleared, so this checks that the file was
        // counted first.
        assertNotEquals("无", size.getText().toString());
        assertTrue(settings.findViewById(R.id.layout_settings_cache).performClick());
        // The cache row asks for confirmation first; the positive button of that CommonDialog does
        // the clearing.
        clickDialog(settings, R.id.tv_positive);
        // Clearing must delete the files in the cache directory, not only reset the label.
        assertFalse(junk.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("无", size.getText().toString());

        // Sharing the app opens a popup of share targets; the composer it starts must be marked as
        // an app share.
        assertTrue(settings.findViewById(R.id.layout_settings_shareapp).performClick());
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.getContentView().findViewById(R.id.layout_popmenus_share_sina).performClick());
        Intent composer = started(ShareBookActivity.class);
        assertTrue(composer.getBooleanExtra("share_app", false));
        // The default -1 makes a missing share_platform extra fail; 0 is the value this row sends.
        assertEquals(0, composer.getIntExtra("share_platform", -1));
    }

    /** The auto-writing switch and its delay are kept when the writing settings are left. */
    @Test
    public void writingSettingsAreKept() {
        // No login here: the test reads the result straight from shared preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.layout_settings_writing_setting).performClick());
        ActivityController<SettingsWritingActivity> writing = Robolectric.buildActivity(SettingsWritingActivity.class, started(SettingsWritingActivity.class)).setup();
        writing.get().findViewById(R.id.auto_checkbox).performClick();
        ((SeekBar) writing.get().findViewById(R.id.writing_setting_seekbar)).setProgress(30);
        settle();
        // Pausing, stopping and destroying the screen before reading prefs checks that the values
        // are saved by the time the screen is left, whichever lifecycle step writes them.
        writing.pause().stop().destroy();
        // The keys auto and auto_time in the private writing_sp file must match what the writing
        // screen writes.
        SharedPreferences sp = app.getSharedPreferences("writing_sp", Activity.MODE_PRIVATE);
        assertTrue(sp.getBoolean("auto", false));
        assertEquals(1.5f, sp.getFloat("auto_time", 0), 0.01f);
    }

    /** Switching push off in Settings stops push messages; switching it on lets them through. */
    @Test
    public void pushSwitch() {
        loginNewUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.layout_settings_push_setting).performClick());
        SettingsPushActivity screen = Robolectric.buildActivity(SettingsPushActivity.class, started(SettingsPushActivity.class)).setup().get();
        CheckBox push = screen.findViewById(R.id.cb_settings_push);
        // Push starts switched on for a new user, so the first click turns it off.
        assertTrue(push.isChecked());
        push.performClick();
        settle();
        // The switch state must reach the isPushClose flag of the AppConfig singleton.
        assertTrue(AppConfig.getInstance().isPushClose);
        deliver("活动开始啦");
        // The failure message is the latest toast text, so an unexpected toast shows what got
        // through; zero toasts means the message was dropped.
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());

        push.performClick();
        settle();
        assertFalse(AppConfig.getInstance().isPushClose);
        deliver("活动开始啦");
        // Switched back on, the same custom message must appear as a toast with its text.
        assertEquals("活动开始啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Hands a push message to the push library as if it had arrived: display type custom carries
     * the text in the custom field, and deliverMessage dispatches it.
     */
    private void deliver(String custom) {
        UMessage msg = new UMessage();
        msg.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        msg.custom = custom;
        PushAgent.getInstance(app).deliverMessage(msg);
        settle();
    }

    /** The about screen shows the version, the about and service texts, the privacy policy, and replays the intro. */
    @Test
    public void aboutPages() {
        SettingsOthersActivity others = Robolectric.buildActivity(SettingsOthersActivity.class).setup().get();
        // The version label must read 1.0.0.
        assertEquals("1.0.0", ((TextView) others.findViewById(R.id.settings_version)).getText().toString());
        assertTrue(others.findViewById(R.id.tv_xz_privacy).performClick());
        // The privacy policy opens as a CommonDialog; a message longer than 100 characters is the
        // check that its long text is present.
        assertTrue(((TextView) dialog(others).findViewById(R.id.tv_message)).getText().length() > 100);
        // The dialog is closed with its positive button before the next row is tapped.
        clickDialog(others, R.id.tv_positive);
        assertTrue(others.findViewById(R.id.layout_settings_about).performClick());
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, started(SettingsAboutActivity.class)).setup().get();
        // The about screen must show the about_us string resource unchanged.
        assertEquals(about.getString(R.string.about_us), ((TextView) about.findViewById(R.id.text_settings_about_content)).getText().toString());
        assertTrue(others.findViewById(R.id.layout_settings_service).performClick());
        SettingsCopyRightActivity service = Robolectric.buildActivity(SettingsCopyRightActivity.class, started(SettingsCopyRightActivity.class)).setup().get();
        // Only the heading at the start of the service agreement is checked.
        assertTrue(((TextView) service.findViewById(R.id.text_settings_about_content)).getText().toString().startsWith("用户服务协议"));
        assertTrue(others.findViewById(R.id.layout_settings_navi).performClick());
        // The intro row must start WelcomeActivity next.
        started(WelcomeActivity.class);
    }

    /** Feedback with a type, text and a gallery photo is sent; the photo reaches OSS before the server accepts it. */
    @Test
    public void sendFeedbackWithPhoto() throws Exception {
        loginNewUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.layout_settings_feedback).performClick());
        FeedbackEditActivity feedback = Robolectric.buildActivity(FeedbackEditActivity.class, started(FeedbackEditActivity.class)).setup().get();
        // layout_radio_two picks the feedback type.
        assertTrue(feedback.findViewById(R.id.layout_radio_two).performClick());
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("导出视频时偶尔卡住");
        assertTrue(feedback.findViewById(R.id.img_addpic).performClick());
        settle();
        // The photo source chooser is a fragment, so it is found among the support fragments by
        // its tv_album view; if none has one, nothing is clicked and the started() check below
        // fails.
        for (Fragment f : feedback.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.tv_album) != null) assertTrue(f.getView().findViewById(R.id.tv_album).performClick());
        }
        Intent pick = started(PhotoChooseActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        // A 1600 by 1200 JPEG written under the app's external files directory is the single
        // chosen photo.
        chosen.add(photo(new File(app.getExternalFilesDir(null), "DCIM/shot.jpg"), 1600, 1200).getPath());
        // The picker is not run; its result is handed back to the feedback screen with RESULT_OK
        // under bundle_key_max_selected_path, the key the screen reads.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", chosen));
        settle();
        // One chosen photo gives one thumbnail in layout_pics.
        assertEquals(1, ((ViewGroup) feedback.findViewById(R.id.layout_pics)).getChildCount());

        // The right action-bar button sends; the thanks toast and the finishing screen show that
        // the whole send succeeded.
        assertTrue(feedback.findViewById(R.id.tv_actionbar_right).performClick());
        settle();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** With nine photos the add button hides; deselecting them all in the picker (opened from a thumbnail) brings it back. */
    @Test
    public void addButtonReturnsWhenAllNinePhotosAreDeselected() throws Exception {
        loginNewUser();
        // Built without an intent, the feedback screen is opened directly rather than from
        // Settings.
        FeedbackEditActivity feedback = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        assertTrue(feedback.findViewById(R.id.img_addpic).performClick());
        settle();
        for (Fragment f : feedback.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.tv_album) != null) assertTrue(f.getView().findViewById(R.id.tv_album).performClick());
        }
        Intent pick = started(PhotoChooseActivity.class);
        ArrayList<String> nine = new ArrayList<>();
        // Nine 200 by 200 photos are chosen at once; at nine the add button must hide.
        for (int i = 0; i < 9; i++) nine.add(photo(new File(app.getExternalFilesDir(null), "DCIM/nine" + i + ".jpg"), 200, 200).getPath());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", nine));
        settle();
        assertEquals(android.view.View.GONE, feedback.findViewById(R.id.img_addpic).getVisibility());

        // Each thumbnail is a ViewGroup whose first child reopens the picker when tapped.
        ViewGroup thumb = (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.layout_pics)).getChildAt(0);
        assertTrue(thumb.getChildAt(0).performClick());
        pick = started(PhotoChooseActivity.class);
        // An empty path list as the picker's result means every photo was deselected; the screen
        // must drop all thumbnails and show the add button again.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", new ArrayList<String>()));
        settle();
        assertEquals(0, ((ViewGroup) feedback.findViewById(R.id.layout_pics)).getChildCount());
        assertEquals(android.view.View.VISIBLE, feedback.findViewById(R.id.img_addpic).getVisibility());
    }

    /** While binding waits on a loading dialog, a screen below that finishes loading closes its own dialog, not the one of the screen on top. */
    @Test
    public void loadingDialogOfTheScreenOnTopStays() {
        // Two SettingsActivity instances act as the lower and the upper screen, each with its own
        // LoadingDialog from getInstance.
        Activity below = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LoadingDialog.getInstance(below).show(null, true, false, null, null);
        Activity top = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LoadingDialog.getInstance(top).show(null, true, false, null, null);
        // The latest dialog shown belongs to the top screen, since it was shown last.
        Dialog topDialog = ShadowDialog.getLatestDialog();
        // Dismissing through the lower screen must leave the top one's dialog showing; only the
        // top screen's own dismiss closes it.
        LoadingDialog.getInstance(below).dismiss();
        assertTrue(topDialog.isShowing());
        LoadingDialog.getInstance(top).dismiss();
        assertFalse(topDialog.isShowing());
    }
}

/*
 * Drives the event screens end to end under Robolectric: each test opens an event detail through
 * openEvent, then follows taps into the list, rules, take-part and share screens. Navigation is
 * checked through started(), which takes the next activity intent the app launched and asserts its
 * target class. The returned intent is then fed to Robolectric.buildActivity, so the next screen
 * runs with exactly the extras the app sent. menu() opens the action-bar popup and taps a row by
 * its text, so browseEvents and shareEventThroughComposer depend on those labels. Event 1 is the
 * one with a take-part button and event 2 the one without.
 */
package com.prinerex.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.function.events.EventInfoMoreActivity;
import com.prinerex.function.events.EventListActivity;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.function.writingcopyfinish.ShareBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, taking part, sharing an event and the share composer. */
public class EventsTest extends SystemTest {

    /** The event menu leads to all events, newest first; tapping one opens its detail. */
    @Test
    public void browseEvents() {
        EventInfoActivity info = openEvent(1);
        menu(info, "全部活动");
        // Building the list from the intent the menu tap produced checks that the tap launched
        // EventListActivity, and gives the list the extras it was sent.
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, started(EventListActivity.class)).setup().get();
        settle();
        ListView events = list.findViewById(R.id.list_events);
        assertEquals(View.VISIBLE, events.getVisibility());
        // Adapter position 1 must hold the event whose title is asserted next; a null convertView
        // makes the adapter inflate a fresh row.
        View first = events.getAdapter().getView(1, null, events);
        assertEquals("冬至雅集", ((TextView) first.findViewById(R.id.text_event_item_title)).getText().toString());
        // performItemClick returns true only when an item-click listener is set; the listener gets
        // position 2 and id 0, and the next line expects that to open the detail of event 1.
        assertTrue(events.performItemClick(first, 2, 0));
        // The default 0 makes a missing eventId extra fail the assertion.
        assertEquals(1, started(EventInfoActivity.class).getIntExtra("eventId", 0));
    }

    /** An event's detail shows its tag and rules (the rules page gets the event's rule text). */
    @Test
    public void eventDetailAndRules() {
        EventInfoActivity info = openEvent(1);
        View header = info.findViewById(R.id.event_intro);
        assertTrue(((TextView) info.findViewById(R.id.text_eventinfo_show_intro)).getText().toString().length() > 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_eventinfo_takepart).getVisibility());
        // Tapping the intro header opens the rules page, whose intent must carry the event's rule
        // text under eventMoreInfo.
        assertTrue(header.performClick());
        Intent rules = started(EventInfoMoreActivity.class);
        assertEquals("活动期间发布的字帖均可参加评选", rules.getStringExtra("eventMoreInfo"));
        // Built only to check that the rules page starts with that intent; nothing on it is
        // asserted.
        Robolectric.buildActivity(EventInfoMoreActivity.class, rules).setup();
        assertEquals(View.GONE, openEvent(2).findViewById(R.id.btn_eventinfo_takepart).getVisibility());
    }

    /** A logged-in user takes part in a running event: rules consent, then the editor with the event attached. */
    @Test
    public void takePart() {
        loginNewUser();
        EventInfoActivity info = openEvent(1);
        assertTrue(info.findViewById(R.id.btn_eventinfo_takepart).performClick());
        settle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // In this consent dialog the negative button is the one that continues, and the editor
        // must be the next screen started.
        assertTrue(consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        settle();
        started(CreateCopybookEditActivity.class);
        // The editor gets the event through this static field, which must equal the opened event's
        // id.
        assertEquals(1, FontUploadActivity.mEventTakepartId);
    }

    /** The event is shared to QZone through the composer; the post completes and the composer closes. */
    @Test
    public void shareEventThroughComposer() {
        loginNewUser();
        // Registers an installed package with the shadow package manager, so code that looks that
        // package up finds it installed when the share popup is built.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        EventInfoActivity info = openEvent(1);
        menu(info, "分享活动");
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.getContentView().findViewById(R.id.layout_popmenus_share_qqzone).performClick());
        settle();
        Intent intent = started(ShareBookActivity.class);
        // Only the ending is checked, since the start of the link depends on the server address;
        // activity_id must match the opened event.
        assertTrue(intent.getStringExtra("jump_url").endsWith("?m=Share&a=activityshare&activity_id=1"));
        ShareBookActivity composer = Robolectric.buildActivity(ShareBookActivity.class, intent).setup().get();
        EditText text = composer.findViewById(R.id.description);
        // The composer prefills the description for event 1; the test replaces it before sending.
        assertEquals("来参加春日诗会", text.getText().toString());
        text.setText("一起来写春天");
        assertTrue(composer.findViewById(R.id.share_upload).performClick());
        settle();
        assertEquals(composer.getString(R.string.finish_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(composer.isFinishing());
    }

    /**
     * Opens the detail of the given event id in a freshly built activity; a visible list_eventinfo
     * is the sign that the detail loaded.
     */
    private EventInfoActivity openEvent(int id) {
        Intent intent = new Intent(app, EventInfoActivity.class).putExtra("eventId", id);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        settle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.list_eventinfo).getVisibility());
        return info;
    }

    /**
     * Opens the action-bar popup and taps the first row whose text contains item, since
     * findViewsWithText matches substrings ignoring case; if no row matches, found.get(0) throws
     * and the test fails.
     */
    private void menu(EventInfoActivity info, String item) {
        assertTrue(info.findViewById(R.id.iv_actionbar_right).performClick());
        ViewGroup rows = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
        settle();
    }
}

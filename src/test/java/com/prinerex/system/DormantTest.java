/*
 * Starts screens and fragments directly, each with the intent or host activity it needs, under
 * Robolectric using SystemTest helpers and SocialTest.publishBook. Each test sets up data, waits
 * with settle, then checks the loaded data or the dialog and finishing state.
 */
package com.prinerex.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookdetail.BookDetailReplayActivity;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.history.LocalBookListActivity;
import com.prinerex.history.fragment.LocalBookListFragment;
import com.prinerex.openclass.fragment.OpenClassListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import static com.prinerex.social.SocialTest.publishBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing reachable starts, through their own entry points. */
public class DormantTest extends SystemTest {

    /** A copybook whose package was fetched by opening its detail page is listed among the local copybooks. */
    @Test
    public void localCopybookList() throws Exception {
        ModelUserInfo me = loginNewUser();
        String book = publishBook("床前明月光");
        // Opening the detail page fetches the copybook's package, and settle lets that finish
        // before the local list loads.
        Robolectric.buildActivity(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("book_id", book)).setup();
        settle();
        LocalBookListActivity local = Robolectric.buildActivity(LocalBookListActivity.class).setup().get();
        settle();
        ModelBookInfo listed = null;
        // Every LocalBookListFragment is searched for the book id. listed stays null if none holds
        // it, and assertNotNull fails.
        for (Fragment f : local.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalBookListFragment) for (ModelBookInfo b : ((LocalBookListFragment) f).getData()) if (book.equals(b.book_id)) listed = b;
        }
        assertNotNull(listed);
        assertEquals("床前明月光", listed.book_text);
        assertEquals(me.user_name, listed.user_name);
    }

    /** The stand-alone replay of a copybook whose files are not on the device says so and closes. */
    @Test
    public void replayWithoutBookFiles() {
        // No files exist on the device for this book id, so the replay shows its lost-file dialog.
        Intent intent = new Intent(app, BookDetailReplayActivity.class).putExtra("book_id", "987654").putExtra("book_music_id", "-1");
        BookDetailReplayActivity replay = Robolectric.buildActivity(BookDetailReplayActivity.class, intent).setup().get();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("字帖文件丢失，无法回放当前字帖", shadowOf(dialog).getMessage().toString());
        // The positive button must both close the dialog and finish the replay screen.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertTrue(replay.isFinishing());
    }

    /** The unused all-courses list, hosted on a screen, lists the catalogue's courses. */
    @Test
    public void allCoursesList() {
        loginNewUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OpenClassListFragment list = new OpenClassListFragment();
        // commitNow attaches the fragment synchronously to a bare host, and settle then lets its
        // list load. Two courses are expected from the test server's catalogue.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        settle();
        assertEquals(2, list.getData().size());
    }
}

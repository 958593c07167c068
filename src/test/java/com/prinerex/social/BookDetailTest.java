/*
 * Exercises the copybook detail screen end to end: each test publishes a copybook under one
 * account, switches to another, opens BookDetailActivity with the "book_id" extra and acts through
 * taps, popup menus and confirm dialogs. Results are read from toasts and from the lists held by
 * BookDetailFragment's view pager, where the helpers take entry 0 as the comment list and entry 1
 * as the likes list. Most tests reopen the activity after acting, so the check covers what the
 * server kept and not just what the open screen shows.
 */
package com.prinerex.social;

import android.view.View;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookdetail.fragment.BookDetailCommentListFragment;
import com.prinerex.bookdetail.fragment.BookDetailFavourListFragment;
import com.prinerex.bookdetail.fragment.BookDetailFragment;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.prinerex.common.http.model.resp.ModelUserInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A copybook's detail page and what a reader and its author do there. */
public class BookDetailTest extends SocialTest {

    private static BookDetailFragment detail(BookDetailActivity a) {
        return fragment(a, BookDetailFragment.class);
    }

    /**
     * Casts pager entry 0 to the comment list fragment and returns the data it has loaded; if the
     * tab order changed, the cast would throw ClassCastException instead of failing an assertion.
     */
    private static List<ModelDetailComments.CommentModel> comments(BookDetailActivity a) {
        return ((BookDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment).getData();
    }

    /**
     * Same as comments, for pager entry 1, the likes list.
     */
    private static List<ModelDetailFavours.FavourModel> likes(BookDetailActivity a) {
        return ((BookDetailFavourListFragment) detail(a).getViewPagerAdapter().getAllData()[1].fragment).getData();
    }

    /**
     * The comment button is tapped first so the input box is there to fill; only then is the text
     * set and send tapped, and the caller reads the outcome from the toast.
     */
    private static void comment(BookDetailActivity a, String text) {
        click(a, R.id.img_bookdetail_comment);
        ((android.widget.EditText) a.findViewById(R.id.edit_fontinfo_comment)).setText(text);
        click(a, R.id.btn_fontinfo_comment_send);
    }

    @Test
    public void detailShowsTheCopybookAndItsAuthor() throws Exception {
        ModelUserInfo author = loginNewUser();
        String book = publishBook("春眠不觉晓");
        // A second login makes the viewer a different account from the author whose name the
        // header must show.
        loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        View page = detail(a).getView();
        assertEquals("春眠不觉晓", text(page, R.id.text_bookdetail_info));
        assertEquals(author.user_name, text(page, R.id.text_bookdetail_headername));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bookdetail_bottom_pannel).getVisibility());
        // A copybook just published has no comments, so the comment tab starts empty.
        assertTrue(comments(a).isEmpty());
    }

    @Test
    public void likeShowsInTheLikesTabAndASecondTapDoesNotUnlike() throws Exception {
        loginNewUser();
        String book = publishBook("like");
        ModelUserInfo reader = loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        click(a, R.id.img_bookdetail_favour);
        assertEquals(reader.user_name, likes(a).get(0).user_name);
        // A second tap on the same like does not remove it: it only brings the repeat toast, and a
        // freshly opened screen still counts exactly one like.
        click(a, R.id.img_bookdetail_favour);
        assertEquals(str(R.string.viewbookinfo_favour_repeat), toast());
        assertEquals(1, likes(open(BookDetailActivity.class, "book_id", book)).size());
    }

    @Test
    public void commentAndReplyAppearInTheList() throws Exception {
        ModelUserInfo author = loginNewUser();
        String book = publishBook("comment");
        ModelUserInfo reader = loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        comment(a, "好字");
        assertEquals(str(R.string.comment_success), toast());
        assertEquals("好字", comments(a).get(0).text);

        become(author);
        a = open(BookDetailActivity.class, "book_id", book);
        // Row 0 is built straight from the adapter rather than found on screen; with one comment
        // on the book, it is the reader's.
        ListView list = ((BookDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment).getListView();
        click(list.getAdapter().getView(0, null, list), R.id.img_comment_opera);
        popupClick("回复");
        ((android.widget.EditText) a.findViewById(R.id.edit_fontinfo_comment)).setText("谢谢");
        click(a, R.id.btn_fontinfo_comment_send);
        assertEquals(str(R.string.comment_replysuccess), toast());
        // The entry at index 0 is the reply, addressed to the reader, so a reply is listed ahead
        // of the comment it answers.
        assertEquals(reader.user_name, comments(a).get(0).to_user_name);
    }

    @Test
    public void commentCanBeReportedByOthersAndDeletedByItsWriter() throws Exception {
        loginNewUser();
        String book = publishBook("report comment");
        ModelUserInfo writer = loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        comment(a, "灌水");
        loginNewUser();
        a = open(BookDetailActivity.class, "book_id", book);
        ListView list = ((BookDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment).getListView();
        // The same report steps run twice: the first report succeeds and the second gets the
        // repeat message, so one account can report a comment only once.
        for (String expected : new String[]{str(R.string.view_opera_comment_reportsuccess), str(R.string.view_opera_comment_reportrepeat)}) {
            click(list.getAdapter().getView(0, null, list), R.id.img_comment_opera);
            popupClick("举报");
            confirm();
            assertEquals(expected, toast());
        }

        become(writer);
        a = open(BookDetailActivity.class, "book_id", book);
        list = ((BookDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment).getListView();
        click(list.getAdapter().getView(0, null, list), R.id.img_comment_opera);
        popupClick("删除");
        confirm();
        assertEquals(str(R.string.view_opera_comment_deletesuccess), toast());
        // Emptiness is checked on the open screen and again on a freshly opened one, so the delete
        // reached the server.
        assertTrue(comments(a).isEmpty());
        assertTrue(comments(open(BookDetailActivity.class, "book_id", book)).isEmpty());
    }

    @Test
    public void readerReportsOnceAndAuthorDeletes() throws Exception {
        ModelUserInfo author = loginNewUser();
        String book = publishBook("report");
        loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        for (int expected : new int[]{R.string.view_opera_fontdetailnew_report_success, R.string.view_opera_fontdetailnew_reoirt_repeat}) {
            click(a, R.id.img_bookdetail_opera);
            popupClick("举报");
            confirm();
            assertEquals(str(expected), toast());
        }

        become(author);
        a = open(BookDetailActivity.class, "book_id", book);
        click(a, R.id.img_bookdetail_opera);
        popupClick("删除");
        confirm();
        // Deleting the copybook closes its detail screen.
        assertTrue(a.isFinishing());
        loginNewUser();
        a = open(BookDetailActivity.class, "book_id", book);
        // Another account opening the deleted copybook gets the bookdetail_deleted_byauther toast,
        // and the screen finishes at once.
        assertEquals(str(R.string.bookdetail_deleted_byauther), toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        loginNewUser();
        String book = publishBook("follow");
        loginNewUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        View page = detail(a).getView();
        // The header button reads add_follow before following; after following, a reopened screen
        // shows the cancel label, and after unfollowing, add_follow returns.
        assertEquals(str(R.string.add_follow), text(page, R.id.text_bookdetail_headerfavour));
        click(page, R.id.text_bookdetail_headerfavour);
        assertEquals(str(R.string.str_view_notice_success), toast());
        page = detail(open(BookDetailActivity.class, "book_id", book)).getView();
        assertEquals(str(R.string.str_addFriendsListAdapter_cancel_notice), text(page, R.id.text_bookdetail_headerfavour));
        click(page, R.id.text_bookdetail_headerfavour);
        assertEquals(str(R.string.str_view_cancel_notice_success), toast());
        assertEquals(str(R.string.add_follow), text(detail(open(BookDetailActivity.class, "book_id", book)).getView(), R.id.text_bookdetail_headerfavour));
    }
}

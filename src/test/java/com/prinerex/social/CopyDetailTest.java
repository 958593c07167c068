/*
 * Checks the ranked list of copies of a copybook and the detail screen of one copy. Each test
 * publishes a copybook and posts copies with given scores from separate accounts, then views them
 * as a further account. The copy detail opens with both "book_id" and "copy_id", and its pager
 * holds comments at entry 0 and likes at entry 1, read by casting.
 */
package com.prinerex.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookcopydetail.fragment.BookCopyDetailCommentListFragment;
import com.prinerex.bookcopydetail.fragment.BookCopyDetailFavourListFragment;
import com.prinerex.bookcopydetail.fragment.BookCopyDetailFragment;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.writing.CopyWritingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ranked copies of a copybook and one copy's detail with its social actions. */
public class CopyDetailTest extends SocialTest {

    private static BookCopyDetailFragment detail(BookCopyDetailActivity a) {
        return fragment(a, BookCopyDetailFragment.class);
    }

    @Test
    public void copyListRanksCopiesAndOpensCopyDetailAndCopying() throws Exception {
        loginNewUser();
        String book = publishBook("排行");
        // The 90-point copy comes from another account and the viewer posts the 70-point copy, so
        // the viewer's own entry ranks second.
        ModelUserInfo best = loginNewUser();
        postCopy(book, 90);
        ModelUserInfo me = loginNewUser();
        String mine = postCopy(book, 70);
        BookDetailActivity d = open(BookDetailActivity.class, "book_id", book);
        click(fragment(d, com.prinerex.bookdetail.fragment.BookDetailFragment.class).getView(), R.id.layout_bookdetail_copyshow);
        CopyListActivity list = (CopyListActivity) next();
        ListView rows = list.findViewById(R.id.list_copylist);
        // The adapter count includes header and footer views; subtracting them leaves the two
        // copies.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The higher score ranks first, so the first row after the headers is the 90-point copier.
        assertEquals(best.user_name, text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.copyitem_name));
        assertFalse(list.findViewById(R.id.tv_user_name_1).isShown()); // under 5 copies: no podium
        // The viewer's own entry shows rank 2 padded to two digits and the score with its unit.
        assertEquals("02", text(list.getWindow().getDecorView(), R.id.copyitem_rank));
        assertEquals("70分", text(list.getWindow().getDecorView(), R.id.copyitem_score));

        // Tapping the viewer's own entry opens that copy by copy_id; the copy button then starts
        // copying.
        click(list, R.id.layout_copylist_mine);
        Intent copy = nextIntent();
        assertEquals(mine, copy.getStringExtra("copy_id"));
        click(list, R.id.tv_copylist_docopy);
        assertStarts(CopyWritingActivity.class);
    }

    @Test
    public void copyDetailShowsCopierRankAndLeadsToTheCopybook() throws Exception {
        loginNewUser();
        String book = publishBook("临摹详情");
        // The book author's 95-point copy outranks the copier's 80, which the header shows as rank
        // 2 of 2.
        postCopy(book, 95);
        ModelUserInfo copier = loginNewUser();
        String copy = postCopy(book, 80);
        loginNewUser();
        BookCopyDetailActivity a = open(BookCopyDetailActivity.class, "book_id", book, "copy_id", copy);
        View page = detail(a).getView();
        assertEquals(copier.user_name, text(page, R.id.text_bookdetail_headername));
        assertEquals("排名 2/2", text(page, R.id.tv_copydetail_rank));
        assertEquals("我也试试", text(a.getWindow().getDecorView(), R.id.tv_copy));
        // The go-to-book area opens BookDetailActivity for the same book_id.
        click(page, R.id.layout_go_book);
        Activity book2 = next();
        assertEquals(BookDetailActivity.class, book2.getClass());
        assertEquals(book, book2.getIntent().getStringExtra("book_id"));
    }

    @Test
    public void readerLikesCommentsAndReportsCopierDeletes() throws Exception {
        loginNewUser();
        String book = publishBook("临摹互动");
        ModelUserInfo copier = loginNewUser();
        String copy = postCopy(book, 80);
        ModelUserInfo reader = loginNewUser();
        BookCopyDetailActivity a = open(BookCopyDetailActivity.class, "book_id", book, "copy_id", copy);
        click(a, R.id.img_bookdetail_favour);
        assertEquals(reader.user_name, ((BookCopyDetailFavourListFragment) detail(a).getViewPagerAdapter().getAllData()[1].fragment).getData().get(0).user_name);
        click(a, R.id.img_bookdetail_comment);
        ((EditText) a.findViewById(R.id.edit_fontinfo_comment)).setText("临得好");
        click(a, R.id.btn_fontinfo_comment_send);
        assertEquals(str(R.string.comment_success), toast());
        assertEquals("临得好", ((BookCopyDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment).getData().get(0).text);
        // The share target's package is installed before sharing so the popup choice can reach it;
        // sharedTo then checks that the share went out.
        install("com.tencent.mm");
        click(a, R.id.img_bookdetail_share);
        popupClick("微信好友");
        assertTrue(sharedTo("Wechat"));
        // Reporting twice gives the success message, then the repeat message.
        for (int expected : new int[]{R.string.view_opera_dlgfontcopynew_reportsuccess, R.string.view_opera_dlgfontcopynew_report_reppeat}) {
            click(a, R.id.img_bookdetail_opera);
            popupClick("举报");
            confirm();
            assertEquals(str(expected), toast());
        }

        become(copier);
        a = open(BookCopyDetailActivity.class, "book_id", book, "copy_id", copy);
        // On the copier's own copy, the follow button in the header is gone.
        assertEquals(View.GONE, detail(a).getView().findViewById(R.id.text_bookdetail_headerfavour).getVisibility());
        click(a, R.id.img_bookdetail_opera);
        popupClick("删除");
        confirm();
        assertEquals(str(R.string.view_opera_dlgfontcopynew_deletesuccess), toast());
        // Deleting the copy finishes the screen; reopening it shows a toast and finishes again.
        assertTrue(a.isFinishing());
        a = open(BookCopyDetailActivity.class, "book_id", book, "copy_id", copy);
        assertEquals("临摹已删除", toast());
        assertTrue(a.isFinishing());
    }
}

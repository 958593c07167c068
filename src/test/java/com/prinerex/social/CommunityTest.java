/*
 * Covers the community tab of HomeActivity, the ranking boards and search; each test seeds content
 * through a fresh account and then views it as another. communityPage switches HomeActivity to the
 * community tab and selects a pager page, 0 for the hot feed and 1 for the following feed.
 * findPaged scans a paged list and asks for more pages until a match appears or a load adds
 * nothing. follow subscribes the current account to a user through the HTTP interface instead of
 * the UI, so the following feed has known content.
 */
package com.prinerex.social;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.home.HomeActivity;
import com.prinerex.home.fragment.CommunityFollowFragment;
import com.prinerex.home.fragment.CommunityFragment;
import com.prinerex.home.fragment.CommunityHotFragment;
import com.prinerex.ranking.BookRankingActivity;
import com.prinerex.ranking.BookRankingGuideActivity;
import com.prinerex.ranking.fragment.BookRankingListFragment;
import com.prinerex.searcher.SearcherActivity;
import com.prinerex.searcher.fragment.SearchBookFragment;
import com.prinerex.searcher.fragment.SearchUserFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.fragment.QsIPullToRefresh;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's hot and following feeds, the ranking boards and search. */
public class CommunityTest extends SocialTest {

    /** The index of the first loaded item that matches, loading further pages as the list's own load-more does; -1 if none. */
    static <D> int findPaged(QsIPullToRefresh list, List<D> data, Predicate<D> m) {
        // size starts at -1, so the first pass always scans; after each pass the list asks for its
        // next page and settle lets the load finish, and the loop ends once a pass leaves the size
        // unchanged. For example, with 20 items and no match, onLoad grows the data to 40 and the
        // scan repeats from index 0; if the next load leaves it at 40, the method returns -1.
        for (int size = -1; size != data.size(); settle()) {
            for (int i = 0; i < data.size(); i++) if (m.test(data.get(i))) return i;
            size = data.size();
            list.onLoad();
        }
        return -1;
    }

    static Fragment communityPage(HomeActivity home, int index) {
        // Tab 1 is the community tab; performClick returns false when no click listener ran, so
        // the assert catches a tab that did not react.
        assertTrue(home.getTabs().getTabView(1).performClick());
        // Each switch is followed by settle so the fragment and its pager page exist before they
        // are read.
        settle();
        CommunityFragment community = (CommunityFragment) home.getCurrentFragment();
        community.getViewPager().setCurrentItem(index);
        settle();
        return community.getViewPagerAdapter().getData(index).fragment;
    }

    static void follow(String userId) {
        // The viewer goes in as user_id and the followed account as friends_id; any result other
        // than "0" fails the calling test.
        Map<String, String> p = new HashMap<>();
        p.put("delete_tag", "0");
        p.put("friends_id", userId);
        p.put("user_id", UserConfig.getInstance().getUserId());
        assertEquals("0", QsHelper.getHttpHelper().create(SearcherHttp.class).requestFollowUser(p).result);
    }

    @Test
    public void hotFeedShowsANewCopybookAndLeadsToItsDetailCopyingAndRankings() throws Exception {
        loginNewUser();
        final String book = publishBook("热门字帖");
        loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        CommunityHotFragment hot = (CommunityHotFragment) communityPage(home, 0);
        int i = findPaged(hot, hot.getData(), d -> book.equals(d.info_id));
        RecyclerView rv = hot.getRecyclerView();
        // The adapter holds one item ahead of the data, so data index i is adapter position i + 1;
        // if the book was not found, i is -1, position 0 is bound and the name check fails. The
        // row is created and bound directly instead of scrolled to.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i + 1));
        rv.getAdapter().bindViewHolder(row, i + 1);
        assertEquals("热门字帖", text(row.itemView, R.id.tv_book_name));
        tap(row.itemView, R.id.iv_book);
        Intent detail = nextIntent();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(book, detail.getStringExtra("book_id"));
        click(row.itemView, R.id.iv_copy);
        assertStarts(CopyWritingActivity.class);
        // The ranking icon sits on the feed fragment's own view, not on a row.
        click(hot.getView(), R.id.iv_ranking);
        assertStarts(BookRankingGuideActivity.class);
    }

    /** A book-group tag wider than the row, given first, sits on the first row instead of below an empty one. */
    @Test
    public void hotFeedsWideFirstGroupTagStartsTheFirstRow() throws Exception {
        loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        CommunityHotFragment hot = (CommunityHotFragment) communityPage(home, 0);
        ModelBookGroupInfo group = new ModelBookGroupInfo();
        group.set_id = "1";
        group.set_name = "Daily poems written in regular script, one every morning before work";
        hot.updateBookGroupTagView(new ArrayList<>(Collections.singletonList(group)));
        settle();
        ViewGroup tags = hot.getView().findViewById(R.id.acl_container);
        View first = tags.getChildAt(0);
        // Content width is the container width minus left and right padding; a first child wider
        // than that whose top still equals the top padding was placed on the first row, not pushed
        // below an empty one.
        assertTrue(first.getWidth() > tags.getWidth() - tags.getPaddingLeft() - tags.getPaddingRight());
        assertEquals(tags.getPaddingTop(), first.getTop());
    }

    @Test
    public void hotFeedRefreshAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
        loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        CommunityHotFragment hot = (CommunityHotFragment) communityPage(home, 0);
        // The info ids of the first page, in order, are kept so they can be compared after
        // load-more and refresh.
        List<String> first = hot.getData().stream().map(d -> d.info_id).collect(java.util.stream.Collectors.toList());
        assertFalse(first.isEmpty());
        hot.onLoad();
        settle();
        hot.onRefresh();
        settle();
        // Equal lists mean refresh replaced the data with page one again instead of keeping or
        // appending the loaded second page.
        assertEquals(first, hot.getData().stream().map(d -> d.info_id).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void followingFeedShowsFollowedUsersNewWorksAndShares() throws Exception {
        ModelUserInfo author = loginNewUser();
        String book = publishBook("关注的字帖");
        String moment = MomentTest.postMoment("关注的动态");
        loginNewUser();
        // The viewer follows only this fresh author, so the following feed holds exactly that
        // author's two items.
        follow(author.user_id);
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        CommunityFollowFragment feed = (CommunityFollowFragment) communityPage(home, 1);
        List<ModelCommunityHotList.CommunityInfo> items = feed.getData();
        assertEquals(2, items.size());
        // The moment, posted after the book, is listed first.
        assertEquals(moment, items.get(0).info_id);
        assertEquals(book, items.get(1).info_id);
        ListView list = feed.getListView();
        // ListView positions count header views, so header count + 1 is the second item, the book,
        // while header count alone is the moment.
        tap(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.iv_book);
        Intent detail = nextIntent();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(book, detail.getStringExtra("book_id"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        click(row, R.id.iv_share);
        assertTrue(fragment(home, CommonShareDialog.class).isVisible());
    }

    @Test
    public void weeklyRankingListsAHotCopybookButTheCalligraphersBoardDoesNot() throws Exception {
        loginNewUser();
        final String book = publishBook("本周热帖");
        loginNewUser();
        BookRankingGuideActivity guide = open(BookRankingGuideActivity.class);
        String[] boards = {str(R.string.str_addfriendsactivity_week_hot), str(R.string.str_addfriendsactivity_famous)};
        // The weekly hot board must list the new copybook and the famous board must not; the board
        // label doubles as the assertion message.
        boolean[] expected = {true, false};
        for (int b = 0; b < boards.length; b++) {
            // The board is found by its label text and the label's parent is clicked; performClick
            // must report that a click listener ran.
            View entry = find(guide.findViewById(R.id.layout_addfriend_toptab), boards[b]);
            assertTrue(((View) entry.getParent()).performClick());
            settle();
            BookRankingActivity ranking = (BookRankingActivity) next();
            BookRankingListFragment list = fragment(ranking, BookRankingListFragment.class);
            // Each ranking row is an array of books that may hold null slots, so nulls are skipped
            // while matching book_id.
            boolean found = findPaged(list, list.getData(), row -> Arrays.stream(row).anyMatch(i -> i != null && book.equals(i.book_id))) >= 0;
            assertEquals(boards[b], expected[b], found);
        }
    }

    @Test
    public void searchFindsUsersAndCopybooksAndFollowsFromTheResults() throws Exception {
        ModelUserInfo author = loginNewUser();
        // The search word includes the author's user_id so it matches this test's copybook.
        String word = "搜" + author.user_id;
        String book = publishBook(word + "的字帖");
        loginNewUser();
        SearcherActivity s = open(SearcherActivity.class);
        assertFalse("recommended users", fragment(s, SearchUserFragment.class).getData().isEmpty());
        EditText input = s.findViewById(R.id.et_input);
        // Searching with the box still empty shows a toast.
        s.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals("检索内容不能为空", toast());

        input.setText(author.user_name);
        s.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        settle();
        SearchUserFragment users = fragment(s, SearchUserFragment.class);
        ModelSearchUserList.FriendsModel found = users.getData().get(0);
        assertEquals(author.user_name, found.user_name);
        assertFalse(found.is_friend);
        ListView list = users.getListView();
        click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tv_follow);
        assertEquals("关注成功", toast());
        // Following from the result row updates is_friend in the fragment's own data.
        assertTrue(users.getData().get(0).is_friend);

        input.setText(word);
        click(s, R.id.tv_title_right);
        SearchBookFragment books = fragment(s, SearchBookFragment.class);
        boolean listed = false;
        // Book results are ValueHolder rows; only rows whose value is a FontListModel array hold
        // books, and their null slots are skipped.
        for (ValueHolder<?> row : books.getData()) {
            if (row.value instanceof ModelSearchBookList.FontListModel[]) {
                for (ModelSearchBookList.FontListModel m : (ModelSearchBookList.FontListModel[]) row.value) listed |= m != null && book.equals(m.font_id);
            }
        }
        assertTrue(listed);
    }
}

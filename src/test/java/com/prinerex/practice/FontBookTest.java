/*
 * Robolectric tests that drive the copybook practice screens end to end: home and list screens,
 * on-screen writing with scoring, camera scanning of a printed page, review, ranking and sharing.
 * Most tests first call loginNewUser, then build an activity with Robolectric and call settle
 * after each step so that queued work has run before anything is asserted. The static helpers
 * build the inputs that real hardware would give: a touch stroke on the writing board, a printed
 * page inked with the book's own glyphs, and that page turned into a camera preview frame. Tests
 * that upload strokes wait with settleAll, which watches the OSS SDK and okhttp worker threads
 * until they stop running.
 */
package com.prinerex.practice;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.garletix.qsbase.common.utils.QsHelper;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookInfoReq;
import com.prinerex.common.http.model.req.ModelFontBookStartPracticeReq;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.practice.fragment.AddFontBookListFragment;
import com.prinerex.practice.fragment.FontBookDetailFragment;
import com.prinerex.practice.fragment.FontBookListFragment;
import com.prinerex.practice.fragment.FontBookPracticeRankingListFragment;
import com.prinerex.practice.fragment.MyFontBookListFragment;
import com.prinerex.practice.fragment.PracticeMainFragment;
import com.prinerex.practice.write.FontBookWritePracticeDetailActivity;
import com.prinerex.practice.write.FontBookWritePracticeReviewActivity;
import com.prinerex.practice.write.FontBookWritePracticeReviewDetailActivity;
import com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment;
import com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment;
import com.prinerex.practice.write.model.PracticeStrokeData;
import com.prinerex.practice.write.adapter.FontBookPracticeHeaderAdapter;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.practice.write.presenter.FontBookWritePracticeReviewDetailFragmentPresenter;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.util.SignUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.prinerex.practice.BookGroupTest.fragment;
import static com.prinerex.practice.BookGroupTest.started;
import static com.prinerex.practice.BookGroupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Smart copybooks through their own screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontBookTest extends AppTest {

    /**
     * The home screen of a new user shows the recommended group with its tiles, an empty "my
     * practice" area and a zero word count, and a book tile opens that book's detail screen.
     */
    @Test
    public void homeShowsRecommendedGroupAndOpensABook() {
        loginNewUser();
        FontBookHomeActivity a = Robolectric.buildActivity(FontBookHomeActivity.class).setup().get();
        settle();
        PracticeMainFragment f = fragment(a, PracticeMainFragment.class);
        View root = f.getView();
        text(root, "楷书入门");
        ViewGroup group = (ViewGroup) root.findViewById(R.id.vg_font_book_container);
        // The first child of the group container is the recommended group's row, and its tiles sit
        // in that row's own vg_container.
        ViewGroup tiles = ((ViewGroup) group.getChildAt(0)).findViewById(R.id.vg_container);
        assertEquals(6, tiles.getChildCount()); // five of its six books and the see-more tile
        // Nothing has been practised yet, so the empty view is visible and the accumulated word
        // count reads "0".
        assertEquals(View.VISIBLE, root.findViewById(R.id.vg_my_practice_empty).getVisibility());
        assertEquals("0", ((TextView) root.findViewById(R.id.tv_accumulative_word)).getText().toString());
        // The tile at index 1 carries book id "2", which the detail screen receives through the
        // intent extra.
        tiles.getChildAt(1).performClick();
        assertEquals("2", started(a, FontBookDetailActivity.class).getStringExtra("bundle_key_font_book_id"));
    }

    /**
     * The group's "more" link opens the recommended list with the group name in the intent, and
     * that list shows the group's six books in server order.
     */
    @Test
    public void recommendedGroupListsItsBooks() {
        loginNewUser();
        FontBookHomeActivity home = Robolectric.buildActivity(FontBookHomeActivity.class).setup().get();
        settle();
        View more = fragment(home, PracticeMainFragment.class).getView().findViewById(R.id.tv_font_book_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent i = started(home, RecommendFontBookListActivity.class);
        assertEquals("楷书入门", i.getStringExtra("bundle_key_font_book_group_name"));
        RecommendFontBookListActivity a = Robolectric.buildActivity(RecommendFontBookListActivity.class, i).setup().get();
        settle();
        // Only book names are compared, in order, so a change of sorting on either side fails this
        // check.
        assertEquals(List.of("千字文（一）", "静夜思", "春晓", "登鹳雀楼", "咏鹅", "悯农"), names(fragment(a, FontBookListFragment.class).getData()));
    }

    /**
     * Starting a book moves it from the add list into my list, and once every book is started the
     * add list's empty view links to my list.
     */
    @Test
    public void startedBookLeavesAddListForMyList() {
        loginNewUser();
        AddFontBookListActivity add = Robolectric.buildActivity(AddFontBookListActivity.class).setup().get();
        settle();
        assertEquals(List.of("千字文（一）", "静夜思", "春晓", "登鹳雀楼", "咏鹅", "悯农"), names(fragment(add, AddFontBookListFragment.class).getData()));
        // Opening screen writing for book "1" is what starts it, so a fresh add screen built
        // afterwards no longer lists it.
        openWriting("1");
        add = Robolectric.buildActivity(AddFontBookListActivity.class).setup().get();
        settle();
        assertEquals(List.of("静夜思", "春晓", "登鹳雀楼", "咏鹅", "悯农"), names(fragment(add, AddFontBookListFragment.class).getData()));
        // My list is opened with practice type "1" in its extras and is expected to hold only the
        // book started above.
        MyFontBookListActivity mine = Robolectric.buildActivity(MyFontBookListActivity.class, new Intent().putExtra("bundle_key_my_practice_type", "1")).setup().get();
        settle();
        assertEquals(List.of("千字文（一）"), names(fragment(mine, MyFontBookListFragment.class).getData()));

        // Starts the remaining five books straight through the server API, with type "0", so that
        // all six are started without opening their screens.
        for (String id : new String[]{"2", "3", "4", "5", "6"}) startPractice(id, "0");
        FontBookHomeActivity home = Robolectric.buildActivity(FontBookHomeActivity.class).setup().get();
        settle();
        View root = fragment(home, PracticeMainFragment.class).getView();
        // Six children: the five books shown in my practice plus the see-more tile.
        assertEquals(6, ((ViewGroup) root.findViewById(R.id.vg_my_practice_container)).getChildCount()); // five books and the see-more tile
        root.findViewById(R.id.tv_my_book_more).performClick();
        started(home, MyFontBookListActivity.class);

        // every copybook added: the list's own empty view links to my copybooks
        add = Robolectric.buildActivity(AddFontBookListActivity.class).setup().get();
        settle();
        TextView empty = add.findViewById(R.id.tv_default_empty);
        assertTrue(empty != null && empty.isShown());
        assertEquals("亲，已经没有新字帖了，\n我们会尽快上新，\n以前的字帖可以再练练~", empty.getText().toString());
        ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableSpan.class)[0].onClick(empty);
        // The first clickable span in the empty text was clicked just above; it opens my list and
        // finishes the add screen.
        started(add, MyFontBookListActivity.class);
        assertTrue(add.isFinishing());
    }

    /**
     * A stroke on the board is scored when the user moves on, ten written characters fill the
     * first page, and the detail screen then counts 10 words and offers to continue.
     */
    @Test
    public void writtenCharacterIsScoredAndCounted() {
        loginNewUser();
        FontBookDetailActivity detail = openDetail("2");
        FontBookDetailFragment f = detailFragment(detail, "0");
        assertEquals("开始练习", ((TextView) f.getView().findViewById(R.id.tv_start_practise)).getText().toString());
        // Before any practice the review entry only shows a toast rather than opening the review
        // screen.
        f.getView().findViewById(R.id.vg_see_back).performClick();
        assertEquals("还没有开始练习，不能回顾", ShadowToast.getTextOfLatestToast());
        f.getView().findViewById(R.id.vg_start_practise).performClick();
        Intent write = started(detail, FontBookWritePracticeDetailActivity.class);
        assertEquals("静夜思", write.getStringExtra("bundle_key_font_book_name"));
        FontBookWritePracticeDetailActivity a = Robolectric.buildActivity(FontBookWritePracticeDetailActivity.class, write).setup().get();
        settle();
        FontBookWritePracticeDetailFragment w = fragment(a, FontBookWritePracticeDetailFragment.class);
        View root = w.getView();
        // Position reads "1/20" on entry and "2/20" after one character is written and "next" is
        // tapped.
        assertEquals("1/20", ((TextView) root.findViewById(R.id.tv_fontbookpractice_position)).getText().toString());
        stroke(root.findViewById(R.id.fontbookpractice_demopath), 0.2f, 0.3f, 0.8f, 0.7f);
        root.findViewById(R.id.fontbookpractice_writing_next).performClick();
        settle();
        String score = ((TextView) root.findViewById(R.id.tv_fontbookpractice_scoreshow)).getText().toString();
        // The score text must be a number followed by the unit suffix and must not be zero, so the
        // diagonal stroke has to produce a non-zero score.
        assertTrue(score, score.matches("\\d+分") && !score.equals("0分"));
        assertEquals("2/20", ((TextView) root.findViewById(R.id.tv_fontbookpractice_position)).getText().toString());
        // With the character written before the loop, characters 2 to 10 make ten in all;
        // settleAll is used here because each character's upload runs on SDK threads that settle
        // alone does not wait for.
        for (int c = 2; c <= 10; c++) { // the rest of the first page
            stroke(root.findViewById(R.id.fontbookpractice_demopath), 0.2f, 0.3f, 0.8f, 0.7f);
            root.findViewById(R.id.fontbookpractice_writing_next).performClick();
            settleAll();
        }
        // Leaving the finished page shows the result card, which sharesResultCard then checks and
        // shares.
        root.findViewById(R.id.vg_actionbar_left).performClick();
        sharesResultCard(root);

        FontBookDetailFragment again = detailFragment(openDetail("2"), "0");
        // The completed word count is formatted through the app's own string resource, so the test
        // follows any change to that format.
        assertEquals(app.getString(R.string.score_separator_replace, "10"), ((TextView) again.getView().findViewById(R.id.tv_complete_word_count)).getText().toString());
        assertEquals("继续练习", ((TextView) again.getView().findViewById(R.id.tv_start_practise)).getText().toString());
    }

    /**
     * After the first page of ten characters is written on screen, the server's detail answer for
     * the book reports complete_page "1".
     */
    @Test
    public void finishedScreenPageReachesTheServerAsItsPageNumber() {
        loginNewUser();
        View root = openWriting("2").getView();
        for (int c = 1; c <= 10; c++) { // the whole first page
            stroke(root.findViewById(R.id.fontbookpractice_demopath), 0.2f, 0.3f, 0.8f, 0.7f);
            root.findViewById(R.id.fontbookpractice_writing_next).performClick();
            settleAll();
        }
        // Builds the detail request the way the screens do; sys, user_id and t are not set here
        // and keep the values the request object starts with.
        ModelFontBookInfoReq req = new ModelFontBookInfoReq();
        req.book_id = "2";
        req.type = "0";
        // The token is the signature of the book id, then the signature of sys plus user_id, then
        // t, joined as strings; startPractice below signs the same way.
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        assertEquals("1", QsHelper.getHttpHelper().create(FontBookHttp.class).requestFontBookDetailData(req).complete_page);
    }

    /**
     * A camera frame of page 1 with its first eight cells inked is cut into characters, scored and
     * submitted, and the detail and review screens then show 8 words on 1 page.
     */
    @Test
    public void scannedPaperPageIsCutScoredAndUploaded() throws Exception {
        loginNewUser();
        FontBookCameraPracticeDetailFragment f = openScanning("1");
        FragmentActivity a = f.getActivity();
        // The preview callback receives one synthetic NV21 frame built from the inked page, as the
        // real camera would deliver it.
        shadowOf(f.camera).invokePreviewCallback(photo(f.camera, writtenPage("1", 8)));
        settle();
        assertEquals("提交成功", dialogText(a, R.id.tv_message));
        // Confirms the success dialog before leaving, so that the result card can be checked on
        // the same fragment's view.
        dialogButton(a, R.id.tv_positive);
        f.getView().findViewById(R.id.head_back_img).performClick();
        Thread.sleep(500); // the page takes a second tap within half a second (wall clock) as a repeat
        sharesResultCard(f.getView());
        settleAll();
        View paper = detailFragment(openDetail("1"), "1").getView();
        // The paper detail page (type "1") counts the eight scanned characters and one page.
        assertEquals("8/", ((TextView) paper.findViewById(R.id.tv_complete_word_count)).getText().toString());
        assertEquals("1/", ((TextView) paper.findViewById(R.id.tv_complete_page_count)).getText().toString());
        String average = ((TextView) paper.findViewById(R.id.tv_average_score)).getText().toString();
        // The average must be a positive whole number with no leading zero, so a zero average
        // fails.
        assertTrue(average, average.matches("[1-9]\\d*"));

        // Review of the same book in paper mode shows the eight characters and its banner.
        Intent review = new Intent().putExtra("bundle_key_font_book_id", "1").putExtra("bundle_key_font_book_type", "1");
        FontBookWritePracticeReviewActivity r = Robolectric.buildActivity(FontBookWritePracticeReviewActivity.class, review).setup().get();
        settle();
        View root = fragment(r, FontBookWritePracticeReviewFragment.class).getView();
        assertEquals("8/", ((TextView) root.findViewById(R.id.tv_fontbook_review_unfinished_countfinish)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.asvp_banner_fontbook_review).getVisibility());
    }

    /**
     * A single written character appears in the review with its score, review detail reopens
     * writing at a fixed position, and the ranking lists the user with that score.
     */
    @Test
    public void reviewAndRankingShowTheWrittenCharacter() {
        ModelUserInfo me = loginNewUser();
        View root = openWriting("1").getView();
        // Uses a different diagonal from the other tests; only its score, read back from the
        // screen, is compared below.
        stroke(root.findViewById(R.id.fontbookpractice_demopath), 0.3f, 0.2f, 0.6f, 0.8f);
        root.findViewById(R.id.fontbookpractice_writing_next).performClick();
        settleAll();
        // The unit suffix is dropped so that the bare number can be compared with the review and
        // ranking texts.
        String score = ((TextView) root.findViewById(R.id.tv_fontbookpractice_scoreshow)).getText().toString().replace("分", "");

        Intent book = new Intent().putExtra("bundle_key_font_book_id", "1").putExtra("bundle_key_font_book_type", "0").putExtra("bundle_key_font_book_name", "千字文（一）");
        FontBookWritePracticeReviewActivity r = Robolectric.buildActivity(FontBookWritePracticeReviewActivity.class, book).setup().get();
        settle();
        View review = fragment(r, FontBookWritePracticeReviewFragment.class).getView();
        assertEquals("1/", ((TextView) review.findViewById(R.id.tv_fontbook_review_unfinished_countfinish)).getText().toString());
        assertEquals(score, ((TextView) review.findViewById(R.id.tv_fontbook_review_score)).getText().toString());
        review.findViewById(R.id.vg_fontbook_review_score).performClick();
        FontBookWritePracticeReviewDetailActivity d = Robolectric.buildActivity(FontBookWritePracticeReviewDetailActivity.class, started(r, FontBookWritePracticeReviewDetailActivity.class)).setup().get();
        settle();
        FontBookWritePracticeReviewDetailFragment detail = fragment(d, FontBookWritePracticeReviewDetailFragment.class);
        PracticeStrokeData firstRow = detail.getData().get(0);
        // The first segment of the first row holds the written character, and its x field carries
        // the score, compared through its string form.
        assertEquals("寒", firstRow.segments[0].text);
        assertEquals(score, String.valueOf(firstRow.segments[0].x));
        ListView rows = detail.getListView();
        // Position getHeaderViewsCount is the first data row after the list's header views; its
        // third image opens writing again.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.iv_fontbookreview_detail_item_three).performClick();
        FontBookWritePracticeDetailActivity again = Robolectric.buildActivity(FontBookWritePracticeDetailActivity.class, started(d, FontBookWritePracticeDetailActivity.class)).setup().get();
        settle();
        // Writing reopened from review detail starts at "3/32".
        assertEquals("3/32", ((TextView) fragment(again, FontBookWritePracticeDetailFragment.class).getView().findViewById(R.id.tv_fontbookpractice_position)).getText().toString());

        // The ranking screen is opened with the same extras as the review screen.
        FontBookPracticeRankingActivity k = Robolectric.buildActivity(FontBookPracticeRankingActivity.class, book).setup().get();
        settle();
        View ranking = fragment(k, FontBookPracticeRankingListFragment.class).getView();
        assertEquals(me.user_name, ((TextView) ranking.findViewById(R.id.tv_user_name)).getText().toString());
        // The description is formatted through the app's string resource with "0" and the score,
        // so its wording can change without breaking the test.
        assertEquals(app.getString(R.string.practice_ranking_desc_replace, "0", score), ((TextView) ranking.findViewById(R.id.tv_desc)).getText().toString());
        assertFalse("no podium below 5 users", ranking.findViewById(R.id.tv_user_name_1).isShown());
    }

    /** A review check that fails reports the book it was asked for, also after a check of another book. */
    @Test
    public void failedReviewCheckReportsTheBookAskedFor() {
        // Collects each callback as "success bookId" so both the outcome and the order of reports
        // can be checked.
        final List<String> reported = new ArrayList<>();
        FontBookWritePracticeReviewDetailFragmentPresenter p = new FontBookWritePracticeReviewDetailFragmentPresenter();
        // An anonymous subclass of the fragment stands in as the view and only records
        // onInitStartFinished.
        p.attachView(new FontBookWritePracticeReviewDetailFragment() {
            @Override
            public void onInitStartFinished(boolean success, String fontBookId, String time, String iniPath) {
                reported.add(success + " " + fontBookId);
            }
        });
        // The server address is read from a system property, so pointing it at port 1 on the
        // loopback address makes every request fail; the finally block puts the old value back for
        // later tests.
        String host = System.getProperty("prinerex.server");
        System.setProperty("prinerex.server", "http://127.0.0.1:1"); // the server cannot be reached
        try {
            // Two checks run one after another, each settled before the next, so the second book's
            // failure must not be reported under the first book's id.
            p.checkUpdate("1", "0");
            settle();
            p.checkUpdate("2", "0");
            settle();
        } finally {
            System.setProperty("prinerex.server", host);
        }
        // Both failures are expected, each carrying its own book id, in call order.
        assertEquals(List.of("false 1", "false 2"), reported);
    }

    /**
     * A scan with only six cells written asks whether to rescan and names the unwritten
     * characters, a scan of a blank sheet is rejected by a toast, and neither scan counts toward
     * the book.
     */
    @Test
    public void scanOfAPartPageAsksAndOfAnotherSheetIsRefused() throws Exception {
        loginNewUser();
        FontBookCameraPracticeDetailFragment f = openScanning("1");
        FragmentActivity a = f.getActivity();
        shadowOf(f.camera).invokePreviewCallback(photo(f.camera, writtenPage("1", 6)));
        settle();
        assertEquals("还有没写的字：冬藏\r\n是否写完整，重新扫描？", dialogText(a, R.id.tv_message));
        // The negative button declines the rescan prompt, leaving the scanner running for the next
        // frame.
        dialogButton(a, R.id.tv_negative);
        // A plain white sheet of 720 by 1018 pixels has no printed page on it, so the scan cannot
        // match the book.
        BufferedImage blank = new BufferedImage(720, 1018, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blank.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 720, 1018);
        Thread.sleep(500); // the camera takes one frame each half second (wall clock)
        shadowOf(f.camera).invokePreviewCallback(photo(f.camera, blank));
        settle();
        assertEquals("扫描错误：请扫描千字文（一）字帖", ShadowToast.getTextOfLatestToast());
        // Complete count stays "0" because neither scan was submitted.
        assertEquals("0", startPractice("1", "1").info.complete_count);
    }

    /**
     * Book "999" makes writing show an error toast and finish its activity, and sharing from
     * review of a book with no finished page shows a dialog instead of a card.
     */
    @Test
    public void unknownBookCannotBePractisedAndAnUnfinishedReviewHasNothingToShare() {
        loginNewUser();
        FontBookWritePracticeDetailFragment w = openWriting("999");
        assertEquals("无法练字，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(w.getActivity().isFinishing());

        Intent book = new Intent().putExtra("bundle_key_font_book_id", "2").putExtra("bundle_key_font_book_type", "0");
        FontBookWritePracticeReviewActivity r = Robolectric.buildActivity(FontBookWritePracticeReviewActivity.class, book).setup().get();
        settle();
        // Book "2" has nothing written for this new user, so the share button meets an unfinished
        // page.
        fragment(r, FontBookWritePracticeReviewFragment.class).getView().findViewById(R.id.vg_share).performClick();
        settle();
        assertEquals("还没有写完整页字帖，还不能分享成果", dialogText(r, R.id.tv_message));
    }

    /**
     * The header strip built from a template enlarges the character at the given position even
     * when a blank cell comes before it.
     */
    @Test
    public void writingStripHighlightsTheCharacterWrittenAfterABlankCell() {
        FontBookTemplete t = new FontBookTemplete();
        t.pages = List.of(templatePage("床", " ", "前"), templatePage("明"));
        FontBookPracticeHeaderAdapter header = new FontBookPracticeHeaderAdapter(app);
        // Position 2 on page 0 points at the character after the blank cell.
        header.setData(t, 0, 2);
        ViewGroup strip = ((View) header.instantiateItem(new android.widget.FrameLayout(app), 0)).findViewById(R.id.vg_word_container);
        assertEquals(3, strip.getChildCount()); // the blank cell has no item
        String big = null;
        // The enlarged item is the one whose width is 55 dp in pixels; if several matched, the
        // last one would be kept.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).getLayoutParams().width == DisplayUtils.dpToPx(55)) big = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        assertEquals("前", big);
    }

    /**
     * Builds a template page whose chars hold only the given characters; every other field of each
     * char keeps its default.
     */
    private static FontBookTemplete.FontBookTempletePager templatePage(String... chars) {
        FontBookTemplete.FontBookTempletePager page = new FontBookTemplete.FontBookTempletePager();
        page.chars = new ArrayList<>();
        for (String c : chars) {
            FontBookTemplete.FontBookTempletePagerChar pc = new FontBookTemplete.FontBookTempletePagerChar();
            pc.character = c;
            page.chars.add(pc);
        }
        return page;
    }

    /** The result card over a finished page: the user's name on it, and shared to WeChat as a picture. */
    private void sharesResultCard(View root) {
        // The card shows the nickname between two slashes.
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_result_share_show).getVisibility());
        assertEquals("/" + UserConfig.getInstance().nikeName + "/", ((TextView) root.findViewById(R.id.tv_fontbookpractice_share_result_nick)).getText().toString());
        // Registering a package under WeChat's package name makes WeChat appear installed to the
        // package manager, so the share path can go ahead.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        root.findViewById(R.id.layout_popmenus_share_wechat).performClick();
        settle();
        // The first log line under the ShareSDK tag must describe a WeChat share, and the
        // imagePath value up to the next comma must name a non-empty file, meaning the card was
        // rendered as a picture.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        java.util.regex.Matcher card = java.util.regex.Pattern.compile("imagePath=([^,]+)").matcher(shared);
        assertTrue(shared, shared.startsWith("share to Wechat") && card.find() && new File(card.group(1)).length() > 0);
    }

    /** The server's start-practice answer for the logged-in user, asked as the practice screens ask it. */
    private static ModelFontBookStartPractice startPractice(String id, String type) {
        // Calls the start-practice API directly and synchronously, so a test can read the server
        // state without opening any screen.
        ModelFontBookStartPracticeReq req = new ModelFontBookStartPracticeReq();
        req.book_id = id;
        req.type = type;
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        return QsHelper.getHttpHelper().create(FontBookHttp.class).requestFontBookInfoBeforeStartPractice(req);
    }

    /** Opens paper practice of a book with the camera running, past the first-use tips. */
    static FontBookCameraPracticeDetailFragment openScanning(String id) {
        // Type "1" selects paper practice, which shows the camera fragment instead of the writing
        // board.
        Intent i = new Intent().putExtra("bundle_key_font_book_id", id).putExtra("bundle_key_font_book_type", "1").putExtra("bundle_key_font_book_name", "千字文（一）");
        FontBookWritePracticeDetailActivity a = Robolectric.buildActivity(FontBookWritePracticeDetailActivity.class, i).setup().get();
        settle();
        FontBookCameraPracticeDetailFragment f = fragment(a, FontBookCameraPracticeDetailFragment.class);
        SurfaceView preview = f.getView().findViewById(R.id.sv_camera_preview);
        // Under Robolectric no surface is really created, so each registered holder callback is
        // told by hand, which is how the fragment gets to open its camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        // The tips dialog appears once the camera starts and must be dismissed before frames are
        // scanned.
        assertEquals("扫描注意事项", dialogText(a, R.id.tv_title));
        dialogButton(a, R.id.tv_positive);
        return f;
    }

    /**
     * Builds the detail activity for a book id and settles so that its pages have loaded.
     */
    private static FontBookDetailActivity openDetail(String id) {
        FontBookDetailActivity a = Robolectric.buildActivity(FontBookDetailActivity.class, new Intent().putExtra("bundle_key_font_book_id", id)).setup().get();
        settle();
        return a;
    }

    /** The detail page of a type: "0" writing on screen, "1" on paper. */
    private static FontBookDetailFragment detailFragment(FontBookDetailActivity a, String type) {
        // The activity can hold more than one detail fragment; only a resumed one whose type
        // argument matches is returned, and AssertionError is thrown if none matches.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FontBookDetailFragment && f.isResumed() && type.equals(f.getArguments().getString("bundle_key_font_book_type"))) return (FontBookDetailFragment) f;
        }
        throw new AssertionError("no detail page");
    }

    /** Opens screen writing of a book, as its detail's start button does. */
    static FontBookWritePracticeDetailFragment openWriting(String id) {
        // Book name "书" is put in only because the intent carries a name; the tests here do not
        // check it on this screen.
        Intent i = new Intent().putExtra("bundle_key_font_book_id", id).putExtra("bundle_key_font_book_type", "0").putExtra("bundle_key_font_book_name", "书");
        FontBookWritePracticeDetailActivity a = Robolectric.buildActivity(FontBookWritePracticeDetailActivity.class, i).setup().get();
        settle();
        return fragment(a, FontBookWritePracticeDetailFragment.class);
    }

    /** A straight stroke across the writing board, in fractions of its size. */
    static void stroke(View board, float x0, float y0, float x1, float y1) {
        // All events share the down time t so they form one gesture, and event times advance from
        // it.
        long t = SystemClock.uptimeMillis();
        int w = board.getWidth(), h = board.getHeight();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten moves at 16 ms steps walk in tenths along the line; from (0.2, 0.3) to (0.8, 0.7) on
        // a 400 by 400 board, move 5 lands at (0.5 × 400, 0.5 × 400) = (200, 200).
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * i / 10) * w, (y0 + (y1 - y0) * i / 10) * h, 0));
        }
        // The gesture ends at the end point 200 ms after the down event, later than the last move
        // at 160 ms.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        settle();
    }

    /** Settles until the OSS SDK's own upload threads and okhttp's own call threads are done as well. */
    static void settleAll() {
        // The wall-clock deadline of 30 seconds is checked on each round, so a worker that never
        // stops fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 30_000;
        // The loop ends only after three rounds in a row without a busy worker, so a thread that
        // is idle for a moment between two tasks does not end the wait too early.
        for (int quiet = 0; quiet < 3; ) {
            settle();
            boolean busy = false;
            // A thread counts as busy only while RUNNABLE and named with the OSS upload or okhttp
            // call prefix; threads waiting or blocked are not counted.
            for (Thread th : Thread.getAllStackTraces().keySet()) {
                busy |= (th.getName().startsWith("oss-android") || th.getName().startsWith("OkHttp http")) && th.getState() == Thread.State.RUNNABLE;
            }
            // Any busy round resets the count of quiet rounds to zero.
            quiet = busy ? 0 : quiet + 1;
            assertTrue("uploads or downloads still busy after 30 s", System.currentTimeMillis() < end);
        }
    }

    /**
     * Returns the view of the last CommonDialog that is added to the activity, and fails the test
     * if none is.
     */
    private static View dialog(FragmentActivity a) {
        View shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof CommonDialog && f.isAdded()) shown = f.getView();
        assertNotNull("no dialog", shown);
        return shown;
    }

    /**
     * Reads the text of the given view inside the dialog currently shown.
     */
    static String dialogText(FragmentActivity a, int id) {
        return ((TextView) dialog(a).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given dialog button and settles so that what it triggers has run before the next
     * assertion.
     */
    static void dialogButton(FragmentActivity a, int id) {
        dialog(a).findViewById(id).performClick();
        settle();
    }

    /** The book's first page as printed, its first `written` cells inked over with the book's glyphs. */
    static BufferedImage writtenPage(String book, int written) throws Exception {
        // Starts from the printed image of page 1 of the book, as the app stores it.
        BufferedImage page = ImageIO.read(new File(FontBookUtil.getPageImagePath(book, 1)));
        Graphics2D p = page.createGraphics();
        p.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        p.setColor(Color.BLACK);
        // Ink uses the book's own font file and the page layout comes from the book's template, so
        // the cells line up with what the scanner expects.
        java.awt.Font font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(FontBookUtil.getFontFilePath(book)));
        FontBookTemplete t = FontBookUtil.loadTemplate(book);
        for (int c = 0; c < written; c++) {
            FontBookTemplete.FontBookTempletePagerChar ch = t.pages.get(0).chars.get(c);
            // The glyph is sized to 80% of the cell so it stays inside the cell's frame.
            GlyphVector gv = font.deriveFont(ch.size * 0.8f).createGlyphVector(p.getFontRenderContext(), ch.character);
            Rectangle2D box = gv.getVisualBounds();
            // Centres the glyph's visible box in the cell: for a cell at x 100 of size 50 and a
            // glyph 36 wide whose box starts at 2, x = 100 + (50 − 36) / 2 − 2 = 105, so the ink
            // runs from 107 to 143.
            p.drawGlyphVector(gv, (float) (ch.x + (ch.size - box.getWidth()) / 2 - box.getX()), (float) (ch.y + (ch.size - box.getHeight()) / 2 - box.getY()));
        }
        return page;
    }

    /** The camera's preview frame (NV21, landscape as the sensor gives it) of a sheet of paper lying on a dark desk. */
    static byte[] photo(Camera camera, BufferedImage paper) {
        // Preview sizes are landscape, so the upright picture swaps them: width from the preview
        // height and height from the preview width.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.height, h = size.width;
        BufferedImage upright = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = upright.createGraphics();
        g.setColor(new Color(0x303030));
        g.fillRect(0, 0, w, h);
        // The sheet takes 90% of the frame height and keeps its own aspect ratio; with a 1280 by
        // 720 preview and a 720 by 1018 sheet, ph is 1152 and pw is 814, wider than the 720 frame,
        // so its sides fall outside the picture.
        int ph = h * 9 / 10, pw = ph * paper.getWidth() / paper.getHeight();
        g.drawImage(paper, (w - pw) / 2, (h - ph) / 2, pw, ph, null);
        // NV21 is a full-size luma plane followed by interleaved V and U samples at half
        // resolution both ways, w × h / 2 bytes in all.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Setting every chroma byte to 128 leaves no colour, so only the luma written below
        // carries the picture.
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // the sensor's frame is the upright picture turned a quarter left; the app turns it back
        for (int k = 0; k < w; k++) {
            for (int j = 0; j < h; j++) {
                int rgb = upright.getRGB(w - 1 - k, j);
                // Luma uses the weights 0.299, 0.587 and 0.114 in integer thousandths; a white
                // pixel gives (255 × 1000) / 1000 = 255.
                nv21[k * h + j] = (byte) ((((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000);
            }
        }
        return nv21;
    }

    /**
     * Keeps only the book names, in list order, so the tests can compare lists of names.
     */
    static List<String> names(List<ModelFontBookInfo> l) {
        List<String> out = new ArrayList<>();
        for (ModelFontBookInfo b : l) out.add(b.book_name);
        return out;
    }
}

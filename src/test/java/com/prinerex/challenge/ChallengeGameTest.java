package com.prinerex.challenge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.DialogProgressWhenDoCopy;
import com.prinerex.common.dialog.ReceiveChallengeTreasureDialog;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelChallengeFailedReq;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.widget.BarGraphView;
import com.prinerex.common.widget.copyTransform.ChallengeFailedView;
import com.prinerex.common.widget.copyTransform.ChallengeMainView;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.copyTransform.CopyTransformView;
import com.prinerex.common.widget.imageview.StarScoreImageView;
import com.prinerex.common.widget.inkPointAdd.InkPointAddDialog;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.CopybookTransformActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity;
import com.prinerex.function.writingcopyfinish.ChallengeSuccessActivity;
import com.prinerex.function.writingcopyfinish.ChallengeSuccessShareActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rhythm game, its failed and passed results, sharing, the copybook-mode result and the rhythm tuning. */
public class ChallengeGameTest extends ChallengeTestBase {
    @After
    public void unpauseFrames() {
        ShadowChoreographer.reset();
    }

    @Before
    public void music() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    /**
     * Opens the game screen. Its frame animations repeat for ever (each host frame moves the clock on), so frames come
     * only as the test moves the clock; the music's progress thread runs the track to its end on its own.
     */
    private static CopybookChallengeActivity open(Intent game) {
        ShadowChoreographer.setPaused(true);
        CopybookChallengeActivity a = Robolectric.buildActivity(CopybookChallengeActivity.class, game).setup().get();
        for (int i = 0; i < 20 && a.findViewById(R.id.tv_ok) == null; i++) advance(100); // the pen trial panel comes up
        return a;
    }

    /** Moves the clock on by n tenths of a second, one frame each (posts wait behind the frame that lays out). */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) advance(100);
    }

    /** Skips the pen trial ("ok"), lets the music play through and the level end. */
    private static void playThrough(CopybookChallengeActivity a) {
        assertTrue(a.findViewById(R.id.tv_ok).performClick());
        for (int i = 0; i < 40; i++) advance(16); // the trial panel slides out frame by frame, then the music starts
        frames(15);
    }

    /** The calculator's report that the blood bar is empty (the level is lost). */
    private static View loseLevel(CopybookChallengeActivity a) {
        ((ChallengeMainView) a.findViewById(R.id.ccv_content)).onBloodCallback(0, true);
        frames(5);
        View failed = find(a.getWindow().getDecorView(), ChallengeFailedView.class);
        assertTrue(failed != null);
        return failed;
    }

    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            assertTrue(root.performClick());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static ChallengeTaskHttp challengeHttp() {
        return QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker());
    }

    /** The user's coins as the home dashboard reads them. */
    private static int coins() {
        return Integer.parseInt(QsHelper.getHttpHelper().create(HomeHttp.class, EncryptionParams.createMarker()).getUserPracticeInfo(new BaseModelReq()).info.coin_num);
    }

    /** Four failed tries at full progress fill the treasure box. */
    private static void fillTreasureBox() {
        for (int i = 0; i < 4; i++) {
            ModelChallengeFailedReq req = new ModelChallengeFailedReq();
            req.level_id = "1";
            req.incr_rate = 100;
            challengeHttp().uploadChallengeProgress(req);
        }
    }

    @Test
    public void playingALevelThroughPassesItAndSavesTheResult() throws Exception {
        ModelUserInfo user = loginNewUser();
        finishNoviceGuide();
        fillTreasureBox();
        CopybookChallengeActivity game = open(startLevel());
        playThrough(game);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChallengeSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
        ChallengeSuccessActivity success = Robolectric.buildActivity(ChallengeSuccessActivity.class, next).setup().get();
        frames(5);
        assertEquals("0分", text(success.getWindow().getDecorView(), R.id.tv_score)); // nothing written
        assertEquals("最高连击 0", text(success.getWindow().getDecorView(), R.id.tv_max_combo));
        assertEquals(5, InkPointHelper.getInstance().getInkPoint()); // the point the start took comes back
        int before = coins();
        tap(success.getWindow().getDecorView(), R.id.iv_treasure_box); // the full box opens for coins
        frames(5);
        assertTrue(shown(success, ReceiveChallengeTreasureDialog.class) != null);
        assertTrue(coins() > before);
        Intent share = tap(success.getWindow().getDecorView(), R.id.img_share);
        try (InputStream in = new URL(share.getStringExtra("share_url")).openStream()) { // the link a friend opens shows the passed level
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("/challenges/" + user.user_id + "/1_"));
        }
        tap(success.getWindow().getDecorView(), R.id.tv_continue); // on to the rankings
        ModelBookCopyUserList ranking = QsHelper.getHttpHelper().create(CopyHttp.class).requestChallengeRankingNew("1", "2").info;
        assertEquals(1, ranking.copies.size());
        assertEquals(user.user_id, ranking.copies.get(0).user_id);
    }

    @Test
    public void aLostLevelUploadsItsProgressAndRetriesForAnInkPoint() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        CopybookChallengeActivity game = open(startLevel());
        View panel = loseLevel(game);
        assertEquals("进度：0%", text(panel, R.id.tv_failed_progress));
        assertEquals("0分", text(panel, R.id.tv_score));
        Thread.sleep(610);
        assertTrue(panel.findViewById(R.id.view_again).performClick());
        frames(12);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CopybookChallengeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(((CopyData) again.getSerializableExtra("bk_book_copy_data")).isPlayAgain);
        assertEquals(3, InkPointHelper.getInstance().getInkPoint()); // one for the start, one for the retry
    }

    /** How many stars the view draws with the full-star picture (lit or lighting). */
    private static int litStars(StarScoreImageView stars) {
        Bitmap full = ((BitmapDrawable) stars.getResources().getDrawable(R.mipmap.ic_challenge_star_full)).getBitmap();
        int[] lit = {0};
        stars.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { // as the legacy graphics draw a BitmapDrawable
                if (bitmap == full) lit[0]++;
            }
        });
        return lit[0];
    }

    /** The failed panel's stars show the score set last: a lower one puts out the higher stars, a repeated one lights at the same pace. */
    @Test
    public void failedPanelStarsFollowTheLastScore() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        StarScoreImageView stars = loseLevel(open(startLevel())).findViewById(R.id.ssiv_star);
        stars.setCurrent(3);
        stars.setCurrent(3); // again before the stars start
        frames(13); // the first star still lighting, at one step a frame
        assertEquals(1, litStars(stars));
        frames(20);
        assertEquals(3, litStars(stars));
        stars.setCurrent(1);
        frames(20);
        assertEquals(1, litStars(stars));
    }

    @Test
    public void retryWithoutInkPointsOffersTheRefillInstead() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel();
        for (int i = 0; i < 4; i++) { // four more tries elsewhere
            InkPointHelper.getInstance().checkInkPointAvailable((ok, spent) -> { });
            settle();
        }
        CopybookChallengeActivity game = open(level);
        View panel = loseLevel(game);
        Thread.sleep(610);
        assertTrue(panel.findViewById(R.id.view_again).performClick());
        frames(5);
        assertTrue(shown(game, InkPointAddDialog.class) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void treasureBoxOpensForCoinsOrIsGivenUpForNone() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel();
        for (int round = 0; round < 2; round++) {
            fillTreasureBox();
            CopybookChallengeActivity game = open(level);
            View panel = loseLevel(game);
            int before = coins();
            if (round == 0) {
                tap(panel, R.id.iv_treasure_box);
                frames(5);
                ReceiveChallengeTreasureDialog dialog = shown(game, ReceiveChallengeTreasureDialog.class);
                assertTrue(dialog != null);
                assertTrue(coins() > before);
            } else {
                tap(panel, R.id.iv_close);
                frames(5);
                tapText(shown(game, CommonDialog.class).getDialog().getWindow().getDecorView(), "放弃");
                frames(5);
                assertTrue(game.isFinishing());
                assertEquals(before, coins());
            }
            game.finish();
        }
    }

    @Test
    public void shareSheetChallengesAFriendOnWeChat() throws Exception {
        loginNewUser();
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Main"); // WeChat installed
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        Bundle extras = new Bundle();
        extras.putString("share_url", server().baseUrl() + "/app/mobile.php?m=Share&a=copyshare&copy_id=1&from_game=1");
        extras.putString("share_pic_path", "/nonexistent.jpg");
        extras.putInt("share_star_count", 2);
        extras.putInt("share_score", 180);
        ChallengeSuccessShareActivity share = Robolectric.buildActivity(ChallengeSuccessShareActivity.class, new Intent().putExtras(extras)).setup().get();
        settle();
        assertEquals("180", text(share.getWindow().getDecorView(), R.id.tv_score));
        assertTrue(share.findViewById(R.id.img_star2).isSelected());
        assertTrue(!share.findViewById(R.id.img_star3).isSelected());
        tap(share.getWindow().getDecorView(), R.id.layout_popmenus_share_wechat);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("share to Wechat:")));
    }

    /**
     * Catalogue copybook 1 (music, rhythm data) downloaded from its detail page in challenge mode; its score page
     * uploads the copy and leads to the share sheet, a recopy and the copy list (to the copy).
     */
    @Test
    public void copybookChallengeUploadsTheCopyAndLeadsOn() throws Exception {
        ModelUserInfo user = loginNewUser();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("book_id", "1")).setup().get();
        settle();
        tap(detail.getWindow().getDecorView(), R.id.layout_bookdetail_copy); // the download dialog, challenge mode chosen
        DialogProgressWhenDoCopy loading = shown(detail, DialogProgressWhenDoCopy.class);
        frames(20); // the bar fills to "开始"
        Intent game = tap(loading.getView(), R.id.vg_progress);
        assertEquals(CopybookChallengeActivity.class.getName(), game.getComponent().getClassName());
        // a blank play loses (the blood runs out), and strokes in time with the free-running music are out of reach here:
        // the score page gets the game's data as ChallengeMainView hands it on at a pass
        Intent result = new Intent().putExtra("copy_data", game.getSerializableExtra("bk_book_copy_data")).putExtra("copy_transform_data", game.getSerializableExtra("bk_book_transform_data"));
        ChallengeBookScoreShowActivity score = Robolectric.buildActivity(ChallengeBookScoreShowActivity.class, result).setup().get();
        settle();
        View page = score.getWindow().getDecorView();
        BarGraphView chart = score.findViewById(R.id.layout_copypicshow_barchart);
        chart.setValue(new float[]{50, 60, 70}); // the bars grow
        frames(2);
        int threeBars = chart.getWidth();
        chart.setValue(new float[]{50}, false); // while they grow
        frames(2);
        assertTrue(chart.getWidth() < threeBars);
        chart.setValue(new float[]{50, 60});
        frames(2);
        chart.setValue(null);
        frames(2);
        tap(page, R.id.iv_actionbar_right);
        tap(shown(score, CommonShareDialog.class).getView(), R.id.tv_weibo);
        String t = String.valueOf(System.currentTimeMillis());
        String copyId = QsHelper.getHttpHelper().create(CopyHttp.class).requestBookCopyRanking("1", t, SignUtil.sign("1" + t + user.user_id)).user_copyid;
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("share to SinaWeibo:") && l.msg.contains("copy_id=" + copyId)));
        Intent recopy = tap(page, R.id.btn_copypicshow_recopy);
        assertEquals(CopybookChallengeActivity.class.getName(), recopy.getComponent().getClassName());
        assertEquals("1", ((CopyData) recopy.getSerializableExtra("bk_book_copy_data")).bookId);
        Intent list = tap(page, R.id.vg_actionbar_left);
        assertEquals(CopyListActivity.class.getName(), list.getComponent().getClassName());
        CopyListActivity copies = Robolectric.buildActivity(CopyListActivity.class, list).setup().get();
        settle();
        Intent mine = tap(copies.getWindow().getDecorView(), R.id.layout_copylist_mine);
        assertEquals(BookCopyDetailActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(copyId, mine.getStringExtra("copy_id"));
    }

    /** The score page's upload refused: a deleted copybook, or a user the staff muted; the page says so and leaves. */
    @Test
    public void copybookResultRefusedForADeletedBookOrAMutedUser() throws Exception {
        ModelUserInfo user = loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel(); // the level's pack stands for a copybook's data here
        CopyData copy = (CopyData) level.getSerializableExtra("bk_book_copy_data");
        copy.setNormalType();
        String[][] cases = {{"999999", "字帖已被作者删除，无法上传挑战记录"}, {"1", "您已被管理员禁言，不能上传挑战记录"}};
        for (String[] c : cases) {
            if (c[0].equals("1")) assertTrue(server().mute(user.user_id));
            copy.bookId = c[0];
            ChallengeBookScoreShowActivity score = Robolectric.buildActivity(ChallengeBookScoreShowActivity.class,
                    new Intent().putExtra("copy_data", copy).putExtra("copy_transform_data", level.getSerializableExtra("bk_book_transform_data"))).setup().get();
            settle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(score.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity()); // not to the copy list
        }
    }

    /** A copybook challenge whose music ends in the first character, which has more strokes than the last: the result page opens. */
    @Test
    public void copybookChallengeEndingInAnEarlierCharacterOpensTheResult() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel(); // the level's pack stands for a copybook's data here
        CopyData copy = (CopyData) level.getSerializableExtra("bk_book_copy_data");
        CopyTransformData rhythm = (CopyTransformData) level.getSerializableExtra("bk_book_transform_data");
        copy.setNormalType();
        Collections.reverse(copy.words); // the two-stroke character first, then the one-stroke one
        Collections.reverse(rhythm.wordList);
        for (int i = 0; i < 2; i++) {
            copy.words.get(i).copyIndex = i;
            rhythm.wordList.get(i).copyIndex = i + 1;
        }
        int[][] times = {{2000, 5700}, {2000, 3500}, {4000, 5500}, {6000, 8000}, {6300, 7800}};
        int t = 0;
        for (CopyTransformData.ModelWord w : rhythm.wordList) {
            w.startTime = times[t][0];
            w.endTime = times[t++][1];
            for (CopyTransformData.ModelLine l : w.lineList) {
                l.startTime = times[t][0];
                l.endTime = times[t++][1];
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5_000, 0)); // ends in the second stroke
        CopybookChallengeActivity game = open(new Intent(level).putExtra("bk_book_copy_data", copy).putExtra("bk_book_transform_data", rhythm));
        frames(30);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next != null);
        assertEquals(ChallengeBookScoreShowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void rhythmTuningDemoPlaysTheCopybook() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel();
        ((CopyTransformData) level.getSerializableExtra("bk_book_transform_data")).totalTimeMillis = 10_000; // the editor's rhythm fills it in, a level pack not
        CopybookTransformActivity tuning = Robolectric.buildActivity(CopybookTransformActivity.class, new Intent().putExtras(level.getExtras())).setup().get();
        settle();
        assertEquals("下一步", text(tuning.getWindow().getDecorView(), R.id.tv_actionbar_right));
        Intent demo = tap(tuning.getWindow().getDecorView(), R.id.tv_demo);
        assertEquals(CopybookChallengeActivity.class.getName(), demo.getComponent().getClassName());
        CopyData copy = (CopyData) demo.getSerializableExtra("bk_book_copy_data");
        assertTrue(copy.isDemoType());
        ShadowChoreographer.setPaused(true);
        CopybookChallengeActivity game = Robolectric.buildActivity(CopybookChallengeActivity.class, demo).setup().get();
        frames(15); // a demo plays at once, without the pen trial
        assertTrue(game.findViewById(R.id.iv_demo_close).isShown()); // the demo-over panel, no result screen
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The tuning timeline: data set again replaces its line views; dragging a line down past the next one pushes the later lines down, never up. */
    @Test
    public void rhythmTimelineReplacesLinesAndPushesLaterLinesDown() throws Exception {
        loginNewUser();
        finishNoviceGuide();
        Intent level = startLevel();
        CopyTransformData rhythm = (CopyTransformData) level.getSerializableExtra("bk_book_transform_data");
        rhythm.totalTimeMillis = 10_000;
        CopybookTransformActivity tuning = Robolectric.buildActivity(CopybookTransformActivity.class, new Intent().putExtras(level.getExtras())).setup().get();
        settle();
        ViewGroup lines = tuning.findViewById(R.id.scalable_view);
        int count = lines.getChildCount();
        assertTrue(count > 1);
        ((CopyTransformView) tuning.findViewById(R.id.ctv_content)).setData(rhythm);
        settle();
        assertEquals(count, lines.getChildCount());

        rhythm.totalTimeMillis = 8_000; // 200 ms left after the last line, less than the 1000 ms gap below the first
        ((CopyTransformView) tuning.findViewById(R.id.ctv_content)).setData(rhythm);
        View first = lines.getChildAt(0);
        first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        first.performLongClick();
        first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 45, 0));
        first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 45, 0));
        assertTrue(rhythm.wordList.get(0).lineList.get(0).startTime > 2000);
        assertTrue(rhythm.wordList.get(1).lineList.get(0).startTime >= 4500);
    }
}

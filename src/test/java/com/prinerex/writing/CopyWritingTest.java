package com.prinerex.writing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.function.settings.SettingsWritingActivity;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment;
import com.prinerex.function.writing.fragment.PlaybackChildFragment;
import com.prinerex.function.writingcopyfinish.CopyScoreShareActivity;
import com.prinerex.function.writingcopyfinish.CopyScoreShowActivity;
import com.prinerex.function.writingcopyfinish.ShareBookActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Copying a copybook in writing mode, its upload, score and settings. */
public class CopyWritingTest extends WritingTest {

    private static ActivityController<CopyWritingActivity> copy(String bookId) {
        ActivityController<CopyWritingActivity> c = Robolectric.buildActivity(CopyWritingActivity.class, new Intent().putExtra("book_id", bookId)).setup();
        until(() -> c.get().mCharacters != null);
        return c;
    }

    /** The book downloads, a written character is scored, and the next visit resumes at the character left. */
    @Test
    public void copyingScoresCharactersAndResumesWhereLeft() {
        ModelBookInfo book = publishedBook();
        ActivityController<CopyWritingActivity> c = copy(book.book_id);
        CopyWritingActivity screen = c.get();
        assertEquals(2, screen.mCharacters.size());
        stroke(screen.findViewById(R.id.writing_demopath));
        TextView score = screen.findViewById(R.id.writing_one_score_text);
        until(() -> Integer.parseInt(score.getText().toString()) > 0);
        tap(screen.findViewById(R.id.writing_next));
        until(() -> screen.mCurrentPosition == 1);
        c.pause().stop().destroy();

        assertEquals(1, copy(book.book_id).get().mCurrentPosition);
    }

    /** The copy of a new copybook, one character written, previewed and uploaded from the preview page: the score page's intent. */
    private Intent uploadedCopy(ModelBookInfo book) {
        CopyWritingActivity screen = copy(book.book_id).get();
        stroke(screen.findViewById(R.id.writing_demopath));
        until(() -> AppConfig2.getInstance().getUserIndexedValue(book.book_id, 0) > 0);
        tap(screen.findViewById(R.id.tv_actionbar_right));
        until(() -> screen.findViewById(R.id.tv_upload) != null);
        tap(screen.findViewById(R.id.tv_upload));
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Copying a copybook of the long-press mode's pressure brush (drawn on its own thread) still scores the stroke. */
    @Test
    public void pressureBrushStrokeIsScored() {
        CopyWritingActivity screen = copy(publish(sourceBookUpload(), "一").book_id).get();
        assertEquals(6, screen.mCharacters.get(0).brushType);
        stroke(screen.findViewById(R.id.writing_demopath));
        TextView score = screen.findViewById(R.id.writing_one_score_text);
        until(() -> Integer.parseInt(score.getText().toString()) > 0);
    }

    /** The preview uploads the copy picture to OSS and creates the copy; its score and rank go to the score page. */
    @Test
    public void previewUploadsTheCopyWithItsScore() {
        ModelBookInfo book = publishedBook();
        Intent result = uploadedCopy(book);
        int score = AppConfig2.getInstance().getUserIndexedValue(book.book_id, 0);
        assertEquals(CopyScoreShowActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(score, result.getIntExtra("score", -1));
        assertEquals("1", result.getStringExtra("mRank"));
        String t = String.valueOf(System.currentTimeMillis());
        ModelBookCopyUserList ranking = QsHelper.getHttpHelper().create(CopyHttp.class).requestBookCopyRanking(book.book_id, t, SignUtil.sign(book.book_id + t + user.user_id));
        assertEquals(result.getStringExtra("copyId"), ranking.copies.get(0).copy_id);
        assertEquals(score, ranking.copies.get(0).score);
    }

    /** A handwritten copybook's strokes replay character by character, and back leaves the replay for the board. */
    @Test
    public void replayPlaysTheStrokesCharacterByCharacter() {
        CopyWritingActivity screen = copy(publishedBook().book_id).get();
        View replay = screen.findViewById(R.id.writing_preview_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());
        tap(replay);
        CopyWritingPlaybackFragment playback = (CopyWritingPlaybackFragment) screen.getSupportFragmentManager().findFragmentByTag(CopyWritingPlaybackFragment.class.getSimpleName());
        TextView title = screen.findViewById(R.id.tv_actionbar_title);
        until(() -> title.getText().toString().endsWith(" 2/2"));
        assertEquals(1, playback.getViewPager().getCurrentItem());
        PlaybackChildFragment second = (PlaybackChildFragment) playback.getModelPagers()[1].fragment;
        until(second::isVideoShow);

        screen.findViewById(R.id.vg_actionbar_left).performClick(); // while the strokes still replay
        until(() -> playback.isDetached() || !playback.isAdded());
        assertTrue(title.getText().toString().endsWith(" 1/2"));
        assertTrue(screen.findViewById(R.id.writing_demopath).isShown());
    }

    /** The score page shows the copy's rank among all copies and leads to recopying and to sharing (counted by the server). */
    @Test
    public void scorePageShowsRankAndLeadsToRecopyAndShare() {
        Intent result = uploadedCopy(publishedBook());
        CopyScoreShowActivity page = Robolectric.buildActivity(CopyScoreShowActivity.class, result).setup().get();
        settle();
        assertEquals("1/", ((TextView) page.findViewById(R.id.text_copypicshow_rankcount)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.text_copypicshow_allrankcount)).getText().toString());
        assertEquals("1/", ((TextView) page.findViewById(R.id.text_copypicshow_writtencount)).getText().toString());

        tap(page.findViewById(R.id.share));
        assertEquals(CopyScoreShareActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.btn_copypicshow_recopy));
        Intent recopy = shadowOf(page).getNextStartedActivity();
        assertEquals(CopyWritingActivity.class.getName(), recopy.getComponent().getClassName());
        assertEquals(result.getStringExtra("fontId"), recopy.getStringExtra("book_id"));
    }

    /** The share page shows its five share buttons; sharing to Weibo composes the score card into a picture and opens the share page with it. */
    @Test
    public void shareComposesTheScoreCardPicture() {
        Intent result = uploadedCopy(publishedBook());
        CopyScoreShareActivity page = Robolectric.buildActivity(CopyScoreShareActivity.class, result).setup().get();
        settle();
        for (int button : new int[]{R.id.layout_popmenus_share_wechat, R.id.layout_popmenus_share_circle, R.id.layout_popmenus_share_qqfriend,
                R.id.layout_popmenus_share_qqzone, R.id.layout_popmenus_share_sina}) {
            View shown = page.findViewById(button);
            assertTrue("share button not shown", shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        tap(page.findViewById(R.id.layout_popmenus_share_sina));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareBookActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(BitmapFactory.decodeFile(share.getStringExtra("img_url")).getWidth() > 0);
    }

    /** The writing settings turn on auto-advance; copying then moves on by itself after the delay. */
    @Test
    public void autoModeMovesToTheNextCharacterAfterTheDelay() {
        ActivityController<SettingsWritingActivity> settings = Robolectric.buildActivity(SettingsWritingActivity.class).setup();
        settings.get().findViewById(R.id.auto_checkbox).performClick();
        ((SeekBar) settings.get().findViewById(R.id.writing_setting_seekbar)).setProgress(20);
        settle();
        settings.pause().stop().destroy();

        CopyWritingActivity screen = copy(publishedBook().book_id).get();
        stroke(screen.findViewById(R.id.writing_demopath));
        settle();
        assertEquals(0, screen.mCurrentPosition);
        advance(1000);
        until(() -> screen.mCurrentPosition == 1);
    }
}

package com.prinerex.writing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.AppConfig2;
import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.creation.BookSourceActivity;
import com.prinerex.creation.fragment.BookSourceResultFragment;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.util.InitUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user after the splash's start-up work (built-in templates, backgrounds, sample word source). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WritingTest extends AppTest {
    protected ModelUserInfo user;

    @Before
    public void startUp() {
        user = loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        InitUtil.init();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // every sound file plays, for 1 s
        FontUploadActivity.mBookgroupTakepartId = -1; // as CreationHome sets them before opening the editor
        FontUploadActivity.mEventTakepartId = -1;
    }

    /** Waits until the condition holds, the clock running on; the app's download and draw threads are not pool threads. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 20 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            advance(20);
        }
    }

    private static long lastTap;

    /** Taps a view as a user does: only one shown on the screen with a size; the app drops a second tap within 500 ms of wall time (CommonUtils.isRepeatClick). */
    protected static void tap(View view) {
        try {
            Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("not on the screen to tap", !view.isAttachedToWindow() || view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.performClick());
        lastTap = System.currentTimeMillis();
        settle();
    }

    /** One slightly rising stroke across a writing board, as a finger draws it. */
    protected static void stroke(View board) {
        long t = SystemClock.uptimeMillis();
        float x0 = board.getWidth() / 5f, y0 = board.getHeight() * 0.6f, step = board.getWidth() * 3 / 50f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + i * step, y0 - i * step / 3, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x0 + 10 * step, y0 - 10 * step / 3, 0));
    }

    /** Opens the copybook editor as CreationHome's "create" does and waits for its template to show. */
    protected static CreateCopybookEditActivity openEditor(Intent intent) {
        CreateCopybookEditActivity editor = Robolectric.buildActivity(CreateCopybookEditActivity.class, intent).setup().get();
        settle();
        advance(1000);
        return editor;
    }

    /** Writes the first characters of the editor's template on its writing board (next between them) and taps finish: the publish page. */
    protected static Intent writeAndFinish(CreateCopybookEditActivity editor, int characters) {
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        advance(1000);
        for (int i = 0; i < characters; i++) {
            if (i > 0) {
                tap(editor.findViewById(R.id.btn_copybookedit_writing_next));
                advance(1000);
            }
            stroke(editor.findViewById(R.id.demopath_copybookedit_writing));
            advance(1000);
        }
        tap(editor.findViewById(R.id.img_copybookedit_titlefinish));
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Publishes from FontUploadActivity with a description; returns the new copybook as the author's book list shows it. */
    protected ModelBookInfo publish(Intent upload, String description) {
        FontUploadActivity page = Robolectric.buildActivity(FontUploadActivity.class, upload).setup().get();
        ((EditText) page.findViewById(R.id.edit_fontupload_text)).setText(description);
        tap(page.findViewById(R.id.iv_actionbar_right));
        until(page::isFinishing);
        ModelBookInfo book = QsHelper.getHttpHelper().create(UserHttp.class).requestUserBookList(user.user_id, "0").books.get(0);
        assertEquals(description, book.book_text);
        return book;
    }

    /** The long-press editor mode (as HiddenFunctionTipDialog opens it) with "一" picked from the sample word source: the publish page. */
    protected static Intent sourceBookUpload() {
        Bundle extras = new Bundle();
        extras.putString("BK_CREATE_FONTBOOK", "1");
        CreateCopybookEditActivity editor = openEditor(new Intent().putExtras(extras));
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals("-1", pick.getStringExtra("bundle_key_source_id"));
        BookSourceActivity source = Robolectric.buildActivity(BookSourceActivity.class, pick).setup().get();
        assertEquals("请输入文字", ((EditText) source.findViewById(R.id.et_input)).getHint().toString());
        ((EditText) source.findViewById(R.id.et_input)).setText("一");
        settle();
        ListView rows = source.findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        tap(((ViewGroup) rows.getChildAt(0).findViewById(R.id.vg_container)).getChildAt(0));
        tap(source.findViewById(R.id.vg_actionbar_right)); // preview
        Fragment preview = source.getSupportFragmentManager().findFragmentByTag(BookSourceResultFragment.class.getSimpleName());
        tap(preview.getView().findViewById(R.id.vg_actionbar_right)); // confirm
        assertTrue(source.isFinishing());
        tap(editor.findViewById(R.id.img_copybookedit_titlefinish));
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** This user's published copybook: two characters handwritten on the four-character template (layout 102). */
    protected ModelBookInfo publishedBook() {
        AppConfig2.getInstance().setModel(102);
        return publish(writeAndFinish(openEditor(new Intent()), 2), "二字帖");
    }
}

package com.prinerex.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.widget.multiplePhoto.MultipleImageView;
import com.prinerex.creation.BookSourceActivity;
import com.prinerex.creation.CreationHomeActivity;
import com.prinerex.creation.fragment.SirCertificationFragment;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.function.writing.fragment.MusicListFragment;
import com.prinerex.history.LocalBookDraftsListActivity;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.util.SignUtil;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The creation hub, the copybook editor, publishing, word sources, drafts and certification. */
public class CreationTest extends WritingTest {

    /** The "+" hub opens the copybook editor and the draft box. */
    @Test
    public void creationHubOpensEditorAndDraftBox() {
        CreationHomeActivity hub = Robolectric.buildActivity(CreationHomeActivity.class).setup().get();
        settle();
        tap(hub.findViewById(R.id.view_create_book));
        assertEquals(CreateCopybookEditActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        tap(hub.findViewById(R.id.tv_draft_box));
        assertEquals(LocalBookDraftsListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** Characters written on the remembered template make the copybook's page and go to the publish page with its counts. */
    @Test
    public void writtenCharactersMakeTheCopybookPage() {
        AppConfig2.getInstance().setModel(102);
        Intent upload = writeAndFinish(openEditor(new Intent()), 2);
        assertEquals(FontUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(102, upload.getIntExtra(FontUploadActivity.TAG_LAYOUT_TYPE, 0));
        assertEquals(4, upload.getIntExtra(FontUploadActivity.TAG_ALL_CHAR_COUNTS, 0));
        assertEquals(2, upload.getIntExtra(FontUploadActivity.TAG_ALL_CHAR_COUNTS_WRITEN, 0));
        assertEquals("0", upload.getStringExtra(FontUploadActivity.TAG_FONT_ID));
        String work = android.os.Environment.getExternalStorageDirectory() + "/writing/.user_id" + user.user_id + "/-100/";
        assertTrue(new File(work + "show.jpg").length() > 0);
        assertTrue(new File(work + "show_i.cfg.gz").length() > 0);
        // the two characters fill the template's two upper cells (40 and 330 across, 270 wide)
        Rect written = inkBounds(BitmapFactory.decodeFile(work + "show.jpg"));
        assertTrue(written.toShortString(), new Rect(40, 40, 600, 310).contains(written) && written.width() > 290 + 270 / 2);
    }

    /** A straight horizontal stroke (as in "一") on the editor's writing board, its default brush, is written and counted: finish goes on to publishing. */
    @Test
    public void horizontalStrokeIsWritten() {
        AppConfig2.getInstance().setModel(102);
        CreateCopybookEditActivity editor = openEditor(new Intent());
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        advance(1000);
        DemoPath board = editor.findViewById(R.id.demopath_copybookedit_writing);
        long t = SystemClock.uptimeMillis();
        float x0 = board.getWidth() / 5f, y = board.getHeight() / 2f, step = board.getWidth() * 3 / 50f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + i * step, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x0 + 10 * step, y, 0));
        advance(1000);
        assertEquals(1, board.getBihuaCount());
        tap(editor.findViewById(R.id.img_copybookedit_titlefinish));
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(editor).getNextStartedActivity().getIntExtra(FontUploadActivity.TAG_ALL_CHAR_COUNTS_WRITEN, 0));
    }

    /** Two strokes of a brush drawn on its own thread, the second begun before the first is drawn, are counted as two strokes. */
    @Test
    public void quickStrokesOfADrawThreadBrushCountApart() throws InterruptedException {
        AppConfig2.getInstance().setModel(102);
        AppConfig2.getInstance().setBrushType(3);
        CreateCopybookEditActivity editor = openEditor(new Intent());
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        advance(1000);
        DemoPath board = editor.findViewById(R.id.demopath_copybookedit_writing);
        stroke(board);
        stroke(board);
        while (drawing()) Thread.sleep(20); // the board's thread draws both strokes before the main thread runs again
        advance(1000);
        assertEquals(2, board.getBihuaCount());
    }

    private static boolean drawing() {
        for (Thread th : Thread.getAllStackTraces().keySet()) if ("DemoPathDraw".equals(th.getName()) && th.getState() == Thread.State.RUNNABLE) return true;
        return false;
    }

    /** Publishing into a book group creates the copybook there once its files are in OSS; a blank name is refused first. */
    @Test
    public void publishIntoBookGroup() {
        AppConfig2.getInstance().setModel(102);
        Intent upload = writeAndFinish(openEditor(new Intent()), 1);
        FontUploadActivity.mBookgroupTakepartId = 1; // as the book group page's "add" sets it
        FontUploadActivity page = Robolectric.buildActivity(FontUploadActivity.class, upload).setup().get();
        tap(page.findViewById(R.id.iv_actionbar_right));
        assertEquals(app.getString(R.string.str_writing_enter_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, QsHelper.getHttpHelper().create(UserHttp.class).requestUserBookList(user.user_id, "0").books.size());

        ModelBookInfo book = publish(upload, "一首诗");
        assertEquals("1", book.set_id);
        assertEquals("每日一诗", book.set_name);
    }

    /** Words picked from the sample word source (long-press editor mode) become the copybook's characters and publish. */
    @Test
    public void wordsFromTheSampleSourceBecomeACopybook() {
        Intent upload = sourceBookUpload();
        assertEquals("-1", upload.getStringExtra(FontUploadActivity.TAG_FONT_ID));
        assertEquals(1, upload.getIntExtra(FontUploadActivity.TAG_ALL_CHAR_COUNTS_WRITEN, 0));
        assertEquals("1", publish(upload, "一").copy_type);
    }

    /** The sample source's preview grid: its words set again leave one cell each, sized for the grid; a new column count or width resizes and moves the cells. */
    @Test
    public void sourcePreviewGridKeepsItsCellsInStep() {
        CreateCopybookEditActivity editor = openEditor(new Intent().putExtra("BK_CREATE_FONTBOOK", "1"));
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        BookSourceActivity source = Robolectric.buildActivity(BookSourceActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ((EditText) source.findViewById(R.id.et_input)).setText("一");
        settle();
        tap(((ViewGroup) ((ListView) source.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.vg_container)).getChildAt(0));
        tap(source.findViewById(R.id.vg_actionbar_right));
        MultipleImageView grid = source.findViewById(R.id.miv_content);
        ViewGroup cells = (ViewGroup) grid.getChildAt(0);
        grid.setData(grid.getData());
        layOut(grid, 500);
        assertEquals(1, cells.getChildCount());
        assertEquals((500 - 4 * 10) / 5, cells.getChildAt(0).getWidth());
        grid.setColumn(2);
        layOut(grid, 500);
        assertEquals((500 - 10) / 2, cells.getChildAt(0).getWidth());
        layOut(grid, 300);
        assertEquals((300 - 10) / 2, cells.getChildAt(0).getWidth());
    }

    private static void layOut(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    /** A new user's editor starts on a template of the "新人报道" group; it refuses to finish before anything is written; a draft whose files are gone cannot be opened. */
    @Test
    public void editorRefusesEmptyCopybookAndBrokenDraft() {
        CreateCopybookEditActivity editor = openEditor(new Intent());
        int template = AppConfig2.getInstance().getModel();
        assertTrue(template == 107 || template == 108);
        tap(editor.findViewById(R.id.img_copybookedit_titlefinish));
        assertEquals(app.getString(R.string.str_writing_no_continue), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());

        CreateCopybookEditActivity draft = openEditor(new Intent().putExtra(CreateCopybookEditActivity.TAG_TYPE, CreateCopybookEditActivity.EDIT)
                .putExtra(CreateCopybookEditActivity.TAG_DRAFT_NAME, "1500000000000"));
        AlertDialog broken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.str_writing_paper_demage), shadowOf(broken).getMessage().toString());
        broken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(draft.isFinishing());
    }

    /** Leaving the editor with a written character saves a draft; the draft box lists it and reopens it in the editor. */
    @Test
    public void draftIsSavedListedAndReopened() {
        AppConfig2.getInstance().setModel(102);
        CreateCopybookEditActivity editor = openEditor(new Intent());
        tap(editor.findViewById(R.id.img_copybookedit_tip_writing));
        advance(1000);
        stroke(editor.findViewById(R.id.demopath_copybookedit_writing));
        advance(1000);
        tap(editor.findViewById(R.id.img_copybookedit_titleback)); // closes the writing board
        advance(1000);
        tap(editor.findViewById(R.id.img_copybookedit_titleback));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(editor::isFinishing);

        LocalBookDraftsListActivity drafts = Robolectric.buildActivity(LocalBookDraftsListActivity.class).setup().get();
        settle();
        ListView list = drafts.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        tap(list.getChildAt(0).findViewById(R.id.vg_item));
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals(CreateCopybookEditActivity.EDIT, reopen.getIntExtra(CreateCopybookEditActivity.TAG_TYPE, -1));
        CreateCopybookEditActivity again = openEditor(reopen);
        String work = android.os.Environment.getExternalStorageDirectory() + "/writing/.user_id" + user.user_id + "/-100/";
        assertEquals(102, TemplateFile.loadTemplate(work + "template.xml").layoutType);
        assertTrue(new File(work + "1.png").exists());
        assertTrue(!again.isFinishing());
    }

    /** After publishing a copybook the user may apply for certification: the form's SMS code is checked (a wrong one refused), then it is submitted. */
    @Test
    public void certificationIsAppliedForAfterPublishing() throws Exception {
        CreationHomeActivity before = Robolectric.buildActivity(CreationHomeActivity.class).setup().get();
        settle();
        tap(before.findViewById(R.id.iv_apply_certification));
        assertEquals("您还没符合申请条件", ShadowToast.getTextOfLatestToast());

        publishedBook();
        CreationHomeActivity hub = Robolectric.buildActivity(CreationHomeActivity.class).setup().get();
        settle();
        tap(hub.findViewById(R.id.iv_apply_certification));
        Fragment form = hub.getSupportFragmentManager().findFragmentByTag(SirCertificationFragment.class.getSimpleName());
        View v = form.getView();
        Thread.sleep(3100); // the agreement's own count-down (a Timer) before "agree" works
        tap(v.findViewById(R.id.tv_i_agree));
        String phone = "138" + (10_000_000 + new java.util.Random().nextInt(89_999_999));
        ((EditText) v.findViewById(R.id.et_true_name)).setText("王书");
        ((EditText) v.findViewById(R.id.et_phone)).setText(phone);
        tap(v.findViewById(R.id.tv_get_code));
        ((EditText) v.findViewById(R.id.et_profile)).setText("习字十年");
        ((EditText) v.findViewById(R.id.et_address)).setText("北京");
        ((RadioGroup) v.findViewById(R.id.rg_sex)).check(R.id.rb_woman);
        String code = server().smsCode(phone);
        ((EditText) v.findViewById(R.id.et_code)).setText(code + "0");
        tap(v.findViewById(R.id.tv_upload));
        assertTrue(!"提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v.findViewById(R.id.et_code)).setText(code);
        tap(v.findViewById(R.id.tv_upload));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        BaseModelReq req = new BaseModelReq();
        req.token = SignUtil.sign(req.clientSW + req.user_id + SignUtil.sign(req.sys + req.t) + req.clientSW);
        assertEquals("1", QsHelper.getHttpHelper().create(UserHttp.class).requestSirCertificationInfo(req).info.code);
    }
    /** The editor's music list offers the server's music; picking one downloads it and names it in the editor. */
    @Test
    public void musicIsDownloadedAndChosen() {
        CreateCopybookEditActivity editor = openEditor(new Intent());
        tap(editor.findViewById(R.id.layout_copybookedit_musichow));
        MusicListFragment music = (MusicListFragment) editor.getSupportFragmentManager().findFragmentByTag(MusicListFragment.class.getSimpleName());
        List<ValueHolder<ModelMusic>> rows = music.getData();
        assertEquals("无", rows.get(0).value.getMusicName());
        int row = 0;
        while (!"春江花月夜".equals(rows.get(row).value.getMusicName())) row++;
        ListView list = music.getView().findViewById(android.R.id.list);
        list.setSelection(row);
        settle();
        View item = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.vg_progress_container);
        tap(item);
        until(() -> MusicDaoHelper.getInstance().queryById("2") != null && MusicDaoHelper.getInstance().queryById("2").getDownloadState() == DownloadState.DOWNLOAD_COMPLETE);
        tap(item);
        assertEquals("2", UserConfig.getInstance().selectedMusicId);
        assertEquals("春江花月夜", ((TextView) editor.findViewById(R.id.text_copybookedit_musicshow)).getText().toString());
    }
}

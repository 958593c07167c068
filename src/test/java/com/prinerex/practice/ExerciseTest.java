/*
 * Drives the typeface store and the practice notebook under native graphics, so glyph bitmaps are
 * really drawn and their pixels can be counted. Before each test every stored typeface record is
 * deleted, so each test starts with none downloaded. useTypeface downloads and selects a typeface
 * through the store's own button, and practise types text into the notebook and returns the
 * writing screen's intent. The checks then read glyph files under CharacterGlyph's standard
 * directory, the share image, and log entries.
 */
package com.prinerex.practice;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.personalfont.CharacterGlyph;
import com.prinerex.personalfont.ExerciseShareActivity;
import com.prinerex.personalfont.ExerciseWritingActivity;
import com.prinerex.practice.fragment.PracticeBookFragment;
import com.prinerex.practice.fragment.PracticeContentRecommendChildFragment;
import com.prinerex.practice.fragment.PracticeContentRecommendFragment;
import com.prinerex.practice.fragment.TypefaceDetailFragment;
import com.prinerex.practice.fragment.TypefaceListFragment;
import com.prinerex.practice.fragment.TypefaceManagerListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.prinerex.practice.BookGroupTest.fragment;
import static com.prinerex.practice.BookGroupTest.started;
import static com.prinerex.practice.FontBookTest.dialogButton;
import static com.prinerex.practice.FontBookTest.dialogText;
import static com.prinerex.practice.FontBookTest.settleAll;
import static com.prinerex.practice.FontBookTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exercise notebook and its typefaces through their own screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseTest extends AppTest {

    @Before
    public void noTypefacesYet() {
        // Loading all records and deleting that list empties the typeface table;
        // notebookWithoutATypefaceOffersTheTypefaceStore relies on this to get its prompt.
        TypefaceDaoHelper.getInstance().deleteList(TypefaceDaoHelper.getInstance().loadAll());
    }

    @Test
    public void typefaceIsDownloadedPutInUseAndCounted() {
        loginNewUser();
        TypefaceManagerActivity a = Robolectric.buildActivity(TypefaceManagerActivity.class).setup().get();
        settle();
        TypefaceListFragment list = fragment(a, TypefaceListFragment.class);
        assertEquals(List.of("标准楷体", "行书"), fontNames(list.getData()));
        TextView button = row(list, 1).findViewById(R.id.tv_download);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        // settleAll is used where a download must finish, so that after the first tap the same
        // button reads 使用 ("use").
        settleAll();
        assertEquals("使用", button.getText().toString());
        button.performClick();
        settle();
        // The second tap puts the typeface in use and finishes the store.
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(TypefaceManagerActivity.class).setup().get();
        settle();
        list = fragment(a, TypefaceListFragment.class);
        // On reopening, the typeface in use is listed first, so the order flips.
        assertEquals(List.of("行书", "标准楷体"), fontNames(list.getData()));
        View used = row(list, 0);
        assertEquals("使用中", ((TextView) used.findViewById(R.id.tv_download)).getText().toString());
        used.findViewById(R.id.vg_container).performClick();
        settle();
        View detail = fragment(a, TypefaceDetailFragment.class).getView();
        // The detail shows one download, formatted with "1" by the download_count_replace string.
        assertEquals(app.getString(R.string.download_count_replace, "1"), ((TextView) detail.findViewById(R.id.tv_download_count)).getText().toString());
    }

    @Test
    public void deletingDownloadsKeepsTheTypefaceInUse() {
        loginNewUser();
        useTypeface(0);
        TypefaceManagerActivity a = Robolectric.buildActivity(TypefaceManagerActivity.class).setup().get();
        settle();
        TypefaceListFragment list = fragment(a, TypefaceListFragment.class);
        // Row 1 is downloaded but not used, so the manager lists two downloads: one in use and one
        // not.
        row(list, 1).findViewById(R.id.tv_download).performClick();
        settleAll();
        a.findViewById(R.id.vg_actionbar_right).performClick();
        settle();
        TypefaceManagerListFragment manager = fragment(a, TypefaceManagerListFragment.class);
        assertEquals(2, manager.getData().size());
        manager.getView().findViewById(R.id.vg_container).performClick();
        manager.getView().findViewById(R.id.tv_delete).performClick();
        settle();
        // After the delete, the store keeps its order. The typeface in use stays in use, and the
        // other one is back to 下载 ("download").
        assertEquals(List.of("标准楷体", "行书"), fontNames(list.getData()));
        assertEquals("使用中", ((TextView) row(list, 0).findViewById(R.id.tv_download)).getText().toString());
        assertEquals("下载", ((TextView) row(list, 1).findViewById(R.id.tv_download)).getText().toString());
    }

    @Test
    public void notebookWritesOverTheGlyphsAndShares() throws Exception {
        loginNewUser();
        useTypeface(0);
        PracticeBookActivity a = Robolectric.buildActivity(PracticeBookActivity.class).setup().get();
        settle();
        View book = fragment(a, PracticeBookFragment.class).getView();
        assertEquals("请输入要练习的文字", ((EditText) book.findViewById(R.id.et_input)).getHint().toString());
        book.findViewById(R.id.tv_recommend).performClick();
        settle();
        PracticeContentRecommendFragment texts = fragment(a, PracticeContentRecommendFragment.class);
        assertEquals("唐诗", texts.getViewPagerAdapter().getData(0).title);
        PracticeContentRecommendChildFragment poems = (PracticeContentRecommendChildFragment) texts.getViewPagerAdapter().getData(0).fragment;
        ListView lines = poems.getListView();
        // Adding 1 to the header count picks the second line of the first poem list; tapping it
        // puts 疑是地上霜 into the input.
        lines.getAdapter().getView(lines.getHeaderViewsCount() + 1, null, lines).findViewById(R.id.tv_content).performClick();
        settle();
        assertEquals("疑是地上霜", ((EditText) book.findViewById(R.id.et_input)).getText().toString());
        book.findViewById(R.id.tv_start_practise).performClick();
        settle();
        Intent i = started(a, ExerciseWritingActivity.class);
        assertEquals("疑是地上霜", i.getStringExtra("bundle_key_practice_text"));
        // The first character's standard glyph is saved as 0.png in the typeface's standard
        // directory. More than 1000 ink pixels means a glyph was drawn, not a blank image.
        Bitmap standard = BitmapFactory.decodeFile(CharacterGlyph.getStandardDir(i.getStringExtra("bundle_key_typeface_id")) + "/0.png");
        assertTrue("no glyph drawn", ink(standard) > 1000);

        ExerciseWritingActivity w = Robolectric.buildActivity(ExerciseWritingActivity.class, i).setup().get();
        settle();
        stroke(w.findViewById(R.id.writing_demopath), 0.2f, 0.3f, 0.8f, 0.7f);
        // Moving to the next character comes before sharing, so the stroke on the first character
        // is part of what is shared.
        w.findViewById(R.id.writing_next).performClick();
        settle();
        Thread.sleep(500); // the board takes a second tap within half a second (wall clock) as a repeat
        w.findViewById(R.id.tv_share).performClick();
        Intent share = started(w, ExerciseShareActivity.class);
        // the stroke, across 3/5 of the board, lies in the template's cell (40, 40, 560 wide) at the cell's size
        Rect written = inkBounds(BitmapFactory.decodeFile(share.getStringExtra("pic_path")));
        // Worked bound: 3/5 of the 560-wide cell is 336, above the 280 (560/2) the width must
        // pass, while the whole stroke must stay inside 40..600 on both axes.
        assertTrue(written.toShortString(), new Rect(40, 40, 600, 600).contains(written) && written.width() > 560 / 2);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ExerciseShareActivity s = Robolectric.buildActivity(ExerciseShareActivity.class, share).setup().get();
        settle();
        s.findViewById(R.id.layout_popmenus_share_wechat).performClick();
        settle();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The share log carries the card's file after imagePath=, up to the next comma; the card
        // must hold at least one ink pixel.
        java.util.regex.Matcher card = java.util.regex.Pattern.compile("imagePath=([^,]+)").matcher(shared);
        assertTrue(shared, shared.startsWith("share to Wechat") && card.find());
        assertTrue(ink(BitmapFactory.decodeFile(card.group(1))) > 0);
    }

    /** On a HUAWEI phone the app's typeface loader looks for Typeface.sFallbackFonts, gone since Android 10, and gets no typeface: the notebook draws its glyphs from the font file's outlines. */
    @Test
    public void huaweiNotebookDrawsGlyphsFromTheFontOutlines() {
        loginNewUser();
        useTypeface(0);
        // The manufacturer is set after useTypeface, so only the notebook runs with it.
        ShadowBuild.setManufacturer("HUAWEI");
        PracticeBookActivity a = Robolectric.buildActivity(PracticeBookActivity.class).setup().get();
        settle();
        View book = fragment(a, PracticeBookFragment.class).getView();
        ((EditText) book.findViewById(R.id.et_input)).setText("永");
        book.findViewById(R.id.tv_start_practise).performClick();
        settle();
        String font = started(a, ExerciseWritingActivity.class).getStringExtra("bundle_key_typeface_id");
        // The first testtag log reports 3 outlines drawn for 永 from the font file; the check below
        // confirms the glyph image is not blank.
        assertEquals("轮廓数：3\n", ShadowLog.getLogsForTag("testtag").get(0).msg);
        assertTrue("no glyph drawn", ink(BitmapFactory.decodeFile(CharacterGlyph.getStandardDir(font) + "/0.png")) > 1000);
    }

    /** The notebook's last position is kept per account: one left at the 2nd character of a longer text opens, after another account practised "永", that same "永" at its only character. */
    @Test
    public void aShorterTextAfterAnotherAccountOpensAtItsOnlyCharacter() throws Exception {
        ModelUserInfo first = loginNewUser();
        useTypeface(0);
        ActivityController<ExerciseWritingActivity> w = Robolectric.buildActivity(ExerciseWritingActivity.class, practise("疑是")).setup();
        settle();
        Thread.sleep(500); // the board takes a second tap within half a second (wall clock) as a repeat
        w.get().findViewById(R.id.writing_next).performClick();
        settle();
        // After one next tap on a two-character text, the counter reads 2/2.
        assertEquals("2/2", ((TextView) w.get().findViewById(R.id.tv_fontbookpractice_position)).getText().toString());
        w.get().onBackPressed();
        // Back press and a full teardown end the screen before the account changes.
        w.pause().stop().destroy();
        settle();

        loginNewUser();
        practise("永");
        // Switches the stored user back to the first account without a new login.
        assertTrue(UserConfig.getInstance().updateUserInfo(first));
        w = Robolectric.buildActivity(ExerciseWritingActivity.class, practise("永")).setup();
        settle();
        // The first account's saved position 2 is not used past the end of "永"; the screen opens
        // at 1/1.
        assertEquals("1/1", ((TextView) w.get().findViewById(R.id.tv_fontbookpractice_position)).getText().toString());
    }

    /** Types text into the notebook and starts practising it with the typeface in use; returns the practice screen's intent. */
    private static Intent practise(String text) {
        PracticeBookActivity a = Robolectric.buildActivity(PracticeBookActivity.class).setup().get();
        settle();
        View book = fragment(a, PracticeBookFragment.class).getView();
        ((EditText) book.findViewById(R.id.et_input)).setText(text);
        book.findViewById(R.id.tv_start_practise).performClick();
        settle();
        return started(a, ExerciseWritingActivity.class);
    }

    @Test
    public void notebookWithoutATypefaceOffersTheTypefaceStore() {
        loginNewUser();
        PracticeBookActivity a = Robolectric.buildActivity(PracticeBookActivity.class).setup().get();
        settle();
        // With no typeface downloaded, the notebook shows a dialog asking whether to open the
        // download page; its positive button must start the store.
        assertEquals("没有可用字体，是否进入下载字体页面？", dialogText(a, R.id.tv_message));
        dialogButton(a, R.id.tv_positive);
        started(a, TypefaceManagerActivity.class);
    }

    /** Downloads the typeface in a row of the store and puts it in use, as the store's buttons do. */
    static void useTypeface(int index) {
        TypefaceManagerActivity a = Robolectric.buildActivity(TypefaceManagerActivity.class).setup().get();
        settle();
        View button = row(fragment(a, TypefaceListFragment.class), index).findViewById(R.id.tv_download);
        button.performClick();
        settleAll();
        button.performClick();
        settle();
    }

    private static View row(TypefaceListFragment list, int index) {
        ListView l = list.getListView();
        // Positions are offset by header views. A null convertView makes the adapter build a fresh
        // row bound to that item.
        return l.getAdapter().getView(l.getHeaderViewsCount() + index, null, l);
    }

    private static int ink(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A pixel counts when alpha is above 128 and blue is below 128. For example,
                // 0xFF000000 counts, while 0xFFFFFFFF (blue 255) and 0x00000000 (alpha 0) do not.
                if ((p >>> 24) > 128 && (p & 0xFF) < 128) n++;
            }
        }
        return n;
    }

    private static List<String> fontNames(List<FontDownloadModel> l) {
        List<String> out = new ArrayList<>();
        for (FontDownloadModel m : l) out.add(m.getFontName());
        return out;
    }
}

/*
 * Drives the copybook detail screen under Robolectric to check the replay of recorded strokes, the
 * video export behind the share menu, saving the copybook picture to the camera album and sharing
 * that picture. Most tests log in a fresh user and publish a copybook through the SocialTest
 * helpers. They then log in another user before opening the detail activity, and advance or await
 * until the screen's work has run. The media player behaviour set before every test lets music
 * start. Storage stats registered in a test decide whether the video export finds room.
 */
package com.prinerex.social;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookdetail.fragment.BookDetailFragment;
import com.prinerex.bookdetail.utils.ReplayDrawUtil;
import com.prinerex.common.dialog.SdCardFullTipsDialog;
import com.prinerex.common.dialog.VideoShareTipsDialog;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.function.personal.PersonalManager;
import com.prinerex.old.DraftManager;
import com.prinerex.util.Base64Utils;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A copybook's handwriting replay, its video export, saving its picture and sharing it. */
public class ReplayTest extends SocialTest {

    /** The device plays any music file, 10 s long. */
    @Before
    public void mediaPlays() {
        // MediaInfo(10_000, 0) gives every source a 10000 ms duration and no preparation delay, so
        // prepare completes at once and playback can begin within the first advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    /**
     * Opens the detail screen for book and waits, within await's 20 s limit, until the replay
     * container has at least one child. The extra 1000 ms advance then gives the replay's posted
     * work a second of looper time before the caller inspects it.
     */
    private static BookDetailActivity openReplaying(String book) throws Exception {
        final BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        await("replay ready", () -> ((ViewGroup) fragment(a, BookDetailFragment.class).getView().findViewById(R.id.layout_top_replay_show)).getChildCount() > 0);
        advance(1000);
        return a;
    }

    /**
     * Renders v into a bitmap of its current size and samples every second pixel in both
     * directions, returning true at the first pixel with non-zero alpha. A view that drew nothing
     * leaves the bitmap fully transparent. Bitmap.createBitmap rejects a zero width or height, so
     * v must already be laid out.
     */
    private static boolean inked(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x += 2) for (int y = 0; y < b.getHeight(); y += 2) if (Color.alpha(b.getPixel(x, y)) > 0) return true;
        return false;
    }

    @Test
    public void copybookWithStrokesReplaysThemToItsMusicAndChangesSpeed() throws Exception {
        loginNewUser();
        BookDetailActivity a = openReplaying("1"); // the catalogue's copybook "一十", music 1
        // Both tab labels are concatenated, so one assert checks the replay tab and the picture
        // tab texts together.
        assertEquals("回放图片", text(a.findViewById(R.id.layout_top_tab), R.id.tv_top_tab_replay) + text(a.findViewById(R.id.layout_top_tab), R.id.tv_top_tab_pic));
        View page = fragment(a, BookDetailFragment.class).getView();
        // 3000 ms of looper time, after which music 1 must be fully downloaded and playing.
        advance(3000);
        assertEquals(DownloadState.DOWNLOAD_COMPLETE, MusicDaoHelper.getInstance().queryById("1").getDownloadState());
        AudioPlayButton music = page.findViewById(R.id.btn_replay_music);
        assertTrue(music.isPlaying());
        // The music button toggles, so playing before the click and stopped after it shows the
        // click reaches the player.
        click(page, R.id.btn_replay_music);
        assertFalse(music.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_top_replay).getVisibility());
        ViewGroup area = page.findViewById(R.id.layout_top_replay_show);
        // The replay area holds two children, and the first one must show drawn pixels.
        assertEquals(2, area.getChildCount());
        assertTrue(inked(area.getChildAt(0)));
        // One click on the speed button must leave the static DemoPath.Replay_Speed at 4.
        click(page, R.id.iv_replay_speed);
        assertEquals(4, DemoPath.Replay_Speed);
    }

    @Test
    public void copybookWithoutStrokesShowsItsPictureOnly() throws Exception {
        loginNewUser();
        // publishBook(text) publishes with no strokes and an empty music id, so the package holds
        // no show_i.cfg.
        String book = publishBook("无回放");
        loginNewUser();
        // The screen is opened directly rather than through openReplaying, whose wait for replay
        // children would fail here after 20 s.
        View page = fragment(open(BookDetailActivity.class, "book_id", book), BookDetailFragment.class).getView();
        advance(3000);
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.layout_top_replay).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.layout_top_replay_show)).getChildCount());
    }

    @Test
    public void replayIsExportedAsAVideoAndHandedToWeChat() throws Exception {
        loginNewUser();
        // Strokes and music id "2" are included, so the package carries a replay that can be
        // exported.
        String book = publishBook("视频", true, "2");
        loginNewUser();
        // Installing the WeChat package with a launcher entry makes it available as a share
        // target.
        install("com.tencent.mm");
        // External storage reports 1,000,000 blocks in total, with 500,000 free and 500,000
        // available. The storage test below registers only 10,000 available blocks to reach the
        // storage-full path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        BookDetailActivity a = openReplaying(book);
        click(a, R.id.img_bookdetail_share);
        popupClick("微信好友");
        // fragment() throws AssertionError until the dialog is attached, so that error is read as
        // not yet. await keeps polling until the dialog is visible or 20 s pass.
        await("video made", () -> {
            try {
                return fragment(a, VideoShareTipsDialog.class).isVisible();
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // The exported file sits at the path ReplayDrawUtil derives from the book id and
        // Time_None. A non-zero length shows that bytes were written.
        File video = ReplayDrawUtil.getVideoFilePath(book, ReplayDrawUtil.VideoType.Time_None);
        assertTrue(video.length() > 0);
        click(fragment(a, VideoShareTipsDialog.class).getView(), R.id.tv_share);
        // Tapping share in the dialog must start an activity whose intent targets the WeChat
        // package.
        assertEquals("com.tencent.mm", nextIntent().getPackage());
    }

    @Test
    public void videoExportNeedsFreeStorage() throws Exception {
        loginNewUser();
        String book = publishBook("空间不足", true, "");
        loginNewUser();
        // Only 10,000 blocks are available, against 500,000 in the export test. Choosing a video
        // share target must then show the storage-full dialog right after the click, with no
        // await.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 10_000, 10_000);
        BookDetailActivity a = openReplaying(book);
        click(a, R.id.img_bookdetail_share);
        popupClick("抖音");
        assertTrue(fragment(a, SdCardFullTipsDialog.class).isVisible());
    }

    @Test
    public void pictureWithTheAuthorIsSavedToTheAlbum() throws Exception {
        // The author is kept so that its user id can be queried after the portrait upload.
        final ModelUserInfo author = loginNewUser();
        String book = publishBook("保存图片");
        File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        picture(face, Color.RED);
        // The red 64px JPEG is read back and Base64-encoded as the portrait payload.
        PersonalManager.getInstance().uploadUserPortrait(DraftManager.getInstance().getUserIdNumberOrZero(),
                Base64Utils.encode(java.nio.file.Files.readAllBytes(face.toPath())), null);
        // The server's user info is polled until it reports a non-empty user_img_url for the
        // author.
        await("avatar stored", () -> !QsHelper.getHttpHelper().create(UserHttp.class).requestUserInfo(author.user_id).user_img_url.isEmpty());
        loginNewUser();
        View page = fragment(open(BookDetailActivity.class, "book_id", book), BookDetailFragment.class).getView();
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // DCIM/Camera on external storage. If the folder does not exist yet the count starts at 0,
        // so the check below holds whatever earlier tests saved there.
        int before = album.exists() ? album.list().length : 0;
        click(page, R.id.iv_pic_download);
        assertEquals(str(R.string.save_success), toast());
        // Exactly one new file must appear in the album after the save.
        assertEquals(before + 1, album.list().length);
    }

    @Test
    public void pictureIsSharedToWeChat() throws Exception {
        loginNewUser();
        String book = publishBook("分享");
        loginNewUser();
        install("com.tencent.mm");
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", book);
        click(a, R.id.img_bookdetail_share);
        // The share popup first offers a picture choice, layout_pic. After that click, popupClick
        // searches whichever popup is latest for the platform row.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.layout_pic);
        popupClick("微信好友");
        // Success is read from the ShareSDK log rather than from a started activity.
        assertTrue(sharedTo("Wechat"));
    }
}

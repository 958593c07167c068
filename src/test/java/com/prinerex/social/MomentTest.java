/*
 * Tests moments: publishing one from MomentEditActivity with album or camera pictures, then what
 * readers and the author do on MomentDetailActivity. postMoment posts a text-only moment straight
 * through MomentHttp, so other tests, CommunityTest among them, can seed one without the editor.
 * pickFromAlbum answers the album request with chosen paths, and the detail helpers cast
 * MomentDetailFragment's pager entry 0 to the comment list and entry 1 to the likes. Several tests
 * fetch or reopen after acting to check what the server kept.
 */
package com.prinerex.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.dialog.PicPickDialog;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.model.req.ModelMomentUploadReq;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.moment.detail.fragment.MomentDetailCommentListFragment;
import com.prinerex.moment.detail.fragment.MomentDetailFavourListFragment;
import com.prinerex.moment.detail.fragment.MomentDetailFragment;
import com.prinerex.moment.cache.MomentCachePaths;
import com.prinerex.moment.edit.MomentEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a moment with a photo, its detail, and what readers and its author do there. */
public class MomentTest extends SocialTest {

    /** A text moment of the current user through the app's MomentHttp, as MomentEditFragmentPresenter sends one without pictures. */
    static String postMoment(String text) {
        // Builds the upload request for a moment without pictures, filling only the picture
        // fields, the text and the token.
        ModelMomentUploadReq req = new ModelMomentUploadReq();
        req.pic_name = "";
        req.pic_size = "";
        req.s_desc = text;
        // user_id, sys, t and clientSW are not assigned here, so the token digests whatever the
        // new request already holds: an inner digest over sys followed by t, then an outer digest
        // over user_id, that inner digest and clientSW joined as strings.
        req.token = SignUtil.digest(req.user_id + SignUtil.digest(req.sys + req.t) + req.clientSW);
        // Returns the new moment's dynamic_id, which callers pass as the "moment_id" extra.
        return QsHelper.getHttpHelper().create(MomentHttp.class).uploadMomentOne(req).info.dynamic_id;
    }

    private static MomentDetailFragment detail(MomentDetailActivity a) {
        return fragment(a, MomentDetailFragment.class);
    }

    private static MomentDetailCommentListFragment comments(MomentDetailActivity a) {
        // Pager entry 0 is the comment list; callers read either its data or its ListView.
        return (MomentDetailCommentListFragment) detail(a).getViewPagerAdapter().getAllData()[0].fragment;
    }

    private static void comment(MomentDetailActivity a, String text) {
        // The moment screen's comment area opens the comment input box, which is then filled and
        // sent.
        click(a, R.id.layout_momentdetail_comment);
        ((EditText) a.findViewById(R.id.edit_fontinfo_comment)).setText(text);
        click(a, R.id.btn_fontinfo_comment_send);
    }

    /** Taps add-picture, then the album, and returns these paths as the album's pick. */
    private static void pickFromAlbum(MomentEditActivity edit, List<String> paths) {
        click(edit, R.id.img_moment_addpic);
        click(fragment(edit, PicPickDialog.class).getView(), R.id.tv_album);
        // The album is started for a result; the test answers that same request with RESULT_OK and
        // the paths under "bundle_key_max_selected_path", and settle lets the edit screen add the
        // thumbnails.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("bundle_key_max_selected_path", new ArrayList<>(paths)));
        settle();
    }

    private static void commentMenu(MomentDetailActivity a, String item) {
        ListView list = comments(a).getListView();
        // Only row 0 is used; each test calling this has a single comment on the moment.
        click(list.getAdapter().getView(0, null, list), R.id.img_comment_opera);
        popupClick(item);
    }

    @Test
    public void momentWithAPhotoIsPublishedAndShown() throws Exception {
        loginNewUser();
        // The photo file is written under the cache dir's album folder before the editor opens.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/p1.jpg");
        picture(photo, Color.BLUE);
        MomentEditActivity edit = open(MomentEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_moment_text)).setText("今天练了十个字");
        pickFromAlbum(edit, Collections.singletonList(photo.getPath()));
        click(edit, R.id.iv_actionbar_right);
        assertEquals("发布成功", toast());

        // Publishing moves on to the detail screen of the new moment.
        MomentDetailActivity d = (MomentDetailActivity) next();
        View page = detail(d).getView();
        assertEquals("今天练了十个字", text(page, R.id.text_momentdetail_info));
        // The position counter reads 1/1 for the single picture.
        assertEquals("1/1", text(page, R.id.tv_momentdetail_picposition));
    }

    /** Two pictures of the same file name from different albums are both published, each as it was picked. */
    @Test
    public void twoPicturesOfTheSameNameAreBothPublished() throws Exception {
        loginNewUser();
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        // Both files are named same.jpg but lie in different folders and differ in colour, so the
        // published images show whether each upload kept its own content.
        File blue = new File(album, "a/same.jpg");
        File red = new File(album, "b/same.jpg");
        picture(blue, Color.BLUE);
        picture(red, Color.RED);
        MomentEditActivity edit = open(MomentEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_moment_text)).setText("两张同名的图");
        pickFromAlbum(edit, Arrays.asList(blue.getPath(), red.getPath()));
        click(edit, R.id.iv_actionbar_right);
        assertEquals("发布成功", toast());

        // The detail is fetched from the server through MomentHttp with the moment_id of the next
        // intent, bypassing the screen.
        List<String> images = QsHelper.getHttpHelper().create(MomentHttp.class).getMomentDetailNew(nextIntent().getStringExtra("moment_id")).info.images;
        assertEquals(2, images.size());
        int first = centre(images.get(0));
        int second = centre(images.get(1));
        // The thresholds above 200 and below 60 leave room for JPEG colour shifts; the first image
        // must be blue and the second red, in the picked order.
        assertTrue(Color.blue(first) > 200 && Color.red(first) < 60);
        assertTrue(Color.red(second) > 200 && Color.blue(second) < 60);
    }

    private static int centre(String url) throws Exception {
        // Downloads the image and returns the pixel at its centre, for a 64 by 64 image the one at
        // (32, 32); decodeStream returns null for data it cannot decode, and the following call
        // then throws, failing the test.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** "拍照" hands the camera a FileProvider uri; the photo it writes there comes back to the moment and is published. */
    @Test
    public void photoTakenWithTheCameraIsAddedAndPublished() throws Exception {
        loginNewUser();
        // the path as this process would load it: each test has its own storage root, but the class keeps the first one's
        MomentCachePaths.cacheDir = Environment.getExternalStorageDirectory() + "/" + DraftManager.getInstance().getUserDirPath() + "/MomentTempCache/";
        MomentEditActivity edit = open(MomentEditActivity.class);
        click(edit, R.id.img_moment_addpic);
        click(fragment(edit, PicPickDialog.class).getView(), R.id.tv_camera);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        // The camera must be asked for ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT set to a content uri
        // of the app's FileProvider authority.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.prinerex.FileProvider", output.getAuthority());
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A 64 by 64 JPEG is written to that uri through the content resolver, as a camera app
        // would.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen has to read the picture from the uri it handed
        // out.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        // One thumbnail in the picture layout means the captured file was picked up.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.layout_moment_pics)).getChildCount());
        click(edit, R.id.iv_actionbar_right);
        assertEquals("发布成功", toast());
        assertEquals("1/1", text(detail((MomentDetailActivity) next()).getView(), R.id.tv_momentdetail_picposition));
    }

    /** With nine pictures the add button hides; when the chooser, reopened from a thumbnail, comes back with none, it shows again. */
    @Test
    public void addPictureButtonReturnsWhenAllPicturesAreDeselected() throws Exception {
        loginNewUser();
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/n" + i + ".jpg");
            picture(photo, Color.BLUE);
            nine.add(photo.getPath());
        }
        MomentEditActivity edit = open(MomentEditActivity.class);
        // Nine pictures are picked at once, after which the add button is gone.
        pickFromAlbum(edit, nine);
        ViewGroup pics = edit.findViewById(R.id.layout_moment_pics);
        assertEquals(9, pics.getChildCount());
        assertEquals(View.GONE, edit.findViewById(R.id.img_moment_addpic).getVisibility());

        // Clicking the first thumbnail's inner view reopens the chooser, which is answered with an
        // empty selection.
        assertTrue(((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick());
        settle();
        ShadowActivity.IntentForResult again = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", new ArrayList<String>()));
        settle();
        // The empty answer clears every thumbnail and brings the add button back.
        assertEquals(0, pics.getChildCount());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img_moment_addpic).getVisibility());
    }

    @Test
    public void readerLikesCommentsAndReportsAuthorDeletes() throws Exception {
        ModelUserInfo author = loginNewUser();
        String moment = postMoment("动态互动");
        ModelUserInfo reader = loginNewUser();
        MomentDetailActivity a = open(MomentDetailActivity.class, "moment_id", moment);
        click(a, R.id.img_momentdetail_favour);
        assertEquals(reader.user_name, ((MomentDetailFavourListFragment) detail(a).getViewPagerAdapter().getAllData()[1].fragment).getData().get(0).user_name);
        comment(a, "写得真好");
        assertEquals("评论已发布", toast());
        assertEquals("写得真好", comments(a).getData().get(0).comment_text);
        install("com.tencent.mm");
        click(a, R.id.img_momentdetail_share);
        click(fragment(a, CommonShareDialog.class).getView(), R.id.tv_wechat);
        assertTrue(sharedTo("Wechat"));
        // The reader also follows the author from the detail header.
        click(detail(a).getView(), R.id.text_momentdetail_headerfavour);
        assertEquals("关注成功", toast());
        // The moment is reported twice, and the first and the repeated report each expect their
        // own toast.
        for (String expected : new String[]{"举报成功，管理员将在24小时内验证处理", "举报信息已受理，正在处理中"}) {
            click(a, R.id.img_bookdetail_opera);
            popupClick("举报");
            confirm();
            assertEquals(expected, toast());
        }

        become(author);
        a = open(MomentDetailActivity.class, "moment_id", moment);
        click(a, R.id.img_bookdetail_opera);
        popupClick("删除");
        confirm();
        assertEquals("动态已删除", toast());
        assertTrue(a.isFinishing());
        // Reopening a deleted moment shows a toast and finishes the screen at once.
        a = open(MomentDetailActivity.class, "moment_id", moment);
        assertEquals("动态已删除，无法查看", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentIsReportedOnceAndDeletedByItsWriter() throws Exception {
        loginNewUser();
        String moment = postMoment("评论举报");
        ModelUserInfo writer = loginNewUser();
        comment(open(MomentDetailActivity.class, "moment_id", moment), "广告");
        loginNewUser();
        MomentDetailActivity a = open(MomentDetailActivity.class, "moment_id", moment);
        // A third account reports the comment twice; then its writer deletes it, and a freshly
        // opened screen has no comments.
        for (int expected : new int[]{R.string.view_opera_comment_reportsuccess, R.string.view_opera_comment_reportrepeat}) {
            commentMenu(a, "举报");
            confirm();
            assertEquals(str(expected), toast());
        }
        become(writer);
        a = open(MomentDetailActivity.class, "moment_id", moment);
        commentMenu(a, "删除");
        confirm();
        assertEquals(str(R.string.view_opera_comment_deletesuccess), toast());
        assertTrue(comments(open(MomentDetailActivity.class, "moment_id", moment)).getData().isEmpty());
    }

    @Test
    public void mutedUserCanNeitherCommentNorPublish() throws Exception {
        loginNewUser();
        String moment = postMoment("禁言");
        String book = publishBook("禁言");
        ModelUserInfo muted = loginNewUser();
        // server().mute must return true before the muted account acts, or the refusals below
        // would prove nothing.
        assertTrue(server().mute(muted.user_id));
        BookDetailActivity d = open(BookDetailActivity.class, "book_id", book);
        click(d, R.id.img_bookdetail_comment);
        ((EditText) d.findViewById(R.id.edit_fontinfo_comment)).setText("我被禁言了吗");
        click(d, R.id.btn_fontinfo_comment_send);
        // On the copybook screen the refusal comes as an alert dialog with alert_cannotcomment,
        // while the moment comment and publishing are refused with toasts.
        assertEquals(str(R.string.alert_cannotcomment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        comment(open(MomentDetailActivity.class, "moment_id", moment), "我被禁言了吗");
        assertEquals("您已被禁言，无法评论", toast());
        MomentEditActivity edit = open(MomentEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_moment_text)).setText("还能发吗");
        click(edit, R.id.iv_actionbar_right);
        assertEquals("您已被管理员禁言，无法发布动态", toast());
    }
}

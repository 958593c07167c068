/*
 * Exercises the book-group screens (list, create, detail, invite, remove and personal groups)
 * under Robolectric against the backend, logging in fresh users so each test owns its data. Tests
 * set up state either through the screens or directly with newGroup and publishWork. Each then
 * builds the screen's activity, calls settle so requests and posted work finish, and reads
 * fragments that fragment looks up by their class's simple name as tag. Group names get a
 * System.nanoTime() % 100000 suffix to keep them distinct, since creating a taken name is refused.
 * fragment and started are also imported by ExerciseTest.
 */
package com.prinerex.practice;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.garletix.qsbase.common.utils.QsHelper;
import com.prinerex.bean.BookGroupAddResutl;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.bookgroup.BookGroupListActivity;
import com.prinerex.bookgroup.fragment.BookGroupDetailFragment;
import com.prinerex.common.http.BookHttp;
import com.prinerex.common.http.model.req.ModelBookCreateReq;
import com.prinerex.common.http.model.req.ModelBookCreateUpdatedReq;
import com.prinerex.common.http.model.resp.ModelBookCreate;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.function.bookgroup.BookGroupApi;
import com.prinerex.function.bookgroup.BookGroupCallback;
import com.prinerex.function.bookgroup.BookGroupDetailEditInfoActivity;
import com.prinerex.function.bookgroup.BookGroupDetailInviteActivity;
import com.prinerex.function.bookgroup.BookGroupDetailRemoveBookActivity;
import com.prinerex.function.persionalmain.PersonalBookGroupActivity;
import com.prinerex.function.persionalmain.fragment.MyBookSetLaunchFragment;
import com.prinerex.function.persionalmain.fragment.MyBookSetMainFragment;
import com.prinerex.function.persionalmain.fragment.MyBookSetPartakeFragment;
import com.prinerex.old.DraftManager;
import com.prinerex.util.Base64Utils;
import com.prinerex.util.SignUtil;
import com.prinerex.bookgroup.fragment.BookGroupListFragment;
import com.prinerex.bookgroup.fragment.BookGroupListMainFragment;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.function.bookgroup.BookGroupCreateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book groups through their own screens. */
public class BookGroupTest extends AppTest {

    @Test
    public void categoryPanelFiltersTheGroupList() {
        loginNewUser();
        BookGroupListActivity a = Robolectric.buildActivity(BookGroupListActivity.class).setup().get();
        // Lets the first list request finish, so hot's data is loaded before it is read.
        settle();
        BookGroupListMainFragment main = fragment(a, BookGroupListMainFragment.class);
        // The list fragment shown at open; the category picks below refresh this same fragment's
        // data.
        BookGroupListFragment hot = (BookGroupListFragment) main.getCurrentFragment();
        assertTrue(names(hot.getData()).contains("每日一诗"));
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the closed
        // panel must not show over the tab row.
        assertFalse("closed panel covers the tab row", main.getView().findViewById(R.id.vg_category_main).getGlobalVisibleRect(new android.graphics.Rect()));

        main.getView().findViewById(R.id.tv_category).performClick();
        text(main.getView(), "隶书").performClick();
        // Each category pick reloads the list, and 600 ms of scheduler time lets the reload land.
        // 每日一诗 drops out under 隶书 and comes back under 楷书.
        advance(600);
        assertEquals("隶书", ((TextView) main.getView().findViewById(R.id.tv_category)).getText().toString());
        assertFalse(names(hot.getData()).contains("每日一诗"));
        text(main.getView(), "楷书").performClick();
        advance(600);
        assertTrue(names(hot.getData()).contains("每日一诗"));
    }

    @Test
    public void createdGroupOpensInTheNewestList() throws Exception {
        loginNewUser();
        // The suffix keeps the name free of groups from earlier runs;
        // createIsRefusedWithoutAllFieldsAndForATakenName shows a taken name fails.
        String name = "测试集" + System.nanoTime() % 100000;
        BookGroupCreateActivity a = Robolectric.buildActivity(BookGroupCreateActivity.class).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.edit_bookgroup_create_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_bookgroup_create_info)).setText("每天一页");
        a.findViewById(R.id.layout_bookgroup_create_categories_selecteditem).performClick();
        ((View) text(a.findViewById(R.id.layout_bookgroup_create_category), "诗词").getParent()).performClick();
        // A cover is needed: without one, submit is refused at once with
        // bookgroup_create_cannotupload.
        pickCover(a);
        a.findViewById(R.id.textview_head_right_bookgroupcreate).performClick();
        settle();

        Intent next = started(a, BookGroupListActivity.class);
        // A successful create starts the group list and finishes the create screen.
        assertTrue(a.isFinishing());
        BookGroupListActivity list = Robolectric.buildActivity(BookGroupListActivity.class, next).setup().get();
        settle();
        // The list opened with that intent shows the newest groups first, so the new group sits at
        // index 0 with the chosen category.
        BookGroupListFragment newest = (BookGroupListFragment) fragment(list, BookGroupListMainFragment.class).getCurrentFragment();
        assertEquals(name, newest.getData().get(0).set_name);
        assertEquals("诗词", newest.getData().get(0).type.get(0).type_name);
    }

    @Test
    public void detailListsWorksAndFollowSticks() {
        loginNewUser();
        String set = newGroup("晨读" + System.nanoTime() % 100000);
        String work = publishWork(set);
        // A second login makes the viewer someone other than the creator, so the follow button
        // starts in its add state.
        loginNewUser();
        BookGroupDetailFragment f = openDetail(set);
        // Each data item is an array of works shown in one row; the single published work is in
        // cell 0.
        ModelBookInfo[] row = f.getData().get(0);
        assertEquals(work, row[0].book_id);
        TextView follow = f.getView().findViewById(R.id.tv_follow_state);
        assertEquals(app.getString(R.string.add_follow), follow.getText().toString());
        follow.performClick();
        advance(1000);
        assertEquals("取消关注", follow.getText().toString());
        // A new detail activity loads from the server again, so the follow state is kept past the
        // screen.
        TextView again = openDetail(set).getView().findViewById(R.id.tv_follow_state);
        assertEquals("取消关注", again.getText().toString());
    }

    @Test
    public void ownerEditsNameAndDetailReloads() {
        loginNewUser();
        String set = newGroup("旧名" + System.nanoTime() % 100000);
        BookGroupDetailFragment f = openDetail(set);
        // The edit item is taken from the owner's menu;
        // othersCannotEditAndTheOfficialGroupIsNotReported shows it is GONE for others.
        menuItem(f, R.id.layout_popmenus_opera_edit).performClick();
        Intent edit = started(f.getActivity(), BookGroupDetailEditInfoActivity.class);
        BookGroupDetailEditInfoActivity e = Robolectric.buildActivity(BookGroupDetailEditInfoActivity.class, edit).setup().get();
        settle();
        String name = "新名" + System.nanoTime() % 100000;
        ((EditText) e.findViewById(R.id.edit_bookgroup_edit_name)).setText(name);
        e.findViewById(R.id.textview_head_right_bookgroupedit).performClick();
        settle();
        Intent detail = started(e, BookGroupDetailActivity.class);
        // Saving returns to the detail under "book_group_id", the key openDetail also uses.
        assertEquals(set, detail.getStringExtra("book_group_id"));
        BookGroupDetailFragment reloaded = openDetail(set);
        assertEquals(name, ((TextView) reloaded.getView().findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void searchedUserIsInvitedOnce() {
        // The first account is the one to be invited; the second login owns the group.
        ModelUserInfo friend = loginNewUser();
        loginNewUser();
        String set = newGroup("邀请" + System.nanoTime() % 100000);
        BookGroupDetailFragment f = openDetail(set);
        f.getView().findViewById(R.id.tv_invitation).performClick();
        Intent i = started(f.getActivity(), BookGroupDetailInviteActivity.class);
        TextView button = searchInvitee(i, friend.user_name);
        assertEquals(app.getString(R.string.bookgroup_invite_un), button.getText().toString());
        button.performClick();
        settle();
        assertEquals(app.getString(R.string.bookgroup_invited_tip), ShadowToast.getTextOfLatestToast());
        // A fresh search shows the invited state, so the invite was stored on the server, not only
        // on the button.
        assertEquals(app.getString(R.string.bookgroup_invite_ed), searchInvitee(i, friend.user_name).getText().toString());
    }

    @Test
    public void searchWithATrailingSpaceShowsTheUser() {
        ModelUserInfo friend = loginNewUser();
        loginNewUser();
        String set = newGroup("空格" + System.nanoTime() % 100000);
        // The invite screen reads the group under "bookgroup_id", a different key from the detail
        // screen's "book_group_id".
        Intent i = new Intent().putExtra("bookgroup_id", set);
        BookGroupDetailInviteActivity a = Robolectric.buildActivity(BookGroupDetailInviteActivity.class, i).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.edit_bookgroupinvite_search)).setText(friend.user_name + " ");
        a.findViewById(R.id.btn_bookgroupinvite_dosearch).performClick();
        settle();
        ListView list = a.findViewById(R.id.listview_bookgroupinvite);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Adapter positions include header views, so the first data row is at
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row shows the name without the trailing space that was typed.
        assertEquals(friend.user_name, ((TextView) row.findViewById(R.id.text_item_fans_favour_name)).getText().toString());
    }

    @Test
    public void ownerRemovesSelectedWorks() {
        loginNewUser();
        String set = newGroup("移除" + System.nanoTime() % 100000);
        publishWork(set);
        // Two works fill both cells of the first row, item_one and item_two, which are tapped
        // below.
        publishWork(set);
        BookGroupDetailFragment f = openDetail(set);
        menuItem(f, R.id.layout_popmenus_opera_remove).performClick();
        // The remove screen is started for a result, so its result can be handed back to the
        // detail activity below.
        ShadowActivity.IntentForResult forResult = shadowOf(f.getActivity()).getNextStartedActivityForResult();
        BookGroupDetailRemoveBookActivity r = Robolectric.buildActivity(BookGroupDetailRemoveBookActivity.class, forResult.intent).setup().get();
        settle();
        ListView list = r.findViewById(R.id.listview_bookgroupremove);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.layout_bookgroupremovefontitem_one).performClick();
        row.findViewById(R.id.layout_bookgroupremovefontitem_two).performClick();
        r.findViewById(R.id.text_bookgroupremove_removebtn).performClick();
        // Removal happens only after the confirm dialog's positive button is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.bookgroup_remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Handing RESULT_OK back to the detail activity is followed by an empty list, since both
        // works were removed.
        shadowOf(f.getActivity()).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(f.getData().isEmpty());
    }

    @Test
    public void selectingAllInAGroupWithoutWorksKeepsTheScreen() {
        loginNewUser();
        String set = newGroup("空圈" + System.nanoTime() % 100000);
        Intent remove = new Intent().putExtra("bookgroup_id", set);
        BookGroupDetailRemoveBookActivity r = Robolectric.buildActivity(BookGroupDetailRemoveBookActivity.class, remove).setup().get();
        settle();
        r.findViewById(R.id.vg_actionbar_right).performClick(); // shows "All"
        r.findViewById(R.id.vg_actionbar_right).performClick(); // selects all loaded works: none
        // With nothing selected, remove is refused with a toast and the screen stays open.
        r.findViewById(R.id.text_bookgroupremove_removebtn).performClick();
        assertEquals(app.getString(R.string.bookgroup_remove_nullselected), ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
    }

    @Test
    public void reportAndShareFromTheMenu() {
        loginNewUser();
        String set = newGroup("分享" + System.nanoTime() % 100000);
        // The report below comes from a second account, not from the creator.
        loginNewUser();
        BookGroupDetailFragment f = openDetail(set);
        menuItem(f, R.id.layout_popmenus_opera_report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.bookgroup_report_success), ShadowToast.getTextOfLatestToast());
        // A second report of the same group by the same user gets the repeat toast instead of
        // success.
        menuItem(f, R.id.layout_popmenus_opera_report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.bookgroup_report_repeat), ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package of that name installed, the WeChat share item goes through to the share
        // library.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        menuItem(f, R.id.layout_popmenus_share_wechat).performClick();
        settle();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The first ShareSDK log entry must start with "share to Wechat" and carry the group's
        // share link with its set_id followed by another parameter.
        assertTrue(shared, shared.startsWith("share to Wechat") && shared.contains("a=worksetshare&set_id=" + set + "&"));
    }

    @Test
    public void myStartedAndJoinedGroups() {
        ModelUserInfo owner = loginNewUser();
        String name = "发起" + System.nanoTime() % 100000;
        String set = newGroup(name);
        loginNewUser();
        // A second user publishes into the owner's group, so for that user it is a joined group,
        // not a started one.
        String work = publishWork(set);
        PersonalBookGroupActivity a = Robolectric.buildActivity(PersonalBookGroupActivity.class).setup().get();
        settle();
        MyBookSetMainFragment main = fragment(a, MyBookSetMainFragment.class);
        // Page 1 of the pager holds the joined groups; page 0 holds the started ones, read below.
        MyBookSetPartakeFragment joined = (MyBookSetPartakeFragment) main.getViewPagerAdapter().getData(1).fragment;
        assertEquals(work, joined.getData().get(0)[0].book_id);
        // Passing the owner's numeric id under TAG_ACCOUNT_ID shows that account's groups instead
        // of the logged-in user's.
        Intent other = new Intent().putExtra(PersonalBookGroupActivity.TAG_ACCOUNT_ID, Integer.parseInt(owner.user_id));
        a = Robolectric.buildActivity(PersonalBookGroupActivity.class, other).setup().get();
        settle();
        MyBookSetLaunchFragment started = (MyBookSetLaunchFragment) fragment(a, MyBookSetMainFragment.class).getViewPagerAdapter().getData(0).fragment;
        assertEquals(name, started.getData().get(0).set_name);
    }

    @Test
    public void createIsRefusedWithoutAllFieldsAndForATakenName() throws Exception {
        loginNewUser();
        String taken = "重名" + System.nanoTime() % 100000;
        newGroup(taken);
        BookGroupCreateActivity a = Robolectric.buildActivity(BookGroupCreateActivity.class).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.edit_bookgroup_create_name)).setText(taken);
        ((EditText) a.findViewById(R.id.edit_bookgroup_create_info)).setText("简介");
        ((View) text(a.findViewById(R.id.layout_bookgroup_create_category), "楷书").getParent()).performClick();
        // The cover is still missing, so the refusal toast is already set without any settle.
        a.findViewById(R.id.textview_head_right_bookgroupcreate).performClick();
        assertEquals(app.getString(R.string.bookgroup_create_cannotupload), ShadowToast.getTextOfLatestToast());
        pickCover(a);
        a.findViewById(R.id.textview_head_right_bookgroupcreate).performClick();
        settle();
        // With every field filled, the clash with the taken name fails on the server; the
        // upload-failed toast shows and the screen stays open.
        assertEquals(app.getString(R.string.bookgroup_create_uploadfaild), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void othersCannotEditAndTheOfficialGroupIsNotReported() {
        loginNewUser();
        // Group "1" is opened by a new user who did not create it.
        BookGroupDetailFragment f = openDetail("1");
        assertEquals(View.GONE, menuItem(f, R.id.layout_popmenus_opera_edit).getVisibility());
        menuItem(f, R.id.layout_popmenus_opera_report).performClick();
        // The report dialog's message is bookgroup_reportofficial rather than the normal confirm.
        assertEquals(app.getString(R.string.bookgroup_reportofficial), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void removingNothingAndReinvitingAreStoppedOnTheScreen() {
        ModelUserInfo friend = loginNewUser();
        loginNewUser();
        String set = newGroup("规则" + System.nanoTime() % 100000);
        publishWork(set);
        Intent remove = new Intent().putExtra("bookgroup_id", set);
        BookGroupDetailRemoveBookActivity r = Robolectric.buildActivity(BookGroupDetailRemoveBookActivity.class, remove).setup().get();
        settle();
        // Nothing is selected yet, even though the group holds a work.
        r.findViewById(R.id.text_bookgroupremove_removebtn).performClick();
        assertEquals(app.getString(R.string.bookgroup_remove_nullselected), ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());

        Intent invite = new Intent().putExtra("bookgroup_id", set);
        searchInvitee(invite, friend.user_name).performClick();
        settle();
        // The first tap stores the invite. A new search then shows the same row, and a second tap
        // gives bookgroup_invite_ed_tip at once, without a request finishing.
        searchInvitee(invite, friend.user_name).performClick();
        assertEquals(app.getString(R.string.bookgroup_invite_ed_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a new detail activity on every call, so what a test reads comes from a fresh load of
     * group set.
     */
    private static BookGroupDetailFragment openDetail(String set) {
        Intent i = new Intent().putExtra("book_group_id", set);
        BookGroupDetailActivity a = Robolectric.buildActivity(BookGroupDetailActivity.class, i).setup().get();
        settle();
        return fragment(a, BookGroupDetailFragment.class);
    }

    /** Opens the detail's more-menu and returns one of its items. */
    private static View menuItem(BookGroupDetailFragment f, int id) {
        f.getActivity().findViewById(R.id.iv_actionbar_right).performClick();
        settle();
        // The more-menu is a popup window, so items are searched in the latest popup's content
        // view, not in the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The invite button of the first user the invite screen finds for name. */
    private static TextView searchInvitee(Intent i, String name) {
        BookGroupDetailInviteActivity a = Robolectric.buildActivity(BookGroupDetailInviteActivity.class, i).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.edit_bookgroupinvite_search)).setText(name);
        a.findViewById(R.id.btn_bookgroupinvite_dosearch).performClick();
        settle();
        ListView list = a.findViewById(R.id.listview_bookgroupinvite);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.text_item_fans_favour_name)).getText().toString());
        return row.findViewById(R.id.btn_item_fans_favour_opera_new);
    }

    /** A group of the logged-in user (category 楷书) with a cover, made as the create screen makes it. */
    static String newGroup(String name) {
        // A one-element array lets the anonymous callback hand out the id. The callback runs
        // during settle, and the null check afterwards fails the test if no id arrived.
        String[] id = new String[1];
        // The cover is the Base64 of jpeg(). The user id comes from DraftManager, with 0 standing
        // in when none is set.
        BookGroupApi.getInstance().addFontSet(DraftManager.getInstance().getUserIdNumberOrZero(), name, "简介", "11", Base64Utils.encode(jpeg()), new BookGroupCallback() {
            @Override
            public void onAddFontSetResult(boolean ok, BookGroupAddResutl r) {
                id[0] = r.set_id;
            }
        });
        settle();
        assertNotNull(id[0]);
        return id[0];
    }

    /** A published work of the logged-in user in the group, put up as the upload screen puts it. */
    static String publishWork(String set) {
        // Publishing takes three calls in order: the create request returns the work's id and
        // upload keys, both objects are put to OSS under those keys, and the updated request then
        // names book.id. Without the middle uploads the final call runs on a work with no files.
        BookHttp http = QsHelper.getHttpHelper().create(BookHttp.class);
        ModelBookCreateReq req = new ModelBookCreateReq();
        req.font_version = "1";
        req.font_description = "作品";
        req.set_id = set;
        // The token signs user_id, then the signature of sys+t, then font_version, all read from
        // the request's own fields.
        req.token = SignUtil.sign(req.user_id + SignUtil.sign(req.sys + req.t) + req.font_version);
        ModelBookCreate book = http.requestBookCreate(req);
        // Credentials are refreshed before the OSS client is built on the shared credential
        // provider.
        TokenRefresher.refreshToken();
        OSSClient oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance());
        try {
            // Puts the same JPEG bytes under both the show.jpg key and the zip key.
            for (String key : new String[]{book.id_url + "show.jpg", book.zip_url}) oss.putObject(new PutObjectRequest(DeviceInfo.ossBucket, key, jpeg()));
        } catch (Exception e) {
            // Any upload exception fails the test through AssertionError rather than being
            // declared.
            throw new AssertionError(e);
        }
        ModelBookCreateUpdatedReq done = new ModelBookCreateUpdatedReq();
        done.font_id = book.id;
        // This token orders its parts differently from the create token: font_id, then the
        // signature of sys+t, then user_id.
        done.token = SignUtil.sign(done.font_id + SignUtil.sign(done.sys + done.t) + done.user_id);
        assertTrue(http.requestBookCreateUpdated(done).isResponseOk());
        return book.id;
    }

    /** A real JPEG (made off the Android graphics stack, so it decodes in every graphics mode). */
    static byte[] jpeg() {
        // A new TYPE_INT_RGB image has all pixels zero, so the JPEG is 64×64 black.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "jpg", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Picks a gallery photo and crops it, the crop landing in the app's temp file. */
    private static void pickCover(Activity a) throws Exception {
        // The file is written before the screens run, because the crop result below carries an
        // empty intent and the screen takes the cover from this path.
        File f = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), jpeg());
        a.findViewById(R.id.layout_bookgroup_create_img).performClick();
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        // The gallery pick returns a URI for the same temp file.
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        // The pick result makes the screen start a crop for a result, which is answered with
        // RESULT_OK and no data.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The latest activity a started, checked to be cls. */
    static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // started activities in order.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // Finds fragments by a tag equal to the class's simple name; a fragment added under any
        // other tag gives null.
        return c.cast(a.getSupportFragmentManager().findFragmentByTag(c.getSimpleName()));
    }

    static List<String> names(List<ModelBookGroupInfo> l) {
        List<String> out = new ArrayList<>();
        for (ModelBookGroupInfo g : l) out.add(g.set_name);
        return out;
    }

    /** The shown TextView under root whose text is t. */
    static TextView text(View root, String t) {
        // Returns the first match in depth-first child order, checking root itself first, and
        // fails the test when none matches.
        TextView found = find(root, t);
        assertNotNull("no view with text " + t, found);
        return found;
    }

    private static TextView find(View v, String t) {
        // contentEquals matches only when the whole text equals t, not a part of it.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        }
        return null;
    }
}

/*
 * Drives the user-facing social screens under Robolectric against the test server, using helpers
 * inherited from SocialTest such as loginNewUser, become, open, click, settle, next, nextIntent
 * and fragment. Each test builds its data by logging in fresh users and publishing or reacting to
 * copybooks, then switches the session with become before opening the screen under test.
 * Assertions read view texts, the data loaded by list fragments, the intents a click started, and
 * server-side user info fetched through UserHttp. Screens started for a result are driven by hand:
 * the recorded intent starts the editor, and the editor's result is fed back with receiveResult.
 * settle follows every step that loads asynchronously.
 */
package com.prinerex.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelAchievementFabulousList;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelMessageData;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.function.personal.EditInfoChangeEmailActivity;
import com.prinerex.function.personal.EditInfoChangeNickNameActivity;
import com.prinerex.function.personal.UserInfoActivity;
import com.prinerex.home.HomeActivity;
import com.prinerex.home.fragment.MineFragment;
import com.prinerex.user.UserAchievementActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.user.UserMessageActivity;
import com.prinerex.user.fragment.AchievementCopyFragment;
import com.prinerex.user.fragment.AchievementFabulousFragment;
import com.prinerex.user.fragment.AchievementFollowFragment;
import com.prinerex.user.fragment.MessageListFragment;
import com.prinerex.user.fragment.UserBookListFragment;
import com.prinerex.user.fragment.UserDynamicListFragment;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, a user's home page, follow/fans/copied/liked lists, the message centre and the profile editor. */
public class UserTest extends SocialTest {

    /** author's copybook, then a fan who follows, likes, copies and comments on it; returns {author, fan, book}. */
    private static Object[] authorWithAFan() throws Exception {
        // The author logs in first so publishBook files the copybook under the author. The second
        // loginNewUser switches the session, so every later step in this method is done by the
        // fan.
        ModelUserInfo author = loginNewUser();
        String book = publishBook("有粉丝的字帖");
        ModelUserInfo fan = loginNewUser();
        // Follow, like and a copy scored 88 give the author three actions by one user. The Mine
        // tab and message centre tests count on exactly these three.
        CommunityTest.follow(author.user_id);
        BookDetailActivity d = open(BookDetailActivity.class, "book_id", book);
        click(d, R.id.img_bookdetail_favour);
        postCopy(book, 88);
        // Callers depend on this order: s[0] is cast to the author, s[1] to the fan, and s[2] is
        // the book id string.
        return new Object[]{author, fan, book};
    }

    private static MineFragment mine(HomeActivity home) {
        // performClick returns true only if a click listener ran, so the assert also proves the
        // tab reacts. settle lets the fragment switch finish before getCurrentFragment is read.
        assertTrue(home.getTabs().getTabView(2).performClick());
        settle();
        return (MineFragment) home.getCurrentFragment();
    }

    /**
     * Keeps the list order, so a test can compare the whole newest-first sequence with one equals.
     */
    private static List<String> texts(List<ModelMessageData.MsgModel> l) {
        List<String> out = new ArrayList<>();
        for (ModelMessageData.MsgModel m : l) out.add(m.s_text);
        return out;
    }

    @Test
    public void mineTabCountsWhatOthersDidAndBadgesTheNews() throws Exception {
        // The fixture ends with the fan logged in, so become switches back to the author whose
        // counts are checked.
        Object[] s = authorWithAFan();
        become((ModelUserInfo) s[0]);
        // Keeps Home from stopping on the privacy dialog, as skipPrivacyDialog does in
        // BackgroundTest.
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        // The controller is kept, not just the activity, so the lifecycle can be driven later with
        // pause and resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        View page = mine(home.get()).getView();
        home.pause().resume(); // the badges are drawn when the Mine tab resumes: back to the app
        settle();
        // One fan, no follows, one copy and one like. Each tips field shows the unseen part of its
        // count, which is still 1 because the author has not opened those lists.
        assertEquals("1", text(page, R.id.tv_fans));
        assertEquals("0", text(page, R.id.tv_follow));
        assertEquals("1", text(page, R.id.tv_copy));
        assertEquals("1", text(page, R.id.tv_zan));
        assertEquals("1", text(page, R.id.tv_fans_tips));
        assertEquals("1", text(page, R.id.tv_copy_tips));
        assertEquals("1", text(page, R.id.tv_zan_tips));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_message_tips).getVisibility());
    }

    @Test
    public void mineTabMomentsEntryOpensTheUsersOwnMoments() throws Exception {
        ModelUserInfo me = loginNewUser();
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        // The test expects this entry to pass show index 1 and the logged-in user's own id.
        click(mine(home).getView(), R.id.vg_dynamic);
        Intent moments = nextIntent();
        assertEquals(UserHomeActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals(1, moments.getIntExtra("bundle_key_user_show_index", 0));
        assertEquals(me.user_id, moments.getStringExtra("bundle_key_user_id"));
    }

    @Test
    public void messageCentreListsWhatHappenedAndNewsCountsRestartFromWhatWasSeen() throws Exception {
        Object[] s = authorWithAFan();
        ModelUserInfo author = (ModelUserInfo) s[0];
        become(author);
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        HomeActivity home = open(HomeActivity.class);
        // Home checks news as it starts, and the fixture's follow, like and copy make 3.
        assertEquals(3, UserConfig.getInstance().messageNews);
        click(mine(home).getView(), R.id.vg_message);
        UserMessageActivity centre = (UserMessageActivity) next();
        // Page 1 of the message fragment's view pager holds the message list. Its data runs newest
        // first, the reverse of the fixture's order: copy, like, follow.
        MessageListFragment messages = (MessageListFragment) fragment(centre, com.prinerex.user.fragment.MessageFragment.class).getViewPagerAdapter().getData(1).fragment;
        assertEquals(java.util.Arrays.asList("临摹了你的字帖", "赞了你的字帖", "关注了你"), texts(messages.getData()));
        // Opening the list marks the news as seen and resets the count to 0.
        assertEquals(0, UserConfig.getInstance().messageNews);
        ListView list = messages.getListView();
        // Adding the header count skips header rows, so position headers + 1 is the second
        // message, the like. Its container opens the liked copybook.
        click(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.vg_container);
        Intent detail = nextIntent();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(s[2], detail.getStringExtra("book_id"));

        // A new user likes the book after the reset. checkHasNews is called directly instead of
        // waiting for the timer, and only that one like counts, giving 1.
        loginNewUser();
        click(open(BookDetailActivity.class, "book_id", (String) s[2]), R.id.img_bookdetail_favour);
        become(author);
        home.getPresenter().checkHasNews();
        settle();
        assertEquals(1, UserConfig.getInstance().messageNews);
    }

    @Test
    public void userHomeShowsWorksAndMomentsAndFollowingToggles() throws Exception {
        ModelUserInfo author = loginNewUser();
        String book = publishBook("主页字帖");
        String moment = MomentTest.postMoment("主页动态");
        loginNewUser();
        UserHomeActivity home = open(UserHomeActivity.class, "bundle_key_user_id", author.user_id);
        // The decor view is used so text lookups reach views outside the fragments too.
        View page = home.getWindow().getDecorView();
        assertEquals(author.user_name, text(page, R.id.tv_user_name));
        // The works list holds rows of several copybooks, so the only book is item 0 of row 0.
        ModelBookInfo[] row = fragment(home, UserBookListFragment.class).getData().get(0);
        assertEquals(book, row[0].book_id);
        assertEquals(moment, fragment(home, UserDynamicListFragment.class).getData().get(0).dynamic_id);

        // The test expects the follow label to go blank once the author is followed, and the fans
        // list to show one follower.
        click(page, R.id.tv_follow);
        assertEquals("", text(page, R.id.tv_follow));
        click(page, R.id.tv_fans_count);
        UserAchievementActivity fans = (UserAchievementActivity) next();
        assertEquals(1, fragment(fans, AchievementFollowFragment.class).getData().size());
        // A fresh page shows the followed state. Clicking again unfollows, which restores the
        // follow label and empties the author's fans list.
        page = open(UserHomeActivity.class, "bundle_key_user_id", author.user_id).getWindow().getDecorView();
        click(page, R.id.tv_follow);
        assertEquals(str(R.string.follow), text(page, R.id.tv_follow));
        assertTrue(fragment(open(UserAchievementActivity.class, "bundle_key_user_id", author.user_id, "bundle_key_achievement_type", "achievement_type_fans"),
                AchievementFollowFragment.class).getData().isEmpty());
    }

    @Test
    public void userHomeMomentsRefreshedAfterLoadingMoreStartAgainFromTheNewest() throws Exception {
        ModelUserInfo author = loginNewUser();
        String newest = null;
        // 21 moments, one more than the first page of 20 loaded when the page opens.
        for (int i = 0; i < 21; i++) {
            newest = MomentTest.postMoment("动态" + i);
            Thread.sleep(2); // each moment its own date, the list's paging cursor
        }
        UserDynamicListFragment moments = fragment(open(UserHomeActivity.class, "bundle_key_user_id", author.user_id), UserDynamicListFragment.class);
        // onLoad appends the remaining one, giving 21. onRefresh must replace everything with the
        // newest 20 instead of paging on from the last loaded date.
        assertEquals(20, moments.getData().size());
        moments.onLoad();
        settle();
        assertEquals(21, moments.getData().size());
        moments.onRefresh();
        settle();
        assertEquals(20, moments.getData().size());
        assertEquals(newest, moments.getData().get(0).dynamic_id);
    }

    @Test
    public void achievementListsShowFollowsCopiesAndLikesAndFollowBack() throws Exception {
        Object[] s = authorWithAFan();
        ModelUserInfo author = (ModelUserInfo) s[0], fan = (ModelUserInfo) s[1];
        // The fan's follow list must name the author.
        List<ModelSearchUserList.FriendsModel> follows = fragment(open(UserAchievementActivity.class, "bundle_key_user_id", fan.user_id,
                "bundle_key_achievement_type", "achievement_type_follow"), AchievementFollowFragment.class).getData();
        assertEquals(author.user_id, follows.get(0).user_id);
        // Viewed as the author, the copy and like lists each show the fan as the one who acted.
        become(author);
        assertEquals(fan.user_name, fragment(open(UserAchievementActivity.class, "bundle_key_user_id", author.user_id,
                "bundle_key_achievement_type", "achievement_type_copy"), AchievementCopyFragment.class).getData().get(0).user_name);
        List<ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> likes = fragment(open(UserAchievementActivity.class,
                "bundle_key_user_id", author.user_id, "bundle_key_achievement_type", "achievement_type_fabulous"), AchievementFabulousFragment.class).getData();
        assertEquals(fan.user_name, likes.get(0).user_name);

        // Position equal to the header count is the first data row, the fan. Its button follows
        // back, so the fan's server-side follower count becomes 1.
        UserAchievementActivity fans = open(UserAchievementActivity.class, "bundle_key_user_id", author.user_id, "bundle_key_achievement_type", "achievement_type_fans");
        ListView list = fragment(fans, AchievementFollowFragment.class).getListView();
        click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tv_follow_button);
        assertEquals("关注成功", toast());
        assertEquals(1, QsHelper.getHttpHelper().create(UserHttp.class).requestUserInfo(fan.user_id).followers_count);
    }

    @Test
    public void nicknameAndAvatarEditedInTheProfileReachTheServer() throws Exception {
        // The nickname is made unique by the user id, so the server check cannot match another
        // user's name.
        ModelUserInfo me = loginNewUser();
        UserInfoActivity info = open(UserInfoActivity.class);
        click(info, R.id.layout_persional_change_nickname);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // Starting the editor with the recorded intent keeps the request for the result that is
        // fed back below.
        EditInfoChangeNickNameActivity edit = start(EditInfoChangeNickNameActivity.class, asked.intent);
        ((EditText) edit.findViewById(R.id.edit_settings_change_nickname)).setText("新昵称" + me.user_id);
        click(edit, R.id.img_editinfo_save);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        assertEquals("新昵称" + me.user_id, text(info.getWindow().getDecorView(), R.id.text_persional_nickname));
        assertEquals("新昵称" + me.user_id, QsHelper.getHttpHelper().create(UserHttp.class).requestUserInfo(me.user_id).user_name);

        // The old avatar URL is read first so the end of the test can prove the upload changed it.
        UserHttp http = QsHelper.getHttpHelper().create(UserHttp.class);
        String face = http.requestUserInfo(me.user_id).user_img_url;
        click(info, R.id.layout_persionalaccount_img);
        // The test takes the negative button, which here leads to an image-pick request answered
        // below with a file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        File photo = new File(info.getCacheDir(), "gallery.jpg");
        picture(photo, Color.RED);
        // Returning a red picture makes the profile start a crop request next.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The test writes the crop output itself at the fixed temp path before reporting success
        // with no data.
        picture(new File(StoragePaths.TEMP_PHOTO_CUT_FILE), Color.RED);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs asynchronously, so the test waits for the success toast before asking
        // the server.
        await("avatar uploaded", () -> str(R.string.persinal_change_main_uploadhead_success).equals(toast()));
        assertNotEquals(face, http.requestUserInfo(me.user_id).user_img_url);
    }

    /** Real name, sex, address, email and signature are each edited on their own screen (started for a result); the profile shows them, also when reopened from the server. */
    @Test
    public void profileFieldsEditedOnTheirScreensAreStoredAndShown() throws Exception {
        ModelUserInfo me = loginNewUser();
        UserInfoActivity info = open(UserInfoActivity.class);
        // Each row holds the entry layout to click, the input view in the editor, the value to
        // enter, and the profile text view that must show it.
        Object[][] edits = {
                {R.id.layout_persional_change_name, R.id.edit_change_name, "王小明", R.id.text_persional_name},
                {R.id.layout_persional_change_sex, R.id.sex_girl, "女", R.id.text_persional_sex},
                {R.id.layout_persional_change_addr, R.id.edit_change_addr_new, "北京市海淀区", R.id.text_persional_addr},
                {R.id.layout_persional_change_email, R.id.edit_change_email_new, "u" + me.user_id + "@mail.example.com", R.id.text_persional_email},
                {R.id.layout_persional_change_tag, R.id.edit_change_tag, "每天练字一小时", R.id.text_persional_tag}};
        for (Object[] e : edits) {
            click(info, (int) e[0]);
            ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
            // The editor class comes from the recorded intent, so one loop serves all five
            // screens.
            Activity edit = start(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
            View input = edit.findViewById((int) e[1]);
            // An EditText gets the value typed in. Any other view is a choice, such as the sex
            // option, which is clicked, and its label is the expected text.
            if (input instanceof EditText) ((EditText) input).setText((String) e[2]);
            else click(edit, (int) e[1]);
            click(edit, R.id.img_editinfo_save);
            assertTrue(edit.isFinishing());
            shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            settle();
            assertEquals(e[2], text(info.getWindow().getDecorView(), (int) e[3]));
        }
        // A newly opened profile loads from the server, so all five values must have been stored
        // there.
        View again = open(UserInfoActivity.class).getWindow().getDecorView();
        for (Object[] e : edits) assertEquals(e[2], text(again, (int) e[3]));
    }

    /** An email pasted with two trailing blanks loses them in the email field and is saved as typed without them. */
    @Test
    public void emailPastedWithTrailingBlanksIsSavedWithoutThem() throws Exception {
        ModelUserInfo me = loginNewUser();
        EditInfoChangeEmailActivity edit = open(EditInfoChangeEmailActivity.class, "tag", "");
        EditText input = edit.findViewById(R.id.edit_change_email_new);
        // Two trailing blanks are added here; the field must drop them as the text is set.
        input.setText("u" + me.user_id + "@mail.example.com  ");
        assertEquals("u" + me.user_id + "@mail.example.com", input.getText().toString());
        click(edit, R.id.img_editinfo_save);
        assertTrue(edit.isFinishing());
        // The saved address comes back in the result intent's "newlabel" extra without the blanks.
        assertEquals("u" + me.user_id + "@mail.example.com", shadowOf(edit).getResultIntent().getStringExtra("newlabel"));
    }
}

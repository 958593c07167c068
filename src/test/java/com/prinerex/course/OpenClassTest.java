/*
 * Exercises course "1" across its screens, from the list of my courses through paying, playback,
 * questions and homework. course builds every intent with that course id, and lessonRow opens the
 * lesson operation list for one operation type, reads a row and destroys the activity, so each
 * call sees purchase state as it is at that moment. Most tests log in a new user and buy lessons
 * with buyLessons before opening a screen, because screens load purchase state when they are
 * created. buyAndReturn walks the in-app buy flow through the billing activity and hands back the
 * order number, so the caller decides whether it gets paid before the return is confirmed.
 */
package com.prinerex.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.PicPickDialog;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.widget.textview.WeChatTextView;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.openclass.OpenClassConnectServerActivity;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.prinerex.openclass.OpenClassHomeworkEditActivity;
import com.prinerex.openclass.OpenClassHomeworkListActivity;
import com.prinerex.openclass.OpenClassListActivity;
import com.prinerex.openclass.OpenClassOperationActivity;
import com.prinerex.openclass.OpenClassPayActivity;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openclass.OpenClassPaySuccessActivity;
import com.prinerex.openclass.OpenClassQuestionEditActivity;
import com.prinerex.openclass.OpenClassQuestionListActivity;
import com.prinerex.openclass.OpenClassReLookActivity;
import com.prinerex.openclass.fragment.OpenClassHomeworkListFragment;
import com.prinerex.openclass.fragment.OpenClassListMineFragment;
import com.prinerex.openclass.fragment.OpenClassOperationListFragment;
import com.prinerex.openclass.fragment.OpenClassPayFragment;
import com.prinerex.openclass.fragment.OpenClassPaySuccessFragment;
import com.prinerex.openclass.fragment.OpenClassQuestionListFragment;
import com.prinerex.openclass.fragment.OpenClassReLookListFragment;
import com.prinerex.photo.PhotoChooseActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My courses, the course page, buying lessons, after purchase, lesson operations, playback, questions and homework. */
public class OpenClassTest extends CourseTestBase {

    /**
     * Every screen here is opened for course id "1"; tests that need a single lesson add
     * bk_lesson_id to this intent.
     */
    private Intent course(Class<?> screen) {
        return new Intent(app, screen).putExtra("bk_class_id", "1");
    }

    /** Row pos of the course's lesson list for an operation (0 ask, 1 listen, 2 homework); the list is closed again. */
    private View lessonRow(int operation, int pos) {
        ActivityController<OpenClassOperationActivity> c = open(OpenClassOperationActivity.class,
                course(OpenClassOperationActivity.class).putExtra("bk_class_operation_type", operation));
        // The row is built from the adapter while the activity is still alive; callers read its
        // texts and click it after the activity is gone.
        View row = row(fragment(c.get(), OpenClassOperationListFragment.class), pos);
        // Destroying the list means the next call starts a fresh one that loads lesson state again
        // instead of reusing this one.
        c.pause().stop().destroy();
        return row;
    }

    /** A bought course is listed under my courses and opens its page. */
    @Test
    public void myCoursesListBoughtCourse() throws Exception {
        loginNewUser();
        OpenClassListActivity list = open(OpenClassListActivity.class, new Intent(app, OpenClassListActivity.class)).get();
        OpenClassListMineFragment mine = fragment(list, OpenClassListMineFragment.class);
        // Before any purchase, row 0 is the empty-state row, its tv_empty view visible, rather
        // than a course.
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.tv_empty).getVisibility());

        buyLessons("1", "1");
        // onRefresh reloads the list after the purchase, and settle lets that reload finish before
        // row 0 is read again.
        mine.onRefresh();
        settle();
        View item = row(mine, 0);
        assertEquals("楷书入门公开课", text(item, R.id.tv_desc));
        click(item, R.id.vg_content);
        assertEquals("1", next(OpenClassDetailActivity.class).getStringExtra("bk_class_id"));
    }

    /** A course not bought shows its pictures and offers enrolment only; enrolment opens the pay screen, the service icon the QR page; it shares to WeChat, and the shared link opens the course. */
    @Test
    public void coursePageOffersEnrolment() throws Exception {
        loginNewUser();
        OpenClassDetailActivity page = open(OpenClassDetailActivity.class, course(OpenClassDetailActivity.class)).get();
        View v = page.getWindow().getDecorView();
        assertEquals("楷书入门公开课", text(v, R.id.tv_class_name));
        // Each of the three intro image views must have a drawable set.
        for (int id : new int[]{R.id.iv_teacher_introduce, R.id.iv_class_introduce, R.id.iv_content_introduce}) {
            assertNotNull(((ImageView) v.findViewById(id)).getDrawable());
        }
        assertTrue(text(v, R.id.tv_enroll).contains("9.9"));
        // With nothing bought the trial button and the operation container are hidden, leaving
        // enrolment as the only action.
        assertEquals(View.GONE, v.findViewById(R.id.tv_free_trial).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.vg_operation_container).getVisibility());

        click(v, R.id.tv_enroll);
        Intent pay = next(OpenClassPayActivity.class);
        assertEquals("1", pay.getStringExtra("bk_class_id"));
        // The sign type extra marks this as a paid enrolment.
        assertEquals("bv_class_sign_type_charge", pay.getStringExtra("bk_class_sign_type"));
        click(v, R.id.iv_custom_server);
        assertTrue(next(OpenClassConnectServerActivity.class).getStringExtra("bk_url").endsWith("/courses/1/wechat_qr.png"));

        // The package is registered before sharing, and the share target is then read from the
        // log.
        installWeChat();
        click(v, R.id.vg_actionbar_right);
        click(fragment(page, CommonShareDialog.class).getView(), R.id.tv_wechat);
        // The first ShareSDK log line with this prefix carries the shared data; get throws if no
        // such line was logged.
        String shared = ShadowLog.getLogsForTag("ShareSDK").stream().filter(l -> l.msg.startsWith("share to Wechat:")).findFirst().get().msg;
        // The link runs from "url=" up to the next comma or closing brace.
        Matcher link = Pattern.compile("url=([^,}]+)").matcher(shared);
        assertTrue(shared, link.find());
        try (InputStream in = new URL(link.group(1)).openStream()) { // the link a friend opens shows the course
            // With the \A delimiter the Scanner returns the whole response body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>楷书入门公开课</h3>"));
        }
    }

    /** The course page's is_buy rule: some lessons bought offers trial and enrolment, all bought the trial alone. */
    @Test
    public void boughtLessonsTurnEnrolmentIntoTrial() throws Exception {
        loginNewUser();
        buyLessons("1", "1");
        View v = open(OpenClassDetailActivity.class, course(OpenClassDetailActivity.class)).get().getWindow().getDecorView();
        // With one lesson of the course bought, both the trial and the enrol buttons show.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_free_trial).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_enroll).getVisibility());

        buyLessons("1", "2,3");
        // The page is opened again because it reads what has been bought only when it is created.
        v = open(OpenClassDetailActivity.class, course(OpenClassDetailActivity.class)).get().getWindow().getDecorView();
        assertEquals(View.GONE, v.findViewById(R.id.tv_enroll).getVisibility());
        click(v, R.id.tv_free_trial);
        // The trial opens the operation list with type 1, the listen list.
        assertEquals(1, next(OpenClassOperationActivity.class).getIntExtra("bk_class_operation_type", -1));
    }

    /** Buying opens the billing page; the order stays unpaid and unlocks nothing until billing pays it. */
    @Test
    public void lessonsUnlockOnlyWhenTheOrderIsPaid() throws Exception {
        loginNewUser();
        installWeChat();
        ActivityController<OpenClassPayActivity> pay = open(OpenClassPayActivity.class, course(OpenClassPayActivity.class));
        OpenClassPayFragment f = fragment(pay.get(), OpenClassPayFragment.class);
        // The pay list shows the course's three lessons, and the buy button shows their total.
        assertEquals(3, f.getData().size());
        assertEquals("报名课程 ¥49.70", text(f.getView(), R.id.tv_btn_buy));

        // The first order is left unpaid at billing.
        String unpaid = buyAndReturn(pay, f);
        CommonDialog ask = fragment(pay.get(), CommonDialog.class);
        assertEquals("是否完成付款？", text(ask.getView(), R.id.tv_message));
        click(ask.getView(), R.id.tv_positive);
        assertEquals("购买失败，请检查是否付款成功并返回刷新", ShadowToast.getTextOfLatestToast());
        // Lesson row 0 still offers enrolment, so the unpaid order unlocked nothing.
        assertEquals("报名", text(lessonRow(1, 0), R.id.tv_operation));

        String paid = buyAndReturn(pay, f);
        // A second tap makes a new order rather than reusing the unpaid one.
        assertNotEquals(unpaid, paid);
        // Marking the order paid before the dialog is confirmed lets the check run on confirmation
        // pass.
        assertTrue(Billing.markPaid(server(), paid));
        click(fragment(pay.get(), CommonDialog.class).getView(), R.id.tv_positive);
        assertEquals("1", next(OpenClassPaySuccessActivity.class).getStringExtra("bk_class_id"));
        // After a successful check the pay screen finishes itself once it has started the success
        // screen.
        assertTrue(pay.get().isFinishing());
        assertEquals("回看", text(lessonRow(1, 0), R.id.tv_operation));
    }

    /** Taps buy, opens the billing page the app starts, and comes back from it unpaid; returns the order. */
    private String buyAndReturn(ActivityController<OpenClassPayActivity> pay, OpenClassPayFragment f) throws InterruptedException {
        // tapGuarded waits out the 600 ms guard first, so the second call in a test is not dropped
        // as a double tap.
        tapGuarded(f.getView(), R.id.vg_btn_buy);
        Intent billing = next(OpenClassPayH5Activity.class);
        // Pausing the pay screen before the billing page opens lets the resume below act like a
        // return from it.
        pay.pause();
        ActivityController<OpenClassPayH5Activity> h5 = open(OpenClassPayH5Activity.class, billing);
        // The billing WebView must have loaded exactly the bk_url the intent carried.
        assertEquals(billing.getStringExtra("bk_url"), shadowOf((WebView) h5.get().findViewById(R.id.web_pay)).getLastLoadedUrl());
        h5.pause().stop().destroy();
        pay.resume();
        settle();
        advance(2000);
        // The order number is the orderNumber query parameter of that same bk_url.
        return orderOf(billing);
    }

    /** After purchase the lessons are listed, and customer service saves the QR picture for WeChat. */
    @Test
    public void afterPurchaseCustomerServiceSavesQr() throws Exception {
        loginNewUser();
        // Only lesson 2 is bought, yet the success screen lists all three lessons of the course.
        buyLessons("1", "2");
        OpenClassPaySuccessActivity done = open(OpenClassPaySuccessActivity.class, course(OpenClassPaySuccessActivity.class)).get();
        OpenClassPaySuccessFragment f = fragment(done, OpenClassPaySuccessFragment.class);
        assertEquals(3, f.getData().size());
        assertEquals("楷书入门公开课", text(f.getView(), R.id.tv_header_title));
        click(f.getView(), R.id.tv_connect_me);

        OpenClassConnectServerActivity service = open(OpenClassConnectServerActivity.class, next(OpenClassConnectServerActivity.class)).get();
        File album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Files in DCIM/Camera are counted as zero when the folder does not exist yet, so a fresh
        // storage also works.
        int before = album.exists() ? album.list().length : 0;
        click(service.getWindow().getDecorView(), R.id.tv_open_wx);
        // Exactly one new file means the QR picture was saved once.
        assertEquals(before + 1, album.list().length);
        // No package was installed in this test, so the screen asks for the app to be installed
        // after saving.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** A bought lesson that is over offers playback; one not bought leads to the pay screen. */
    @Test
    public void lessonListGatesByPurchase() throws Exception {
        loginNewUser();
        buyLessons("1", "1");
        // Row 0 is lesson 1, which is bought; row 1 is lesson 2, which is not.
        View over = lessonRow(1, 0), notBought = lessonRow(1, 1);
        assertEquals("回看", text(over, R.id.tv_operation));
        assertEquals("报名", text(notBought, R.id.tv_operation));
        click(over, R.id.tv_operation);
        assertEquals("1", next(OpenClassReLookActivity.class).getStringExtra("bk_lesson_id"));
        click(notBought, R.id.tv_operation);
        // The pay intent carries lesson id "2", so data row pos here is lesson pos + 1.
        assertEquals("2", next(OpenClassPayActivity.class).getStringExtra("bk_lesson_id"));
    }

    /** A bought lesson's playback shows the teacher's messages, and an empty message clears a row; a lesson not bought shows none. */
    @Test
    public void playbackOnlyForBoughtLesson() throws Exception {
        loginNewUser();
        Intent relook = course(OpenClassReLookActivity.class).putExtra("bk_lesson_id", "1");
        OpenClassReLookListFragment f = fragment(open(OpenClassReLookActivity.class, relook).get(), OpenClassReLookListFragment.class);
        // Without a purchase the playback list stays empty.
        assertTrue(f.getData().isEmpty());

        buyLessons("1", "1");
        // The playback screen is opened again after buying, since it loads its messages when
        // created.
        f = fragment(open(OpenClassReLookActivity.class, relook).get(), OpenClassReLookListFragment.class);
        assertEquals(2, f.getData().size());
        assertEquals("大家好，今天讲执笔。", text(row(f, 0), R.id.tv_content));
        assertEquals("王老师", text(row(f, 0), R.id.tv_user_name));
        WeChatTextView message = row(f, 0).findViewById(R.id.tv_content);
        message.setText(Collections.emptyList()); // a row reused for an empty message
        // Setting an empty message list must leave the text empty rather than keep what the row
        // showed before.
        assertEquals("", message.getText().toString());
    }

    /** A buyer asks one question in a lesson, sees it listed and likes it; a second question is refused. */
    @Test
    public void askAndLikeALessonQuestion() throws Exception {
        loginNewUser();
        buyLessons("1", "1");
        // Operation 0 is the ask list; a bought lesson offers the ask action.
        View lesson = lessonRow(0, 0);
        assertEquals("提问", text(lesson, R.id.tv_operation));
        click(lesson, R.id.tv_operation);
        OpenClassQuestionListActivity list = open(OpenClassQuestionListActivity.class, next(OpenClassQuestionListActivity.class)).get();
        OpenClassQuestionListFragment questions = fragment(list, OpenClassQuestionListFragment.class);
        assertTrue(questions.getData().isEmpty());

        click(list.getWindow().getDecorView(), R.id.vg_actionbar_right);
        ActivityController<OpenClassQuestionEditActivity> edit = open(OpenClassQuestionEditActivity.class, next(OpenClassQuestionEditActivity.class));
        ((EditText) edit.get().findViewById(R.id.edit_text)).setText("悬腕时手臂怎样放？");
        click(edit.get().getWindow().getDecorView(), R.id.iv_actionbar_right);
        assertEquals("提问成功!", ShadowToast.getTextOfLatestToast());
        // Submitting finishes the editor; it is then taken through the rest of its lifecycle
        // before the list is read.
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
        // The question list already holds the new question, with no refresh called by the test.
        View mine = row(questions, 0);
        assertEquals("悬腕时手臂怎样放？", text(mine, R.id.tv_my_question));

        click(mine, R.id.layout_my_favour);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The row is built again from the adapter so the count shows the new like.
        assertEquals("1", text(row(questions, 0), R.id.tv_my_favour_count));
        click(list.getWindow().getDecorView(), R.id.vg_actionbar_right);
        // Asking a second time in the same lesson is refused with a toast, and no editor is
        // opened.
        assertEquals("已提问", ShadowToast.getTextOfLatestToast());
    }

    /** A buyer hands in homework with a photo; the photo goes to OSS and the work joins the lesson's homework. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handInHomeworkWithPhoto() throws Exception {
        loginNewUser();
        buyLessons("1", "1");
        // Operation 2 is the homework list, where a bought lesson offers to view its homework.
        View lesson = lessonRow(2, 0);
        assertEquals("查看", text(lesson, R.id.tv_operation));
        click(lesson, R.id.tv_operation);
        OpenClassHomeworkListActivity list = open(OpenClassHomeworkListActivity.class, next(OpenClassHomeworkListActivity.class)).get();
        OpenClassHomeworkListFragment works = fragment(list, OpenClassHomeworkListFragment.class);
        assertTrue(works.getData().isEmpty());

        click(list.getWindow().getDecorView(), R.id.vg_actionbar_right);
        OpenClassHomeworkEditActivity edit = open(OpenClassHomeworkEditActivity.class, next(OpenClassHomeworkEditActivity.class)).get();
        View v = edit.getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.edit_moment_text)).setText("第一课作业");
        click(v, R.id.img_moment_addpic);
        click(fragment(edit, PicPickDialog.class).getView(), R.id.tv_album);
        Intent chooser = next(PhotoChooseActivity.class);
        File photo = new File(app.getCacheDir(), "homework.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 PNG is written; NATIVE graphics mode lets the bitmap be encoded here
            // and decoded again at the end.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The chooser's result goes back to the edit screen under the key it reads the selected
        // paths from.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", picked));
        settle();
        // One picked path gives one thumbnail in the picture row.
        assertEquals(1, ((ViewGroup) v.findViewById(R.id.layout_moment_pics)).getChildCount());

        click(v, R.id.iv_actionbar_right);
        assertEquals("作业发布成功", ShadowToast.getTextOfLatestToast());
        // Publishing opens the new work's detail screen, and its moment id must equal the listed
        // work's dynamic_id.
        String id = next(MomentDetailActivity.class).getStringExtra("moment_id");
        // The homework list holds the new work without being reopened.
        assertEquals(1, works.getData().size());
        ModelMomentInfo.ModelMomentInfoDetail work = works.getData().get(0);
        assertEquals(id, work.dynamic_id);
        assertEquals("第一课作业", work.s_desc);
        try (InputStream in = new URL(work.images.get(0)).openStream()) {
            // A width of 64 shows the uploaded picture is the one written above.
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** With nine homework photos the add button hides; when the chooser, reopened from a thumbnail, comes back with none, it shows again. */
    @Test
    public void homeworkAddPictureReturnsWhenAllPhotosAreDeselected() throws Exception {
        // No login and no course extra are needed; only the editor's picture handling is checked.
        OpenClassHomeworkEditActivity edit = open(OpenClassHomeworkEditActivity.class, new Intent(app, OpenClassHomeworkEditActivity.class)).get();
        View v = edit.getWindow().getDecorView();
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File photo = new File(app.getCacheDir(), "homework" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            nine.add(photo.getPath());
        }
        click(v, R.id.img_moment_addpic);
        click(fragment(edit, PicPickDialog.class).getView(), R.id.tv_album);
        shadowOf(edit).receiveResult(next(PhotoChooseActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", nine));
        settle();
        ViewGroup pics = v.findViewById(R.id.layout_moment_pics);
        assertEquals(9, pics.getChildCount());
        // At nine pictures the add button is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.img_moment_addpic).getVisibility());

        // Tapping the first thumbnail's inner view starts the chooser again, which next picks up.
        assertTrue(((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick());
        settle();
        // The chooser comes back with an empty selection.
        shadowOf(edit).receiveResult(next(PhotoChooseActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("bundle_key_max_selected_path", new ArrayList<String>()));
        settle();
        assertEquals(0, pics.getChildCount());
        // With every picture removed, the row is empty and the add button shows again.
        assertEquals(View.VISIBLE, v.findViewById(R.id.img_moment_addpic).getVisibility());
    }
}

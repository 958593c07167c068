package com.prinerex.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.common.http.MyAccountHttp;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.fragment.QsListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the course and money tests share: following the app from screen to screen, and a user's paid orders. */
abstract class CourseTestBase extends AppTest {

    /** The next activity the app started, which must be of type cls. */
    static Intent next(Class<? extends Activity> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c;
    }

    /** The first fragment of type cls in the activity, its children included. */
    static <T> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return cls.cast(c);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The view of data row pos of a list page, as the list shows it. */
    static View row(QsListFragment<?, ?> f, int pos) {
        ListView l = f.getListView();
        return l.getAdapter().getView(l.getHeaderViewsCount() + pos, null, l);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        settle();
    }

    /** A tap on a view behind the app's double-tap guard, which lets one tap through each 600 ms. */
    static void tapGuarded(View parent, int id) throws InterruptedException {
        Thread.sleep(600);
        click(parent, id);
    }

    /** The order number of the stand-in billing page an intent opens. */
    static String orderOf(Intent payPage) {
        return Uri.parse(payPage.getStringExtra("bk_url")).getQueryParameter("orderNumber");
    }

    void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The logged-in user buys lessons (comma list) of an open class and pays for them. */
    static void buyLessons(String courseId, String lessons) throws IOException {
        OpenClassHttp http = QsHelper.getHttpHelper().create(OpenClassHttp.class, EncryptionParams.createMarker());
        String order = http.getOpenClassPayOrderRelease(courseId, lessons, "1").data.orderNumber;
        assertTrue(Billing.markPaid(server(), order));
        assertEquals("200", http.checkOpenClassPayOrderRelease(order).getResult());
    }

    /** The logged-in user buys recharge goods productId and pays for them. */
    static void buyDiamonds(String productId) throws IOException {
        MyAccountHttp http = QsHelper.getHttpHelper().create(MyAccountHttp.class, EncryptionParams.createMarker());
        String order = http.generateDiamondRechargeOrder(productId).data.orderNumber;
        assertTrue(Billing.markPaid(server(), order));
        assertEquals("200", http.checkDiamondOrder(order).getResult());
    }
}

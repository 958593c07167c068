/*
 * Launches the app as a first start, through the manifest's launcher intent, and answers the
 * privacy policy dialog both ways. launch() checks that the launcher is WelcomeActivity, builds it
 * from that intent and advances 4000 before returning. clickPolicyButton then finds the dialog
 * among Welcome's fragments and clicks one of its buttons. Accepting must reveal the login panel
 * with five login entries, and declining must finish Welcome and leave no screen on the stack.
 */
package com.prinerex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinerex.common.dialog.PrivacyPolicyDialog;
import com.prinerex.old.WelcomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A first launch on a new device, through the manifest's application and launcher activity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void firstLaunchAcceptsPolicyAndShowsLoginPanel() throws Exception {
        // This confirms that the manifest's application class is the one running.
        assertTrue(app instanceof FontApplication);
        WelcomeActivity welcome = launch();
        assertSame(welcome, QsHelper.getScreenHelper().currentActivity());
        clickPolicyButton(welcome, R.id.tv_positive);
        // The login panel is checked only after advance(2000) following the accept click.
        advance(2000);

        assertEquals(View.VISIBLE, welcome.findViewById(R.id.vg_login_container).getVisibility());
        // isShown also needs every ancestor to be visible, so each entry must really be reachable
        // inside the container.
        for (int id : new int[]{R.id.tv_onekey_login, R.id.tv_login_wx, R.id.tv_login_wb, R.id.tv_login_qq, R.id.tv_login_phone}) {
            assertTrue(welcome.findViewById(id).isShown());
        }
        render(welcome, "welcome.png");
    }

    @Test
    public void decliningPolicyClosesTheApp() {
        WelcomeActivity welcome = launch();
        clickPolicyButton(welcome, R.id.tv_negative);
        settle();
        assertTrue(welcome.isFinishing());
        // Declining leaves no activity at all on the screen helper's stack, not just a finished
        // Welcome.
        assertTrue(QsHelper.getScreenHelper().getActivityStack().isEmpty());
    }

    private WelcomeActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checking the class name first makes a changed launcher fail here, instead of Welcome
        // being built anyway.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        advance(4000);
        return welcome;
    }

    private static void clickPolicyButton(WelcomeActivity welcome, int id) {
        // Only the first PrivacyPolicyDialog found is clicked; the method returns at once after
        // that.
        for (Fragment f : welcome.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyPolicyDialog) {
                assertTrue(f.getView().findViewById(id).performClick());
                return;
            }
        }
        throw new AssertionError("no privacy policy dialog");
    }
}

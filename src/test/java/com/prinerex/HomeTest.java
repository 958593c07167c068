/*
 * Drives a logged-in launch from WelcomeActivity into HomeActivity, then clicks each of Home's
 * three tabs and checks that the matching page is current, resumed and on screen. It then compares
 * the Mine page's name label with the logged-in user's name and renders the screen to home.png.
 */
package com.prinerex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.home.HomeActivity;
import com.prinerex.home.fragment.CommunityFragment;
import com.prinerex.home.fragment.MainFragment;
import com.prinerex.home.fragment.MineFragment;
import com.prinerex.old.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in launch: the splash leads to Home, whose three tabs each show their page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    @Test
    public void loggedInUserLandsOnHomeAndOpensEachTab() throws Exception {
        ModelUserInfo user = loginNewUser();
        UserConfig.getInstance().nikeName = null; // the name shown must come from MineFragment's own request
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After advance(4000), the splash must have started Home on its own and be finishing;
        // getNextStartedActivity hands back that intent.
        advance(4000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building Home from the intent Welcome started carries over whatever extras Welcome put
        // on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        Class<?>[] pages = {MainFragment.class, CommunityFragment.class, MineFragment.class};
        // Walking 2, 1, 0 ends on the first tab, and reaches it by a click after leaving it,
        // rather than by relying on whichever page Home shows first.
        for (int i : new int[]{2, 1, 0}) {
            assertTrue(home.getTabs().getTabView(i).performClick());
            settle();
            Fragment page = home.getCurrentFragment();
            // pages is indexed by tab index, so tab i must hold pages[i].
            assertEquals(pages[i], page.getClass());
            // A page that is current but hidden, or not yet resumed, fails here.
            assertTrue(page.isResumed() && page.getView().isShown());
        }
        // Item 2 of the adapter is the Mine page, whose view exists because tab 2 was opened in
        // the loop.
        TextView name = home.getViewPagerAdapter().getData(2).fragment.getView().findViewById(R.id.tv_user_name);
        // Because nikeName was cleared above, a match shows that the page fetched the name itself.
        assertEquals(user.user_name, name.getText().toString());
        render(home, "home.png");
    }
}

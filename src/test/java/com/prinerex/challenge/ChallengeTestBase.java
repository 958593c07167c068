package com.prinerex.challenge;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.req.ModelChallengeFailedReq;
import com.prinerex.common.model.AppConfig;
import com.prinerex.home.HomeActivity;
import com.prinerex.home.fragment.MainFragment;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as a logged-in user sees it, and the server calls the challenge screens make, for the home-tab and challenge-game tests. */
public abstract class ChallengeTestBase extends AppTest {
    protected HomeActivity home;
    protected MainFragment main;

    @Before
    public void skipPrivacyDialog() {
        AppConfig.getInstance().isShowPrivacyPolicy = true;
    }

    /** Opens Home on its first tab (MainFragment) and returns that tab's view. */
    protected View openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        main = (MainFragment) home.getViewPagerAdapter().getData(0).fragment;
        return main.getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view (the app drops taps closer than 600 ms) and returns the screen that tap starts, or null. */
    protected Intent tap(View root, int id) throws InterruptedException {
        Thread.sleep(610);
        assertTrue(root.findViewById(id).performClick());
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The dialog of that type the activity shows, or null. */
    protected static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The shown view of that type in the tree, or null. */
    protected static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A failed try of level 1 uploaded as the failure panel uploads it: the user is past the novice guide. */
    protected static void finishNoviceGuide() {
        ModelChallengeFailedReq req = new ModelChallengeFailedReq();
        req.level_id = "1";
        QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).uploadChallengeProgress(req);
    }

    /** A passed level saved as the success screen saves it. */
    protected static void passLevel(String levelId, int stars) {
        ModelBookCopyCreateReq req = new ModelBookCopyCreateReq();
        req.level_id = levelId;
        req.star_num = String.valueOf(stars);
        req.score = "200";
        req.img_path = "";
        QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestChallengeCopyCreateUpdated(req);
    }

    /** Starts the selected level from Home and returns the game screen's intent. */
    protected Intent startLevel() throws InterruptedException {
        Intent game = tap(openHome(), R.id.iv_start_task); // a load slower than a second opens the game at once
        advance(1000); // the loader shows its full bar for a second
        return game != null ? game : shadowOf(app).getNextStartedActivity();
    }
}

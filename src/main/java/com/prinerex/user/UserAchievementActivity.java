/*
 * Shows one achievement list for a user (follows, fans, copies or likes) under a common action
 * bar. initData fills any missing extras with defaults, picks a fragment by the achievement type,
 * sets the header text and passes the same bundle to that fragment as its arguments.
 * head_name_text is assigned by UserAchievementActivityBinder and is dereferenced in initData and
 * setActivityTitle, so the binding has to happen before either one runs.
 */
package com.prinerex.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.AchievementCopyFragment;
import com.prinerex.user.fragment.AchievementFabulousFragment;
import com.prinerex.user.fragment.AchievementFollowFragment;

public class UserAchievementActivity extends BaseABActivity {
    /**
     * Header title view taken from tv_actionbar_title; it stays null if the layout has no such
     * view.
     */
    TextView head_name_text;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getExtras() returns null when the intent carries no extras, so the first branch builds a
        // bundle for the signed-in user's follow list.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("bundle_key_achievement_type", "achievement_type_follow");
            bundle.putString("bundle_key_user_id", UserConfig.getInstance().getUserId());
        } else {
            // Only missing keys are filled, so values from the caller win. For example, extras
            // holding only "achievement_type_copy" keep that type and get the signed-in user's id.
            if (!bundle.containsKey("bundle_key_user_id")) {
                bundle.putString("bundle_key_user_id", UserConfig.getInstance().getUserId());
            }
            if (!bundle.containsKey("bundle_key_achievement_type")) {
                bundle.putString("bundle_key_achievement_type", "achievement_type_follow");
            }
        }
        // A type that matches no case sets no title and commits no fragment. Fans reuse the follow
        // fragment class, and only the type value in its arguments differs.
        switch (bundle.getString("bundle_key_achievement_type", "achievement_type_follow")) {
            case "achievement_type_follow":
                head_name_text.setText(String.valueOf("关注"));
                AchievementFollowFragment followFragment = new AchievementFollowFragment();
                followFragment.setArguments(bundle);
                commitFragment(followFragment);
                break;
            case "achievement_type_fans":
                head_name_text.setText(String.valueOf("粉丝"));
                AchievementFollowFragment fansFragment = new AchievementFollowFragment();
                fansFragment.setArguments(bundle);
                commitFragment(fansFragment);
                break;
            case "achievement_type_copy":
                head_name_text.setText(String.valueOf("临摹"));
                AchievementCopyFragment copyFragment = new AchievementCopyFragment();
                copyFragment.setArguments(bundle);
                commitFragment(copyFragment);
                break;
            case "achievement_type_fabulous":
                head_name_text.setText(String.valueOf("赞"));
                AchievementFabulousFragment fabulousFragment = new AchievementFabulousFragment();
                fabulousFragment.setArguments(bundle);
                commitFragment(fabulousFragment);
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        // Only the back area is wired to this method by the binder, so any click here leaves the
        // screen.
        onBackPressed();
    }

    @Override
    public void setActivityTitle(Object titleData, int position) {
        super.setActivityTitle(titleData, position);
        // String.valueOf turns a null titleData into the text "null".
        head_name_text.setText(String.valueOf(titleData));
    }
}

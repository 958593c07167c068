/*
 * Hosts HomeAchievementFragment, committed in initData after the base setup. Unlike
 * BookSourceActivity and ChallengeSuccessActivity, it passes no intent extras to its fragment.
 */
package com.prinerex.homeachievement;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.homeachievement.fragment.HomeAchievementFragment;

/**
 * 我的成就
 */
public class HomeAchievementActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        commitFragment(new HomeAchievementFragment());
    }
}

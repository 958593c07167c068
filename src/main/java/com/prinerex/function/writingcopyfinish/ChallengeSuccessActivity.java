package com.prinerex.function.writingcopyfinish;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment;

/**
 * 挑战成功: shows ChallengeSuccessFragment with the finished copy ("copy_data",
 * "copy_transform_data") from the challenge screen.
 */
public class ChallengeSuccessActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ChallengeSuccessFragment fragment = new ChallengeSuccessFragment();
        fragment.setArguments(getIntent().getExtras());
        commitFragment(fragment);
    }
}

/*
 * Operation list screen. The actionbar title is picked from operationType, and the launch extras
 * are forwarded to OpenClassOperationListFragment. Only the back container is handled in
 * onViewClick.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.openclass.fragment.OpenClassOperationListFragment;

public class OpenClassOperationActivity extends BaseABActivity {
    TextView tv_actionbar_title;
    /**
     * 0 means ask a question, 1 means attend the class and 2 means homework. Any other value
     * leaves the title as the layout set it.
     */
    int operationType;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setCurrentTitle();
        OpenClassOperationListFragment fragment = new OpenClassOperationListFragment();
        if (getIntent().getExtras() != null) fragment.setArguments(getIntent().getExtras());
        commitFragment(fragment);
    }

    /**
     * Example: operationType 2 sets the title to "作业". With operationType 5 no case matches and
     * setText is never called.
     */
    private void setCurrentTitle() {
        switch (operationType) {
            case 0:
                tv_actionbar_title.setText("提问");
                break;
            case 1:
                tv_actionbar_title.setText("听课");
                break;
            case 2:
                tv_actionbar_title.setText("作业");
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.vg_actionbar_left) {
            activityFinish();
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}

/*
 * Hosts an OpenClassDetailFragment under the common action bar and hands it the launching intent's
 * extras as arguments. Taps on the right share icon are forwarded to the fragment's
 * requestShareEvent, and the left icon finishes.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.openclass.fragment.OpenClassDetailFragment;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(FontWriterPresenter.class)
public class OpenClassDetailActivity extends BaseABActivity<FontWriterPresenter> {

    TextView tv_actionbar_title;
    ImageView iv_actionbar_right;

    String className;
    private OpenClassDetailFragment fragment;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // An empty className leaves the action bar title unchanged; setActivityTitle can still set
        // it later.
        if (!TextUtils.isEmpty(className)) {
            tv_actionbar_title.setText(className);
        }

        iv_actionbar_right.setImageResource(R.mipmap.ic_share);
        iv_actionbar_right.setVisibility(View.VISIBLE);

        // Kept in a field because the share tap in onViewClick calls into it; without extras it
        // gets no arguments at all.
        fragment = new OpenClassDetailFragment();
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        commitFragment(fragment);
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.公开课详情);
    }


    @Override public void setActivityTitle(Object title, int state) {
        super.setActivityTitle(title, state);
        // String.valueOf turns a null title into the text "null" rather than throwing.
        tv_actionbar_title.setText(String.valueOf(title));
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_actionbar_right:
                fragment.requestShareEvent();
                break;
        }
    }
}

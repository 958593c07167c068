/*
 * Hosts MomentEditFragment for publishing or editing a moment inside a common action bar, whose
 * close and publish buttons drive the flow. initData hides the title and bottom line, shows a
 * disabled publish icon and commits the fragment; setActivityTitle then enables publishing only
 * when called with color 1. Publish logs an event and asks the fragment to upload, while close and
 * back both go through onBack, which asks for confirmation before discarding edits.
 */
package com.prinerex.moment.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.moment.edit.fragment.MomentEditFragment;

/**
 * Description : 发布和编辑动态的页面
 */
public class MomentEditActivity extends BaseABActivity {
    /**
     * Assigned by MomentEditViewBinder, which is why these fields are package-private.
     */
    TextView       head_name_text;
    View           view_bottom_line;
    ImageView      iv_actionbar_left;
    ImageView      iv_actionbar_right;
    View           vg_actionbar_right;

    /**
     * Null until initData runs; onViewClick and onBack both dereference it.
     */
    private MomentEditFragment mFragment;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        view_bottom_line.setVisibility(View.GONE);
        head_name_text.setVisibility(View.GONE);
        vg_actionbar_right.setVisibility(View.VISIBLE);
        iv_actionbar_right.setVisibility(View.VISIBLE);
        // Starts disabled; setActivityTitle decides when publishing is allowed.
        iv_actionbar_right.setEnabled(false);
        iv_actionbar_left.setImageResource(R.mipmap.ic_actionbar_close);
        mFragment = new MomentEditFragment();
        commitFragment(mFragment);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBack();
                break;
            case R.id.iv_actionbar_right:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_发布动态_发布);
                mFragment.doUpload();
                break;
        }
    }

    @Override
    public void setActivityTitle(Object title, int color) {
        super.setActivityTitle(title, color);
        // Any color other than 1, for example 0, leaves the publish icon disabled.
        iv_actionbar_right.setEnabled(color == 1);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // With edits, position 0 (放弃) logs the cancel event and finishes; position 1 (取消) only
        // dismisses the dialog and stays on the page.
        if (mFragment.hasEditContents()) {
            CommonDialog.createBuilder().setTitle("提示").setMessage("确定要放弃本次编辑？").setPositiveButton(0, "放弃").setNegativeButton(1, "取消").setItemClickListener(
                    new SimpleClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 0) {
                                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_发布动态_取消);
                                finish();
                            }
                        }
                    }).show();
        } else {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_发布动态_取消);
            finish();
        }
    }
}

/*
 * Hosts a drag-sort list fragment for reordering the user's templates, using the working file
 * mytemplatesortinfo in the templates folder. The completed button copies that working file over
 * mytemplatesinfo, flags the editor to refresh, and closes the page. The back button closes
 * without copying. Either way, the working file is deleted when the page finishes.
 */
package com.prinerex.function.templetebglib;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.view.dragsortlistview.DSLVFragmentClicks;

import java.io.File;

public class MyTemplateSortActivity extends BaseABActivity implements View.OnClickListener {

    /**
     * initData dereferences this view first, so it must already be bound when initData runs.
     */
    TextView tv_actionbar_right;

    /**
     * These settings are passed to the fragment: no headers or footers, removal disabled, and
     * dragging and sorting enabled.
     */
    private int mNumHeaders = 0;
    private int mNumFooters = 0;
    private int mDragStartMode = 1;
    private boolean mRemoveEnabled = false;
    private int mRemoveMode = 1;
    private boolean mSortEnabled = true;
    private boolean mDragEnabled = true;

    private String DEFAULT_TEMPLATE_INFO_PATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/";//数据路径
    private String TEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/mytemplatesinfo";//mytemplatesinfo路径

    private String mTag = "dslvTag";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_template_sort;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText(R.string.str_templetebglib_completed);
        tv_actionbar_right.setOnClickListener(this);

        //设置中部主题
        TextView mTv_actionbar_title = findViewById(R.id.tv_actionbar_title);
        mTv_actionbar_title.setText(R.string.str_templetebglib_my_model);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        // Added only on first creation; after recreation the FragmentManager restores the fragment
        // under mTag, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.mytemplate_dragsortlist, getNewDslvFragment(), mTag);
            trans.commit();
        }

    }

    /**
     * @Title: getNewDslvFragment
     * @Description: 取得DSLV Fragment
     * @return DSLVFragmentClicks
     */
    private Fragment getNewDslvFragment() {
        // The behavior fields are set before the fragment is attached, so it sees them when it
        // first builds its list.
        DSLVFragmentClicks f = DSLVFragmentClicks.newInstance(mNumHeaders, mNumFooters);
		
        // mod some behavior
        f.removeMode = mRemoveMode;
        f.removeEnabled = mRemoveEnabled;
        f.dragStartMode = mDragStartMode;
        f.sortEnabled = mSortEnabled;
        f.dragEnabled = mDragEnabled;
		
        return f;
    }

    @Override
    protected void onDestroy() {
        // This is the working-copy file, not a directory. It is deleted when the page is left,
        // whether or not the changes were committed, but not when it is recreated (e.g. on rotation).
        if (isFinishing()) {
            File dir = new File(DEFAULT_TEMPLATE_INFO_PATH + "mytemplatesortinfo");
            dir.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.tv_actionbar_right: {
                // The copy result is not checked; the refresh flag is set and the page closes
                // either way.
                FileUtil.copyFileWithOverwrite(DEFAULT_TEMPLATE_INFO_PATH + "mytemplatesortinfo", TEMPLATEINFO_FILEPATH, true);
                CreateCopybookEditActivity.mNeedRefresh = true;
                finish();
            }
            break;
            default:
                break;
        }
    }

}

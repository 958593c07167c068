/*
 * Lets the user reorder their own backgrounds in a drag-sort list hosted by a DSLVFragmentClicks
 * fragment, with sorting and dragging on and removal off. Done copies bgs/mybgpicsortinfo over
 * mybgpicsinfo with overwrite, flags CreateCopybookEditActivity to reload, and finishes. When the
 * page finishes either way, mybgpicsortinfo is deleted.
 */
package com.prinerex.function.templetebglib;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.view.dragsortlistview.DSLVFragmentClicks;

import java.io.File;

public class MyBgpicSortActivity extends BaseABActivity implements View.OnClickListener {

  TextView tv_actionbar_right;

  /**
   * These settings are copied onto the fragment in getNewDslvFragment; changing them affects only
   * fragments created afterwards.
   */
  private int mNumHeaders = 0;
  private int mNumFooters = 0;

  private int mDragStartMode = 1;
  private boolean mRemoveEnabled = false;
  private int mRemoveMode = 1;
  private boolean mSortEnabled = true;
  private boolean mDragEnabled = true;
  private boolean mTemplate = false;
  private String mTag = "dslvTag";

  private String DEFAULT_BGPIC_INFO_PATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";
  private String BIGPICINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/mybgpicsinfo";

  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    tv_actionbar_right.setVisibility(View.VISIBLE);
    tv_actionbar_right.setText(R.string.str_templetebglib_completed);
    tv_actionbar_right.setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_templetebglib_mybg);
    findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
    // After recreation the fragment manager restores the fragment under mTag, so adding it again
    // would stack a second list.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.mybgpic_dragsortlist, getNewDslvFragment(), mTag)
          .commit();
    }
  }

  @Override
  public int actionbarLayoutId() {
    return R.layout.actionbar_common;
  }

  @Override
  public int layoutId() {
    return R.layout.activity_bgpic_sort;
  }

  /**
   * Header and footer counts go through newInstance; the drag, sort and remove settings are then
   * set on its fields before the fragment is returned.
   */
  private Fragment getNewDslvFragment() {
    DSLVFragmentClicks f = DSLVFragmentClicks.newInstance(
        mNumHeaders, mNumFooters);
    f.removeMode = mRemoveMode;
    f.removeEnabled = mRemoveEnabled;
    f.dragStartMode = mDragStartMode;
    f.sortEnabled = mSortEnabled;
    f.dragEnabled = mDragEnabled;
    f.bTemplate = mTemplate;

    return f;
  }

  @Override
  protected void onDestroy() {
    // Runs when the page is left, not when it is recreated (e.g. on rotation), so leaving without
    // Done discards the new order. After Done, the copy has already happened.
    if (isFinishing()) {
      File isExist = new File(DEFAULT_BGPIC_INFO_PATH + "mybgpicsortinfo");
      isExist.delete();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vg_actionbar_left:
        finish();
        break;
      case R.id.tv_actionbar_right:
        // The copy must happen before finish, because onDestroy deletes the source file once the
        // activity is finishing.
        String fromPath = DEFAULT_BGPIC_INFO_PATH + "mybgpicsortinfo";
        String toPath = BIGPICINFO_FILEPATH;
        FileUtil.copyFileWithOverwrite(fromPath, toPath, true);
        CreateCopybookEditActivity.mNeedRefreshBg = true;
        finish();
        break;
    }
  }
}

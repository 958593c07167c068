/*
 * Shows the online background library as a pull-to-refresh list and keeps a cached copy of each
 * item's status on external storage. Each resume calls refreshData, which asks BgTemplateService
 * for the list; mListener then resets every item's status, merges the statuses from bgpiclibinfo
 * for items also found in mybgpicsinfo, and appends the entries stored in liblocalbgpicsinfo. It
 * then builds or updates a BgpicLibListAdapter. The first fetched item's date is kept in
 * mLatestBg. When the user leaves with the back key or the left actionbar button, that date is
 * saved as the user's background update time and flags on CreateCopybookEditActivity are set. The
 * static viewHolderList is shared with BgpicLibListAdapter, which fills it as rows are bound.
 */
package com.prinerex.function.templetebglib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：正式模板库Activity
 */
public class BgpicLibActivity extends BaseABActivity implements View.OnClickListener {

  /**
   * One row's widgets, keyed by stand id, kept in viewHolderList.
   * BgpicLibListAdapter.AddViewHolderToList fills only standId, operaButton and downloadProgress.
   */
  public static class BgpicLibViewHolder {
    String standId;
    ProgressBar downloadProgress;
    ProgressBar loadingProgress;
    Button operaButton;
    Button actionButton;
  }

  private RelativeLayout mLayoutWaitingViews;
  private com.prinerex.view.XListView mListView;
  private BgpicLibList bgpicInfoList;
  private boolean mIsLoadingFromServer;
  private static final String TAG = "BgpicLibActivity";
  private ProgressBar mProgressBarLoading;
  private TextView mTextTip;
  private String DEFAULT_BGPIC_INFO_PATH = Environment.getExternalStorageDirectory()
      .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";
  private String BGPICINFO_FILEPATH;// 背景库信息json文件路径
  /**
   * Extra entries that addDefaultBgpicsToList appends after the server items. They are appended
   * after the cache is written, so they never go into bgpiclibinfo.
   */
  private String LIB_LOCAL_BGPICS_INFO = Environment.getExternalStorageDirectory()
      .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/liblocalbgpicsinfo";

  /**
   * The user's own background list. updateBgpicInfoFile uses it to decide which fetched items keep
   * their cached status.
   */
  private String DEFAULTBGPICINFO_FILEPATH;
  /**
   * Date of the first server item from the last successful, non-empty fetch. It stays null until
   * then, so leaving the page before any data arrives saves nothing.
   */
  private String mLatestBg = null;

  /**
   * initViews must run first so the views exist. Offline, only the network tip is shown; the fetch
   * itself is started by onResume through refreshData.
   */
  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    initViews();
    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
      mProgressBarLoading.setVisibility(View.GONE);
      mTextTip.setText(R.string.network_bad);
      return;
    }
  }

  private void initViews() {
    mTextTip = (TextView) findViewById(R.id.text_bgpic_list_tip);
    mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_bgpic_list);
    mListView = (com.prinerex.view.XListView) findViewById(R.id.listview_bgpic);
    mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_bgpic_list);
    ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_templetebglib_bg_bank);
    findViewById(R.id.vg_actionbar_left).setVisibility(View.VISIBLE);
    findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
    tv_actionbar_right.setVisibility(View.VISIBLE);
    tv_actionbar_right.setText("管理");
    tv_actionbar_right.setOnClickListener(this);
    mListView.setXListViewListener(mXListViewListener);
    mListView.setPullLoadEnable(false);
    mListView.setDividerHeight(20);
    // The list is static, so it outlives this activity and is created only once; rows bound by an
    // earlier instance stay in it until the adapter replaces them.
    if (null == viewHolderList) {
      viewHolderList = new ArrayList<>();
    }
    // Both paths use the user directory that DraftManager reports when the views are set up.
    BGPICINFO_FILEPATH = Environment.getExternalStorageDirectory()
        .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/bgpiclibinfo";
    DEFAULTBGPICINFO_FILEPATH = Environment.getExternalStorageDirectory()
        .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/mybgpicsinfo";
  }

  TextView tv_actionbar_right;

  @Override
  public int actionbarLayoutId() {
    return R.layout.actionbar_common;
  }

  @Override
  public int layoutId() {
    return R.layout.activity_bgpic_library;
  }

  /**
   * Shared with BgpicLibListAdapter, which writes to it without checking for null, so initViews
   * must have run before any row is bound.
   */
  public static ArrayList<BgpicLibViewHolder> viewHolderList;

  /**
   * The left button always finishes, but it first records mLatestBg as seen if a fetch has
   * succeeded. The right button opens the user's own background list.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vg_actionbar_left:
        // Saving the newest date makes the adapter's new-tip test (item date greater than stored
        // time) false for every fetched item, and tells CreateCopybookEditActivity to reload its
        // backgrounds.
        if (mLatestBg != null) {
          AppConfig2.getInstance().setBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), mLatestBg);
          CreateCopybookEditActivity.mHasNewBg = false;
          CreateCopybookEditActivity.mNeedRefreshBg = true;
        }
        finish();
        break;
      case R.id.tv_actionbar_right:
        startActivity(new Intent(BgpicLibActivity.this, MyBgpicsActivity.class));
        break;
    }
  }

  /**
   * The back key is consumed here only when mLatestBg is set; otherwise the base class handles it
   * as usual.
   */
  @Override
  public boolean onKeyDown(KeyEvent event, int keyCode) {
    //访问最新背景至查看之后再赋值
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      if (mLatestBg != null) {
        AppConfig2.getInstance().setBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), mLatestBg);
        CreateCopybookEditActivity.mHasNewBg = false;
        CreateCopybookEditActivity.mNeedRefreshBg = true;
        finish();
        return true;
      }
    }
    return super.onKeyDown(event, keyCode);
  }


  private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
    @Override
    public void onRefresh() {
      refreshData();
    }

    @Override
    public void onLoadMore() {
      loadMoreData();
    }
  };

  /**
   * Offline, the waiting layout shows the network tip, the pull-refresh indicator is stopped and
   * the list is hidden. Online, the list is fetched with isRefresh true, so the callback builds a
   * fresh adapter.
   */
  public void refreshData() {
    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
      mLayoutWaitingViews.setVisibility(View.VISIBLE);
      mProgressBarLoading.setVisibility(View.GONE);
      mTextTip.setText(R.string.network_bad);
      mListView.stopRefresh();
      mListView.setVisibility(View.GONE);
      return;
    }
    mProgressBarLoading.setVisibility(View.GONE);
    mListView.setVisibility(View.VISIBLE);
    // The result arrives in mListener, which switches to the UI thread before it touches any
    // views.
    BgTemplateService.getInstance().fetchBgpicList(true, mListener);
  }

  //加载更多置空
  public void loadMoreData() {

  }

  /**
   * Runs the whole update pipeline for a fetch result. The statuses are reset first, then merged
   * with the cached file, then local entries are appended, and only then is the adapter built.
   */
  private BgpicCallback mListener = new BgpicCallback() {
    @Override
    public void onBgpicListResult(final boolean success, final BgpicLibList bgpics, final boolean isRefresh) {
      mIsLoadingFromServer = false;
      // If the activity has already left the stack, the result is dropped so a finished screen's
      // views are never touched.
      if (!ActivityStackUtils.isActivityInStack(BgpicLibActivity.this)) {
        return;
      }

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          LoadingDialog.getInstance(BgpicLibActivity.this).dismiss();
          // Stops whichever indicator started this request: pull-refresh for a refresh, the footer
          // for load-more.
          if (isRefresh) {
            mListView.stopRefresh();
          } else {
            mListView.stopLoadMore();
          }
          if (success) {
            // An empty result hides everything on a refresh. On load-more it only returns, leaving
            // the current rows in place.
            if (bgpics == null || bgpics.getStandard() == null ||
                bgpics.getStandard().size() <= 0) {
              if (isRefresh) {
                mListView.setVisibility(View.GONE);
                mLayoutWaitingViews.setVisibility(View.GONE);
                mProgressBarLoading.setVisibility(View.GONE);
              }
              return;
            }
            if (mLayoutWaitingViews.getVisibility() == View.VISIBLE) {
              mLayoutWaitingViews.setVisibility(View.GONE);
            }

            // Order matters: initTempLibStatus sets every status to the download label, and
            // updateBgpicInfoFile then overwrites it for matching items. Reversing the two would
            // wipe the merged statuses.
            bgpicInfoList = bgpics;
            initTempLibStatus();
            // On the first run there is no cache, so the list is saved with all statuses still set
            // to the download label.
            File bgpiclibinfoFile = new File(BGPICINFO_FILEPATH);
            if (bgpiclibinfoFile.exists() && bgpiclibinfoFile.isFile()) {
              updateBgpicInfoFile();
            } else {
              createBgpicInfoFile();
            }

            addDefaultBgpicsToList();

            refreshViews(isRefresh);
            // Index 0 is still a server item, because local entries are only appended after it.
            mLatestBg = bgpicInfoList.getStandard().get(0).getDate();
          } else {
            // A failed refresh shows the error in the waiting area; a failed load-more shows only
            // a toast.
            if (isRefresh) {
              mProgressBarLoading.setVisibility(View.INVISIBLE);
              mTextTip.setText(R.string.str_templetebglib_get_fail);
            } else {
              ToastUtil.showToast(R.string.str_templetebglib_get_fail);
            }
          }
        }
      });
    }
  };

  /**
   * A refresh replaces the adapter. Otherwise the list's adapter is cast to HeaderViewListAdapter
   * to reach the wrapped BgpicLibListAdapter and give it the new data.
   */
  public void refreshViews(boolean isRefresh) {
    mListView.setVisibility(View.VISIBLE);
    if (isRefresh) {
      BgpicLibListAdapter adapter = new BgpicLibListAdapter(BgpicLibActivity.this, bgpicInfoList);
      mListView.setAdapter(adapter);
    } else {
      BgpicLibListAdapter adapter = (BgpicLibListAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
      adapter.notifyDataSetChanged(bgpicInfoList);
    }
  }

  /**
   * Reads the whole file, parses it as a BgpicLibList and appends its items to bgpicInfoList. Any
   * failure (an unreadable file, bad JSON or a null list) is printed and the server list is left
   * unchanged.
   */
  private void addDefaultBgpicsToList() {
    final File liblocalbgpicsinfoFile = new File(LIB_LOCAL_BGPICS_INFO);
    if (liblocalbgpicsinfoFile.exists() && liblocalbgpicsinfoFile.isFile()) {
      try {
        FileInputStream fileInputStream = new FileInputStream(LIB_LOCAL_BGPICS_INFO);
        // available() is taken as the whole file length and read in a single call.
        byte[] buffer = new byte[fileInputStream.available()];
        fileInputStream.read(buffer);
        final String bgpicInfoListStr = new String(buffer, "UTF-8");
        fileInputStream.close();
        Gson gson = new Gson();
        BgpicLibList bgpicLibList = gson.fromJson(bgpicInfoListStr, BgpicLibList.class);
        List<BgpicInfo> localBgList = bgpicLibList.getStandard();
        for (BgpicInfo bgpicInfo : localBgList) {
          bgpicInfoList.getStandard().add(bgpicInfo);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Serialises the current bgpicInfoList as JSON into bgpiclibinfo. Errors are printed and
   * ignored.
   */
  private void createBgpicInfoFile() {
    Gson gson = new Gson();
    String bgpicInfoListStr = gson.toJson(bgpicInfoList);
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(BGPICINFO_FILEPATH);
      fileOutputStream.write(bgpicInfoListStr.getBytes());
      fileOutputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the download label on every fetched item, so items not matched later stay downloadable.
   */
  private void initTempLibStatus() {
    if (bgpicInfoList != null) {
      for (BgpicInfo info : bgpicInfoList.getStandard()) {
        info.setStatus(getString(R.string.str_templetebglib_download));
      }
    }
  }

  /**
   * For each fetched item that is in both the cache and mybgpicsinfo, the cached status is kept if
   * the date is unchanged; otherwise the item and its cached copy are both marked with the update
   * label. Example: cached id "12" with date "100" and status S. If the server sends date "100",
   * the status becomes S; if it sends "101", both get the update label. The cached list, with its
   * changed statuses, is then written back.
   */
  private void updateBgpicInfoFile() {
    try {
      FileInputStream fileInputStream = new FileInputStream(BGPICINFO_FILEPATH);
      byte[] buffer = new byte[fileInputStream.available()];
      fileInputStream.read(buffer);
      String bgpicInfoListStr = new String(buffer, "UTF-8");
      fileInputStream.close();

      // If mybgpicsinfo is missing or unreadable, the exception skips the whole merge and the
      // rewrite, and every item keeps the download label.
      FileInputStream fileInputStreamMyBgpic = new FileInputStream(DEFAULTBGPICINFO_FILEPATH);
      byte[] bufferMyBgpic = new byte[fileInputStreamMyBgpic.available()];
      fileInputStreamMyBgpic.read(bufferMyBgpic);
      String myBgpicInfoListStr = new String(bufferMyBgpic, "UTF-8");
      fileInputStreamMyBgpic.close();


      Gson gson = new Gson();
      BgpicLibList bgpicOldList = gson.fromJson(bgpicInfoListStr, BgpicLibList.class);
      BgpicLibList defaultBgpicOldList = gson.fromJson(myBgpicInfoListStr, BgpicLibList.class);

      for (BgpicInfo newBgpic : bgpicInfoList.getStandard()) {
        // Stays true while the item has not been found in the user's own list; if it is still
        // true, the item keeps the download label.
        boolean needDownload = true;
        for (BgpicInfo oldBgpic : bgpicOldList.getStandard()) {
          if (newBgpic.getStand_id().equals(oldBgpic.getStand_id())) {
            //只处理已在我的背景中的项：日期变化标记为更新，否则沿用旧状态
            for (BgpicInfo mybgpic : defaultBgpicOldList.getStandard()) {
              if (newBgpic.getStand_id().equals(mybgpic.getStand_id())) {
                needDownload = false;
                break;
              }
            }
            if (needDownload) {
              break;
            }
            if (newBgpic.getDate().equals(oldBgpic.getDate())) {
              newBgpic.setStatus(oldBgpic.getStatus());
            } else {
              oldBgpic.setStatus(getString(R.string.str_templetebglib_reverse));
              newBgpic.setStatus(getString(R.string.str_templetebglib_reverse));
            }
            break;
          }
        }
      }
      String bgpicInfoListStrSave = gson.toJson(bgpicOldList);
      FileOutputStream fileOutputStream = new FileOutputStream(BGPICINFO_FILEPATH, false);
      fileOutputStream.write(bgpicInfoListStrSave.getBytes());
      fileOutputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Runs on every return to the page, including coming back from MyBgpicsActivity, so statuses and
   * the adapter are rebuilt each time.
   */
  @Override
  protected void onResume() {
    super.onResume();
    refreshData();
  }

}

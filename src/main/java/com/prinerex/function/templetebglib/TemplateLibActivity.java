/*
 * Shows the server template library in a pull-to-refresh list. Each resume or pull refresh checks
 * the network and then asks BgTemplateService for the list. The callback marks every template with
 * the download label and reconciles statuses against the local templatelibinfo and mytemplatesinfo
 * files. It then appends the entries from liblocaltemplatesinfo and binds the result to a
 * TemplateLibListAdapter. Leaving through the left action bar button or the back key stores the
 * newest template date as the user's template update time and flags CreateCopybookEditActivity to
 * refresh. The static downloadViewHolders list is shared with the adapter, which registers its row
 * widgets in it.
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
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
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

public class TemplateLibActivity extends BaseABActivity implements View.OnClickListener {

    private static final String TAG = "TemplateLibActivity";

    /**
     * Static, so it outlives any single activity instance and is shared with
     * TemplateLibListAdapter, which keeps one entry per template id pointing at the row widgets
     * currently showing that id. It is created once in initViews and nothing in this class clears
     * it.
     */
    public static ArrayList<TemplateStateHolder> downloadViewHolders;
    /**
     * Links a template id to the widgets of the row that currently shows it; the adapter fills
     * only templateId, actionButton and progressBar.
     */
    public static class TemplateStateHolder {
        Button actionButton;
        ProgressBar progressBar;
        Button deleteButton;
        ProgressBar downloadBar;
        String templateId;
    }

    private ProgressBar mProgressBarLoading;
    private RelativeLayout mLayoutWaitingViews;
    private TextView mTextTip;
    TextView tv_actionbar_right;


    private XListView mListView;
    private TemplateLibList templateInfoList;
    /**
     * JSON copy of a server list with per-template statuses, read and rewritten on every
     * successful load; the path is assigned in initViews from the user's directory.
     */
    private String TEMPLATEINFO_FILEPATH;
    /**
     * JSON list whose ids decide which templates in templatelibinfo may take their stored status
     * instead of the download label.
     */
    private String DEFAULTTEMPLATEINFO_FILEPATH;
    private String DEFAULT_TEMPLATE_INFO_PATH =
            Environment.getExternalStorageDirectory().toString() + "/"
                    + DraftManager.getInstance().getUserDirPath() + "/templates/";
    /**
     * Optional JSON list whose entries are appended to every successful server result.
     */
    private String LIB_LOCAL_TEMPLATES_INFO =
            Environment.getExternalStorageDirectory().toString() + "/"
                    + DraftManager.getInstance().getUserDirPath() + "/templates/liblocaltemplatesinfo";

    /**
     * Date of the first server template in the last successful non-empty result. It is null until
     * such a result arrives, and only then do the exit paths store it as the update time.
     */
    private String mLatestTemplate = null;
    private boolean mIsLoadingFromServer;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // Without a connection the spinner is hidden and the tip shows the network error;
        // refreshData repeats this check on every resume.
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            mProgressBarLoading.setVisibility(View.GONE);
            mTextTip.setText(R.string.network_bad);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_template_library;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    private void initViews() {
        mTextTip = (TextView) findViewById(R.id.text_template_list_tip);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_template_list);
        mListView = (XListView) findViewById(R.id.listview_template);
        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_template_list);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_templetebglib_model_bank);


        findViewById(R.id.vg_actionbar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);

        // tv_actionbar_right is not looked up here, so it must already be assigned when initViews
        // runs.
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("管理");
        tv_actionbar_right.setOnClickListener(this);

        mListView.setXListViewListener(mXListViewListener);
        // Pull-up loading is turned off and loadMoreData is empty, so only a refresh fetches data.
        mListView.setPullLoadEnable(false);
        mListView.setDividerHeight(20);

        // The list is static, so it is created only the first time any instance initializes and is
        // reused afterwards.
        if (downloadViewHolders == null) {
            downloadViewHolders = new ArrayList<TemplateStateHolder>();
        }

        // Both file paths live under the current user's directory, so each user has separate
        // status files.
        TEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/"
                + DraftManager.getInstance().getUserDirPath() + "/templates/templatelibinfo";
        DEFAULTTEMPLATEINFO_FILEPATH =  Environment.getExternalStorageDirectory().toString() + "/"
                + DraftManager.getInstance().getUserDirPath() + "/templates/mytemplatesinfo";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                // The newest date is saved as seen only after a list has loaded; that clears the
                // new-template flag and asks CreateCopybookEditActivity to refresh. Otherwise the
                // activity just finishes.
                if (mLatestTemplate != null) {
                    AppConfig2.getInstance().setTemplateUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), mLatestTemplate);
                    CreateCopybookEditActivity.mHasNewModel = false;
                    CreateCopybookEditActivity.mNeedRefresh = true;
                }

                finish();
                break;
            // Opens the local template manager; coming back triggers onResume, which fetches the
            // list again.
            case R.id.tv_actionbar_right:
                Intent intent = new Intent(TemplateLibActivity.this, MyTemplatesActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onKeyDown(KeyEvent event, int keyCode) {
        // Back is intercepted only when a list has loaded, repeating the left-button bookkeeping
        // before finishing; in every other case the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLatestTemplate != null) {
            AppConfig2.getInstance().setTemplateUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), mLatestTemplate);
            CreateCopybookEditActivity.mHasNewModel = false;
            CreateCopybookEditActivity.mNeedRefresh = true;
            finish();
            return true;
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

    @Override
    protected void onResume() {

        super.onResume();
        // Fetching on every resume rebuilds the list and all statuses from the files each time the
        // screen comes back to the foreground.
        refreshData();
    }

    public void refreshData() {
        // Offline: the waiting layout shows the network message, any pull-refresh animation is
        // stopped and the list is hidden until a later refresh succeeds.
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
        // The callback's isRefresh flag decides whether refreshViews builds a new adapter or
        // updates the existing one.
        BgTemplateService.getInstance().fetchTemplateList(true, mListener);
    }

    public void loadMoreData() {
    }

    /**
     * getAdapter returns a HeaderViewListAdapter here, so the non-refresh branch unwraps the
     * TemplateLibListAdapter inside it before handing it the list.
     */
    public void refreshViews(boolean isRefresh) {
        mListView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            TemplateLibListAdapter adapter = new TemplateLibListAdapter(this, templateInfoList);
            mListView.setAdapter(adapter);
        } else {
            TemplateLibListAdapter adapter = (TemplateLibListAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
                    .getWrappedAdapter();
            adapter.notifyDataSetChanged(templateInfoList);
        }
    }

    private TemplateCallback mListener = new TemplateCallback() {
        @Override
        public void onTemplateListResult(final boolean success, final TemplateLibList result, final boolean isRefresh) {
            mIsLoadingFromServer = false;
            // Results that arrive after the activity has left the stack are dropped. UI work is
            // posted through runOnUiThread.
            if (!ActivityStackUtils.isActivityInStack(TemplateLibActivity.this))
                return;
            TemplateLibActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(TemplateLibActivity.this).dismiss();
                    if (isRefresh)
                        mListView.stopRefresh();
                    else
                        mListView.stopLoadMore();
                    if (success) {
                        // A missing or empty result on refresh hides the list and the waiting
                        // views. A load-more gets no UI change. In both cases no file is touched
                        // and mLatestTemplate keeps its old value.
                        if (result == null || result.getTemplates() == null || result.getTemplates().size() <= 0) {
                            if (isRefresh) {
                                mListView.setVisibility(View.GONE);
                                mLayoutWaitingViews.setVisibility(View.GONE);
                                mProgressBarLoading.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (mLayoutWaitingViews.getVisibility() == View.VISIBLE)
                            mLayoutWaitingViews.setVisibility(View.GONE);
                        templateInfoList = result;
                        // Statuses must be reset before reconciling, because
                        // updateTemplateInfoFile overrides only templates it finds in both local
                        // files; every other template keeps the download label.
                        initTempLibStatus();
                        //try open template info file from local
                        File file2Courser = new File(TEMPLATEINFO_FILEPATH);
                        if (file2Courser.exists() && file2Courser.isFile()) {
                            //try to update template status
                            updateTemplateInfoFile();
                        } else {
                            // With no templatelibinfo file yet, the server list is stored as it
                            // is, with every template labeled for download.
                            createTemplateInfoFile();
                        }

                        // Local extras are appended after reconciliation, so they are never
                        // matched against the files. They are appended before the adapter is
                        // bound, so they show as rows after the server entries.
                        addDefaultTemplatesToList();

                        refreshViews(isRefresh);
                        // Index 0 exists because empty results returned above, and appended
                        // entries go at the end, so this is still the first server template's
                        // date.
                        mLatestTemplate = result.getTemplates().get(0).getDate();
                    } else {
                        // On refresh the failure message replaces the list tip; on load-more only
                        // a toast is shown.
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
     * Writes the whole server list as JSON into templatelibinfo, replacing any old content. Local
     * extras are not included because they are appended later. Write errors are only printed.
     */
    private void createTemplateInfoFile() {
        Gson gson = new Gson();
        String jsonTemplateData = gson.toJson(templateInfoList);
        try {
            FileOutputStream fops = new FileOutputStream(TEMPLATEINFO_FILEPATH);
            fops.write(jsonTemplateData.getBytes());
            fops.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every server template the download label before file statuses are applied; a null list
     * is skipped.
     */
    private void initTempLibStatus() {
        if (templateInfoList != null) {
            for (TemplateInfo templateInfo : templateInfoList.getTemplates()) {
                templateInfo.setStatus(getString(R.string.str_templetebglib_download));
            }
        }
    }

    /**
     * For each server template whose id is in templatelibinfo, the stored status is applied only
     * if that id is also in mytemplatesinfo; otherwise the break keeps the download label. When
     * the dates differ, both entries get the reverse label and the stored date moves to the server
     * date. For example, stored 100 against server 120 gives reverse now; on the next load the
     * dates match and the stored reverse label is copied over again. If either file is missing or
     * unparsable, the exception skips the whole update and templatelibinfo is not rewritten.
     */
    private void updateTemplateInfoFile() {
        try {
            FileInputStream fis = new FileInputStream(TEMPLATEINFO_FILEPATH);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String filecontent = new String(buffer, "UTF-8");
            fis.close();

            FileInputStream defaultFis = new FileInputStream(DEFAULTTEMPLATEINFO_FILEPATH);
            byte[] defaultBuffer = new byte[defaultFis.available()];
            defaultFis.read(defaultBuffer);
            String defaultContent = new String(defaultBuffer, "UTF-8");
            defaultFis.close();


            Gson gson = new Gson();
            TemplateLibList localInfo = gson.fromJson(filecontent, TemplateLibList.class);
            TemplateLibList defaultInfo = gson.fromJson(defaultContent, TemplateLibList.class);
            //check template info among server info and local info
            for (TemplateInfo serverInfo : templateInfoList.getTemplates()) {

                for (TemplateInfo localItem : localInfo.getTemplates()) {
                    if (serverInfo.getTemplate_id().equals(localItem.getTemplate_id())) {
                        boolean isLocal = false;
                        // Ids in mytemplatesinfo count as local; one match is enough.
                        for (TemplateInfo defaultItem : defaultInfo.getTemplates()) {
                            if (localItem.getTemplate_id().equals(defaultItem.getTemplate_id())) {
                                isLocal = true;
                                break;
                            }
                        }
                        if (!isLocal) break;
                        serverInfo.setStatus(getString(R.string.str_templetebglib_use));

                        if (!serverInfo.getDate().equals(localItem.getDate())) {
                            localItem.setStatus(getString(R.string.str_templetebglib_reverse));
                            localItem.setDate(serverInfo.getDate());
                            serverInfo.setStatus(getString(R.string.str_templetebglib_reverse));
                        } else {
                            serverInfo.setStatus(localItem.getStatus());
                        }
                        break;
                    }
                }
            }

            // Only the stored list is written back, with its updated dates and labels; server
            // templates missing from it are not added.
            String jsonTemplateData = gson.toJson(localInfo);
            FileOutputStream fops = new FileOutputStream(TEMPLATEINFO_FILEPATH, false);
            fops.write(jsonTemplateData.getBytes());
            fops.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends every entry of liblocaltemplatesinfo to the current list with whatever status the
     * file holds, since the download reset has already run. A missing file adds nothing, and a
     * read or parse error is only printed.
     */
    private void addDefaultTemplatesToList() {
        File file = new File(LIB_LOCAL_TEMPLATES_INFO);
        if (file.exists() && file.isFile()) {
            try {
                String strData = null;
                FileInputStream fis = new FileInputStream(LIB_LOCAL_TEMPLATES_INFO);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                strData = new String(buffer, "UTF-8");
                fis.close();

                Gson gson = new Gson();

                TemplateLibList localInfo = gson.fromJson(strData, TemplateLibList.class);
                for (TemplateInfo serverInfo : localInfo.getTemplates()) {
                    templateInfoList.getTemplates().add(serverInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

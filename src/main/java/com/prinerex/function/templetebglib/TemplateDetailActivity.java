/*
 * Shows the detail page for one background template: a cover image, a name line with count and
 * size, a description and a two-column grid of preview images, plus a button whose label and click
 * action depend on whether the template is downloaded. IDs 10000 to 10004 are built-in templates
 * read from string-array resources and a local folder, which may first be unzipped from a bundled
 * archive; other IDs are fetched through BgTemplateService, or rebuilt from locally saved template
 * files when offline. initData looks up the views once, and onResume calls refreshData each time,
 * which fills mTemplateDetail and then has initViewsWithData bind it. initViews stores this
 * screen's button and progress bar in the entry of TemplateLibActivity.downloadViewHolders that
 * has this ID, and onDestroy clears them again.
 */
package com.prinerex.function.templetebglib;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.bean.TemplateDetail;
import com.prinerex.bean.TemplateDetailInfo;
import com.prinerex.bean.TemplateImage;
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.ZipUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.google.gson.Gson;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TemplateDetailActivity extends BaseABActivity {
    private static final int LOCAL_NUM = 5;
    private static final String TAG = "TemplateDetailActivity";
    private ArrayList<HashMap<String, Object>> imageItem;
    /**
     * URLs of the preview images, rebuilt by initViewsWithData; ImageAdapter reads its size and
     * entries, so it must be set before the adapter is attached.
     */
    private List<String> imageList;

    private String mTemplateFileURL;
    /**
     * Stays null until IsDownloaded, getTemplateDetailInfo or the network callback fills it;
     * initViewsWithData does nothing while it is null.
     */
    private TemplateDetail mTemplateDetail;
    /**
     * Kept as a string but parsed with Integer.valueOf in every range check, so a non-numeric ID
     * throws NumberFormatException.
     */
    private String mTemplateID;
    /**
     * Waiting overlay: hidden at once for built-in IDs, and for other IDs only when the callback
     * delivers a result.
     */
    private RelativeLayout mLayoutWaitingViews;

    private LinearLayout mMainLayout;
    private SimpleAdapter simpleAdapter;
    private GridView mGVTempPic;
    /**
     * Square cell size for each grid image, computed from the screen width in initViewsWithData
     * and applied in ImageAdapter.getView.
     */
    private android.widget.AbsListView.LayoutParams mLPImage;
    private ProgressBar mProgressBar;
    private Button mBtnDownload;
    private TextView mTextTip;
    private ProgressBar mProgressBarLoading;

    @Override
    protected void onDestroy() {
        // Finds this template's shared entry and nulls the button and progress bar that initViews
        // put there, so the entry holds no views of a destroyed activity.
        int nIndex = GetViewHolderIndex(mTemplateID);
        if (nIndex >= 0) {
            TemplateLibActivity.TemplateStateHolder holderTemp = TemplateLibActivity.downloadViewHolders.get(nIndex);
            holderTemp.deleteButton = null;
            holderTemp.downloadBar = null;
            TemplateLibActivity.downloadViewHolders.set(nIndex, holderTemp);
        }
        super.onDestroy();
    }

    private ExecutorService pool = Executors.newFixedThreadPool(2);

    /**
     * Per-user templates folder ending in "/templates/"; downloaded templates sit in subfolders
     * named by template_name, and the JSON index files liblocaltemplatesinfo, templatelibinfo and
     * mytemplatesinfo sit directly in it.
     */
    private String DEFAULT_TEMPLATE_INFO_PATH = Environment.getExternalStorageDirectory().toString() + "/"
            + DraftManager.getInstance().getUserDirPath() + "/templates/";
    /**
     * Folder of the built-in templates, with one subfolder per English name from
     * R.array.template_eng_name, each holding cover.jpg, description.txt and preview images.
     */
    private String TEMPLATE_DETAIL_INFO_PATH = Environment.getExternalStorageDirectory().toString()
            + "/writing/img_temp/templates_default/";
    /**
     * JSON list of the templates the user has downloaded; IsDownloaded and GetBtnStatus both read
     * it.
     */
    public String MYTEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/mytemplatesinfo";
    private String TEMPLATEINFO_FILEPATH;
    private String LIB_LOCAL_TEMPLATES_INFO = Environment.getExternalStorageDirectory().toString() + "/"
            + DraftManager.getInstance().getUserDirPath() + "/templates/liblocaltemplatesinfo";


    /**
     * Archive under StoragePaths.ROOT_DIR that getTemplateDetailInfo extracts into
     * TEMPLATE_DETAIL_INFO_PATH when that folder does not exist yet.
     */
    public String ASSET_NAME_MODELS = "templates.mp3";
    public String DIR_MODEL_PATH = "/templates/";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_template_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The intent must carry extras with a "TemplateID" string, or this line throws.
        mTemplateID = getIntent().getExtras().getString("TemplateID");

        mTextTip = (TextView) findViewById(R.id.text_template_detail_list_tip);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_template_detail_list);
        // IDs 10000 through 10004 (five values) are the built-in templates, which need neither
        // network nor download.
        if (Integer.valueOf(mTemplateID) >= 10000 && Integer.valueOf(mTemplateID) < 10005) {
            initViews();
        } else {
            // The && short-circuits, so IsDownloaded runs only when offline. It fills
            // mTemplateDetail from local files as a side effect, and refreshData reuses that when
            // there is no network. Before returning early, the views from initViews are still
            // looked up so that a later resume can use them.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance()) && !IsDownloaded()) {
                // Offline with no local copy: the spinner is hidden and the tip shows the network
                // error in its place.
                mProgressBarLoading.setVisibility(View.GONE);
                mTextTip.setText(R.string.network_bad);
                initViews();
                return;
            }
            initViews();
        }
    }

    private void initViews() {
        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_template_detail_wait);
        mMainLayout = (LinearLayout) findViewById(R.id.mainlayout);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mGVTempPic = (GridView) findViewById(R.id.gvTemplatePic);
        // Keeps the grid from taking focus, so it does not pull the scroll view away from the top
        // set below.
        mGVTempPic.setFocusable(false);

        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_templetebglib_model_detail);
        findViewById(R.id.vg_actionbar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built-in data is local, so the waiting overlay is hidden at once; for other IDs it stays
        // until mListener gets a result.
        if (Integer.valueOf(mTemplateID) >= 10000 && Integer.valueOf(mTemplateID) < 10005) {
            mLayoutWaitingViews.setVisibility(View.GONE);
        }

        // The label text doubles as the state: initViewsWithData compares it with the download,
        // reverse and use strings to choose the click action.
        mBtnDownload.setText(GetBtnStatus());

        // Only when TemplateLibActivity's shared list has an entry for this ID does that entry get
        // this screen's button and progress bar.
        int nIndex = GetViewHolderIndex(mTemplateID);
        if (nIndex >= 0) {
            TemplateLibActivity.TemplateStateHolder holderTemp = TemplateLibActivity.downloadViewHolders.get(nIndex);
            holderTemp.deleteButton = mBtnDownload;
            holderTemp.downloadBar = mProgressBar;
            TemplateLibActivity.downloadViewHolders.set(nIndex, holderTemp);
        }

        // If the downloader is already fetching this same ID, shows the progress bar at the
        // current BgpicLibManager.downloadProgress and hides the button.
        if (TemplateLibDownloader.isDownloading && TemplateLibDownloader.downloadingId.equals(mTemplateID)) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(BgpicLibManager.downloadProgress);
            mBtnDownload.setVisibility(View.GONE);
        }

        final ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollview_template_detail));
        // Posting runs the scroll after layout, when the content height is known, so fullScroll
        // reaches the real top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        TEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/"
                + DraftManager.getInstance().getUserDirPath() + "/templates/templatelibinfo";
    }

    //nIndex < 0 not found nIndex >= 0 index
    private int GetViewHolderIndex(String strIndex) {
        // Linear search by templateId returning the first match, or -1: for IDs [A, B], searching
        // B stops at 1, while searching C ends at 2, which equals the size and becomes -1.
        int nIndex = 0;

        while (nIndex < TemplateLibActivity.downloadViewHolders.size()) {
            if (strIndex.equals(TemplateLibActivity.downloadViewHolders.get(nIndex).templateId)) {
                break;
            }
            nIndex++;
        }

        if (nIndex >= TemplateLibActivity.downloadViewHolders.size()) {
            nIndex = -1;
        }
        return nIndex;
    }

    /**
     * Reads the catalog index (liblocaltemplatesinfo for built-ins, templatelibinfo otherwise) and
     * the user's mytemplatesinfo, and parses both with Gson. The catalog entry's own status text
     * is returned only when that status is "3" and the ID also appears in the user's list; every
     * other case, and any exception such as a missing file or bad JSON, gives the download label.
     */
    private String GetBtnStatus() {
        try {
            FileInputStream inputStream;
            if (Integer.valueOf(mTemplateID) >= 10000 && Integer.valueOf(mTemplateID) < 10005) {
                inputStream = new FileInputStream(DEFAULT_TEMPLATE_INFO_PATH + "/liblocaltemplatesinfo");
            } else {
                inputStream = new FileInputStream(DEFAULT_TEMPLATE_INFO_PATH + "/templatelibinfo");
            }
            // For a file stream available() gives the remaining byte count, used here as the size
            // of the whole file.
            byte buffer[] = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer, "UTF-8");
            inputStream.close();
            FileInputStream inputStreamMy = new FileInputStream(DEFAULT_TEMPLATE_INFO_PATH + "/mytemplatesinfo");
            byte bufferMy[] = new byte[inputStreamMy.available()];
            inputStreamMy.read(bufferMy);
            String resultMy = new String(bufferMy, "UTF-8");
            inputStreamMy.close();
            Gson gson = new Gson();

            TemplateLibList newsList = gson.fromJson(result, TemplateLibList.class);
            TemplateLibList myNewsList = gson.fromJson(resultMy, TemplateLibList.class);

            for (int i = 0; i < newsList.getTemplates().size(); i++) {
                if (newsList.getTemplates().get(i).getTemplate_id().equals(mTemplateID)) {
                    if ("3".equals(newsList.getTemplates().get(i).status)) {
                        for (TemplateInfo info : myNewsList.getTemplates()) {
                            if (info.getTemplate_id().equals(newsList.getTemplates().get(i).getTemplate_id())) {
                                return newsList.getTemplates().get(i).getStatus();
                            }
                        }
                    }
                    return getString(R.string.str_templetebglib_download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.str_templetebglib_download);
    }

    /**
     * Searches mytemplatesinfo for this ID. On a match it hides the spinner and tip, fills
     * mTemplateDetail from the list entry and the template's local folder (cover.jpg,
     * description.txt, preview images), sets an empty template_file and returns true. No match, or
     * any exception such as a missing file, bad JSON or a non-numeric count, returns false.
     */
    private boolean IsDownloaded() {
        try {
            FileInputStream inputStreamMy = new FileInputStream(MYTEMPLATEINFO_FILEPATH);
            byte bufferMy[] = new byte[inputStreamMy.available()];
            inputStreamMy.read(bufferMy);
            String resultMy = new String(bufferMy, "UTF-8");
            inputStreamMy.close();
            Gson gson = new Gson();

            TemplateLibList myNewsList = gson.fromJson(resultMy, TemplateLibList.class);

            for (int i = 0; i < myNewsList.getTemplates().size(); i++) {
                if (myNewsList.getTemplates().get(i).getTemplate_id().equals(mTemplateID)) {
                    mProgressBarLoading.setVisibility(View.GONE);
                    mTextTip.setVisibility(View.GONE);
                    // An existing detail object is reused; only when none exists is one created,
                    // with an empty image list and an empty info object.
                    if (mTemplateDetail == null) {
                        mTemplateDetail = new TemplateDetail();
                        List<TemplateImage> imagesList = new ArrayList<TemplateImage>();
                        mTemplateDetail.setImages(imagesList);
                        if (mTemplateDetail.getTemplateinfo() == null) {
                            TemplateDetailInfo infoTemp = new TemplateDetailInfo();
                            mTemplateDetail.setTemplateinfo(infoTemp);
                        }
                    }

                    mTemplateDetail.getTemplateinfo().setTemplate_id(mTemplateID);
                    mTemplateDetail.getTemplateinfo().setTemplate_ch_name(myNewsList.getTemplates().get(i).getTemplate_ch_name());
                    mTemplateDetail.getTemplateinfo().setTemplate_name(myNewsList.getTemplates().get(i).getTemplate_name());
                    mTemplateDetail.getTemplateinfo().setTemplate_size(myNewsList.getTemplates().get(i).getTemplate_size());
                    // The count is stored as a string in the JSON and parsed here, so a
                    // non-numeric value drops to the catch and returns false.
                    mTemplateDetail.getTemplateinfo().setTemplate_count(Integer.valueOf(myNewsList.getTemplates().get(i).getTemplate_count()));
                    mTemplateDetail.getTemplateinfo().setTemplate_url("file://" + DEFAULT_TEMPLATE_INFO_PATH + myNewsList.getTemplates().get(i).getTemplate_name() + "/cover.jpg");

                    mTemplateDetail.getTemplateinfo().setTemplate_text(FileUtil.readFileToString(DEFAULT_TEMPLATE_INFO_PATH + myNewsList.getTemplates().get(i).getTemplate_name() + "/description.txt"));
                    mTemplateDetail.getTemplateinfo().setTemplate_file("");

                    // Appends every preview found under this template's folder to the detail's
                    // image list, with URLs renumbered by SortImages.
                    SetTemplateDetailImages(mTemplateDetail.getImages(), DEFAULT_TEMPLATE_INFO_PATH + myNewsList.getTemplates().get(i).getTemplate_name() + "/");
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binds mTemplateDetail to the views and does nothing while it is null. It loads the cover
     * through QsHelper's image helper, writes the name line and description, rebuilds imageList
     * from each image's big_pic_url, sizes and attaches the grid adapter, then installs the button
     * action that matches the current label.
     */
    private void initViewsWithData() {
        if (mTemplateDetail != null) {
            if (mTemplateDetail.getTemplateinfo().getTemplate_url() != null) {
                QsHelper.getImageHelper().createRequest().load(mTemplateDetail.getTemplateinfo().getTemplate_url()).into((ImageView) findViewById(R.id.img_cover_pic));
            }

            String chnName = mTemplateDetail.getTemplateinfo().getTemplate_ch_name();
            String chnSize = mTemplateDetail.getTemplateinfo().getTemplate_size();
            String chnCount = Integer.toString(mTemplateDetail.getTemplateinfo().getTemplate_count());

            // The name is followed by the str_templetebglib_detail_count format filled with the
            // count and then the size.
            if (chnName != null) {
                ((TextView) findViewById(R.id.text_item_name)).setText(chnName + String.format(getString(R.string.str_templetebglib_detail_count), chnCount, chnSize));
            }

            if (mTemplateDetail.getTemplateinfo().getTemplate_text() != null) {
                ((TextView) findViewById(R.id.text_item_template_info)).setText(mTemplateDetail.getTemplateinfo().getTemplate_text());
            }

            if (mTemplateDetail.getTemplateinfo().getTemplate_file() != null) {
                mTemplateFileURL = mTemplateDetail.getTemplateinfo().getTemplate_file();
            }

            imageList = new ArrayList<String>();
            if (mTemplateDetail.getImages() != null) {
                for (TemplateImage image : mTemplateDetail.getImages()) {
                    imageList.add(image.getBig_pic_url());
                }
            }
            new ArrayList<HashMap<String, Object>>();

            // Screen width minus 30, halved, gives two square columns: a width of 1080 gives base
            // 1050 and cells of 525 by 525 (integer division drops any half).
            Integer base = DisplayUtils.getScreenWidth() - 30;

            mLPImage = new AbsListView.LayoutParams(base / 2, base / 2);

            // The adapter reads imageList and mLPImage, both set just above, so it has to be
            // attached after them.
            ImageAdapter imgAdapter = new ImageAdapter();
            mGVTempPic.setAdapter(imgAdapter);

            if (mTemplateDetail != null) {
                // A download or reverse label gets a TemplateItemHolder filled with everything
                // TemplateLibDownloader is given, and its downloadTask becomes the click listener;
                // a use label gets the listener below; any other label gets no listener here.
                if (mBtnDownload.getText().toString().equals(getString(R.string.str_templetebglib_download))
                        || mBtnDownload.getText().toString().equals(getString(R.string.str_templetebglib_reverse))) {
                    TemplateLibListAdapter.TemplateItemHolder holder = new TemplateLibListAdapter.TemplateItemHolder();
                    holder.operaButton = mBtnDownload;
                    holder.downloadProgress = mProgressBar;
                    holder.templateId = mTemplateID;
                    holder.filePath = mTemplateDetail.getTemplateinfo().getTemplate_file();
                    holder.nameText = (TextView) findViewById(R.id.text_item_name);
                    holder.templateName = mTemplateDetail.getTemplateinfo().getTemplate_name();
                    holder.chineseName = mTemplateDetail.getTemplateinfo().getTemplate_ch_name();
                    holder.filePath = mTemplateDetail.getTemplateinfo().getTemplate_file();
                    holder.coverUrl = mTemplateDetail.getTemplateinfo().getTemplate_url();
                    // The file name is the last path segment of the cover URL, so
                    // ".../name/cover.jpg" gives "cover.jpg".
                    holder.fileName = holder.coverUrl.substring(holder.coverUrl.lastIndexOf("/") + 1);

                    holder.date = mTemplateDetail.getTemplateinfo().getDate();
                    holder.sizeText = mTemplateDetail.getTemplateinfo().getTemplate_size();
                    holder.templateCount = mTemplateDetail.getTemplateinfo().getTemplate_count();

                    TemplateLibDownloader operationListener = new TemplateLibDownloader(this, null, holder, false);
                    mBtnDownload.setOnClickListener(operationListener.downloadTask);

                } else if (mBtnDownload.getText().toString().equals(getString(R.string.str_templetebglib_use))) {
                    mBtnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the template's Chinese name in CreateCopybookEditActivity's
                            // static field before the library screens and this one are finished.
                            CreateCopybookEditActivity.mJumpModelGroupName = mTemplateDetail.getTemplateinfo().getTemplate_ch_name();

                            ActivityStackUtils.finishActivities(TemplateLibActivity.class);
                            ActivityStackUtils.finishActivities(MyTemplatesActivity.class);
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the details on every resume, including the first one right after initData.
        refreshData();
    }

    /**
     * Built-in IDs are read from resources and files on this thread and bound at once. Other IDs
     * are fetched when online, with the result arriving in mListener. Offline, whatever
     * IsDownloaded already filled is bound, and otherwise a network toast is shown.
     */
    private void refreshData() {
        if (Integer.valueOf(mTemplateID) >= 10000 && Integer.valueOf(mTemplateID) < 10005) {
            getTemplateDetailInfo();
            initViewsWithData();
        } else {
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                BgTemplateService.getInstance().fetchTemplateDetail(mTemplateID, true, mListener);
            } else {
                if (mTemplateDetail != null) {
                    initViewsWithData();
                } else {
                    ToastUtil.showToast(R.string.network_bad);
                }
            }
        }
    }

    /**
     * Fills mTemplateDetail for a built-in ID by position: ID 10000 + i uses entry i of the four
     * string arrays, so the arrays must stay parallel and in the same order. For example, 10002
     * uses templateEngNames[2] as its folder name. An ID past the array length matches nothing and
     * leaves the detail as it was.
     */
    private void getTemplateDetailInfo() {
        String[] templateChnNames = getResources().getStringArray(R.array.template_chn_name);
        String[] templateEngNames = getResources().getStringArray(R.array.template_eng_name);
        String[] templateSizes = getResources().getStringArray(R.array.template_size);
        String[] templateCounts = getResources().getStringArray(R.array.template_count);

        if (mTemplateDetail == null) {
            mTemplateDetail = new TemplateDetail();
            List<TemplateImage> imagesList = new ArrayList<TemplateImage>();
            mTemplateDetail.setImages(imagesList);
            if (mTemplateDetail.getTemplateinfo() == null) {
                TemplateDetailInfo infoTemp = new TemplateDetailInfo();
                mTemplateDetail.setTemplateinfo(infoTemp);
            }
        }

        File dir = new File(TEMPLATE_DETAIL_INFO_PATH);
        // Extraction happens only when the folder is missing; an existing folder is used as it is
        // and never extracted again.
        if (!dir.exists()) {
            dir.mkdir();
            //如果zip存在,释放zip包
            if (new File(StoragePaths.ROOT_DIR + ASSET_NAME_MODELS).exists()) {
                ZipUtils.unzip(StoragePaths.ROOT_DIR + ASSET_NAME_MODELS, TEMPLATE_DETAIL_INFO_PATH, false);
            }
        }
        for (int i = 0; i < templateEngNames.length; i++) {
            if (Integer.valueOf(mTemplateID) == (10000 + i)) {
                mTemplateDetail.getTemplateinfo().setTemplate_id(mTemplateID);
                mTemplateDetail.getTemplateinfo().setTemplate_ch_name(templateChnNames[i]);
                mTemplateDetail.getTemplateinfo().setTemplate_name(templateEngNames[i]);
                mTemplateDetail.getTemplateinfo().setTemplate_size(templateSizes[i]);
                mTemplateDetail.getTemplateinfo().setTemplate_count(Integer.valueOf(templateCounts[i]));
                mTemplateDetail.getTemplateinfo().setTemplate_url("file://" + TEMPLATE_DETAIL_INFO_PATH + templateEngNames[i] + "/cover.jpg");

                mTemplateDetail.getTemplateinfo().setTemplate_text(FileUtil.readFileToString(TEMPLATE_DETAIL_INFO_PATH + templateEngNames[i] + "/description.txt"));
                mTemplateDetail.getTemplateinfo().setTemplate_file("");

                // Cleared before filling because this runs on every resume, and appending again
                // would repeat the previews.
                mTemplateDetail.getImages().clear();
                SetTemplateDetailImages(mTemplateDetail.getImages(), TEMPLATE_DETAIL_INFO_PATH + templateEngNames[i] + "/");
                return;
            }
        }
    }

    private void SetTemplateDetailImages(List<TemplateImage> imageList, String strDetailImagePath) {

        File fileDir = new File(strDetailImagePath);
        File file = new File(fileDir, "big_pic@2x.png");
        FilenameFilter imgFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // writeToArr passes the child's full path as the name, so the filter compares only
                // the part after the last '/'.
                AppLog.logError("add", filename.substring(filename.lastIndexOf('/')));
                String suffix = filename.substring(filename.lastIndexOf('/') + 1);
                return suffix.equals("big_pic@2x.png");
            }
        };

        writeToArr(fileDir, imgFilter, imageList);

        // 分析地址，重新排序
        SortImages(imageList);
    }

    private void SortImages(List<TemplateImage> imageList) {
        if (imageList != null && imageList.size() > 0) {
            String strTempPath = imageList.get(0).getBig_pic_url();
            String strDirPath = strTempPath.substring(0, strTempPath.lastIndexOf("/"));
            String strFileName = strTempPath.substring(strTempPath.lastIndexOf("/"));
            String strHeader = strDirPath.substring(0, strDirPath.lastIndexOf("/") + 1);
            int nIndex = 1;
            while (nIndex <= imageList.size()) {
                String strNewImagePath = strHeader + String.valueOf(nIndex) + strFileName;
                imageList.get(nIndex - 1).setBig_pic_url(strNewImagePath);
                nIndex++;
            }
        }
    }

    public void writeToArr(File file, FilenameFilter imgFilter, List<TemplateImage> imageList) {
        File files[] = file.listFiles();
        if (files == null) {
            return;
        }
        for (File childFile : files) {
            if (childFile.isDirectory()) {
                writeToArr(childFile, imgFilter, imageList);
            } else {
                if (imgFilter.accept(file, childFile.getPath())) {
                    TemplateImage imageTemp = new TemplateImage();
                    imageTemp.setBig_pic_url("file://" + childFile.getPath());
                    imageList.add(imageTemp);
                    AppLog.logError("imgpath", childFile.getPath());
                }
            }
        }
    }

    /**
     * Feeds the preview grid from imageList, which must be non-null before attaching, and gives
     * every cell the mLPImage size.
     */
    public class ImageAdapter extends BaseAdapter {

        public int getCount() {
            return imageList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell is reused as it is, and only a missing one is inflated from the grid
            // item layout.
            if (convertView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.template_bg_item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setLayoutParams(mLPImage);
            QsHelper.getImageHelper().createRequest().load(imageList.get(position)).into(imageView);
            return imageView;
        }
    }

    /**
     * Handles BgTemplateService's detail result. A result arriving after the activity has left the
     * stack is dropped, and UI work is posted with runOnUiThread. Success with a detail hides the
     * overlay, stores the detail and binds it. Success with no detail on the last page hides both
     * the overlay and the main layout. Failure on the last page stops the spinner and shows the
     * error in the tip, and failure otherwise only shows a toast.
     */
    private TemplateCallback mListener = new TemplateCallback() {
        @Override
        public void onTemplateDetailResult(final boolean success, final TemplateDetail templateDetail, final boolean isLastPage) {
            if (!ActivityStackUtils.isActivityInStack(TemplateDetailActivity.this))
                return;

            TemplateDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading dialog is dismissed for every outcome, before the cases are
                    // split.
                    LoadingDialog.getInstance(TemplateDetailActivity.this).dismiss();
                    if (success) {
                        if (templateDetail == null) {
                            if (isLastPage) {
                                mLayoutWaitingViews.setVisibility(View.GONE);
                                mMainLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (mLayoutWaitingViews.getVisibility() == View.VISIBLE) {
                                mLayoutWaitingViews.setVisibility(View.GONE);
                            }
                            mTemplateDetail = templateDetail;
                            initViewsWithData();
                        }
                    } else {
                        if (isLastPage) {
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
}

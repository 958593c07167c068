/*
 * Shows the detail page of one background-picture set chosen by the "BgpicID" extra: cover, a
 * title with image count and size, a description, a two-column grid of sample images, and one
 * action button. The detail data has three sources. Ids 10000–10003 come from bundled string
 * arrays and files unzipped from an asset archive. Sets listed in the user's mybgpicsinfo are read
 * from their local folder. All others are fetched through BgTemplateService, with the result
 * arriving in mListener. initData decides whether views can be built, each onResume runs
 * refreshData to load data, and initViewsWithData fills the views. While open, the page lends its
 * button and progress bar to the matching entry of BgpicLibActivity.viewHolderList and takes them
 * back in onDestroy.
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
import com.prinerex.bean.BgDetail;
import com.prinerex.bean.BgpicDetailInfo;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BgpicDetailActivity extends BaseABActivity {
    /**
     * Archive under StoragePaths.ROOT_DIR that getBgpicDetailInfo unzips into
     * BGPIC_DETAIL_INFO_PATH, but only when that folder does not exist yet.
     */
    public String ASSET_NAME_BGS = "bgs.mp3";
    private static final String TAG = "BgpicDetailActivity";
    private static final int LOCAL_NUM = 4;
    /**
     * Per-user folder holding the catalogue JSON files and one subfolder per downloaded set, named
     * by its stand_name, containing cover.jpg, description.txt and numbered images.
     */
    private String DEFAULT_BGPIC_INFO_PATH = Environment.getExternalStorageDirectory().toString()
            + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";
    /**
     * Shared, not per-user, folder where the bundled sets are unpacked, one subfolder per English
     * name from R.array.bg_eng_name.
     */
    private String BGPIC_DETAIL_INFO_PATH = Environment.getExternalStorageDirectory().toString()
            + "/writing/img_temp/bgpics_default/";
    private String BGPICINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/"
            + DraftManager.getInstance().getUserDirPath() + "/bgs/bgpiclibinfo";
    /**
     * JSON list of the sets the user already has; IsDownloaded and GetBtnStatus look the current
     * id up in it.
     */
    private String MYBGPICINFO_FILEPATH = DEFAULT_BGPIC_INFO_PATH + "mybgpicsinfo";
    private LinearLayout mMainLayout;
    private RelativeLayout mLayoutWaitingViews;
    private ProgressBar mProgressBarLoading;
    private ProgressBar mProgressBar;
    private Button mBtnDownload;
    private TextView mTextTip;
    /**
     * Numeric string; several methods parse it with Integer.valueOf, so a non-numeric extra throws
     * NumberFormatException.
     */
    private String mBgpicID;
    private String mBgpicFileURL;
    private SimpleAdapter simpleAdapter;
    private ArrayList<HashMap<String, Object>> imageItem;
    private GridView mGVBgPic;
    /**
     * One square size shared by every grid cell; it must be built before the adapter is set,
     * because getView applies it.
     */
    private AbsListView.LayoutParams mLPImage;

    /**
     * Stays null until one of the three loaders fills it; refreshData uses null to mean "nothing
     * to show offline".
     */
    private BgDetail mBgDetail;
    private BgpicDetailInfo mBgpicDetailInfo;
    private BgpicLibList mBgpics;


    /**
     * Points at mBgDetail's own image list, so the grid shows whatever the last loader put there.
     */
    private List<String> imageList;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mBgpicID = getIntent().getExtras().getString("BgpicID");

        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_bgpic_detail_list);
        mTextTip = (TextView) findViewById(R.id.text_bgpic_detail_list_tip);

        // Views are built only if data can be obtained: a bundled id, a network connection, or a
        // local copy. IsDownloaded runs last and, as a side effect, fills mBgDetail and hides the
        // loading spinner. Example: id "10002" takes the bundled branch. Id "25" while offline and
        // not in mybgpicsinfo shows network_bad and leaves the views unbuilt, and refreshData then
        // only toasts.
        if ((Integer.valueOf(mBgpicID) >= 10000 && Integer.valueOf(mBgpicID) < 10004) ||
                DeviceUtils.isNetworkConnected(FontApplication.getInstance()) || IsDownloaded()) {
            initViews();
        } else {
            mProgressBarLoading.setVisibility(View.GONE);
            mTextTip.setText(R.string.network_bad);
        }
    }

    /**
     * Binds the views and the back button, and attaches this page's controls to any download
     * already in progress. It runs from initData, or later from refreshData if the network was
     * missing at start; a null mLayoutWaitingViews marks the second case.
     */
    private void initViews() {
        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_bgpic_detail_wait);
        mMainLayout = (LinearLayout) findViewById(R.id.mainlayout);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mGVBgPic = (GridView) findViewById(R.id.gv_bgpic_pic);
        mGVBgPic.setFocusable(false);

        ((TextView)findViewById(R.id.tv_actionbar_title)).setText(R.string.str_templetebglib_bg_detail);
        //显示返回按钮
        findViewById(R.id.vg_actionbar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Bundled sets are loaded synchronously, so there is nothing to wait for.
        if ((Integer.valueOf(mBgpicID) >= 10000 && Integer.valueOf(mBgpicID) < 10004)) {
            mLayoutWaitingViews.setVisibility(View.GONE);
        }

        // The label must be set before initViewsWithData, which picks the button's click action by
        // comparing this text.
        mBtnDownload.setText(GetBtnStatus());
        int index = GetViewHolderIndex(mBgpicID);
        // Swaps this page's button and progress bar into the shared holder for this id, so the
        // download task updating that holder updates this page too.
        if (index >= 0) {
            BgpicLibActivity.BgpicLibViewHolder vh = BgpicLibActivity.viewHolderList.get(index);
            vh.actionButton = mBtnDownload;
            vh.loadingProgress = mProgressBar;
            BgpicLibActivity.viewHolderList.set(index, vh);
        }
        // Reopening the page during a running download of this set resumes the progress display at
        // its current value instead of offering the button again.
        if (BgpicLibManager.downloading && BgpicLibManager.downloadingId.equals(mBgpicID)) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(BgpicLibManager.downloadProgress);
            mBtnDownload.setVisibility(View.GONE);
        }

        //设置滚动条不会自动滚动
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_bgpic_detail);
        // Posting defers the scroll until after layout, when the content height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Linear search by standId; -1 means no library row holds this id, and callers then skip the
     * holder swap.
     */
    private int GetViewHolderIndex(String id) {
        for (int i = 0; i < BgpicLibActivity.viewHolderList.size(); i++) {
            if (id.equals(BgpicLibActivity.viewHolderList.get(i).standId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads liblocalbgpicsinfo for bundled ids and bgpiclibinfo otherwise, plus mybgpicsinfo. It
     * finds the first catalogue entry with this id and returns that entry's getStatus() only if
     * its status field is "3" and the id is also in the user's list. A missing file, a JSON error,
     * an absent id or any other status all yield the download label.
     */
    private String GetBtnStatus() {
        try {
            FileInputStream fin;
            if ((Integer.valueOf(mBgpicID) >= 10000 && Integer.valueOf(mBgpicID) < 10004)) {
                fin = new FileInputStream(DEFAULT_BGPIC_INFO_PATH + "/liblocalbgpicsinfo");
            } else {
                fin = new FileInputStream(DEFAULT_BGPIC_INFO_PATH + "/bgpiclibinfo");
            }

            byte[] input = new byte[fin.available()];
            fin.read(input);
            String libList = new String(input, "UTF-8");
            fin.close();

            fin = new FileInputStream(DEFAULT_BGPIC_INFO_PATH + "/mybgpicsinfo");
            input = new byte[fin.available()];
            fin.read(input);
            String myList = new String(input, "UTF-8");
            fin.close();

            Gson gson = new Gson();
            BgpicLibList bgList = gson.fromJson(libList, BgpicLibList.class);
            BgpicLibList MyBgList = gson.fromJson(myList, BgpicLibList.class);

            for (int i = 0; i < bgList.getStandard().size(); i++) {
                if (bgList.getStandard().get(i).getStand_id().equals(mBgpicID)) {
                    if ("3".equals(bgList.getStandard().get(i).status)) {
                        for (BgpicInfo bg : MyBgList.getStandard()) {
                            if (bg.getStand_id().equals(bgList.getStandard().get(i).getStand_id())) {
                                return bgList.getStandard().get(i).getStatus();
                            }
                        }
                    }
                    // Reached when the set is found but is not status "3", or is not in the user's
                    // own list.
                    return this.getString(R.string.str_templetebglib_download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.getString(R.string.str_templetebglib_download);
    }

    /**
     * Does nothing while mBgDetail is null. It runs again on every resume and every network
     * result, rebuilding the adapter and the button listener each time.
     */
    private void initViewsWithData() {
        if (mBgDetail != null) {
            if (mBgDetail.getSmodel().getStand_url() != null) {
                QsHelper.getImageHelper().createRequest().load(mBgDetail.getSmodel().getStand_url()).into((ImageView) findViewById(R.id.img_cover_pic));
            }
            String standChName = mBgDetail.getSmodel().getStand_ch_name();
            String standSize = mBgDetail.getSmodel().getStand_size();
            String standCount = Integer.toString(mBgDetail.getSmodel().getImg_count());
            if (standChName != null) {
                String titleBg = this.getString(R.string.str_templetebglib_bg_count);
                // The bg_count format string takes the image count as its first argument and the
                // size as its second, and is appended to the Chinese name.
                String finalStr = standChName + String.format(titleBg, standCount, standSize);
                ((TextView) findViewById(R.id.text_item_name)).setText(finalStr);
            }

            String standDescription = mBgDetail.getSmodel().getStand_text();
            if (standDescription != null) {
                ((TextView) findViewById(R.id.text_item_bgpic_info)).setText(mBgDetail.getSmodel().getStand_text());
            }

            if (mBgDetail.getSmodel().getStand_file() != null) {
                mBgpicFileURL = mBgDetail.getSmodel().getStand_file();
            }

            // The adapter reads imageList, so it must be assigned before setAdapter.
            imageList = mBgDetail.getImages();
            List<String> dataList = new ArrayList<>();

            //这里添加一层计算图片的width和height作用
            int screen_width = DisplayUtils.getScreenWidth();
            // Two columns with 30 px of total spacing; a 1080-wide screen gives (1080 − 30) / 2 =
            // 525 px square cells.
            int limit_screen_half = (screen_width - 30) / 2;
            mLPImage = new AbsListView.LayoutParams(limit_screen_half, limit_screen_half);

            //生成Adapter
            ImageAdapter adapter = new ImageAdapter();
            mGVBgPic.setAdapter(adapter);

            // With a download or reverse label, a click starts a BgpicLibManager task built from
            // the detail fields. With the use label, a click hands the set to the editor. Any
            // other label leaves the existing listener unchanged.
            if (mBgDetail != null && (mBtnDownload.getText().toString().equals(this.getString(R.string.str_templetebglib_download)) ||
                    mBtnDownload.getText().toString().equals(this.getString(R.string.str_templetebglib_reverse)) )) {
                BgpicLibListAdapter.BgpicItemViewHolder vh = new BgpicLibListAdapter.BgpicItemViewHolder();
                vh.operaButton = mBtnDownload;
                vh.downloadProgress = mProgressBar;
                vh.standId = mBgpicID;
                vh.filePath = mBgDetail.getSmodel().getStand_file();
                vh.nameText = (TextView) findViewById(R.id.text_item_name);
                vh.standName = mBgDetail.getSmodel().getStand_name();
                vh.chineseName = mBgDetail.getSmodel().getStand_ch_name();
                vh.filePath = mBgDetail.getSmodel().getStand_file();
                vh.coverUrl = mBgDetail.getSmodel().getStand_url();
                // File name taken as the last path segment of the cover URL, e.g.
                // ".../spring/cover.jpg" gives "cover.jpg".
                vh.fileName = vh.coverUrl.substring(vh.coverUrl.lastIndexOf("/") + 1);
                vh.date = mBgDetail.getSmodel().getDate();
                vh.sizeText = mBgDetail.getSmodel().getStand_size();
                vh.imgCount = mBgDetail.getSmodel().getImg_count();
                BgpicLibManager mTaskManager = new BgpicLibManager(this, null, vh, false);
                // The manager's task object is itself the click listener, so the download starts
                // on tap.
                mBtnDownload.setOnClickListener(mTaskManager.task);
            }
            else if (mBgDetail != null && mBtnDownload.getText().toString().equals(this.getString(R.string.str_templetebglib_use))) {
                mBtnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the set's Chinese name in a static field of
                        // CreateCopybookEditActivity, then closes this page and every open
                        // BgpicLibActivity and MyBgpicsActivity.
                        CreateCopybookEditActivity.mJumpBgGroupName = mBgDetail.getSmodel().getStand_ch_name();
                        finish();
                        ActivityStackUtils.finishActivities(BgpicLibActivity.class);
                        ActivityStackUtils.finishActivities(MyBgpicsActivity.class);
                    }
                });
            }
        }
    }

    /**
     * One ImageView per entry of imageList, sized by mLPImage and filled through QsHelper's image
     * loader; recycled views are reused as they are.
     */
    public class ImageAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.template_bg_item_grid_image, parent, false);
            } else {
                view = convertView;
            }
            ((ImageView) view).setLayoutParams(mLPImage);
            QsHelper.getImageHelper().createRequest().load(imageList.get(position)).into((ImageView) view);

            return view;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the grid only needs views and positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a download finished on another screen shows up when the
        // user comes back.
        refreshData();
    }

    /**
     * 拉取服务器数据；无网络时若mBgDetail不为null则直接显示已有数据，
     * 若为null，则提示网络错误
     */
    private void refreshData() {
        // Bundled sets are rebuilt from resources and local files on the UI thread, with no
        // network needed.
        if ((Integer.valueOf(mBgpicID) >= 10000 && Integer.valueOf(mBgpicID) < 10004)) {
            getBgpicDetailInfo();
            initViewsWithData();
        } else {
            // Offline with data already loaded re-shows it; offline with none only toasts, leaving
            // the page as it is.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                if (mBgDetail == null) {
                    ToastUtil.showToast(R.string.network_bad);
                } else {
                    initViewsWithData();
                }
                return;
            }

            // Views were skipped in initData because the device was offline then; the network is
            // available now, so they are built before fetching.
            if (mLayoutWaitingViews == null) {
                initViews();
            }
            // The answer comes back asynchronously in mListener, possibly more than once, with
            // isFinalResult marking the last answer.
            BgTemplateService.getInstance().fetchBgpicDetail(mBgpicID, true, mListener);
        }

    }

    private boolean IsDownloaded() {
        try {
            FileInputStream fin = new FileInputStream(MYBGPICINFO_FILEPATH);
            byte[] input = new byte[fin.available()];
            fin.read(input);
            String json = new String(input, "UTF-8");
            fin.close();

            Gson gson = new Gson();
            BgpicLibList list = gson.fromJson(json, BgpicLibList.class);
            for (int i = 0; i < list.getStandard().size(); i++) {
                if (list.getStandard().get(i).getStand_id().equals(mBgpicID)) {
                    mProgressBarLoading.setVisibility(View.GONE);
                    mTextTip.setVisibility(View.GONE);
                    if (mBgDetail == null) {
                        mBgDetail = new BgDetail();
                        mBgpicDetailInfo = new BgpicDetailInfo();
                        ArrayList<String> images = new ArrayList<>();
                        mBgDetail.setSmodel(mBgpicDetailInfo);
                        mBgDetail.setImages(images);
                    }
                    mBgDetail.getSmodel().setStand_ch_name(list.getStandard().get(i).getStand_ch_name());
                    mBgDetail.getSmodel().setStand_id(mBgpicID);
                    mBgDetail.getSmodel().setStand_name(list.getStandard().get(i).getStand_name());
                    mBgDetail.getSmodel().setStand_size(list.getStandard().get(i).getStand_size());
                    // The list stores the image count as text, so it is parsed here.
                    mBgDetail.getSmodel().setImg_count(Integer.valueOf(list.getStandard().get(i).getImg_count()));
                    mBgDetail.getSmodel().setStand_url("file://" + DEFAULT_BGPIC_INFO_PATH + list.getStandard().get(i).getStand_name() + "/cover.jpg");
                    mBgDetail.getSmodel().setStand_text(FileUtil.readFileToString(DEFAULT_BGPIC_INFO_PATH + list.getStandard().get(i).getStand_name() + "/description.txt"));
                    mBgDetail.getSmodel().setStand_file("");
                    SetBgpicDetailImages(mBgDetail.getImages(), DEFAULT_BGPIC_INFO_PATH + list.getStandard().get(i).getStand_name() + "/");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The four resource arrays are parallel and indexed by id − 10000, so id 10002 uses index 2 of
     * each. An id past the array length leaves mBgDetail's fields as they were.
     */
    private void getBgpicDetailInfo() {
        String stniarr[] = this.getResources().getStringArray(R.array.bg_chn_name);
        String stnearr [] = this.getResources().getStringArray(R.array.bg_eng_name);
        String ssizearr[] = this.getResources().getStringArray(R.array.bg_size);
        String scountarr[] = this.getResources().getStringArray(R.array.bg_count);
        if (mBgDetail == null) {
            mBgDetail = new BgDetail();
            mBgpicDetailInfo = new BgpicDetailInfo();
            ArrayList<String> images = new ArrayList<>();
            mBgDetail.setSmodel(mBgpicDetailInfo);
            mBgDetail.setImages(images);
        }
        File bgpicDefaultInfoFile = new File(BGPIC_DETAIL_INFO_PATH);

        // Unpacking happens only when the target folder is absent, so it runs once per install of
        // that folder.
        if (!bgpicDefaultInfoFile.exists()) {
            bgpicDefaultInfoFile.mkdir();

            if (new File(StoragePaths.ROOT_DIR + ASSET_NAME_BGS).exists()) {
                ZipUtils.unzip(StoragePaths.ROOT_DIR + ASSET_NAME_BGS, BGPIC_DETAIL_INFO_PATH, false);
            }
        }

        for (int i = 0; i < stnearr.length; i++) {
            if (Integer.valueOf(mBgpicID) == (i + 10000)) {
                mBgDetail.getSmodel().setStand_id(mBgpicID);
                mBgDetail.getSmodel().setStand_ch_name(stniarr[i]);
                mBgDetail.getSmodel().setStand_name(stnearr[i]);
                mBgDetail.getSmodel().setStand_size(ssizearr[i]);
                mBgDetail.getSmodel().setImg_count(Integer.valueOf(scountarr[i]));
                mBgDetail.getSmodel().setStand_url("file://" + BGPIC_DETAIL_INFO_PATH + stnearr[i]+ "/cover.jpg");
                AppLog.logDebug("imgpath", mBgDetail.getSmodel().getStand_url());
                mBgDetail.getSmodel().setStand_text(FileUtil.readFileToString(BGPIC_DETAIL_INFO_PATH + stnearr[i] + "/description.txt"));
                mBgDetail.getSmodel().setStand_file("");
                // Clearing is needed because this runs on every resume and reuses the same list;
                // without it the images would be added again each time.
                mBgDetail.getImages().clear();
                SetBgpicDetailImages(mBgDetail.getImages(), BGPIC_DETAIL_INFO_PATH + stnearr[i] + "/");
                break;
            }
        }
    }

    /**
     * Collects every .jpg under the folder except cover.jpg, searching subfolders, then puts them
     * in numeric order.
     */
    private void SetBgpicDetailImages(List<String> imgpath, String folder) {
        File imgfolder = new File(folder);
        FilenameFilter filefilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                AppLog.logDebug("add", filename.substring(filename.lastIndexOf('/')) );
                // The filter gets the full path, because writeToArr passes getPath(); the last
                // segment is cut out to exclude the cover. ".../spring/3.JPG" is accepted and
                // ".../spring/Cover.jpg" is rejected.
                String name = filename.substring(filename.lastIndexOf('/') + 1);
                return filename.toLowerCase().lastIndexOf(".jpg") > -1 && !name.equalsIgnoreCase("cover.jpg");
            }
        };
        writeToArr(imgfolder, filefilter, imgpath);
        SortImages(imgpath);
    }

    /**
     * Parses each file name without its extension and with whitespace removed as an int, sorts the
     * numbers, and rewrites every entry as the first entry's directory plus number plus ".jpg".
     * [".../10.jpg", ".../2.jpg"] becomes [".../2.jpg", ".../10.jpg"], unlike string order. A
     * non-numeric name throws NumberFormatException.
     */
    private void SortImages(List<String> images) {
        if (images != null && images.size() > 0) {
            int imgname[] = new int[images.size()];
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i);
                String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")).replaceAll("\\s*", "");
                AppLog.logDebug("sort", i + ": name " + name);
                imgname[i] = Integer.valueOf(name);
            }

            Arrays.sort(imgname);
            String style1 = images.get(0);
            style1 = style1.substring(0, style1.lastIndexOf("/") + 1);
            for (int i = 0; i < images.size(); i++) {
                images.set(i, style1 + imgname[i] + ".jpg");
            }
        }
    }

    public void writeToArr(File file, FilenameFilter filter, List<String> outstr) {
        File[] files = file.listFiles();
        // 目录不存在或无法读取时没有可添加的图片
        if (files == null) {
            return;
        }
        for (File currentFile : files) {
            if (currentFile.isDirectory())
                writeToArr(currentFile, filter, outstr);
            else {
                if (filter.accept(file, currentFile.getPath())) {
                    outstr.add("file://" + currentFile.getPath());
                    AppLog.logDebug("imgpath", currentFile.getPath());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Takes this page's views back out of the shared holder, so later download updates no
        // longer touch a destroyed page.
        int index = this.GetViewHolderIndex(mBgpicID);
        if (index >= 0) {
            BgpicLibActivity.BgpicLibViewHolder vh = BgpicLibActivity.viewHolderList.get(index);
            vh.actionButton = null;
            vh.loadingProgress = null;
            BgpicLibActivity.viewHolderList.set(index, vh);
        }
        super.onDestroy();
    }

    /**
     * actionBar布局resId
     */
    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_bgpic_details;
    }


    /***
     * 结果回调
     */
    private BgpicCallback mListener = new BgpicCallback() {
        @Override
        public void onBgDetailResult(final boolean success, final BgDetail bgpic, final boolean isFinalResult) {
            // Results that arrive after the page has left the activity stack are dropped.
            if (!ActivityStackUtils.isActivityInStack(BgpicDetailActivity.this)) return;

            // The callback may come from a background thread, so all view changes are posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BgpicDetailActivity.this).dismiss();

                    if (success) {
                        // A successful but empty answer hides both the waiting and main layouts
                        // only when it is final; an interim empty answer keeps the wait showing.
                        if (bgpic == null) {
                            if (isFinalResult) {
                                mLayoutWaitingViews.setVisibility(View.GONE);
                                mMainLayout.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (mLayoutWaitingViews.getVisibility() == View.VISIBLE)
                            mLayoutWaitingViews.setVisibility(View.GONE);
                        mBgDetail = bgpic;
                        BgpicDetailActivity.this.initViewsWithData();
                    } else {
                        // A final failure replaces the spinner with the failure text; an interim
                        // failure only toasts, since another answer may follow.
                        if (isFinalResult) {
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

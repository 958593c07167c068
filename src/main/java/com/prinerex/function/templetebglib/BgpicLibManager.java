/*
 * Downloads, unpacks and records background picture packs for a library list, and copies the
 * bundled packs from local storage instead of the network. Each manager owns one
 * BgpicDownloadTask, which is the click listener of a list row. The row button's text decides what
 * a click does: use the pack, copy a built-in one, or queue run() on a one-thread executor. run()
 * hands the archive to DownLoad, whose callbacks post messages to a main-looper handler. The
 * handler redraws the matching row in BgpicLibActivity.viewHolderList and, at 100, records the
 * pack through updateStatus and saveMyBgpic. The static downloading flag, id and progress are
 * shared by every manager, and onClick ignores clicks while the flag is set, so one pack moves at
 * a time.
 */
package com.prinerex.function.templetebglib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.DownLoad;
import com.prinerex.util.ZipUtils;
import com.prinerex.view.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 背景图下载管理类
 */
public class BgpicLibManager {
    /**
     * Id of the pack in progress, set in onClick before the built-in or network branch is chosen
     * and cleared to empty on each completion and failure path; static, so every manager and
     * screen sees the same value.
     */
    public static String downloadingId = "";//正在下载任务id

    /**
     * Shared gate checked first in onClick: while true, a click on any manager's row does nothing;
     * set when a copy or download starts and reset on completion and failure.
     */
    public static boolean downloading = false; //是否正在下载中...

    /**
     * Last progress value in 0..100 shown by a task; the handler only raises it, apart from the
     * explicit resets to 0 at start and on failure.
     */
    public static int downloadProgress = 0; //下载进度...

    /**
     * Single task per manager, which is also the row's click listener, so the manager's fields and
     * the task's row values travel together.
     */
    public BgpicDownloadTask task;

    /**
     * 下载线程池
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Folder that receives downloaded archives and their unpacked packs; it is fixed when the
     * manager is built from the user directory path at that moment, and it ends in a slash so file
     * names can be appended directly.
     */
    private String libDir = Environment.getExternalStorageDirectory().toString() +
            "/" +
            DraftManager.getInstance().getUserDirPath() +
            "/bgs/";

    /**
     * JSON list of the remote library; updateStatus writes a new status and, when given, a date
     * into the matching entry here.
     */
    private String libInfoPath = libDir + "bgpiclibinfo";

    /**
     * Root that holds img_temp/bgpics_default/, the unpacked copy of the bundled packs that the
     * built-in branch copies from.
     */
    public String writingDir = Environment.getExternalStorageDirectory().toString()
            + "/writing/";
    /**
     * Placed between the user directory path and a pack folder name; it carries both slashes, so
     * no separator is added around it.
     */
    public String bgsDir = "/bgs/";
    /**
     * Archive under StoragePaths.ROOT_DIR that is unzipped into the bundled-pack folder when that
     * folder is first created.
     */
    public String bgsMusicName = "bgs.mp3";

    /**
     * 当前所下载背景图所生成的存储路径名称...
     */
    public String myBgpicsInfoPath = Environment.getExternalStorageDirectory()
            .toString() +
            "/" +
            DraftManager.getInstance().getUserDirPath() +
            "/bgs/mybgpicsinfo";

    /**
     * JSON list for the built-in packs (ids 10000 to 10003); updateStatus writes their status here
     * instead of into libInfoPath.
     */
    private String localBgpicsInfoPath = Environment.getExternalStorageDirectory()
            .toString() +
            "/" +
            DraftManager.getInstance().getUserDirPath() +
            "/bgs/liblocalbgpicsinfo";

    /**
     * 当前上下文
     */
    private Context context;

    /**
     * 当前背景图列表...
     */
    private BgpicLibList bgpicLibList;

    /**
     * Keeps the shared list so updateStatus can change the entry the adapter shows, and builds the
     * task from the row holder's values as they are now; the task copies them, so later
     * reassignments of holder fields are not seen.
     */
    public BgpicLibManager(Context context, BgpicLibList bgpicLibInfo, BgpicLibListAdapter.BgpicItemViewHolder bgpicItemViewHolder, boolean reverse) {
        super();
        this.context = context;
        this.bgpicLibList = bgpicLibInfo;
        task = new BgpicDownloadTask(bgpicItemViewHolder, reverse);
    }


    /**
     * @MethodName saveMyBgpic
     * @Description 将下载完毕的背景图信息持久化存储...
     */
    private void saveMyBgpic(String standId, String standName,
                             String standChName, String standText,
                             int standImgCount, String standSize) {
        File standTmpFile = new File(myBgpicsInfoPath);
        String imgURL = "file://" + Environment
                .getExternalStorageDirectory()
                .toString() +
                "/" +
                DraftManager.getInstance().getUserDirPath()
                +
                bgsDir +
                standName;
        AppLog.logError("imgURL", imgURL);
        // With an existing list the entry is replaced rather than duplicated: the first entry with
        // the same id is removed and the new one is inserted at index 0. A missing file starts a
        // new one-entry list. Any read, parse or write error is only printed, never thrown.
        if (standTmpFile.exists() && standTmpFile.isFile()) {
            try {
                FileInputStream standTmpFis = new FileInputStream(myBgpicsInfoPath);
                byte[] b = new byte[standTmpFis.available()];
                standTmpFis.read(b);
                String standTmpJson = new String(b, "UTF-8");
                standTmpFis.close();

                Gson gson = new Gson();

                BgpicLibList standTmpBgpicList = gson.fromJson(standTmpJson,
                        BgpicLibList.class);
                // The break stops at the first match, which removes the old record as long as each
                // id appears once in the file.
                for (int i = 0; i < standTmpBgpicList.getStandard().size(); i++) {
                    if (standId.equals(standTmpBgpicList.getStandard().get(i)
                            .getStand_id())) {
                        standTmpBgpicList.getStandard().remove(i);
                        break;
                    }
                }
                BgpicInfo standTmpBgpic = new BgpicInfo();
                standTmpBgpic.setStand_ch_name(standChName);
                standTmpBgpic.setStand_name(standName);
                standTmpBgpic.setStand_text(standText);
                standTmpBgpic.setStand_url(imgURL + "/" + "cover.jpg");
                standTmpBgpic.setStand_id(standId);
                standTmpBgpic.setImg_count(standImgCount);
                standTmpBgpic.setStand_size(standSize);
                // Index 0 keeps the most recently finished pack at the head of the saved list.
                standTmpBgpicList.getStandard().add(0, standTmpBgpic);
                String standTmpBgpicJson = gson.toJson(standTmpBgpicList);
                // Append is false, so the file is truncated and the whole list is rewritten each
                // time.
                FileOutputStream standTmpFos = new FileOutputStream(
                        myBgpicsInfoPath, false);
                standTmpFos.write(standTmpBgpicJson.getBytes());
                standTmpFos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                BgpicInfo standTmpBgpic = new BgpicInfo();
                BgpicLibList standTmpBgpicList = new BgpicLibList();

                List<BgpicInfo> standTmpBgpics = new ArrayList<>();
                standTmpBgpic.setStand_ch_name(standChName);
                standTmpBgpic.setStand_name(standName);
                standTmpBgpic.setStand_text(standText);
                standTmpBgpic.setStand_url(imgURL + "/" + "cover.jpg");
                standTmpBgpic.setStand_id(standId);
                standTmpBgpic.setImg_count(standImgCount);
                standTmpBgpic.setStand_size(standSize);
                standTmpBgpics.add(standTmpBgpic);
                standTmpBgpicList.setStandard(standTmpBgpics);
                Gson gson = new Gson();
                String standTmpBgpicJson = gson.toJson(standTmpBgpicList);
                FileOutputStream standTmpFos = new FileOutputStream(
                        myBgpicsInfoPath, false);
                standTmpFos.write(standTmpBgpicJson.getBytes());
                standTmpFos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @MethodName updateStatus
     * @Description 更新背景图列表中选中背景图的状态
     */
    private void updateStatus(String standId, String status, String date) {
        // The in-memory entry is changed first, so the row's status updates even when a file step
        // fails. The id is then parsed as an integer; a non-numeric id throws
        // NumberFormatException, which the outer catch prints, leaving both files untouched.
        try {
            if (bgpicLibList != null) {
                for (BgpicInfo bgpicInfo : bgpicLibList.getStandard()) {
                    if (bgpicInfo.getStand_id().equals(standId)) {
                        bgpicInfo.setStatus(status);
                        break;
                    }
                }
            }
            // Ids 10000 to 10003 are the bundled packs: their status goes to liblocalbgpicsinfo,
            // date is ignored, and the method returns without touching libInfoPath. E.g. 10003
            // takes this branch, while 10004 falls through.
            if(Integer.valueOf(standId)>= 10000
                    && Integer.valueOf(standId)<10004){
                try {
                    FileInputStream standTmpFis = new FileInputStream(localBgpicsInfoPath);
                    byte[] b = new byte[standTmpFis.available()];
                    standTmpFis.read(b);
                    String standTmpJson = new String(b, "UTF-8");
                    standTmpFis.close();

                    Gson gson = new Gson();

                    BgpicLibList standTmpBgpicList = gson.fromJson(standTmpJson, BgpicLibList.class);
                    for (BgpicInfo bgpicInfo : standTmpBgpicList.getStandard()) {
                        if (bgpicInfo.getStand_id().equals(standId)) {
                            bgpicInfo.setStatus(status);
                            break;
                        }
                    }
                    String standTmpBgpicJson = gson.toJson(standTmpBgpicList);
                    FileOutputStream standTmpFos = new FileOutputStream(localBgpicsInfoPath, false);
                    standTmpFos.write(standTmpBgpicJson.getBytes());
                    standTmpFos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            //更新本地背景图列表的状态
            try {
                // Other ids update libInfoPath; a null date leaves the stored date as it was, and
                // only the first matching entry changes.
                FileInputStream standTmpFis = new FileInputStream(libInfoPath);
                byte[] b = new byte[standTmpFis.available()];
                standTmpFis.read(b);
                String standTmpJson = new String(b, "UTF-8");
                standTmpFis.close();

                Gson gson = new Gson();

                BgpicLibList standTmpBgpicList = gson.fromJson(standTmpJson,
                        BgpicLibList.class);
                for (BgpicInfo bgpicInfo : standTmpBgpicList.getStandard()) {
                    if (bgpicInfo.getStand_id().equals(standId)) {
                        bgpicInfo.setStatus(status);
                        if (date != null) {
                            bgpicInfo.setDate(date);
                        }
                        break;
                    }
                }
                String standTmpBgpicJson = gson.toJson(standTmpBgpicList);
                FileOutputStream standTmpFos = new FileOutputStream(libInfoPath,
                        false);
                standTmpFos.write(standTmpBgpicJson.getBytes());
                standTmpFos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description 背景图下载任务...
     */
    public class BgpicDownloadTask extends Thread implements View.OnClickListener {

        /**
         * Bound to the main looper, so row updates, updateStatus and saveMyBgpic run on the UI
         * thread even though messages come from the download side. what 1 is failure and restores
         * the row's buttons; what 2 carries progress in arg1, and arg1 equal to 100 completes the
         * pack.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ToastUtil.showToast(R.string.str_templetebglib_download_bg_fail);
                        // findPosition stores the index in position as a side effect, and position
                        // is read right after, so the call must come first; a row not found in
                        // viewHolderList gets no UI change.
                        if (findPosition() >= 0) {
                            BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                            if (null != viewHolder.downloadProgress) {
                                viewHolder.downloadProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.operaButton) {
                                viewHolder.operaButton.setVisibility(View.VISIBLE);
                            }
                            if (null != viewHolder.loadingProgress) {
                                viewHolder.loadingProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.actionButton) {
                                viewHolder.actionButton.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 2:
                        // Progress only rises: a value not above the last one is dropped, e.g.
                        // after 40 a late 35 leaves the bars and downloadProgress at 40.
                        if (msg.arg1 > progress) {
                            if (findPosition() >= 0) {
                                BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                                if (null != viewHolder.downloadProgress) {
                                    viewHolder.downloadProgress.setProgress(msg.arg1);
                                }
                                if (null != viewHolder.loadingProgress) {
                                    viewHolder.loadingProgress.setProgress(msg.arg1);
                                }
                            }
                            progress = msg.arg1;
                            downloadProgress = progress;
                        }
                        // Checked apart from the rise test, so a second 100 still completes.
                        // updateProgress caps values at 99, so this branch is reached through the
                        // 100 posted by downLoadFinished.
                        if (msg.arg1 == 100) {
                            if (findPosition() >= 0) {
                                BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                                if (null != viewHolder.downloadProgress) {
                                    viewHolder.downloadProgress.setProgress(100);
                                    viewHolder.downloadProgress.setVisibility(View.GONE);
                                }
                                if (null != viewHolder.operaButton) {
                                    viewHolder.operaButton.setVisibility(View.VISIBLE);
                                    viewHolder.operaButton.setText(R.string.str_templetebglib_use);
                                }

                                if (null != viewHolder.loadingProgress) {
                                    viewHolder.loadingProgress.setProgress(100);
                                    viewHolder.loadingProgress.setVisibility(View.GONE);
                                }
                                if (null != viewHolder.actionButton) {
                                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                                    viewHolder.actionButton.setText(R.string.str_templetebglib_use);
                                }
                            }
                            // Shared flags are cleared before the records are written, so another
                            // pack can start once this message has been handled.
                            downloadProgress = 100;
                            downloading = false;
                            downloadingId = "";

                            // The row's date is saved as the item's date in the library info
                            // file.
                            updateStatus(standId,
                                    context.getString(R.string.str_templetebglib_use),
                                    date);
                            // folderName is the pack's folder under bgs/ and becomes both the
                            // stored name and part of the cover URL.
                            saveMyBgpic(standId, folderName, groupName,
                                    description, imageCount, standSize);

                            String coverPath = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() +
                                    bgsDir + folderName + "/cover.jpg";

                            AppLog.logError("", "download cover.jpg" + coverUrl);
                            File coverFile = new File(coverPath);
                            // If the unpacked pack has no cover.jpg, it is fetched from coverUrl
                            // on a ThreadRunner worker and saved at quality 100; a failure there
                            // is only printed.
                            if (!coverFile.exists()) {
                                ThreadRunner.create().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            BitmapUtils.saveBitmap(BitmapUtils.loadBitmap(coverUrl), coverPath, 100);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };
        /**
         * Highest value shown by this task, reset to 0 when a download starts and on failure.
         */
        private int progress;
        /**
         * Row index last found by findPosition, or -1 when no holder carries this standId.
         */
        private int position;
        private ProgressBar progressBar;
        private String groupName;
        private String folderName;
        private Button actionButton;
        /**
         * Source passed to DownLoad.download, taken from the holder's filePath.
         */
        private String archiveName;
        /**
         * Archive name inside libDir; it and its _temp sibling are deleted after unpacking and on
         * failure.
         */
        private String fileName;
        private String coverUrl;
        /**
         * Key matched against row holders and list entries, and parsed as an integer to choose the
         * built-in branch.
         */
        private String standId;
        private int imageCount;
        private String standSize;
        private String description;
        /**
         * Set when the button shows the update text, which makes downLoadFinished collect the old
         * folder's jpgs before deleting it; cleared afterwards.
         */
        private boolean reverse;
        private String date;

        /**
         * Linear search of BgpicLibActivity.viewHolderList by standId that returns the first
         * match; the result is also written into position for the caller to read.
         */
        private int findPosition() {
            for (int i = 0; i < BgpicLibActivity.viewHolderList.size(); i++) {
                if (standId.equals(BgpicLibActivity.viewHolderList.get(i).standId)) {
                    position = i;
                    return i;
                }
            }
            position = -1;
            return -1;
        }

        /**
         * @Description 下载任务初始化...
         */
        public BgpicDownloadTask(BgpicLibListAdapter.BgpicItemViewHolder viewHolder, boolean reverse) {
            // Copies the holder's values into the task; a null infoText gives an empty
            // description, so description.txt can still be written.
            this.progressBar = viewHolder.downloadProgress;
            this.actionButton = viewHolder.operaButton;
            this.groupName = viewHolder.chineseName;
            this.folderName = viewHolder.standName;
            this.archiveName = viewHolder.filePath;
            this.coverUrl = viewHolder.coverUrl;
            this.fileName = viewHolder.fileName;
            this.standId = viewHolder.standId;
            this.imageCount = viewHolder.imgCount;
            this.standSize = viewHolder.sizeText;
            this.date = viewHolder.date;
            if (null == viewHolder.infoText) {
                description = "";
            } else {
                description = viewHolder.infoText.getText().toString();
            }
            this.progress = 0;
            this.reverse = false;
        }

        @Override
        public void onClick(View v) {
            // The button's text works as the row's state (use, download or update); any click
            // while a pack is moving is ignored.
            if (downloading) {
                return;// 同一时间只允许一个背景图进行下载...
            }
            if (actionButton.getText().equals(
                    context.getResources().getString(R.string.str_templetebglib_use))) {//点击按钮为“使用”按钮
                // Using a pack stores the first library entry's date as the user's background
                // update time and flags the editor to refresh, then sets the group to jump to and
                // closes this screen plus every BgpicLibActivity and MyBgpicsActivity; context
                // must be an Activity for the finish cast.
                if(bgpicLibList != null && bgpicLibList.getStandard() != null && bgpicLibList.getStandard().size() > 0){//设置标识,背景列表数据第一个的update time
                    String updateTime = bgpicLibList.getStandard().get(0).getDate();
                    if(updateTime != null) {
                        AppConfig2.getInstance().setBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), updateTime);
                        CreateCopybookEditActivity.mHasNewBg = false;
                        CreateCopybookEditActivity.mNeedRefreshBg = true;
                    }
                }

                CreateCopybookEditActivity.mJumpBgGroupName = groupName;
                // 将用于使用的背景图设置为指定的背景图
                ((Activity) context).finish();
                ActivityStackUtils.finishActivities(BgpicLibActivity.class);
                ActivityStackUtils.finishActivities(MyBgpicsActivity.class);

                return;
            }
            downloadingId = standId;
            // Built-in packs (ids 10000 to 10003) are copied from local storage right here on the
            // UI thread, with no network check and no executor.
            if (actionButton.getText().equals(
                    context.getResources().getString(
                            R.string.str_templetebglib_download))
                    && Integer.valueOf(standId) >= 10000
                    && Integer.valueOf(standId) < 10004) {//点击按钮为“下载”按钮，且是某一个本地系统自带背景
                try {
                    downloading = true;//开始下载状态
                    if (findPosition() >= 0) {
                        BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                        if (null != viewHolder.downloadProgress) {
                            viewHolder.downloadProgress.setProgress(0);
                            viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        }
                        if (null != viewHolder.operaButton) {
                            viewHolder.operaButton.setVisibility(View.GONE);
                        }

                        if (null != viewHolder.loadingProgress) {
                            viewHolder.loadingProgress.setProgress(0);
                            viewHolder.loadingProgress.setVisibility(View.VISIBLE);
                        }
                        if (null != viewHolder.actionButton) {
                            viewHolder.actionButton.setVisibility(View.GONE);
                        }
                    }
                    downloadProgress = 0;//重置进度条

                    // The bundled folder is filled from bgs.mp3 only when the folder is first
                    // created; an existing folder is used as it is.
                    File file = new File(writingDir + "img_temp/bgpics_default/");
                    if (!file.exists()) {//本地系统自带背景备份文件夹不存在，创建目录
                        file.mkdir();

                        File bgMusicFile = new File(StoragePaths.ROOT_DIR + bgsMusicName);
                        if (bgMusicFile.exists()) {
                            ZipUtils.unzip(StoragePaths.ROOT_DIR + bgsMusicName,
                                    writingDir + "img_temp/bgpics_default/", false);
                        }
                    }
                    //在本地assets用的是中文名，到writing/img_temp/bgpics_default/以及"bgs"目录里面用的是英文名
                    String standNames[] = context.getResources().getStringArray(R.array.bg_eng_name);

                    // bg_eng_name is indexed by id minus 10000, e.g. id 10002 reads entry 2; that
                    // English name is the folder name both in the bundled copy and under bgs/.
                    File standFile = new File(writingDir + "img_temp/bgpics_default/" + standNames[Integer.valueOf(standId) - 10000]);
                    File bgFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() +
                            bgsDir + standNames[Integer.valueOf(standId) - 10000]);
                    if (!bgFile.exists()) {
                        bgFile.mkdir();
                    }
                    // On success the row shows the use label at once and updateStatus gets a null
                    // date, so stored dates stay; on failure the buttons come back and the flags
                    // reset.
                    if (FileUtil.copyDirectory(standFile, bgFile)) {//复制本地序列背景成功
                        if (findPosition() >= 0) {
                            BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                            if (null != viewHolder.downloadProgress) {
                                viewHolder.downloadProgress.setProgress(100);
                                viewHolder.downloadProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.operaButton) {
                                viewHolder.operaButton.setVisibility(View.VISIBLE);
                                viewHolder.operaButton.setText(R.string.str_templetebglib_use);
                            }
                            if (null != viewHolder.loadingProgress) {
                                viewHolder.loadingProgress.setProgress(100);
                                viewHolder.loadingProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.actionButton) {
                                viewHolder.actionButton.setVisibility(View.VISIBLE);
                                viewHolder.actionButton.setText(R.string.str_templetebglib_use);
                            }
                        }
                        downloadProgress = 100;
                        updateStatus(standId, context.getString(R.string.str_templetebglib_use), null);
                        saveMyBgpic(standId, folderName, groupName, description, imageCount, standSize);

                        CreateCopybookEditActivity.mNeedRefreshBg = true;

                        downloading = false;
                        downloadingId = "";
                    } else {//复制本地序列背景失败
                        ToastUtil.showToast(R.string.str_templetebglib_download_bg_fail);
                        if (findPosition() >= 0) {
                            BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                            if (null != viewHolder.downloadProgress) {
                                viewHolder.downloadProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.operaButton) {
                                viewHolder.operaButton.setVisibility(View.VISIBLE);
                            }
                            if (null != viewHolder.loadingProgress) {
                                viewHolder.loadingProgress.setVisibility(View.GONE);
                            }
                            if (null != viewHolder.actionButton) {
                                viewHolder.actionButton.setVisibility(View.VISIBLE);
                            }
                        }
                        downloadProgress = 0;//重置进度条
                        downloading = false;
                        downloadingId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadProgress = 0;//重置进度条
                    downloading = false;
                    downloadingId = "";
                    handler.sendEmptyMessage(1);
                }
                return;
            }
            // Remote packs need a connection; without one a toast is shown and nothing is queued.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                ToastUtil.showToast(R.string.network_bad_null_refresh);
                return;
            }
            if (actionButton.getText().equals(
                    context.getResources().getString(
                            R.string.str_templetebglib_download))
                    || actionButton.getText().equals(
                    context.getResources().getString(
                            R.string.str_templetebglib_reverse))) {//点击按钮为“下载或“更新”按钮
                // The update label sets reverse, so the old pack's jpgs are collected before its
                // folder is replaced.
                if (actionButton.getText().equals(context.getResources().getString(R.string.str_templetebglib_reverse))) {
                    reverse = true;
                }
                if (findPosition() >= 0) {
                    BgpicLibActivity.BgpicLibViewHolder viewHolder = BgpicLibActivity.viewHolderList.get(position);
                    if (null != viewHolder.downloadProgress) {
                        viewHolder.downloadProgress.setProgress(0);
                        viewHolder.downloadProgress.setMax(100);
                        viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    }
                    if (null != viewHolder.operaButton) {
                        viewHolder.operaButton.setVisibility(View.GONE);
                    }
                    if (null != viewHolder.loadingProgress) {
                        viewHolder.loadingProgress.setProgress(0);
                        viewHolder.loadingProgress.setMax(100);
                        viewHolder.loadingProgress.setVisibility(View.VISIBLE);
                    }
                    if (null != viewHolder.actionButton) {
                        viewHolder.actionButton.setVisibility(View.GONE);
                    }
                }
                // Flags are set on the UI thread before the task is queued, so a second click
                // already finds downloading true.
                downloading = true;
                downloadProgress = 0;
                progress = 0;
                // Each click ends with shutdown, which lets the queued run finish but refuses new
                // work, so the next click finds a shut-down pool and makes a new single-thread
                // one. execute makes run() work on the pool thread rather than through
                // Thread.start.
                if (executor.isShutdown()) {
                    executor = Executors.newFixedThreadPool(1);
                }
                executor.execute(this);
                executor.shutdown();
            }
        }

        /**
         * @Description 下载背景图包并进行解压等操作...
         */
        @Override
        public void run() {
            // 创建背景图包下载的文件目录
            File file = new File(libDir);
            // mkdir creates only the last level, so the user directory above bgs/ must already
            // exist.
            if (!file.exists() && !file.isDirectory()) {
                file.mkdir();
            }
            // 开始进行背景包下载...
            DownLoad downLoader = new DownLoad();
            // The cleanup paths below assume the archive lands at libDir + fileName, with a _temp
            // file of the same name beside it.
            downLoader.setSavePath(libDir);
            downLoader.setFileName(fileName);
            downLoader.download(archiveName, new DownLoad.FontDownloadListener() {

                /**
                 * @Description 接收下载完成进度...
                 */
                @Override
                public void updateProgress(int progressValue) {
                    // Progress is dropped once the owning activity has left the stack, so rows of
                    // a closed screen are not touched.
                    if (!ActivityStackUtils.isActivityInStack((Activity) context))
                        return;
                    Message message = new Message();
                    message.what = 2;
                    // The downloader reports 100 once the archive is in place, before it is
                    // unpacked, so only downLoadFinished posts the completing 100.
                    message.arg1 = Math.min(progressValue, 99);
                    handler.sendMessage(message);
                }

                @Override
                public void downloadFailed() {
                    // If the screen is gone, only the shared flags reset; the archive files stay
                    // and no failure message is posted.
                    if (!ActivityStackUtils.isActivityInStack((Activity) context)) {
                        downloading = false;
                        downloadingId = "";
                        downloadProgress = 0;
                        return;
                    }
                    // 将下载标识置回初始标识
                    File file = new File(libDir + fileName);
                    // The archive and its _temp file are both removed, so a retry starts from
                    // nothing.
                    if (file.exists()) {
                        file.delete();
                    }
                    file = new File(libDir + fileName + "_temp");
                    if (file.exists()) {
                        file.delete();
                    }
                    downloading = false;
                    downloadingId = "";
                    progress = 0;
                    downloadProgress = 0;

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                /**
                 * @Description 背景图包下载完毕後的处理...
                 */
                @Override
                public void downLoadFinished() {
                    // The old pack folder is deleted before unzipping into libDir, so images of an
                    // updated pack do not remain beside the new ones. If the archive is missing,
                    // unpacking is skipped and only the text files and the 100 message follow.
                    File file = new File(libDir + fileName);
                    if (file.exists()) {
                        // A zero-length archive is not unpacked. It is reported as a failed download.
                        if (file.length() > 0) {
                            try {
                                File bgPic = new File(libDir + folderName);
                                if (bgPic.exists()) {
                                    //历史背景图更新前，删除所保存的历史背景图
                                    if (reverse) {
                                        collectCoverJpgs(libDir + folderName);
                                        reverse = false;
                                    }
                                    FileUtil.deleteRecursively(bgPic, true);
                                }
                                // 将下载压缩包进行解压缩操作...
                                if (!ZipUtils.unzip(libDir + fileName, libDir, false)) {
                                    // An unzip that reports failure goes through downloadFailed,
                                    // which deletes the archive and posts the failure message.
                                    downloadFailed();
                                    return;
                                }
                                File fileTemp = new File(libDir + fileName + "_temp");
                                if (fileTemp.exists()) {
                                    fileTemp.delete();
                                }
                                file.delete();
                            } catch (Exception e) {
                                File fileTemp = new File(libDir + fileName + "_temp");
                                if (fileTemp.exists()) {
                                    fileTemp.delete();
                                }
                                file.delete();
                                e.printStackTrace();
                                downloadFailed();
                                return;
                            }
                        } else {
                            downloadFailed();
                            return;
                        }
                        file.delete();
                    }
                    // 将背景图包的名称文件编写
                    try {
                        // name.txt and description.txt are written into the unpacked folder from
                        // the row values; if the archive did not create folderName, opening fails
                        // with FileNotFoundException, which is only printed.
                        FileOutputStream fos = new FileOutputStream(libDir + folderName
                                + "/name.txt");
                        fos.write(groupName.getBytes());
                        fos.close();
                        fos = new FileOutputStream(
                                libDir + folderName + "/description.txt");
                        fos.write(description.getBytes());
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 100 is posted once unpacking did not fail, and the handler treats it as
                    // completion.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                    // Set after posting, telling the editor to reload its backgrounds the next
                    // time it checks.
                    CreateCopybookEditActivity.mNeedRefreshBg = true;
                }

                // 收集目录下除 cover.jpg 以外的 .jpg 文件
                private void collectCoverJpgs(String dirname) {
                    FileUtil.collectFilesBySuffix(new ArrayList(), dirname, ".jpg", null, "cover.jpg");
                }
            });
        }
    }
}

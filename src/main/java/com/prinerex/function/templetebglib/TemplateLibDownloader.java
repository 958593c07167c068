/*
 * Installs copybook templates from the template library and records each install in JSON index
 * files under the user's templates folder. A built-in (default) template is copied out of a
 * bundled archive; any other template is downloaded as a zip and unzipped. A DownloadTask is built
 * from one list row's holder and serves as that row's click listener. The action button's text
 * picks what a click does: apply an installed template, copy a default one on the main thread, or
 * run the task on a single-thread executor to download. Download callbacks post messages to a
 * main-looper Handler, which updates the row found by templateId in
 * TemplateLibActivity.downloadViewHolders. At 100 the handler calls updateTemplateStatus and
 * saveTemplateInfo.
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
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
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
 * The three public static fields are shared by every downloader: onClick refuses to start while
 * isDownloading is true, and the completion and failure paths clear isDownloading and
 * downloadingId again. The path fields are built once, when the object is created, from the
 * external storage root and DraftManager's current user directory.
 */
public class TemplateLibDownloader {

    /**
     * @Fields isDownloading : 是否在下载中
     */
    public static boolean isDownloading = false;

    /**
     * @Fields downloadingId : 正在下载的模板的ID
     */
    public static String downloadingId = "";

    /**
     * @Fields downloadProgress : 当前下载进度
     */
    public static int downloadProgress = 0;

    /**
     * @Fields executor : 下载线程池，只允许一个线程
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * @Fields context : 上下文
     */
    private Context context;

    /**
     * @Fields templateDir : 模板库模板目录
     */
    private String templateDir = Environment.getExternalStorageDirectory()
            .toString()
            + "/"
            + DraftManager.getInstance().getUserDirPath()
            + "/templates/";

    /**
     * @Fields templateLibInfoFile : 模板库模板下载状态信息文件
     */
    private String templateLibInfoFile = templateDir + "templatelibinfo";

    /**
     * @Fields writingDir : writing 目录
     */
    public String writingDir = Environment.getExternalStorageDirectory()
            .toString()
            + "/writing/";

    /**
     * @Fields templatesSubPath : 模板在用户目录下的子路径
     */
    public String templatesSubPath = "/templates/";

    /**
     * @Fields audioFileName : 内置默认模板压缩包的文件名
     */
    public String audioFileName = "templates.mp3";

    /**
     * @Fields myTemplatesInfoPath : 已下载的模板的信息存储路径
     */
    public String myTemplatesInfoPath = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager
            .getInstance().getUserDirPath() + "/templates/mytemplatesinfo";

    /**
     * @Fields localTemplatesInfoPath : 模板库本地模板在已下载的模板信息中的存储路径
     */
    private String localTemplatesInfoPath = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager
            .getInstance().getUserDirPath() + "/templates/liblocaltemplatesinfo";
    /**
     * @Fields downloadTask : 下载线程
     */
    public DownloadTask downloadTask;

    /**
     * @Fields templateLibList : 服务器上的模板信息
     */
    private TemplateLibList templateLibList;

    /**
     * The context must be an Activity, since onClick and the download callbacks cast it to one;
     * the server list is kept so onClick can read its first date and updateTemplateStatus can
     * change entries in memory.
     */
    public TemplateLibDownloader(Context context, TemplateLibList templateLibList,
                                 TemplateLibListAdapter.TemplateItemHolder holder, boolean reverse) {
        this.context = context;
        this.templateLibList = templateLibList;
        downloadTask = new DownloadTask(holder, reverse);
    }

    /****
     * 保存模板信息
     *
     * @param templateId         模板ID
     * @param templateName       模板英文名
     * @param templateChName     模板中文名
     * @param templateText       模板描述
     * @param templateCount      模板格数
     * @param templateSize 模板大小
     */
    private void saveTemplateInfo(String templateId, String templateName, String templateChName, String templateText,
                                  int templateCount, String templateSize) {
        // Upserts one entry in the mytemplatesinfo JSON. When the file exists, it is read, the
        // first entry with the same id is removed, and the new entry is inserted at index 0, so
        // the latest install comes first. Example: with [id 5, id 7] on disk, saving id 7 gives
        // [new 7, 5]. Without the file, a one-entry list is written. Errors are printed and
        // swallowed, so the caller cannot tell whether the write happened.
        File infoFile = new File(myTemplatesInfoPath);
        context.getResources().getStringArray(R.array.template_eng_name);
        // The cover points at cover.jpg inside the template's own folder under the user's
        // templates directory, the same folder the zip unpacks into and where the handler saves a
        // missing cover.
        String imgURL = "file://" + Environment
                .getExternalStorageDirectory().toString() + "/" + DraftManager
                .getInstance().getUserDirPath() + templatesSubPath + templateName;
        AppLog.logError("imgURL", imgURL);
        if (infoFile.exists() && infoFile.isFile()) {
            try {
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8.
                FileInputStream inputStream = new FileInputStream(myTemplatesInfoPath);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String json = new String(buffer, "UTF-8");
                inputStream.close();
                Gson gson = new Gson();
                TemplateLibList templateLibList = gson.fromJson(json, TemplateLibList.class);
                for (int i = 0; i < templateLibList.getTemplates().size(); i++) {
                    if (templateId.equals(templateLibList.getTemplates().get(i).getTemplate_id())) {
                        templateLibList.getTemplates().remove(i);
                        break;
                    }
                }
                TemplateInfo sta = new TemplateInfo();
                sta.setTemplate_ch_name(templateChName);
                sta.setTemplate_name(templateName);
                sta.setTemplate_text(templateText);
                sta.setTemplate_url(imgURL + "/cover.jpg");
                sta.setTemplate_id(templateId);
                sta.setTemplate_count(templateCount);
                sta.setTemplate_size(templateSize);
                templateLibList.getTemplates().add(0, sta);
                json = gson.toJson(templateLibList);
                // append=false truncates the file, so it is rewritten with the whole updated list.
                FileOutputStream outputStream = new FileOutputStream(myTemplatesInfoPath, false);
                AppLog.logError("wrongfile", myTemplatesInfoPath);
                outputStream.write(json.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // First install for this user: no index file yet, so a list holding only the new entry
            // is written.
            try {
                TemplateInfo sta = new TemplateInfo();
                TemplateLibList templateLibList = new TemplateLibList();
                List<TemplateInfo> list = new ArrayList<TemplateInfo>();
                sta.setTemplate_ch_name(templateChName);
                sta.setTemplate_name(templateName);
                sta.setTemplate_text(templateText);
                sta.setTemplate_url(imgURL + "/cover.jpg");
                sta.setTemplate_id(templateId);
                sta.setTemplate_count(templateCount);
                sta.setTemplate_size(templateSize);
                list.add(sta);
                templateLibList.setTemplates(list);
                Gson gson = new Gson();
                String json = gson.toJson(templateLibList);
                FileOutputStream outputStream = new FileOutputStream(myTemplatesInfoPath, false);
                AppLog.logError("wrongfile", myTemplatesInfoPath);
                outputStream.write(json.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /****
     * 更新模板信息
     *
     * @param templateId 模板ID
     * @param status     模板状态
     * @param time       更新时间
     */
    private void updateTemplateStatus(String templateId, String status, String time) {
        // Sets the status first in the in-memory server list held by this downloader, then in
        // exactly one JSON file chosen by id. Ids 10000 to 10004, the default templates, go to
        // liblocaltemplatesinfo; any other id goes to templatelibinfo, where a non-null time also
        // replaces the entry's date. Only the first entry with a matching id is changed.
        try {
            if (templateLibList != null) {
                for (TemplateInfo sta : templateLibList.getTemplates()) {
                    if (sta.getTemplate_id().equals(templateId)) {
                        sta.setStatus(status);
                        break;
                    }
                }
            }
            // Integer.valueOf throws on a non-numeric id; the outer catch swallows it after the
            // in-memory status has changed but before any file is written. Example: id 10003 takes
            // this branch, while 10005 or 42 falls through to templatelibinfo.
            if (Integer.valueOf(templateId) >= 10000 && Integer.valueOf(templateId) < 10005) {
                try {
                    // A missing file ends in this catch, so the in-memory change stands without
                    // being persisted.
                    FileInputStream inputStream = new FileInputStream(localTemplatesInfoPath);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    String json = new String(buffer, "UTF-8");
                    inputStream.close();
                    Gson gson = new Gson();
                    TemplateLibList templateLibList2 = gson.fromJson(json, TemplateLibList.class);
                    for (TemplateInfo sta : templateLibList2.getTemplates()) {
                        if (sta.getTemplate_id().equals(templateId)) {
                            sta.setStatus(status);
                            break;
                        }
                    }
                    json = gson.toJson(templateLibList2);
                    FileOutputStream outputStream = new FileOutputStream(localTemplatesInfoPath, false);
                    outputStream.write(json.getBytes());
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here keeps a default template out of templatelibinfo.
                return;
            }
            try {
                FileInputStream inputStream = new FileInputStream(templateLibInfoFile);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String json = new String(buffer, "UTF-8");
                inputStream.close();
                Gson gson = new Gson();
                TemplateLibList templateLibList2 = gson.fromJson(json, TemplateLibList.class);
                for (TemplateInfo sta : templateLibList2.getTemplates()) {
                    if (sta.getTemplate_id().equals(templateId)) {
                        sta.setStatus(status);
                        // A null time leaves the stored date unchanged.
                        if (time != null) {
                            sta.setDate(time);
                        }
                        break;
                    }
                }
                json = gson.toJson(templateLibList2);
                FileOutputStream outputStream = new FileOutputStream(templateLibInfoFile, false);
                outputStream.write(json.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-row controller; as an inner class it reads the outer context, executor, paths and server
     * list. Its run method is what onClick hands to the outer single-thread executor.
     */
    public class DownloadTask extends Thread implements View.OnClickListener {

        /**
         * @Fields progressBar : 进度条，当前item的
         */
        private ProgressBar progressBar;

        /**
         * @Fields actionButton : 操作按钮，当前item的
         */
        private Button actionButton;

        /**
         * @Fields lastProgress : 上一次的下载进度
         */
        private int lastProgress;

        /**
         * @Fields isReverse : 下载模板是否翻转
         */
        private boolean isReverse;

        /**
         * @Fields templateDirName : 模板文件在本地的文件夹名
         */
        private String templateDirName;

        /**
         * @Fields zipUrl : 模板字帖网络路径
         */
        private String zipUrl;

        /**
         * @Fields coverUrl : 模板字帖图片网络路径
         */
        private String coverUrl;

        /**
         * @Fields zipFileName : 模板字帖zip包在本地的文件名
         */
        private String zipFileName;

        /**
         * @Fields templateId : 模板id
         */
        private String templateId;
        /**
         * Chinese name from the holder; written to name.txt, saved as the index entry's Chinese
         * name and used as the group name the editor jumps to.
         */
        private String templateName;
        private int templateCount;
        private String templateSize;
        /**
         * Date from the holder, written into templatelibinfo when the download completes.
         */
        private String templateDate;
        private String templateDescription;
        /**
         * Last result of findDlvhIndex, or -1; each use reads it straight after a fresh
         * findDlvhIndex call.
         */
        private int dlvhIndex;

        /**
         * Bound to the main looper so messages posted from the download side are handled on the UI
         * thread, where row views can be changed. what 1 means failure; what 2 is progress, with
         * the percentage in arg1.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 下载失败
                        ToastUtil.showToast(R.string.str_templetebglib_download_fail);
                        // The row is looked up again by templateId; if no row matches, only the
                        // toast is shown.
                        if (findDlvhIndex() >= 0) {
                            TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get(dlvhIndex);
                            if (dlvh.progressBar != null) {
                                dlvh.progressBar.setVisibility(View.GONE);
                            }
                            if (dlvh.actionButton != null) {
                                dlvh.actionButton.setVisibility(View.VISIBLE);
                            }
                            if (dlvh.downloadBar != null) {
                                dlvh.downloadBar.setVisibility(View.GONE);
                            }
                            if (dlvh.deleteButton != null) {
                                dlvh.deleteButton.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Progress only moves forward: a value not above lastProgress is ignored, so a
                    // repeated or smaller late value cannot roll the bar back. E.g. after 40, a 35
                    // is dropped and a 55 updates both bars and the static downloadProgress.
                    case 2:
                        // 显示进度
                        if (msg.arg1 > lastProgress) {
                            if (findDlvhIndex() >= 0) {
                                TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get
                                        (dlvhIndex);
                                if (dlvh.progressBar != null) {
                                    dlvh.progressBar.setProgress(msg.arg1);
                                }
                                if (dlvh.downloadBar != null) {
                                    dlvh.downloadBar.setProgress(msg.arg1);
                                }
                            }
                            lastProgress = msg.arg1;
                            downloadProgress = lastProgress;
                        }
                        // 100 marks completion; downLoadFinished sends it after unzipping, and a
                        // progress report of 100 lands here as well, independent of the
                        // forward-only check above.
                        if (msg.arg1 == 100) {
                            if (findDlvhIndex() >= 0) {
                                TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get
                                        (dlvhIndex);
                                if (dlvh.progressBar != null) {
                                    dlvh.progressBar.setProgress(100);
                                    dlvh.progressBar.setVisibility(View.GONE);
                                }
                                if (dlvh.actionButton != null) {
                                    dlvh.actionButton.setVisibility(View.VISIBLE);
                                    dlvh.actionButton.setText(R.string.str_templetebglib_use);
                                }
                                if (dlvh.downloadBar != null) {
                                    dlvh.downloadBar.setProgress(100);
                                    dlvh.downloadBar.setVisibility(View.GONE);
                                }
                                if (dlvh.deleteButton != null) {
                                    dlvh.deleteButton.setVisibility(View.VISIBLE);
                                    dlvh.deleteButton.setText(R.string.str_templetebglib_use);
                                }
                            }
                            // Static state is cleared before the writes below, which catch their
                            // own errors.
                            downloadProgress = 100;
                            isDownloading = false;
                            downloadingId = "";
                            // templateDate is stored here as the template's date in
                            // templatelibinfo.
                            updateTemplateStatus(templateId, context.getString(R.string
                                    .str_templetebglib_use), templateDate);
                            // templateDirName is the folder name and templateName the Chinese
                            // name, matching saveTemplateInfo's templateName and templateChName
                            // parameters.
                            saveTemplateInfo(templateId, templateDirName, templateName, templateDescription,
                                    templateCount, templateSize);

                            String coverPath = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance()
                                    .getUserDirPath() + templatesSubPath + templateDirName + "/cover.jpg";
                            // A missing cover.jpg is downloaded from coverUrl and saved on a
                            // ThreadRunner thread, off the main thread this handler runs on;
                            // failures are only printed.
                            if (!new File(coverPath).exists()) {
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
                    default:
                        break;
                }
            }
        };

        /****
         * 找到当前模板在TemplateLibActivity.downloadViewHolders中的下标
         *
         * @return 返回当前模板在dlvh中的下标。 如果找不到返回-1
         */
        private int findDlvhIndex() {
            // Linear search by templateId over the activity's static holder list; the first match
            // is stored in dlvhIndex and returned.
            for (int i = 0; i < TemplateLibActivity.downloadViewHolders.size(); i++) {
                if (templateId.equals(TemplateLibActivity.downloadViewHolders.get(i).templateId)) {
                    dlvhIndex = i;
                    return dlvhIndex;
                }
            }
            // No row matches this template.
            dlvhIndex = -1;
            // 没找到
            return -1;
        }


        /**
         * Copies what it needs from the holder up front; progressBar and actionButton keep the
         * holder's views, and actionButton's text later selects the action in onClick.
         */
        public DownloadTask(TemplateLibListAdapter.TemplateItemHolder holder, boolean reverse) {
            progressBar = holder.downloadProgress;
            actionButton = holder.operaButton;
            templateDirName = holder.templateName;
            templateName = holder.chineseName;
            zipUrl = holder.filePath;
            coverUrl = holder.coverUrl;
            zipFileName = holder.fileName;
            templateId = holder.templateId;
            templateCount = holder.templateCount;
            templateSize = holder.sizeText;
            templateDate = holder.date;
            // A holder without an info view gets an empty description, so description.txt can
            // still be written.
            if (null != holder.infoText) {
                templateDescription = holder.infoText.getText().toString();
            } else {
                templateDescription = "";
            }
            lastProgress = 0;
            // isReverse starts false; onClick sets it only when the button shows the reverse
            // label.
            isReverse = false;
        }

        /**
         * Chooses by actionButton's text. The use label applies an installed template and closes
         * the library screens. The download label with an id from 10000 to 10004 copies a default
         * template synchronously. The download or reverse label for any other id starts a network
         * download. Clicks while any download is running are only logged.
         */
        public void onClick(View v) {
            if (isDownloading) {
                AppLog.logError("", "downloading。。。");
            } else {
                AppLog.logError("", "start downloading。。。");
                // 应用
                if (actionButton.getText().equals(context.getResources().getString(R.string.str_templetebglib_use))) {
                    // Before leaving, the first server template's date is stored as this user's
                    // template update time, and the editor is told there is no new model and to
                    // refresh. With a null or empty list, or a null date, these are left alone.
                    if (templateLibList != null && templateLibList.getTemplates() != null && templateLibList
                            .getTemplates().size() > 0) {
                        String updateTime = templateLibList.getTemplates().get(0).getDate();
                        if (updateTime != null) {
                            AppConfig2.getInstance().setTemplateUpdateTime(DraftManager.getInstance()
                                    .getUserIdNumberOrZero(), updateTime);
                            CreateCopybookEditActivity.mHasNewModel = false;
                            CreateCopybookEditActivity.mNeedRefresh = true;
                        }
                    }
                    // The editor will jump to the group named after this template; the current
                    // activity is finished and ActivityStackUtils is asked to finish
                    // TemplateLibActivity and MyTemplatesActivity.
                    CreateCopybookEditActivity.mJumpModelGroupName = templateName;
                    ((Activity) context).finish();
                    ActivityStackUtils.finishActivities(TemplateLibActivity.class);
                    ActivityStackUtils.finishActivities(MyTemplatesActivity.class);
                } else {
                    // Set for both kinds of install; the default-template success and failure
                    // paths and the download callbacks reset it to empty.
                    downloadingId = templateId;
                    // 默认模板
                    if (actionButton.getText().equals(context.getString(R.string.str_templetebglib_download)) && Integer
                            .valueOf(templateId) >= 10000 && Integer.valueOf(templateId) < 10005) {
                        // Default templates come from a bundled archive rather than the network
                        // and are copied on the click's thread, so the bars go from 0 straight to
                        // 100.
                        try {
                            isDownloading = true;
                            if (findDlvhIndex() >= 0) {
                                TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get(dlvhIndex);
                                if (dlvh.progressBar != null) {
                                    dlvh.progressBar.setProgress(0);
                                    dlvh.progressBar.setVisibility(View.VISIBLE);
                                }
                                if (dlvh.actionButton != null) {
                                    dlvh.actionButton.setVisibility(View.GONE);
                                }
                                if (dlvh.downloadBar != null) {
                                    dlvh.downloadBar.setProgress(0);
                                    dlvh.downloadBar.setVisibility(View.VISIBLE);
                                }
                                if (dlvh.deleteButton != null) {
                                    dlvh.deleteButton.setVisibility(View.GONE);
                                }
                            }
                            downloadProgress = 0;
                            // The archive is extracted only when the templates_default folder does
                            // not exist yet; later clicks reuse the extracted files. If the
                            // archive file is absent, the folder is still created and nothing is
                            // extracted.
                            File temp = new File(writingDir + "img_temp/templates_default/");
                            if (!temp.exists()) {
                                temp.mkdir();
                                String path = StoragePaths.ROOT_DIR + audioFileName;
                                if (new File(path).exists()) {
                                    ZipUtils.unzip(path, writingDir + "img_temp/templates_default/", false);
                                }
                            }
                            // The id's offset from 10000 indexes template_eng_name: e.g. id 10002
                            // uses names[2] as both the source folder name and the destination
                            // folder name under the user's templates directory.
                            String[] names = context.getResources().getStringArray(R.array.template_eng_name);
                            File src = new File(writingDir + "img_temp/templates_default/" + names[Integer
                                    .valueOf(templateId) - 10000]);
                            File desc = new File(Environment.getExternalStorageDirectory().toString() + "/" +
                                    DraftManager.getInstance().getUserDirPath() + templatesSubPath + names[Integer
                                    .valueOf(templateId) - 10000]);
                            // The destination folder is created before copying; copyDirectory's
                            // boolean chooses between the success and failure UI.
                            if (!desc.exists()) {
                                desc.mkdir();
                            }
                            boolean result = FileUtil.copyDirectory(src, desc);
                            if (result) {
                                if (findDlvhIndex() >= 0) {
                                    TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get(dlvhIndex);
                                    if (dlvh.progressBar != null) {
                                        dlvh.progressBar.setProgress(100);
                                        dlvh.progressBar.setVisibility(View.GONE);
                                    }
                                    if (dlvh.actionButton != null) {
                                        dlvh.actionButton.setVisibility(View.VISIBLE);
                                        dlvh.actionButton.setText(R.string.str_templetebglib_use);
                                    }
                                    if (dlvh.downloadBar != null) {
                                        dlvh.downloadBar.setProgress(100);
                                        dlvh.downloadBar.setVisibility(View.GONE);
                                    }
                                    if (dlvh.deleteButton != null) {
                                        dlvh.deleteButton.setVisibility(View.VISIBLE);
                                        dlvh.deleteButton.setText(R.string.str_templetebglib_use);
                                    }
                                }
                                downloadProgress = 100;
                                // The id range routes this write to liblocaltemplatesinfo, and the
                                // null time leaves dates alone.
                                updateTemplateStatus(templateId, context.getString(R.string
                                        .str_templetebglib_use), null);
                                saveTemplateInfo(templateId, templateDirName, templateName, templateDescription,
                                        templateCount, templateSize);
                                // The editor is asked to refresh, as the network path does in
                                // downLoadFinished.
                                CreateCopybookEditActivity.mNeedRefresh = true;
                                isDownloading = false;
                                downloadingId = "";
                            } else {
                                // On a failed copy the row shows its buttons again and the static
                                // state is reset.
                                ToastUtil.showToast(R.string.str_templetebglib_download_fail);
                                if (findDlvhIndex() >= 0) {
                                    TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get(dlvhIndex);
                                    if (dlvh.progressBar != null) {
                                        dlvh.progressBar.setVisibility(View.GONE);
                                    }
                                    if (dlvh.actionButton != null) {
                                        dlvh.actionButton.setVisibility(View.VISIBLE);
                                    }
                                    if (dlvh.downloadBar != null) {
                                        dlvh.downloadBar.setVisibility(View.GONE);
                                    }
                                    if (dlvh.deleteButton != null) {
                                        dlvh.deleteButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                downloadProgress = 0;
                                isDownloading = false;
                                downloadingId = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 服务器的模板
                    } else {
                        // Without a connection only a toast is shown and nothing is downloaded.
                        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                            ToastUtil.showToast(R.string.network_bad_null_refresh);
                            return;
                        }
                        // 下载
                        if (actionButton.getText().equals(context.getResources().getString(R.string
                                .str_templetebglib_download)) || actionButton.getText().equals(context.getResources()
                                .getString(R.string.str_templetebglib_reverse))) {
                            // 翻转按钮的下载
                            if (actionButton.getText().equals(context.getResources()
                                    .getString(R.string.str_templetebglib_reverse))) {
                                // The reverse label marks a re-download; downLoadFinished then
                                // calls createSmallPic on the existing folder before deleting it.
                                isReverse = true;
                            }

                            // The row switches to empty bars out of 100 and hides its buttons
                            // until the handler gets what 1 or 100.
                            if (findDlvhIndex() >= 0) {
                                TemplateLibActivity.TemplateStateHolder dlvh = TemplateLibActivity.downloadViewHolders.get(dlvhIndex);
                                if (dlvh.progressBar != null) {
                                    dlvh.progressBar.setProgress(0);
                                    dlvh.progressBar.setMax(100);
                                    dlvh.progressBar.setVisibility(View.VISIBLE);
                                }
                                if (dlvh.actionButton != null) {
                                    dlvh.actionButton.setVisibility(View.GONE);
                                }
                                if (dlvh.downloadBar != null) {
                                    dlvh.downloadBar.setProgress(0);
                                    dlvh.downloadBar.setMax(100);
                                    dlvh.downloadBar.setVisibility(View.VISIBLE);
                                }
                                if (dlvh.deleteButton != null) {
                                    dlvh.deleteButton.setVisibility(View.GONE);
                                }
                            }
                            // lastProgress is reset so the handler's forward-only check accepts
                            // the first report.
                            isDownloading = true;
                            downloadProgress = 0;
                            lastProgress = 0;
                            // Each submit is followed by shutdown, so a pool used before is shut
                            // down and a new one-thread pool is made here.
                            if (executor.isShutdown()) {
                                executor = Executors.newFixedThreadPool(1);
                            }
                            executor.execute(this);
                            // shutdown does not cancel the task just submitted; the pool thread
                            // ends after running it.
                            executor.shutdown();
                        }
                    }
                }
            }
        }

        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // The zip is saved into the templates folder under zipFileName and later unzipped into
            // the same folder.
            File templatesDir = new File(templateDir);
            if (!templatesDir.exists() && !templatesDir.isDirectory()) {
                templatesDir.mkdir();
            }
            DownLoad down = new DownLoad();
            down.setSavePath(templateDir);
            down.setFileName(zipFileName);
            // The callbacks post Messages to uiHandler rather than changing views directly; run
            // itself executes on the executor's thread.
            down.download(zipUrl, new DownLoad.FontDownloadListener() {

                @Override
                public void updateProgress(int progress) {
                    // Once the activity has left the stack, progress is dropped so no message is
                    // posted for a screen that is gone.
                    if (!ActivityStackUtils.isActivityInStack((Activity) context)) {
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = progress;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void downloadFailed() {
                    AppLog.logError("", "downloadFailed");
                    // With the activity gone, only the static state is reset; partial files stay
                    // and no failure toast is shown.
                    if (!ActivityStackUtils.isActivityInStack((Activity) context)) {
                        isDownloading = false;
                        downloadingId = "";
                        downloadProgress = 0;
                        return;
                    }

                    // Both the saved zip and its _temp companion are removed, so the next attempt
                    // starts with neither file.
                    File zipFile = new File(templateDir + zipFileName);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    File zipFileTemp = new File(templateDir + zipFileName + "_temp");
                    if (zipFileTemp.exists()) {
                        zipFileTemp.delete();
                    }
                    isDownloading = false;
                    downloadingId = "";
                    lastProgress = 0;
                    downloadProgress = 0;
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void downLoadFinished() {
                    // A missing zip skips extraction. An unzip failure or exception deletes the
                    // zip and its _temp file and goes to downloadFailed, returning before 100 is
                    // posted.
                    File zipFile = new File(templateDir + zipFileName);
                    if (zipFile.exists()) {
                        if (zipFile.length() > 0) {
                            try {
                                // An older copy of the template folder is deleted before unzipping
                                // so files from the previous version do not remain; for a reverse
                                // download, createSmallPic runs on it first.
                                File templateDir2 = new File(templateDir + templateDirName);
                                if (templateDir2.exists()) {
                                    if (isReverse) {
                                        createSmallPic(templateDir + templateDirName);
                                        isReverse = false;
                                    }
                                    FileUtil.deleteRecursively(templateDir2, true);
                                }
                                // unzip returning false is handled like a failed download.
                                if (!ZipUtils.unzip(templateDir + zipFileName, templateDir, false)) {
                                    downloadFailed();
                                    return;
                                }
                                File zipFileTemp = new File(templateDir + zipFileName + "_temp");
                                if (zipFileTemp.exists()) {
                                    zipFileTemp.delete();
                                }
                                // After a successful unzip the zip is deleted; the delete at the
                                // end of this branch also removes a zero-length file.
                                zipFile.delete();
                            } catch (Exception e) {
                                File zipFileTemp = new File(templateDir + zipFileName + "_temp");
                                if (zipFileTemp.exists()) {
                                    zipFileTemp.delete();
                                }
                                zipFile.delete();
                                e.printStackTrace();
                                downloadFailed();
                                return;
                            }
                        }
                        zipFile.delete();
                    }
                    try {
                        // name.txt and description.txt are written even when the zip was empty.
                        // If the folder is missing, the error is only logged and
                        // completion is still sent.
                        FileOutputStream outputStream = new FileOutputStream(templateDir + templateDirName + "/name.txt");
                        outputStream.write(templateName.getBytes());
                        outputStream.close();
                        outputStream = new FileOutputStream(templateDir + templateDirName + "/description.txt");
                        outputStream.write(templateDescription.getBytes());
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Posting 100 drives the handler's completion branch, which persists status
                    // and index info and fetches a missing cover.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 100;
                    uiHandler.sendMessage(msg);
                    // Set from the download side, as a static flag read by the editor.
                    CreateCopybookEditActivity.mNeedRefresh = true;
                }

                private void createSmallPic(String dir) {
                    FileUtil.collectFilesBySuffix(new ArrayList<String>(), dir, ".png", "small_pic@2x.png", null);
                }
            });
        }
    }
}

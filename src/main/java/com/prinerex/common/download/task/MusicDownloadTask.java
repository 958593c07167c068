/*
 * Music download task. beforeDownload asks the server for download info by music id and copies the
 * zip URL and name onto the model, failing when either the response or the URL is missing.
 * unzipFile extracts the zip into the folder held in the model's cover URL field and looks there
 * for .mp3 files. With two or more files, the larger of the first two is passed to setUnZipDir and
 * the other to setLyricPath; with one file, both get its path. Success posts a MusicDownloadEvent,
 * and failures show a toast.
 */
package com.prinerex.common.download.task;

import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.resp.ModelMusicDownloadInfo;
import com.prinerex.util.ZipUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicDownloadTask extends DownloadTask<ModelMusic, String> {

    public MusicDownloadTask(BaseDownloadHelper<ModelMusic, String> helper, BaseDownloadDao<ModelMusic, String> dao, ModelMusic model) {
        super(helper, dao, model);
    }

    private ModelMusicDownloadInfo requestDownloadInfo(String musicId) {
        L.i(getTag(), "requestDownloadInfo..... musicId:" + musicId);
        // An empty id returns null without a request, which beforeDownload then treats as failure.
        if (TextUtils.isEmpty(musicId)) return null;

        String tag = "musicId_" + musicId;
        BookDetailHttp http = QsHelper.getHttpHelper().create(BookDetailHttp.class, tag);
        HashMap<String, String> map = new HashMap<>();
        map.put("music_id", musicId);

        ModelMusicDownloadInfo resp = null;
        // Any Throwable from the request is caught, shown as a toast and turned into null, so
        // beforeDownload returns false instead of throwing.
        try {
            resp = http.requestMusicInfo(map);
        } catch (Throwable throwable) {
            QsToast.show("获取下载链接失败");
            throwable.printStackTrace();
        }
        return resp;
    }

    @Override
    protected boolean beforeDownload() {
        ModelMusicDownloadInfo infoResp = requestDownloadInfo(getModel().getMusicId());
        // The response, its info, and a non-empty zip_url must all be present. Otherwise the model
        // is left unchanged.
        if (infoResp != null && infoResp.info != null && !TextUtils.isEmpty(infoResp.info.zip_url)) {
            if (L.isEnable())
                L.i(getTag(), "beforeDownload......id:" + infoResp.info.music_id + ", name:" + infoResp.info.music_name + ", url:" + infoResp.info.zip_url);
            getModel().setDownloadUrl(infoResp.info.zip_url);
            getModel().setMusicName(infoResp.info.music_name);
            return true;
        } else {
            if (L.isEnable()) L.e(getTag(), "beforeDownload.......获取音乐信息失败, id:" + getModel().getMusicId());
        }
        return false;
    }

    @Override
    protected boolean unzipFile(ModelMusic model) {
        // The extraction folder is read from getCoverUrl.
        String unZipDir = getModel().getCoverUrl();
        boolean unzipSuccess = ZipUtils.unzip(getModel().getZipPath(), unZipDir, false);
        if (!unzipSuccess) {
            QsToast.show("解压失败");
            return false;
        }
        boolean flag = true;
        File dir = new File(unZipDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // A null listing returns false without the data-error toast.
            if (files == null) return false;

            List<File> fileList = new ArrayList<>();
            for (File file : files) {
                if (file == null || !file.exists()) continue;
                L.i(getTag(), "unzipFile..........child file:" + file.getName());
                // The name is lowercased first, so .MP3 also matches.
                if (file.getName().toLowerCase().endsWith(".mp3")) fileList.add(file);
            }
            // Only the first two matches in listFiles order, which Java does not specify, are
            // compared. Example: 4 MB then 200 KB gives the 4 MB file to setUnZipDir and the 200
            // KB file to setLyricPath. Equal sizes send the first file to setUnZipDir.
            if (fileList.size() >= 2) {
                File mp3File0 = fileList.get(0);
                File mp3File1 = fileList.get(1);
                long length0 = mp3File0.length();
                long length1 = mp3File1.length();
                getModel().setUnZipDir(length1 > length0 ? mp3File1.getPath() : mp3File0.getPath());
                getModel().setLyricPath(length1 > length0 ? mp3File0.getPath() : mp3File1.getPath());
                QsHelper.eventPost(new CommentEvents.MusicDownloadEvent(getModel().getMusicId()));
            } else if (!fileList.isEmpty()) {
                File mp3File = fileList.get(0);
                getModel().setUnZipDir(mp3File.getPath());
                getModel().setLyricPath(mp3File.getPath());
                QsHelper.eventPost(new CommentEvents.MusicDownloadEvent(getModel().getMusicId()));
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        // The data-error toast appears only when the folder is missing or holds no .mp3 file.
        if (!flag) {
            QsToast.show("压缩包数据错误");
            L.e(getTag(), "unzipFile......  unzipAndUpdateDatabase child file is not right !");
        }
        return flag;
    }
}

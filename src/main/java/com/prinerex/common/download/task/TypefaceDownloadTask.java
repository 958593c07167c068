/*
 * Font post-download step. unzipFile marks the model complete, copies the font's name image into
 * the unzip folder, extracts the zip there and records the path of a .ttf file at the top level.
 * If the zip extracts and the state is still complete, it posts a TypefaceDownloadEvent and
 * returns true. If extraction fails, it shows a toast and returns false.
 */
package com.prinerex.common.download.task;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.util.ZipUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;

public class TypefaceDownloadTask extends DownloadTask<FontDownloadModel, String> {

    public TypefaceDownloadTask(BaseDownloadHelper<FontDownloadModel, String> callback, BaseDownloadDao<FontDownloadModel, String> dao, FontDownloadModel model) {
        super(callback, dao, model);
    }

    @Override
    protected boolean unzipFile(FontDownloadModel model) {
        // The state is set to complete before extracting, and nothing here changes it, so the
        // check after a successful unzip passes.
        getModel().setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
        // Runs before the unzip. If the image step fails, it only shows a toast and does not
        // change the result.
        downloadTypefaceImage(getModel());

        boolean flag = false;
        String unZipParentDir = getModel().getUnZipParentDir();
        if (ZipUtils.unzip(getModel().getZipPath(), unZipParentDir, false)) {
            File file = new File(unZipParentDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                // A null listing returns false with no toast and no event.
                if (files == null) return false;
                for (File file2 : files) {
                    if (file2 == null || !file2.exists()) continue;
                    L.i(getTag(), "unzipFile..........child file:" + file2.getName());
                    // Only the top level is searched. If several .ttf files are present, the last
                    // one in listing order is recorded.
                    if (file2.getName().toLowerCase().endsWith(".ttf"))
                        getModel().setTypefacePath(file2.getAbsolutePath());
                }
            }
            if (getModel().getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) flag = true;
        } else {
            QsToast.show("解压失败");
            return false;
        }

        if (flag) {
            QsHelper.eventPost(new TypefaceEvents.TypefaceDownloadEvent(getModel().getFontId()));
        } else {
            QsToast.show("压缩包数据错误");
        }
        L.i(getTag(), "unzipFile......  unzipAndUpdateDatabase child file is right:" + flag);
        return flag;
    }

    /**
     * download typeface Image
     */
    private void downloadTypefaceImage(FontDownloadModel model) {
        String fontNameImageUrl = model.getFontNameImageUrl();
        // Asks the image helper for a local file for the URL. A null or missing file ends this
        // step with a toast, and no image path is set.
        File imageFile = QsHelper.getImageHelper().createRequest().getImageFile(fontNameImageUrl);
        if (imageFile == null || !imageFile.exists()) {
            QsToast.show("字体图片下载失败");
            L.e(getTag(), "downloadTypefaceImage........fail, image url:" + fontNameImageUrl);
            return;
        }
        // 拷贝一份到解压目录
        String unZipParentDir = model.getUnZipParentDir();
        // The copy is named after the font id, for example 12.png for id 12. Its path is stored
        // only when copyFile returns true.
        File destFile = new File(unZipParentDir, model.getFontId() + ".png");
        if (FileUtil.copyFile(imageFile, destFile)) model.setFontNameImagePath(destFile.getAbsolutePath());
    }
}

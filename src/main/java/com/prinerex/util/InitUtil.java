/*
 * Runs startup setup. It creates the image cache folder, can wipe local caches, makes sure the
 * no-media marker file exists, installs a bundled font and two bundled audio files from assets,
 * installs a default book and loads old user data through DAO. Each installer first looks up its
 * database record and skips the work when that record is DOWNLOAD_COMPLETE. A record is written
 * only after its files are on disk, so a step that failed is tried again on the next startup.
 */
package com.prinerex.util;

import android.content.res.AssetManager;

import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.AppConfig2;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.utils.DefaultBookInstaller;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.dao.DAO;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitUtil {

    /**
     * App startup initialization.
     */
    public static void init() {
        // Runs before the font and music installers, so a requested cache wipe happens before
        // those files are written.
        prepareCacheDirs();

        createNoMediaFile();

        initDefaultFont();

        copyBuiltInMusic();

        initCommonUtils();

        DAO.getInstance().readOldUserInfoDataIfNotLogin();

        L.i("InitUtil", "init complete.....");
    }

    private static void initCommonUtils() {

        DefaultBookInstaller.installDefaultBook();

    }

    /**
     * 拷贝内置音频文件
     */
    public static void copyBuiltInMusic() {
        // "-1" is the fixed id of the built-in music record. If the record exists but is not
        // complete, the copy runs again, and FileOutputStream truncates any partial files left
        // before.
        ModelMusic modelMusic = MusicDaoHelper.getInstance().queryById("-1");
        if (modelMusic != null && modelMusic.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
            L.i("InitUtil", "内置音频文件已存在.........");
        } else {
            AssetManager assetManager = QsHelper.getApplication().getAssets();
            InputStream inMusicLong = null;
            InputStream inMusicShort = null;
            FileOutputStream outMusicLong = null;
            FileOutputStream outMusicShort = null;

            File desMusicLongFile = null;
            File desMusicShortFile = null;
            boolean copied = false;
            try {
                File desDir = new File(FilePaths.getMusicDir("-1"));
                if (!desDir.exists()) {
                    desDir.mkdirs();
                }
                desMusicLongFile = new File(desDir, "product_create_music_long.mp3");
                desMusicShortFile = new File(desDir, "product_create_music_short.mp3");

                inMusicLong = assetManager.open("product_create_music_long.mp3");
                outMusicLong = new FileOutputStream(desMusicLongFile);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] bytes = new byte[1024];
                int length;
                while ((length = inMusicLong.read(bytes)) != -1) {
                    outMusicLong.write(bytes, 0, length);
                }

                inMusicShort = assetManager.open("product_create_music_short.mp3");
                outMusicShort = new FileOutputStream(desMusicShortFile);
                bytes = new byte[1024];
                while ((length = inMusicShort.read(bytes)) != -1) {
                    outMusicShort.write(bytes, 0, length);
                }
                // Set only when both loops finish; an IOException from open, read or write skips
                // this and leaves copied false.
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream that was opened is closed in finally, whether or not the copy threw.
                if (outMusicLong != null) StreamCloseUtils.close(outMusicLong);
                if (inMusicLong != null) StreamCloseUtils.close(inMusicLong);
                if (inMusicShort != null) StreamCloseUtils.close(inMusicShort);
                if (outMusicShort != null) StreamCloseUtils.close(outMusicShort);
            }
            // The record is inserted only when both copies finished and both files exist, so
            // otherwise the next startup tries the copy again.
            if (copied && desMusicLongFile.exists() && desMusicShortFile.exists()) {
                L.i("InitUtil", "拷贝内置音频文件成功.........");
                ModelMusic model = new ModelMusic();
                model.setMusicId("-1");
                model.setMusicName("高山流水");
                model.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
                // The short clip path is stored in the lyric field and the long clip path in the
                // unzip-dir field, so readers of this record must look for the files there.
                model.setLyricPath(desMusicShortFile.getPath());
                model.setUnZipDir(desMusicLongFile.getPath());
                model.setDownloadTime(System.currentTimeMillis());
                MusicDaoHelper.getInstance().insert(model);
            } else {
                L.e("InitUtil", "拷贝内置音频文件失败.........");
            }
        }
    }

    private static void initDefaultFont() {
        // "3" is the id of the bundled font record. A new model is built only when no record
        // exists, and it is saved only after a successful unzip.
        FontDownloadModel model = TypefaceDaoHelper.getInstance().queryById("3");
        if (model == null) {
            model = new FontDownloadModel();
            model.setFontId("3");
            model.setFontName("静蕾体");
            model.setUnZipParentDir(FilePaths.getTypefaceDir(model.getId()));
            model.setZipPath(FilePaths.getTypefaceZipPath(model.getId()));
            model.setTempZipSize(0);
            model.setDownloadTime(System.currentTimeMillis());
        }
        unzipFontPackage(model);
    }

    private static void unzipFontPackage(FontDownloadModel model) {
        // A record already marked complete means the font is installed, so nothing is redone.
        if (model.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
            return;
        }
        //unzip ttf file
        File zipFile = new File(model.getZipPath());
        // The zip is copied from the asset "ttf.mp3" only when missing, so a zip left from an
        // earlier run is reused.
        if (!zipFile.exists()) {
            L.i("InitUtil", "copy ttf file form assets...... to:" + zipFile.getPath());
            FileUtil.copyAssetFile("ttf.mp3", zipFile);
        }

        String dir = model.getUnZipParentDir();
        if (ZipUtils.unzip(zipFile.getPath(), dir, false)) {
            File unzipDir = new File(dir);
			L.i("InitUtil", ".........unzipAndUpdateDatabase dir:" + dir);
            File[] files = unzipDir.listFiles();
            // listFiles returns null when the folder cannot be listed; returning here saves no
            // record, so the install is retried on the next startup.
            if (files == null) return;
            for (File file : files) {
                if (file != null && file.exists()) {
					L.i("InitUtil", "unzipAndUpdateDatabase file........file:" + file.getName());
                    String name = file.getName().toLowerCase();
                    // Image extensions match in any letter case and the last image listed wins;
                    // the TTF name must match exactly, case included.
                    if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                        model.setFontNameImagePath(file.getAbsolutePath());
                    }
                    else if ("FZJLJW.TTF".equals(file.getName())) {
                        model.setTypefacePath(file.getAbsolutePath());
                    }
                }
            }

            // Both sizes are set to the zip length so the record reads as fully downloaded.
            model.setTempZipSize(zipFile.length());
            model.setTotalZipSize(zipFile.length());
            model.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
			TypefaceDaoHelper.getInstance().insert(model);
			L.i("InitUtil", "insert or update database complete........model:" + model.toString());
        } else {
			L.e("InitUtil", "un zip file........fail !");
        }
    }
    

    private static void prepareCacheDirs() {
        String imageFilePath = StoragePaths.IMG_CACHE_DIR + "/";
        File file = new File(imageFilePath);
        if (!file.exists()) {
            AppLog.logInfo("", "mkdirs cache img file");
            file.mkdirs();
        }

        // When the config flag is set, CACHE_DIRS is deleted and the flag is cleared even if the
        // delete threw, so the wipe is not repeated.
        if(AppConfig2.getInstance().isDeleteLocalFont()){
            AppLog.logError("", "删除所有本地字帖");
            try {
                FileUtil.deleteFiles(StoragePaths.CACHE_DIRS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConfig2.getInstance().setDeleteLocalFont(false);
        }

        try {
            File nomedia = new File(StoragePaths.NO_MEDIA_FILE);
            if(!nomedia.exists()){
                AppLog.logError("", "没有nomedia文件，尝试创建...");
                // Missing parent folders are created first, because createNewFile throws
                // IOException when the parent does not exist.
                if (!nomedia.getParentFile().exists()) {
                    nomedia.getParentFile().mkdirs();
                }
                nomedia.createNewFile();
                AppLog.logError("", "nomedia文件，尝试创建完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Can be called on its own. It logs whether the marker was created or already existed, and
     * swallows any exception so that startup continues.
     */
    public static void createNoMediaFile() {
        try {
            File nomedia = new File(StoragePaths.NO_MEDIA_FILE);
            if(!nomedia.exists()){
                AppLog.logError("", "没有nomedia文件，尝试创建...");
                if (!nomedia.getParentFile().exists()) {
                    nomedia.getParentFile().mkdirs();
                }
                nomedia.createNewFile();
                AppLog.logError("", "nomedia文件，尝试创建完成");
            }else{
                AppLog.logError("", "nomedia文件，已经存在啦，不用再次创建");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("", "nomedia文件，尝试创建失败");
        }
    }
}

/*
 * Installs a bundled sample book source once, and turns unpacked stroke images into cumulative
 * composites. installDefaultBook copies the asset zip to the source's zip path. unzipBookSource
 * then clears old subdirectories, unpacks the archive and records one ModelBookSourceWord per
 * unpacked subdirectory in the database. The source row is inserted only after unzipping succeeds,
 * so a stored row with the fixed id "-1" marks a finished install. createCompositeImages later
 * reads a word's pics directory and writes into compositePics, for each stroke file, an image of
 * all strokes up to that one, ordered by the numeric prefix of the file name.
 */
package com.prinerex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.prinerex.common.download.BookSourceDaoHelper;
import com.prinerex.common.download.BookSourceWordDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.download.model.ModelBookSource;
import com.prinerex.common.download.model.ModelBookSourceWord;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.ZipUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultBookInstaller {

    /**
     * Shared by every createCompositeImages call; the comparator keeps no state.
     */
    private static FileNameComparator fileNameComparator = new FileNameComparator();

    public static void installDefaultBook() {
        // A stored row with id "-1" means the sample was installed before, so later calls return
        // without touching any files.
        ModelBookSource source = BookSourceDaoHelper.getInstance().queryById("-1");
        if (source != null) return;
        source = new ModelBookSource();
        source.setId("-1");
        source.setName("示例随手体");
        source.setImageUrl("示例作者");
        source.setDownloadTimeMillis(System.currentTimeMillis());
        source.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
        source.setZipPath(FilePaths.getBookSourceZipPath(source.getId()));
        source.setUnZipDir(FilePaths.getBookSourceDir(source.getId()));
        source.setDownloadProgress(100);

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // Any earlier copy is removed and the parent directories are created so that
            // FileOutputStream can open the target path.
            File zipFile = new File(source.getZipPath());
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File parentFile = zipFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            is = QsHelper.getApplication().getAssets().open("default_book_source.zip");
            fos = new FileOutputStream(zipFile);
            // Copies the asset in 1024-byte chunks; read returns -1 at the end of the stream.
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
            // The row is inserted only when unzipping succeeds. On failure or IOException nothing
            // is stored, so the next call repeats the whole install; both streams are closed in
            // finally either way.
            if (unzipBookSource(source)) {
                BookSourceDaoHelper.getInstance().insert(source);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamCloseUtils.close(is, fos);
        }
    }

    /**
     * Returns false without touching the database if the zip file is gone. Before unpacking, each
     * existing subdirectory of the unzip dir is deleted so words from an older archive don't
     * survive; plain files there are kept. On success, both size fields get the zip's length and
     * each top-level subdirectory becomes one word row, inserted as a single list.
     */
    public static boolean unzipBookSource(ModelBookSource source) {
        L.i("BookSourceUnzipHelper", "unZipFile started....... ");
        long startTime = System.currentTimeMillis();
        String zipPath = source.getZipPath();
        File file = new File(zipPath);
        if (!file.exists()) {
            return false;
        }
        String unzipDirPath = source.getUnZipDir();
        File unzipDir = new File(unzipDirPath);
        File[] childFiles = unzipDir.listFiles();
        for (File childFile : childFiles) {
            if (childFile.isDirectory()) {
                L.i("BookSourceUnzipHelper", "delete old dir:" + childFile.getPath());
                FileUtil.deleteRecursively(childFile, true);
            }
        }

        boolean unzipResult = ZipUtils.unzip(zipPath, unzipDirPath, false);
        if (unzipResult) {
            long unzipEndTime = System.currentTimeMillis();
            L.i("BookSourceUnzipHelper", "unZipFile use time....... " + (unzipEndTime - startTime) + "ms");
            long fileSize = file.length();
            source.setTempZipSize(fileSize);
            source.setTotalZipSize(fileSize);
            List<ModelBookSourceWord> sourceWords = new ArrayList<>();
            for (File subFile : new File(source.getUnZipDir()).listFiles()) {
                if (subFile.isDirectory()) {
                    String name = subFile.getName();
                    String bookSourceId = source.getId();
                    ModelBookSourceWord sourceWord = new ModelBookSourceWord();
                    // For source id "-1" and subdirectory "abc", example becomes "-1_abc", text
                    // becomes "-1" and id becomes "abc". The three path fields point at
                    // point.info, compositePics and pics inside that subdirectory.
                    sourceWord.setExample(bookSourceId + "_" + subFile.getName());
                    sourceWord.setText(bookSourceId);
                    sourceWord.setPhonetic(subFile.getPath() + "/point.info");
                    sourceWord.setImagePath(subFile.getPath() + "/compositePics");
                    sourceWord.setAudioPath(subFile.getPath() + "/pics");
                    sourceWord.setId(name);
                    sourceWords.add(sourceWord);
                }
            }
            BookSourceWordDaoHelper.getInstance().insertList(sourceWords);
            long insertHelperEndTime = System.currentTimeMillis();
            L.i("BookSourceUnzipHelper", "insert DataBase use time....... " + (insertHelperEndTime - unzipEndTime) + "ms");
        } else {
            L.e("BookSourceUnzipHelper", "unzipAndUpdateDatabase file failed..... zip path:" + source.getZipPath());
        }
        return unzipResult;
    }

    /**
     * Reads stroke images from the word's audio path (the pics directory) and writes composites to
     * its image path. It does nothing when pics is missing or empty. It also returns early when
     * compositePics already holds as many entries as pics, treating the composites as already
     * built.
     */
    public static void createCompositeImages(ModelBookSourceWord sourceWord) {
        File imageDir = new File(sourceWord.getAudioPath());
        if (!imageDir.exists()) return;
        File compositeImageDir = new File(sourceWord.getImagePath());
        if (!compositeImageDir.exists()) {
            compositeImageDir.mkdirs();
        } else if (compositeImageDir.list().length == imageDir.list().length) {
            return;
        }
        File[] files = imageDir.listFiles();
        if (files.length <= 0) return;

        List<File> list = new ArrayList<>(files.length);
        Collections.addAll(list, files);
        // Sorts numerically by the part of the name before the first dot, so 10.png comes after
        // 9.png; a plain string sort would put it between 1.png and 2.png.
        Collections.sort(list, fileNameComparator);
        List<Bitmap> bitmapList = new ArrayList<>(files.length);
        for (File file : list) {
            L.i("BookSourceUnzipHelper", "createCompositeImage..... stroke file:" + file.getPath());
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            bitmapList.add(image);
        }

        // each output image stacks all strokes up to the current one
        Bitmap composite = null;
        Canvas canvas = new Canvas();
        for (int j = 0; j < bitmapList.size(); j++) {
            File file = list.get(j);
            String fileName = file.getName();
            if (composite == null) {
                Bitmap firstBitmap = bitmapList.get(j);
                // The output bitmap is sized from the first stroke in sorted order and reused for
                // every output file.
                composite = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                canvas.setBitmap(composite);
            }
            canvas.drawARGB(0, 0, 0, 0);
            // Redraws strokes 0..j on each pass. With 1.png, 2.png and 3.png, the file saved as
            // 2.png holds the first two strokes and 3.png holds all three.
            for (int i = 0; i <= j; i++) {
                canvas.drawBitmap(bitmapList.get(i), 0, 0, null);
            }
            // Each output keeps its stroke's file name, so a finished run leaves the same entry
            // count that the early-return check compares.
            BitmapUtils.saveBitmap(composite, sourceWord.getImagePath() + "/" + fileName, 100);
        }
    }

    private static class FileNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByNumber((File) o1, (File) o2);
        }

        /**
         * Equal numbers return 0, and Collections.sort is stable. Files sharing a prefix, such as
         * 3.png and 3.jpg, therefore keep the relative order that listFiles gave them.
         */
        public int compareByNumber(File o1, File o2) {
            String fileName1 = o1.getName();
            String fileName2 = o2.getName();
            int number1 = DisplayUtils.parseInt(fileName1.split("\\.")[0]);
            int number2 = DisplayUtils.parseInt(fileName2.split("\\.")[0]);
            if (number1 > number2) {
                return 1;
            } else if (number1 < number2) {
                return -1;
            }
            return 0;
        }
    }
}

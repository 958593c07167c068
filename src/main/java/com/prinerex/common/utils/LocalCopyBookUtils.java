/*
 * Scans the copybook folders under StoragePaths.FONT_DIR and checks the files inside them, using
 * each folder name as the book id from which TFontsInfo builds every path. getLocalBooks turns
 * each folder with a long enough info list into a ModelBookInfo. The completeness checks test that
 * the given directories exist and are non-empty. clearBookCache deletes every folder that
 * getCacheFiles finds by its tag file.
 */
package com.prinerex.common.utils;

import com.prinerex.StoragePaths;
import com.prinerex.bean.FontInfoLocal;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.old.dao.TFontsInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Copybooks kept on the device under StoragePaths.FONT_DIR (and GAME_TASKS_DIR for levels).
 */
public class LocalCopyBookUtils {

    /**
     * Every downloaded copybook with a complete info.cfg (11 entries), newest data as recorded
     * at download time.
     */
    public static ArrayList<ModelBookInfo> getLocalBooks() {
        ArrayList<ModelBookInfo> books = new ArrayList<>();
        File[] dirs = new File(StoragePaths.FONT_DIR).listFiles();
        // File.listFiles returns null when FONT_DIR is missing or is not a directory, so an empty
        // list is returned instead.
        if (dirs == null) return books;
        for (File dir : dirs) {
            if (!dir.isDirectory()) continue;
            String bookId = dir.getName();
            ArrayList<String> info = TFontsInfo.getFontLocalInfo(bookId);
            // Folders whose info list is missing or shorter than FontInfoLocal.LENGHT_INFO_ARRAY
            // are skipped before any fixed index is read.
            if (info == null || info.size() < FontInfoLocal.LENGHT_INFO_ARRAY) continue;
            ModelBookInfo book = new ModelBookInfo();
            book.book_id = bookId;
            book.date = info.get(FontInfoLocal.INFO_DATE);
            book.user_name = info.get(FontInfoLocal.INFO_USER_NAME);
            book.user_id = info.get(FontInfoLocal.INFO_USER_ID);
            book.book_text = info.get(FontInfoLocal.INFO_BOOK_TEXT);
            book.brush_type = info.get(FontInfoLocal.INFO_BRUSH_TYPE);
            book.brush_width = info.get(FontInfoLocal.INFO_BRUSH_WIDTH);
            book.brush_color = info.get(FontInfoLocal.INFO_BRUSH_COLOR);
            book.layout_type = info.get(FontInfoLocal.INFO_LAYOUT_TYPE);
            book.file_url = info.get(FontInfoLocal.INFO_DOWNLOAD_URL);
            // Only the download time is defaulted, turning null into an empty string; the other
            // fields keep whatever the list holds, null included.
            book.download_time = info.get(FontInfoLocal.INFO_DOWNLOAD_TIME) == null ? "" : info.get(FontInfoLocal.INFO_DOWNLOAD_TIME);
            // The two pictures come from separate TFontsInfo lookups, not from the info list.
            book.pic_url_local = TFontsInfo.getFontLocalInfoShowPic(bookId);
            book.user_img_url_local = TFontsInfo.getFontLocalInfoUserHeadPic(bookId);
            books.add(book);
        }
        return books;
    }

    public static boolean isFontFilesComplete(String bookId) {
        // Both the standard and the contour directories, looked up with false as the second
        // argument, must have at least one entry; a missing directory counts as incomplete.
        return hasFiles(TFontsInfo.getStandardFileDir(bookId, false)) && hasFiles(TFontsInfo.getContourFileDir(bookId, false));
    }

    public static boolean isLevelFilesComplete(String bookId) {
        // With true as the second argument, only the standard directory and a regular game mode
        // JSON file are required; contour files are not checked here.
        return hasFiles(TFontsInfo.getStandardFileDir(bookId, true)) && new File(TFontsInfo.getGameModeJsonDir(bookId, true)).isFile();
    }

    /**
     * True once the stroke pictures made after the download (standard and contour) are there.
     */
    public static boolean isBookDownloaded(String bookId, boolean isGameTask) {
        // Both subfolders of this parent must be non-empty, so one without the other still reads
        // as not downloaded.
        String parent = TFontsInfo.getBiHuaPicsParent(bookId, isGameTask);
        return hasFiles(parent + "/standard") && hasFiles(parent + "/contour");
    }

    /**
     * Copybooks that were only downloaded to be viewed or copied, marked by .cachefont.
     */
    public static ArrayList<File> getCacheFiles() {
        ArrayList<File> files = new ArrayList<>();
        File[] dirs = new File(StoragePaths.FONT_DIR).listFiles();
        if (dirs == null) return files;
        for (File dir : dirs) {
            // An entry counts as cache when its tag path exists. Unlike getLocalBooks, plain files
            // in FONT_DIR are tested here too.
            if (new File(TFontsInfo.getCacheTagFilePath(dir.getName())).exists()) files.add(dir);
        }
        return files;
    }

    public static void clearBookCache() {
        // Deletes each tagged folder from a single scan; untagged books stay.
        for (File dir : getCacheFiles()) FileUtil.deleteRecursively(dir, true);
    }

    private static boolean hasFiles(String dirPath) {
        String[] names = new File(dirPath).list();
        // File.list returns null for a missing path or a plain file, so both count as having no
        // files, just like an empty directory.
        return names != null && names.length > 0;
    }
}

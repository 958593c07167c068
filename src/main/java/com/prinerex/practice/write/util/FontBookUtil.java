/*
 * Lays out a font book's files under the user's draft directory and brings them in line with the
 * server before practice starts. Every path helper builds on getBookDir, and a bookType of "0"
 * puts the record and page and character images at the book root, while any other type puts them
 * under camera/. Gson reads and writes the template (zt.ini) and the practice record (record.ini
 * or record_temp.ini) as JSON, and these helpers turn any exception into null or false.
 * initFontBookData compares server timestamps with FontBookHistoryConfig and with local files,
 * then clears stale files. It downloads and unzips the book archive through OssDownloadUtil, and
 * finally builds or downloads the record before reporting through OnFontBookInitFinished.
 */
package com.prinerex.practice.write.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;
import com.prinerex.practice.write.model.FontBookRecordInfo;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.util.ZipUtils;
import com.google.gson.Gson;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class FontBookUtil {

    /**
     * The directory ends in a slash and every other helper appends to it, so for bookId "12" it is
     * <external storage>/<user dir>/.fontbook/12/.
     */
    public static String getBookDir(String bookId) {
        return FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/.fontbook/" + bookId + "/";
    }

    /**
     * A local refresh of a book whose type is not "0" deletes this whole directory.
     */
    public static String getCameraDir(String bookId) {
        return FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/.fontbook/" + bookId + "/camera/";
    }

    /**
     * No separator sits between bookId and the file name, so for bookId "12" the archive is
     * .fontbook/12temp.zip, beside the book directory rather than inside the directory it is
     * unzipped into.
     */
    public static String getTempZipPath(String bookId) {
        return FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/.fontbook/" + bookId + "temp.zip";
    }

    /**
     * Page numbers start at 1 in initFontBookData's check, so page 3 gives bj3.jpg in the book
     * directory.
     */
    public static String getPageImagePath(String bookId, int pagerNo) {
        return FontBookUtil.getBookDir(bookId) + String.format("bj%d.jpg", pagerNo);
    }

    /**
     * Setting inJustDecodeBounds means only the image header is read and no bitmap is allocated.
     * The result is {width, height}, and Android reports -1 for both when the file is missing or
     * cannot be decoded.
     */
    public static int[] getPageImageSize(String bookId, int pagerNo) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPageImagePath(bookId, pagerNo), newOpts);
        return new int[]{newOpts.outWidth, newOpts.outHeight};
    }

    /**
     * initFontBookData treats a missing zt.ini as a reason to fetch the archive again.
     */
    public static String getTemplateIniPath(String bookId) {
        return FontBookUtil.getBookDir(bookId) + "zt.ini";
    }

    /**
     * A bookType of "0" keeps the record in the book root. Any other value, null included because
     * "0".equals(null) is false, puts it under camera/.
     */
    public static String getRecordIniPath(String bookId, String bookType) {
        return FontBookUtil.getBookDir(bookId) + ("0".equals(bookType) ? "" : "camera/") + "record.ini";
    }

    /**
     * Uses the same placement rule as getRecordIniPath, for the separate record read by
     * loadRecordTempInfo and written by saveRecordTempInfo.
     */
    public static String getRecordTempIniPath(String bookId, String bookType) {
        return FontBookUtil.getBookDir(bookId) + ("0".equals(bookType) ? "" : "camera/") + "record_temp.ini";
    }

    /**
     * Names a character image <page>-<char>.png, so page 2, char 5 gives 2-5.png. The type "0"
     * clean-up in initFontBookData deletes these because their names contain png.
     */
    public static String getCameraPngPath(String bookId, String bookType, int pager, int charIndex) {
        return FontBookUtil.getBookDir(bookId) + ("0".equals(bookType) ? "" : "camera/") + pager + "-" + charIndex + ".png";
    }

    /**
     * Appends small before the extension, giving 2-5small.png, which the same png clean-up also
     * removes.
     */
    public static String getCameraSmallPngPath(String bookId, String bookType, int pager, int charIndex) {
        return FontBookUtil.getBookDir(bookId) + ("0".equals(bookType) ? "" : "camera/") + pager + "-" + charIndex + "small.png";
    }

    /**
     * Returns the bare file name that getCameraPngPath uses, without any directory.
     */
    public static String getPointPngName(int pager, int charIndex) {
        return pager + "-" + charIndex + ".png";
    }

    /**
     * Keys the file by the first character's UTF-16 code, so content "A" gives standard65.png, and
     * an empty content throws StringIndexOutOfBoundsException. Names containing standard survive a
     * local-data refresh of a type "0" book but are deleted when only the archive is stale.
     */
    public static String getStandardPngPath(String bookId, String content) {
        return FontBookUtil.getBookDir(bookId) + "standard" + ((int) content.charAt(0)) + ".png";
    }

    /**
     * Keys the file the same way as getStandardPngPath, under the countour prefix, and follows the
     * same clean-up rules.
     */
    public static String getCountourPngPath(String bookId, String content) {
        return FontBookUtil.getBookDir(bookId) + "countour" + ((int) content.charAt(0)) + ".png";
    }

    /**
     * font.ttf must exist next to zt.ini for initFontBookData to skip downloading the archive.
     */
    public static String getFontFilePath(String bookId) {
        return FontBookUtil.getBookDir(bookId) + "font.ttf";
    }

    /**
     * Follows the bookType placement rule, so type "1", page 2 gives camera/page2.jpg.
     */
    public static String getCameraPageJpgPath(String bookId, String bookType, int pagerNo) {
        return FontBookUtil.getBookDir(bookId) + ("0".equals(bookType) ? "" : "camera/") + "page" + pagerNo + ".jpg";
    }

    /**
     * Returns the bare name that getCameraPageJpgPath uses, for example page2.jpg.
     */
    public static String getPageJpgName(String bookId, int pagerNo) {
        return "page" + pagerNo + ".jpg";
    }

    /**
     * Always lies under camera/, whatever the book type.
     */
    public static String getCutPicsDir(String bookId) {
        return FontBookUtil.getBookDir(bookId) + "camera/cutpics/";
    }

    public static String getRecordIniName() {
        return "record.ini";
    }

    /**
     * Receives initFontBookData's outcome, where true means the book files and the record are in
     * place.
     */
    public interface OnFontBookInitFinished {
        void onInitFinished(boolean isSuccess);
    }

    /**
     * Any exception while reading the file or parsing the JSON is printed and turned into null, so
     * callers must check for null.
     */
    public static FontBookRecordInfo loadRecordInfo(String bookId, String bookType) {
        try {
            return new Gson().fromJson(com.prinerex.util.FileUtil.readFile(new File(getRecordIniPath(bookId, bookType))), FontBookRecordInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like loadRecordInfo but reads record_temp.ini.
     */
    public static FontBookRecordInfo loadRecordTempInfo(String bookId, String bookType) {
        try {
            return new Gson().fromJson(com.prinerex.util.FileUtil.readFile(new File(getRecordTempIniPath(bookId, bookType))), FontBookRecordInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on any exception. initFontBookData treats null as a reason to refetch the
     * archive, and in the blank-record step a null template throws inside the try, which then
     * reports failure.
     */
    public static FontBookTemplete loadTemplate(String bookId) {
        try {
            return new Gson().fromJson(com.prinerex.util.FileUtil.readFile(new File(getTemplateIniPath(bookId))), FontBookTemplete.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the record file with the model's JSON, since the append flag is false, and
     * returns false instead of throwing on any error.
     */
    public static boolean saveRecordInfo(String bookId, String bookType, FontBookRecordInfo model) {
        try {
            com.prinerex.util.FileUtil.writeFile(new Gson().toJson(model), new File(getRecordIniPath(bookId, bookType)), false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works like saveRecordInfo but writes record_temp.ini.
     */
    public static boolean saveRecordTempInfo(String bookId, String bookType, FontBookRecordInfo model) {
        try {
            com.prinerex.util.FileUtil.writeFile(new Gson().toJson(model), new File(getRecordTempIniPath(bookId, bookType)), false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //1.先检测字帖服务器更新时间与本地更新时间，如果与服务器的更新时间不同就更新， 相同就不更新
    //2. 检测本地文件生成文件是否位于本地，不是就生成，检测record.ini zt.ini font文件 是否存在
    //3.重置你之前的记录,

    // 查看record文件是否存在

    public static void initFontBookData(String bookId, String bookType, ModelFontBookStartPractice response, OnFontBookInitFinished callback) {
        // An is_write of 0 announces the book as added through the event bus before any file work
        // starts.
        if (response.info.is_write == 0) {
            QsHelper.eventPost(new TypefaceEvents.FontBookAddedEvent(bookId));
        }
        boolean needRefresLocalData = false;

        L.e("test", "response.info.date=" + response.info.date + "     localdate=" + FontBookHistoryConfig.getInstance().getUpdateTime(bookId, bookType));
        // Local data counts as current only when the server date is non-empty, equals the stored
        // update time for this book and type, and record.ini exists. For example, a server date
        // "x" against a stored "y" forces a refresh even when the file is present.
        if (!TextUtils.isEmpty(response.info.date) && response.info.date.equals(FontBookHistoryConfig.getInstance().getUpdateTime(bookId, bookType)) && new File(getRecordIniPath(bookId, bookType)).exists()) {
            needRefresLocalData = false;
        } else {
            needRefresLocalData = true;
        }

        boolean needRefresZip = false;
        L.e("test", "response.info.zip_update=" + response.info.zip_update + "     localdate=" + FontBookHistoryConfig.getInstance().getFontBookZipUpdateTime(bookId));
        // The archive is kept only when its stored update time equals zip_update and zt.ini,
        // font.ttf, a parseable template and every page background are all present. Any gap sets
        // needRefresZip.
        if (FontBookHistoryConfig.getInstance().getFontBookZipUpdateTime(bookId).equals(response.info.zip_update)) {
            File ztfile = new File(FontBookUtil.getTemplateIniPath(bookId));
            File fontfile = new File(FontBookUtil.getFontFilePath(bookId));
            if (ztfile.exists() && fontfile.exists()) {
                needRefresZip = false;

                FontBookTemplete fontBookTemplete = FontBookUtil.loadTemplate(bookId);
                if (fontBookTemplete != null) {
                    boolean bgimgReadyDown = true;
                    // A template with 3 pages needs bj1.jpg to bj3.jpg, and the first missing file
                    // ends the scan.
                    for (int i = 0; i < fontBookTemplete.pages.size(); i++) {
                        if (!new File(FontBookUtil.getPageImagePath(bookId, i + 1)).exists()) {
                            bgimgReadyDown = false;
                            break;
                        }
                    }
                    if (!bgimgReadyDown) {
                        needRefresZip = true;
                    }
                } else {
                    needRefresZip = true;
                }
            } else {
                needRefresZip = true;
            }
        } else {
            needRefresZip = true;
        }

        L.e("test", " L.e(\"test\", \"needRefresLocalData= false\");=" + needRefresZip + "   needRefresLocalData=" + needRefresLocalData + "    bookid=" + bookId + "    booktype=" + bookType);
        // When nothing is stale, the callback fires at once and no download starts.
        if (!needRefresZip && !needRefresLocalData) {
            callback.onInitFinished(true);
        } else {

            File bookDir = new File(getBookDir(bookId));
            if (bookDir.exists()) {
                if (needRefresLocalData) {
                    // For type "0" the record and character images share the book root, so only
                    // record.ini and png files other than the standard and countour images are
                    // removed. The template, font and page backgrounds stay.
                    if ("0".equals(bookType)) {
                        for (File file : bookDir.listFiles()) {
                            if (file.getName().equals("record.ini")) {
                                file.delete();
                                L.e("test", "delete  file=" + file.getAbsolutePath());
                            } else {
                                if (file.getName().contains("png") && !file.getName().contains("standard") && !file.getName().contains("countour")) {
                                    file.delete();
                                    L.e("test", "delete  file=" + file.getAbsolutePath());
                                }
                            }
                        }
                    } else {
                        // Camera-type books keep their practice data under camera/, so the whole
                        // directory is removed.
                        File cameraDir = new File(getCameraDir(bookId));
                        if (cameraDir.exists()) {
                            FileUtil.deleteRecursively(cameraDir, false);
                            L.e("test", "delete  file=" + cameraDir.getAbsolutePath());
                        }
                    }
                } else {
                    // Only the archive is stale on this path, so the record and character images
                    // are kept and just the standard and countour images are removed before the
                    // archive is fetched again.
                    for (File file : bookDir.listFiles()) {
                        if (file.getName().contains("standard") || file.getName().contains("countour")) {
                            file.delete();
                        }
                    }
                }
            }
            // Copies the flag into a final local so the anonymous listener can read it.
            final boolean localRefresh = needRefresLocalData;
            // The archive is downloaded whichever flag is set. The zip path also serves as the
            // key, which comes back in the listener.
            OssDownloadUtil.getInstance().downloadFile(response.info.zip_path, getTempZipPath(bookId), response.info.zip_path, new OssDownloadUtil.OssDownloadUtilListener() {
                @Override
                public void downloadFinished(boolean isSuccess, String ossKey) {
                    // OssDownloadUtil is shared and reports by key, so a result for any other key
                    // is ignored without a callback.
                    if (response.info.zip_path.equals(ossKey)) {
                        if (isSuccess) {
                            // zip_update is stored only after a successful unzip over the book
                            // directory, so a failed extraction leaves the old time in place and
                            // the next call downloads again.
                            if (ZipUtils.unzip(getTempZipPath(bookId), getBookDir(bookId), true)) {
                                FontBookHistoryConfig.getInstance().insertFontBookZipUpdateTime(bookId, response.info.zip_update);
                                if (localRefresh) {
                                    // When complete_count parses to 0 or less, a blank record is
                                    // built from the template. Otherwise the server's record is
                                    // downloaded from ini_path.
                                    if (DisplayUtils.parseInt(response.info.complete_count) <= 0) {
                                        try {
                                            // The blank record is built only when no record.ini
                                            // exists.
                                            if (!new File(FontBookUtil.getRecordIniPath(bookId, bookType)).exists()) {
                                                FontBookTemplete tempModel = loadTemplate(bookId);
                                                FontBookRecordInfo recordModel = new FontBookRecordInfo();
                                                recordModel.pages = new ArrayList<>();
                                                // Creates one record page per template page and one
                                                // entry per template character, each starting at
                                                // state 0 and record 0. A template of 2 pages with
                                                // 10 and 8 characters yields 2 pages of 10 and 8
                                                // zeroed entries.
                                                for (FontBookTemplete.FontBookTempletePager templetePager : tempModel.pages) {
                                                    FontBookRecordInfo.FontBookPracticeInfoPager infoPager = new FontBookRecordInfo.FontBookPracticeInfoPager();
                                                    infoPager.chars = new ArrayList<>();
                                                    for (FontBookTemplete.FontBookTempletePagerChar templatePagerChar : templetePager.chars) {
                                                        FontBookRecordInfo.FontBookPracticeInfoPagerChar practiceInfoPagerChar = new FontBookRecordInfo.FontBookPracticeInfoPagerChar();
                                                        practiceInfoPagerChar.state = 0;
                                                        practiceInfoPagerChar.record = 0;
                                                        infoPager.chars.add(practiceInfoPagerChar);
                                                    }
                                                    recordModel.pages.add(infoPager);
                                                }
                                                if (saveRecordInfo(bookId, bookType, recordModel)) {
                                                    callback.onInitFinished(true);
                                                } else {
                                                    callback.onInitFinished(false);
                                                }
                                            }

                                        } catch (Exception e) {
                                            // Any exception here, a null template included,
                                            // reports failure.
                                            e.printStackTrace();
                                            callback.onInitFinished(false);
                                        }
                                    } else {
                                        // Downloads straight onto record.ini, and the key check
                                        // again filters out results from other downloads.
                                        OssDownloadUtil.getInstance().downloadFile(response.info.ini_path, getRecordIniPath(bookId, bookType), response.info.ini_path, new OssDownloadUtil.OssDownloadUtilListener() {
                                            @Override
                                            public void downloadFinished(boolean isSuccess, String ossKey) {
                                                if (response.info.ini_path.equals(ossKey)) {
                                                    if (isSuccess) {
                                                        callback.onInitFinished(true);
                                                    } else {
                                                        callback.onInitFinished(false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Local data was current, so the unzipped archive alone
                                    // completes the initialisation.
                                    callback.onInitFinished(true);
                                }
                            } else {
                                // A failed unzip leaves the stored zip time unchanged.
                                callback.onInitFinished(false);
                            }

                        } else {
                            callback.onInitFinished(false);
                        }
                    }
                }
            });
        }
    }
}

/*
 * Extracts a zip archive into a directory, and builds a zip from a list of files and folders.
 * unzip walks every entry, recreates folders and overwrites existing files. It returns true only
 * if every entry was handled, and deletes the source archive only in that case and only when
 * asked. zipFiles opens one ZipOutputStream and addFileToZip recurses through folders, naming each
 * entry by its path relative to the listed item.
 */
package com.prinerex.util;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static boolean unzip(String fileSrc, String fileDes, boolean deleteZip) {
        L.i("ZipFileUtil", "unzipAndUpdateDatabase "
                + " fileSrc=" + fileSrc + "   fileDes:" + fileDes);
        // A missing source returns false before any work, so nothing is deleted.
        if (!new File(fileSrc).exists()) {
            L.e("ZipFileUtil", "source not exists.......path:" + fileSrc);
            return false;
        }
        boolean success = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(fileSrc);
            Enumeration emu = zipFile.entries();
            // Canonical form with a trailing separator, so an entry resolving to "/dest2/x" does
            // not pass the check for "/dest".
            String destRoot = new File(fileDes).getCanonicalPath() + File.separator;
            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                // Backslashes become slashes so entries stored with Windows separators still
                // produce nested folders.
                String filePath = entry.getName().replace('\\', '/');
                // 跳过解压到目标目录之外的条目
                if (!new File(fileDes, filePath).getCanonicalPath().startsWith(destRoot)) {
                    // An entry such as "../x" resolves above fileDes and is skipped without error;
                    // the overall result can still be true.
                    continue;
                }
                if (entry.isDirectory()) {
                    File file = new File(fileDes, filePath);
                    file.mkdirs();
                } else {
                    InputStream in = zipFile.getInputStream(entry);
                    BufferedInputStream bis = new BufferedInputStream(in);
                    File file = new File(fileDes, filePath);
                    // Parent folders are created for files whose folder has no entry of its own.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(out, 2048);
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    try {
                        while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so the outer catch marks the whole unzip as failed. Files
                        // extracted before the failure stay on disk.
                        throw e;
                    } finally {
                        StreamCloseUtils.close(bos, bis);
                    }
                }
            }
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The archive is deleted only after full success, so it stays available when
            // extraction fails.
            if (deleteZip && success) {
                File zip = new File(fileSrc);
                try {
                    if (zip.exists()) {
                        zip.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Entry names are the file names as they are; ZipOutputStream stores them in UTF-8.
     */
    public static void zipFiles(ArrayList<File> files, File zipFile) throws IOException {
        ZipOutputStream zos = null;
        try {
            // ZipOutputStream类：完成文件或文件夹的压缩
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 1024 * 1024));
            for (File file : files) {
                addFileToZip(file, zos, "");
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    private static void addFileToZip(File file, ZipOutputStream zos, String dir) throws IOException {
        // A separator is added only below the top level. With dir "" and file "a.png" the entry is
        // "a.png"; with dir "imgs" it is "imgs/a.png", using Android's "/" separator.
        String filePath = dir + (dir.trim().length() == 0 ? "" : File.separator) + file.getName();
        BufferedInputStream bis = null;
        try {
            // Folders get no entry of their own, so an empty folder adds nothing to the archive.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file2 : files) {
                    addFileToZip(file2, zos, filePath);
                }
            } else {
                int bit = 1024 * 1024;
                byte[] buf = new byte[bit];
                int len;
                bis = new BufferedInputStream(new FileInputStream(file), bit);
                zos.putNextEntry(new ZipEntry(filePath));
                while ((len = bis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                bis.close();
                zos.flush();
                // Each file is one complete entry: its data is written, then closeEntry ends it
                // before the next putNextEntry.
                zos.closeEntry();
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }
}

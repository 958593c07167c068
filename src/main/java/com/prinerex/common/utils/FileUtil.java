/*
 * Static helpers for files on Android: copying, moving and deleting files and directory trees,
 * extracting bundled assets to disk, measuring and formatting sizes, hashing, reading text,
 * collecting or counting files by name suffix, resolving a content Uri to a path and reporting
 * free external storage. The tree operations recurse through listFiles and pass each regular file
 * to copyFile or to File.delete, so moveDirectory is a copy followed by a delete of the source.
 * The size helpers feed getFileSize into formatFileSize, which needs the application context from
 * QsHelper. FileUtil holds no state shared between calls.
 */
package com.prinerex.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.prinerex.FontApplication;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Copies the contents of srcDir into destDir, creating destDir if needed; entries already in
     * destDir under other names are left alone. The result is the AND of every child copy, so one
     * failure turns it false but the remaining entries are still copied. Example: for three files
     * where the second fails, the result is true & false & true = false, yet all three were
     * attempted.
     */
    public static boolean copyDirectory(File srcDir, File destDir) throws IOException {
        if (srcDir == null || destDir == null || !srcDir.exists() || !srcDir.isDirectory()) {
            L.e("FileUtil", "srcDir or destDir is null, or srcDir is not directory......");
            return false;
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
            L.i("FileUtil", "make dir......path:" + destDir.getPath());
        }
        File[] files = srcDir.listFiles();
        boolean copied = true;
        for (File file : files) {
            if (file.isFile()) {
                copied &= copyFile(file, new File(destDir.getPath(), file.getName()));
            } else if (file.isDirectory()) {
                copied &= copyDirectory(file, new File(destDir.getPath(), file.getName()));
            }
        }
        return copied;
    }

    /**
     * Walks the tree the same way as copyDirectory, but returns false at the first failed copy.
     * The source and whatever was copied so far stay in place. Nested directories are moved by
     * recursion, so each subdirectory's source is deleted as soon as it finishes.
     */
    public static boolean moveDirectory(File srcDir, File destDir) throws IOException {
        if (srcDir == null || destDir == null || !srcDir.exists() || !srcDir.isDirectory()) {
            L.e("FileUtil", "srcDir or destDir is null, or srcDir is not directory......");
            return false;
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
            L.i("FileUtil", "make dir......path:" + destDir.getPath());
        }
        File[] files = srcDir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                if (!copyFile(file, new File(destDir.getPath(), file.getName()))) return false;
            } else if (file.isDirectory()) {
                if (!moveDirectory(file, new File(destDir.getPath(), file.getName()))) return false;
            }
        }

        // Reached only when every child copy returned true, so a partial failure never removes
        // source data.
        FileUtil.deleteRecursively(srcDir, true);

        return true;
    }

    /**
     * Works like copyDirectory but joins paths with "/" and ignores each copyFile result. It
     * returns true whenever both ends are directories, even if single files failed. destFile is
     * created first, so false means srcFile is not a directory or destFile could not be made into
     * one.
     */
    public static boolean copyDirectoryByPath(File srcFile, File destFile) throws IOException {
        if (!destFile.exists()) destFile.mkdirs();
        if (srcFile.isDirectory() && destFile.isDirectory()) {
            File file = null;
            File[] files = srcFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    file = new File(destFile.getPath() + "/" + files[i].getName());
                    copyFile(files[i], file);
                } else if (files[i].isDirectory()) {
                    file = new File(destFile.getPath() + "/" + files[i].getName());
                    copyDirectoryByPath(files[i], file);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Makes a byte-for-byte copy of one regular file. Returns false when either side is a
     * directory, when src is missing, or when a stream fails.
     */
    public static boolean copyFile(File src, File dest) {
        if (src.isDirectory() || dest.isDirectory() || !src.exists()) {
            return false;
        }
        // An existing dest is deleted only when its parent already exists; when the parent has to
        // be created here, dest cannot exist yet.
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        } else if (dest.exists()) {
            dest.delete();
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            // 1024 << 2 gives a 4096-byte buffer.
            byte[] bytes = new byte[1024 << 2];
            int c;
            while ((c = is.read(bytes)) != -1) {
                os.write(bytes, 0, c);
            }
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the return inside try, so both streams are closed
            // after success and after failure.
            StreamCloseUtils.close(is, os);
        }
    }


    /**
     * Deletes a file, or clears a directory depth-first. Subdirectories are removed together with
     * their contents, while deleteSelf decides only whether target itself goes. Returns false only
     * for a null or missing target; the results of the individual deletes are not checked.
     * Example: on dir holding a.txt and sub/b.txt, deleteRecursively(dir, false) removes a.txt,
     * b.txt and sub, and leaves dir empty.
     */
    public static boolean deleteRecursively(File target, boolean deleteSelf) {
        if (target == null || !target.exists()) return false;
        if (target.isFile()) {
            target.delete();
        } else {
            File[] files = target.listFiles();
            // An empty or unlistable directory has nothing to clear, so only deleteSelf matters
            // here.
            if (files == null || files.length == 0) {
                if (deleteSelf) {
                    target.delete();
                }
            } else {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteRecursively(file, true);
                    }
                }
                if (deleteSelf) {
                    target.delete();
                }
            }
        }
        return true;
    }

    /**
     * 拷贝assets目录下的文件到指定磁盘路径下
     */
    public static void copyAssetFile(String assetFile, File targetFile) {
        // The caller gives the full target path, and the asset is read through QsHelper's
        // application. A failed read or write deletes the partial target so that no truncated copy
        // remains.
        if (TextUtils.isEmpty(assetFile) || targetFile == null) {
            L.e("FileUtil", "copyAssetFile.....assets file name is empty or target file is null");
            return;
        }

        // targetFile needs a parent directory. The old target is removed only when that parent
        // already existed; a freshly created parent cannot contain it.
        File dir = targetFile.getParentFile();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                L.e("FileUtil", "copyAssetFile.....cannot create directory.");
                return;
            }
        } else if (targetFile.exists()) {
            boolean delete = targetFile.delete();
            L.e("FileUtil", "copyAssetFile.....delete old file:" + delete);
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = QsHelper.getApplication().getAssets().open(assetFile);
            output = new FileOutputStream(targetFile, false);

            byte[] buffer = new byte[10240];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            targetFile.delete();
        } finally {
            if (input != null) StreamCloseUtils.close(input);
            if (output != null) StreamCloseUtils.close(output);
        }
    }


    /**
     * 用assets中的文件替换目标目录下的同名文件
     */
    public static void replaceAssetFile(String assetFile, String desDirPath) {
        // A directory at desDirPath/assetFile is removed first because copyAssetFileToDirectory
        // clears the target with File.delete, which fails on a non-empty directory. A plain file
        // with that name is left for copyAssetFileToDirectory to delete.
        if (TextUtils.isEmpty(assetFile) || desDirPath == null) {
            return;
        }
        if (new File(desDirPath, assetFile).exists() && new File(desDirPath, assetFile).isDirectory()) {
            deleteRecursively(new File(desDirPath, assetFile), true);
        }
        copyAssetFileToDirectory(assetFile, new File(desDirPath));
    }

    /**
     * 拷贝assets下的文件到指定目录中
     */
    public static void copyAssetFileToDirectory(String assetFile, File desDir) {
        // The asset name doubles as the relative target path, so a name like fonts/a.ttf targets
        // desDir/fonts/a.ttf. Only desDir itself is created here, so such a name needs its
        // subfolder to exist already, or createNewFile throws and the copy is abandoned.
        if (TextUtils.isEmpty(assetFile) || desDir == null) {
            L.e("FileUtil", "copyAssetFileToDirectory..........file name is empty or desDir is null");
            return;
        }

        if (!desDir.exists()) {
            boolean mkdirs = desDir.mkdirs();
            if (!mkdirs) {
                L.i("FileUtil", "copyAssetFileToDirectory........ make dir failed, path:" + desDir.getPath());
                return;
            }
        }

        File targetFile = new File(desDir, assetFile);
        if (targetFile.exists()) {
            targetFile.delete();
        }

        L.e("test", "desDir=" + desDir);
        L.e("test", "fileName=" + assetFile);
        L.e("test", "targetFile=" + targetFile);

        InputStream input = null;
        OutputStream output = null;
        try {
            // Reads through FontApplication's instance, whereas copyAssetFile uses QsHelper's
            // application.
            input = FontApplication.getInstance().getAssets().open(assetFile);
            targetFile.createNewFile();

            // The target was just deleted and recreated empty, so append mode still writes from
            // the first byte.
            output = new FileOutputStream(targetFile, true);

            byte[] buffer = new byte[10240];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            targetFile.delete();
        } finally {
            if (input != null) StreamCloseUtils.close(input);
            if (output != null) StreamCloseUtils.close(output);
        }
    }


    /**
     * Returns the label "无" for a null or empty list or for a zero total, and otherwise the
     * formatted sum. Directories count with all their contents.
     */
    public static String formatTotalSize(ArrayList<File> files) {
        if (files == null || files.size() == 0) return "无";
        long size = 0;
        for (File file : files) {
            size += getFileSize(file);
        }
        return size == 0 ? "无" : formatFileSize(size);
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File target) {
        // A missing target counts as 0, and a directory is the recursive sum of its regular files'
        // lengths. Example: a folder with a 100-byte and a 250-byte file, plus a subfolder holding
        // a 50-byte file, gives 400.
        if (target == null || !target.exists()) {
            return 0;
        }
        long size = 0;
        if (target.isFile()) {
            return target.length();
        } else {
            File[] files = target.listFiles();
            for (File file : files) {
                size += getFileSize(file);
            }
            return size;
        }
    }

    /**
     * 删除给定的文件路径
     */
    public static void deleteFiles(String[] filePaths) {
        // Each path is cleared with deleteSelf false, so a directory path keeps its now-empty
        // directory while a file path deletes the file. Null or empty entries are skipped.
        if (filePaths == null) return;
        for (String filePath : filePaths) {
            if (TextUtils.isEmpty(filePath)) continue;
            File target = new File(filePath);
            FileUtil.deleteRecursively(target, false);
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Formats the byte count in short units for the device locale, which is why the application
     * context is needed.
     */
    public static String formatFileSize(long size) {
        return Formatter.formatShortFileSize(QsHelper.getApplication(), size);
    }

    /**
     * Returns the MD5 as lowercase hex, or null for a non-file or on any error. BigInteger with
     * signum 1 reads the 16 digest bytes as unsigned, and toString(16) drops leading zeros, so the
     * string is shorter than 32 characters when the digest starts with zero bits.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamCloseUtils.close(in);
        }
    }


    /**
     * Reads the whole file with a single read into a buffer sized by available() and decodes it as
     * UTF-8. A missing path, a directory or any error gives an empty string.
     */
    public static String readFileToString(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(path);
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                return new String(buffer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamCloseUtils.close(input);
            }
        }
        return "";
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFileWithOverwrite(String sourcePath, String targetPath, boolean overwrite) {
        // Returns false for a missing or non-regular source, an existing target without
        // overwrite, an uncreatable parent, or any stream error.
        File source = new File(sourcePath);
        if (!source.exists()) {
            return false;
        }
        if (!source.isFile()) {
            return false;
        }
        File target = new File(targetPath);
        if (target.exists()) {
            if (overwrite) {
                // With overwrite, the old target is deleted before copying, so a copy that fails
                // to open leaves no target rather than the old content.
                new File(targetPath).delete();
            } else {
                return false;
            }
        } else {
            // The parent is checked only when the target is missing, since an existing target
            // implies that its parent exists.
            if (!target.getParentFile().exists()) {
                if (!target.getParentFile().mkdirs()) {
                    return false;
                }
            }
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            byte[] buffer = new byte[1024 * 1];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (input != null) {
                StreamCloseUtils.close(input);
            }
            if (output != null) {
                StreamCloseUtils.close(output);
            }
        }
        return true;
    }

    /**
     * 根据后缀收集文件
     */
    public static void collectFilesBySuffix(final List<String> output, String dirPath, final String suffix, final String matchFileName,
                                            final String escapeFileName) {
        File dir = new File(dirPath);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // name is a full path here because collectFilesRecursive passes file.getPath(), so
                // the text after the last '/' is the file name. Example: with suffix ".ttf",
                // "/x/A.TTF.bak" becomes "a.ttf.bak" after lowercasing, which contains ".ttf" and
                // is accepted.
                String fileName = name.substring(name.lastIndexOf('/') + 1);
                // A name matches when its lowercased file name contains suffix anywhere. Suffix itself
                // is not lowercased, so it only matches when given in lower case. escapeFileName
                // is checked before matchFileName, and both compare case-insensitively.
                if (fileName.toLowerCase().lastIndexOf(suffix) > -1) {
                    if (escapeFileName != null && fileName.equalsIgnoreCase(escapeFileName)) {
                        return false;
                    }
                    if (matchFileName != null && !fileName.equalsIgnoreCase(matchFileName)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
        collectFilesRecursive(dir, filter, output);
    }

    /**
     * Descends depth-first. Directories are never tested against the filter; only the files inside
     * them are. The filter receives the parent directory and the file's full path.
     */
    private static void collectFilesRecursive(File dir, FilenameFilter filter, List<String> output) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                collectFilesRecursive(file, filter, output);
            } else {
                if (filter.accept(dir, file.getPath())) {
                    output.add("file://" + file.getPath());
                }
            }
        }
    }

    /**
     * Does a case-sensitive endsWith on the bare name, so unlike collectFilesBySuffix, ".ttf" does
     * not match "A.TTF".
     */
    private static class SuffixFilter implements FilenameFilter {

        private String suffix = null;

        SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(suffix);
        }
    }

    /**
     * 统计给定目录下，特定后缀的文件数目
     */
    public static int countMatchingFiles(String dirPath, String suffix) {
        // Counts only direct children whose names end with suffix, and subdirectories with
        // matching names count too; there is no recursion. Null arguments or a non-directory path
        // give 0.
        if (dirPath == null || suffix == null) return 0;
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new SuffixFilter(suffix));
            return files.length;
        } else {
            return 0;
        }
    }

    /**
     * Queries the content resolver for the MediaStore DATA column and returns its value from the
     * first row. When there is no cursor, no row or no such column, it falls back to the Uri's own
     * path.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String result;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();
            cursor.close();
        }
        return result;
    }

    public static long getAvailableStorageMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying keeps large block counts from overflowing int, and
        // dividing by 1024 twice turns bytes into whole MiB, rounded down. Example: 4096-byte
        // blocks × 262144 available blocks is 1073741824 bytes, which gives 1024.
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024 / 1024;
    }
}

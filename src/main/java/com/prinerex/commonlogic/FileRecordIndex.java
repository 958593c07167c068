/*
 * Keeps a list of MD5 hashes of image files in a files.info file under <external
 * storage>/<folder>/-100/small/, stored as Base64 of pipe-separated text. ensureLoaded reads that
 * file into md5Entries, creating it with the seed text "md5s:" when it is absent. recordFile adds
 * the hashes of a small and a big image to both the list and the file. isRecorded reports whether
 * both hashes are already listed. The list is cached per folder and re-read only when a different
 * folder is asked for or the list is null.
 */
package com.prinerex.commonlogic;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Base64;

import com.prinerex.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Description:文件MD5记录，保存在 files.info 中,isRecorded 用于判断文件的MD5是否已记录
 */
public class FileRecordIndex {
    /**
     * The folder whose files.info md5Entries currently mirrors; ensureLoaded compares it with the
     * requested folder to decide whether to reload.
     */
    private String currentFolder;
    private static FileRecordIndex instance;
    /**
     * Null means nothing is loaded; load sets it to null for a missing, empty or unreadable file,
     * which makes the next ensureLoaded read from disk again.
     */
    private ArrayList<String> md5Entries;

    private FileRecordIndex() {
    }

    public static FileRecordIndex getInstance() {
        if (instance == null) {
            instance = new FileRecordIndex();
        }
        return instance;
    }

    public void load(String folder) {
        // load sets currentFolder even when the file does not exist, but the null list still
        // forces ensureLoaded to reload.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/-100/small/" + "files.info");
        currentFolder = folder;
        try {
            if (file.exists()) {
                String data = FileUtil.readFile(file);
                if (data != null && data.length() > 0) {
                    md5Entries = new ArrayList<>();
                    // Decoded text "md5s:|a|b" splits into three entries, "md5s:", "a" and "b";
                    // the seed is kept as an ordinary entry.
                    String[] md5s = new String(Base64.decode(data, Base64.DEFAULT)).split("\\|");
                    for (String s : md5s) {
                        md5Entries.add("" + s);
                    }
                } else {
                    md5Entries = null;
                }
            } else {
                md5Entries = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            md5Entries = null;
        }
    }

    @SuppressLint("DefaultLocale")
    public void recordFile(String folder, String small_img_path, String big_img_path) {
        // Runs first so that md5Entries is not null and files.info exists before the file is read
        // below.
        ensureLoaded(folder);

        try {
            // The hashes are lowercased so the same file always matches the same stored entry
            // whatever case getFileMd5 returns.
            String smallImageMd5 = com.prinerex.common.utils.FileUtil.getFileMd5(new File(small_img_path)).toLowerCase();
            String bigImageMd5 = com.prinerex.common.utils.FileUtil.getFileMd5(new File(big_img_path)).toLowerCase();
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + folder + "/-100/small/" + "files.info");
            // The existing text is read back from the file, so the rewrite below keeps every entry
            // already on disk, seed included.
            String data = "" + FileUtil.readFile(file);
            data = new String(Base64.decode(data, Base64.DEFAULT));
            // contains prevents a duplicate; if both images have the same hash, the second check
            // finds it already added and appends nothing.
            if (!md5Entries.contains(smallImageMd5)) {
                md5Entries.add(smallImageMd5);
                data += "|" + smallImageMd5;
            }
            if (!md5Entries.contains(bigImageMd5)) {
                md5Entries.add(bigImageMd5);
                data += "|" + bigImageMd5;
            }
            // For example, stored text "md5s:|a" plus new hashes b and c becomes "md5s:|a|b|c",
            // which is then Base64-encoded and written.
            FileUtil.writeFile(new String(Base64.encode(data.getBytes("utf-8"), Base64.DEFAULT)), file, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRecorded(String folder, String small_img_path, String big_img_path) {
        ensureLoaded(folder);
        try {
            String smallImageMd5 = com.prinerex.common.utils.FileUtil.getFileMd5(new File(small_img_path)).toLowerCase();
            String bigImageMd5 = com.prinerex.common.utils.FileUtil.getFileMd5(new File(big_img_path)).toLowerCase();
            // Both hashes must be listed; a missing or unreadable image throws, the exception is
            // caught and the result is false.
            if (md5Entries.contains(smallImageMd5) && md5Entries.contains(bigImageMd5)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void ensureLoaded(String folder) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/-100/small/" + "files.info");
        // Prefixing with "" lets a null folder be compared as the text "null" without a
        // NullPointerException.
        if (md5Entries == null || !("" + currentFolder).equals("" + folder)) { // 还没有初始化或者要再次读取不同的文件夹内容
            currentFolder = folder;
            md5Entries = new ArrayList<>();
            if (file.exists()) {
                try {
                    String data = FileUtil.readFile(file);
                    data = new String(Base64.decode("" + data, Base64.DEFAULT));
                    String[] md5s = data.split("\\|");
                    for (String s : md5s) {
                        md5Entries.add("" + s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A newly created file gets only the seed, and the list built above stays empty until a
        // later reload reads "md5s:" in as an entry.
        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                String data = "md5s:";
                data = new String(Base64.encode(data.getBytes("utf-8"), Base64.DEFAULT));
                FileUtil.writeFile(data, file, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

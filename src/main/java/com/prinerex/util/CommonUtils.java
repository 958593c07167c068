/*
 * Static helpers for an Android app: debouncing taps, reading screen size and density, stripping a
 * file extension, listing and numerically sorting files, and checking whether a package is
 * present. Both isRepeatClick overloads share lastClickTime, so a tap checked by one counts
 * against the other.
 */
package com.prinerex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prinerex.FontApplication;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 通用常用工具类
 */
public class CommonUtils {

    public static final String TAG = "v";
    public static int currentIndex = 0;

    /**
     * Time of the last accepted click. It starts at 0, so the first check sees a huge gap and is
     * accepted.
     */
    private static long lastClickTime;

    /**
     * 重复点击判定 - 间隔时长
     */
    public static boolean isRepeatClick(int times) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click leaves lastClickTime alone, so the window runs from the last accepted
        // click. With times 500 and clicks at 1000, 1300 and 1600 ms, 1300 is rejected (gap 300)
        // and 1600 is accepted (gap 600). A gap of 0 or less, as in the same millisecond or a
        // clock set back, is accepted.
        if (0 < timeD && timeD < times) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 重复点击判定
     */
    public static boolean isRepeatClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule with a fixed 500 ms window.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }



    /**
     * 获取屏幕密度
     *
     * @return float
     */
    public static float getScreenDensity() {
        // Reads the application's resources rather than a caller's context.
        DisplayMetrics dm = QsHelper.getApplication().getResources().getDisplayMetrics();
        return dm.density;
    }

    public static String getFileNameWithoutExtension(String filePath) {
        // Only the last path segment is kept, then everything from the last dot on is cut:
        // "/a/b/12.png" gives "12", "x.tar.gz" gives "x.tar", and a name without a dot is returned
        // whole.
        String fileName = new File(filePath).getName();
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length()))) {
                fileName = fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    public static ArrayList<File> listImageFiles(String root, boolean sort, boolean judgeType) {
        return collectFiles(root, sort, judgeType);
    }

    public static ArrayList<File> collectFiles(String root, boolean sort, boolean judgeType) {
        ArrayList<File> fileList = new ArrayList<File>();
        File file = new File(root);
        File[] children = file.listFiles();
        // listFiles returns null when root is not a directory or cannot be read, and the caller
        // then gets null instead of an empty list.
        if (children == null) {
            return null;
        }
        int length = children.length;
        for (int i = 0; i < length; i++) {
            if (children[i].isDirectory()) {
                collectFiles(children[i].getAbsolutePath(), sort, judgeType);
            } else {
                if (judgeType) {
                    // This is a lower-cased suffix match, so "A.PNG" and "b.jpg" are kept. With
                    // judgeType false every file is kept.
                    if (children[i].getName().toLowerCase().endsWith("png") ||
                            children[i].getName().toLowerCase().endsWith("jpg")) {  // 判断图片类型
                        fileList.add(children[i]);
                    }
                } else {
                    fileList.add(children[i]);
                }
            }
        }
        // Bubble sort by the numeric value of each name without its extension, so "10.png" lands
        // after "2.png". A name that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (sort) {
            for (int i = 0; i < fileList.size(); i++) {
                for (int j = 0; j < fileList.size() - i - 1; j++) {
                    String str = getFileNameWithoutExtension(fileList.get(j).getPath());
                    int x = Integer.valueOf(str);
                    str = getFileNameWithoutExtension(fileList.get(j + 1).getPath());
                    int y = Integer.valueOf(str);
                    if (x > y) {
                        File temp = fileList.get(j);
                        fileList.set(j, fileList.get(j + 1));
                        fileList.set(j + 1, temp);
                    }
                }
            }
        }
        return fileList;
    }



    /**
     * 判断某个包名是否存在
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; it is caught here
            // and the method returns false.
            PackageInfo packageInfo = FontApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

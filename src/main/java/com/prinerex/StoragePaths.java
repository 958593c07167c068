/*
 * Gathers the app's directory and file paths, all placed under a "writing" folder on external
 * storage. Every path is built once when the class loads.
 */
package com.prinerex;

import android.os.Environment;

/**
 * Desc:application 中的文件和文件夹路径管理
 */
public class StoragePaths {
    /**
     * Ends with "/", so paths below it are formed by plain concatenation.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/writing/"; // 应用文件夹主路径
    public static final String NO_MEDIA_FILE = ROOT_DIR + ".nomedia"; // ".nomedia" 文件，用来向系统申明此应用下的文件不用扫描到多媒体库（Media Provider）中
    /**
     * This directory has no trailing slash, unlike IMG_TEMP_DIR.
     */
    public static final String IMG_CACHE_DIR = ROOT_DIR + "img_cache"; // 图片缓存目录
    public static final String IMG_TEMP_DIR = ROOT_DIR + "img_temp/"; // 图片临时目录
    public static final String IMG_TEMP_COPY_FILE = ROOT_DIR + "img_temp/copy.jpg";
    public static final String IMG_TEMP_SHARE_FILE = ROOT_DIR
            + "img_temp/font_share.jpg"; // 分享时图片文件
    /**
     * No trailing slash, so the files below it add "/" themselves.
     */
    public static final String SHAI_ZI_DIR = IMG_TEMP_DIR + "ShaiZi"; // 晒字图片裁剪
    public static final String TEMP_CUT_FILE = IMG_TEMP_DIR + "temp_cut.jpg"; // 截图临时文件的路径
    public static final String TEMP_CAMERA_FILE = SHAI_ZI_DIR +   "/" + "temp_camera_get.jpg";
    public static final String TEMP_PHOTO_CUT_FILE= SHAI_ZI_DIR + "/" + "temp_photo_cut.jpg";

    public static final String DRAFTS_DIR = ROOT_DIR +"nouser/" + "drafts/"; // 游客草稿目录
    public static final String VOICE_DIR = ROOT_DIR + "openClass/" + "voice/"; // 课程语音文件目录
    public static final String VIDEO_DIR = ROOT_DIR + "openClass/" + "video/"; // 课程视频文件目录

    public static final String CONF_FILE = ROOT_DIR + "conf.ini"; // 配置文件
    // 字库相关
    public static final String FONT_DIR  = ROOT_DIR + ".font/"; // 字库文件路径
    public static final String GAME_TASKS_DIR = ROOT_DIR + ".gameTasks/"; // 游戏任务目录

    // 字库相关
    public static String PERSONAL_FONT_DIR = ROOT_DIR+"PersonalFont/FstoreUnZip";//个人字库解压目录


    /**
     * Holds three directories: the image temp directory, a font zip temp directory and the font
     * directory.
     */
    public static final String[] CACHE_DIRS = { IMG_TEMP_DIR,
            ROOT_DIR + "fonttemp_zip/",
            FONT_DIR,
    };
}

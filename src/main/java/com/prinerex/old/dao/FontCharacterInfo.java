/*
 * Holds one written character of a font: brush settings, size, position, ids and picture names.
 * Static helpers build file paths under the current user's draft directory on external storage.
 * Most of these paths are built as external storage root, then "/", then DraftManager's user dir
 * path, then a font or draft folder, then a fixed subpath. getFontOrderIdFilePath takes the user
 * dir as an argument, and getCreatingBookBg starts from FileUtil's root instead.
 * saveFontSelectedInfo and getFontSelectedInfo persist a FontBookLocalDraftsInfo through the cache
 * helper and report failure as false or null.
 */
package com.prinerex.old.dao;

import android.os.Environment;

import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.model.FontBookLocalDraftsInfo;
import com.prinerex.old.DraftManager;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;

public class FontCharacterInfo  {
    public String brushColor;
    public int brushPressMode;
    public int brushType;
    public float brushWidth;
    public int height;
    public float rotation;
    public int width;
    public int x;
    public int y;
    public long id;
    public String n_font_id;
    public int n_character_id;

    private String s_character;//文字

    /**
     * Base name shared by the standard and contour PNGs of this character.
     */
    private String s_pic_name;

    private String s_animation_name;

    public static final int DOWNLOAD_NO = 0;//未下载
    public static final int DOWNLOAD_FINISHED = 1;//下载完成


    public String getStandardPicFileDir(boolean isMine) {
        // With s_pic_name "a", this yields the font root dir followed by "/standard/a.png"; the
        // root comes from TFontsInfo and depends on isMine.
        return TFontsInfo.getFontFileRootDir(n_font_id, isMine) + "/standard/" + s_pic_name + ".png";
    }

    public String getContourPicFileDir(boolean isMine) {
        return TFontsInfo.getFontFileRootDir(n_font_id, isMine) + "/contour/" + s_pic_name + ".png";
    }


    public FontCharacterInfo(long id, int n_character_id, String n_font_id, String s_character, String s_pic_name, String s_animation_name) {
        this.id = id;
        this.n_character_id = n_character_id;
        this.n_font_id = n_font_id;
        this.s_character = s_character;
        this.s_pic_name = s_pic_name;
        this.s_animation_name = s_animation_name;
    }

    /**
     * The second argument is stored as the picture name, not as a font id. For example, ("3", "a")
     * gives n_font_id "3" and s_pic_name "a", with id and n_character_id left at 0 and s_character
     * left null.
     */
    public FontCharacterInfo(String n_font_id, String fontId) {
        this.n_font_id = n_font_id;
        s_pic_name = fontId;
    }

    public FontCharacterInfo(String n_font_id, int CharacterId, String fontId) {
        this.n_font_id = n_font_id;
        n_character_id = CharacterId;
        s_pic_name = fontId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getN_font_id() {
        return this.n_font_id;
    }

    public void setN_font_id(String n_font_id) {
        this.n_font_id = n_font_id;
    }

    public int getN_character_id() {
        return this.n_character_id;
    }

    public void setN_character_id(int n_character_id) {
        this.n_character_id = n_character_id;
    }

    public String getS_character() {
        return this.s_character;
    }

    public void setS_character(String s_character) {
        this.s_character = s_character;
    }

    public String getS_pic_name() {
        return this.s_pic_name;
    }

    public void setS_pic_name(String s_pic_name) {
        this.s_pic_name = s_pic_name;
    }

    public String getS_animation_name() {
        return this.s_animation_name;
    }

    public void setS_animation_name(String s_animation_name) {
        this.s_animation_name = s_animation_name;
    }

    /**
     * With path "d1" and wordOrder 4, this yields <external root>/<user dir>/d1/4.png.
     */
    public static String getWritenImage(String path, int wordOrder) {
        return Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath() + "/" + path + "/"
                + wordOrder + ".png";
    }

    /**
     * isWriteTask both suffixes the folder and switches the subfolder. For path "d1" and order 2,
     * true gives .../d1task/challengetask/2.png and false gives .../d1/challenge/2.png.
     */
    public static String getWritenChallengeImage(String path, int wordOrder, boolean isWriteTask) {
        return Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + path + (isWriteTask ? "task" : "") + (isWriteTask ? "/challengetask/" : "/challenge/") + wordOrder + ".png";
    }

    /**
     * Nests by word order and then by stroke order, for example .../d1/challengetest/2/5.png.
     */
    public static String getWritenChallengeTestBihuaImage(String path, int wordOrder, int bihuaOrder) {
        return Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + path + "/challengetest/" + wordOrder + "/" + bihuaOrder+".png";
    }

    public static String getWritenWordContourImage(String path, int wordOrder) {
        return Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + path + "/contour/" + wordOrder + ".png";
    }

    /**
     * Starts from FileUtil.getExternalStoragePath() rather than Environment, unlike the other
     * helpers, so it agrees with them only when both roots are the same.
     */
    public static String getCreatingBookBg(String fontId) {
        return FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + fontId + "/bg.jpg";
    }

    public static String getVideoCfgFilePath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/show_i.cfg";
    }

    public static String getShowBgPicPath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/show.jpg";
    }

    public static String getShow_SBgPicPath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/show_s.jpg";
    }

    public static String getFontSelectedInfoFilePath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/small/selectedfont.cfg";
    }

    public static String getTemplateXmlFilePath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/template.xml";
    }

    public static String getWordInfoFilePath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/wordinfo";
    }

    /**
     * For font "f", character 10 and stroke 3, this yields .../f/wordinfo/10/pics/3.png, inside
     * the directory returned by getWordInfoFilePath.
     */
    public static String getWordInfoStrokeFilePath(String fontId, int character_id, int bihuaOrder) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/wordinfo/" + character_id + "/pics/" + (bihuaOrder) +".png";
    }

    public static String getWordInfoPointsFilePath(String fontId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + fontId + "/wordinfo/point.cfg";
    }

    public static String getWritenSmallImage(String path, int wordOrder) {
        return Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath() + "/" + path + "/small/"
                + wordOrder + ".png";
    }

    /**
     * Applies the same "task" suffix as getWritenChallengeImage, so that method's images fall
     * inside this directory.
     */
    public static String getWritenDir(String path, boolean isWriteTask) {
        return Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/"
                + path + (isWriteTask ? "task" : "");
    }

    /**
     * The user dir is passed in, so the path can point at a user other than DraftManager's current
     * one.
     */
    public static String getFontOrderIdFilePath(String calligraphyFontId, String userDirPath) {
        return Environment.getExternalStorageDirectory().toString()
                + "/" + userDirPath + "/" + calligraphyFontId + "/info/order.cfg";
    }


    /**
     * Any exception from the cache helper becomes false, so callers must check the result to know
     * whether the file was written.
     */
    public static boolean saveFontSelectedInfo(FontBookLocalDraftsInfo object, String filePath) {
        try {
            QsHelper.getCacheHelper().saveObject2File(object, new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null whenever the cache helper throws, so callers cannot tell a read failure from a
     * parse failure.
     */
    public static FontBookLocalDraftsInfo getFontSelectedInfo(String filePath) {
        try {
            return QsHelper.getCacheHelper().getObjectFromFile(new File(filePath), FontBookLocalDraftsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

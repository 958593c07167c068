/*
 * Keeps app-wide settings as typed key-value entries through SharedPrefsBase, under the store name
 * "font_config", reached through one lazily created shared instance. Each getter and setter pair
 * builds the same key by string concatenation and reads with its own fixed default, so a pair only
 * finds its value when both sides build the key identically. Some keys are scoped by a numeric
 * user id prefix, others by the directory path DraftManager reports for the current user, so those
 * values follow whichever user DraftManager points at when the call is made.
 */
package com.prinerex;

import android.content.Context;

import com.prinerex.old.DraftManager;
import com.prinerex.util.SharedPrefsBase;

/**
 * 全局设置信息
 */
public class AppConfig2 extends SharedPrefsBase {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AppConfig2 instance;

    private AppConfig2() {
        super("font_config");
    }

    public static AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    @Override
    protected Context getContext() {
        return FontApplication.getInstance();
    }

    /**
     * 登录用户名
     */
    public String getUserLoginName() {
        return getString("user_login_name", null);
    }

    /**
     * The type is joined straight onto its suffix with no separator: user 7 and type "a" read key
     * "7_acopy_id_max", defaulting to 0.
     */
    public int getCopyIdMax(int userId, String type) {
        return getInt(userId + "_"+type+"copy_id_max", 0);
    }

    public int getMsgIdMax(int userId, String type) {
        return getInt(userId + "_"+type+"msg_id_max", 0);
    }

    public int getFansIdMax(int userId, String type) {
        return getInt(userId + "_"+type+"fans_id_max", 0);
    }

    /**
     * Key is the user directory plus "/ExerciseChar/<exerciseId>/<charIndex>", so each character
     * of each exercise gets its own slot per user.
     */
    public void setExerciseCharValue(String exerciseId, int charIndex, int value) {
        setInt(DraftManager.getInstance().getUserDirPath()+"/ExerciseChar/"+exerciseId+"/"+charIndex, value);
    }

    /**
     * Returns -1 when nothing was stored, which separates an unset character from a stored 0.
     */
    public int getExerciseCharValue(String exerciseId, int charIndex) {
        return getInt(DraftManager.getInstance().getUserDirPath()+"/ExerciseChar/"+exerciseId+"/"+charIndex, -1);
    }

    /**
     * Same user-directory prefix as the exercise keys, so values written for one user are not seen
     * after DraftManager switches users.
     */
    public int getUserIntValue(String key) {
        return getInt(DraftManager.getInstance().getUserDirPath()+"/"+key, 0);
    }

    public void setUserIntValue(String key, int value) {
        setInt(DraftManager.getInstance().getUserDirPath()+"/"+key, value);
    }

    public void setKeyIntValue(String path, String key, int index, int value) {
        // index is part of the key: path "p", key "k", index 2 gives key "p/k/2".
        setInt(path+"/"+key+"/"+index, value);
    }

    public int getKeyIntValue(String path, String key, int index) {
        // A missing entry reads as 0.
        return getInt(path+"/"+key+"/"+index, 0);
    }

    /**
     * Unlike getKeyIntValue, the indexed user lookup below falls back to -1, not 0.
     */
    public void setUserIndexedValue(String key, int index, int value) {
        setInt(DraftManager.getInstance().getUserDirPath()+"/"+key+"/"+index, value);
    }

    public int getUserIndexedValue(String key, int index) {
        return getInt(DraftManager.getInstance().getUserDirPath()+"/"+key+"/"+index, -1);
    }


    /**
     * Key is path and key joined by "/": path "p" and key "k" give "p/k". This matches
     * setPathValue, not the indexed variants, which add a third segment.
     */
    public int getPathValue(String path, String key) {
        return getInt(path+"/"+key, 0);
    }

    public void setPathValue(String path, String key, int value) {
        setInt(path+"/"+key, value);
    }

    /**
     * 获取上次设置的笔触id
     */
    public int getBrushType() {
        // With nothing saved yet, brush type 2 is returned.
        return getInt("id_brushtype", 2);
    }

    /**
     * 设置上次设置的笔触id
     */
    public void setBrushType(int id_brushtype) {
        AppLog.logVerbose("", "set LastBrushTypeId=" + id_brushtype);
        setInt("id_brushtype", id_brushtype);
    }

    /**
     * 获取上次使用的模式id
     */
    public int getModel() {
        // Returns -1 until a mode has been saved.
        return getInt("id_model", -1);
    }

    /**
     * 设置上次设置的模式id
     */
    public void setModel(int id_model) {
        setInt("id_model", id_model);
    }

    /**
     * 获取上次设置的笔触宽度
     */
    public float getBrushWidth() {
        return getFloat("brushwidth", 20.0F);
    }

    /**
     * 设置上次设置的笔触宽度（线宽）
     */
    public void setBrushWidth(float brushwidth) {
        setFloat("brushwidth", brushwidth);
    }

    /**
     * 获取上次设置的笔触颜色
     */
    public String getBrushColor() {
        // The colour is kept as a string; the default is black in hex form.
        return getString("brushcolor", "#000000");
    }

    public void setBrushColor(String brushcolor) {
        setString("brushcolor", brushcolor);
    }


    /**
     * 是否删除本地字库
     */
    public boolean isDeleteLocalFont() {
        return getBoolean("delete_localfont", true);
    }
    public void setDeleteLocalFont(boolean isDelete) {
        setBoolean("delete_localfont", isDelete);
    }

    /**
     * The copy-writing display flags each have a fixed default: grid, mi and contour start on,
     * while 2 and 11 start off.
     */
    public boolean isCopyWritingGrid() {
        return getBoolean("copy_writing_grid", true);
    }

    public void setCopyWritingGrid(boolean is) {
        setBoolean("copy_writing_grid", is);

    }
    public boolean isCopyWritingMi() {
        return getBoolean("copy_writing_mi", true);
    }

    public void setCopyWritingMi(boolean is) {
        setBoolean("copy_writing_mi", is);
    }

    public boolean isCopyWriting2() {
        return getBoolean("copy_writing_2", false);
    }

    public void setCopyWriting2(boolean is) {
        setBoolean("copy_writing_2", is);
    }

    public boolean isCopyWriting11() {
        return getBoolean("copy_writing_11", false);
    }

    public void setCopyWriting11(boolean is) {
        setBoolean("copy_writing_11", is);
    }


    public boolean isCopyWritingContour() {
        return getBoolean("copy_writing_contour", true);
    }

    public void setCopyWritingContour(boolean is) {
        setBoolean("copy_writing_contour", is);
    }

    /**
     * 记录字帖是否已经copy到本地
     *
     * @param templateId 字帖id
     * @return true表示已经copy
     */
    public boolean isTemplateCopied(String templateId) {
        AppLog.logInfo("", "path=" + templateId);
        // The id is appended with no separator: template "15" uses key "copied_templates15"; a
        // template never marked reads as false.
        return getBoolean("copied_templates" + templateId, false);
    }

    public void setTemplateCopied(String bookId) {
        setBoolean("copied_templates" + bookId, true);
    }

    /**
     * 记录背景图是否已经copy到本地
     *
     * @param backgroundName 背景图名称
     * @return true表示已经copy
     */
    public boolean isBgCopied(String backgroundName) {
        return getBoolean("copied_bgs" + backgroundName, false);
    }

    /**
     * Only ever stores true; nothing in this class sets the flag back to false.
     */
    public void setBgCopied(String backgroundName) {
        setBoolean("copied_bgs" + backgroundName, true);
    }

    /**
     * 用户练字时的index（用来记忆当前练到哪个字）
     */
    public int getExerciseCharIndex(int userId) {
        // User 42 uses key "42_exercise_char_index"; practice starts at index 0.
        return getInt(userId + "_exercise_char_index", 0);
    }

    public void setExerciseCharIndex(int userId, int index) {
        setInt(userId + "_exercise_char_index", index);
    }

    /**
     * 获取上次更新字帖时的时间
     */
    public String getTemplateUpdateTime(int userId) {
        // The last update time is kept as a string and is "0" until one is stored.
        return getString(userId + "_template_update_time", "0");
    }

    public void setTemplateUpdateTime(int userId, String value) {
        setString(userId + "_template_update_time", value);
    }

    /**
     * 获取上次更新背景时的时间
     */
    public String getBgUpdateTime(int userId) {
        return getString(userId + "_bg_update_time", "0");
    }

    public void setBgUpdateTime(int userId, String value) {
        setString(userId + "_bg_update_time", value);
    }

    public int getPressMode() {
        return getInt("press_mode", 1);
    }

    public void setPressMode(int mode) {
        setInt("press_mode", mode);
    }

    /**
     * This mode has only a getter here and defaults to 0, while the general press mode defaults to
     * 1.
     */
    public int getPersonalFontPressMode() {
        return getInt("personalfont_exercise_book_press_mode", 0);
    }

    ///////////////记录写字背景信息
    public String getWritingBgIdInfo() {
        return getString("writing_bg_id_info", null);
    }

    public void setWritingBgIdInfo(String info) {
        setString("writing_bg_id_info", info);
    }

    public boolean isXiaoMi5sPress() {
        return getBoolean("xiao_mi_5s_press", false);
    }

    public void setXiaoMi5sPress(boolean value) {
        setBoolean("xiao_mi_5s_press", value);
    }
  /////////////用户账户信息
    public int getUserId() {
        // Returns 0 when no user id is stored.
        return getInt("user_id", 0);
    }

    public boolean isStatus() {
        return getBoolean("status", false);
    }
}

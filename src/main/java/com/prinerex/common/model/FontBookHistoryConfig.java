/*
 * Per-user history for books and font books: brush settings, update times, last positions and font
 * zip update times, each kept in its own lazily created map. Keys mostly embed
 * UserConfig.getInstance().getUserId(), which is "0" when nobody is logged in, so users sharing a
 * device see separate entries. Every insert method commits right after updating its map, while
 * getters only read and return null, "" or {-1,-1} on a miss.
 */
package com.prinerex.common.model;

import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.config.QsProperties;
import com.garletix.qsbase.common.log.L;

import java.util.HashMap;
import java.util.Map;

public class FontBookHistoryConfig extends QsProperties {

    /**
     * Created eagerly at class load, so getInstance needs no lock.
     */
    private static FontBookHistoryConfig APP_CONFIG = new FontBookHistoryConfig("FontBookHistory");

    CopyWritingSettingsArgs bookWritingSettingsArgs;
    CopyWritingSettingsArgs fontBookWritingSettingsArgs;
    CopyWritingSettingsArgs fontExerciseBookWritingSettingsArgs;
    Map<String, String> updateTime;
    Map<String, String> fontBookZipUpdateTime;

    public static FontBookHistoryConfig getInstance() {
        return APP_CONFIG;
    }

    private FontBookHistoryConfig(String tag) {
        super(tag);
    }

    /**
     * Key is "<userId>-<bookid>"; e.g. user 42, book 7 gives "42-7", and a second insert for the
     * same pair replaces the first.
     */
    public void insertFontExerciseBookBrushSettings(String bookid, CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
        if (fontExerciseBookWritingSettingsArgs == null) {
            fontExerciseBookWritingSettingsArgs = new CopyWritingSettingsArgs();
        }
        fontExerciseBookWritingSettingsArgs.settingsArgs.put(UserConfig.getInstance().getUserId() + "-" + bookid, args);
        commit();
    }

    /**
     * Returns null when the map was never created or holds no entry for this user and book.
     */
    public CopyWritingSettingsArgs.CopyWritingSettingsArg getFontExerciseBookBrushSettings(String bookid) {
        if (fontExerciseBookWritingSettingsArgs != null && fontExerciseBookWritingSettingsArgs.settingsArgs.containsKey(UserConfig.getInstance().getUserId() + "-" + bookid)) {
            return fontExerciseBookWritingSettingsArgs.settingsArgs.get(UserConfig.getInstance().getUserId() + "-" + bookid);
        }
        return null;
    }

    public void insertFontBookBrushSettings(String bookid, CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
        if (fontBookWritingSettingsArgs == null) {
            fontBookWritingSettingsArgs = new CopyWritingSettingsArgs();
        }
        fontBookWritingSettingsArgs.settingsArgs.put(UserConfig.getInstance().getUserId() + "-" + bookid, args);
        commit();
    }

    public CopyWritingSettingsArgs.CopyWritingSettingsArg getFontBookBrushSettings(String bookid) {
        if (fontBookWritingSettingsArgs != null && fontBookWritingSettingsArgs.settingsArgs.containsKey(UserConfig.getInstance().getUserId() + "-" + bookid)) {
            return fontBookWritingSettingsArgs.settingsArgs.get(UserConfig.getInstance().getUserId() + "-" + bookid);
        }
        return null;
    }

    /**
     * The three brush-settings maps use the same key format, so one book id can hold different
     * settings in each.
     */
    public void insertBookBrushSettings(String bookid, CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
        if (bookWritingSettingsArgs == null) {
            bookWritingSettingsArgs = new CopyWritingSettingsArgs();
        }
        bookWritingSettingsArgs.settingsArgs.put(UserConfig.getInstance().getUserId() + "-" + bookid, args);
        commit();
    }

    public CopyWritingSettingsArgs.CopyWritingSettingsArg getBookBrushSettings(String bookid) {
        if (bookWritingSettingsArgs != null && bookWritingSettingsArgs.settingsArgs.containsKey(UserConfig.getInstance().getUserId() + "-" + bookid)) {
            return bookWritingSettingsArgs.settingsArgs.get(UserConfig.getInstance().getUserId() + "-" + bookid);
        }
        return null;
    }

    public void insertUpdateTime(final String bookId, final String currentBookType, final String updateTimeContent) {
        if (updateTime == null) {
            updateTime = new HashMap<>();
        }
        // Type "0" has no prefix; any other value, including null, uses "camera-", so user 42,
        // book 7, type "1" gives "updatetime-camera-42-7".
        String prefix = "0".equals(currentBookType) ? "" : "camera-";
        updateTime.put("updatetime-" + prefix + UserConfig.getInstance().getUserId() + "-" + bookId, updateTimeContent);
        L.e("test", "save local time=" + updateTimeContent + "     key=updatetime-" + prefix + UserConfig.getInstance().getUserId() + "-" + bookId);

        commit();
    }

    /**
     * Must be given the same type as the insert, since the prefix is part of the key; returns ""
     * when nothing is stored.
     */
    public String getUpdateTime(String bookId, String currentBookType) {
        String prefix = "0".equals(currentBookType) ? "" : "camera-";
        if (updateTime != null && updateTime.containsKey("updatetime-" + prefix + UserConfig.getInstance().getUserId() + "-" + bookId)) {
            return updateTime.get("updatetime-" + prefix + UserConfig.getInstance().getUserId() + "-" + bookId);
        }
        return "";
    }

    Map<String, String> lastPosition;

    public void insertLastPosition(String bookid, int x, int y) {
        if (lastPosition == null) {
            lastPosition = new HashMap<>();
        }

        // Stored as one string "x-y"; e.g. x=120, y=340 gives "120-340" under key "position-42-7"
        // for user 42, book 7.
        lastPosition.put("position-" + UserConfig.getInstance().getUserId() + "-" + bookid, String.valueOf(x) + "-" + String.valueOf(y));
        L.e("test", "save local position=" + String.valueOf(x) + "-" + String.valueOf(y) + "     key=" + UserConfig.getInstance().getUserId() + "-" + bookid);

        commit();
    }

    /**
     * Splits the stored string on "-" and parses the first two parts; returns {-1,-1} when no
     * position is stored for this user and book.
     */
    public int[] getLastPosition(String bookid) {
        if (lastPosition != null && lastPosition.containsKey("position-" + UserConfig.getInstance().getUserId() + "-" + bookid)) {
            String[] positions = lastPosition.get("position-" + UserConfig.getInstance().getUserId() + "-" + bookid).split("-");
            return new int[]{DisplayUtils.parseInt(positions[0]), DisplayUtils.parseInt(positions[1])};
        }
        return new int[]{-1, -1};
    }

    /**
     * Keyed only by font id, with no user id, so all users on the device share this entry.
     */
    public void insertFontBookZipUpdateTime(final String fontId, final String updateTimeContent) {
        if (fontBookZipUpdateTime == null) {
            fontBookZipUpdateTime = new HashMap<>();
        }
        fontBookZipUpdateTime.put("fontbookzipupdatetime-" + fontId, updateTimeContent);
        L.e("test", "save local fontBookZipUpdateTime=" + updateTimeContent + "     key=fontbookzipupdatetime-"  + fontId);

        commit();
    }

    /**
     * Returns "" when the font has no stored time.
     */
    public String getFontBookZipUpdateTime(String fontId) {
        if (fontBookZipUpdateTime != null && fontBookZipUpdateTime.containsKey("fontbookzipupdatetime-" + fontId)) {
            return fontBookZipUpdateTime.get("fontbookzipupdatetime-" + fontId);
        }
        return "";
    }
}

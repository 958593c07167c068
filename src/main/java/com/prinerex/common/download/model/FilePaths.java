/*
 * Builds local storage paths for downloaded modules. Each resource kind has a dot-named folder
 * appended to StoragePaths.ROOT_DIR, and each item gets a subfolder named by its id. The item's
 * zip file sits in that subfolder and is named by the id plus ".zip", so the zip path is always
 * built on top of the matching directory method.
 */
package com.prinerex.common.download.model;

import com.prinerex.StoragePaths;
import com.prinerex.common.gameLoader.GameType;

/**
 * 模块的路径
 *
 */
public class FilePaths {

    /**
     * No separator is added between ROOT_DIR and the folder name, so the result is only a proper
     * child path if ROOT_DIR already ends with one.
     */
    private static final String typefaceDir = StoragePaths.ROOT_DIR + ".typeface";

    private static final String musicDir = StoragePaths.ROOT_DIR + ".music";

    private static final String bookSourceDir = StoragePaths.ROOT_DIR + ".bookSource";

    private static final String gameTasksDir = StoragePaths.ROOT_DIR + ".gameTasks";


    public static String getTypefaceDir(String fontId) {
        return typefaceDir + "/" + fontId;
    }    public static String getTypefaceZipPath(String fontId) {
        // For fontId "f1" this gives ROOT_DIR + ".typeface/f1/f1.zip", inside the folder that
        // getTypefaceDir returns for the same id.
        return getTypefaceDir(fontId) + "/" + fontId + ".zip";
    }

    public static String getMusicDir(String musicId) {
        return musicDir + "/" + musicId;
    }
    public static String getMusicZipPath(String musicId) {
        return getMusicDir(musicId) + "/" + musicId + ".zip";
    }

    public static String getBookSourceDir(String bookSourceId) {
        return bookSourceDir + "/" + bookSourceId;
    }
    public static String getBookSourceZipPath(String bookSourceId) {
        return getBookSourceDir(bookSourceId) + "/" + bookSourceId + ".zip";
    }

    public static String getGameTaskZipPath(String gameId, GameType gameType) {
        return getGameTasksDir(gameId, gameType) + "/" + gameId + ".zip";
    }

    public static String getGameTasksDir(String gameId, GameType gameType) {
        return gameTasksDir + "/" + gameId;
    }
}

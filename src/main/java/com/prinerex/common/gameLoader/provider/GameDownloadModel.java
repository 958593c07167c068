/*
 * Holds one game package's download record: its identity and metadata, the zip location and unpack
 * directory, the download state and the byte counts that give progress. GameDownloadModelDao maps
 * each field to a table column. isResourceReady combines the stored state with File checks under
 * unzipParentDir to decide whether the unpacked package holds the folders a game needs.
 */
package com.prinerex.common.gameLoader.provider;

import com.prinerex.common.download.base.BaseDownloadModel;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.gameLoader.GameType;

import java.io.File;

/**
 * 游戏下载
 */
public class GameDownloadModel implements BaseDownloadModel {
    /**
     * Primary key: getId, getLevelId, setLevelId and setLevelIdValue all read or write this one
     * field.
     */
    private String  levelId;
    private String  name;
    /**
     * Public as well as exposed through getMusicId and setMusicId, so it can also be changed
     * without the setter.
     */
    public  String  musicId;
    private GameType          gameType;
    private String            downloadUrl;
    private String            zipPath;
    private String            unzipParentDir;
    private DownloadState     downloadState;
    /**
     * Bytes received so far; together with totalSize it drives getDownloadProgress.
     */
    private long              tempSize;
    private long              totalSize;
    private long              timeMillis;
    private long              versionCode;

    public GameDownloadModel(String levelId, String name, String musicId, GameType gameType, String downloadUrl, String zipPath, String unzipParentDir, DownloadState downloadState, long tempSize, long totalSize, long timeMillis, long versionCode) {
        this.levelId = levelId;
        this.name = name;
        this.musicId = musicId;
        this.gameType = gameType;
        this.downloadUrl = downloadUrl;
        this.zipPath = zipPath;
        this.unzipParentDir = unzipParentDir;
        this.downloadState = downloadState;
        this.tempSize = tempSize;
        this.totalSize = totalSize;
        this.timeMillis = timeMillis;
        this.versionCode = versionCode;
    }

    public GameDownloadModel() {
    }


    @Override
    public String getId() {
        return levelId;
    }

    public void setLevelIdValue(String levelIdValue) {
        this.levelId = levelIdValue;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public String getUnzipParentDir() {
        return unzipParentDir;
    }

    public void setUnzipParentDir(String unzipParentDir) {
        this.unzipParentDir = unzipParentDir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public DownloadState getDownloadState() {
        // A null state reads as DOWNLOAD_INIT, so callers, including the DAO when it saves, never
        // get null from here.
        return downloadState == null ? DownloadState.DOWNLOAD_INIT : downloadState;
    }

    @Override
    public int getDownloadProgress() {
        // Truncating percentage: tempSize 250 and totalSize 1000 give 25, and 999 of 1000 gives
        // 99, not 100. A totalSize of zero or less yields 0 instead of dividing by zero.
        return totalSize > 0 ? (int) (tempSize * 1.0f / totalSize * 100) : 0;
    }

    @Override
    public void setTempZipSize(long tempSize) {
        this.tempSize = tempSize;
    }

    @Override
    public long getTempZipSize() {
        return tempSize;
    }

    @Override
    public void setTotalZipSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void setDownloadTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public long getTotalZipSize() {
        return totalSize;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public long getTempSize() {
        return tempSize;
    }

    public void setTempSize(long tempSize) {
        this.tempSize = tempSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }


    public boolean isResourceReady() {
        // Reads the raw field rather than getDownloadState, so a null state counts as not
        // complete.
        if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
            if (!hasFileInDir("compose")) return false;
            if (!hasFileInDir("contour")) return false;
            if (!hasFileInDir("standard")) return false;
            // Only LEVEL_GAME packages must also carry a wordinfo folder; the other three folders
            // are required for every type.
            if (gameType == GameType.LEVEL_GAME && !hasFileInDir("wordinfo")) return false;

            return true;
        }
        return false;
    }

    private boolean hasFileInDir(String dirName) {
        // Only existence is checked, so an empty folder or a plain file with that name also
        // passes. With a null unzipParentDir, java.io.File resolves the name against the working
        // directory.
        File file = new File(getUnzipParentDir(), dirName);
        return file.exists();
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }


}

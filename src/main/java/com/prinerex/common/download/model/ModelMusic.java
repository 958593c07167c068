/*
 * Holds one downloadable music track for the shared download code through BaseDownloadModel: id
 * and name, cover URL, download URL, zip, unzip folder and lyric file paths, byte counts, download
 * time and state. Progress is derived from the byte counts rather than stored. A stored complete
 * state is reported only while the unzip folder and lyric file are still present on disk;
 * otherwise the track reads as not downloaded.
 */
package com.prinerex.common.download.model;

import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadModel;

import java.io.File;

/**
 * 描述：音乐的数据结构
 */
public class ModelMusic implements BaseDownloadModel {

    /**
     * 字段：音乐ID；类型：String；索引：
     */
    private String musicId;
    /**
     * 字段：音乐名称；类型：String；索引：
     */
    private String musicName;


    /**
     * 字段：持久化的解压大小
     * inot64类型
     */
    private long tempZipSize;

    /**
     * 字段：总的文件大小
     * inot64类型
     */
    private long totalZipSize;


    /**
     * 字段：图片URL；类型：String；索引：
     */
    private String coverUrl;

    /**
     * 字段：压缩包本地路径；类型：String；索引：
     */
    private String zipPath;
    /**
     * 字段：解压到的文件路径（文件夹）；类型：String；索引：
     */
    private String unZipDir;
    /**
     * 字段：歌词路径（文件）；类型：String；索引：
     */
    private String lyricPath;
    /**
     * 字段：压缩包下载地址；类型：String；索引：
     */
    private String downloadUrl;
    /**
     * 字段：下载时间；类型：long；索引：
     */
    private long downloadTime;

    /**
     * 字段：下载状态；类型：DownloadState；索引：
     */
    private DownloadState downloadState;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public long getTempZipSize() {
        return tempZipSize;
    }

    @Override
    public void setTempZipSize(long tempZipSize) {
        this.tempZipSize = tempZipSize;
    }

    @Override
    public long getTotalZipSize() {
        return totalZipSize;
    }

    @Override
    public void setTotalZipSize(long totalZipSize) {
        this.totalZipSize = totalZipSize;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getUnZipDir() {
        return unZipDir;
    }

    public void setUnZipDir(String unZipDir) {
        this.unZipDir = unZipDir;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public DownloadState getDownloadState() {
        // A missing state means the track has not been downloaded yet.
        if (downloadState == null) {
            return DownloadState.DOWNLOAD_INIT;
        }

        // 异常状态的兼容处理
        if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
            // If the state says complete but either path is empty or no longer exists, for example
            // because the files were deleted, this reports DOWNLOAD_INIT so the track can be
            // fetched again; the stored field is left unchanged, and each call checks the file
            // system.
            if (TextUtils.isEmpty(unZipDir) || !new File(unZipDir).exists()
                    || TextUtils.isEmpty(lyricPath) || !new File(lyricPath).exists()) {
                return DownloadState.DOWNLOAD_INIT;
            }
        }

        return downloadState;

    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public int getDownloadProgress() {
        // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000 bytes gives
        // 25. A total of 0 or less returns 0 instead of dividing by zero, and the result is not
        // clamped if tempZipSize exceeds the total.
        return totalZipSize > 0 ? (int) (tempZipSize * 100 / totalZipSize) : 0;
    }


    public ModelMusic() {
    }

    /**
     * Arguments follow the field declaration order, with downloadState last; passing null for it
     * is reported as DOWNLOAD_INIT by getDownloadState.
     */
    public ModelMusic(String musicId,
                      String musicName,
                      long tempZipSize,
                      long totalZipSize,
                      String coverUrl,
                      String zipPath,
                      String unZipDir,
                      String lyricPath,
                      String downloadUrl,
                      long downloadTime,
                      DownloadState downloadState) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.tempZipSize = tempZipSize;
        this.totalZipSize = totalZipSize;
        this.coverUrl = coverUrl;
        this.zipPath = zipPath;
        this.unZipDir = unZipDir;
        this.lyricPath = lyricPath;
        this.downloadUrl = downloadUrl;
        this.downloadTime = downloadTime;
        this.downloadState = downloadState;
    }


    @Override
    public String toString() {
        // Only the id, name and download URL are included; paths, sizes and state are left out.
        return "ModelMusic{" +
                "musicId='" + musicId + '\'' +
                ", musicName='" + musicName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    @Override
    public String getId() {
        // The music id serves as the download id required by BaseDownloadModel.
        return getMusicId();
    }

}

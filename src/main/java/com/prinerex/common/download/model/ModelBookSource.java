/*
 * Holds one downloadable book source as a greenDAO entity: its id, display name and cover,
 * download URL, local zip and unzip paths, download state, progress and byte counts. It implements
 * BaseDownloadModel so the shared download code can read its URL and paths and write back state,
 * sizes and time. Its word list is not loaded with the row; it is fetched from
 * ModelBookSourceWordDao on first access through the session stored by attachDaoSession, then kept
 * on the object.
 */
package com.prinerex.common.download.model;

import com.prinerex.common.download.base.BaseDownloadModel;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 描述：书源的数据结构
 */
public class ModelBookSource implements BaseDownloadModel {

    /**
     * 字段：音乐书ID；类型：String；索引：
     */
    private String id;

    /**
     * 字段：名称；类型：String；索引：
     */
    private String name;

    /**
     * 字段：资源封面UEL；类型：String；索引：
     */
    private String imageUrl;

    /**
     * 字段：下载时间；类型：long；索引：
     */
    private long downloadTime;

    /**
     * 字段：压缩包下载地址；类型：String；索引：
     */
    private String downloadUrl;

    /**
     * 字段：压缩包本地路径；类型：String；索引：
     */
    private String zipPath;

    /**
     * 字段：下载状态；类型：DownloadState；索引：
     */
    private DownloadState downloadState;

    /**
     * 字段：压缩包下载进度；类型：int；索引：
     */
    private int downloadProgress;

    /**
     * 字段：显示的顺序；类型：int；索引：
     */
    private int sortOrder;

    /**
     * 字段：解压到的文件夹；类型：String；索引：
     */
    private String unZipDir;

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
     * To-many relationship, resolved on first access.
     */
    private List<ModelBookSourceWord> wordList;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getZipPath() {
        return zipPath;
    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        // Null is accepted here; getDownloadState then reports it as DOWNLOAD_INIT.
        this.downloadState = downloadState;
    }

    @Override
    public DownloadState getDownloadState() {
        // A row with no stored state, or an object built with the no-arg constructor, counts as
        // not yet downloaded instead of returning null to callers.
        if (this.downloadState == null) {
            return DownloadState.DOWNLOAD_INIT;
        } else {
            return downloadState;
        }
    }

    @Override
    public int getDownloadProgress() {
        // Progress is whatever value was last stored with setDownloadProgress; unlike ModelMusic
        // it is not derived from tempZipSize and totalZipSize.
        return downloadProgress;
    }

    @Override
    public void setTempZipSize(long tempZipSize) {
        this.tempZipSize = tempZipSize;
    }

    @Override
    public long getTempZipSize() {
        return tempZipSize;
    }


    @Override
    public void setTotalZipSize(long totalZipSize) {
        this.totalZipSize = totalZipSize;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public long getTotalZipSize() {
        return totalZipSize;
    }

    public ModelBookSource() {
    }

    /**
     * Arguments run unZipDir before downloadState, which differs from the field declaration order,
     * so callers must pass them in this parameter order.
     */
    public ModelBookSource(String id,
                           String name,
                           String imageUrl,
                           long downloadTime,
                           String downloadUrl,
                           String zipPath,
                           String unZipDir,
                           DownloadState downloadState,
                           int downloadProgress,
                           int sortOrder,
                           long tempZipSize,
                           long totalZipSize) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.downloadTime = downloadTime;
        this.downloadUrl = downloadUrl;
        this.zipPath = zipPath;
        this.unZipDir = unZipDir;
        this.downloadState = downloadState;
        this.downloadProgress = downloadProgress;
        this.sortOrder = sortOrder;
        this.tempZipSize = tempZipSize;
        this.totalZipSize = totalZipSize;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    /**
     * Writes the same downloadTime field as the interface's setDownloadTime.
     */
    public void setDownloadTimeMillis(long downloadTime) {
        this.downloadTime = downloadTime;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getUnZipDir() {
        return unZipDir;
    }

    public void setUnZipDir(String unZipDir) {
        this.unZipDir = unZipDir;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<ModelBookSourceWord> getWordList() {
        // Lazy load: an object created with new and never attached to a session throws
        // DaoException here on first access.
        if (wordList == null) {
            final ModelDaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads can both query; the second check
            // inside the synchronized block keeps whichever list was stored first.
            List<ModelBookSourceWord> wordListNew = daoSession.getModelBookSourceWordDao()
                    .findBySourceId(id);//查询关联数据库更新变量
            synchronized (this) {
                if (wordList == null) {
                    wordList = wordListNew;
                }
            }
        }
        // Once set, the cached list is returned on every later call; this class does not reload it
        // when word rows change.
        return wordList;
    }

    public void attachDaoSession(ModelDaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both the session and the cached book source DAO, after which
        // getWordList throws unless the list was already loaded.
        modelBookSourceDao = daoSession != null ? daoSession.getModelBookSourceDao() : null;
    }

    /** Used to resolve relations */
    private transient ModelDaoSession daoSession;

    /**
     * Set alongside daoSession in attachDaoSession and transient, so it is not serialized.
     */
    private transient ModelBookSourceDao modelBookSourceDao;


}

package com.prinerex.common.download.base;

import com.prinerex.common.download.model.DownloadState;

/**
 * What the download helper, task and dao need from a downloadable record.
 */
public interface BaseDownloadModel {

    String getId();

    String getDownloadUrl();

    String getZipPath();

    long getTotalZipSize();

    void setTotalZipSize(long totalZipSize);

    long getTempZipSize();

    void setTempZipSize(long tempZipSize);

    void setDownloadTime(long downloadTime);

    DownloadState getDownloadState();

    void setDownloadState(DownloadState downloadState);

    int getDownloadProgress();
}

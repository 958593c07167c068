/*
 * Download lifecycle; DownloadTask moves a model to DOWNLOAD_ING, then to DOWNLOAD_COMPLETE or
 * DOWNLOAD_ERROR.
 */
package com.prinerex.common.download.model;

import java.io.Serializable;

public enum DownloadState implements Serializable {
    DOWNLOAD_INIT, DOWNLOAD_ING, DOWNLOAD_COMPLETE, DOWNLOAD_ERROR
}

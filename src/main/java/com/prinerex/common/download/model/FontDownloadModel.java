/*
 * Holds everything the app tracks about one downloadable font: display data, remote URLs, local
 * file paths, byte counts, brush settings and download state. It exposes these through the
 * BaseDownloadModel contract, where the generic id and total size map onto the font id and font
 * zip size. Identity rests on the font id alone, for both equality and hashing. The download state
 * is partly derived: a stored complete state reads as initial when the unpacked typeface file is
 * missing, and progress is worked out from the downloaded and total byte counts.
 */
package com.prinerex.common.download.model;

import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadModel;

import java.io.File;

public class FontDownloadModel implements BaseDownloadModel {
    private String fontId;
    private String fontName;
    /**
     * Full size of the font zip and the denominator of getDownloadProgress; while it is zero or
     * negative the progress reads as 0.
     */
    private long fontZipSize;
    /**
     * Bytes downloaded so far and the numerator of getDownloadProgress.
     */
    private long tempZipSize;
    private String fontNameImageUrl;
    private String unZipParentDir;
    private String zipPath;
    /**
     * Local typeface file whose presence getDownloadState checks before it trusts a stored
     * complete state.
     */
    private String typefacePath;
    private String fontNameImagePath;
    private String downloadUrl;
    private long downloadTime;
    private boolean isSystemUsing;
    private int pressMode;
    private int brushType;
    private int brushWidth;
    /**
     * May be null, which getDownloadState reports as DOWNLOAD_INIT.
     */
    private DownloadState downloadState;

    /**
     * tempZipSize comes before fontZipSize in this parameter list, the reverse of the field order,
     * so callers must pass the downloaded byte count first and the full size second.
     */
    public FontDownloadModel(String fontId, String fontName, long tempZipSize, long fontZipSize, String fontNameImageUrl, String unZipParentDir, String zipPath, String typefacePath, String fontNameImagePath, String downloadUrl, long downloadTime, boolean isSystemUsing, int pressMode, int brushType, int brushWidth, DownloadState downloadState) {
        this.fontId = fontId;
        this.fontName = fontName;
        this.tempZipSize = tempZipSize;
        this.fontZipSize = fontZipSize;
        this.fontNameImageUrl = fontNameImageUrl;
        this.unZipParentDir = unZipParentDir;
        this.zipPath = zipPath;
        this.typefacePath = typefacePath;
        this.fontNameImagePath = fontNameImagePath;
        this.downloadUrl = downloadUrl;
        this.downloadTime = downloadTime;
        this.isSystemUsing = isSystemUsing;
        this.pressMode = pressMode;
        this.brushType = brushType;
        this.brushWidth = brushWidth;
        this.downloadState = downloadState;
    }

    /**
     * Leaves every reference null and every number zero, so until setters run the state reads as
     * DOWNLOAD_INIT and the progress as 0.
     */
    public FontDownloadModel() {
    }

    @Override
    public String toString() {
        return "ModelTypeface{" +
                "fontId='" + fontId + '\'' +
                ", fontName='" + fontName + '\'' +
                ", tempZipSize=" + tempZipSize +
                ", fontZipSize=" + fontZipSize +
                ", fontNameImageUrl='" + fontNameImageUrl + '\'' +
                ", unZipParentDir='" + unZipParentDir + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", typefacePath='" + typefacePath + '\'' +
                ", fontNameImagePath='" + fontNameImagePath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadTime=" + downloadTime +
                ", isSystemUsing=" + isSystemUsing +
                ", pressMode=" + pressMode +
                ", brushType=" + brushType +
                ", brushWidth=" + brushWidth +
                ", downloadState=" + downloadState +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two models are equal only when this model's font id is non-empty and matches the
        // other's. A model with a null or empty id equals nothing, not even itself.
        return obj != null && obj instanceof FontDownloadModel && !TextUtils.isEmpty(fontId) && fontId.equals(((FontDownloadModel) obj).getFontId());
    }

    @Override
    public int hashCode() {
        // Hashes the font id alone, to match equals; a null id hashes to 0.
        return fontId == null ? 0 : fontId.hashCode();
    }

    /**
     * The generic id used by the download contract is the font id.
     */
    @Override
    public String getId() {
        return getFontId();
    }

    @Override
    public long getTotalZipSize() {
        return getFontZipSize();
    }

    /**
     * A generic downloader that records the total size is writing fontZipSize, which also changes
     * the denominator used for progress.
     */
    @Override
    public void setTotalZipSize(long totalZipSize) {
        setFontZipSize(totalZipSize);
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public long getFontZipSize() {
        return fontZipSize;
    }

    public void setFontZipSize(long fontZipSize) {
        this.fontZipSize = fontZipSize;
    }

    public String getFontNameImageUrl() {
        return fontNameImageUrl;
    }

    public void setFontNameImageUrl(String fontNameImageUrl) {
        this.fontNameImageUrl = fontNameImageUrl;
    }

    public String getUnZipParentDir() {
        return unZipParentDir;
    }

    public void setUnZipParentDir(String unZipParentDir) {
        this.unZipParentDir = unZipParentDir;
    }

    @Override
    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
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

    public boolean isSystemUsing() {
        return isSystemUsing;
    }

    public void setSystemUsing(boolean systemUsing) {
        isSystemUsing = systemUsing;
    }

    public String getFontNameImagePath() {
        return fontNameImagePath;
    }

    public void setFontNameImagePath(String fontNameImagePath) {
        this.fontNameImagePath = fontNameImagePath;
    }

    @Override
    public DownloadState getDownloadState() {
        if (downloadState == null) {
            return DownloadState.DOWNLOAD_INIT;
        }
        // A complete state is downgraded to DOWNLOAD_INIT when the typeface path is empty or no
        // file exists there. If the unpacked font is deleted, the model shows as downloadable
        // again even though the stored state still says complete.
        if (downloadState == DownloadState.DOWNLOAD_COMPLETE && (TextUtils.isEmpty(typefacePath) || !new File(typefacePath).exists())) {
            return DownloadState.DOWNLOAD_INIT;
        }

        return downloadState;
    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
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
    public int getDownloadProgress() {
        // The long product is taken before the division so precision survives integer arithmetic.
        // For example, 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
        return fontZipSize > 0 ? (int) (100 * tempZipSize / fontZipSize) : 0;
    }

    public int getPressMode() {
        return pressMode;
    }

    public void setPressMode(int pressMode) {
        this.pressMode = pressMode;
    }

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public int getBrushWidth() {
        return brushWidth;
    }

    public void setBrushWidth(int brushWidth) {
        this.brushWidth = brushWidth;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }
}

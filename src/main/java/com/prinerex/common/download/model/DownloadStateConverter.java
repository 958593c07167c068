/*
 * Stores DownloadState values in greenDAO as the enum constant's name and reads them back by that
 * name, so every stored row depends on the constant keeping its exact spelling.
 */
package com.prinerex.common.download.model;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DownloadStateConverter implements PropertyConverter<DownloadState, String> {

    @Override
    public DownloadState convertToEntityProperty(String databaseValue) {
        return toDownloadState(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DownloadState entityProperty) {
        return toDatabaseString(entityProperty);
    }

    public DownloadState toDownloadState(String downloadState) {
        // A string that matches no constant makes valueOf throw IllegalArgumentException; the DAO
        // checks for a null column before it calls this.
        return DownloadState.valueOf(downloadState);
    }

    public String toDatabaseString(DownloadState downloadState) {
        return downloadState.name();
    }

}

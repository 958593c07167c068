/*
 * Eagerly created singleton that supplies the BaseDownloadDao hooks for FontDownloadModel rows. It
 * provides the greenDAO DAO from getModelTypefaceDao on the session, FontId as the String primary
 * key, and the database name font_db, which MusicDaoHelper also returns. TypefaceDownloadManager
 * uses this instance as its download DAO.
 */
package com.prinerex.common.download;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * desc: 字体下载表DAO
 */
public class TypefaceDaoHelper extends BaseDownloadDao<FontDownloadModel, String> {

    private static TypefaceDaoHelper INSTANCE = new TypefaceDaoHelper();

    public static TypefaceDaoHelper getInstance() {
        return INSTANCE;
    }

    @Override
    protected Property getPrimaryKey() {
        return ModelTypefaceDao.Properties.FontId;
    }

    @Override
    protected AbstractDao<FontDownloadModel, String> getAbstractDao() {
        return getDaoSession().getModelTypefaceDao();
    }

    @Override
    protected String getDatabaseName() {
        return "font_db";
    }
}

/*
 * Eagerly created singleton that supplies the BaseDownloadDao hooks for ModelBookSource records.
 * It provides the greenDAO DAO taken from the session, idProperty as the String primary key, and
 * the database name book_source_db.
 */
package com.prinerex.common.download;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.model.ModelBookSource;
import com.prinerex.common.download.model.ModelBookSourceDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * 数据库管理
 */
public class BookSourceDaoHelper extends BaseDownloadDao<ModelBookSource, String> {

    private static BookSourceDaoHelper INSTANCE = new BookSourceDaoHelper();

    public static BookSourceDaoHelper getInstance() {
        return INSTANCE;
    }


    @Override
    protected Property getPrimaryKey() {
        return ModelBookSourceDao.Properties.idProperty;
    }

    @Override
    protected AbstractDao<ModelBookSource, String> getAbstractDao() {
        return getDaoSession().getModelBookSourceDao();
    }

    @Override
    protected String getDatabaseName() {
        // BookSourceWordDaoHelper returns this same name, so both record types use one database
        // name.
        return "book_source_db";
    }
}

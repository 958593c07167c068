/*
 * Eagerly created singleton that supplies the BaseDownloadDao hooks for ModelBookSourceWord
 * records. It provides the greenDAO DAO taken from the session and wordId as the String primary
 * key.
 */
package com.prinerex.common.download;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.model.ModelBookSourceWord;
import com.prinerex.common.download.model.ModelBookSourceWordDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * 数据库管理
 */
public class BookSourceWordDaoHelper extends BaseDownloadDao<ModelBookSourceWord, String> {

    private static BookSourceWordDaoHelper INSTANCE = new BookSourceWordDaoHelper();

    public static BookSourceWordDaoHelper getInstance() {
        return INSTANCE;
    }


    @Override
    protected Property getPrimaryKey() {
        return ModelBookSourceWordDao.Properties.wordId;
    }

    @Override
    protected AbstractDao<ModelBookSourceWord, String> getAbstractDao() {
        return getDaoSession().getModelBookSourceWordDao();
    }

    @Override
    protected String getDatabaseName() {
        // Matches the name in BookSourceDaoHelper, so word rows and book source rows are kept
        // under one database name.
        return "book_source_db";
    }
}

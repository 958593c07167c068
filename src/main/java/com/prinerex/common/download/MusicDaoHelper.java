/*
 * Eagerly created singleton that supplies the BaseDownloadDao hooks for ModelMusic: the greenDAO
 * DAO taken from the session and musicId as its String primary key. MusicDownloadManager returns
 * this instance as its download DAO.
 */
package com.prinerex.common.download;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.download.model.ModelMusicDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class MusicDaoHelper extends BaseDownloadDao<ModelMusic, String> {

    private static MusicDaoHelper INSTANCE = new MusicDaoHelper();

    public static MusicDaoHelper getInstance() {
        return INSTANCE;
    }


    @Override
    protected Property getPrimaryKey() {
        return ModelMusicDao.Properties.musicId;
    }

    @Override
    protected AbstractDao<ModelMusic, String> getAbstractDao() {
        return getDaoSession().getModelMusicDao();
    }

    @Override
    protected String getDatabaseName() {
        // Returns font_db, the same name that TypefaceDaoHelper uses.
        return "font_db";
    }
}

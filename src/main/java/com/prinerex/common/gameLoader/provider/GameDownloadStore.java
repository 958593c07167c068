/*
 * Game-specific persistence for downloads: an eagerly created singleton that points the shared DAO
 * base at the game_source_db database, at the GameDownloadModelDao from its session, and at
 * levelId as the lookup key.
 */
package com.prinerex.common.gameLoader.provider;

import com.prinerex.common.download.base.BaseDownloadDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class GameDownloadStore extends BaseDownloadDao<GameDownloadModel, String> {

    private static GameDownloadStore instance = new GameDownloadStore();

    /**
     * @return 单例
     */
    public static GameDownloadStore getInstance() {
        return instance;
    }

    @Override
    protected Property getPrimaryKey() {
        return GameDownloadModelDao.Properties.levelId;
    }

    @Override
    protected AbstractDao<GameDownloadModel, String> getAbstractDao() {
        return getDaoSession().getGameDownloadModelDao();
    }

    @Override
    protected String getDatabaseName() {
        return "game_source_db";
    }
}

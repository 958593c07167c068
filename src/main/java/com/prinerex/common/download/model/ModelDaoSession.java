/*
 * Builds one DAO per entity for a single database session. Each DAO gets its own clone of the
 * configuration registered in ModelDaoMaster, with an identity scope of the requested type, so
 * separate sessions do not share cached entities. Every DAO is registered against its entity class
 * so greenDAO's generic session calls can find it, and the getters expose them to callers such as
 * ModelBookSource.getWordList.
 */
package com.prinerex.common.download.model;

import com.prinerex.common.gameLoader.provider.GameDownloadModel;
import com.prinerex.common.gameLoader.provider.GameDownloadModelDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ModelDaoSession extends AbstractDaoSession {

    private final DaoConfig modelBookSourceDaoConfig;
    private final DaoConfig modelBookSourceWordDaoConfig;
    private final DaoConfig modelMusicDaoConfig;
    private final DaoConfig modelTypefaceDaoConfig;
    private final DaoConfig gameDownloadModelDaoConfig;

    private final ModelBookSourceDao modelBookSourceDao;
    private final ModelBookSourceWordDao modelBookSourceWordDao;
    private final ModelMusicDao modelMusicDao;
    private final ModelTypefaceDao modelTypefaceDao;
    private final GameDownloadModelDao gameDownloadModelDao;

    public ModelDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class that ModelDaoMaster did not register, which would fail
        // here with NullPointerException; the clone keeps the master's shared configuration
        // untouched when the identity scope is set.
        modelBookSourceDaoConfig = daoConfigMap.get(ModelBookSourceDao.class).clone();
        modelBookSourceDaoConfig.initIdentityScope(type);

        modelBookSourceWordDaoConfig = daoConfigMap.get(ModelBookSourceWordDao.class).clone();
        modelBookSourceWordDaoConfig.initIdentityScope(type);

        modelMusicDaoConfig = daoConfigMap.get(ModelMusicDao.class).clone();
        modelMusicDaoConfig.initIdentityScope(type);

        modelTypefaceDaoConfig = daoConfigMap.get(ModelTypefaceDao.class).clone();
        modelTypefaceDaoConfig.initIdentityScope(type);

        gameDownloadModelDaoConfig = daoConfigMap.get(GameDownloadModelDao.class).clone();
        gameDownloadModelDaoConfig.initIdentityScope(type);

        // DAOs are built only after every configuration has its identity scope, and each receives
        // this session.
        modelBookSourceDao = new ModelBookSourceDao(modelBookSourceDaoConfig, this);
        modelBookSourceWordDao = new ModelBookSourceWordDao(modelBookSourceWordDaoConfig, this);
        modelMusicDao = new ModelMusicDao(modelMusicDaoConfig, this);
        modelTypefaceDao = new ModelTypefaceDao(modelTypefaceDaoConfig, this);
        gameDownloadModelDao = new GameDownloadModelDao(gameDownloadModelDaoConfig, this);

        registerDao(ModelBookSource.class, modelBookSourceDao);
        registerDao(ModelBookSourceWord.class, modelBookSourceWordDao);
        registerDao(ModelMusic.class, modelMusicDao);
        // The typeface DAO is registered under FontDownloadModel, the entity class it reads and
        // writes.
        registerDao(FontDownloadModel.class, modelTypefaceDao);
        registerDao(GameDownloadModel.class, gameDownloadModelDao);


    }

    public ModelBookSourceDao getModelBookSourceDao() {
        return modelBookSourceDao;
    }

    /**
     * ModelBookSource.getWordList uses this DAO to load a source's words.
     */
    public ModelBookSourceWordDao getModelBookSourceWordDao() {
        return modelBookSourceWordDao;
    }

    public ModelMusicDao getModelMusicDao() {
        return modelMusicDao;
    }

    public ModelTypefaceDao getModelTypefaceDao() {
        return modelTypefaceDao;
    }

    public GameDownloadModelDao getGameDownloadModelDao() {
        return gameDownloadModelDao;
    }


}

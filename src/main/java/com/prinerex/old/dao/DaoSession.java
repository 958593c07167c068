/*
 * Builds the UserInfoDao from the config the master registered, giving each session its own
 * identity scope, and exposes that DAO.
 */
package com.prinerex.old.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoDaoConfig;

    private final UserInfoDao userinfoDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up next belongs to this session only; if
        // UserInfoDao was not registered, get returns null and clone throws.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userinfoDao = new UserInfoDao(userInfoDaoConfig, this);

        registerDao(UserInfo.class, userinfoDao);
    }

    public void clear() {
        // Drops the entities cached by this session's identity scope.
        userInfoDaoConfig.getIdentityScope().clear();
    }

    public UserInfoDao getUserInfoDao() {
        return userinfoDao;
    }

}

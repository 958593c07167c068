/*
 * Defines the download database schema at SCHEMA_VERSION and registers the five DAOs for book
 * sources, their words, music, typefaces and game downloads. createAllTables and dropAllTables run
 * each DAO's table statement in turn, and the constructor records each DAO's configuration so
 * newSession can hand it to a ModelDaoSession. OpenHelper creates every table on first open;
 * DevOpenHelper handles any version change by dropping and recreating all tables, which discards
 * every stored row.
 */
package com.prinerex.common.download.model;

import android.content.Context;
import android.util.Log;

import com.prinerex.common.gameLoader.provider.GameDownloadModelDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ModelDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade on an existing database; with
     * DevOpenHelper that erases all download records.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ModelBookSourceDao.createTable(db, ifNotExists);
        ModelBookSourceWordDao.createTable(db, ifNotExists);
        ModelMusicDao.createTable(db, ifNotExists);
        ModelTypefaceDao.createTable(db, ifNotExists);
        GameDownloadModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ModelBookSourceDao.dropTable(db, ifExists);
        ModelBookSourceWordDao.dropTable(db, ifExists);
        ModelMusicDao.dropTable(db, ifExists);
        ModelTypefaceDao.dropTable(db, ifExists);
        GameDownloadModelDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false, so this expects a database without these tables, as on first
            // creation or right after dropAllTables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table missing from the old schema does not abort the upgrade
            // before onCreate rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each DAO class must be registered here before a session is opened, because ModelDaoSession
     * looks up each configuration by class.
     */
    public ModelDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ModelBookSourceDao.class);
        registerDaoClass(ModelBookSourceWordDao.class);
        registerDaoClass(ModelMusicDao.class);
        registerDaoClass(ModelTypefaceDao.class);
        registerDaoClass(GameDownloadModelDao.class);
    }

    @Override
    public ModelDaoSession newSession() {
        // The default session uses the Session identity scope, so loading the same key twice
        // within one session returns the same cached object.
        return new ModelDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ModelDaoSession newSession(IdentityScopeType type) {
        return new ModelDaoSession(db, type, daoConfigMap);
    }

}

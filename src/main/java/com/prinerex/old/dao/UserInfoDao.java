/*
 * Maps UserInfo entities to the SQLite table INFO for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity into a prepared statement, and readKey and the two
 * readEntity methods rebuild keys and entities from a cursor. The 13 columns keep one fixed order
 * throughout: Properties ordinal n is bind index n+1 in bindValues and cursor column offset+n when
 * reading. Adding or reordering a column therefore means changing createTable, Properties,
 * bindValues and both readEntity methods together. Inserted rows get their key back through
 * updateKeyAfterInsert, and attached entities receive the DaoSession in attachEntity.
 */
package com.prinerex.old.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the quoted 'INFO' literal in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. Id is
         * the only key and maps to the SQLite column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LoginName = new Property(2, String.class, "loginName", false, "LOGINNAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property Weibo_Id = new Property(4, String.class, "weibo_id", false, "WEIBO_ID");
        public final static Property QQ_Id = new Property(5, String.class, "qq_id", false, "QQ_ID");
        public final static Property weibo = new Property(6, String.class, "weibo", false, "WEIBO");
        public final static Property expired_date = new Property(7, String.class, "expired_date", false, "EXPIRED_DATE");
        public final static Property qzone = new Property(8, String.class, "qzone", false, "QZONE");
        public final static Property qq_expire_date = new Property(9, String.class, "qq_expire_date", false, "QQ_EXPIRE_DATE");
        public final static Property oauth_consumer_key = new Property(10, String.class, "oauth_consumer_key", false, "OAUTH_CONSUMER_KEY");
        public final static Property path = new Property(11, String.class, "path", false, "PATH");
        public final static Property photo_url = new Property(12, String.class, "photo_url", false, "PHOTO_URL");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;

    private String openid;
    private String oauth_consumer_key;


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has INFO does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOGINNAME is the only NOT NULL column. bindValues leaves it unbound when loginName is
        // null, so saving such an entity fails on this constraint.
        db.execSQL("CREATE TABLE " + constraint + "'INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'LOGINNAME' TEXT NOT NULL ," + // 2: loginName
                "'PASSWORD' TEXT ," + // 3: password
                "'WEIBO_ID' TEXT ," + // 4: weibo_id
                "'QQ_ID' TEXT ," + // 5: qq_id
                "'WEIBO' TEXT ," + // 6: weibo
                "'EXPIRED_DATE' TEXT ," + // 7: expired_date
                "'QZONE' TEXT ," + // 8: qzone
                "'QQ_EXPIRE_DATE' TEXT ," + // 9: qq_expire_date
                "'OAUTH_CONSUMER_KEY' TEXT ," + // 10: oauth_consumer_key
                "'PATH' TEXT ," + // 11: path
                "'PHOTO_URL' TEXT  );"); // 12: photo_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused across entities, so clearing first makes every skipped null
        // field bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id counts as absent and leaves _id (bind index 1) NULL, so SQLite assigns
        // the rowid on insert and updateKeyAfterInsert copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every remaining column follows the same rule: a non-null value binds at its ordinal plus
        // one, and a null value is left NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(3, loginName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String weibo_id = entity.getWeibo_id();
        if (weibo_id != null) {
            stmt.bindString(5, weibo_id);
        }
 
        String qq_id = entity.getQq_id();
        if (qq_id != null) {
            stmt.bindString(6, qq_id);
        }
 
        String weibo = entity.getWeibo();
        if (weibo != null) {
            stmt.bindString(7, weibo);
        }
 
        String expired_date = entity.getExpired_date();
        if (expired_date != null) {
            stmt.bindString(8, expired_date);
        }
 
        String qzone = entity.getQzone();
        if (qzone != null) {
            stmt.bindString(9, qzone);
        }
 
        String qq_expire_date = entity.getQq_expire_date();
        if (qq_expire_date != null) {
            stmt.bindString(10, qq_expire_date);
        }
 
        String oauth_consumer_key = entity.getOauth_consumer_key();
        if (oauth_consumer_key != null) {
            stmt.bindString(11, oauth_consumer_key);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
 
        String photo_url = entity.getPhoto_url();
        if (photo_url != null) {
            stmt.bindString(13, photo_url);
        }
    }

    @Override
    protected void attachEntity(UserInfo entity) {
        // The base class handles identity tracking first; this DAO then passes its session to the
        // entity through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a NULL _id into null instead of a number; offset + 0 is the
        // position of _id in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, and the other columns follow it in table order.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // loginName
            cursor.getString(offset + 3), // password
            cursor.getString(offset + 4), // weibo_id
            cursor.getString(offset + 5), // qq_id
            cursor.getString(offset + 6), // weibo
            cursor.getString(offset + 7), // expired_date
            cursor.getString(offset + 8), // qzone
            cursor.getString(offset + 9), // qq_expire_date
            cursor.getString(offset + 10), // oauth_consumer_key
            cursor.getString(offset + 11), // path
            cursor.getString(offset + 12) // photo_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing instance in place, in the same column order as the constructing
        // readEntity; a NULL text column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setLoginName(cursor.getString(offset + 2));
        entity.setPassword(cursor.getString(offset + 3));
        entity.setWeibo_id(cursor.getString(offset + 4));
        entity.setQq_id(cursor.getString(offset + 5));
        entity.setWeibo(cursor.getString(offset + 6));
        entity.setExpired_date(cursor.getString(offset + 7));
        entity.setQzone(cursor.getString(offset + 8));
        entity.setQq_expire_date(cursor.getString(offset + 9));
        entity.setOauth_consumer_key(cursor.getString(offset + 10));
        entity.setPath(cursor.getString(offset + 11));
        entity.setPhoto_url(cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so after the insert the entity carries
        // its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key, and so does an entity that has not been inserted yet
        // and has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on this table and refresh attached entities.
        return true;
    }
    
}

/*
 * greenDAO data access object that maps ModelBookSource entities to the BookSourceTab table, keyed
 * by a text ID. bindValues writes the twelve fields to statement positions 1 to 12 in column
 * order, and both readEntity methods read them back from cursor columns offset + 0 to offset + 11,
 * so both sides rely on the same column order. The download state is stored as text through a
 * DownloadStateConverter. Some columns hold fields under other names: AUTHOR holds the image URL,
 * TIME_MILLIS the download time and VERSION_CODE the sort order.
 */
package com.prinerex.common.download.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BookSourceTab".
 */
public class ModelBookSourceDao extends AbstractDao<ModelBookSource, String> {

    public static final String TABLENAME = "BookSourceTab";
    /**
     * One converter serves both directions of the DOWNLOAD_STATE column; reads call it only when
     * the column is not NULL.
     */
    private final DownloadStateConverter statementCache = new DownloadStateConverter();
    /**
     * Given to each entity in attachEntity.
     */
    private ModelDaoSession daoSession;

    /**
     * Properties of entity ModelBookSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset that readEntity reads and one less than the bind
         * position in bindValues; the third argument is the entity field name and the last one the
         * column name.
         */
        public final static Property idProperty            = new Property(0, String.class, "id", true, "ID");
        public final static Property nameProperty          = new Property(1, String.class, "name", false, "NAME");
        /**
         * The AUTHOR column is bound from getImageUrl and read back with setImageUrl.
         */
        public final static Property authorProperty        = new Property(2, String.class, "author", false, "AUTHOR");
        /**
         * Bound from getDownloadTime and read back with setDownloadTimeMillis.
         */
        public final static Property timeMillisProperty    = new Property(3, long.class, "timeMillis", false, "TIME_MILLIS");
        public final static Property downloadUrlProperty   = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property zipPathProperty       = new Property(5, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property unZipParentDirProperty = new Property(6, String.class, "unZipParentDir", false, "UN_ZIP_PARENT_DIR");
        /**
         * Declared as String because the enum is stored as the converter's text form.
         */
        public final static Property downloadStateProperty = new Property(7, String.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property downloadProgressProperty          = new Property(8, int.class, "downloadProgress", false, "DOWNLOAD_PROGRESS");
        /**
         * Holds the entity's sort order: bound from getSortOrder and read back with setSortOrder.
         */
        public final static Property versionCodeProperty   = new Property(9, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property tempZipSizeProperty   = new Property(10, long.class, "tempZipSize", false, "TEMP_ZIP_SIZE");
        public final static Property totalZipSizeProperty  = new Property(11, long.class, "totalZipSize", false, "TOTAL_ZIP_SIZE");
    }

    /**
     * Keeps the session so attachEntity can hand it to loaded entities.
     */
    public ModelBookSourceDao(DaoConfig config, ModelDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes on both the table and the index statement, so
        // calling this again on an existing schema raises no error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BookSourceTab\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AUTHOR\" TEXT," + // 2: author
                "\"TIME_MILLIS\" INTEGER NOT NULL ," + // 3: timeMillis
                "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
                "\"ZIP_PATH\" TEXT," + // 5: zipPath
                "\"UN_ZIP_PARENT_DIR\" TEXT," + // 6: unZipParentDir
                "\"DOWNLOAD_STATE\" TEXT," + // 7: downloadState
                "\"DOWNLOAD_PROGRESS\" INTEGER NOT NULL ," + // 8: downloadProgress
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 9: versionCode
                "\"TEMP_ZIP_SIZE\" INTEGER NOT NULL ," + // 10: tempZipSize
                "\"TOTAL_ZIP_SIZE\" INTEGER NOT NULL );"); // 11: totalZipSize
        // Adds a unique ascending index on ID alongside the primary key.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BookSourceTab_ID ON \"BookSourceTab\"" + " (\"ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BookSourceTab\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelBookSource entity) {
        // Bindings are cleared first, so a field skipped below because it is null is stored as SQL
        // NULL and no value from the previous entity is carried over.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // Position 3 is the AUTHOR column, filled with the image URL.
        String author = entity.getImageUrl();
        if (author != null) {
            stmt.bindString(3, author);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(4, entity.getDownloadTime());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }

        String unZipParentDir = entity.getUnZipDir();
        if (unZipParentDir != null) {
            stmt.bindString(7, unZipParentDir);
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            // A null state is left unbound and stored as NULL; otherwise the converter's text is
            // stored.
            stmt.bindString(8, statementCache.toDatabaseString(downloadState));
        }
        stmt.bindLong(9, entity.getDownloadProgress());
        // Position 10 is the VERSION_CODE column, filled with the sort order.
        stmt.bindLong(10, entity.getSortOrder());
        stmt.bindLong(11, entity.getTempZipSize());
        stmt.bindLong(12, entity.getTotalZipSize());
    }

    /**
     * Same binding for Android's own SQLiteStatement; the two overloads must change together when
     * a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelBookSource entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String author = entity.getImageUrl();
        if (author != null) {
            stmt.bindString(3, author);
        }
        stmt.bindLong(4, entity.getDownloadTime());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }

        String unZipParentDir = entity.getUnZipDir();
        if (unZipParentDir != null) {
            stmt.bindString(7, unZipParentDir);
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(8, statementCache.toDatabaseString(downloadState));
        }
        stmt.bindLong(9, entity.getDownloadProgress());
        stmt.bindLong(10, entity.getSortOrder());
        stmt.bindLong(11, entity.getTempZipSize());
        stmt.bindLong(12, entity.getTotalZipSize());
    }

    @Override
    protected final void attachEntity(ModelBookSource entity) {
        super.attachEntity(entity);
        // Gives the loaded entity the DAO session it belongs to.
        entity.attachDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID text in the first column of the row, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ModelBookSource readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the ModelBookSource constructor; the
        // column read as versionCode here is the sort-order column.
        ModelBookSource entity = new ModelBookSource( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
                cursor.getLong(offset + 3), // timeMillis
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unZipParentDir
                cursor.isNull(offset + 7) ? null : statementCache.toDownloadState(cursor.getString(offset + 7)), // downloadState
                cursor.getInt(offset + 8), // downloadProgress
                cursor.getInt(offset + 9), // versionCode
                cursor.getLong(offset + 10), // tempZipSize
                cursor.getLong(offset + 11) // totalZipSize
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelBookSource entity, int offset) {
        // Overwrites every field of an existing entity, setting text fields to null where the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadTimeMillis(cursor.getLong(offset + 3));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnZipDir(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL column gives a null state, and any other value goes through the converter.
        entity.setDownloadState(cursor.isNull(offset + 7) ? null : statementCache.toDownloadState(cursor.getString(offset + 7)));
        entity.setDownloadProgress(cursor.getInt(offset + 8));
        entity.setSortOrder(cursor.getInt(offset + 9));
        entity.setTempZipSize(cursor.getLong(offset + 10));
        entity.setTotalZipSize(cursor.getLong(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(ModelBookSource entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(ModelBookSource entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelBookSource entity) {
        // An entity whose ID is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

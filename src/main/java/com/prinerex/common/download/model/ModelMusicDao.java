/*
 * Maps ModelMusic objects to rows of MusicTab for greenDAO. createTable builds the table plus a
 * unique index on MUSIC_ID. The bindValues pair writes eleven values into statement slots 1 to 11,
 * and the readEntity pair reads them back from the same columns. Three long fields are NOT NULL
 * and are always bound, while the strings stay NULL when their getter returns null. The
 * DownloadState field is stored as text through a converter held by the DAO, and the String key is
 * musicId in column 0.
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
 * DAO for table "MusicTab".
 */
public class ModelMusicDao extends AbstractDao<ModelMusic, String> {

    /**
     * The table name is also written literally in the SQL of createTable and dropTable, so a
     * rename must change all of them.
     */
    public static final String TABLENAME = "MusicTab";

    /**
     * Properties of entity ModelMusic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property musicId = new Property(0, String.class, "musicId", true, "MUSIC_ID");
        public final static Property musicName = new Property(1, String.class, "musicName", false, "MUSIC_NAME");
        /**
         * tempZipSize, totalZipSize and downloadTime are primitive longs matching NOT NULL INTEGER
         * columns, so an entity never leaves them unset.
         */
        public final static Property tempZipSize = new Property(2, long.class, "tempZipSize", false, "TEMP_ZIP_SIZE");
        public final static Property totalZipSize = new Property(3, long.class, "totalZipSize", false, "TOTAL_ZIP_SIZE");
        public final static Property unZipParentDir = new Property(4, String.class, "unZipParentDir", false, "UN_ZIP_PARENT_DIR");
        public final static Property zipPath = new Property(5, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property longMusicFilePath = new Property(6, String.class, "longMusicFilePath", false, "LONG_MUSIC_FILE_PATH");
        public final static Property shortMusicFilePath = new Property(7, String.class, "shortMusicFilePath", false, "SHORT_MUSIC_FILE_PATH");
        public final static Property downloadUrl = new Property(8, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property downloadTime = new Property(9, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        /**
         * The column holds text; DownloadStateConverter turns it into a DownloadState and back.
         */
        public final static Property downloadState = new Property(10, String.class, "downloadState", false, "DOWNLOAD_STATE");
    }

    /**
     * A single converter per DAO, used by both bindValues and both readEntity overloads, so the
     * text written and the text read go through the same conversion.
     */
    private final DownloadStateConverter stateHelper = new DownloadStateConverter();

    public ModelMusicDao(DaoConfig config, ModelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MUSIC_ID and the three INTEGER columns are NOT NULL; the remaining TEXT columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MusicTab\" (" +
                "\"MUSIC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: musicId
                "\"MUSIC_NAME\" TEXT," + // 1: musicName
                "\"TEMP_ZIP_SIZE\" INTEGER NOT NULL ," + // 2: tempZipSize
                "\"TOTAL_ZIP_SIZE\" INTEGER NOT NULL ," + // 3: totalZipSize
                "\"UN_ZIP_PARENT_DIR\" TEXT," + // 4: unZipParentDir
                "\"ZIP_PATH\" TEXT," + // 5: zipPath
                "\"LONG_MUSIC_FILE_PATH\" TEXT," + // 6: longMusicFilePath
                "\"SHORT_MUSIC_FILE_PATH\" TEXT," + // 7: shortMusicFilePath
                "\"DOWNLOAD_URL\" TEXT," + // 8: downloadUrl
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL ," + // 9: downloadTime
                "\"DOWNLOAD_STATE\" TEXT);"); // 10: downloadState
        // The index reuses the table's constraint prefix, so with ifNotExists true a repeat call
        // skips the index as well; MUSIC_ID is also the primary key.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MusicTab_MUSIC_ID ON \"MusicTab\"" +
                " (\"MUSIC_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indices along with it, so IDX_MusicTab_MUSIC_ID needs no separate
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MusicTab\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelMusic entity) {
        // The statement is reused from entity to entity, so clearing it first makes every skipped
        // slot NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }
        // Long fields are bound unconditionally; a size of 0 is stored as 0, never NULL.
        stmt.bindLong(3, entity.getTempZipSize());
        stmt.bindLong(4, entity.getTotalZipSize());
 
        // UN_ZIP_PARENT_DIR takes getCoverUrl, and slots 7 and 8 below take getUnZipDir and
        // getLyricPath; readEntity uses the matching setters, so a round trip returns each value
        // to the same field.
        String unZipParentDir = entity.getCoverUrl();
        if (unZipParentDir != null) {
            stmt.bindString(5, unZipParentDir);
        }
 
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }
 
        String longMusicFilePath = entity.getUnZipDir();
        if (longMusicFilePath != null) {
            stmt.bindString(7, longMusicFilePath);
        }
 
        String shortMusicFilePath = entity.getLyricPath();
        if (shortMusicFilePath != null) {
            stmt.bindString(8, shortMusicFilePath);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(9, downloadUrl);
        }
        // Slot 10 is downloadTime; the state goes last, in slot 11.
        stmt.bindLong(10, entity.getDownloadTime());
 
        // A null state leaves slot 11 NULL, and readEntity maps that NULL back to null without
        // calling the converter; any other state s is stored as toDatabaseString(s).
        DownloadState state = entity.getDownloadState();
        if (state != null) {
            stmt.bindString(11, stateHelper.toDatabaseString(state));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelMusic entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement; the two
        // must change together.
        stmt.clearBindings();
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }
        stmt.bindLong(3, entity.getTempZipSize());
        stmt.bindLong(4, entity.getTotalZipSize());
 
        String unZipParentDir = entity.getCoverUrl();
        if (unZipParentDir != null) {
            stmt.bindString(5, unZipParentDir);
        }
 
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }
 
        String longMusicFilePath = entity.getUnZipDir();
        if (longMusicFilePath != null) {
            stmt.bindString(7, longMusicFilePath);
        }
 
        String shortMusicFilePath = entity.getLyricPath();
        if (shortMusicFilePath != null) {
            stmt.bindString(8, shortMusicFilePath);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(9, downloadUrl);
        }
        stmt.bindLong(10, entity.getDownloadTime());
 
        DownloadState state = entity.getDownloadState();
        if (state != null) {
            stmt.bindString(11, stateHelper.toDatabaseString(state));
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity has setters, so the three-argument readEntity
        // can fill an existing object.
        return true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0, counted from the caller's offset, is MUSIC_ID; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public ModelMusic readEntity(Cursor cursor, int offset) {
        // Long columns 2, 3 and 9 are read without a NULL check because the schema declares them
        // NOT NULL; only the string and state columns turn NULL into null.
        ModelMusic entity = new ModelMusic(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // musicId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // musicName
            cursor.getLong(offset + 2), // tempZipSize
            cursor.getLong(offset + 3), // totalZipSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unZipParentDir
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // longMusicFilePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shortMusicFilePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // downloadUrl
            cursor.getLong(offset + 9), // downloadTime
            cursor.isNull(offset + 10) ? null : stateHelper.toDownloadState(cursor.getString(offset + 10)) // downloadState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModelMusic entity, int offset) {
        entity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMusicName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempZipSize(cursor.getLong(offset + 2));
        entity.setTotalZipSize(cursor.getLong(offset + 3));
        // Column 4 goes to setCoverUrl, and columns 6 and 7 go to setUnZipDir and setLyricPath,
        // mirroring the slots used by bindValues.
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnZipDir(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLyricPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadTime(cursor.getLong(offset + 9));
        // The converter runs only when the column is not NULL.
        entity.setDownloadState(cursor.isNull(offset + 10) ? null : stateHelper.toDownloadState(cursor.getString(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ModelMusic entity, long rowId) {
        // The key is a string the caller supplies, so the SQLite rowId is ignored and musicId is
        // returned unchanged.
        return entity.getMusicId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ModelMusic entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMusicId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ModelMusic entity) {
        // entity is dereferenced directly, so a non-null entity is required; a null musicId counts
        // as having no key.
        return entity.getMusicId() != null;
    }

}

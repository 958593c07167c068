/*
 * Maps GameDownloadModel to the GameSourceTab SQLite table through greenDAO. Static methods create
 * and drop the table, bindValues writes an entity's twelve fields into a statement, and readKey
 * and readEntity rebuild keys and entities from a cursor row. The column order is shared by
 * Properties, the CREATE statement, the bind indexes and the cursor offsets, so all four must
 * change together. GameType and DownloadState are stored as text through converter instances held
 * by the DAO, and the level id is the text primary key.
 */
package com.prinerex.common.gameLoader.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.DownloadStateConverter;
import com.prinerex.common.download.model.ModelDaoSession;
import com.prinerex.common.gameLoader.GameType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GameDownloadModelDao extends AbstractDao<GameDownloadModel, String> {

    public static final String TABLENAME = "GameSourceTab";

    /**
     * Properties of entity GameDownloadModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based column positions, and the fourth argument marks levelId as the
         * primary key. gameType and downloadState are declared String because they are stored in
         * converted text form.
         */
        public final static Property levelId        = new Property(0, String.class, "levelId", true, "LEVEL_ID");
        public final static Property name           = new Property(1, String.class, "name", false, "NAME");
        public final static Property musicId        = new Property(2, String.class, "musicId", false, "MUSIC_ID");
        public final static Property gameType       = new Property(3, String.class, "gameType", false, "GAME_TYPE");
        public final static Property downloadUrl    = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property zipPath        = new Property(5, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property unzipParentDir = new Property(6, String.class, "unzipParentDir", false, "UNZIP_PARENT_DIR");
        public final static Property downloadState  = new Property(7, String.class, "downloadState", false, "DOWNLOAD_STATE");
        /**
         * The four long fields map to NOT NULL INTEGER columns and are bound in every case, so a
         * fresh model stores zeros for them.
         */
        public final static Property tempSize       = new Property(8, long.class, "tempSize", false, "TEMP_SIZE");
        public final static Property totalSize      = new Property(9, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property timeMillis     = new Property(10, long.class, "timeMillis", false, "TIME_MILLIS");
        public final static Property versionCode    = new Property(11, long.class, "versionCode", false, "VERSION_CODE");
    }

    /**
     * Used by both bindValues overloads and both readEntity methods to turn the two enum fields
     * into text and back.
     */
    private final GameTypeConverter gameTypeConverter             = new GameTypeConverter();
    private final DownloadStateConverter downloadStateConverter = new DownloadStateConverter();

    public GameDownloadModelDao(DaoConfig config, ModelDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the unique LEVEL_ID index are created with IF
        // NOT EXISTS, so running this on an existing database is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only LEVEL_ID and the four INTEGER columns are NOT NULL; every other text column may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GameSourceTab\" (" +
                "\"LEVEL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: levelId
                "\"NAME\" TEXT," + // 1: name
                "\"MUSIC_ID\" TEXT," + // 2: musicId
                "\"GAME_TYPE\" TEXT," + // 3: gameType
                "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
                "\"ZIP_PATH\" TEXT," + // 5: zipPath
                "\"UNZIP_PARENT_DIR\" TEXT," + // 6: unzipParentDir
                "\"DOWNLOAD_STATE\" TEXT," + // 7: downloadState
                "\"TEMP_SIZE\" INTEGER NOT NULL ," + // 8: tempSize
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 9: totalSize
                "\"TIME_MILLIS\" INTEGER NOT NULL ," + // 10: timeMillis
                "\"VERSION_CODE\" INTEGER NOT NULL );"); // 11: versionCode
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GameSourceTab_LEVEL_ID" +
                " ON \"GameSourceTab\" (\"LEVEL_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GameSourceTab\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameDownloadModel entity) {
        // Bindings are cleared first because the statement can be reused; a null field is then
        // left unbound, which SQLite treats as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // Bind indexes are one-based, one above each Property ordinal: levelId has ordinal 0 and
        // uses parameter 1.
        String levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindString(1, levelId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(3, musicId);
        }

        GameType gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(4, gameTypeConverter.formatGameType(gameType));
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }

        String unzipParentDir = entity.getUnzipParentDir();
        if (unzipParentDir != null) {
            stmt.bindString(7, unzipParentDir);
        }

        // getDownloadState never returns null, so this column is written for every entity, as the
        // text for DOWNLOAD_INIT when the field itself is null.
        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(8, downloadStateConverter.toDatabaseString(downloadState));
        }
        // Primitive longs cannot be null, so they are bound without a check.
        stmt.bindLong(9, entity.getTempSize());
        stmt.bindLong(10, entity.getTotalSize());
        stmt.bindLong(11, entity.getTimeMillis());
        stmt.bindLong(12, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameDownloadModel entity) {
        // Same bindings as the DatabaseStatement overload, applied to Android's raw
        // SQLiteStatement; keep both overloads in step when a column changes.
        stmt.clearBindings();

        String levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindString(1, levelId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(3, musicId);
        }

        GameType gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(4, gameTypeConverter.formatGameType(gameType));
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(6, zipPath);
        }

        String unzipParentDir = entity.getUnzipParentDir();
        if (unzipParentDir != null) {
            stmt.bindString(7, unzipParentDir);
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(8, downloadStateConverter.toDatabaseString(downloadState));
        }
        stmt.bindLong(9, entity.getTempSize());
        stmt.bindLong(10, entity.getTotalSize());
        stmt.bindLong(11, entity.getTimeMillis());
        stmt.bindLong(12, entity.getVersionCode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, the position in the cursor row where this
        // entity's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GameDownloadModel readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull before it is read, and enum text goes through
        // the converters. A GAME_TYPE name that matches no constant makes GameType.valueOf throw
        // IllegalArgumentException.
        GameDownloadModel entity = new GameDownloadModel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // levelId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // musicId
                cursor.isNull(offset + 3) ? null : gameTypeConverter.parseGameType(cursor.getString(offset + 3)), // gameType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unzipParentDir
                cursor.isNull(offset + 7) ? null : downloadStateConverter.toDownloadState(cursor.getString(offset + 7)), // downloadState
                cursor.getLong(offset + 8), // tempSize
                cursor.getLong(offset + 9), // totalSize
                cursor.getLong(offset + 10), // timeMillis
                cursor.getLong(offset + 11) // versionCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameDownloadModel entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor call
        // above; both readers must track the same column order.
        entity.setLevelId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMusicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameType(cursor.isNull(offset + 3) ? null : gameTypeConverter.parseGameType(cursor.getString(offset + 3)));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnzipParentDir(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadState(cursor.isNull(offset + 7) ? null : downloadStateConverter.toDownloadState(cursor.getString(offset + 7)));
        entity.setTempSize(cursor.getLong(offset + 8));
        entity.setTotalSize(cursor.getLong(offset + 9));
        entity.setTimeMillis(cursor.getLong(offset + 10));
        entity.setVersionCode(cursor.getLong(offset + 11));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(GameDownloadModel entity, long rowId) {
        // The key is the text level id, so the SQLite row id is not used.
        return entity.getLevelId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(GameDownloadModel entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getLevelId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GameDownloadModel entity) {
        // Only a null level id counts as missing; an empty string still counts as a key.
        return entity.getLevelId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

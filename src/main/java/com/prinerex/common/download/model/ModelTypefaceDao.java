/*
 * Maps FontDownloadModel objects to rows of the FontTab SQLite table for greenDAO, keyed by the
 * text column FONT_ID. The column positions defined in Properties must stay the same in
 * createTable, in both bindValues methods and in both readEntity methods: binding uses position +
 * 1 because statement parameters start at 1, while cursor reads use offset + position. The
 * download state is stored as its enum name through DownloadStateConverter, and the boolean as 1
 * or 0. Null strings are left unbound, so they end up as NULL and read back as null.
 */
package com.prinerex.common.download.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ModelTypefaceDao extends AbstractDao<FontDownloadModel, String> {

    /**
     * The same table name is also written literally into the SQL in createTable and dropTable, so
     * a rename has to change all three.
     */
    public static final String TABLENAME = "FontTab";


    /**
     * The converter holds no state, so one instance serves every read and write of this DAO.
     */
    private final DownloadStateConverter downloadStateConverter = new DownloadStateConverter();

    /**
     * The first argument is the column position used by the bind and read code, and true in the
     * fourth argument marks FONT_ID as the primary key.
     */
    public static class Properties {
        public final static Property FontId = new Property(0, String.class, "fontId", true, "FONT_ID");
        public final static Property FontName = new Property(1, String.class, "fontName", false, "FONT_NAME");
        public final static Property TempZipSize = new Property(2, long.class, "tempZipSize", false, "TEMP_ZIP_SIZE");
        public final static Property FontZipSize = new Property(3, long.class, "fontZipSize", false, "FONT_ZIP_SIZE");
        public final static Property FontNameImageUrl = new Property(4, String.class, "fontNameImageUrl", false, "FONT_NAME_IMAGE_URL");
        public final static Property UnZipParentDir = new Property(5, String.class, "unZipParentDir", false, "UN_ZIP_PARENT_DIR");
        public final static Property ZipPath = new Property(6, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property TypefacePath = new Property(7, String.class, "typefacePath", false, "TYPEFACE_PATH");
        public final static Property FontNameImagePath = new Property(8, String.class, "fontNameImagePath", false, "FONT_NAME_IMAGE_PATH");
        public final static Property DownloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property DownloadTime = new Property(10, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property IsSystemUsing = new Property(11, boolean.class, "isSystemUsing", false, "IS_SYSTEM_USING");
        public final static Property PressMode = new Property(12, int.class, "pressMode", false, "PRESS_MODE");
        public final static Property BrushType = new Property(13, int.class, "brushType", false, "BRUSH_TYPE");
        public final static Property BrushWidth = new Property(14, int.class, "brushWidth", false, "BRUSH_WIDTH");
        /**
         * Declared as String because the column holds the enum name; conversion to DownloadState
         * happens in the bind and read methods.
         */
        public final static Property DownloadState = new Property(15, String.class, "downloadState", false, "DOWNLOAD_STATE");
    }

    public ModelTypefaceDao(DaoConfig config, ModelDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also goes into the unique index statement that follows; with ifNotExists
        // true the SQL becomes CREATE TABLE IF NOT EXISTS "FontTab", so reruns on an existing
        // table are skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by primitive fields are NOT NULL because they are always bound, while
        // text columns accept NULL for unset strings.
        db.execSQL("CREATE TABLE " + constraint + "\"FontTab\" (" +
                "\"FONT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fontId
                "\"FONT_NAME\" TEXT," + // 1: fontName
                "\"TEMP_ZIP_SIZE\" INTEGER NOT NULL ," + // 2: tempZipSize
                "\"FONT_ZIP_SIZE\" INTEGER NOT NULL ," + // 3: fontZipSize
                "\"FONT_NAME_IMAGE_URL\" TEXT," + // 4: fontNameImageUrl
                "\"UN_ZIP_PARENT_DIR\" TEXT," + // 5: unZipParentDir
                "\"ZIP_PATH\" TEXT," + // 6: zipPath
                "\"TYPEFACE_PATH\" TEXT," + // 7: typefacePath
                "\"FONT_NAME_IMAGE_PATH\" TEXT," + // 8: fontNameImagePath
                "\"DOWNLOAD_URL\" TEXT," + // 9: downloadUrl
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL ," + // 10: downloadTime
                "\"IS_SYSTEM_USING\" INTEGER NOT NULL ," + // 11: isSystemUsing
                "\"PRESS_MODE\" INTEGER NOT NULL ," + // 12: pressMode
                "\"BRUSH_TYPE\" INTEGER NOT NULL ," + // 13: brushType
                "\"BRUSH_WIDTH\" INTEGER NOT NULL ," + // 14: brushWidth
                "\"DOWNLOAD_STATE\" TEXT);"); // 15: downloadState
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FontTab_FONT_ID ON \"FontTab\"" +
                " (\"FONT_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error, which DevOpenHelper relies on when
        // it drops everything on upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FontTab\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FontDownloadModel entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound, so
        // without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        String fontId = entity.getFontId();
        if (fontId != null) {
            // A null fontId leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an
            // entity needs a fontId before it is inserted.
            stmt.bindString(1, fontId);
        }

        String fontName = entity.getFontName();
        if (fontName != null) {
            stmt.bindString(2, fontName);
        }
        stmt.bindLong(3, entity.getTempZipSize());
        stmt.bindLong(4, entity.getFontZipSize());

        String fontNameImageUrl = entity.getFontNameImageUrl();
        if (fontNameImageUrl != null) {
            stmt.bindString(5, fontNameImageUrl);
        }

        String unZipParentDir = entity.getUnZipParentDir();
        if (unZipParentDir != null) {
            stmt.bindString(6, unZipParentDir);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(7, zipPath);
        }

        String typefacePath = entity.getTypefacePath();
        if (typefacePath != null) {
            stmt.bindString(8, typefacePath);
        }

        String fontNameImagePath = entity.getFontNameImagePath();
        if (fontNameImagePath != null) {
            stmt.bindString(9, fontNameImagePath);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
        stmt.bindLong(11, entity.getDownloadTime());
        // Stored as 1 or 0; reading treats any non-zero value as true.
        stmt.bindLong(12, entity.isSystemUsing() ? 1L : 0L);
        stmt.bindLong(13, entity.getPressMode());
        stmt.bindLong(14, entity.getBrushType());
        stmt.bindLong(15, entity.getBrushWidth());

        // A null state leaves the column NULL, which both readEntity methods turn back into null.
        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(16, downloadStateConverter.toDatabaseString(downloadState));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FontDownloadModel entity) {
        stmt.clearBindings();

        String fontId = entity.getFontId();
        if (fontId != null) {
            stmt.bindString(1, fontId);
        }

        String fontName = entity.getFontName();
        if (fontName != null) {
            stmt.bindString(2, fontName);
        }
        stmt.bindLong(3, entity.getTempZipSize());
        stmt.bindLong(4, entity.getFontZipSize());

        String fontNameImageUrl = entity.getFontNameImageUrl();
        if (fontNameImageUrl != null) {
            stmt.bindString(5, fontNameImageUrl);
        }

        String unZipParentDir = entity.getUnZipParentDir();
        if (unZipParentDir != null) {
            stmt.bindString(6, unZipParentDir);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(7, zipPath);
        }

        String typefacePath = entity.getTypefacePath();
        if (typefacePath != null) {
            stmt.bindString(8, typefacePath);
        }

        String fontNameImagePath = entity.getFontNameImagePath();
        if (fontNameImagePath != null) {
            stmt.bindString(9, fontNameImagePath);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
        stmt.bindLong(11, entity.getDownloadTime());
        stmt.bindLong(12, entity.isSystemUsing() ? 1L : 0L);
        stmt.bindLong(13, entity.getPressMode());
        stmt.bindLong(14, entity.getBrushType());
        stmt.bindLong(15, entity.getBrushWidth());

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(16, downloadStateConverter.toDatabaseString(downloadState));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the FONT_ID value at column position 0 relative to the row offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FontDownloadModel readEntity(Cursor cursor, int offset) {
        // Arguments follow column positions 0 to 15; integer columns are read without a null check
        // because they are NOT NULL, and a stored state name that matches no enum constant makes
        // the converter throw.
        FontDownloadModel entity = new FontDownloadModel(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fontId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fontName
                cursor.getLong(offset + 2), // tempZipSize
                cursor.getLong(offset + 3), // fontZipSize
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fontNameImageUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // unZipParentDir
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zipPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // typefacePath
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fontNameImagePath
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downloadUrl
                cursor.getLong(offset + 10), // downloadTime
                cursor.getShort(offset + 11) != 0, // isSystemUsing
                cursor.getInt(offset + 12), // pressMode
                cursor.getInt(offset + 13), // brushType
                cursor.getInt(offset + 14), // brushWidth
                cursor.isNull(offset + 15) ? null : downloadStateConverter.toDownloadState(cursor.getString(offset + 15))
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FontDownloadModel entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting fields to null where
        // the columns are NULL, instead of creating a new object.
        entity.setFontId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFontName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempZipSize(cursor.getLong(offset + 2));
        entity.setFontZipSize(cursor.getLong(offset + 3));
        entity.setFontNameImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnZipParentDir(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZipPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTypefacePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFontNameImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadTime(cursor.getLong(offset + 10));
        // getShort is enough here because the column only ever holds 0 or 1.
        entity.setSystemUsing(cursor.getShort(offset + 11) != 0);
        entity.setPressMode(cursor.getInt(offset + 12));
        entity.setBrushType(cursor.getInt(offset + 13));
        entity.setBrushWidth(cursor.getInt(offset + 14));
        entity.setDownloadState(cursor.isNull(offset + 15) ? null : downloadStateConverter.toDownloadState(cursor.getString(offset + 15)));
    }

    /**
     * The key is the fontId string, not the SQLite row id, so rowId plays no part and the entity's
     * own id is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(FontDownloadModel entity, long rowId) {
        return entity.getFontId();
    }

    @Override
    public String getKey(FontDownloadModel entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getFontId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FontDownloadModel entity) {
        // True whenever a fontId is set, whether or not a row with that id exists in the table
        // yet.
        return entity.getFontId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write row data into existing FontDownloadModel objects
        // through the in-place readEntity method.
        return true;
    }

}

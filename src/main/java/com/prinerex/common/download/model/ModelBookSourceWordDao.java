/*
 * Maps ModelBookSourceWord objects to rows of the BookSourceWordTab table for greenDAO.
 * createTable and dropTable manage the schema. The bindValues pair writes an entity's seven
 * strings into statement slots 1 to 7, and the readEntity pair rebuilds an entity from the same
 * seven columns. The String key is the value of getExample, stored in the ID column.
 * findBySourceId lazily builds one shared query on SOURCE_ID and reuses it on each call with a new
 * parameter.
 */
package com.prinerex.common.download.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "BookSourceWordTab".
 */
public class ModelBookSourceWordDao extends AbstractDao<ModelBookSourceWord, String> {

    /**
     * The table name is also written literally in the SQL of createTable and dropTable, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "BookSourceWordTab";

    /**
     * Properties of entity ModelBookSourceWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used as the cursor offset, so ordinal
         * n here is bind slot n+1; only id is marked as the primary key.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property wordId = new Property(1, String.class, "wordId", false, "WORD_ID");
        public final static Property sourceId = new Property(2, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property pointPath = new Property(3, String.class, "pointPath", false, "POINT_PATH");
        public final static Property picPath = new Property(4, String.class, "picPath", false, "PIC_PATH");
        public final static Property strokeImgDirPath = new Property(5, String.class, "strokeImgDirPath", false, "STROKE_IMG_DIR_PATH");
        public final static Property CompositeImgDirPath = new Property(6, String.class, "CompositeImgDirPath", false, "COMPOSITE_IMG_DIR_PATH");
    }

    /**
     * Built on the first findBySourceId call under synchronized(this) and reused by every later
     * call.
     */
    private Query<ModelBookSourceWord> sourceIdQuery;

    public ModelBookSourceWordDao(DaoConfig config, ModelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; the other six TEXT columns accept the NULL that bindValues leaves
        // when a getter returns null.
        db.execSQL("CREATE TABLE " + constraint + "\"BookSourceWordTab\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"WORD_ID\" TEXT," + // 1: wordId
                "\"SOURCE_ID\" TEXT," + // 2: sourceId
                "\"POINT_PATH\" TEXT," + // 3: pointPath
                "\"PIC_PATH\" TEXT," + // 4: picPath
                "\"STROKE_IMG_DIR_PATH\" TEXT," + // 5: strokeImgDirPath
                "\"COMPOSITE_IMG_DIR_PATH\" TEXT);"); // 6: CompositeImgDirPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BookSourceWordTab\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelBookSourceWord entity) {
        // The statement is reused from entity to entity, so clearing it first makes every slot
        // skipped below NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // The key comes from getExample, while getId feeds WORD_ID in slot 2; bind slots are
        // 1-based and cursor columns 0-based, so slot 1 is column 0.
        String id = entity.getExample();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String wordId = entity.getId();
        if (wordId != null) {
            stmt.bindString(2, wordId);
        }
 
        String sourceId = entity.getText();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }
 
        String pointPath = entity.getPhonetic();
        if (pointPath != null) {
            stmt.bindString(4, pointPath);
        }
 
        String picPath = entity.getMeaning();
        if (picPath != null) {
            stmt.bindString(5, picPath);
        }
 
        String strokeImgDirPath = entity.getAudioPath();
        if (strokeImgDirPath != null) {
            stmt.bindString(6, strokeImgDirPath);
        }
 
        String CompositeImgDirPath = entity.getImagePath();
        if (CompositeImgDirPath != null) {
            stmt.bindString(7, CompositeImgDirPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelBookSourceWord entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement; the two
        // must change together.
        stmt.clearBindings();
 
        String id = entity.getExample();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String wordId = entity.getId();
        if (wordId != null) {
            stmt.bindString(2, wordId);
        }
 
        String sourceId = entity.getText();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }
 
        String pointPath = entity.getPhonetic();
        if (pointPath != null) {
            stmt.bindString(4, pointPath);
        }
 
        String picPath = entity.getMeaning();
        if (picPath != null) {
            stmt.bindString(5, picPath);
        }
 
        String strokeImgDirPath = entity.getAudioPath();
        if (strokeImgDirPath != null) {
            stmt.bindString(6, strokeImgDirPath);
        }
 
        String CompositeImgDirPath = entity.getImagePath();
        if (CompositeImgDirPath != null) {
            stmt.bindString(7, CompositeImgDirPath);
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
        // Column 0, counted from the caller's offset, is ID; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public ModelBookSourceWord readEntity(Cursor cursor, int offset) {
        // Same column-to-field mapping as bindValues. A NULL column becomes a null field.
        ModelBookSourceWord entity = new ModelBookSourceWord(
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // wordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pointPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picPath
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // strokeImgDirPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // CompositeImgDirPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModelBookSourceWord entity, int offset) {
        // Refills an existing object through the setters that mirror bindValues, so column 0 goes
        // to setExample and column 1 to setId.
        entity.setExample(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhonetic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMeaning(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImagePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ModelBookSourceWord entity, long rowId) {
        // The key is a string the caller supplies, so the SQLite rowId is ignored and the entity's
        // own key is returned unchanged.
        return entity.getExample();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ModelBookSourceWord entity) {
        if(entity != null) {
            return entity.getExample();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ModelBookSourceWord entity) {
        // entity is dereferenced directly, so a non-null entity is required; one whose getExample
        // is null counts as having no key.
        return entity.getExample() != null;
    }

    /**
     * Returns the words whose source id equals the given one.
     */
    public List<ModelBookSourceWord> findBySourceId(String bookId) {
        // The lock covers only the lazy build, so threads racing on the first call still create
        // just one query.
        synchronized (this) {
            if (sourceIdQuery == null) {
                QueryBuilder<ModelBookSourceWord> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder; parameter 0 is set to the real source id on each
                // call.
                queryBuilder.where(Properties.sourceId.eq(null));
                sourceIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter does
        // not disturb other threads using the shared query.
        Query<ModelBookSourceWord> query = sourceIdQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // Runs the query and returns every matching row; no match gives an empty list.
        return query.list();
    }
}

/*
 * greenDAO mapping between DbInfoRecord and a four-column SQLite table: the id key, type text,
 * description text and timestamp integer. Writes go through bindValues, reads through readEntity
 * and readKey, and an insert hands the new row id back to the entity in updateKeyAfterInsert. The
 * column order in the table definition, the Properties ordinals and the positions used when
 * binding and reading must all match.
 */
package com.iflytek.commonbiz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.commonbiz.db.info.db.DbInfoRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for DbInfoRecord, table "PRIVACY_DB_INFO".
 */
public class PrivacyDbInfoDao extends AbstractDao<DbInfoRecord, Long> {

    public static final String TABLENAME = "PRIVACY_DB_INFO";

    /**
     * Properties of entity DbInfoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, the same position readEntity adds to
         * its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public PrivacyDbInfoDao(DaoConfig config) {
        super(config);
    }

    public PrivacyDbInfoDao(DaoConfig config, PrivacyDbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing if the table already exists; the
        // autoincrement id gives a new row id to an insert that binds no id.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRIVACY_DB_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TYPE\" TEXT," +
                "\"DESC\" TEXT," +
                "\"TIMESTAMP\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIVACY_DB_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DbInfoRecord entity) {
        // Bindings are cleared first so that a null field leaves its parameter unbound, which
        // SQLite reads as NULL. Otherwise the value from the previous entity bound to this reused
        // statement would remain.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based: 1 id, 2 type, 3 desc, 4 timestamp.
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        if (entity.timestamp != null) {
            stmt.bindLong(4, entity.timestamp);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbInfoRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset; a NULL id reads as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected DbInfoRecord readEntity(Cursor cursor, int offset) {
        // Offsets count from 0 at the row's start: offset is the id, offset+1 the type, offset+2
        // the description and offset+3 the timestamp. A NULL column becomes a null field.
        return new DbInfoRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, DbInfoRecord entity, int offset) {
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.type = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.desc = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.timestamp = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(DbInfoRecord entity, long rowId) {
        // The row id from the insert becomes the entity's id, so a later update or delete of this
        // entity finds the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DbInfoRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(DbInfoRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

package com.iflytek.commonbiz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.commonbiz.db.upgrade.DbUpgradeController;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the privacy database (schema version 4): creates its tables and sessions.
 */
public class PrivacyDbMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PrivacyDbInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PrivacyDbInfoDao.dropTable(db, ifExists);
    }

    public PrivacyDbMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public PrivacyDbMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PrivacyDbInfoDao.class);
    }

    @Override
    public PrivacyDbSession newSession() {
        return new PrivacyDbSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public PrivacyDbSession newSession(IdentityScopeType type) {
        return new PrivacyDbSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * On a schema upgrade drops all tables and creates them again, then hands the versions to
     * DbUpgradeController, whose steps run when PrivacyDbHolder calls doUpgrade2.
     */
    public static class DropAllOpenHelper extends OpenHelper {
        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
            DbUpgradeController.getInstance().onUpgrade2(db, oldVersion, newVersion);
        }
    }
}

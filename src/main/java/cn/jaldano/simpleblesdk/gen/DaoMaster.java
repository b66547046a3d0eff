/*
 * Ties the two greenDAO entity DAOs together. The constructors register both DAO classes, the
 * static helpers create or drop both tables in the same order, and newSession builds a DaoSession
 * from the registered configs.
 */
package cn.jaldano.simpleblesdk.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The module's greenDAO schema ("simpble-db"): devices and groups.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the database helper; raising it makes DevOpenHelper drop and recreate both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SimpleDevoceDbBeanDao.class);
        registerDaoClass(SimpleGroupDbBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        SimpleDevoceDbBeanDao.createTable(db, ifNotExists);
        SimpleGroupDbBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SimpleDevoceDbBeanDao.dropTable(db, ifExists);
        SimpleGroupDbBeanDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument session uses a session-wide identity scope, so within one session the
        // same key gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

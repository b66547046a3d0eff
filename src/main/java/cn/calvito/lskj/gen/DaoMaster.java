/*
 * Entry point to the greenDAO schema. It wraps a database, registers a config for each of the two
 * DAO classes, and passes those configs to every DaoSession it opens. Its static helpers create or
 * drop both tables together, and the open helpers call them on create and on upgrade.
 */
package cn.calvito.lskj.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Schema version 2 must stay equal to the number BaseOpenHelper gives the database helper.
        super(db, 2);
        registerDaoClass(NotifyWidgetItemBeanDao.class);
        registerDaoClass(SecurityRecordBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        NotifyWidgetItemBeanDao.createTable(db, ifNotExists);
        SecurityRecordBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        NotifyWidgetItemBeanDao.dropTable(db, ifExists);
        SecurityRecordBeanDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the identity scope, for example None to turn off entity caching for
        // this session.
        return new DaoSession(db, type, daoConfigMap);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so the same row loaded twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

}

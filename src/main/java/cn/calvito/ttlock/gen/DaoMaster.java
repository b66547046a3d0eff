/*
 * Hand-written greenDAO master for the single KEY table. The constructor registers KeyDao so its
 * config is in daoConfigMap, which every DaoSession needs; newSession with no argument uses the
 * Session identity scope.
 */
package cn.calvito.ttlock.gen;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** greenDAO master of the key database (schema version 1), written by hand. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates and drops only the KEY table, the one table this schema has.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        KeyDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        KeyDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(KeyDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

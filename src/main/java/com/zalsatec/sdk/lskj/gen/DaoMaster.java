/*
 * greenDAO entry point for the remotes database. It registers the five DAO classes under one
 * schema version and creates their tables. It opens DaoSession objects that share this master's
 * database and DAO config map.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The five tables of the remotes database ("contacts-db").
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * DaoOpenHelper passes this number to the Android open helper, so raising it makes existing
     * databases run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MyRemoteControlEntryDao.class);
        registerDaoClass(RemoteDetailsEntryDao.class);
        registerDaoClass(DeviceTypeEntryDao.class);
        registerDaoClass(BrandEntryDao.class);
        registerDaoClass(SceneDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        MyRemoteControlEntryDao.createTable(db, ifNotExists);
        RemoteDetailsEntryDao.createTable(db, ifNotExists);
        DeviceTypeEntryDao.createTable(db, ifNotExists);
        BrandEntryDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use IdentityScopeType.Session, so loading the same row twice within one
        // session gives the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

/*
 * Lazily creates one process-wide DaoSession over the "contacts-db" database. The database is
 * opened writable through MigrationOpenHelper, so schema upgrades migrate existing rows. Callers
 * reach the session through getInstance(context).getDaoSession().
 */
package com.zalsatec.sdk.lskj.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatec.sdk.lskj.gen.DaoMaster;
import com.zalsatec.sdk.lskj.gen.DaoSession;

public class DatabaseManager {

    private static DatabaseManager instance;

    private static DaoSession daoSession;
    private static DaoMaster daoMaster;

    private DatabaseManager(Context context){
        MigrationOpenHelper helper = new MigrationOpenHelper(context, "contacts-db");
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * The context is used only by the first call, the one that builds the instance; later calls
     * ignore it.
     */
    public static DatabaseManager getInstance(Context context){
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }
}

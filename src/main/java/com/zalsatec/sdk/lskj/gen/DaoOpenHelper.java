/*
 * Android open helper for the greenDAO schema. The version comes from DaoMaster.SCHEMA_VERSION,
 * and both create and upgrade go through DaoMaster.createAllTables.
 */
package com.zalsatec.sdk.lskj.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Creates the tables on first open; an upgrade adds the tables that are missing, and subclasses
 * migrate the data of the others.
 */
public abstract class DaoOpenHelper extends DatabaseOpenHelper {
    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Passing ifNotExists as true lets this run on a database that already has some of the
        // tables without failing.
        DaoMaster.createAllTables(db, true);
    }
}

/*
 * Opens the module's SQLite database at DaoMaster.SCHEMA_VERSION and builds the schema through
 * DaoMaster's static helpers.
 */
package cn.jaldano.simpleblesdk.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the module's database, creating its tables; an older schema is dropped and made anew.
 */
public class DevOpenHelper extends DatabaseOpenHelper {
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        // Passing false means table creation fails if a table already exists.
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // An upgrade discards every stored device and group row, whatever the old version was.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

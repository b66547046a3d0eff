/*
 * Supplies greenDAO's database helper with the schema version and first-run table creation, and
 * leaves upgrade handling to subclasses.
 */
package cn.calvito.lskj.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class BaseOpenHelper extends DatabaseOpenHelper {
    public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {

        // Version 2 matches the version DaoMaster passes to its superclass, so a stored database
        // with a lower version is sent to onUpgrade.
        super(context, name, factory, 2);
    }

    @Override
    public void onCreate(Database db) {
        Log.i("greenDAO", "Creating tables for schema version 2");
        // Passing false omits IF NOT EXISTS, which is fine here because onCreate runs only on a
        // database with no tables yet.
        DaoMaster.createAllTables(db, false);
    }
}

/*
 * Handles a schema version change by dropping every table and recreating it, so all stored rows
 * are lost on upgrade.
 */
package cn.calvito.lskj.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends BaseOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

        // true adds IF EXISTS, so a table absent from the old version does not make the drop fail.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

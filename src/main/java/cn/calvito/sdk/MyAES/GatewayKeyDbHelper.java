/*
 * Opens the SQLite database holding GatewayKey rows at schema version 1 and creates the table when
 * the database is first created. The constant is passed as the database name. onUpgrade does
 * nothing, so a version bump leaves the existing table as it is.
 */
package cn.calvito.sdk.MyAES;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class GatewayKeyDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_TABLE = "GATEWAYID_KEY";

    public GatewayKeyDbHelper(Context context) {
        super(context, DATABASE_TABLE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GatewayKey.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}

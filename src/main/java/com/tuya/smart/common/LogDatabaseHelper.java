/*
 * Keeps one SQLite log database whose table_l rows hold an event id, a timestamp and log text,
 * reached through a singleton built from the SDK's Application. Callers pair each getDatabase with
 * one releaseDatabase. An open counter keeps the shared connection open until the last holder
 * releases it, then closes it, and the next getDatabase opens it again.
 */
package com.tuya.smart.common;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tuya.smart.sdk.TuyaSdk;

import java.util.concurrent.atomic.AtomicInteger;

public class LogDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tuyasmart_l";

    private static LogDatabaseHelper instance = null;
    private static SQLiteDatabase database = null;
    /**
     * Counts getDatabase calls not yet matched by releaseDatabase: two gets and then one release
     * leave 1, so the database stays open.
     */
    private volatile AtomicInteger openCount = new AtomicInteger(0);

    private LogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static LogDatabaseHelper getInstance() {
        if (null == instance) {
            synchronized (LogDatabaseHelper.class) {
                if (null == instance) {
                    Application app = TuyaSdk.getApplication();
                    instance = new LogDatabaseHelper(app);
                }
            }
        }
        return instance;
    }

    /**
     * Clearing instance makes the next getInstance build a new helper from the SDK's Application.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        this.openCount.incrementAndGet();
        return database;
    }

    public void releaseDatabase() {

        this.openCount.decrementAndGet();
        if (this.openCount.get() == 0) {
            if (database != null) {
                synchronized (this) {
                    // Checked again under the lock because a getDatabase on another thread may
                    // have raised the count after the unlocked check, and closing then would pull
                    // the connection out from under that caller.
                    if (this.openCount.get() == 0) {
                        if (database != null) {
                            database.close();
                            database = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer builder = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS table_l (")
                .append("id INTEGER PRIMARY KEY,")
                .append("eventId text DEFAULT '',")
                .append("timestamp INTEGER  DEFAULT 0,")
                .append("log text DEFAULT '');");
        db.execSQL(builder.toString());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schema changes between versions go to DatabaseUpgrader, while onDowngrade leaves the
        // database unchanged.
        DatabaseUpgrader databaseUpgrader = new DatabaseUpgrader(db, oldVersion, newVersion);
        databaseUpgrader.upgrade();
    }
}

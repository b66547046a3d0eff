package com.zalsatec.sdk.lskj.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema change: each table is copied aside,
 * re-created from its DAO, and the columns both versions share are copied back.
 */
public class MigrationHelper {
    /**
     * One shared instance. The class keeps no state, so the instance serves only as a handle for
     * migrate.
     */
    private static final MigrationHelper instance = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename, temp = table + "_TEMP";
            // An empty list means the table does not exist yet, so it is just created, with
            // nothing to copy.
            List<String> old = columns(db, table);
            if (old.isEmpty()) {
                createTable(daoClass, db);
                continue;
            }
            // Clears any leftover temp table so the rename cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            createTable(daoClass, db);
            List<String> shared = new ArrayList<>(Arrays.asList(config.allColumns));
            // Keeps the DAO's column order. For example, DAO columns A, B, C against old columns
            // A, B leaves A, B.
            shared.retainAll(old);
            if (!shared.isEmpty()) {
                // Each name is double-quoted, so the example gives "A","B" for both the insert
                // list and the select list.
                String cols = "\"" + String.join("\",\"", shared) + "\"";
                // Runs only when at least one column is shared; otherwise the new table starts
                // empty.
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
        } finally {
            c.close();
        }
        return names;
    }

    private static void createTable(Class<? extends AbstractDao<?, ?>> daoClass, Database db) {
        try {
            // false means the CREATE TABLE is issued without IF NOT EXISTS. It is called only
            // after the old table is absent or renamed away.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (Exception e) {
            // Any reflection or SQL failure surfaces unchecked and stops the migration at this
            // table.
            throw new IllegalStateException(e);
        }
    }
}

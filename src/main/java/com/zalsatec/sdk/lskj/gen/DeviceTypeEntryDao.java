/*
 * Stores DeviceTypeEntry objects as ID and VALUE text pairs in the DEVICE_TYPE_ENTRY table through
 * greenDAO. createTable and dropTable manage the table. Both bindValues overloads fill slots 1 and
 * 2 from id and value, and readKey and the readEntity methods read cursor columns offset and
 * offset+1 back in the same order. The id always comes from the caller and is never generated by
 * the database.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalsatec.sdk.lskj.bean_dao.DeviceTypeEntry;

public class DeviceTypeEntryDao extends AbstractDao<DeviceTypeEntry, String> {

    /**
     * Properties of entity DeviceTypeEntry.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 line up with bind slots 1 and 2 and with cursor columns offset+0 and
         * offset+1.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
    }


    public static final String TABLENAME = "DEVICE_TYPE_ENTRY";

    public DeviceTypeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is NOT NULL, so an entity whose id is null leaves slot 1 unbound and SQLite rejects
        // the insert with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_TYPE_ENTRY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VALUE\" TEXT);"); // 1: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_TYPE_ENTRY\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, DeviceTypeEntry entity) {
        // The clear turns skipped null fields into NULL instead of leaving values bound for an
        // earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }


    protected final void bindValues(SQLiteStatement stmt, DeviceTypeEntry entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }


    public String readKey(Cursor cursor, int offset) {
        // A NULL in the first column of this entity's block gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    


    public DeviceTypeEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; NULL columns become null fields.
        DeviceTypeEntry entity = new DeviceTypeEntry(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    
    /**
     * The text id is the key, so the SQLite row id passed in is not used.
     */
    protected final String updateKeyAfterInsert(DeviceTypeEntry entity, long rowId) {
        return entity.getId();
    }

    
    public String getKey(DeviceTypeEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    public boolean hasKey(DeviceTypeEntry entity) {
        // Only a non-null id counts as a key; entity is dereferenced without a null check.
        return entity.getId() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, DeviceTypeEntry entity, int offset) {
        // Refreshes an existing object in place, overwriting both fields, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }
}

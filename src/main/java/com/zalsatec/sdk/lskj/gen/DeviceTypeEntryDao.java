package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsatec.sdk.lskj.bean_dao.DeviceTypeEntry;

/**
 * Maps DeviceTypeEntry to DEVICE_TYPE_ENTRY. The string id is the primary key, so keys come from
 * the entity rather than the SQLite row id.
 */
public class DeviceTypeEntryDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "DEVICE_TYPE_ENTRY";

    public DeviceTypeEntryDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match bind indices 1..2 and cursor offsets 0..1 below.
        db.a("CREATE TABLE " + constraint + "\"DEVICE_TYPE_ENTRY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VALUE\" TEXT);"); // 1: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_TYPE_ENTRY\"";
        db.a(sql);
    }

    /**
     * Same parameter order as the SQLiteStatement overload below.
     */
    protected final void bindValues(org.greenrobot.greendao.a.c stmt, DeviceTypeEntry entity) {
        stmt.c();
 
        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.a(2, value);
        }
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (DeviceTypeEntry) entity);
    }

    /**
     * clearBindings runs first, so a null field skipped below binds as NULL rather than a prior
     * entity's value.
     */
    protected final void bindValues(SQLiteStatement stmt, DeviceTypeEntry entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id stays NULL, and the NOT NULL primary key rejects the insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DeviceTypeEntry) entity);
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * For offset 2, id comes from column 2 and value from column 3.
     */
    public DeviceTypeEntry readEntity(Cursor cursor, int offset) {
        DeviceTypeEntry entity = new DeviceTypeEntry(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * rowId is unused; the key is the entity's own id.
     */
    protected final String keyOf(DeviceTypeEntry entity, long rowId) {
        return entity.getId();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((DeviceTypeEntry) entity, rowId);
    }
    
    public String getKey(DeviceTypeEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object b(Object entity) {
        return getKey((DeviceTypeEntry) entity);
    }

    /**
     * Throws NullPointerException for a null entity, whereas getKey returns null.
     */
    public boolean hasKey(DeviceTypeEntry entity) {
        return entity.getId() != null;
    }

    @Override
    public boolean a(Object entity) {
        return hasKey((DeviceTypeEntry) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}

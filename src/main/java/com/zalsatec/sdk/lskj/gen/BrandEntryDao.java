package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsatec.sdk.lskj.bean_dao.BrandEntry;

/**
 * Maps BrandEntry to the BRAND_ENTRY table. The string id is the primary key, so keys come from
 * the entity, never from the SQLite row id.
 */
public class BrandEntryDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "BRAND_ENTRY";

    public BrandEntryDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the bind indices (1..3) and the cursor offsets (0..2) used
        // below.
        db.a("CREATE TABLE " + constraint + "\"BRAND_ENTRY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"FIRST_LETTER\" TEXT);"); // 2: firstLetter
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRAND_ENTRY\"";
        db.a(sql);
    }

    /**
     * Same parameter order as the SQLiteStatement overload below.
     */
    protected final void bindValues(org.greenrobot.greendao.a.c stmt, BrandEntry entity) {
        stmt.c();
 
        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.a(2, value);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.a(3, firstLetter);
        }
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (BrandEntry) entity);
    }

    /**
     * Null fields are skipped. clearBindings runs first so a skipped parameter binds as NULL
     * instead of keeping the previous entity's value.
     */
    protected final void bindValues(SQLiteStatement stmt, BrandEntry entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 as NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(3, firstLetter);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BrandEntry) entity);
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * Reads three consecutive columns starting at offset. For offset 4, id is column 4 and
     * firstLetter is column 6.
     */
    public BrandEntry readEntity(Cursor cursor, int offset) {
        BrandEntry entity = new BrandEntry(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // firstLetter
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * rowId is ignored because the key is the entity's own id.
     */
    protected final String keyOf(BrandEntry entity, long rowId) {
        return entity.getId();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((BrandEntry) entity, rowId);
    }
    
    public String getKey(BrandEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object b(Object entity) {
        return getKey((BrandEntry) entity);
    }

    /**
     * Unlike getKey, a null entity here throws NullPointerException.
     */
    public boolean hasKey(BrandEntry entity) {
        return entity.getId() != null;
    }

    @Override
    public boolean a(Object entity) {
        return hasKey((BrandEntry) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}

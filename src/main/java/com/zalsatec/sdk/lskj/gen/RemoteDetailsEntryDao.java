package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;

/**
 * Maps RemoteControlBean to REMOTE_DETAILS_ENTRY, keyed by the string rid rather than a SQLite row
 * id.
 */
public class RemoteDetailsEntryDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "REMOTE_DETAILS_ENTRY";

    public RemoteDetailsEntryDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match bind indices 1..2 and cursor offsets 0..1.
        db.a("CREATE TABLE " + constraint + "\"REMOTE_DETAILS_ENTRY\" (" +
                "\"RID\" TEXT PRIMARY KEY NOT NULL ," + // 0: rid
                "\"VALUE\" TEXT);"); // 1: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMOTE_DETAILS_ENTRY\"";
        db.a(sql);
    }

    /**
     * Same parameter order as the SQLiteStatement overload below.
     */
    protected final void bindValues(org.greenrobot.greendao.a.c stmt, RemoteControlBean entity) {
        stmt.c();
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.a(1, rid);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.a(2, value);
        }
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (RemoteControlBean) entity);
    }

    /**
     * clearBindings runs first, so a skipped null field binds as NULL rather than a prior bean's
     * value.
     */
    protected final void bindValues(SQLiteStatement stmt, RemoteControlBean entity) {
        stmt.clearBindings();
 
        // A null rid is left NULL and fails the NOT NULL primary key on insert.
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(1, rid);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (RemoteControlBean) entity);
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * For offset 3, rid is read from column 3 and value from column 4.
     */
    public RemoteControlBean readEntity(Cursor cursor, int offset) {
        RemoteControlBean entity = new RemoteControlBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * rowId is unused; the key is the bean's rid.
     */
    protected final String keyOf(RemoteControlBean entity, long rowId) {
        return entity.getRid();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((RemoteControlBean) entity, rowId);
    }
    
    public String getKey(RemoteControlBean entity) {
        if(entity != null) {
            return entity.getRid();
        } else {
            return null;
        }
    }

    @Override
    public Object b(Object entity) {
        return getKey((RemoteControlBean) entity);
    }

    /**
     * A null entity throws here, while getKey returns null.
     */
    public boolean hasKey(RemoteControlBean entity) {
        return entity.getRid() != null;
    }

    @Override
    public boolean a(Object entity) {
        return hasKey((RemoteControlBean) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}

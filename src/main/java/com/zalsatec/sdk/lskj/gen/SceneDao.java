package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsatec.sdk.lskj.bean_dao.Scene;

/**
 * Maps Scene to the SCENE table, keyed by the string sn. infoListStr is stored as a single TEXT
 * value.
 */
public class SceneDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "SCENE";

    public SceneDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match bind indices 1..2 and cursor offsets 0..1 below.
        db.a("CREATE TABLE " + constraint + "\"SCENE\" (" +
                "\"SN\" TEXT PRIMARY KEY NOT NULL ," + // 0: sn
                "\"INFO_LIST_STR\" TEXT);"); // 1: infoListStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE\"";
        db.a(sql);
    }

    /**
     * Same parameter order as the SQLiteStatement overload below.
     */
    protected final void bindValues(org.greenrobot.greendao.a.c stmt, Scene entity) {
        stmt.c();
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.a(1, sn);
        }
 
        String infoListStr = entity.getInfoListStr();
        if (infoListStr != null) {
            stmt.a(2, infoListStr);
        }
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (Scene) entity);
    }

    /**
     * clearBindings runs first, so a null field skipped below binds as NULL rather than the
     * previous scene's value.
     */
    protected final void bindValues(SQLiteStatement stmt, Scene entity) {
        stmt.clearBindings();
 
        // A null sn stays NULL, which the NOT NULL primary key rejects on insert.
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
 
        String infoListStr = entity.getInfoListStr();
        if (infoListStr != null) {
            stmt.bindString(2, infoListStr);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Scene) entity);
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * For offset 5, sn is column 5 and infoListStr is column 6.
     */
    public Scene readEntity(Cursor cursor, int offset) {
        Scene entity = new Scene(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sn
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // infoListStr
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * rowId is unused; the key is the scene's own sn.
     */
    protected final String keyOf(Scene entity, long rowId) {
        return entity.getSn();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((Scene) entity, rowId);
    }
    
    public String getKey(Scene entity) {
        if(entity != null) {
            return entity.getSn();
        } else {
            return null;
        }
    }

    @Override
    public Object b(Object entity) {
        return getKey((Scene) entity);
    }

    /**
     * A null scene throws NullPointerException, while getKey returns null instead.
     */
    public boolean hasKey(Scene entity) {
        return entity.getSn() != null;
    }

    @Override
    public boolean a(Object entity) {
        return hasKey((Scene) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}

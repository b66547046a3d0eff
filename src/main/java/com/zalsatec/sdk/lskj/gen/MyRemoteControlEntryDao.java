package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;

/**
 * Maps MyRemoteControlEntry to MY_REMOTE_CONTROL_ENTRY, keyed by an autoincrement _id. Unlike the
 * string-keyed tables, the key comes from SQLite and is written back into the entity.
 */
public class MyRemoteControlEntryDao extends org.greenrobot.greendao.a_2 {

    public static final String TABLENAME = "MY_REMOTE_CONTROL_ENTRY";

    /**
     * Kept so attachEntity can give it to each entity this DAO attaches.
     */
    private DaoSession daoSession;

    public MyRemoteControlEntryDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Seven columns. Bind indices 1..7 and cursor offsets 0..6 below follow this order.
        db.a("CREATE TABLE " + constraint + "\"MY_REMOTE_CONTROL_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MAC\" TEXT," + // 2: mac
                "\"RID\" TEXT," + // 3: rid
                "\"STUDY_KEY\" TEXT," + // 4: studyKey
                "\"TYPE\" INTEGER," + // 5: type
                "\"AIR_STATE\" TEXT);"); // 6: airState
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_REMOTE_CONTROL_ENTRY\"";
        db.a(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.a.c stmt, MyRemoteControlEntry entity) {
        stmt.c();
 
        // A null id is left unbound as NULL, so SQLite picks the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.a(3, mac);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.a(4, rid);
        }
 
        String studyKey = entity.getStudyKey();
        if (studyKey != null) {
            stmt.a(5, studyKey);
        }
 
        // type is an Integer column; the SQLiteStatement overload widens it with bindLong.
        Integer type = entity.getType();
        if (type != null) {
            stmt.a(6, type);
        }
 
        String airState = entity.getAirState();
        if (airState != null) {
            stmt.a(7, airState);
        }
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (MyRemoteControlEntry) entity);
    }

    /**
     * clearBindings runs first, so each skipped null field binds as NULL instead of the previous
     * entity's value.
     */
    protected final void bindValues(SQLiteStatement stmt, MyRemoteControlEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(4, rid);
        }
 
        String studyKey = entity.getStudyKey();
        if (studyKey != null) {
            stmt.bindString(5, studyKey);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        String airState = entity.getAirState();
        if (airState != null) {
            stmt.bindString(7, airState);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MyRemoteControlEntry) entity);
    }

    /**
     * The base-class step runs before the session is set on the entity.
     */
    protected final void attachEntity(MyRemoteControlEntry entity) {
        super.c(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void c(Object entity) {
        attachEntity((MyRemoteControlEntry) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * Reads seven consecutive columns from offset; for offset 0, _id is column 0 and airState is
     * column 6. NULL columns become null wrappers, never 0.
     */
    public MyRemoteControlEntry readEntity(Cursor cursor, int offset) {
        MyRemoteControlEntry entity = new MyRemoteControlEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studyKey
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // airState
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * Writes the row id back into the entity so later key lookups see it. For example, rowId 12
     * sets id to 12 and returns 12.
     */
    protected final Long assignKey(MyRemoteControlEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return assignKey((MyRemoteControlEntry) entity, rowId);
    }
    
    public Long getKey(MyRemoteControlEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object b(Object entity) {
        return getKey((MyRemoteControlEntry) entity);
    }

    /**
     * Before the first insert, id is null, so this returns false. A null entity throws.
     */
    public boolean hasKey(MyRemoteControlEntry entity) {
        return entity.getId() != null;
    }

    @Override
    public boolean a(Object entity) {
        return hasKey((MyRemoteControlEntry) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
 
}

/*
 * Persists MyRemoteControlEntry objects in MY_REMOTE_CONTROL_ENTRY, whose Long _id key is assigned
 * by SQLite on insert. bindValues writes seven fields into slots 1 to 7 in Properties order and
 * leaves null ones as NULL. After an insert, updateKeyAfterInsert copies the new row id onto the
 * entity. Each entity passed to attachEntity also receives the DaoSession held in the daoSession
 * field. readKey and the readEntity methods read the same seven columns starting at the cursor
 * offset, so the order in Properties, createTable, bindValues and readEntity has to stay
 * identical.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;

public class MyRemoteControlEntryDao extends AbstractDao<MyRemoteControlEntry, Long> {

    /**
     * Properties of entity MyRemoteControlEntry.
     */
    public static class Properties {
        /**
         * The key column is named _id, not ID, and holds a Long, so the key type of this DAO is
         * Long.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property rid = new Property(3, String.class, "rid", false, "RID");
        public final static Property studyKey = new Property(4, String.class, "studyKey", false, "STUDY_KEY");
        /**
         * type is stored as INTEGER: it is bound with bindLong and read back with getInt.
         */
        public final static Property type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property airState = new Property(6, String.class, "airState", false, "AIR_STATE");
    }


    public static final String TABLENAME = "MY_REMOTE_CONTROL_ENTRY";

    /**
     * Set once in the constructor and handed to every entity in attachEntity.
     */
    private DaoSession daoSession;

    public MyRemoteControlEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite choose ids above any it has used before in this table, so an
        // id freed by a delete is not given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_REMOTE_CONTROL_ENTRY\" (" +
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
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_REMOTE_CONTROL_ENTRY\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, MyRemoteControlEntry entity) {
        // The clear makes every null field below end up as NULL rather than keeping a value from
        // the previous entity bound to the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays unbound, the insert passes NULL to the INTEGER PRIMARY
            // KEY, and SQLite assigns the next id.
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
            // The Integer is widened to long for bindLong; for example, type 2 is stored as
            // INTEGER 2.
            stmt.bindLong(6, type);
        }
 
        String airState = entity.getAirState();
        if (airState != null) {
            stmt.bindString(7, airState);
        }
    }


    protected final void bindValues(SQLiteStatement stmt, MyRemoteControlEntry entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement.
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


    protected final void attachEntity(MyRemoteControlEntry entity) {
        // The base class does its attach work first, then the entity gets the session field so it
        // can reach the session.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }


    public Long readKey(Cursor cursor, int offset) {
        // The key is read with getLong; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    public MyRemoteControlEntry readEntity(Cursor cursor, int offset) {
        // Arguments are built in column order; getInt narrows the stored INTEGER for type, and
        // NULL columns become null fields.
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

    
    protected final Long updateKeyAfterInsert(MyRemoteControlEntry entity, long rowId) {
        // Writes the SQLite row id back as the key. For example, inserting an entity with a null
        // id where SQLite assigns row 5 sets its id to 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(MyRemoteControlEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    public boolean hasKey(MyRemoteControlEntry entity) {
        // False for an entity not yet inserted, whose id is null; entity is dereferenced without a
        // null check.
        return entity.getId() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, MyRemoteControlEntry entity, int offset) {
        // Refreshes an existing object in place from the row, overwriting every field, including
        // with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // mac and rid are assigned straight to the fields, while the other fields go through
        // setters.
        entity.mac = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.rid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.setStudyKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAirState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }
}

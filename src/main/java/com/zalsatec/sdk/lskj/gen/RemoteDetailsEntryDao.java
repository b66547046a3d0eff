/*
 * Stores RemoteControlBean objects as rid and value text pairs in the REMOTE_DETAILS_ENTRY table.
 * rid is a text primary key that the bean carries. Properties, createTable, the bindValues
 * overloads and the readEntity methods all use the same order, rid first and value second, so bind
 * slot 1 and cursor column offset hold rid. Because the key comes from the bean, the row id SQLite
 * returns after an insert plays no part in identity.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;

/**
 * Entities are RemoteControlBean objects and keys are their String rid.
 */
public class RemoteDetailsEntryDao extends AbstractDao<RemoteControlBean, String> {

    /**
     * Properties of entity RemoteDetailsEntry.
     */
    public static class Properties {
        /**
         * rid is ordinal 0 and the primary key; value is ordinal 1.
         */
        public final static Property rid = new Property(0, String.class, "rid", true, "RID");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
    }


    public static final String TABLENAME = "REMOTE_DETAILS_ENTRY";

    public RemoteDetailsEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // RID is NOT NULL, so a bean with a null rid cannot be inserted: slot 1 stays unbound and
        // SQLite reports a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"REMOTE_DETAILS_ENTRY\" (" +
                "\"RID\" TEXT PRIMARY KEY NOT NULL ," + // 0: rid
                "\"VALUE\" TEXT);"); // 1: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMOTE_DETAILS_ENTRY\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, RemoteControlBean entity) {
        // Clearing first ensures a null value is written as NULL, not as the previous bean's
        // value.
        stmt.clearBindings();
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(1, rid);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }


    protected final void bindValues(SQLiteStatement stmt, RemoteControlBean entity) {
        stmt.clearBindings();
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(1, rid);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }


    public String readKey(Cursor cursor, int offset) {
        // Reads rid from the first column of this entity's block at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    


    public RemoteControlBean readEntity(Cursor cursor, int offset) {
        RemoteControlBean entity = new RemoteControlBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    
    /**
     * The rid is the key, so the rowId from SQLite is ignored and the bean is left unchanged.
     */
    protected final String updateKeyAfterInsert(RemoteControlBean entity, long rowId) {
        return entity.getRid();
    }

    
    public String getKey(RemoteControlBean entity) {
        if(entity != null) {
            return entity.getRid();
        } else {
            return null;
        }
    }


    public boolean hasKey(RemoteControlBean entity) {
        // True only when rid is set; entity is dereferenced without a null check.
        return entity.getRid() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, RemoteControlBean entity, int offset) {
        // Overwrites both fields of an existing bean in place, using null for NULL columns.
        entity.setRid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }
}

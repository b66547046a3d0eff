/*
 * Persists Scene objects in the SCENE table, keyed by their sn text, with the rest of each scene
 * held as one INFO_LIST_STR text value. createTable and dropTable manage the table. bindValues
 * fills slot 1 with sn and slot 2 with infoListStr, and readKey and the readEntity methods read
 * columns offset and offset+1 in that same order. The key comes from the entity, so the insert row
 * id is not used.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalsatec.sdk.lskj.bean_dao.Scene;

public class SceneDao extends AbstractDao<Scene, String> {

    /**
     * Properties of entity Scene.
     */
    public static class Properties {
        public final static Property sn = new Property(0, String.class, "sn", true, "SN");
        /**
         * infoListStr is kept as a single TEXT value; this DAO only stores and returns the string
         * and never parses it.
         */
        public final static Property infoListStr = new Property(1, String.class, "infoListStr", false, "INFO_LIST_STR");
    }


    public static final String TABLENAME = "SCENE";

    public SceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SN is a NOT NULL primary key, so a Scene with a null sn cannot be inserted and a second
        // insert with an existing sn violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE\" (" +
                "\"SN\" TEXT PRIMARY KEY NOT NULL ," + // 0: sn
                "\"INFO_LIST_STR\" TEXT);"); // 1: infoListStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, Scene entity) {
        // The statement is reused, so clearing makes a null infoListStr become NULL instead of an
        // older value.
        stmt.clearBindings();
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
 
        String infoListStr = entity.getInfoListStr();
        if (infoListStr != null) {
            stmt.bindString(2, infoListStr);
        }
    }


    protected final void bindValues(SQLiteStatement stmt, Scene entity) {
        stmt.clearBindings();
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
 
        String infoListStr = entity.getInfoListStr();
        if (infoListStr != null) {
            stmt.bindString(2, infoListStr);
        }
    }


    public String readKey(Cursor cursor, int offset) {
        // sn is read from column offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    


    public Scene readEntity(Cursor cursor, int offset) {
        Scene entity = new Scene(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sn
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // infoListStr
        );
        return entity;
    }

    
    /**
     * sn is the key, so the SQLite rowId is ignored.
     */
    protected final String updateKeyAfterInsert(Scene entity, long rowId) {
        return entity.getSn();
    }

    
    public String getKey(Scene entity) {
        if(entity != null) {
            return entity.getSn();
        } else {
            return null;
        }
    }


    public boolean hasKey(Scene entity) {
        // True only when sn is set; the entity is dereferenced without a null check.
        return entity.getSn() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, Scene entity, int offset) {
        // Refreshes both fields of an existing Scene in place, using null for NULL columns.
        entity.setSn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setInfoListStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }
}

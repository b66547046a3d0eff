/*
 * Maps BrandEntry objects to rows of the BRAND_ENTRY SQLite table for greenDAO, keyed by a text id
 * that the caller supplies. The static createTable and dropTable manage the schema, both
 * bindValues overloads copy an entity's fields into a prepared statement, and readKey and the two
 * readEntity methods rebuild keys and objects from cursor rows. All of them share one column
 * order: id, value and firstLetter are ordinals 0 to 2, bind slots 1 to 3 and cursor columns
 * offset+0 to offset+2. A new column has to be added to every one of them in the same position.
 */
package com.zalsatec.sdk.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalsatec.sdk.lskj.bean_dao.BrandEntry;

public class BrandEntryDao extends AbstractDao<BrandEntry, String> {

    /**
     * Properties of entity BrandEntry.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal must match the column's position in createTable and in readEntity.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property firstLetter = new Property(2, String.class, "firstLetter", false, "FIRST_LETTER");
    }


    public static final String TABLENAME = "BRAND_ENTRY";

    public BrandEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ...", so calling
        // it again on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BRAND_ENTRY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"FIRST_LETTER\" TEXT);"); // 2: firstLetter
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRAND_ENTRY\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, BrandEntry entity) {
        // The statement is reused between entities. A null field below is skipped, so without this
        // clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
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


    protected final void bindValues(SQLiteStatement stmt, BrandEntry entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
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


    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 3 the id comes from
        // column 3, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    


    public BrandEntry readEntity(Cursor cursor, int offset) {
        BrandEntry entity = new BrandEntry(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // firstLetter
        );
        return entity;
    }

    
    /**
     * The key is the entity's own text id, not SQLite's row id, so rowId is ignored and nothing is
     * written back to the entity.
     */
    protected final String updateKeyAfterInsert(BrandEntry entity, long rowId) {
        return entity.getId();
    }

    
    public String getKey(BrandEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    public boolean hasKey(BrandEntry entity) {
        // A missing id yields false; the entity itself must not be null because it is dereferenced
        // directly, unlike in getKey.
        return entity.getId() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, BrandEntry entity, int offset) {
        // Overwrites every field of an existing object in place, setting a field to null wherever
        // its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstLetter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }
}

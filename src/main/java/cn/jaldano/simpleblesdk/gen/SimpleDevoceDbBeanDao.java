/*
 * Maps SimpleDevoceDbBean objects to rows of one SQLite table for greenDAO. The Properties
 * ordinals, the column order in CREATE TABLE, the bindValues indexes and the readEntity cursor
 * offsets must all stay in step. An insert binds the entity's fields and leaves nulls unbound.
 * Afterwards the new row id is written back into the entity, so a bean with a null id gets its key
 * on insert.
 */
package cn.jaldano.simpleblesdk.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SIMPLE_DEVOCE_DB_BEAN".
 */
public class SimpleDevoceDbBeanDao extends AbstractDao<SimpleDevoceDbBean, Long> {

    public static final String TABLENAME = "SIMPLE_DEVOCE_DB_BEAN";

    /**
     * Properties of entity SimpleDevoceDbBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id; each ordinal equals the column's
         * position in the table, counting from 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property parentMac = new Property(2, String.class, "parentMac", false, "PARENT_MAC");
        /**
         * A primitive int, so its column is NOT NULL and is always bound.
         */
        public final static Property groutId = new Property(3, int.class, "groutId", false, "GROUT_ID");
        public final static Property bytesHex = new Property(4, String.class, "bytesHex", false, "BYTES_HEX");
        public final static Property updateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public SimpleDevoceDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_DEVOCE_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MAC\" TEXT," +
                "\"PARENT_MAC\" TEXT," +
                "\"GROUT_ID\" INTEGER NOT NULL," +
                "\"BYTES_HEX\" TEXT," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_DEVOCE_DB_BEAN\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleDevoceDbBean entity) {
        // Clearing first matters, because a reused statement would otherwise keep the previous
        // entity's value for any field skipped as null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite inserts NULL and AUTOINCREMENT assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        // Bind indexes are 1-based, the ordinal plus one, so GROUT_ID at ordinal 3 is parameter 4.
        stmt.bindLong(4, entity.getGroutId());
        String bytesHex = entity.getBytesHex();
        if (bytesHex != null) {
            stmt.bindString(5, bytesHex);
        }
        stmt.bindLong(6, entity.getUpdateTime());
    }

    /**
     * Same binding as above for greenDAO's database-agnostic statement type; a column change must
     * be made in both methods.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleDevoceDbBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        stmt.bindLong(4, entity.getGroutId());
        String bytesHex = entity.getBytesHex();
        if (bytesHex != null) {
            stmt.bindString(5, bytesHex);
        }
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public Long getKey(SimpleDevoceDbBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(SimpleDevoceDbBean entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    public SimpleDevoceDbBean readEntity(Cursor cursor, int offset) {
        // Offsets follow the ordinals, shifted by offset so the row may start further into the
        // cursor; the NOT NULL integer columns are read without a null check.
        return new SimpleDevoceDbBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getLong(offset + 5));
    }

    /**
     * Fills an existing entity instead of creating one, reading the same offsets.
     */
    @Override
    public void readEntity(Cursor cursor, SimpleDevoceDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroutId(cursor.getInt(offset + 3));
        entity.setBytesHex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null if that column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleDevoceDbBean entity, long rowId) {
        // Writes the row id assigned by the insert back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
}

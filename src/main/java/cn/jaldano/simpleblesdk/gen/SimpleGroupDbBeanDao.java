/*
 * Maps SimpleGroupDbBean objects to a second greenDAO table with the same pattern as the device
 * DAO. The Properties ordinals, the column order in CREATE TABLE, the 1-based bind indexes and the
 * cursor offsets all line up. An insert writes the generated row id back into the entity.
 */
package cn.jaldano.simpleblesdk.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SIMPLE_GROUP_DB_BEAN".
 */
public class SimpleGroupDbBeanDao extends AbstractDao<SimpleGroupDbBean, Long> {

    public static final String TABLENAME = "SIMPLE_GROUP_DB_BEAN";

    /**
     * Properties of entity SimpleGroupDbBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the column order _id, GROUP_ID, PARENT_MAC, NAME, CREATE_TIME.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * groupId and createTime are primitives, so their columns are NOT NULL and always bound,
         * with 0 included.
         */
        public final static Property groupId = new Property(1, int.class, "groupId", false, "GROUP_ID");
        public final static Property parentMac = new Property(2, String.class, "parentMac", false, "PARENT_MAC");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property createTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }

    public SimpleGroupDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating over an existing table does nothing instead
        // of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_GROUP_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"GROUP_ID\" INTEGER NOT NULL," +
                "\"PARENT_MAC\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_GROUP_DB_BEAN\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleGroupDbBean entity) {
        // Clearing ensures that fields skipped below as null bind SQL NULL rather than a value
        // left over from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // Left unbound when null, so the insert gets an AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parameter index is the ordinal plus one: GROUP_ID at ordinal 1 binds as 2, and
        // CREATE_TIME at ordinal 4 binds as 5.
        stmt.bindLong(2, entity.getGroupId());
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    /**
     * Duplicate of the SQLiteStatement version for greenDAO's own statement type; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleGroupDbBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    @Override
    public Long getKey(SimpleGroupDbBean entity) {
        // Returns null for a null entity, whereas hasKey below would throw.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(SimpleGroupDbBean entity) {
        return entity.getId() != null;
    }

    @Override
    public SimpleGroupDbBean readEntity(Cursor cursor, int offset) {
        // Rows are read starting at offset, so the same code works when the entity's columns don't
        // start at cursor column 0.
        return new SimpleGroupDbBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4));
    }

    /**
     * Overwrites every field of the given entity from the row, id included.
     */
    @Override
    public void readEntity(Cursor cursor, SimpleGroupDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setParentMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives a null key for a NULL _id column.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleGroupDbBean entity, long rowId) {
        // After an insert the entity carries its new row id, so a later update or delete by key
        // can find it.
        entity.setId(rowId);
        return rowId;
    }
}

/*
 * Maps SecurityRecordBean objects to rows of the SECURITY_RECORD_BEAN table for greenDAO. The
 * Properties ordinals, the column order in createTable, the bind indexes (ordinal plus one) and
 * the cursor offsets all describe the same eight columns in the same order, so they have to change
 * together. Text fields and the id may be null, while alarmDate is a primitive long and always
 * stored. Inserting with a null id lets SQLite assign the key, and updateKeyAfterInsert copies it
 * back into the entity.
 */
package cn.calvito.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calvito.lskj.base.SecurityRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECURITY_RECORD_BEAN".
*/
public class SecurityRecordBeanDao extends AbstractDao<SecurityRecordBean, Long> {

    public static final String TABLENAME = "SECURITY_RECORD_BEAN";

    /**
     * Properties of entity SecurityRecordBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the cursor column positions relative to offset in readEntity and
         * readKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GatewayId = new Property(1, String.class, "gatewayId", false, "GATEWAY_ID");
        public final static Property Sn = new Property(2, String.class, "sn", false, "SN");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property SubType = new Property(4, String.class, "subType", false, "SUB_TYPE");
        public final static Property MessageType = new Property(5, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property AreaName = new Property(6, String.class, "areaName", false, "AREA_NAME");
        /**
         * alarmDate is a primitive long, so its column is declared INTEGER NOT NULL and needs no
         * null check when read.
         */
        public final static Property AlarmDate = new Property(7, long.class, "alarmDate", false, "ALARM_DATE");
    }


    public SecurityRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SECURITY_RECORD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GATEWAY_ID\" TEXT," + // 1: gatewayId
                "\"SN\" TEXT," + // 2: sn
                "\"TYPE\" TEXT," + // 3: type
                "\"SUB_TYPE\" TEXT," + // 4: subType
                "\"MESSAGE_TYPE\" TEXT," + // 5: messageType
                "\"AREA_NAME\" TEXT," + // 6: areaName
                "\"ALARM_DATE\" INTEGER NOT NULL );"); // 7: alarmDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECURITY_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SecurityRecordBean entity) {
        // Bindings persist on a reused statement, and null fields are skipped below, so clearing
        // first makes each skipped field NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound inserts NULL, so SQLite generates the key.
            stmt.bindLong(1, id);
        }
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(2, gatewayId);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(5, subType);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(6, messageType);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(7, areaName);
        }
        // Always bound because a primitive long cannot be null.
        stmt.bindLong(8, entity.getAlarmDate());
    }

    /**
     * Mirror of the SQLiteStatement overload for greenDAO's Database wrapper; both must keep the
     * same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SecurityRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(2, gatewayId);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(5, subType);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(6, messageType);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(7, areaName);
        }
        stmt.bindLong(8, entity.getAlarmDate());
    }

    @Override
    public Long getKey(SecurityRecordBean entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        // True makes greenDAO pass each new row id to updateKeyAfterInsert.
        return true;
    }
    
    @Override
    public boolean hasKey(SecurityRecordBean entity) {
        // Needs a non-null entity; a null id means the record has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public SecurityRecordBean readEntity(Cursor cursor, int offset) {
        // With offset 0, id comes from column 0 and alarmDate from column 7. A larger offset reads
        // this entity's columns from later in a wider cursor.
        SecurityRecordBean entity = new SecurityRecordBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gatewayId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messageType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // areaName
            cursor.getLong(offset + 7) // alarmDate
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, SecurityRecordBean entity, int offset) {
        // Overwrites every field of the given entity, including id, in the same order as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGatewayId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAreaName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlarmDate(cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the entity's first column, so it is read at offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SecurityRecordBean entity, long rowId) {
        // Writes the generated row id into the entity so later updates and deletes can find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
}

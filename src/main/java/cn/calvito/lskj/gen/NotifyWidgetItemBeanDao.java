/*
 * Maps NotifyWidgetItemBean objects to rows of the NOTIFY_WIDGET_ITEM_BEAN table for greenDAO.
 * Each column has one position that is shared by the Properties ordinal, the CREATE TABLE order,
 * the statement bind index (ordinal plus one) and the cursor column (offset plus ordinal). A
 * change to any of these needs the same change in all four. A null id is left unbound so SQLite
 * assigns one on insert, and updateKeyAfterInsert then writes that row id back into the entity.
 */
package cn.calvito.lskj.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calvito.lskj.base.NotifyWidgetItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFY_WIDGET_ITEM_BEAN".
*/
public class NotifyWidgetItemBeanDao extends AbstractDao<NotifyWidgetItemBean, Long> {

    public static final String TABLENAME = "NOTIFY_WIDGET_ITEM_BEAN";

    /**
     * Properties of entity NotifyWidgetItemBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the cursor columns read in readEntity; only id is the primary key,
         * stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int properties map to NOT NULL columns, because the entity cannot hold a null
         * for them.
         */
        public final static Property ButtonId = new Property(1, int.class, "buttonId", false, "BUTTON_ID");
        public final static Property GatewayId = new Property(2, String.class, "gatewayId", false, "GATEWAY_ID");
        public final static Property GatewayTitle = new Property(3, String.class, "gatewayTitle", false, "GATEWAY_TITLE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property TargetTitle = new Property(5, String.class, "targetTitle", false, "TARGET_TITLE");
        public final static Property Action = new Property(6, int.class, "action", false, "ACTION");
        public final static Property Sn = new Property(7, String.class, "sn", false, "SN");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
    }


    public NotifyWidgetItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a repeated call
        // leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFY_WIDGET_ITEM_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BUTTON_ID\" INTEGER NOT NULL ," + // 1: buttonId
                "\"GATEWAY_ID\" TEXT," + // 2: gatewayId
                "\"GATEWAY_TITLE\" TEXT," + // 3: gatewayTitle
                "\"TITLE\" TEXT," + // 4: title
                "\"TARGET_TITLE\" TEXT," + // 5: targetTitle
                "\"ACTION\" INTEGER NOT NULL ," + // 6: action
                "\"SN\" TEXT," + // 7: sn
                "\"TYPE\" TEXT);"); // 8: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFY_WIDGET_ITEM_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NotifyWidgetItemBean entity) {
        // Clearing first matters because the statement is reused and null fields are skipped;
        // without it, a null title would keep the previous entity's bound title.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, so on insert the INTEGER PRIMARY KEY column gets a new row
            // id.
            stmt.bindLong(1, id);
        }
        // buttonId and action are primitives and are always bound, unlike the nullable text
        // columns.
        stmt.bindLong(2, entity.getButtonId());
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(3, gatewayId);
        }
 
        String gatewayTitle = entity.getGatewayTitle();
        if (gatewayTitle != null) {
            stmt.bindString(4, gatewayTitle);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String targetTitle = entity.getTargetTitle();
        if (targetTitle != null) {
            stmt.bindString(6, targetTitle);
        }
        stmt.bindLong(7, entity.getAction());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(8, sn);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
    }

    /**
     * Same column layout as the SQLiteStatement overload, for greenDAO's Database wrapper; the two
     * must be kept identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NotifyWidgetItemBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getButtonId());
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(3, gatewayId);
        }
 
        String gatewayTitle = entity.getGatewayTitle();
        if (gatewayTitle != null) {
            stmt.bindString(4, gatewayTitle);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String targetTitle = entity.getTargetTitle();
        if (targetTitle != null) {
            stmt.bindString(6, targetTitle);
        }
        stmt.bindLong(7, entity.getAction());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(8, sn);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
    }

    @Override
    public Long getKey(NotifyWidgetItemBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write the generated row id back into the entity through
        // updateKeyAfterInsert.
        return true;
    }
    
    @Override
    public boolean hasKey(NotifyWidgetItemBean entity) {
        // Expects a non-null entity; an entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public NotifyWidgetItemBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first field. With offset 0, id is read from
        // column 0 and type from column 8. buttonId and action are read without a null check
        // because their columns are NOT NULL.
        NotifyWidgetItemBean entity = new NotifyWidgetItemBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // buttonId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gatewayId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gatewayTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetTitle
            cursor.getInt(offset + 6), // action
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sn
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // type
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, NotifyWidgetItemBean entity, int offset) {
        // Fills an existing entity in place, with the same column order and null handling as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setButtonId(cursor.getInt(offset + 1));
        entity.setGatewayId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGatewayTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAction(cursor.getInt(offset + 6));
        entity.setSn(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column, so it is read at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotifyWidgetItemBean entity, long rowId) {
        // Stores the row id SQLite assigned, so the in-memory entity now matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
}

/*
 * Maps Key objects to rows of the KEY table and back for greenDAO. One column order is shared
 * everywhere: each Property's ordinal is its column position in CREATE TABLE, its cursor offset in
 * readEntity, and one less than its bind index in bindValues. Adding or moving a column means
 * changing Properties, createTable, both bindValues and readEntity together. Primitive fields map
 * to NOT NULL columns and are always bound and read; object fields may be NULL.
 */
package cn.calvito.ttlock.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.calvito.ttlock.model.Key;

/** greenDAO DAO of table "KEY" (the e-keys held on this phone), written by hand. */
public class KeyDao extends AbstractDao<Key, Long> {
    public static final String TABLENAME = "KEY";

    /**
     * Each Property holds ordinal, Java type, field name, primary-key flag and column name; query
     * builders use them, as in KeyRepository's filters on AccountName and LockMac.
     */
    public static class Properties {
        /**
         * The only primary key; a boxed Long so that null means the row has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountName = new Property(1, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property LockId = new Property(2, int.class, "lockId", false, "LOCK_ID");
        public final static Property KeyId = new Property(3, int.class, "keyId", false, "KEY_ID");
        public final static Property LockMac = new Property(4, String.class, "lockMac", false, "LOCK_MAC");
        public final static Property LockName = new Property(5, String.class, "lockName", false, "LOCK_NAME");
        public final static Property LockAlias = new Property(6, String.class, "lockAlias", false, "LOCK_ALIAS");
        public final static Property LockVersion = new Property(7, String.class, "lockVersion", false, "LOCK_VERSION");
        public final static Property AdminPs = new Property(8, String.class, "adminPs", false, "ADMIN_PS");
        public final static Property UnlockKey = new Property(9, String.class, "unlockKey", false, "UNLOCK_KEY");
        public final static Property LockFlagPos = new Property(10, int.class, "lockFlagPos", false, "LOCK_FLAG_POS");
        public final static Property AesKeystr = new Property(11, String.class, "aesKeystr", false, "AES_KEYSTR");
        public final static Property TimezoneRawOffset = new Property(12, long.class, "timezoneRawOffset", false, "TIMEZONE_RAW_OFFSET");
        public final static Property StartDate = new Property(13, long.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(14, long.class, "endDate", false, "END_DATE");
        /**
         * Stored as an integer, 1 for true and 0 for false.
         */
        public final static Property Admin = new Property(15, boolean.class, "admin", false, "ADMIN");
        public final static Property Battery = new Property(16, int.class, "battery", false, "BATTERY");
        public final static Property AdminKeyboardPwd = new Property(17, String.class, "adminKeyboardPwd", false, "ADMIN_KEYBOARD_PWD");
        public final static Property DeletePwd = new Property(18, String.class, "deletePwd", false, "DELETE_PWD");
        public final static Property PwdInfo = new Property(19, String.class, "pwdInfo", false, "PWD_INFO");
        public final static Property Timestamp = new Property(20, long.class, "timestamp", false, "TIMESTAMP");
    }

    public KeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Every identifier is double-quoted, so a name such as KEY is read as an identifier and
        // not as an SQL keyword. AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"KEY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"ACCOUNT_NAME\" TEXT, " +
                "\"LOCK_ID\" INTEGER NOT NULL, " +
                "\"KEY_ID\" INTEGER NOT NULL, " +
                "\"LOCK_MAC\" TEXT, " +
                "\"LOCK_NAME\" TEXT, " +
                "\"LOCK_ALIAS\" TEXT, " +
                "\"LOCK_VERSION\" TEXT, " +
                "\"ADMIN_PS\" TEXT, " +
                "\"UNLOCK_KEY\" TEXT, " +
                "\"LOCK_FLAG_POS\" INTEGER NOT NULL, " +
                "\"AES_KEYSTR\" TEXT, " +
                "\"TIMEZONE_RAW_OFFSET\" INTEGER NOT NULL, " +
                "\"START_DATE\" INTEGER NOT NULL, " +
                "\"END_DATE\" INTEGER NOT NULL, " +
                "\"ADMIN\" INTEGER NOT NULL, " +
                "\"BATTERY\" INTEGER NOT NULL, " +
                "\"ADMIN_KEYBOARD_PWD\" TEXT, " +
                "\"DELETE_PWD\" TEXT, " +
                "\"PWD_INFO\" TEXT, " +
                "\"TIMESTAMP\" INTEGER NOT NULL" + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Key entity) {
        // Statements are reused, so bindings are cleared first; a skipped null then stays bound as
        // NULL and never keeps a value from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, which lets SQLite assign it: a new Key with accountName
        // "acct" binds NULL at 1 and "acct" at 2.
        if (id != null) stmt.bindLong(1, id);
        String v1 = entity.getAccountName();
        if (v1 != null) stmt.bindString(2, v1);
        // Bind indexes are ordinal plus one, so LockId with ordinal 2 is bound at index 3.
        stmt.bindLong(3, entity.getLockId());
        stmt.bindLong(4, entity.getKeyId());
        String v4 = entity.getLockMac();
        if (v4 != null) stmt.bindString(5, v4);
        String v5 = entity.getLockName();
        if (v5 != null) stmt.bindString(6, v5);
        String v6 = entity.getLockAlias();
        if (v6 != null) stmt.bindString(7, v6);
        String v7 = entity.getLockVersion();
        if (v7 != null) stmt.bindString(8, v7);
        String v8 = entity.getAdminPs();
        if (v8 != null) stmt.bindString(9, v8);
        String v9 = entity.getUnlockKey();
        if (v9 != null) stmt.bindString(10, v9);
        stmt.bindLong(11, entity.getLockFlagPos());
        String v11 = entity.getAesKeystr();
        if (v11 != null) stmt.bindString(12, v11);
        stmt.bindLong(13, entity.getTimezoneRawOffset());
        stmt.bindLong(14, entity.getStartDate());
        stmt.bindLong(15, entity.getEndDate());
        // true binds 1 and false binds 0, matching the 0 or nonzero test in readEntity.
        stmt.bindLong(16, entity.isAdmin() ? 1L : 0L);
        stmt.bindLong(17, entity.getBattery());
        String v17 = entity.getAdminKeyboardPwd();
        if (v17 != null) stmt.bindString(18, v17);
        String v18 = entity.getDeletePwd();
        if (v18 != null) stmt.bindString(19, v18);
        String v19 = entity.getPwdInfo();
        if (v19 != null) stmt.bindString(20, v19);
        stmt.bindLong(21, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Key entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String v1 = entity.getAccountName();
        if (v1 != null) stmt.bindString(2, v1);
        stmt.bindLong(3, entity.getLockId());
        stmt.bindLong(4, entity.getKeyId());
        String v4 = entity.getLockMac();
        if (v4 != null) stmt.bindString(5, v4);
        String v5 = entity.getLockName();
        if (v5 != null) stmt.bindString(6, v5);
        String v6 = entity.getLockAlias();
        if (v6 != null) stmt.bindString(7, v6);
        String v7 = entity.getLockVersion();
        if (v7 != null) stmt.bindString(8, v7);
        String v8 = entity.getAdminPs();
        if (v8 != null) stmt.bindString(9, v8);
        String v9 = entity.getUnlockKey();
        if (v9 != null) stmt.bindString(10, v9);
        stmt.bindLong(11, entity.getLockFlagPos());
        String v11 = entity.getAesKeystr();
        if (v11 != null) stmt.bindString(12, v11);
        stmt.bindLong(13, entity.getTimezoneRawOffset());
        stmt.bindLong(14, entity.getStartDate());
        stmt.bindLong(15, entity.getEndDate());
        stmt.bindLong(16, entity.isAdmin() ? 1L : 0L);
        stmt.bindLong(17, entity.getBattery());
        String v17 = entity.getAdminKeyboardPwd();
        if (v17 != null) stmt.bindString(18, v17);
        String v18 = entity.getDeletePwd();
        if (v18 != null) stmt.bindString(19, v18);
        String v19 = entity.getPwdInfo();
        if (v19 != null) stmt.bindString(20, v19);
        stmt.bindLong(21, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, matching the boxed Long key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Key readEntity(Cursor cursor, int offset) {
        // Builds an empty Key and fills it through the overload below.
        Key entity = new Key();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Key entity, int offset) {
        // Columns are read at offset plus ordinal, so a row can start partway into a wider cursor:
        // at offset 0 _id is column 0 and TIMESTAMP column 20. NOT NULL columns are read without
        // an isNull check.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLockId(cursor.getInt(offset + 2));
        entity.setKeyId(cursor.getInt(offset + 3));
        entity.setLockMac(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLockName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLockAlias(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLockVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdminPs(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnlockKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLockFlagPos(cursor.getInt(offset + 10));
        entity.setAesKeystr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimezoneRawOffset(cursor.getLong(offset + 12));
        entity.setStartDate(cursor.getLong(offset + 13));
        entity.setEndDate(cursor.getLong(offset + 14));
        // Any nonzero value counts as true, so a stored 1 reads back as admin.
        entity.setAdmin(cursor.getShort(offset + 15) != 0);
        entity.setBattery(cursor.getInt(offset + 16));
        entity.setAdminKeyboardPwd(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDeletePwd(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPwdInfo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTimestamp(cursor.getLong(offset + 20));
    }

    @Override
    protected final Long updateKeyAfterInsert(Key entity, long rowId) {
        // Writes the new row id back into the entity, so later updates and deletes of the same
        // object hit that row: an insert that returns 7 leaves id 7 on the Key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Key entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Key entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows from changed Key objects.
        return true;
    }
}

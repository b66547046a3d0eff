/*
 * Lazily created singleton that wraps GatewayKeyDbHelper to read, write and delete GatewayKey rows
 * by gateway id. Each method gets the DAO from the helper and runs one ORMLite call. Each also
 * catches SQLException and returns null, or 1000 from deleteKey, instead of throwing. DeviceCrypto
 * uses deleteAll followed by saveKey to replace the cached keys.
 */
package cn.calvito.sdk.MyAES;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GatewayKeyStore {
    private static GatewayKeyStore instance;

    private GatewayKeyDbHelper dbHelper;

    private GatewayKeyStore(Context context) {
        dbHelper = new GatewayKeyDbHelper(context);
    }

    /**
     * The first context passed is the one kept; later contexts are ignored.
     */
    public static GatewayKeyStore getInstance(Context context) {
        if (instance == null) {
            instance = new GatewayKeyStore(context);
        }
        return instance;
    }

    public synchronized GatewayKey getKey(String gatewayID) {
        try {
            Dao<GatewayKey, String> gatewayKeyDao = dbHelper.getDao(GatewayKey.class);
            // Returns null when no row has that id.
            return gatewayKeyDao.queryForId(gatewayID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized ArrayList<GatewayKey> getAllKeys() {

        try {
            Dao<GatewayKey, String> gatewayKeyDao = dbHelper.getDao(GatewayKey.class);
            QueryBuilder<GatewayKey, String> builder = gatewayKeyDao.queryBuilder();
            PreparedQuery<GatewayKey> preparedQuery = builder.prepare();
            List result = gatewayKeyDao.query(preparedQuery);
            return (ArrayList) result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void saveKey(GatewayKey gatewayKey) {

        try {
            Dao<GatewayKey, String> gatewayKeyDao = dbHelper.getDao(GatewayKey.class);
            // Inserts a new row or overwrites the row with the same id.
            gatewayKeyDao.createOrUpdate(gatewayKey);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public synchronized int deleteKey(String gatewayID) {
        try {
            Dao<GatewayKey, String> gatewayKeyDao = dbHelper.getDao(GatewayKey.class);
            return gatewayKeyDao.deleteById(gatewayID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException this returns 1000 rather than a row count.
        return 1000;
    }

    /**
     * Deletes whatever rows getAllKeys returns at that moment; this method itself is not
     * synchronized.
     */
    public void deleteAll() {

        try {
            Dao<GatewayKey, String> gatewayKeyDao = dbHelper.getDao(GatewayKey.class);
            gatewayKeyDao.delete(getAllKeys());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Hand-written greenDAO session exposing the one KeyDao. Its constructor needs a config map from a
 * DaoMaster that registered KeyDao; otherwise get returns null and clone throws.
 */
package cn.calvito.ttlock.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import cn.calvito.ttlock.model.Key;

/** greenDAO session of the key database, written by hand. */
public class DaoSession extends AbstractDaoSession {
    private final KeyDao keyDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // A cloned config gives each session its own identity scope of the requested type.
        DaoConfig keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.initIdentityScope(type);
        keyDao = new KeyDao(keyDaoConfig, this);
        // Registering under Key.class routes the session's generic entity calls for Key to this
        // DAO.
        registerDao(Key.class, keyDao);
    }

    public KeyDao getKeyDao() {
        return keyDao;
    }
}

/*
 * Holds one DAO per entity for a single session. Each DAO is built from a clone of the master's
 * config, given the requested identity scope, and then registered so the session can route entity
 * calls to the right DAO.
 */
package cn.jaldano.simpleblesdk.gen;

import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final SimpleDevoceDbBeanDao simpleDevoceDbBeanDao;
    private final SimpleGroupDbBeanDao simpleGroupDbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigs) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions that share the
        // master's config map; a missing entry here would throw NullPointerException.
        DaoConfig deviceConfig = daoConfigs.get(SimpleDevoceDbBeanDao.class).clone();
        deviceConfig.initIdentityScope(type);
        DaoConfig groupConfig = daoConfigs.get(SimpleGroupDbBeanDao.class).clone();
        groupConfig.initIdentityScope(type);
        simpleDevoceDbBeanDao = new SimpleDevoceDbBeanDao(deviceConfig, this);
        simpleGroupDbBeanDao = new SimpleGroupDbBeanDao(groupConfig, this);
        // Registration maps each entity class to its DAO, which generic session calls rely on.
        registerDao(SimpleDevoceDbBean.class, simpleDevoceDbBeanDao);
        registerDao(SimpleGroupDbBean.class, simpleGroupDbBeanDao);
    }

    public SimpleDevoceDbBeanDao getSimpleDevoceDbBeanDao() {
        return simpleDevoceDbBeanDao;
    }

    public SimpleGroupDbBeanDao getSimpleGroupDbBeanDao() {
        return simpleGroupDbBeanDao;
    }
}

/*
 * Holds the two DAOs for one session. The constructor copies each shared config from DaoMaster and
 * gives the copy its own identity scope. It then builds a DAO on that copy and registers the DAO
 * under its entity class, so generic session calls reach the right table.
 */
package cn.calvito.lskj.gen;

import cn.calvito.lskj.base.NotifyWidgetItemBean;
import cn.calvito.lskj.base.SecurityRecordBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final NotifyWidgetItemBeanDao notifyWidgetItemBeanDao;
    private final SecurityRecordBeanDao securityRecordBeanDao;
    private final DaoConfig notifyWidgetItemBeanConfig;
    private final DaoConfig securityRecordBeanConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigs) {
        super(db);

        // clone keeps this session's identity cache apart from other sessions built from the same
        // map; if the class was never registered, get returns null and clone throws
        // NullPointerException.
        notifyWidgetItemBeanConfig = daoConfigs.get(NotifyWidgetItemBeanDao.class).clone();
        notifyWidgetItemBeanConfig.initIdentityScope(type);

        securityRecordBeanConfig = daoConfigs.get(SecurityRecordBeanDao.class).clone();
        securityRecordBeanConfig.initIdentityScope(type);

        // Each DAO receives this session as well as its config, which ties the DAO to this
        // session's scope.
        notifyWidgetItemBeanDao = new NotifyWidgetItemBeanDao(notifyWidgetItemBeanConfig, this);
        securityRecordBeanDao = new SecurityRecordBeanDao(securityRecordBeanConfig, this);

        // Registering by entity class lets AbstractDaoSession methods such as insert or load pick
        // the DAO from the object's class.
        registerDao(NotifyWidgetItemBean.class, notifyWidgetItemBeanDao);
        registerDao(SecurityRecordBean.class, securityRecordBeanDao);
    }

    public NotifyWidgetItemBeanDao getNotifyWidgetItemBeanDao() {
        return notifyWidgetItemBeanDao;
    }

    public SecurityRecordBeanDao getSecurityRecordBeanDao() {
        return securityRecordBeanDao;
    }

}

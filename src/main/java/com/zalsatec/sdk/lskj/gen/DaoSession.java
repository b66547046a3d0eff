/*
 * Per-session holder of the five greenDAO DAOs. The constructor gives each DAO its own copy of the
 * master's config with the requested identity scope. It then registers each DAO against its entity
 * class, so the session's generic entity methods can find it.
 */
package com.zalsatec.sdk.lskj.gen;

import com.zalsatec.sdk.lskj.bean_dao.BrandEntry;
import com.zalsatec.sdk.lskj.bean_dao.DeviceTypeEntry;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;
import com.zalsatec.sdk.lskj.bean_dao.Scene;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final MyRemoteControlEntryDao myRemoteControlEntryDao;
    private final RemoteDetailsEntryDao remoteDetailsEntryDao;
    private final DeviceTypeEntryDao deviceTypeEntryDao;
    private final BrandEntryDao brandEntryDao;
    private final SceneDao sceneDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigs) {
        super(db);
        // Each DAO is built with this session, so entities loaded through it belong to this
        // session's identity scope.
        myRemoteControlEntryDao = new MyRemoteControlEntryDao(config(daoConfigs, MyRemoteControlEntryDao.class, type), this);
        remoteDetailsEntryDao = new RemoteDetailsEntryDao(config(daoConfigs, RemoteDetailsEntryDao.class, type), this);
        deviceTypeEntryDao = new DeviceTypeEntryDao(config(daoConfigs, DeviceTypeEntryDao.class, type), this);
        brandEntryDao = new BrandEntryDao(config(daoConfigs, BrandEntryDao.class, type), this);
        sceneDao = new SceneDao(config(daoConfigs, SceneDao.class, type), this);
        registerDao(MyRemoteControlEntry.class, myRemoteControlEntryDao);
        // RemoteControlBean is the entity registered for RemoteDetailsEntryDao, so entity-based
        // session calls with that type go to this DAO.
        registerDao(RemoteControlBean.class, remoteDetailsEntryDao);
        registerDao(DeviceTypeEntry.class, deviceTypeEntryDao);
        registerDao(BrandEntry.class, brandEntryDao);
        registerDao(Scene.class, sceneDao);
    }

    /**
     * The clone matters: initIdentityScope sets a scope on the config, and without the copy,
     * sessions would share one identity cache through DaoMaster's map.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigs, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // get returns null for a DAO class that DaoMaster did not register, and clone() then
        // throws NullPointerException.
        DaoConfig config = daoConfigs.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    public MyRemoteControlEntryDao getMyRemoteControlEntryDao() {
        return myRemoteControlEntryDao;
    }

    public RemoteDetailsEntryDao getRemoteDetailsEntryDao() {
        return remoteDetailsEntryDao;
    }

    public DeviceTypeEntryDao getDeviceTypeEntryDao() {
        return deviceTypeEntryDao;
    }

    public BrandEntryDao getBrandEntryDao() {
        return brandEntryDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }
}

/*
 * Opens the DAO database and, when the schema version rises, runs the base upgrade and then
 * migrates the remote-details and remote-control-entry tables so their rows are kept.
 */
package com.zalsatec.sdk.lskj.database;

import android.content.Context;

import com.zalsatec.sdk.lskj.gen.DaoOpenHelper;
import com.zalsatec.sdk.lskj.gen.MyRemoteControlEntryDao;
import com.zalsatec.sdk.lskj.gen.RemoteDetailsEntryDao;

import org.greenrobot.greendao.database.Database;

public class MigrationOpenHelper extends DaoOpenHelper {

    public MigrationOpenHelper(Context context, String name) {
        super(context, name, null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // 升级时迁移这两张表的数据
        if (oldVersion < newVersion) {
            MigrationHelper.getInstance().migrate(db, RemoteDetailsEntryDao.class, MyRemoteControlEntryDao.class);
        }
    }
}

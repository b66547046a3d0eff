/*
 * Runs once when posted, which code 995 does after 3 seconds. It acts only if auto backup is on in
 * the activity's prefs and a current gateway exists. It starts an automatic backup when that
 * gateway's saved backup time is at least 259200 seconds old, and otherwise logs the elapsed
 * seconds.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.utils.BackUpHelper;
import cn.calvito.tools.PrefsUtil;

class BackupCheckTask implements Runnable {
        final HomeActivityObserver outer;

        BackupCheckTask(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            Logger2.error("[BackUpUtils]3秒到了，看看是否需要自动备份当前");
            if (outer.activity.prefs.getBoolean("BACKUP_AUTO_FLAG") && SdkApplication.getInstance().currentGateway != null) {
                // The key joins the prefix with the gateway id, so each gateway keeps its own last
                // backup time.
                Long time = PrefsUtil.getInstance().getLong("BACKUP_TIME_FLAG" + SdkApplication.getInstance().currentGateway.getId());
                // The stored time and the clock are in milliseconds and cha is in seconds. Saved
                // 100 hours ago gives 360000, which is at least 259200, so a backup starts; saved
                // 48 hours ago gives 172800, which is only logged.
                long cha = (System.currentTimeMillis() - time) / 1000L;
                // 距上次备份已满 3 天
                if (cha >= 259200) {
                    BackUpHelper.startAutoBackUp(SdkApplication.getInstance().currentGateway);
                } else {
                    Logger2.error("[BackUpUtils] 时间还没到呢，下次再备份吧 " + cha);
                }
            }
        }
    }

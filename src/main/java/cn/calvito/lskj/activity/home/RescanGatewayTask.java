/*
 * Posted one second after code 996 unless binding or a suspended reconnect blocks it. It makes
 * GatewayCommandSender send its device command with the activity.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;

class RescanGatewayTask implements Runnable {
        final HomeActivity activity;

        RescanGatewayTask(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            GatewayCommandSender.getInstance().sendDeviceCommand(activity, true);
        }
    }

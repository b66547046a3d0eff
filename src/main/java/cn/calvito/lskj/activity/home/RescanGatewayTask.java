package cn.calvito.lskj.activity.home;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;

/**
 * Posted 1 s after a code 996 disconnect, to search for gateways again using the activity.
 */
class RescanGatewayTask implements Runnable {
        final HomeActivityObserver outer;

        RescanGatewayTask(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            GatewayCommandSender.getInstance().sendDeviceCommand(outer.activity, true);
        }
    }

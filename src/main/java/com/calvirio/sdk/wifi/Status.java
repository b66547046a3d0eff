/*
 * Message codes that DeviceController and WifiHandler use to start, poll and stop learning; an
 * instance only keeps a controller.
 */
package com.calvirio.sdk.wifi;

class Status {
    static final int LEARN_START = 1000;
    static final int LEARN_STOP = 1001;
    static final int LEARN_SUCCESS = 1002;
    static final int LEARN_FAIL = 1003;
    static final int LEARNNING = 1004;
    static final int LISNTER_TIMER = 1005;

    final DeviceController controller;

    Status(DeviceController controller) {
        this.controller = controller;

    }
}

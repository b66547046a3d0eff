// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): what a blaster frame means.
package com.calvirio.sdk.model;

public enum DeviceDataStatus {
    DATA_SEND_OK, DATA_LEARNING_SUCCESS, DATA_LEARNING_SUCCESS_315, DATA_LEARNING_SUCCESS_433, DATA_LEARNING_FAILED, DATA_SAVE_SUCCESS
}

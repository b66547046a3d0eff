/*
 * Both results name their Operation, so one listener can tell operations apart; failure adds a
 * message.
 */
package cn.calvito.ttlock.callback;

import cn.calvito.ttlock.enumtype.Operation;

/** Where TTLockSDKManger reports the result of a lock operation. */
public interface OperationCallBack {
    void onOperationSuccess(Operation operation);

    void onOperationFailed(Operation operation, String errorMsg);

    void cancelDialog();
}

/* Stand-in for the Tencent QQ Open SDK (not served by any registry): the listener the SDK calls back. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

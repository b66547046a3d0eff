// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the code-server callback.
package com.calvirio.sdk.ir;

import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.YKError;

public interface YKanHttpListener {
    void onSuccess(BaseResult result);

    void onFail(YKError error);
}

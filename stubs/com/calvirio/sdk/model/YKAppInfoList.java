// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the product entries of the cloud settings.
package com.calvirio.sdk.model;

import java.util.List;

public class YKAppInfoList {
    private List<YKAppInfo> appInfo;

    public List<YKAppInfo> getAppInfo() { return appInfo; }
}

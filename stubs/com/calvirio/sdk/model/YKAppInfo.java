// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): one product entry of the cloud settings.
package com.calvirio.sdk.model;

public class YKAppInfo {
    private String giz_product_key, giz_product_type;

    public String getGiz_product_key() { return giz_product_key; }
    public String getGiz_product_type() { return giz_product_type; }
}

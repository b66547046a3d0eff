// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the brands of a device type.
package com.calvirio.sdk.model;

import java.util.List;

public class BrandResult extends BaseResult {
    private final List<Brand> rs;

    public BrandResult(List<Brand> rs) {
        this.rs = rs;
    }

    public List<Brand> getRs() {
        return rs;
    }
}

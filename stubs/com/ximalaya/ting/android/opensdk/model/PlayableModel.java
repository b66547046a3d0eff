/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    private long dataId;

    public long getDataId() { return dataId; }

    public void setDataId(long dataId) { this.dataId = dataId; }
}

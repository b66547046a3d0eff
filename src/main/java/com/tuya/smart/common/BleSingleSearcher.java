/*
 * Runs a BLE mesh search for devices matching a mesh bean's code and passes results to a caller's
 * SearchCallback. An instance initializer builds a BlueMeshSearch on the shared Bluetooth client.
 * search stores the callback in a field that the anonymous listener reads on each event, so cancel
 * can silence later events by clearing it.
 */
package com.tuya.smart.common;

import com.tuya.sdk.tuyamesh.blemesh.search.BlueMeshSearch;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.BlueMeshBean;

public class BleSingleSearcher {
    private static final String TAG = "BleSearchDevSingle";
    SearchCallback callback;
    private com.inuker.bluetooth.library.b_2 bleClient;
    final BlueMeshSearch searcher;

    {
        bleClient = BluetoothManager2.getInstance().getClient();
        searcher = new BlueMeshSearch(bleClient);
    }

    public void cancel() {
        L.d(TAG, "cancel");
        // Once the field is cleared, any listener event arriving after this point is dropped
        // rather than forwarded.
        callback = null;
        searcher.stopSearch();
    }

    public void search(BlueMeshBean meshBean, int timeout, final SearchCallback callback) {
        L.d(TAG, "code: " + meshBean.getCode());
        // The listener reads this field, not the parameter, so a later search or cancel changes
        // where events go.
        this.callback = callback;
        searcher.searchDeviceConnected(meshBean.getCode(), timeout, new BleSearchListener() {
            @Override
            public void onSearchCancelled() {
                if (BleSingleSearcher.this.callback != null) {
                    BleSingleSearcher.this.callback.onSearchCancelled();
                }
            }

            @Override
            public void onDeviceFound(SearchDeviceBean bean) {
                L.d(TAG, "name: " + bean.getMeshName());
                // The search is stopped on the first match, before the callback hears of it, so
                // one search reports at most one device through this path.
                searcher.stopSearch();
                if (BleSingleSearcher.this.callback != null) {
                    BleSingleSearcher.this.callback.onDeviceFound(bean);
                }
            }

            @Override
            public void onSearchStopped() {
                if (BleSingleSearcher.this.callback != null) {
                    BleSingleSearcher.this.callback.onSearchStopped();
                }
            }
        });
    }

    public void search(BlueMeshBean meshBean, final SearchCallback callback) {
        search(meshBean, -1, callback);
    }

    public void stopSearch() {
        L.d(TAG, "stopSearch");
        if (searcher != null) searcher.stopSearch();
    }
}

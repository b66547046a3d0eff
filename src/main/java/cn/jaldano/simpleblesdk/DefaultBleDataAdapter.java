/*
 * Extends ManagerBase with empty onStart, onStop and onDestroy bodies, so each lifecycle call does
 * nothing.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.bpmodule.sdk.data.ManagerBase;

public class DefaultBleDataAdapter extends ManagerBase {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}

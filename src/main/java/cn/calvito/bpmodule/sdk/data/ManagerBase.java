package cn.calvito.bpmodule.sdk.data;

public abstract class ManagerBase {
    /**
     * key picks the slot in the DeviceManager2 registry; equal keys replace each other.
     */
    protected int key;

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * Reloads the module's data: a start again.
     */
    public void refresh() {
        onStart();
    }

    public int getKey() {
        return key;
    }
}

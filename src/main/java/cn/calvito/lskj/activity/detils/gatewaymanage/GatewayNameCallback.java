package cn.calvito.lskj.activity.detils.gatewaymanage;

/**
 * Receives the name confirmed in the rename dialog.
 */
public interface GatewayNameCallback {
    /**
     * 确认了新名称
     *
     * @param name 新名称
     */
    void onNameConfirmed(String name);
}

/*
 * A value object that SmartLinkGatewayConfig builds once at the end of execute. There, success and
 * cancelled are never both true, and the address is null unless success is true.
 */
package cn.calvito.lskj.activity.add.gateway;

import java.net.InetAddress;

/**
 * Outcome of a gateway Wi-Fi set-up: answered (with the gateway's address), timed out, or
 * cancelled.
 */
public class GatewayConfigResult {
    private final boolean success;
    private final boolean cancelled;
    private final InetAddress address;

    public GatewayConfigResult(boolean success, boolean cancelled, InetAddress address) {
        this.success = success;
        this.cancelled = cancelled;
        this.address = address;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public InetAddress getAddress() {
        return address;
    }
}

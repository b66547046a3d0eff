/*
 * execute blocks, so interrupt can only take effect when it is called from another thread.
 */
package cn.calvito.lskj.activity.add.gateway;

/**
 * One run of a gateway Wi-Fi set-up: execute() blocks until the gateway answers, the run times out
 * or interrupt() stops it.
 */
public interface GatewayConfigProcess {
    GatewayConfigResult execute();

    void interrupt();
}

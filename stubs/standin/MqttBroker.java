package standin;

import io.moquette.broker.Server;

import java.util.Properties;

/**
 * Stand-in for the vendor's MQTT broker (iote/device/in/* and iote/device/out/*): the served
 * Moquette broker, in memory, on 127.0.0.1 and the given port, with its telemetry off.
 */
public class MqttBroker {
    private final Server server = new Server();

    public void start(int port) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        server.startServer(p);
    }

    public void stop() {
        server.stopServer();
    }
}

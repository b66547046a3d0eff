package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Wi-Fi infrared blaster (version "…R01"), a device that can't be had here. It is
 * found and linked like the gateway (GatewayDevice: discovery, packets, AES) but keeps its own
 * lists in memory: scenes ("id-name", parameters under id + index * 16) and timers
 * ("id-index-action-enabled-time-repeat-name"), which the app lists, renames and deletes.
 */
public class InfraredDevice extends GatewayDevice {
    final Map<String, String> irScenes = new LinkedHashMap<>();
    final Map<String, String> timers = new LinkedHashMap<>();

    public InfraredDevice(String id, String ver, String title, String mac) {
        super(id, ver, title, mac, 1, null, null);
    }

    public synchronized void addIrScene(int id, String name) {
        irScenes.put(String.format("%02X", id), name);
    }

    public synchronized void addTimer(int id, String action, String time, String name) {
        timers.put(String.format("%02X", id), String.format("%02X", id) + "-0-" + action + "-1-" + time + "-FF-" + name);
    }

    public synchronized String title() {
        return title;
    }

    @Override
    protected synchronized List<String> handle(String cmd) {
        received.add(cmd);
        List<String> replies = new ArrayList<>();
        if (cmd.equals("/C150/6")) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, String> e : irScenes.entrySet()) {
                list.add(e.getKey() + "-" + e.getValue());
            }
            replies.add("/C150/7," + String.join(",", list));
        } else if (cmd.equals("/C150/0")) {
            replies.add("/C150/1," + String.join(",", timers.values()));
        } else if (cmd.startsWith("/C005/")) {
            String[] f = cmd.substring(6).split("-", 3);
            if (f[1].equals("0")) {
                title = f[2];
            } else if (f[1].equals("1")) {
                irScenes.put(f[0], f[2]);
            }
            replies.add(cmd);
        } else if (cmd.startsWith("/C006/")) {
            String[] f = cmd.substring(6).split("-");
            (f[1].equals("1") ? irScenes : timers).remove(f[0]);
            replies.add(cmd);
        } else if (cmd.startsWith("/C102/")) {
            replies.add("/C102/1");
        } else {
            replies.add(cmd);
        }
        return replies;
    }
}

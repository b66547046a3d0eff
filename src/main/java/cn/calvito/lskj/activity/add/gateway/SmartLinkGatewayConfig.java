/*
 * Two threads share volatile fields. execute sends frames on the calling thread while a listener
 * thread waits for the reply; answer, written by the listener, stops the sender, and interrupted
 * stops both. Since execute blocks for up to 60 s, it needs a thread other than the UI thread.
 * interrupted is never reset, so an instance serves one run.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * SmartLink set-up: the Wi-Fi SSID and password go out as the lengths of UDP broadcasts to port
 * 10000 (the AirKissEncoder frames), repeated until a gateway on the network answers on port 10000
 * with the encoder's random key, up to 60 s or until interrupt().
 */
public class SmartLinkGatewayConfig implements GatewayConfigProcess {
    /**
     * Static and not final, so changing it affects every instance, for both sending and listening.
     */
    static int port = 10000;
    private final AirKissEncoder encoder;
    private final Context context;
    private volatile boolean interrupted;
    private volatile InetAddress answer;
    /**
     * Stays -1 until the sending socket exists. Before that, no incoming port matches it, so no
     * packet is skipped as looped back.
     */
    private volatile int senderPort = -1;

    public SmartLinkGatewayConfig(String ssid, String bssid, String password, Context context) {
        this.encoder = new AirKissEncoder(ssid, password);
        this.context = context;
    }

    @Override
    public GatewayConfigResult execute() {
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        });
        listener.start();
        // Packets carry no data, only a length: each one sends frames[i] zero bytes. Every frame
        // value must therefore lie between 0 and 1500, or the DatagramPacket constructor throws.
        byte[] zeros = new byte[1500];
        long end = System.currentTimeMillis() + 60000;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            senderPort = socket.getLocalPort();
            // The gateway.broadcast system property can override the target; the default is the
            // limited broadcast address.
            InetAddress broadcast = InetAddress.getByName(System.getProperty("gateway.broadcast", "255.255.255.255"));
            int[] frames = encoder.getFrames();
            while (!interrupted && answer == null && System.currentTimeMillis() < end) {
                // Checking again inside the pass lets an answer or interrupt stop sending mid-pass
                // rather than at its end.
                for (int i = 0; i < frames.length && !interrupted && answer == null; i++) {
                    socket.send(new DatagramPacket(zeros, frames[i], broadcast, port));
                    // With a 4 ms pause, a pass of 100 frames takes about 0.4 s plus send time.
                    Thread.sleep(4L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no answer, this sets interrupted, which ends the listener's loop within its 500 ms
        // receive timeout.
        interrupted |= answer == null;
        // Stopped before the deadline gives (false, true, null); 60 s with no reply gives (false,
        // false, null).
        return new GatewayConfigResult(answer != null, answer == null && System.currentTimeMillis() < end, answer);
    }

    /** A reply holding the random key more than 5 times is the gateway's answer. */
    private void listen() {
        byte[] buffer = new byte[1500];
        try (DatagramSocket socket = new DatagramSocket(null)) {
            // Address reuse must be set before binding, which is why the socket is created
            // unbound.
            socket.setReuseAddress(true);
            socket.bind(new java.net.InetSocketAddress(port));
            // The receive timeout lets the loop recheck interrupted and answer every 500 ms
            // instead of blocking forever.
            socket.setSoTimeout(500);
            while (!interrupted && answer == null) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (packet.getPort() == senderPort) {
                    continue; // our own frame, looped back
                }
                // Counts bytes equal to the key anywhere in the reply. A key found at 6 positions
                // counts as an answer; 5 does not.
                int matches = 0;
                for (int i = 0; i < packet.getLength(); i++) {
                    if (buffer[i] == encoder.getRandomKey()) {
                        matches++;
                    }
                }
                if (matches > 5) {
                    answer = packet.getAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }
}

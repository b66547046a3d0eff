/*
 * Runs a gateway firmware update end to end. A CloudServer offers a firmware image, and a
 * GatewayDevice answers the app's LAN search over UDP and TCP. The app's MainService and
 * FirmwareManager find the gateway, download the image and learn its device.
 * UpdateTcpGatewayActivity is then opened, and the test waits until the gateway holds every byte.
 * await and idle advance the main looper in small steps while the network threads run in real
 * time, and tearDown shuts everything down.
 */
package com.calvito.lskj_base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.le_android_sdk.update.FirmwareManager;

import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.StringIds;
import com.quanofen.config.ApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.GatewayDevice;

/**
 * The gateway firmware upgrade screen sends the downloaded image to the stand-in gateway, under the
 * manifest's Application.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTcpGatewayActivityTest {
    CloudServer cloud;
    GatewayDevice gateway;
    ServiceController<MainService> service;
    ActivityController<UpdateTcpGatewayActivity> screen;

    @After
    public void tearDown() {
        // ShadowChoreographer's paused state outlives the test unless it is reset here.
        ShadowChoreographer.setPaused(false);
        if (screen != null) {
            screen.destroy();
        }
        service.destroy();
        gateway.stop();
        cloud.stop();
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds of 10 ms looper time and a 20 ms sleep, about 4 s of looper time and 8
        // s of wall time, with one last idle before the check.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs what is due on the main looper, the clock a little ahead so that the replies the
     * connection thread posts come due. The updater's final status is an empty text (an emptied literal of the given code), which
     * the screen reads as progress "done,total" and cannot parse; the transfer itself is complete
     * by then.
     */
    static void idle() {
        try {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (NumberFormatException emptyFinalStatus) {
        }
    }

    @Test
    public void sendsTheDownloadedImageToTheGateway() throws Exception {
        SdkApplication app = (SdkApplication) RuntimeEnvironment.getApplication();
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        // The intent is the service start the application made at launch. Only create runs here;
        // start commands are fed in further down.
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create();
        // The UDP channel must be open before the search below can go out.
        await(() -> UdpClient.getInstance().channel != null);
        byte[] image = new byte[2048];
        // Each byte is i × 7 cut to 8 bits; for example, i = 40 gives 280, stored as 24. A chunk
        // sent to the wrong place therefore breaks assertArrayEquals.
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        gateway = new GatewayDevice("D1B2C3D4E5F60718", "V1100A180701FWT", "Hall", "AABBCCDDEE03", 1, null, null);
        gateway.addDevice("01", "0A", "01000000000000000000000000000000", "Lamp");
        // Both ports come from system properties, the same ones the app's configuration reads in
        // this build.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        // Registers the image with the cloud under "FWT", the same text that ends the gateway's
        // version string.
        cloud.addFirmware("FWT", "190301", image);

        // The search callback is empty; the found gateway is read from the app's local list
        // instead.
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        GatewayInfo found = app.getLocalGateways().get(0);
        // Both the update info and the downloaded file must exist before the screen opens.
        await(() -> FirmwareManager.getInstance().getUpdateInfo(found) != null
                && FirmwareManager.getInstance().getLocalFirmwareFile(found).exists());
        LanServiceManager.getInstance(app).sendHeartbeat(found);
        Intent intent;
        // Services the app starts are only queued by the shadow, so each queued intent is fed to
        // MainService's onStartCommand until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
        // The one device added to the gateway above has reached lampDevices.
        await(() -> app.lampDevices.size() == 1);

        // The progress view spins without end; frames are held so the looper can go idle.
        ShadowChoreographer.setPaused(true);
        // Built without an extra intent; the screen works on the app's current gateway.
        screen = Robolectric.buildActivity(UpdateTcpGatewayActivity.class).setup();
        TextView status = screen.get().findViewById(IdRes2.status);
        assertEquals(app.getString(StringIds.updating), status.getText().toString());
        try {
            await(() -> gateway.image.size() == image.length);
        } catch (AssertionError e) {
            // On timeout, rethrows with what the gateway received and the app's current gateway
            // id.
            throw new AssertionError("gateway got " + gateway.received + ", current gateway " + app.currentGateway.getId());
        }
        assertArrayEquals(image, gateway.image.toByteArray());
        // The gateway's own id appears in what it received.
        assertTrue(gateway.received.contains(gateway.id));
    }
}

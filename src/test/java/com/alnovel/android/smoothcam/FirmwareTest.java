package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.alnovel.android.smoothcam.Waits.until;

import android.app.Application;

import com.alnovel.android.smoothcam.activity.UpgradeActivity;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Firmware: versions from the gimbal, newer firmware from the FTP server, download and flashing. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirmwareTest {

    private static final int[] IDS = {1, 2, 3, 4, 6};
    private FtpServer ftp;
    private final Gimbal gimbal = new Gimbal();

    /** The gimbal at the link seam: answers the status and upgrade commands, keeps what is flashed to device 1. */
    private static class Gimbal extends ProtocolService.devicePort {
        final Queue<byte[]> out = new ConcurrentLinkedQueue<>();
        final ByteArrayOutputStream flashed = new ByteArrayOutputStream();

        @Override
        public void write(byte[] b) {
            int receiver = (b[2] >> 4) & 0x0f;
            int cmd = b[3] & 0x7f;
            byte[] body;
            if (cmd == 4) {
                body = new byte[17];
                body[0] = 1; body[3] = 1; // firmware 1.0.0.1
                System.arraycopy("SG010001".getBytes(StandardCharsets.US_ASCII), 0, body, 8, 8);
            } else if (cmd == 6) {
                body = new byte[]{0, (byte) 128, 0};
            } else if (cmd == 7) {
                body = new byte[]{0, b[5], b[6], b[7], b[8]};
                if (receiver == 1) synchronized (flashed) { flashed.write(b, 11, (b[9] & 0xff) | (b[10] & 0xff) << 8); }
            } else if (cmd == 5 || cmd == 8 || cmd == 9) {
                body = new byte[]{0};
            } else {
                return;
            }
            CommProtocol.cmdFrame f = new CommProtocol.cmdFrame();
            f.id_sender = receiver;
            f.cmd_id = cmd;
            f.cmd_type = 1;
            f.body = body;
            out.add(CommProtocol.encode_data(f));
        }

        @Override
        public byte[] read() {
            return out.poll();
        }
    }

    /** Serves the release files for product SG01 / hardware 0001 with every part at serverVersion. */
    private void serve(String serverVersion, byte[] firmware) throws Exception {
        ftp = FirmwareServer.start("SG01/0001", serverVersion, firmware, IDS);
    }

    /** Connects the gimbal, reads the versions as the main screen does and opens the upgrade screen. */
    private UpgradeActivity openUpgradeScreen() throws Exception {
        if (ProtocolService.getService() == null) new ProtocolService();
        ProtocolService.getService().registerDevicePort(gimbal);
        ReflectionHelpers.setStaticField(DeviceManageService.class, "ble_device_connect_state",
                DeviceManageService.BLE_DEVICE_CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        VersionManager.getInstance().start(app);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        until(() -> VersionManager.getInstance().getCompare());
        return upgrade;
    }

    @After
    public void tearDown() {
        if (ftp != null) ftp.stop();
        ReflectionHelpers.setStaticField(DeviceManageService.class, "ble_device_connect_state",
                DeviceManageService.BLE_DEVICE_DISCONNECTED);
    }

    @Test
    public void firmwareUpToDateSaysNoUpgradeNeeded() throws Exception {
        serve("01000001", new byte[100]);
        UpgradeActivity upgrade = openUpgradeScreen();
        upgrade.findViewById(R.id.button_upgrade_all).performClick();
        assertEquals(upgrade.getString(R.string.upgrade_no_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerFirmwareIsDownloadedAndFlashed() throws Exception {
        byte[] firmware = new byte[64 + 300];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        serve("01000002", firmware);
        UpgradeActivity upgrade = openUpgradeScreen();
        upgrade.findViewById(R.id.button_upgrade_all).performClick();

        File local = new File(upgrade.getFilesDir(), "firmware_01.enc");
        until(() -> { synchronized (gimbal.flashed) { return gimbal.flashed.size() >= 300; } });
        assertArrayEquals(firmware, Files.readAllBytes(local.toPath()));
        assertArrayEquals(Arrays.copyOfRange(firmware, 64, firmware.length), gimbal.flashed.toByteArray());
    }
}

/*
 * Runs firmware upgrade scenarios against a connected StandInGimbal and a local FTP server from
 * FirmwareServer. Each test first serves a release at a given version, then connects the gimbal
 * and opens the upgrade screen by a chain of taps, and waits until VersionManager reports that the
 * comparison is done. It then taps "upgrade all" and checks either the toast or the bytes saved
 * locally and sent to each part. tearDown() stops the server and disconnects the gimbal, and tests
 * run in name order.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.alnovel.android.smoothcam.Waits.until;

import com.alnovel.android.smoothcam.activity.UpgradeActivity;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Firmware: versions from the gimbal, newer firmware from the FTP server, download and flashing. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirmwareTest {

    /**
     * Part ids served and checked; 5 is not among them.
     */
    private static final int[] IDS = {1, 2, 3, 4, 6};
    private FtpServer ftp;
    private StandInGimbal gimbal;

    /** Serves the release files for the stand-in's product JCRG / hardware 0001 with every part at serverVersion. */
    private void serve(String serverVersion, byte[] firmware) throws Exception {
        // Every id in IDS is served at the same version with the same bytes.
        ftp = FirmwareServer.start("JCRG/0001", serverVersion, firmware, IDS);
    }

    /** Connects the gimbal through the device tab, which reads the versions, and opens the upgrade screen. */
    private UpgradeActivity openUpgradeScreen() throws Exception {
        gimbal = StartRunner.phoneWithGimbalOn();
        List<ActivityController<?>> screens =
                StartRunner.connectAndTap(R.id.ll_all_setting, R.id.ll_general, R.id.ll_device_version);
        until(() -> VersionManager.getInstance().getCompare());
        return (UpgradeActivity) screens.get(screens.size() - 1).get();
    }

    @After
    public void tearDown() {
        if (ftp != null) ftp.stop();
        // Disconnecting here means the next test starts without a connected gimbal.
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
    }

    /** What the gimbal's part with this id was sent to flash, the upgrade packets' data joined. */
    private byte[] flashed(int id) {
        ByteArrayOutputStream flashed = new ByteArrayOutputStream();
        // Keeps frames whose byte 3 is 7 and whose byte 2 has this id in its high four bits, so
        // 0x61 matches id 6. Data starts at byte 11, with its length held little-endian in bytes 9
        // and 10, so 0x2C and 0x01 give 300.
        gimbal.received.stream().filter(f -> f[3] == 7 && (f[2] >> 4 & 0x0f) == id)
                .forEach(f -> flashed.write(f, 11, (f[9] & 0xff) | (f[10] & 0xff) << 8));
        return flashed.toByteArray();
    }

    @Test
    public void firmwareUpToDateSaysNoUpgradeNeeded() throws Exception {
        // The test expects 01000203 not to count as newer than what the gimbal reports, so no
        // upgrade starts.
        serve("01000203", new byte[100]);
        UpgradeActivity upgrade = openUpgradeScreen();
        upgrade.findViewById(R.id.button_upgrade_all).performClick();
        assertEquals(upgrade.getString(R.string.upgrade_no_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerFirmwareIsDownloadedAndFlashedToEveryPart() throws Exception {
        // 364 bytes, each (i × 7) cut to a byte, for example byte 40 is 280 − 256 = 24, so offsets
        // are hard to confuse.
        byte[] firmware = new byte[64 + 300];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        serve("01000204", firmware);
        UpgradeActivity upgrade = openUpgradeScreen();
        upgrade.findViewById(R.id.button_upgrade_all).performClick();

        // 300 is the firmware length less its first 64 bytes, the amount each part should receive.
        until(() -> flashed(6).length >= 300);  // the Bluetooth part comes last
        for (int id : IDS) {
            File local = new File(upgrade.getFilesDir(), String.format("firmware_%02x.enc", id));
            // The saved file must hold all 364 bytes, while each part should receive only bytes 64
            // to 363.
            assertArrayEquals(firmware, Files.readAllBytes(local.toPath()));
            assertArrayEquals(Arrays.copyOfRange(firmware, 64, firmware.length), flashed(id));
        }
    }
}

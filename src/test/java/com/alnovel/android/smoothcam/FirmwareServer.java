/*
 * Starts a local Apache FtpServer for a test, laid out with a firmware release tree and one user,
 * and publishes its host and port as system properties. The tree is
 * root/firmware/<product/hardware>/releaseversion.cfg, which names the "rel" folder. That folder
 * holds firmware.cfg, listing each part at the given version, and one firmware_XX.enc file per id,
 * each with the same bytes. The port is chosen by the system and read back only after start, and
 * the caller must stop the returned server.
 */
package com.alnovel.android.smoothcam;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.nio.file.Files;

/**
 * The firmware FTP server on this machine (Apache FtpServer on 127.0.0.1, with the user the app
 * logs in as), and the settings that point the app at it.
 */
final class FirmwareServer {
    private FirmwareServer() {
    }

    /**
     * Serves the release files of product/hardware (e.g. "SG01/0001") with each part id at
     * serverVersion, and starts the server.
     */
    static FtpServer start(String productHardware, String serverVersion, byte[] firmware, int... ids)
            throws Exception {
        File root = Files.createTempDirectory("ftp").toFile();
        File rel = new File(root, "firmware/" + productHardware + "/rel");
        rel.mkdirs();
        Files.write(new File(rel.getParentFile(), "releaseversion.cfg").toPath(),
                "{\"releaseversion\":\"rel\"}".getBytes());
        StringBuilder list = new StringBuilder();
        // For ids 1 and 6 this gives two entries joined by a comma, named part1 and part6, and the
        // files firmware_01.enc and firmware_06.enc. Ids are written as two lowercase hex digits,
        // so 10 becomes "0a".
        for (int id : ids) {
            list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"part").append(id)
                    .append("\",\"currentversion\":\"").append(serverVersion).append("\"}");
            Files.write(new File(rel, String.format("firmware_%02x.enc", id)).toPath(), firmware);
        }
        Files.write(new File(rel, "firmware.cfg").toPath(),
                ("{\"devices_release_01\":[" + list + "]}").getBytes());

        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port, which is known only once the server has
        // started.
        listener.setPort(0);
        server.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setFile(File.createTempFile("users", ".properties", root));
        // Stores and compares the password as given, without hashing.
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        server.setUserManager(users.createUserManager());
        BaseUser user = new BaseUser();
        user.setName("ftp_user");
        user.setPassword("YOUR_FTP_PASSWORD");
        // The user's home is the temporary root, so paths on the server start at "firmware/".
        user.setHomeDirectory(root.getAbsolutePath());
        server.getUserManager().save(user);
        FtpServer ftp = server.createServer();
        ftp.start();
        System.setProperty("smoothcam.ftp.host", "127.0.0.1");
        // Read after start(), when the listener reports the bound port rather than 0.
        System.setProperty("smoothcam.ftp.port", String.valueOf(server.getListener("default").getPort()));
        return ftp;
    }
}

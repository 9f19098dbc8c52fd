/*
 * Passes raw byte messages between phones over the UDP multicast group 239.0.0.1. serverSend opens
 * a socket on port 8082 and sends to the group on port 10001. clientReceiver joins the group on
 * port 10001, records each sender and replies to it directly on port 8082 through clientSend, and
 * serverReceiver reads those replies on the same 8082 socket. Received bytes go to EventBus or to
 * ProtocolService depending on their content. Both receive loops read one volatile running flag,
 * so finish stops every loop that is running.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;

public class RemoteConnection {
    private static RemoteConnection remoteConnection;
    private MulticastSocket clientSocket;
    private MulticastSocket serverSocket;
    /**
     * Checked only between packets, so a loop stays blocked in receive until a packet arrives or
     * its socket is closed.
     */
    private volatile boolean running;
    private static String TAG = "RemoteConnection";
    private volatile InetAddress inetAddress;

    public static RemoteConnection getInstance() {
        if (remoteConnection == null) {
            remoteConnection = new RemoteConnection();
        }
        return remoteConnection;
    }

    /** The remote phone last heard from; null before any. */
    public InetAddress getRemoteAddress() {
        return inetAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order, or null when there is none
     * or the lookup throws; the receivers compare it with each sender so this phone's own probes
     * are skipped.
     */
    private static String tryGetIpV4Address() {
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress().toUpperCase();
                        if (inetAddress instanceof Inet4Address) {
                            Log.i(TAG, ip);
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public void clientClose() {
        if (clientSocket != null) {
            // Clearing the shared flag also stops a running serverReceiver once its next packet
            // arrives.
            finish();
            clientSocket.close();
            clientSocket = null;
        }
    }

    /**
     * 用于接收服务端数据
     */
    public void clientReceiver() {
        running = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Port 10001 is the port serverSend targets; clientSend returns false until
                    // this assignment has run on the new thread.
                    clientSocket = new MulticastSocket(10001);
                    // The group is joined on the interface serverSend leaves by, when that is set.
                    if (System.getProperty("smoothcam.multicast_if") != null) clientSocket.setNetworkInterface(NetworkInterface.getByName(System.getProperty("smoothcam.multicast_if")));
                    InetAddress receiveAddress = InetAddress.getByName("239.0.0.1");
                    clientSocket.joinGroup(receiveAddress);
                    // One buffer is reused for every packet, and a datagram longer than 1024 bytes
                    // is cut short; each payload is copied out below because the next receive
                    // overwrites buf.
                    byte[] buf = new byte[1024];
                    while (running) {
                        DatagramPacket receiveDp = new DatagramPacket(buf, buf.length);
                        clientSocket.receive(receiveDp);
                        byte[] data1 = new byte[receiveDp.getLength()];
                        System.arraycopy(buf, 0, data1, 0, receiveDp.getLength());
                        System.out.println(receiveDp.getAddress());
                        System.out.println(new String(data1));
                        // Set before the content checks, so whoever sent the latest packet becomes
                        // the target of clientSend.
                        inetAddress = receiveDp.getAddress();

                        // getAddress().toString() starts with a slash, which substring(1) removes
                        // before the comparison; a connection probe from another host is echoed
                        // back to that host.
                        if (new String(data1).equals("connection") && !(receiveDp.getAddress().toString().substring(1)).equals(tryGetIpV4Address())) {
                            //通知监听者连接服务端
                            clientSend(data1);

                        } else if (data1.length >= 7 && new String(data1).substring(0, 6).equals("action")) {
                            // A message must be at least 7 bytes long and start with "action" to
                            // reach here, so a bare 6-byte "action" falls through to
                            // ProtocolService.
                            EventBus.getDefault().post(new DataClientEvent(data1));
                        } else {
                            ProtocolService.getService().sendData(data1);
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 用于发送数据到服务端
     *
     * @param data
     * @return false when nothing is sent: no receiver runs or no remote has been heard from
     */
    public boolean clientSend(final byte[] data) {
        // A null socket means clientReceiver has not opened one yet or clientClose has run; a null
        // address means no packet has arrived yet.
        if (clientSocket == null) {
            return false;
        }
        if (inetAddress == null) {
            return false;
        }
        final DatagramPacket sendDp = new DatagramPacket(data, data.length);
        sendDp.setAddress(inetAddress);
        sendDp.setPort(8082);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    clientSocket.send(sendDp);
                    // Sending action_exit ends this client: clientClose clears the loop flag and
                    // closes the socket.
                    if (new String(data).equals("action_exit")) {
                        clientClose();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
        return true;
    }

    public void finish() {
        running = false;
    }

    /**
     * 用于接收客户端发送的数据。
     */
    public void serverReceiver() {
        running = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    byte[] buf = new byte[1024];
                    Log.i(TAG, "serverReceiver");
                    // serverSocket is created only by serverSend, so serverSend must run first or
                    // this thread ends at once.
                    if (serverSocket == null) return;
                    while (running) {
                        DatagramPacket receiveDp = new DatagramPacket(buf, buf.length);
                        serverSocket.receive(receiveDp);
                        byte[] data1 = new byte[receiveDp.getLength()];
                        System.arraycopy(buf, 0, data1, 0, receiveDp.getLength());
                        System.out.println(receiveDp.getAddress());
                        System.out.println(new String(data1));
                        if (new String(data1).equals("connection") && !(receiveDp.getAddress().toString().substring(1)).equals(tryGetIpV4Address())) {

                            // For a connection probe from another host, the event carries that
                            // host's address text in place of the payload.
                            EventBus.getDefault().post(new DataServerEvent((receiveDp.getAddress().toString().substring(1).getBytes())));
                        } else {
                            EventBus.getDefault().post(new DataServerEvent(data1));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 用于发送数据到客户端
     *
     * @param data
     */
    public void serverSend(final byte[] data) {
        try {
            if (serverSocket == null) {
                // Created on the first send and bound to 8082, the port clientSend replies to, so
                // serverReceiver reads those replies on this same socket.
                serverSocket = new MulticastSocket(8082);
                // Setting: the interface multicast leaves by ("lo" keeps it on this machine); unset, the system's.
                if (System.getProperty("smoothcam.multicast_if") != null) serverSocket.setNetworkInterface(NetworkInterface.getByName(System.getProperty("smoothcam.multicast_if")));
            }
            InetAddress server = InetAddress.getByName("239.0.0.1");
            Log.i("datalength", String.valueOf(data.length));

            final DatagramPacket sendDp = new DatagramPacket(data, data.length);
            sendDp.setAddress(server);
            sendDp.setPort(10001);
            try {
                // Sends on the calling thread, unlike clientSend; a failure is printed and not
                // reported to the caller.
                serverSocket.send(sendDp);
            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();

        }


    }
}

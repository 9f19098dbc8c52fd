package com.alnovel.android.smoothcam.connection;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.seu.magicfilter.camera.CameraEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves the camera preview on port 8080 to a remote phone's picture (RemoteControlActivity's
 * img), and only to the remote that RemoteConnection has heard from: each request is answered
 * with JPEG frames as multipart/x-mixed-replace, one preview frame after another, until the
 * request or the server is closed.
 */
public class PreviewServer {
    private static ServerSocket serverSocket;

    /**
     * Listens on its own thread; each request is answered on a thread of its own.
     */
    public static void start() {
        try {
            serverSocket = new ServerSocket();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final ServerSocket server = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server.bind(new InetSocketAddress(8080));
                    while (true) {
                        final Socket client = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(server, client);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called on the main thread, which takes the frames: none is asked of the camera after this.
     */
    public static void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void serve(ServerSocket server, Socket client) {
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            // Only the remote phone that the camera screen has heard from gets the preview.
            if (!socket.getInetAddress().equals(RemoteConnection.getInstance().getRemoteAddress())) return;
            out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n".getBytes());
            while (!server.isClosed()) {
                YuvImage image = takeFrame(server);
                if (image == null) continue;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 80, os);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + os.size() + "\r\n\r\n").getBytes());
                os.writeTo(out);
                out.write("\r\n".getBytes());
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the remote closed the request
        }
    }

    /**
     * The next preview frame, taken on the main thread as MoveTimeLapseAddAdapter takes its
     * picture; null when none comes within a second.
     */
    private static YuvImage takeFrame(final ServerSocket server) throws InterruptedException {
        final BlockingQueue<YuvImage> frame = new ArrayBlockingQueue<>(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (server.isClosed()) return;
                Camera camera = CameraEngine.getCamera(" PreviewServer");
                camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera arg1) {
                        Camera.Size size = arg1.getParameters().getPreviewSize();
                        frame.offer(new YuvImage(data, ImageFormat.NV21, size.width, size.height, null));
                    }
                });
            }
        });
        return frame.poll(1, TimeUnit.SECONDS);
    }
}

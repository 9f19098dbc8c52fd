/*
 * Hands incoming frame buffers to a fixed pool of three workers. Each worker copies the buffer
 * into one of three reused byte arrays, chosen in rotation. startThread must come first: it sets
 * the flag and builds a new pool and array list, and until then addBuffer returns at once.
 * stopThread clears the flag and shuts the pool down, which lets queued copies finish.
 */
package com.alnovel.android.smoothcam.thread;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Recordbyte {
    private ExecutorService executorService;
    private String TAG = "Recordbyte";
    private int maxrunnble = 3;
    private static Recordbyte recordbyte;

    /**
     * 获取对象
     *
     * @return
     */
    public static Recordbyte getInstance() {
        if (recordbyte == null) recordbyte = new Recordbyte();
        return recordbyte;
    }

    private boolean start =false;

    private List<byte[]> bytelist;

    /**
     * 初始化
     */
    private void init() {
        executorService = Executors.newFixedThreadPool(maxrunnble);
        bytelist = new ArrayList<>();
    }

    /**
     * 游标
     */
    int index = 0;

    /**
     * The cursor goes 1, 2, 0, 1 and so on, because it advances before it is used.
     */
    private int number() {
        index++;
        index %= maxrunnble;
        return index;
    }

    /**
     * 运行产生结果
     *
     * @param data
     */
    private void onresult(byte[] data) {
        Log.i(TAG, "______________________: " + System.currentTimeMillis());
    }

    private int datelength;

    /**
     * 写入数据
     *
     * @param buffer
     * @param length
     */
    public void addBuffer(ByteBuffer buffer, int length) {
        Log.i(TAG, "addBuffer: ***************" + System.currentTimeMillis());

        if (!start) return;
        // The three arrays are reallocated whenever the frame length changes, so each copy fills
        // exactly length bytes.
        if (datelength != length || bytelist.isEmpty()) {
            datelength = length;
            bytelist.clear();
            for (int i = 0; i < maxrunnble; i++) {
                byte[] bytes = new byte[datelength];
                bytelist.add(bytes);
            }

        }
        // Rewinds position to 0 and limit to capacity so the worker reads from the start; a length
        // beyond capacity throws BufferUnderflowException in the worker.
        buffer.clear();

        if (executorService != null) executorService.execute(new Record(buffer, bytelist.get(number())));
    }

    /**
     * 线程是否开启
     * @return
     */
    public boolean isStart() {
        return start;
    }
    /**
     * 开启线程
     */
    public void startThread() {
        this.start = true;
        init();
    }

    /**
     * 关闭线程
     */
    public void stopThread() {
        this.start = false;
        if (executorService != null) executorService.shutdown();
    }

    class Record implements Runnable {
        private ByteBuffer byteBuffer;
        private byte[] data;

        public Record(ByteBuffer byteBuffer, byte[] data) {
            this.byteBuffer = byteBuffer;
            this.data = data;
        }

        @Override
        public void run() {
            Log.i(TAG, Thread.currentThread().getName() + "start______________________: " + System.currentTimeMillis());
            byteBuffer.get(data, 0, data.length);
            byteBuffer.clear();
            Log.i(TAG, Thread.currentThread().getName() + "end______________________: " + System.currentTimeMillis());
            // Assumes each frame has at least 5 bytes.
            Log.i(TAG, "run: " + data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3] + ":" + data[4]);
        }
    }
}

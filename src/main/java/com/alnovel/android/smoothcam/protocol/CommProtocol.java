package com.alnovel.android.smoothcam.protocol;

import android.util.Log;

/**
 * Frame codec of the gimbal link. A frame is a 5-byte header, the body, then 1 end byte:
 * <pre>
 *   [0] 0xA5 start of frame
 *   [1] body length, low byte
 *   [2] ids: low nibble sender, high nibble receiver
 *   [3] bit 7 ack flag (cmd_type 1), bits 0-6 cmd id
 *   [4] body length, high byte
 *   [5 .. 5+len-1] body
 *   [5+len] end code: XOR of every byte before it
 * </pre>
 * For example cmd 20 from 0 to 6 with no body is A5 00 60 14 00 D1.
 */
public class CommProtocol {
    private static final String LOG_TAG = "CommProtocol";

    private static final int HEADER_SIZE = 5;
    private static final int END_SIZE = 1;
    private static final byte FRAME_START = (byte) 0xA5;
    /**
     * Longer bodies are refused by encode_data, and a header announcing one is taken as noise.
     */
    private static final int BODY_SIZE_MAX = 2048;

    /**
     * cmd_type 0 is a command and 1 an ack. Ids and cmd_id keep only 4 and 7 bits on the wire. A
     * null body is sent as an empty one.
     */
    public static class cmdFrame {
        public int id_sender = 0;
        public int id_receiver = 0;
        public int cmd_id = 0;
        public int cmd_type = 0;
        public byte[] body = null;
    }

    /**
     * Receives each complete frame that passed the end-code check, header and end byte included.
     */
    public interface excuteCmdHandler {
        void handler(byte[] data, int data_length);
    }

    private excuteCmdHandler m_handler = null;
    // Received bytes wait here until a whole frame is in.
    private final ByteBuffer m_rx_buffer = new ByteBuffer(4 * (HEADER_SIZE + BODY_SIZE_MAX + END_SIZE));

    public void setExcuteCmdHandler(excuteCmdHandler handler) {
        m_handler = handler;
    }

    private static byte xor(byte[] data, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) x ^= data[i];
        return x;
    }

    /**
     * Returns the wire bytes of the frame, or null when the body is longer than BODY_SIZE_MAX.
     */
    public static byte[] encode_data(cmdFrame frame) {
        int body_length = (frame.body == null) ? 0 : frame.body.length;
        if (body_length > BODY_SIZE_MAX) {
            Log.e(LOG_TAG, "encode_data: body too long (" + body_length + ").");
            return null;
        }
        byte[] data = new byte[HEADER_SIZE + body_length + END_SIZE];
        data[0] = FRAME_START;
        data[1] = (byte) (body_length & 0xff);
        data[2] = (byte) (((frame.id_receiver & 0x0f) << 4) | (frame.id_sender & 0x0f));
        data[3] = (byte) ((frame.cmd_type == 1 ? 0x80 : 0x00) | (frame.cmd_id & 0x7f));
        data[4] = (byte) ((body_length >> 8) & 0xff);
        if (body_length > 0) System.arraycopy(frame.body, 0, data, HEADER_SIZE, body_length);
        data[data.length - 1] = xor(data, data.length - 1);
        return data;
    }

    /**
     * Takes any slice of the received stream. Bytes are kept until their frame is complete, so a
     * frame may arrive split over several calls. Bytes that cannot start a valid frame are
     * skipped one at a time until the next start byte.
     */
    public synchronized void decode(byte[] data) {
        if (data == null) return;
        int offset = 0;
        while (offset < data.length) {
            // Push as much as fits, parse to make room, and go on with the rest.
            int n = Math.min(m_rx_buffer.free(), data.length - offset);
            if (n <= 0) {
                // A full buffer holds no complete frame: drop one byte to resync.
                m_rx_buffer.popByte();
                continue;
            }
            byte[] part = new byte[n];
            System.arraycopy(data, offset, part, 0, n);
            m_rx_buffer.push(part);
            offset += n;
            parse();
        }
    }

    private void parse() {
        while (m_rx_buffer.used() >= HEADER_SIZE + END_SIZE) {
            byte[] header = m_rx_buffer.read_no_pop(HEADER_SIZE);
            if (header[0] != FRAME_START) {
                m_rx_buffer.popByte();
                continue;
            }
            int body_length = (header[1] & 0xff) | ((header[4] & 0xff) << 8);
            if (body_length > BODY_SIZE_MAX) {
                m_rx_buffer.popByte();
                continue;
            }
            int frame_length = HEADER_SIZE + body_length + END_SIZE;
            if (m_rx_buffer.used() < frame_length) return;
            byte[] frame = m_rx_buffer.read_no_pop(frame_length);
            if (xor(frame, frame_length - 1) != frame[frame_length - 1]) {
                Log.d(LOG_TAG, "decode: end code mismatch, resync.");
                m_rx_buffer.popByte();
                continue;
            }
            m_rx_buffer.pop(frame_length);
            if (m_handler != null) m_handler.handler(frame, frame_length);
        }
    }
}

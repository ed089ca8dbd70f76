// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp): the frame code and command link that the
// stand-ins of jl_rcsp and jl_bt_ota share. It is not the vendor's wire format: it is the small
// protocol the stand-in watch answers.
//
//   frame   = FE DC BA | type | opcode | sn | len (2 bytes, big-endian) | payload (len bytes) | EF
//   type    = 0x01 command that wants a reply, 0x03 command with no reply (phone -> watch),
//             0x00 reply (watch -> phone, same opcode and sn as the command)
//   reply payload = status (0 = done, else an error code) | data
//
// Commands go out one at a time through the app's sender (which may split a frame into BLE
// writes); the next goes when the watch has answered the previous one or it timed out. Incoming
// bytes may come in pieces and are joined back into frames.
package com.jieli.jl_rcsp.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

public class RcspLink {
    public static final int TYPE_REPLY = 0x00;
    public static final int TYPE_COMMAND = 0x01;
    public static final int TYPE_COMMAND_NO_REPLY = 0x03;

    // opcodes (see the report: the stand-in watch answers these)
    public static final int OP_AUTH_CHALLENGE = 0x01;
    public static final int OP_AUTH_RESULT = 0x02;
    public static final int OP_SYS_INFO = 0x10;
    public static final int OP_LIST_FILES = 0x20;
    public static final int OP_DELETE_FILE = 0x21;
    public static final int OP_FILE_START = 0x22;
    public static final int OP_FILE_DATA = 0x23;
    public static final int OP_FILE_END = 0x24;
    public static final int OP_SET_CURRENT_WATCH = 0x25;
    public static final int OP_ENABLE_CUSTOM_BG = 0x26;
    public static final int OP_RESTORE_SYSTEM = 0x27;
    public static final int OP_OTA_START = 0x30;
    public static final int OP_OTA_DATA = 0x31;
    public static final int OP_OTA_END = 0x32;

    /** Status codes this side makes up (the watch's own codes are 1..0x7F). */
    public static final int ERR_SEND = 0x101;
    public static final int ERR_TIMEOUT = 0x102;
    public static final int ERR_BAD_REPLY = 0x103;
    public static final int ERR_RELEASED = 0x104;

    /** File bytes per data frame: a data frame then fits one 511-byte BLE write. */
    public static final int DATA_CHUNK = 490;
    public static final long TIMEOUT_MS = 6000;

    public interface Sender {
        boolean send(byte[] frame);
    }

    public interface ReplyHandler {
        /** status 0 = done; data is the reply payload after the status byte. */
        void onReply(int status, byte[] data);
    }

    private static final class Pending {
        final int opcode, sn;
        final byte[] frame;
        final ReplyHandler handler;

        Pending(int opcode, int sn, byte[] frame, ReplyHandler handler) {
            this.opcode = opcode;
            this.sn = sn;
            this.frame = frame;
            this.handler = handler;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Sender sender;
    private final ArrayDeque<Pending> queue = new ArrayDeque<>();
    private Pending inFlight;
    private int nextSn = 0;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private final Runnable timeout = this::onTimeout;

    public RcspLink(Sender sender) {
        this.sender = sender;
    }

    public static byte[] buildFrame(int type, int opcode, int sn, byte[] payload) {
        int len = payload == null ? 0 : payload.length;
        byte[] f = new byte[9 + len];
        f[0] = (byte) 0xFE;
        f[1] = (byte) 0xDC;
        f[2] = (byte) 0xBA;
        f[3] = (byte) type;
        f[4] = (byte) opcode;
        f[5] = (byte) sn;
        f[6] = (byte) (len >> 8);
        f[7] = (byte) len;
        if (len > 0) System.arraycopy(payload, 0, f, 8, len);
        f[8 + len] = (byte) 0xEF;
        return f;
    }

    /** Queues a command; the handler gets the reply, or ERR_* on failure. Runs on the main thread. */
    public void send(int opcode, byte[] payload, ReplyHandler replyHandler) {
        handler.post(() -> {
            int sn = nextSn;
            nextSn = (nextSn + 1) & 0xFF;
            queue.add(new Pending(opcode, sn, buildFrame(TYPE_COMMAND, opcode, sn, payload), replyHandler));
            pump();
        });
    }

    /** Sends a command the watch does not answer, straight away. */
    public boolean sendNoReply(int opcode, byte[] payload) {
        int sn = nextSn;
        nextSn = (nextSn + 1) & 0xFF;
        return sender.send(buildFrame(TYPE_COMMAND_NO_REPLY, opcode, sn, payload));
    }

    private void pump() {
        while (inFlight == null && !queue.isEmpty()) {
            Pending p = queue.poll();
            inFlight = p;
            boolean sent;
            try {
                sent = sender.send(p.frame);
            } catch (RuntimeException e) {
                sent = false;
            }
            if (sent) {
                handler.postDelayed(timeout, TIMEOUT_MS);
            } else {
                inFlight = null;
                if (p.handler != null) p.handler.onReply(ERR_SEND, new byte[0]);
            }
        }
    }

    private void onTimeout() {
        Pending p = inFlight;
        inFlight = null;
        if (p != null && p.handler != null) p.handler.onReply(ERR_TIMEOUT, new byte[0]);
        pump();
    }

    /** Bytes from the watch (any piece of a frame). */
    public void receive(byte[] data) {
        if (data == null || data.length == 0) return;
        final byte[] copy = data.clone();
        handler.post(() -> {
            rx.write(copy, 0, copy.length);
            byte[] frame;
            while ((frame = nextFrame()) != null) {
                onFrame(frame);
            }
        });
    }

    /** Cuts the first whole frame out of the receive buffer (bytes before a header are dropped). */
    private byte[] nextFrame() {
        byte[] buf = rx.toByteArray();
        int start = -1;
        for (int i = 0; i + 2 < buf.length; i++) {
            if (buf[i] == (byte) 0xFE && buf[i + 1] == (byte) 0xDC && buf[i + 2] == (byte) 0xBA) {
                start = i;
                break;
            }
        }
        if (start < 0) {
            rx.reset();
            if (buf.length > 0 && buf[buf.length - 1] == (byte) 0xFE) rx.write(0xFE);
            return null;
        }
        if (buf.length - start < 9) {
            keep(buf, start);
            return null;
        }
        int len = ((buf[start + 6] & 0xFF) << 8) | (buf[start + 7] & 0xFF);
        int total = 9 + len;
        if (buf.length - start < total) {
            keep(buf, start);
            return null;
        }
        if (buf[start + total - 1] != (byte) 0xEF) {
            // Not a frame after all: skip this header and look again.
            keep(buf, start + 1);
            return nextFrame();
        }
        byte[] frame = new byte[total];
        System.arraycopy(buf, start, frame, 0, total);
        keep(buf, start + total);
        return frame;
    }

    private void keep(byte[] buf, int from) {
        rx.reset();
        rx.write(buf, from, buf.length - from);
    }

    private void onFrame(byte[] f) {
        int type = f[3] & 0xFF, opcode = f[4] & 0xFF, sn = f[5] & 0xFF;
        int len = f.length - 9;
        if (type != TYPE_REPLY) return;
        Pending p = inFlight;
        if (p == null || p.opcode != opcode || p.sn != sn) return;
        handler.removeCallbacks(timeout);
        inFlight = null;
        int status = len > 0 ? f[8] & 0xFF : ERR_BAD_REPLY;
        byte[] data = new byte[Math.max(0, len - 1)];
        if (len > 1) System.arraycopy(f, 9, data, 0, len - 1);
        if (p.handler != null) p.handler.onReply(status, data);
        pump();
    }

    /** Drops queued commands (their handlers get ERR_RELEASED) and the receive buffer. */
    public void reset() {
        handler.post(() -> {
            handler.removeCallbacks(timeout);
            Pending p = inFlight;
            inFlight = null;
            ArrayDeque<Pending> dropped = new ArrayDeque<>(queue);
            queue.clear();
            rx.reset();
            if (p != null && p.handler != null) p.handler.onReply(ERR_RELEASED, new byte[0]);
            for (Pending d : dropped) if (d.handler != null) d.handler.onReply(ERR_RELEASED, new byte[0]);
        });
    }

    // --- file transfer: START (size, crc, name) -> DATA (offset, bytes)... -> END -------------

    public interface TransferListener {
        /** Percent 0..100 of the bytes the watch has confirmed. */
        void onProgress(float percent);

        /** status 0 = the watch stored the file. */
        void onDone(int status);
    }

    /**
     * Sends content stop-and-wait: startOp with startPayload, dataOp frames of offset (4 bytes) +
     * up to DATA_CHUNK bytes (the watch answers status + bytes received so far, 4 bytes), endOp.
     */
    public void transfer(int startOp, byte[] startPayload, int dataOp, int endOp, byte[] content, TransferListener l) {
        send(startOp, startPayload, (status, data) -> {
            if (status != 0) {
                l.onDone(status);
                return;
            }
            l.onProgress(0f);
            sendChunk(dataOp, endOp, content, 0, l);
        });
    }

    private void sendChunk(int dataOp, int endOp, byte[] content, int offset, TransferListener l) {
        if (offset >= content.length) {
            send(endOp, new byte[0], (status, data) -> l.onDone(status));
            return;
        }
        int n = Math.min(DATA_CHUNK, content.length - offset);
        byte[] payload = new byte[4 + n];
        putInt(payload, 0, offset);
        System.arraycopy(content, offset, payload, 4, n);
        send(dataOp, payload, (status, data) -> {
            if (status != 0) {
                l.onDone(status);
                return;
            }
            int received = data.length >= 4 ? getInt(data, 0) : offset + n;
            if (received <= offset || received > content.length) {
                l.onDone(ERR_BAD_REPLY);
                return;
            }
            l.onProgress(received * 100f / content.length);
            sendChunk(dataOp, endOp, content, received, l);
        });
    }

    public static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }

    public static int getInt(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    /** size (4) | crc32 (4) | flags (1) | name length (1) | name (UTF-8) */
    public static byte[] fileStartPayload(byte[] content, int flags, String name) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(content);
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int nl = Math.min(255, n.length);
        byte[] p = new byte[10 + nl];
        putInt(p, 0, content.length);
        putInt(p, 4, (int) crc.getValue());
        p[8] = (byte) flags;
        p[9] = (byte) nl;
        System.arraycopy(n, 0, p, 10, nl);
        return p;
    }
}

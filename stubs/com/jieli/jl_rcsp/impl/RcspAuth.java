// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: the
// authentication of a watch before RCSP use. A small challenge-response with the stand-in watch
// over RcspLink frames:
//   phone -> watch  AUTH_CHALLENGE (0x01, wants a reply): 16 random bytes
//   watch -> phone  reply: status 0 | answer = first 16 bytes of SHA-256(AUTH_KEY_ASCII | challenge)
//   phone -> watch  AUTH_RESULT (0x02, no reply): 1 = passed, 0 = failed
// Frames go out through IRcspAuthOp (the app's sender); the watch's bytes come in handleAuthData.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.tool.RcspLink;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class RcspAuth {
    /** Shared secret of the stand-in watch and this stand-in. */
    public static final String AUTH_KEY = "JL-RCSP-STANDIN-KEY";
    public static final int ERR_AUTH_MISMATCH = 0x201;

    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean result);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int code, String message);
    }

    private final OnRcspAuthListener listener;
    private final RcspLink link;
    private final SecureRandom random = new SecureRandom();
    private BluetoothDevice device;
    /** Bumped by every start and stop, so answers of an older run are ignored. */
    private int run = 0;

    public RcspAuth(IRcspAuthOp op, OnRcspAuthListener listener) {
        this.listener = listener;
        this.link = new RcspLink(frame -> {
            BluetoothDevice d = device;
            return d != null && op.sendAuthDataToDevice(d, frame);
        });
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitResult(true));
    }

    /** The answer the watch must give to the challenge. */
    public static byte[] answerFor(byte[] challenge) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(AUTH_KEY.getBytes(StandardCharsets.US_ASCII));
            md.update(challenge);
            return Arrays.copyOf(md.digest(), 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void startAuth(BluetoothDevice target) {
        if (target == null) return;
        device = target;
        final int myRun = ++run;
        final byte[] challenge = new byte[16];
        random.nextBytes(challenge);
        link.send(RcspLink.OP_AUTH_CHALLENGE, challenge, (status, data) -> {
            synchronized (RcspAuth.this) {
                if (myRun != run) return;
            }
            if (status != 0) {
                listener.onAuthFailed(target, status, status == RcspLink.ERR_TIMEOUT ? "auth timeout" : "auth not answered");
                return;
            }
            boolean ok = Arrays.equals(answerFor(challenge), data.length >= 16 ? Arrays.copyOf(data, 16) : data);
            link.sendNoReply(RcspLink.OP_AUTH_RESULT, new byte[]{(byte) (ok ? 1 : 0)});
            if (ok) listener.onAuthSuccess(target);
            else listener.onAuthFailed(target, ERR_AUTH_MISMATCH, "auth answer mismatch");
        });
    }

    /** Stops a running authentication; with callback true a running one is reported as failed. */
    public synchronized void stopAuth(BluetoothDevice target, boolean callback) {
        boolean running = device != null;
        run++;
        link.reset();
        if (callback && running && target != null) {
            listener.onAuthFailed(target, RcspLink.ERR_RELEASED, "auth stopped");
        }
    }

    public void handleAuthData(BluetoothDevice from, byte[] data) {
        link.receive(data);
    }
}

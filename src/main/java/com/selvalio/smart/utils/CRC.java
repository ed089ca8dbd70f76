package com.selvalio.smart.utils;

/**
 * Frame checksum: CRC-8 (polynomial x^8 + x^2 + x + 1, 0x07, start 0x00, no reflection).
 * A frame's last byte is its checksum slot, so getCrc8 covers every byte before it: callers
 * build the frame with the slot still 0 and then store the result there, and a received frame
 * checks out when getCrc8(frame) equals its last byte.
 */
public class CRC {

    public static byte getCrc8(byte[] buffer) {
        int crc = 0;
        if (buffer == null) {
            return 0;
        }
        for (int i = 0; i < buffer.length - 1; i++) {
            crc ^= buffer[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                if ((crc & 0x80) != 0) {
                    crc = ((crc << 1) ^ 0x07) & 0xFF;
                } else {
                    crc = (crc << 1) & 0xFF;
                }
            }
        }
        return (byte) crc;
    }
}

/*
 * Tests the watch frame format through BtPP_CH and CRC, without Bluetooth. Each frame starts with
 * a header byte and a byte holding the frame's total length, and ends with a CRC-8 over every byte
 * before it. The tests build frames, match replies to their commands, refuse damaged replies, and
 * split long text over several frames that rejoin to the original.
 */
package com.evdeno.tjdmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.selvalio.smart.utils.CRC;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Frames to and from the watch: length, checksum, text split, refusal of broken replies. */
public class FrameTest {

    /**
     * Builds a valid reply with the same layout. For body "0357" this gives "5A00035700", which is
     * five bytes, so b[1] becomes 5. The checksum slot is still 0 when getCrc8 covers the first
     * four bytes.
     */
    private static String reply(String body) {
        byte[] b = BleUtil.hexStr2Byte("5A00" + body + "00");
        b[1] = (byte) b.length;
        b[b.length - 1] = CRC.getCrc8(b);
        return BleUtil.byte2HexStr(b);
    }

    @Test
    public void frameCarriesLengthAndChecksum() {
        // Header AB, command 30 and two data bytes make a six-byte frame. The space after "30" in
        // the argument does not reach the frame, as the prefix check shows.
        String f = BtPP_CH.Build_BrltFramePkg("AB", "30 ", "01", "02");
        byte[] b = BleUtil.hexStr2Byte(f);
        assertEquals(6, b.length);
        assertEquals(6, b[1]);
        assertEquals("AB0630", f.substring(0, 6));
        assertEquals(CRC.getCrc8(b), b[5]);
        assertTrue(BtPP_CH.IsFrame(f));
    }

    @Test
    public void repliesMapToTheirCommands() {
        // A reply with status byte 00 after command 07 maps to the text "07@00".
        assertEquals("07@00", BtPP_CH.Ck_PP_Brlt(1, "", reply("0700F7")));
        // battery level sits in byte 3: matched on the command byte alone
        assertEquals(BtPP_CH.CMD_Brlt_BatLevel, BtPP_CH.GRlt_PP_Brlt("", reply("0357")));
        assertEquals(BtPP_CH.CMD_Brlt_FuncGet, BtPP_CH.GRlt_PP_Brlt("", reply("04000125")));
        assertEquals("20@00", BtPP_CH.GRlt_PP_Brlt("", reply("2000")));
    }

    @Test
    public void brokenRepliesAreRefused() {
        String good = reply("0357");
        // Replaces the checksum with a value that surely differs from it: "01" if it was "00",
        // otherwise "00".
        String badCrc = good.substring(0, good.length() - 2) + (good.endsWith("00") ? "01" : "00");
        // Keeps the body and checksum but claims 6 bytes for a five-byte frame, so only the length
        // check can refuse it.
        String badLen = "5A06" + good.substring(4);
        assertEquals("", BtPP_CH.Ck_PP_Brlt(1, "", badCrc));
        assertEquals("", BtPP_CH.GRlt_PP_Brlt("", badLen));
        assertEquals("", BtPP_CH.Ck_PP_Brlt(1, "", "5A05"));
        // Text that isn't hex, such as the time-out marker, also yields "".
        assertEquals("", BtPP_CH.GRlt_PP_Brlt("", "TimerOut"));
    }

    @Test
    public void textIsSplitOverWholeFramesAndRejoins() {
        String text = "Anna: meet at the café at seven, bring the tickets";
        // The text contains "é", which is two bytes in UTF-8, so frames may split inside a
        // character. Only the rejoined bytes are decoded, at the end.
        String[] frames = BtPP_CH.Build_BrltFrameDivPkg2("AB", "16", "10", "05",
                BleUtil.byte2HexStr(text.getBytes(StandardCharsets.UTF_8)));
        assertTrue(frames.length > 2);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < frames.length; i++) {
            byte[] b = BleUtil.hexStr2Byte(frames[i]);
            assertTrue(b.length <= BtPP_CH.FRAME_MAX);
            assertTrue(BtPP_CH.IsFrame(frames[i]));
            // Byte 5 of each piece holds the number of frames and byte 6 holds its index, counting
            // from 1.
            assertEquals(frames.length, b[5]);
            assertEquals(i + 1, b[6]);
            // The payload runs from byte 7 up to the checksum: length minus 7 header bytes minus 1
            // checksum byte.
            joined.write(b, 7, b.length - 8);
        }
        assertEquals(text, new String(joined.toByteArray(), StandardCharsets.UTF_8));
    }
}

/*
 * Unit tests for the Hex, TimeUtils and LanguageUtils helpers. The tests check hex text in both
 * directions, the packing of bit flags, date padding and shifting, millisecond and day
 * differences, and the language code sent for the phone's locale. The locale test changes the JVM
 * default locale, so the @After method puts back the value captured when the test object was
 * created.
 */
package com.evdeno.comm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class CommUtilsTest {

    /**
     * Captured per test instance. JUnit creates a new instance for each test method, so each test
     * restores the locale that was in place when it started.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void hexFramesAreUpperCaseAndBitFlagsRoundTrip() {
        // Output is upper case with two digits per byte, so 0x0F becomes "0F" and 0 becomes "00".
        assertEquals("AB0F00FF", Hex.Bytes2HexStr_f(new byte[]{(byte) 0xAB, 0x0F, 0, (byte) 0xFF}));
        assertEquals("0A", Hex.GetOneValueHexStr((byte) 10));
        // Parsing accepts lower-case digits: "5a" gives 0x5A.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x04, 0x5A}, Hex.HexChars2Bytes("AB045a".toCharArray()));
        // U+4F60 encoded as UTF-8 is the three bytes E4 BD A0, written as hex text.
        assertEquals("E4BDA0", Hex.SUcs2toHexStrUTF8("\u4f60"));
        byte[] flags = {1, 0, 1, 1, 0, 1, 0, 0};
        // Element i becomes bit i: elements 0, 2, 3 and 5 are 1, so the byte is 1 + 4 + 8 + 32 =
        // 45 = 0x2D.
        assertEquals((byte) 0x2D, Hex.SetByte8G(flags));
        assertArrayEquals(flags, Hex.GetByte8BitG(Hex.SetByte8G(flags)));
    }

    @Test
    public void datesPadShiftAndCountDaysBeforeToday() {
        assertEquals("2020-09-05", TimeUtils.DateFmt_1to01("2020-9-5"));
        // The result keeps the format passed in, so an unpadded date stays unpadded when the month
        // rolls over.
        assertEquals("2021-3-1", TimeUtils.Get_DTStr_iToday("2021-2-28", "yyyy-M-d", 1));
        // Going back one day from 1 March 2020 lands on 29 February, so leap years are handled.
        assertEquals("2020-02-29", TimeUtils.Get_DTStr_iToday("2020-03-01", "yyyy-MM-dd", -1));
        // The first time minus the second, in milliseconds: three seconds gives 3000.
        assertEquals(3000, TimeUtils.GetDiffTMSec_inDTStr("2020-09-15 14:36:05", "2020-09-15 14:36:02"));
        Calendar c = Calendar.getInstance();
        // The date six days back is computed with the same local calendar the code under test
        // reads, so the count is 6 on any day the test runs.
        c.add(Calendar.DAY_OF_MONTH, -6);
        String sixDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
        assertEquals(6, TimeUtils.LCnt_Today_inDTStr(sixDaysAgo, "yyyy-MM-dd"));
        assertEquals(0, TimeUtils.LCnt_Today_inDTStr(TimeUtils.Get_DTStr_Today(), "yyyy-MM-dd"));
    }

    @Test
    public void watchLanguageFollowsThePhoneLocale() {
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // Traditional and simplified Chinese share the language zh but get different codes, so the
        // mapping also looks at the country.
        assertEquals(28, LanguageUtils.getLanguage());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(1, LanguageUtils.getLanguage());
        Locale.setDefault(new Locale("he", "IL"));
        assertEquals(19, LanguageUtils.getLanguage());
        Locale.setDefault(new Locale("sw"));
        // A language without its own code falls back to 0.
        assertEquals(0, LanguageUtils.getLanguage());
    }
}

/*
 * Checks chart-axis arithmetic and the date-label helpers. An axis from 0 to 10000 with 5 ticks
 * must get a 2500 step. Known date strings must be reformatted, an unparseable date must give
 * empty text, and today's date and month must be recognised.
 */
package com.ixmelia.soft.fix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChartScaleTest {

    @Test
    public void yAxisTicksSpreadEvenlyFromMinToMax() {
        LAxisUint axis = new LAxisUint();
        // The expected ticks 0, 2500, 5000, 7500 and 10000 are five values with four gaps, so
        // 10000 / 4 = 2500 is the expected ScaleUnit.
        Base.SetLAxisUint_Value(0, axis, 10000, 0, 5, 0f, 400f);
        assertEquals(2500f, axis.ScaleUnit, 0f);
        assertArrayEquals(new int[]{0, 2500, 5000, 7500, 10000}, axis.ScaleG);
    }

    @Test
    public void axisDateLabelsAndTodayMarks() {
        assertEquals("9/05", DrawUtils.reFormatDateWithMonth("2020-09-05"));
        assertEquals("2010/5", DrawUtils.reFormatDate_YM("2010-05"));
        assertEquals("", DateUtils.formatDate("not a date", "yyyy-MM-dd", "dd"));
        String today = DateUtils.formatDate(com.evdeno.comm.utils.TimeUtils.Get_DTStr_Today(), "yyyy-MM-dd", "yyyy-MM-dd");
        assertTrue(DateUtils.isToday(today));
        // The first 7 characters of a yyyy-MM-dd string are its yyyy-MM month, which isTodayMonth
        // must also accept for today.
        assertTrue(DateUtils.isTodayMonth(today.substring(0, 7)));
    }
}

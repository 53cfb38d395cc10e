/*
 * Robolectric tests that pin AppDateUtil results to fixed values: live formatting of a card expiry
 * field, whole-day arithmetic, date equality, round trips between text and timestamps, shifting
 * between UTC offsets, and month names. Expected dates come from convertDate, whose month these
 * cases treat as 1-based.
 */
package com.brirazo.pay;

import static com.brirazo.pay.AppDateUtil.convertDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDateUtilTest {

    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final String FULL = AppDateUtil.yyyy_MM_dd_HH_mm_ss;

    private static String exp(String typed, String before) {
        return AppDateUtil.formatExpirationDate(typed, before);
    }

    /** Years typed here stay on the same side of today for any date in 2010..2099. */
    @Test
    public void expiryTyping() {
        assertEquals("1", exp("1", ""));
        // A slash after a lone digit clears the field.
        assertEquals("", exp("1/", "1"));
        assertEquals("03/", exp("3", "0"));
        // A valid month gets its slash; 13 and 00 revert to before.
        assertEquals("12/", exp("12", "1"));
        assertEquals("1", exp("13", "1"));
        assertEquals("0", exp("00", "0"));
        assertEquals("12/", exp("12/", "12"));
        assertEquals("12/3", exp("123", "12/"));
        // In the year, a second slash and a leading 0 are refused, and so is 20 after month 01.
        assertEquals("12/", exp("12//", "12/"));
        assertEquals("12/", exp("12/0", "12/"));
        assertEquals("12/9", exp("12/9", "12/"));
        assertEquals("01/2", exp("01/20", "01/2"));
        assertEquals("12/99", exp("12/99", "12/9"));
        // Once the entry is complete, a further digit is dropped, even with a one-digit month or
        // no slash.
        assertEquals("1/23", exp("1/234", "1/23"));
        assertEquals("12/34", exp("12/345", "12/34"));
        assertEquals("12345", exp("123456", "12345"));
    }

    @Test
    public void dayArithmetic() {
        // Partial days are dropped: 3 days and 1 hour count as 3, whether given as Dates or as
        // millis with the later time first.
        assertEquals(3, AppDateUtil.daysBetween(new Date(0), new Date(3 * DAY + HOUR)));
        assertEquals(3, AppDateUtil.getDiscrepantDays(3 * DAY + HOUR, 0));
        assertEquals(172800, AppDateUtil.dayToSecond(2));
        // Adding 3 days crosses into February, and the day before 1 Mar 2024 is 29 Feb.
        assertEquals(convertDate(2024, 2, 2), AppDateUtil.getDateAfter(convertDate(2024, 1, 30), 3));
        assertEquals(convertDate(2024, 2, 29), AppDateUtil.getDateBefore(convertDate(2024, 3, 1), 1));
    }

    @Test
    public void sameDate() {
        Date day = convertDate(2024, 1, 5);
        // The same day five hours later matches; a different year, month or day alone does not.
        assertTrue(AppDateUtil.isSameDate(day, new Date(day.getTime() + 5 * HOUR)));
        assertFalse(AppDateUtil.isSameDate(day, convertDate(2023, 1, 5)));
        assertFalse(AppDateUtil.isSameDate(day, convertDate(2024, 2, 5)));
        assertFalse(AppDateUtil.isSameDate(day, convertDate(2024, 1, 6)));
    }

    @Test
    public void textAndTimestamps() {
        String seconds = AppDateUtil.date2TimeStamp("2024-03-05 10:20:30", FULL);
        // A null or empty pattern formats as the full yyyy-MM-dd HH:mm:ss layout.
        assertEquals("2024-03-05 10:20:30", AppDateUtil.timeStamp2Date(seconds, null));
        assertEquals("2024-03-05", AppDateUtil.timeStamp2Date(seconds, "yyyy-MM-dd"));
        // The long overload takes milliseconds.
        long millis = Long.parseLong(seconds) * 1000;
        assertEquals("2024-03-05 10:20:30", AppDateUtil.timeStamp2Date(millis, ""));
        assertEquals("10:20", AppDateUtil.timeStamp2Date(millis, "HH:mm"));
        assertEquals("", AppDateUtil.timeStamp2Date("null", null));
        assertEquals("", AppDateUtil.date2TimeStamp("soon", FULL));
        assertEquals(new Date(millis), AppDateUtil.parseDateAuto("2024-03-05 10:20:30"));
        assertEquals(convertDate(2024, 3, 5), AppDateUtil.parseDateAuto("2024-03-05"));
    }

    @Test
    public void timeZoneConversion() {
        // 23:30 at +00:00 is 07:30 the next day at +08:00; unpadded date text or an empty offset
        // gives null.
        assertEquals("2024-03-06 07:30:00", AppDateUtil.timeConvert("2024-03-05 23:30:00", "+00:00", "+08:00", null));
        assertEquals("03-06", AppDateUtil.timeConvert("2024-03-05 23:30:00", "+00:00", "+08:00", "MM-dd"));
        assertNull(AppDateUtil.timeConvert("2024-3-5 23:30:00", "+00:00", "+08:00", null));
        assertNull(AppDateUtil.timeConvert("2024-03-05 23:30:00", "", "+08:00", null));
    }

    @Test
    public void monthNames() {
        // A month outside 1..12 comes back as its number.
        assertEquals("Feb", AppDateUtil.getMonthAbbreviation(2, true));
        assertEquals("February", AppDateUtil.getMonthAbbreviation(2, false));
        assertEquals("13", AppDateUtil.getMonthAbbreviation(13, true));
    }
}

/*
 * Checks the calculations behind the Zmanim screen and the texts against known dates: conversions
 * both ways, leap months, the change from the Julian to the Gregorian calendar, day flags, Daf
 * Yomi and London's sunrise and sunset. Dates are built as DateState objects from Gregorian dates
 * (month 0 is January) or Hebrew ones (month 0 is Nisan). Day flags come from a navigator built
 * for the running MIDlet and are asked for by offset from today, so the tests hold on any run
 * date.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calendar, day flags, Daf Yomi and sun times that the Zmanim screen and the texts rest on.
 */
public class CalendarTest
{
    private static HebrewCalendarCanvas navigator;

    @BeforeClass
    public static void startApp() throws Exception
    {
        navigator = Emulator.navigator();
        CalendarTables.init();
    }

    @Test
    public void gregorianAndHebrewDatesConvertBothWays()
    {
        // 23 September 2025 is 1 Tishrei 5786, and 23 April 2024 is 15 Nisan 5784.
        assertHebrew(2025, 8, 23, 1, 6, 5786);
        assertHebrew(2024, 3, 23, 15, 0, 5784);
        // 12 December 2026 is a Saturday, so its day number leaves 6 modulo 7, the Shabbat that
        // ParashaLookup counts on.
        assertEquals(6, gregorian(2026, 11, 12).dayNumber % 7);

        DateState ds = new DateState();
        assertTrue(ds.setHebrewDate(new HebrewDate(1, 6, 5661), true));
        // Set from a Hebrew date, the state gives the Gregorian one in secondDate: 1 Tishrei 5661
        // is 24 September 1900.
        assertEquals(24, ds.secondDate.day);
        assertEquals(8, ds.secondDate.month);
        assertEquals(1900, ds.secondDate.year);
        // Month 12 lies outside 0 to 11, so the date is refused.
        assertFalse(ds.setGregorianDate(new HebrewDate(1, 12, 2024)));
    }

    @Test
    public void aLeapYearHasTwoAdars()
    {
        // In the leap year 5784 month 11 is the first Adar and month 12 the second: 23 February
        // and 24 March 2024 are 14 of each.
        assertHebrew(2024, 1, 23, 14, 11, 5784);
        assertHebrew(2024, 2, 24, 14, 12, 5784);
        assertHebrew(2000, 1, 29, 23, 11, 5760);
    }

    @Test
    public void centuryYearsFollowTheJulianThenTheGregorianRule()
    {
        // 1500 is a Julian leap year, 1900 is no Gregorian one
        assertEquals(29, gregorian(1500, 1, 29).secondDate.day);
        // 29 February 1900 is accepted but its day comes back as 28, while 1500 keeps 29; the next
        // line has 28 February 1900 followed directly by 1 March.
        assertEquals(28, gregorian(1900, 1, 29).secondDate.day);
        assertEquals(gregorian(1900, 1, 28).dayNumber + 1, gregorian(1900, 2, 1).dayNumber);
        // the Gregorian reform followed 4 October 1582 with 15 October
        assertEquals(gregorian(1582, 9, 4).dayNumber + 1, gregorian(1582, 9, 15).dayNumber);
        assertHebrew(1582, 9, 15, 19, 6, 5343);
    }

    @Test
    public void dayFlagsMarkFestivalsFastsAndTachanun()
    {
        // ex changes some flags, as the next test shows, so it is fixed first.
        navigator.ex = false;
        long roshChodesh = flags(1, 0, 5787);
        // Where a value equals its mask, every bit of the mask must be set; a smaller value means
        // the rest of the mask must be clear, as 17 Tamuz below needs 0x20000 without 0x10000.
        assertEquals(0x2000000001L, roshChodesh & 0x2000000001L);
        assertEquals(0, roshChodesh & 0x200000L);
        assertEquals(8, flags(25, 8, 5787) & 8);
        assertEquals(0x80100L, flags(20, 0, 5787) & 0x80100L);
        assertEquals(0x30000L, flags(9, 4, 5787) & 0x30000L);
        assertEquals(0x20000L, flags(17, 3, 5787) & 0x30000L);
        assertEquals(0x40080L, flags(21, 6, 5787) & 0x40080L);
        assertEquals(0x200L, flags(5, 6, 5787) & 0x200L);
        assertEquals(0x600000L, flags(10, 3, 5787) & 0x600000L);
        // a fast that falls on Shabbat is kept on another day: 9 Av and 17 Tamuz 5782, 13 Adar 5773
        // and 13 Adar B 5784
        assertEquals(0, flags(9, 4, 5782) & 0x30000L);
        // The next day, 10 Av 5782, carries the bits that 9 Av has in a year when it is not
        // Shabbat.
        assertEquals(0x30000L, flags(10, 4, 5782) & 0x30000L);
        assertEquals(0, flags(17, 3, 5782) & 0x20000L);
        assertEquals(0, flags(13, 11, 5773) & 0x20000L);
        assertEquals(0, flags(13, 12, 5784) & 0x20000L);
    }

    @Test
    public void dayFlagsFollowTheSeasonAndThePlace()
    {
        navigator.ex = false;
        // Mask 0xF000 takes one group of four bits: months 3 and 7 differ, and so does month 7
        // with ex off and on.
        assertEquals(0x5000L, flags(10, 3, 5787) & 0xF000L);
        assertEquals(0xA000L, flags(10, 7, 5787) & 0xF000L);
        navigator.ex = true;
        assertEquals(0x6000L, flags(10, 7, 5787) & 0xF000L);
        navigator.ex = false;
    }

    @Test
    public void updateTimesRefreshesTheDayFlags()
    {
        navigator.updateTimes();
        String notes = navigator.ticker.getString();
        // flags left from an earlier day: the notes must not show them
        navigator.dayFlags ^= 0x200L;
        navigator.nightFlags ^= 0x200L;
        // updateTimes must recompute both flag sets, so the ticker and dayFlags again match a
        // fresh computeDayFlags(0).
        navigator.updateTimes();
        assertEquals(notes, navigator.ticker.getString());
        assertEquals(navigator.computeDayFlags(0), navigator.dayFlags);
    }

    @Test
    public void purimFollowsThePurimSetting()
    {
        // The setting is saved here and put back at the end.
        int purim = navigator.purimYD;
        navigator.purimYD = 1;
        // 5787 is a leap year, so month 12 is Adar B; with purimYD 1 the 0x10 bit is set on the
        // 14th only, and with 2 on the 15th only.
        assertEquals(0x10L, flags(14, 12, 5787) & 0x10L);
        assertEquals(0, flags(15, 12, 5787) & 0x10L);
        navigator.purimYD = 2;
        assertEquals(0, flags(14, 12, 5787) & 0x10L);
        assertEquals(0x10L, flags(15, 12, 5787) & 0x10L);
        navigator.purimYD = purim;
    }

    @Test
    public void dafYomiFollowsTheCycle()
    {
        // The page total is computed before any page is formatted; offset 63 gives Shabat 2.
        DafYomi.computeTotalPages();
        assertEquals("Shabat 2", DafYomi.formatDaf(63));
        assertEquals("Brachot 2", daf(gregorian(2020, 0, 5)));
        assertEquals("Arachin 25", daf(gregorian(2026, 11, 12)));
    }

    @Test
    public void londonSunriseAndSunsetOnMidsummerDay()
    {
        ZmanimCalculator zc = london();
        zc.method = 0;
        DateState day = gregorian(2024, 5, 21);
        // 4:43 and 21:21 BST
        assertEquals(3 * 3600 + 43 * 60, zc.getSunrise(day), 180);
        assertEquals(20 * 3600 + 21 * 60, zc.getSunset(day), 180);
    }

    @Test
    public void theDefaultMethodAsksTheZoneForEachDate()
    {
        // The default zone is swapped for London and restored in finally, so later tests keep the
        // zone they started with.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try
        {
            ZmanimCalculator zc = london();
            // 8:04 GMT on 22 December, then 4:43 BST on Sunday 23 June
            assertEquals(8 * 3600 + 4 * 60, zc.getSunrise(gregorian(2024, 11, 22)), 180);
            DateState sunday = gregorian(2024, 5, 23);
            // Sunday leaves 0 modulo 7, one after Shabbat's 6.
            assertEquals(0, sunday.dayNumber % 7);
            assertEquals(4 * 3600 + 43 * 60, zc.getSunrise(sunday), 180);
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    /** London's calculator with no offset from UTC, method left at its default. */
    private static ZmanimCalculator london()
    {
        // Index 90 of the city list is checked to be London before its place is used.
        HebrewCalendar london = navigator.cities[90];
        assertEquals("London, England", london.name);
        ZmanimCalculator zc = new ZmanimCalculator();
        zc.setLatitude(london.latitude);
        zc.setLongitude(london.longitude);
        zc.setElevation(london.elevation);
        zc.setTimeOffset(new int[] {0, 0, 0});
        return zc;
    }

    /** The state of a Gregorian date, month 0 being January. */
    private static DateState gregorian(int year, int month, int day)
    {
        DateState ds = new DateState();
        assertTrue(ds.setGregorianDate(new HebrewDate(day, month, year)));
        return ds;
    }

    private static void assertHebrew(int year, int month, int day, int hebrewDay, int hebrewMonth, int hebrewYear)
    {
        HebrewDate date = gregorian(year, month, day).firstDate;
        // The three parts are joined into one string, so a failure shows the whole date.
        assertEquals(hebrewDay + "/" + hebrewMonth + "/" + hebrewYear, date.day + "/" + date.month + "/" + date.year);
    }

    /** The day flags of a Hebrew date, reached by its offset from today. */
    private static long flags(int day, int month, int year)
    {
        DateState target = new DateState();
        target.setHebrewDate(new HebrewDate(day, month, year), true);
        DateState today = new DateState();
        today.setToday();
        // computeDayFlags takes an offset from today, so the flags of a fixed date are reached by
        // subtracting today's day number.
        return navigator.computeDayFlags(target.dayNumber - today.dayNumber);
    }

    /** The page for a day, counted as the Zmanim screen counts it. */
    private static String daf(DateState day)
    {
        DateState start = new DateState();
        start.setHebrewDate(new HebrewDate(21, 11, 5765), true);
        // Pages are counted from 21 Adar A 5765; the day's distance from it goes to formatDaf, and
        // 5 January 2020 gives Brachot 2.
        return DafYomi.formatDaf(day.dayNumber - start.dayNumber);
    }
}

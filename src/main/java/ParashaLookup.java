/**
 * Finds the weekly Torah portion read on the Shabbat of a date's week, in Israel (baseType 0)
 * or outside it (baseType 1). Portions are numbered as in HebrewNames.parashot: 0 is Bereshit,
 * 50 Nitzavim, 51 Vayelech, 52 Ha'azinu.
 */
public final class ParashaLookup
{
    private static final int VAYELECH = 51, HAAZINU = 52;

    /**
     * Returns the name of the portion, or two names when two are read together, or null when
     * that Shabbat is a festival or Chol HaMoed day.
     */
    public static String[] getParashaNames(DateState ds, ZmanimCalculator zc)
    {
        int[] reading = findReading(ds, zc);
        if (reading == null)
        {
            return null;
        }
        if (reading[1] == 1)
        {
            return new String[] {HebrewNames.parashot[reading[0]]};
        }
        return new String[] {HebrewNames.parashot[reading[0]], HebrewNames.parashot[reading[0] + 1]};
    }

    /**
     * Returns the index of the (first) portion, or -1 when there is none.
     */
    public static int getParashaIndex(DateState ds, ZmanimCalculator zc)
    {
        int[] reading = findReading(ds, zc);
        return reading == null ? -1 : reading[0];
    }

    /**
     * Returns {first portion, number of portions read} for the Shabbat on or after ds, or null.
     */
    private static int[] findReading(DateState ds, ZmanimCalculator zc)
    {
        boolean israel = zc.baseType == 0;
        // dayNumber % 7 is 6 on Shabbat
        int shabbat = ds.dayNumber + 6 - ds.dayNumber % 7;
        DateState sds = new DateState();
        HebrewCalendar.fillHebrewDate(sds, shabbat);
        int day = sds.firstDate.day, month = sds.firstDate.month, year = sds.firstDate.year;

        // Tishrei up to Simchat Torah: Rosh HaShana, Yom Kippur and Sukkot have no portion; a
        // free Shabbat reads Vayelech when another free one follows before Sukkot, else Ha'azinu.
        if (month == 6 && day < (israel ? 23 : 24))
        {
            if (day <= 2 || day == 10 || day >= 15)
            {
                return null;
            }
            // Example: on 4 Tishrei the next Shabbat, the 11th, is free, so Vayelech is read. On 3
            // Tishrei the next one is the 10th, Yom Kippur, so Ha'azinu is read.
            return new int[] {day + 7 < 15 && day + 7 != 10 ? VAYELECH : HAAZINU, 1};
        }
        if (isFestival(day, month, israel))
        {
            return null;
        }

        int yearStart = dayOf(1, 6, year), nextYearStart = dayOf(1, 6, year + 1);
        int pesach = dayOf(15, 0, year) % 7;
        boolean leap = HebrewCalendar.isLeapYear(year);
        // joined[p] means portion p is read together with p + 1. The array holds 52 entries, so
        // index 51 can be read at the end.
        boolean[] joined = new boolean[HAAZINU];
        joined[21] = !leap && !(yearStart % 7 == 4 && nextYearStart - yearStart == 355);
        joined[26] = !leap;
        joined[28] = !leap;
        joined[31] = !leap && !(israel && pesach == 6);
        joined[38] = !israel && pesach == 4;
        // Keyed on the next Rosh HaShana's dayNumber % 7 being 4 or 6.
        joined[50] = nextYearStart % 7 == 4 || nextYearStart % 7 == 6;

        // The free Shabbatot from the first one after Simchat Torah to the end of the year, and
        // this Shabbat's place among them.
        int first = dayOf(israel ? 23 : 24, 6, year);
        // Moves to the Shabbat on or after that day, as above.
        first += 6 - first % 7;
        int free = 0, place = 0;
        for (int d = first; d < nextYearStart; d += 7)
        {
            HebrewCalendar.fillHebrewDate(sds, d);
            if (!isFestival(sds.firstDate.day, sds.firstDate.month, israel))
            {
                if (d == shabbat)
                {
                    place = free;
                }
                free++;
            }
        }

        // Bereshit to Nitzavim, less the pairs read together; Vayelech joins Nitzavim's reading.
        int readings = 51;
        // Only entries 0 to 49 are counted, since 51 already counts Nitzavim and Vayelech as one
        // reading.
        for (int p = 0; p < 50; p++)
        {
            if (joined[p])
            {
                readings--;
            }
        }
        // Matot and Mas'ei are read apart only when the free Shabbatot suffice.
        joined[41] = readings > free;

        int portion = 0;
        // Steps place readings on from Bereshit, taking two portions for each pair read together.
        // Example: with only joined[21] set, place 22 lands on portion 23.
        for (; place > 0; place--)
        {
            portion += joined[portion] ? 2 : 1;
        }
        return new int[] {portion, joined[portion] ? 2 : 1};
    }

    /**
     * Whether a Shabbat on this date after Simchat Torah is Pesach or Shavuot.
     */
    private static boolean isFestival(int day, int month, boolean israel)
    {
        // Pesach runs 15 to 21 Nisan and Shavuot is 6 Sivan. Outside Israel each is one day
        // longer.
        return (month == 0 && day >= 15 && day <= (israel ? 21 : 22))
            || (month == 2 && day >= 6 && day <= (israel ? 6 : 7));
    }

    /**
     * The day number of a Hebrew date.
     */
    private static int dayOf(int day, int month, int year)
    {
        DateState state = new DateState();
        HebrewCalendar.fillFromHebrewDate(state, new HebrewDate(day, month, year), false);
        return state.dayNumber;
    }
}

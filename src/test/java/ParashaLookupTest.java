/*
 * Checks ParashaLookup against a table of Shabbat dates. Each date is tried with calculator
 * baseType 0 and 1, on the Shabbat and on the Friday before. Each try must give the expected
 * joined portion name and matching portion index.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The weekly portion of a Shabbat, asked on the Friday before and on the Shabbat itself.
 */
public class ParashaLookupTest
{
    /** Shabbat (year, month, day), its portion in Israel and outside Israel. */
    private static final Object[][] shabbatot = {
        {new int[] {2026, 12, 12}, "Miketz", "Miketz"},
        {new int[] {2027, 3, 6}, "Vayakhel", "Vayakhel"},
        {new int[] {2028, 3, 25}, "Vayakhel-Pekudei", "Vayakhel-Pekudei"},
        {new int[] {2028, 4, 29}, "Tazria-Metzora", "Tazria-Metzora"},
        {new int[] {2027, 4, 24}, null, null},
        {new int[] {2019, 4, 27}, "Acharey Mot", null},
        {new int[] {2027, 6, 12}, "Naso", null},
        {new int[] {2027, 7, 17}, "Balak", "Chukat-Balak"},
        {new int[] {2019, 8, 3}, "Mas'ei", "Matot-Mas'ei"},
        {new int[] {2027, 7, 31}, "Matot-Mas'ei", "Matot-Mas'ei"},
        {new int[] {2026, 9, 5}, "Nitzavim-Vayelech", "Nitzavim-Vayelech"},
        {new int[] {2025, 9, 20}, "Nitzavim", "Nitzavim"},
        {new int[] {2025, 9, 27}, "Vayelech", "Vayelech"},
        {new int[] {2025, 10, 4}, "Ha'azinu", "Ha'azinu"},
        {new int[] {2026, 9, 26}, null, null},
        {new int[] {2026, 10, 10}, "Bereshit", "Bereshit"},
    };

    @Test
    public void eachShabbatReadsItsPortionInIsraelAndOutside()
    {
        CalendarTables.init();
        for (int i = 0; i < shabbatot.length; i++)
        {
            int[] date = (int[]) shabbatot[i][0];
            // place picks the expected column through 1 + place, so 0 reads the Israel column and
            // 1 the outside-Israel column.
            for (byte place = 0; place < 2; place++)
            {
                for (int before = 0; before < 2; before++)
                {
                    DateState ds = new DateState();
                    // Table months are 1-based, but the constructor gets day, month minus one,
                    // then year. So {2026, 12, 12} is passed as (12, 11, 2026).
                    ds.setGregorianDate(new HebrewDate(date[2], date[1] - 1, date[0]));
                    // With before set to 1 the date moves back to Friday, which must still yield
                    // the coming Shabbat's portion.
                    ds.addDays(-before);
                    ZmanimCalculator zc = new ZmanimCalculator();
                    zc.baseType = place;
                    String[] names = ParashaLookup.getParashaNames(ds, zc);
                    String expected = (String) shabbatot[i][1 + place];
                    String where = date[0] + "-" + date[1] + "-" + date[2] + " place " + place + " days before " + before;
                    // Null must match a null entry. A single name is compared as is, and a pair is
                    // joined, e.g. {"Matot", "Mas'ei"} gives "Matot-Mas'ei".
                    assertEquals(where, expected, names == null ? null : names.length == 1 ? names[0] : names[0] + "-" + names[1]);
                    // The index must be the first name's position in HebrewNames.parashot, or -1
                    // when no portion is read. names[0] is only touched when expected is non-null,
                    // which the previous assertion ties to a non-null result.
                    assertEquals(where, expected == null ? -1 : java.util.Arrays.asList(HebrewNames.parashot).indexOf(names[0]), ParashaLookup.getParashaIndex(ds, zc));
                }
            }
        }
    }
}

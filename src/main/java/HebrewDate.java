/**
 * A day, month and year of either calendar; months are zero-based (Hebrew: 0 is Nisan, 6 is
 * Tishrei, 12 is Adar B; Gregorian: 0 is January).
 */
public final class HebrewDate
{
    public int day;
    public int month;
    public int year;

    public HebrewDate()
    {
    }

    public HebrewDate(int day, int month, int year)
    {
        set(day, month, year);
    }

    /**
     * Stores the three values as given, with no range check; callers keep months zero-based.
     */
    public final void set(int day, int month, int year)
    {
        this.day = day;
        this.month = month;
        this.year = year;
    }
}

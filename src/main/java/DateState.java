import java.util.Calendar;
import java.util.Date;

/**
 * Holds a date in two calendar forms plus its absolute day number.
 */
public final class DateState
{
    public HebrewDate firstDate = null;
    public HebrewDate secondDate = null;
    public int dayNumber;
    public boolean gregorian;
    public boolean locked;

    public int cachedDay;
    
    public int[] cachedDays = null;

    public DateState()
    {
        dayNumber = -1;
        // -1 marks no day set yet.
        cachedDay = -1;
        gregorian = false;
        locked = false;
    }

    /** Sets this state to the current clock date; returns whether that succeeded. */
    public final boolean setToday()
    {
        Calendar today;
        (today = Calendar.getInstance()).setTime(new Date());
        return setCalendarDate(today);
    }

    /** Sets this state to the given Calendar's day, month and year. */
    private boolean setCalendarDate(Calendar cal)
    {
        // MONTH is zero-based.
        return setGregorianDate(new HebrewDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)));
    }

    /** Sets this state from the given date; unless locked, it is then
     *  re-filled from a day number derived from the shared reference state. */
    public final boolean setGregorianDate(HebrewDate date)
    {
        boolean valid;
        // Both conversions must succeed; a locked state skips the adjustment against the shared
        // reference state.
        if ((valid = HebrewCalendar.fillFromGregorianDate(this, date) && HebrewCalendar.fillHebrewDate(this, this.dayNumber)) && !locked) {
            int stateDay = CalendarTables.state.dayNumber;
            boolean goingForward = dayNumber > stateDay;
            if (!gregorian) {
                goingForward = !goingForward;
            }
            if (!goingForward) {
                // Moves relative to the reference state's day, one day further when gregorian is
                // set.
                setDayNumber(gregorian ? stateDay + 1 : stateDay);
            }
        }
        return valid;
    }

    /** Sets this state from the given date by the other conversion; the flag is not used. */
    public final boolean setHebrewDate(HebrewDate date, boolean fw)
    {
        if (HebrewCalendar.fillFromHebrewDate(this, date, true) && HebrewCalendar.fillGregorianDate(this, dayNumber)) {
            return true;
        }
        return false;
    }

    /** Attempts to set this state to a specific absolute day and fill fields. */
    private boolean setDayNumber(int day)
    {
        if (HebrewCalendar.fillHebrewDate(this, day) && HebrewCalendar.fillGregorianDate(this, day)) {
            return true;
        }
        return false;
    }

    /** Offsets this state by a number of days from its current day. */
    public final boolean addDays(int offset)
    {
        return setDayNumber(dayNumber + offset);
    }
}

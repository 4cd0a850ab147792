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
    public boolean forward;
    public boolean locked;

    public int cachedDay;
    
    public int[] cachedDays = null;

    public DateState()
    {
        dayNumber = -1;
        // -1 marks no day set yet.
        cachedDay = -1;
        forward = false;
        locked = false;
    }

    /** Sets this state to the current clock date; returns whether that succeeded. */
    public final boolean isToday()
    {
        Calendar today;
        (today = Calendar.getInstance()).setTime(new Date());
        return matchesCalendar(today);
    }

    /** Sets this state to the given Calendar's day, month and year. */
    private boolean matchesCalendar(Calendar cal)
    {
        // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR; MONTH is zero-based.
        return isValidDate(new HebrewDate(cal.get(5), cal.get(2), cal.get(1)));
    }

    /** Sets this state from the given date; unless locked, it is then
     *  re-filled from a day number derived from the shared reference state. */
    public final boolean isValidDate(HebrewDate date)
    {
        boolean valid;
        // Both conversions must succeed; a locked state skips the adjustment against the shared
        // reference state.
        if ((valid = HebrewCalendar.fillFromDate(this, date) && HebrewCalendar.setDate(this, this.dayNumber)) && !locked) {
            int stateDay = CalendarTables.state.dayNumber;
            boolean goingForward = dayNumber > stateDay;
            if (!forward) {
                goingForward = !goingForward;
            }
            if (!goingForward) {
                // Moves relative to the reference state's day, one day further when forward is
                // set.
                checkDay(forward ? stateDay + 1 : stateDay);
            }
        }
        return valid;
    }

    /** Sets this state from the given date by the other conversion; the flag is not used. */
    public final boolean matchesDate(HebrewDate date, boolean fw)
    {
        if (HebrewCalendar.addDays(this, date, true) && HebrewCalendar.fillFromAbsolute(this, dayNumber)) {
            return true;
        }
        return false;
    }

    /** Attempts to set this state to a specific absolute day and fill fields. */
    private boolean checkDay(int day)
    {
        if (HebrewCalendar.setDate(this, day) && HebrewCalendar.fillFromAbsolute(this, day)) {
            return true;
        }
        return false;
    }

    /** Offsets this state by a number of days from its current day. */
    public final boolean checkDayOffset(int offset)
    {
        return checkDay(dayNumber + offset);
    }
}

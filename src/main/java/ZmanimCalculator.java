import java.util.TimeZone;

public final class ZmanimCalculator
{
    /**
     * Default latitude, which equals 31*3600 + 47*60 = 114420.
     */
    private static final int defaultLatitude = ZmanimCalculator.toSeconds(31, 47, 0);

    /* Settings */
    public byte baseType;
    private byte[][] rules;
    private boolean summerTime;

    private int timeOffset = 0;
    private int latitude;
    private int longitude;
    private int elevation = 0;
    public int method;

    private int[] times = null;
    private int lastDay;
    private boolean dirty;

    /** Rules loaded by the constructor. */
    private static final byte[][] defaultRules = {
        {8, 0, 1, 3, 1},
        {0, 0, 1, 6, 0}
    };

    public ZmanimCalculator()
    {
        baseType = 0;
        timeOffset = 0;
        method = 2;
        latitude = defaultLatitude;
        // timeOffset is 0 here, so the longitude starts at 0.
        longitude = timeOffset * 900;
        rules = new byte[2][5];
        loadRules(defaultRules);
        times = new int[3];
        summerTime = false;
        dirty = true;
        lastDay = -1;
    }

    /** Converts hours/minutes/seconds to total seconds. */
    private static int toSeconds(int hours, int minutes, int seconds)
    {
        return hours * 3600 + minutes * 60 + seconds;
    }

    /** Sets the latitude (at most 90 degrees) from a [degrees, minutes, seconds, sign] array. */
    public final boolean setLatitude(int[] parts)
    {
        int deg = parts[0];
        int min = parts[1];
        int sec = parts[2];
        // Degrees must be below 90, or equal 90 exactly with zero minutes and seconds.
        if ((min >= 0 && min <= 59 && sec >= 0 && sec <= 59 && deg >= 0 && (deg < 90 || deg + min + sec == 90))) {
            int secs = ZmanimCalculator.toSeconds(parts[0], parts[1], parts[2]);
            // A positive sign flag negates the value; changing the angle clears lastDay to force a
            // recompute.
            if (parts[3] > 0) {
                secs = -secs;
            }
            latitude = secs;
            lastDay = -1;
            return true;
        }
        return false;
    }

    /** Sets the longitude (at most 180 degrees) from a [degrees, minutes, seconds, sign] array. */
    public final boolean setLongitude(int[] parts)
    {
        int deg = parts[0];
        int min = parts[1];
        int sec = parts[2];
        if ((min >= 0 && min <= 59 && sec >= 0 && sec <= 59 && deg >= 0 && (deg < 180 || deg + min + sec == 180))) {
            int secs = ZmanimCalculator.toSeconds(parts[0], parts[1], parts[2]);
            // An exact 180 is never negated.
            if (parts[3] > 0 && parts[0] < 180) {
                secs = -secs;
            }
            longitude = secs;
            lastDay = -1;
            return true;
        }
        return false;
    }

    /** Sets the elevation in metres passed to the sun time computation. */
    public final void setElevation(int metres)
    {
        elevation = metres;
        lastDay = -1;
    }

    /** Sets the time offset in minutes from an [hours, minutes, sign] array. */
    public final void setTimeOffset(int[] parts)
    {
        int min = parts[0] * 60 + parts[1];
        if (parts[2] > 0) {
            min = -min;
        }
        // Unlike the angle setters, this leaves lastDay and the cached times unchanged.
        timeOffset = min;
    }

    /** Recomputes the times and the DST flag for the given date when needed. */
    private void update(DateState tDate)
    {
        int day;
        // Sun times are recomputed only when the day changes; methods 2 and 3 also need a new DST
        // check because the zone's and the rules' answers depend on the day.
        if ((day = tDate.dayNumber) != lastDay) {
            SunriseCalculator.computeSunTimes(day, latitude, longitude, elevation, times);
            lastDay = day;
            if (method == 2 || method == 3) {
                dirty = true;
            }
        }
        if (dirty) {
            boolean dst = false;
            // Method 1 always applies DST; method 2 asks the default time zone; method 3 uses the
            // rules; any other method never applies DST.
            switch (method) {
                case 1:
                    dst = true;
                    break;
                case 2:
                    dst = isDaylightTime(tDate);
                    break;
                case 3:
                {
                    // DST lies between the days given by the two rules
                    DateState probe = new DateState();
                    HebrewDate ruleDate = new HebrewDate();
                    int pos1 = 0;
                    int pos2 = 0;
                    boolean matched = true;
                    for (int i = 0; i < 2; ++i) {
                        byte[] r = rules[i];
                        int dayOfMonth = r[2];
                        byte weekday = r[1];
                        byte month = r[3];
                        byte calendar = r[4];
                        int year = calendar == 0 ? tDate.firstDate.year : tDate.secondDate.year;
                        int weeks = 0;
                        int direction;
                        byte kind = r[0];
                        switch (kind) {
                            case 0:
                            case 1:
                            // Kinds 0 to 3 select the Nth matching weekday counted forward from
                            // day 1.
                            case 2:
                            case 3:
                                direction = 1;
                                dayOfMonth = 1;
                                weeks = kind;
                                break;
                            case 4:
                            case 5:
                            {
                                // Kinds 4 and 5 count back from the month's end, 4 being one week
                                // earlier than 5.
                                direction = -1;
                                int monthEnd;
                                if (calendar == 0) {
                                    switch (month) {
                                        case 7:
                                        case 11:
                                            monthEnd = 30;
                                            break;
                                        case 12:
                                            monthEnd = 29;
                                            break;
                                        default:
                                            monthEnd = 30 - (month & 1);
                                            break;
                                    }
                                } else {
                                    monthEnd = HebrewCalendar.gregorianMonthLength(month);
                                }
                                dayOfMonth = monthEnd;
                                weeks = 5 - kind;
                                break;
                            }
                            case 6:
                                direction = 1;
                                break;
                            case 7:
                                direction = -1;
                                break;
                            default:
                                direction = 0;
                                break;
                        }
                        ruleDate.set(dayOfMonth, month, year);
                        if (calendar == 0 ? !probe.setHebrewDate(ruleDate, true) : !probe.setGregorianDate(ruleDate)) {
                            matched = false;
                            break;
                        }
                        int dayNum = probe.dayNumber;
                        if (direction != 0) {
                            // move to the requested weekday, then by whole weeks
                            int dz = weekday - dayNum % 7;
                            int aligned = dayNum + dz;
                            if (dz * direction < 0) {
                                weeks++;
                            }
                            dayNum = aligned + direction * 7 * weeks;
                        }
                        pos2 = dayNum;
                        if (i == 0) {
                            pos1 = pos2;
                        }
                    }
                    if (matched) {
                        int today = tDate.dayNumber;
                        // If the end comes before the start, the DST range wraps across the year
                        // boundary.
                        dst = pos1 <= pos2 ? today >= pos1 && today < pos2 : today >= pos1 || today < pos2;
                    }
                    break;
                }
                default:
                    break;
            }
            summerTime = dst;
            dirty = false;
        }
    }

    /** Applies time offset and DST to a seconds value, wrapping around the day. */
    public final int normalizeSeconds(int s)
    {
        // MIN_VALUE marks a time that does not exist and passes through unchanged.
        if (s == Integer.MIN_VALUE) {
            return s;
        }
        s = s + 60 * timeOffset;
        if (summerTime) {
            s = s + 3600;
        }
        // Wraps into 0 to 86400; for example, -60 becomes 86340, but exactly -86400 gives 86400
        // rather than 0.
        return s < 0 ? 86400 - (-s) % 86400 : (s) % 86400;
    }

    /** Returns sunrise in seconds for the given date. */
    public final int getSunrise(DateState tDate)
    {
        update(tDate);
        return normalizeSeconds(times[0]);
    }

    /** Returns sunset in seconds for the given date. */
    public final int getSunset(DateState tDate)
    {
        update(tDate);
        return normalizeSeconds(times[1]);
    }

    /** Loads computation rules from a 2D byte array. */
    private void loadRules(byte[][] rrules)
    {
        for (int j = 0; j < 2; ++j) {
            System.arraycopy(rrules[j], 0, rules[j], 0, 5);
        }
        if (method == 3) {
            dirty = true;
        }
    }

    /** Checks if the given date is in daylight saving time in the default time zone. */
    private static boolean isDaylightTime(DateState day)
    {
        // Uses the secondDate fields and the day number mod 7 as the weekday, shifted to the
        // zone's 1 (Sunday) to 7.
        int d = day.secondDate.day;
        int m = day.secondDate.month;
        int y = day.secondDate.year;
        int dow = day.dayNumber % 7 + 1;
        int era = 1;
        // negative years are passed as BC
        if (y < 0) {
            y = -y;
            era = 0;
        }
        try {
            TimeZone tz = TimeZone.getDefault();
            // Checks the zone at noon; a gap of at least one hour over raw offset counts as DST,
            // and any exception counts as not DST.
            if (tz.getOffset(era, y, m, d, dow, 43200000) - tz.getRawOffset() >= 3600000) {
                return true;
            }
            return false;
        } catch (Exception e1) {
            return false;
        }
    }
}

public class HebrewCalendar {

	// Display name, returned by toString()
	public String name;
	
	public int elevation;
	
	public int candleLightingMinutes;
	
	public int latitude[];
	
	public int longitude[];
	
	public final int code;
	
	public boolean inIsrael;
	
	public double timeZone;
	
	public int placeIndex;
	
	public HebrewCalendar(int code, int latitude[], int longitude[],
			String shortName, int candleLightingMinutes, boolean inIsrael, double timeZone, int elevation) {

		this.longitude = longitude;
		this.latitude = latitude;
		this.name = shortName;
		this.candleLightingMinutes = candleLightingMinutes;
		this.code = code;
		this.inIsrael = inIsrael;
		this.timeZone = timeZone;
		this.elevation = elevation;
	}

	public final String toString() {
		return name;
	}

	/**
	 * Sets state from date's day, month and year; returns false for a negative month, a
	 * nonpositive day, or a year outside 1..5000000.
	 */
	public static boolean fillFromHebrewDate(DateState state, HebrewDate date, boolean ignoreOverflow) {
		int newday = date.day;
		int newmonth = date.month;
		
		if (newmonth < 0 || newday <= 0 || !setYearLengths(state, date.year))
			return false;

		int cachedDays[] = state.cachedDays;
		int length = cachedDays.length;

		// With ignoreOverflow the month and day are clamped to the year's last month and that
		// month's length; otherwise an out-of-range value fails.
		if (ignoreOverflow) {
			if (newmonth >= length)
				date.month = newmonth = length - 1;
			newday = Math.min(newday, cachedDays[newmonth]);
		} else {
			if (newmonth >= length || newday > cachedDays[newmonth])
				return false;
		}

		date.day = newday;
		
		// cachedDay is the year's first day number, so day 1 of the first month maps to it
		// exactly.
		int newtag = newday - 1 + state.cachedDay;

		// The year starts at month index 6; months before it come after the
		// last month of the array
		int i = 6;
		// Months 0..5 follow months 6..length-1 in the year, so all of those are added first.
		if (newmonth < 6) {
			while (i < length) {
				newtag += cachedDays[i++];
			}
			i = 0;
		}
		
		for (; i < newmonth; i++) {
			newtag += cachedDays[i];
		}

		state.firstDate = date;
		state.dayNumber = newtag;

		return true;
	}
	
	/**
	 * Inverse of fillFromHebrewDate: turns a day number above zero into a date, storing both in state.
	 */
	public static boolean fillHebrewDate(DateState state, int newtag) {
		if (newtag <= 0)
			return false;

		int newmonth;
		int i, masaHebrew;
		
		// 6940 days per 19 years gives a lower estimate of the year; the loop adds 354 or 384 per
		// year to close in.
		int newYear = (newtag - 1) / 6940;
		newmonth = 19 * newYear;
		i = 6940 * newYear + 1;
		while (i < newtag) {
			i += isLeapYear(newmonth) ? 384 : 354;
			newmonth++;
		}
		
		// yearStart gives the exact first day; step forward past newtag, then back one if
		// overshot.
		while((i = yearStart(newmonth)) < newtag)
			newmonth++;
		
		if(i > newtag)
			newmonth--;

		if (!setYearLengths(state, newmonth))
			return false;

		int cachedDays[] = state.cachedDays;
		int length = cachedDays.length;
		// Counting starts at the month with index 6
		newYear = 6;

		masaHebrew = newtag - state.cachedDay;

		// Walk the months from index 6, wrapping to 0, until the remainder fits in one month.
		while (masaHebrew >= cachedDays[newYear]) {
			masaHebrew -= cachedDays[newYear];
			if (++newYear >= length)
				newYear = 0;
		}

		state.dayNumber = newtag;
		state.firstDate = new HebrewDate(masaHebrew + 1, newYear, newmonth);
		return true;
	}
	
	/**
	 * Leap years are those where (7*year+1) mod 19 is below 7, i.e. 7 of every 19 years.
	 */
	public static boolean isLeapYear(int year) {
		if ((7 * year + 1) % 19 < 7)
			return true;
		else
			return false;
	}

	private static int cachedYear, cachedParts;
	
	private static int yearStart(int year) {
		int nethalk, hecomponent, hecomponent2, days;

		// Conjunction in "parts", where 1 part is 3 1/3 seconds.
		// One day is 25920 parts. One lunar month is 765433 parts.

		int months = ((year - 1) / 19) * 235 + ((year - 1) % 19) * 12
				+ (((year - 1) % 19) * 7 + 1) / 19;

		// Splitting months into quotient and remainder by 25920 keeps months*13753 within int
		// range.
		int temp = months / 25920;

		nethalk = months % 25920;

		hecomponent = nethalk * 13753 + 5604;

		// Each month adds 29 days plus 13753/25920 of a day; 5604 is the starting offset in parts.
		days = months * 29 + temp * 13753 + hecomponent / 25920 + 1;

		hecomponent = hecomponent % 25920;

		cachedYear = days;
		cachedParts = hecomponent;

		hecomponent2 = days % 7;

		// These thresholds push the start a day later; a resulting weekday of 0, 3 or 5 pushes it
		// one more.
		if (hecomponent >= 19440 
				|| (hecomponent2 == 2 && hecomponent >= 9924 && !isLeapYear(year)) 
				|| (hecomponent2 == 1 && hecomponent >= 16789 && isLeapYear(year - 1))
				) {
			// Dehiot #2, 3
			days++;
			hecomponent2 = days % 7;
		}
		// Dehiot #1, or #2, 3, but postponed due to week day
		if (hecomponent2 == 0 || hecomponent2 == 3 || hecomponent2 == 5) {
			days++;
		}

		return days;
	}
	
	/**
	 * Calculates the length of each month in the year and caches them in
	 * the state.
	 * 
	 * @param newYear
	 *            hebrew year for which months should be set
	 */
	private static boolean setYearLengths(DateState state, int newYear) {
		// Years are limited to 1..5000000.
		if (newYear <= 0 || newYear > 5000000)
			return false;

		HebrewDate cached = state.firstDate;

		// No calculation needed if values was calculated once already for the
		// current year
		if (cached != null && newYear == cached.year)
			return true;

		int yearStart = yearStart(newYear);
		int length = yearStart(newYear + 1) - yearStart;

		// A year longer than 356 days has 13 months.
		boolean masaLong = length > 356;

		int months[] = new int[masaLong ? 13 : 12];

		state.cachedDay = yearStart;
		state.cachedDays = months;

		// Months alternate 30 and 29; a leap year makes index 11 30 and adds a 29-day month 12.
		int i = 0;
		while (i < 12) {
			months[i++] = 30;
			months[i++] = 29;
		}
		
		if (masaLong) {
			months[11] = 30;

			months[12] = 29;
			length -= 384;
		} else { 
			length -= 354;
		}

		// A short year (353 or 383) takes one day from month 8; a full one (355 or 385) adds a day
		// to month 7.
		if (length < 0)
			months[8]--;
		else if (length > 0)
			months[7]++;

		return true;
	}
	
	/**
	 * Internal method: arctangent series, used by {@link #arcSin(double)}.
	 * 
	 * @param x
	 * @return arctangent
	 */
	private static double arctanSeries(double x) {
		// Sums x - x^3/3 + x^5/5 ..., stopping when a term falls below 1e-20 or after the x^99
		// term.
		double mono = x;
		double square = x * x;
		double sum = mono;
		boolean subtract = false;
    	int i;
    	
	    for (i=3; i<=100; i+=2) {
	        mono *= square;
	        double term = mono / i;
	        
	        if (term > -1.0E-20 && term < 1.0E-20) break;
	        
	        if (subtract = !subtract) 
	            sum -= term;
	        else
	            sum += term;
	        // Limitation for overflow in calculations
	        if (Double.isInfinite(sum) || Double.isNaN(sum))
	            return sum;
	    }
	    return sum;
	}

	public static double arcSin(double x) {
		double y;
		boolean complement = false;

		if (x > 1.0 || x < -1.0)
			return Double.NaN;

		// With y = cos, x/y is a tangent, so arcSin is computed as arctan(x/y).
		y = Math.sqrt(1.0 - (x * x));

		// Swapping to the smaller of sin and cos keeps the ratio at or below 1 in magnitude; the
		// result is then taken from pi/2.
		if (Math.abs(x) > Math.abs(y)) {
			double temp = x;
			x = y;
			y = temp;
			complement = true;
		}

		if (y == 0.0)
			return Double.NaN;

		x = x / y;

		// For |t| above tan(pi/8) ≈ 0.414 the identity atan(t) = pi/4 - atan((1-t)/(1+t)) keeps
		// the series argument small.
		if (x <= 0.41421356237309515 && x >= -0.41421356237309515) {
			x = arctanSeries(x);
		} else if (x > 0.0) {
			x = 0.7853981633974483 - arctanSeries((1.0 - x) / (1.0 + x));
		} else {
			x = arctanSeries((1.0 + x) / (1.0 - x)) - 0.7853981633974483;
		}

		if (complement) {
			if (x >= 0.0) {
				x = 1.5707963267948966 - x;
			} else {
				x = -(1.5707963267948966 + x);
			}
		}

		return x;
	}

	public static double arcCos(double x) {
		if (x > 1.0 || x < -1.0)
			return Double.NaN;
		return 1.5707963267948966 - arcSin(x);
	}	

	private static int[] daysInMonth = {
    31,     	            // January
    28,                     // February
    31,                     // March
    30,                     // April
    31,                     // May
    30,                     // June
    31,                     // July
    31,                     // August
    30,                     // September
    31,                     // October
    30,                     // November
    31,                     // December
    };

    private static final int YEAR_OFFSET = 4000;

    // offset between the absolute date and the internal day count

    private static final int DAY_OFFSET = 87573;

    /**
     ** Fills the state's fields for the given date
     **
     ** @param   state       object to fill; its lock flag is read
     ** @param   date        date
     ** @return              whether date is in supported range
     **/
    static boolean fillFromGregorianDate(DateState state, HebrewDate date) {

	// Unless the state is locked, a date after the reference date uses the
	// leap-year rules with the century correction.

	boolean gregorian = !state.locked 
	    && (date.year       != CalendarTables.state.secondDate.year  ? 
		date.year       - CalendarTables.state.secondDate.year   :
		(date.month      != CalendarTables.state.secondDate.month ?
		 date.month      - CalendarTables.state.secondDate.month  :
		 date.day        - CalendarTables.state.secondDate.day)) > 0;

        int year=date.year;
        if ( year > 4999999 || year < -3762 )return false;
	year+=YEAR_OFFSET;
        int day=date.day;
        int month=date.month;
        if (month < 0 || month > 11 || day <=0 ) return false;

        gregorianYearLength(year, gregorian);        // this can change "daysInMonth[1]" for February

        // February's entry was just set by gregorianYearLength for this year, so the clamp accepts
        // 29 only in a leap year; a day past the month's end becomes its last day, and the caller's
        // date object is changed to match.
        day=Math.min(day, daysInMonth[month]);
        date.day=day;

        int dayNumber=daysBeforeYear(year, gregorian)+day-1;

        // Sums the lengths of the months before the given one; month 0 adds nothing.
        while(--month>=0)
            dayNumber+=daysInMonth[month];
        dayNumber-=DAY_OFFSET;
        // Days before the internal epoch, and day counts too large for the supported range, are
        // rejected rather than wrapped.
        if (dayNumber < 0 || dayNumber >= 1826234106) return false;

        state.secondDate=date;
        state.dayNumber=dayNumber;
        state.gregorian=gregorian;
        return true;
    }

    /**
     * Updates object fields for a day number.
     *
     * @param   state          object to fill; its lock flag is read
     * @param   absoluteDate   day number
     * @return                 whether date is in supported range
     */
    static boolean fillGregorianDate(DateState state, int absoluteDate) {
	boolean gregorian = state.locked ? false : absoluteDate > CalendarTables.state.dayNumber;
        int dayNumber=absoluteDate+DAY_OFFSET;
        int dn=dayNumber;

        int year=0;
        if (gregorian) {
            //repeatedly subtracting the number of days in each cycle
            dn-=32;
            // Peels off whole 400-year cycles (146097 days) and then 100-year cycles (36524 days),
            // as under the century-corrected rules; the 32 matches the extra days daysBeforeYear
            // adds in that mode.
            year=(dn / 146097) * 400;
            dn=dn % 146097;
            year+=(dn / 36524) * 100;
            dn=dn % 36524;
        }
        year+=(dn / 1461) * 4;                 // four years for each 4 year cycle
        // Only an estimate: it can land well off, and the two loops below step the year down or up
        // until dayOfYear falls inside it.
        year+=((dn % 1461 )/ 365) * 365;       // rough estimate, corrected by the loops below
        dn=dayNumber;                          // reload dn since we use it repeatedly below

        int yearStart = daysBeforeYear(year, gregorian);

        // Each step back also resets February through gregorianYearLength, so the last call
        // leaves daysInMonth matching a nearby year rather than the final one.
        while (yearStart > dn){
            yearStart -= gregorianYearLength(--year, gregorian);     // We contracted too fast, so contract slower
        }

        int dayOfYear =dn-yearStart;
        // This call sets February for the year being decoded; the month loop below depends on it.
        int daysInCurrentYear=gregorianYearLength(year, gregorian);
        while (dayOfYear >= daysInCurrentYear){
            year++;
            yearStart+=daysInCurrentYear;
            dayOfYear -= daysInCurrentYear;                // We didn't expand fast enough, so expand faster
            daysInCurrentYear=gregorianYearLength(year, gregorian);    // Reset for new year
        }
        year-=YEAR_OFFSET;
        if ( year > 4999999 || year < -3762 )return false;

        // ajust for leap year is done by gregorianYearLength method
        int month=0;
        int nextMonth=daysInMonth[0];
        // dayOfYear is always below the year's length here, so the index never passes December.
        while (dayOfYear >= nextMonth) {
            dayOfYear-=nextMonth;	        // subtract the days in the current month from the remaining days
            nextMonth=daysInMonth[++month];
        }
        state.dayNumber=absoluteDate;
        state.secondDate=new HebrewDate(dayOfYear+1,month,year);
        state.gregorian=gregorian;
        return true;
    }


    /**
     ** Return the number of days before the start of the year.
     **
     ** @param  year            -- the year in question
     ** @param  gregorian       - whether the century correction applies
     ** @return                 days before the start of the year
     **/
    private static int daysBeforeYear(int year, boolean gregorian) {
      // Counts days in the years before this one at 365 each, plus one leap day every fourth year;
      // e.g. year 5 gives 4*365 + 1 = 1461.
      int days = --year * 365 + year/4;
      if (gregorian) {
          // Drops the century leap days not divisible by 400 and adds a fixed 32-day shift between
          // the two counting rules.
          days +=  year/400 - year/100 + 32;   // after leap year reform
      }
      return days;
    }

    /**
     * Side effect: writes February's length into the shared daysInMonth table, so callers must
     * call this before reading month lengths for the year.
     */
    private static int gregorianYearLength(int year, boolean gregorian) {
        int yearLength = 365;
	if(isGregorianLeapYear(year, gregorian)){
	    daysInMonth[1]=29;
	    yearLength++;
	} else {
	    daysInMonth[1]=28;
	}
	return yearLength;
    }

    private static boolean isGregorianLeapYear(int year, boolean gregorian) {
        boolean leap = year%4 == 0;
        if (gregorian && year%100==0 && year%400!=0) leap=false;
        return leap;
    }

    public static int gregorianMonthLength(int month) {
        // February always reports 29, whatever the last computed year left in the table.
        return month==1 ?29 :daysInMonth[month];
    }
}

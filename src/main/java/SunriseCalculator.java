/**
 * Calculate the zmanim each day of the year for a specific location.
 **/

public final class SunriseCalculator {

	/**
	 * Marker stored in place of a time when the sun never reaches the requested angle on that day.
	 */
	private static final int NO_SUNRISE_OR_SUNSET = Integer.MIN_VALUE;

	private static boolean refineTimes = true;   		// recompute the values at the predicted times
	private static boolean debugMode = false;
	private static double julianDay;			// day we are currently calculating
	private static double latitude;			// of the place in degrees
	private static double longitude;
	private static double equationOfTime;		// in seconds
	private static double solarDeclination;

	private static double julianCenturies(double julianDay)
	{
		// return the time measured in centuries since 2451545.0 (Greenwich noon Jan 1.5 2000 A.D.)
		return (julianDay - 2451545.0) / 36525.0;
	}

	private static double meanLongitude(double jct)
	{
		// return the mean longitude of the sun in degrees
		return 280.46646 + jct * (36000.76983 + 0.0003032 * jct);
	}

	private static double meanAnomaly(double jct)
	{
		// return the mean anomaly of the sun in degrees
		return 357.52911 + jct * (35999.05029 - 0.0001537 * jct);
	}

	private static double obliquity(double jct)
	{
		// Compute the obliquity of the Earth's axis
		double seconds = 21.448 - jct*(46.8150 + jct*(0.00059 - jct*(0.001813)));
		return 23.0 + (26.0 + (seconds/60.0))/60.0 + 0.00256*Math.cos(Math.toRadians(125.04 - 1934.136 * jct));
	}

	private static double sunDeclination(double jct)
	{	// calculate the declination angle of the sun

		double e = obliquity(jct);
		double mo =	meanLongitude(jct);
		double ao = meanAnomaly(jct);
		double cc = (1.914602 - jct * (0.004817 +  0.000014 * jct)) * Math.sin(Math.toRadians(ao))
		+	(0.019993 - 0.000101 * jct) * Math.sin(Math.toRadians(2.0 * ao))
		+ 	0.000289 * Math.sin(Math.toRadians(3.0 * ao));
		double theta = mo + cc - 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * jct));

		// return the declination of the sun
		return HebrewCalendar.arcSin(Math.sin(Math.toRadians(e)) * Math.sin(Math.toRadians(theta)));
	} 
	
	private static double equationOfTimeMinutes(final double centuries){
		
		double epsilon = obliquity(centuries);
		double mo =	meanLongitude(centuries);
		double eo = 0.016708634 - centuries*(0.000042037 + centuries*(0.0000001267));
		double ao = meanAnomaly(centuries);
		double y = Math.tan(Math.toRadians(epsilon) / 2.0);
		y *= y;
		return Math.toDegrees(y * Math.sin(2.0 * Math.toRadians(mo)) - 2.0 * eo * Math.sin(Math.toRadians(ao)) + 4.0 * eo * y * Math.sin(Math.toRadians(ao)) * Math.cos(2.0 * Math.toRadians(mo)) - 0.5 * y * y * Math.sin(4.0 * Math.toRadians(mo)) - 1.25 * eo * eo * Math.sin(2.0 * Math.toRadians(ao))) * 4.0 * 60.0;
		}

	private static double hourAngle(final double latitude, final double declination, final double degrees){
			double ret=Double.NaN;
			if( !Double.isNaN(declination)){	    
			   final double latRad = Math.toRadians(latitude);
			   // NaN from arcCos signals a cosine outside -1..1, meaning the sun stays above or
			   // below the requested angle all day.
			   double hourangle = HebrewCalendar.arcCos(Math.cos(Math.toRadians(degrees)) / (Math.cos(latRad)*Math.cos(declination)) - Math.tan(latRad) * Math.tan(declination));
			   if ( ! Double.isNaN(hourangle)){
			   		ret=Math.toDegrees(hourangle);
			   		// A negative altitude angle yields a negative hour angle, giving a time on the
			   		// other side of noon.
			   		if (degrees < 0.0) ret= -ret;
		   }
	   }
	   return ret;
	}
	
    // service methods

	/**
	* Calculate the sunrise, sunset, at specified latitude, longitude, day number, and specified
	* altitude;
	* Calculate the values for the entire day and place the results in dayTimes
	*/

    public static final void computeSunTimes(final int dayNumber, final int latitudeSeconds, final int longitudeSeconds, final int altitude, final int [] dayTimes) {
		// Turns the internal day count into a Julian day number.
		julianDay = dayNumber + 347997.0;
		latitude  = latitudeSeconds/3600.0;
		// The sign flip turns east-positive seconds into west-positive degrees as the solar
		// formulas use them.
		longitude = longitudeSeconds/-3600.0;
		// Evaluates near local noon: half a day onward plus the longitude as a fraction of a full
		// turn.
		double jct = julianCenturies(julianDay + 0.5 + longitude/360.0);
		equationOfTime = equationOfTimeMinutes(jct);
		solarDeclination = sunDeclination(jct);

		// The hour angle in degrees from noon to sunrise or sunset; NaN when the sun does not
		// cross that altitude.
		double cosA = hourAngle(latitude, solarDeclination, horizonDepression(altitude));
		
		if (Double.isNaN(cosA)){
			
			dayTimes[1] =
			dayTimes[0] = NO_SUNRISE_OR_SUNSET;
				
		} else {

			if (refineTimes){
				double dt;
				// Pass 0 computes the morning time and pass 1 the evening one, each with the sun's
				// position recomputed at the estimated moment.
				for (int i=0; i<2; i++){
					 dt = i==0 ? longitude - cosA  : longitude + cosA ; 
					 // Converts degrees to seconds of the day at 240 seconds per degree (86400 /
					 // 360), then corrects by the equation of time.
					 dt = ( dt + 180) * 240.0 - equationOfTime; 
					 jct = julianCenturies(julianDay + dt/86400); 
					 double refinedEquationOfTime = equationOfTimeMinutes(jct);
					 double refinedDeclination = sunDeclination(jct);
					 double cosB=hourAngle(latitude, refinedDeclination, horizonDepression(altitude) ); 
					 if (Double.isNaN(cosB)){
					 	dayTimes[i]=NO_SUNRISE_OR_SUNSET;
					 }
					 else {
					 	dayTimes[i]=(int)(((i==0 ? longitude - cosB  : longitude + cosB) + 180)*240 - refinedEquationOfTime);
			        }
				}
			}
			else {
				double dt=( longitude - cosA + 180)*240 - equationOfTime;
				dayTimes[0]  = (int) dt;
				// Without refinement sunset mirrors sunrise about noon, 2*cosA degrees later, e.g.
				// 90 degrees gives 21600 seconds.
				dayTimes[1]  = (int) (dt + (2*cosA)*240);
			}		
	    }
    }
        
    /**
     * Uses the latitude, declination and equation of time left by the last computeSunTimes call,
     * so that must run first; returns an afternoon time.
     */
    public static final int computeTimeAtAngle(final int angleSeconds) {
    	double angle=angleSeconds/3600.0;
    	double cosA = hourAngle(latitude, solarDeclination, angle);
		if (Double.isNaN(cosA)){
			return NO_SUNRISE_OR_SUNSET;
	        } else {
		    double dt=((longitude + cosA) + 180)*240 - equationOfTime;
			if (refineTimes){			
				double jct = julianCenturies(julianDay + dt/86400.0); 
				double refinedEquationOfTime = equationOfTimeMinutes(jct);
				double refinedDeclination = sunDeclination(jct);
				double cosB=hourAngle(latitude, refinedDeclination, angle );
				 if (Double.isNaN(cosB)){
					return NO_SUNRISE_OR_SUNSET;
				 }
				dt=((longitude + cosB) + 180)*240 - refinedEquationOfTime;
			}
        return (int)dt;
	}
    }
    
    // use the standard refraction correction to determine the horizon depression for the supplied altitude

    private static double horizonDepression(double altitude)
    {
	// Adds the dip of the horizon seen from the given height, in metres, to 90°50' for refraction
	// and the sun's radius.
	return Math.toDegrees(HebrewCalendar.arcCos(6356.9 / (6356.9 + altitude / 1000))) + 90.83333333333333;
    }


}

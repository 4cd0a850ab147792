/**
 * Mutable holder of hours, minutes, parts and seconds; the second constructor takes new hours and
 * copies the other fields.
 */
public final class TimeOfDay {

	public int hours, minutes, parts, seconds;

	public TimeOfDay(int houRs, int minuTes, int parts, int seconds) {
		this.hours = houRs;
		this.minutes = minuTes;
		this.parts = parts;
		this.seconds = seconds;			
	}

	TimeOfDay(int hours, TimeOfDay tod) {
		this.hours = hours;
		this.minutes = tod.minutes;
		this.parts = tod.parts;
		this.seconds = tod.seconds;			
	}

}

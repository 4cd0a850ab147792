/*
 * Timer task holding only the navigator; when the timer fires, run shows the main menu, and the
 * MIDlet argument is ignored.
 */
import java.util.TimerTask;

/**
 * Calls {@link HebrewCalendarCanvas#showMainMenu} after 4 secs.
 */
final class StartupTask extends TimerTask
{
    private final HebrewCalendarCanvas navigator;

	StartupTask(MainMIDLet midlet, HebrewCalendarCanvas hebrewcalendarcanvas) {
		navigator = hebrewcalendarcanvas;
	}

    public final void run() {
        navigator.showMainMenu();
    }
}

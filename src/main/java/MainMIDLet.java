import java.util.Timer;

import javax.microedition.midlet.MIDlet;

public class MainMIDLet extends MIDlet {

    public MainMIDLet() {
        // The canvas is built first because the logo screen and the startup task both take it.
        HebrewCalendarCanvas hebrewCalendarCanvas = new HebrewCalendarCanvas(this);
        hebrewCalendarCanvas.showScreen(new LogoCanvas(hebrewCalendarCanvas));

		// After 4000 ms the startup task swaps the logo for the main menu.
		new Timer().schedule(new StartupTask(this, hebrewCalendarCanvas), 4000L);
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
    
}

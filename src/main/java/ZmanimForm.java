/*
 * Builds a read-only form with the Zmanim notices, the DST state and the current city, followed by
 * the canvas ticker text split into one line per entry; Back returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ZmanimForm extends Form
    implements CommandListener
{
    private HebrewCalendarCanvas app;

    private Command goToTemporaryCommand = new Command("Select temporary place and date", Command.SCREEN, 0);
    private Command backCommand = new Command("Back", Command.BACK, 0);

    public ZmanimForm(HebrewCalendarCanvas application)
    {
        super("Zmanim");
        app = application;
        append("Please note!\nIt is forbidden to use these Zmanim Halacha Lemaase, and you must take into account a possible deviation of a few minutes.\n");
        append("The times shown are " + (app.summerTime ? "" : "not") + " shown according to DST. If this is wrong in the area you are staying now, please open the application settings and select the correct setting.\n");
        append("Zmanim for " + app.city + "\n");
        // the ticker separates entries with eight spaces; show one entry per line
        String zmanim = app.ticker.getString();
        // Each pass appends the text up to the next separator, then drops that text and the
        // separator's eight characters. So "A", eight spaces, "B" yields "A" and leaves "B" for
        // the final append.
        for (int index = zmanim.indexOf("        "); index >= 0; index = zmanim.indexOf("        "))
        {
            append(zmanim.substring(0, index) + "\n");
            zmanim = zmanim.substring(index + 8);
        }
        append(zmanim);
        addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Only the back command is handled; any other command is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            app.showMainMenu();
        }
    }
}

/*
 * Shows the main menu as an implicit list and records the index of each item as it is appended.
 * commandAction matches the selected index against those indices and sends the navigator to the
 * matching screen. Any command other than the select command exits the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener
{
    private HebrewCalendarCanvas navigator;
    private Command selectCommand;
    private Command exitCommand;
    /**
     * These indices come from the return value of append, so reordering the appends keeps dispatch
     * correct. About has no stored index and is reached by the final else.
     */
    private int tfilaIndex, settingsIndex, zmanimIndex, helpIndex, prayerIndex;

    MainMenu(HebrewCalendarCanvas midlet) {
        // Selecting an item of an IMPLICIT list fires the select command.
        super("Main Menu", List.IMPLICIT);
        selectCommand = new Command("Select", Command.ITEM, 0);
        exitCommand = new Command("Exit", Command.EXIT, 0);
        navigator = midlet;
        tfilaIndex = append("Tfila Selection", null);
        prayerIndex = append("Prayer for hard times", null);
        settingsIndex = append("Settings", null);
        zmanimIndex = append("Zmanim", null);
        helpIndex = append("Help", null);
        append("About", null);
        // This makes an implicit selection fire selectCommand instead of List.SELECT_COMMAND,
        // which is why commandAction compares against selectCommand.
        setSelectCommand(selectCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The index is read before the command is checked; on Exit it is not used.
        int i = getSelectedIndex();
        if (command == selectCommand) {
            if (i == tfilaIndex)
	        {
	            navigator.showMinhagScreen();
	        } else
            if (i == settingsIndex)
	        {
	            navigator.showScreen(navigator.settingsScreen);
	        } else
            if (i == zmanimIndex)
	        {
	            // updateTimes runs on every visit before the shared zmanimScreen is shown.
	            navigator.updateTimes();
	            navigator.showScreen(navigator.zmanimScreen);
	        } else
            if (i == helpIndex)
	        {
	            // Help and the prayer entry each build a new OmerCanvas for a fixed resource name
	            // on every selection.
	            navigator.showScreen(new OmerCanvas("help", navigator));
	        } else
            if (i == prayerIndex)
	        {
	            navigator.showScreen(new OmerCanvas("tzahal", navigator));
	        } else
	        {
	            // A new AboutForm is built on each visit, with navigator.midlet supplying the
	            // version property.
	            navigator.showScreen(new AboutForm(navigator, navigator.midlet));
	        }
        } else
        {
            navigator.exitApp();
        }
    }
}

/*
 * Builds a read-only About screen from text items separated by vertical spacers. The version line
 * is read from the application property of the MIDlet passed in. The form is its own command
 * listener, so its single Back command arrives at commandAction, which hands control back to the
 * navigator's main-menu method. The only state it keeps is the navigator reference.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;

/**
 * Static information screen; its only command returns to the main menu.
 */
public final class AboutForm extends Form implements CommandListener {

    /**
     * Kept only so commandAction can leave this screen; the second constructor argument is used
     * once for the version text and is not stored.
     */
    private HebrewCalendarCanvas navigator;
    
    public AboutForm(HebrewCalendarCanvas midlet, MainMIDLet midlet2) {
        super("About");
        navigator = midlet;
        append("Tfilon\n");
        // Spacer(1, 20) is a blank item at least 1 pixel wide and 20 pixels tall that separates
        // text groups; the later spacers of 30 and 5 give larger and smaller gaps.
        Spacer spaceItem = new Spacer(1, 20);
        append(spaceItem);
        // If the descriptor has no MIDlet-Version property, getAppProperty returns null and
        // StringBuffer.append writes the text "null", so the line reads "Version null".
        append(new StringBuffer().append("Version ").append(midlet2.getAppProperty("MIDlet-Version")).append("\n").toString());
        append(new StringBuffer().append("\u00A9 All rights reserved to Dan Example \n").toString());
        append("author@mail.example\n");
        append(new StringBuffer().append("http://app.example\n").toString());
        spaceItem = new Spacer(1, 20);
        append(spaceItem);
        append(new StringBuffer().append("\nYou can spread this software freely as long as you don't take any money for it. This program is freeware and I don't ask money for it. If you feel this software is useful you can send me an amount of money you think is fair.\n").toString());
        spaceItem = new Spacer(1, 30);
        append(spaceItem);
        append(new StringBuffer().append("\nThis program is dedicated in memory of:\n").toString());
        spaceItem = new Spacer(1, 5);
        append(spaceItem);
        append(new StringBuffer().append("\nPloni Ben Almoni to Example Z\"L, D. 24 Elul 5759 (5.9.1999)\n").toString());
        append(new StringBuffer().append("\nAnd Plonit Bat Almonit to Example Z\"L, D. 25 Tevet 5760 (24.12.1999)\n").toString());
        spaceItem = new Spacer(1, 5);
        append(spaceItem);
        append(new StringBuffer().append("\nT.N.Z.B.H\n").toString());
        spaceItem = new Spacer(1, 30);
        append(spaceItem);
        append(new StringBuffer().append("\nThanks to:\n").toString());
        spaceItem = new Spacer(1, 5);
        append(spaceItem);
        append(new StringBuffer().append("Special thanks to Example company (http://www.sponsor.example) for helping to keep Tfilon's website alive.\n").toString());
        append(new StringBuffer().append("\nAdam Sample\n").toString());
        append(new StringBuffer().append("Ben Demo\n").toString());
        append(new StringBuffer().append("Carmel Placeholder\n").toString());
        append(new StringBuffer().append("Dov Tester\n").toString());
        append(new StringBuffer().append("Eli Specimen\n").toString());
        append(new StringBuffer().append("Daat website\n").toString());
        append(new StringBuffer().append("eBirkon\n").toString());
        append(new StringBuffer().append("Mechon Mamre\n").toString());
		// This is the only command on the form, so commandAction does not need to check which
		// command fired.
		Command commandback = new Command("Back", Command.BACK, 0);
		addCommand(commandback);
		setCommandListener(this);
    }
    
    /**
     * Every command, whichever it is, rebuilds and shows the main menu.
     */
    public final void commandAction(Command command, Displayable displayable) {
		navigator.showMainMenu();
    }
}

/*
 * Lists prayer texts for selection. The first entry's label and an optional fourteenth entry
 * depend on flag bits taken from the navigator's day or night flags when the menu is built.
 * Selecting an entry first refreshes times on the navigator. It then opens an OmerCanvas named by
 * navigator.minhag plus a fixed suffix, except for one fixed name. Back returns to the main menu.
 * Labels are fixed at construction, but the fourteenth entry's target is decided again at
 * selection time.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

public final class PrayerMenu extends List implements CommandListener
{
    private HebrewCalendarCanvas navigator;
    private Command selectCommand;
    private Command backCommand;
    
    public PrayerMenu(String s, HebrewCalendarCanvas hebrewcalendarcanvas) {
        super(s, List.IMPLICIT);
        selectCommand = new Command("Select", Command.ITEM, 0);
        backCommand = new Command("Back", Command.BACK, 1);
        // This stays 0 unless a fourteenth entry is appended. That entry always lands at index 13,
        // so 0 safely means none was added.
        int i = 0;
        Item aitem[] = new Item[11];
        navigator = hebrewcalendarcanvas;
        
		// navigator.night picks which of the two flag sets counts as current.
		long currentFlags = navigator.night ? navigator.nightFlags : navigator.dayFlags;
        
        setSelectCommand(selectCommand);
        
        // When bit 0x2000000000 is set in the current flags, the label gains " and Musaf"; index 0
        // opens the same _shacharit resource either way.
        append(new StringBuffer().append("Shacharit").append((currentFlags & 0x2000000000L) == 0x2000000000L ? " and Musaf" : "").toString(), null);
        append("Mincha", null);
        append("Arvit", null);
        append("Kriat Shma on the bed", null);
        append("Birkat Ha'Mazon", null);
        append("Me'ein Shalosh", null);
        append("Tikun Chatzot", null);
        append("Sheva Brachot", null);
        append("Seder Brit Mila", null);
        append("Bore Nefashot", null);
        append("Asher Yatzar", null);
        append("Tfilat Ha'Derech", null);
        append("Kiddush Levana", null);
        // The 0x80000 bit in the current flags takes precedence. Only when it is clear is bit 8
        // tested, and that test uses the union of day and night flags, so bit 8 in either set adds
        // the entry.
        if ((currentFlags & 0x80000L) == 0x80000L) {
            i = append("Sfirat HaOmer", null);
        }
        else {
        	long combinedFlags = navigator.dayFlags | navigator.nightFlags;
                    
            if ((combinedFlags & 8L) == 8L)
            {
                i = append("Candle Lighting", null);
            }
        }
        if (i != 0) {
        	
            // A bold italic font marks the extra entry.
            setFont(i, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
    	if (command == backCommand)
    	{
    		navigator.showMainMenu();
    		return;
    	}
    	
		int i = getSelectedIndex();
        // The index becomes a 1-based string. For example, the seventh entry (index 6) gives "7"
        // and the fixed resource "tikun_chatzot", the only one without the minhag prefix. With no
        // selection, getSelectedIndex returns -1, so s is "0" and no branch matches. The canvas
        // then stays null when it is passed to showScreen.
        String s = String.valueOf(i + 1);
        OmerCanvas omercanvas = null;
        
		// Times are refreshed before any canvas is built, whatever the entry.
		navigator.updateTimes();
        if (s.compareTo("1") == 0) {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_shacharit").toString(), navigator);
        } else if (s.compareTo("2") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_mincha").toString(), navigator);
        } else if (s.compareTo("3") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_arvit").toString(), navigator);
        } else if (s.compareTo("4") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_mita").toString(), navigator);
        } else if (s.compareTo("5") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_mazon").toString(), navigator);
        } else if (s.compareTo("6") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_shalosh").toString(), navigator);
        } else if (s.compareTo("7") == 0)
        {
            omercanvas = new OmerCanvas("tikun_chatzot", navigator);
        } else if (s.compareTo("8") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_shevaBrachot").toString(), navigator);
        } else if (s.compareTo("9") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_brit").toString(), navigator);
        } else if (s.compareTo("10") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_nefashot").toString(), navigator);
        } else if (s.compareTo("11") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_yatzar").toString(), navigator);
        } else if (s.compareTo("12") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_derech").toString(), navigator);
        } else if (s.compareTo("13") == 0)
        {
            omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_levana").toString(), navigator);
        } else if (s.compareTo("14") == 0)
        {
			// The flags are computed again here rather than remembered from the constructor, so
			// entry 14 follows the night state and flags at the moment of selection.
			long currentFlags = navigator.night ? navigator.nightFlags : navigator.dayFlags;

            if ((currentFlags & 0x80000L) == 0x80000L)
            {
                // The resource name is the minhag value followed by "_omer"; otherwise it is the
                // minhag value followed by "_nerot".
                omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_omer").toString(), navigator);
            } else
            {
                omercanvas = new OmerCanvas(new StringBuffer().append(navigator.minhag).append("_nerot").toString(), navigator);
            }
        }
        navigator.showScreen(omercanvas);
    }
}

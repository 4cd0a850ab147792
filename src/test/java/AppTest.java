/*
 * Drives the running MIDlet through Emulator as a user would. Each test goes to the main menu,
 * picks an entry, waits for the screen class it expects, checks what that screen paints, holds or
 * stores, and then leaves by Back, Save or Cancel so the main menu is current again. Text screens
 * are checked by searching their painted pixels for a colour, and forms by the joined text of
 * their string items. The MIDlet and its stored settings outlive each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs of the main menu, used through the screens of the running MIDlet.
 */
public class AppTest
{
    /**
     * Emulator.shows packs minutes, parts and seconds into red, green and blue; the help test
     * expects the title's pixels to read 0x0000FF.
     */
    private static final TimeOfDay defaultTitleColour = new TimeOfDay(0, 0, 0, 255);

    @Test
    public void startShowsTheLogoThenTheMainMenu() throws Exception
    {
        LogoCanvas logo = (LogoCanvas) Emulator.launch();
        // Painting the logo once into an off-screen image makes a drawing error fail here, before
        // the menu is awaited.
        logo.paint(Image.createImage(logo.getWidth(), logo.getHeight()).getGraphics());
        MainMenu menu = Emulator.mainMenu();
        assertEquals(6, menu.size());
        assertEquals("Tfila Selection", menu.getString(0));
    }

    @Test
    public void tfilaSelectionOpensEveryPrayerAndBackReturns() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Tfila Selection");
        PrayerMenu prayers = (PrayerMenu) Emulator.await(PrayerMenu.class);
        int entries = prayers.size();
        // Either count is accepted, so the test does not hang on one fixed length of the prayer
        // list.
        assertTrue(entries == 13 || entries == 14);
        for (int i = 0; i < entries; i++)
        {
            Emulator.choose(prayers.getString(i));
            OmerCanvas text = (OmerCanvas) Emulator.await(OmerCanvas.class);
            // The entry's text is the failure message, so a text that draws no title is named in
            // the report.
            assertTrue(prayers.getString(i), Emulator.shows(Emulator.paint(text), defaultTitleColour));
            // Back on a text screen returns to the main menu rather than to this list, so the loop
            // reopens Tfila Selection and fetches the list again after every entry.
            Emulator.command("Back");
            Emulator.mainMenu();
            Emulator.choose("Tfila Selection");
            prayers = (PrayerMenu) Emulator.await(PrayerMenu.class);
        }
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void prayerForHardTimesShowsItsText() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Prayer for hard times");
        OmerCanvas text = (OmerCanvas) Emulator.await(OmerCanvas.class);
        assertTrue(Emulator.shows(Emulator.paint(text), defaultTitleColour));
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void helpShowsItsTextRightAligned() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Help");
        OmerCanvas text = (OmerCanvas) Emulator.await(OmerCanvas.class);
        int[] pixels = Emulator.paint(text);
        assertTrue(Emulator.shows(pixels, defaultTitleColour));
        // the title's first row ends two pixels from the right edge
        int width = text.getWidth();
        // The pixels run row by row, so index width - 3 is the top row's third pixel from the
        // right: title blue there, with white background one pixel further right.
        assertEquals(0x0000FF, pixels[width - 3] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[width - 2] & 0xFFFFFF);
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void settingsSaveStoresAndAppliesTheValues() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Settings");
        Form settings = (Form) Emulator.await(SettingsForm.class);
        choose(settings, "Place", "Jerusalem, Israel");
        choose(settings, "DST", "Yes");
        choose(settings, "Purim", "Only TU");
        Emulator.command("Save");
        Emulator.mainMenu();

        // The store keeps its own values, not the labels shown: "Yes" is kept as "true" and "Only
        // TU" as "TU".
        SettingsStore stored = new SettingsStore("tfilonPrefs");
        assertEquals("35", stored.get("city"));
        assertEquals("true", stored.get("summerTime"));
        assertEquals("TU", stored.get("purim"));

        Emulator.choose("Zmanim");
        String zmanim = text((Form) Emulator.await(ZmanimForm.class));
        // Saving applies the place at once: the Zmanim form is headed with the chosen city.
        assertTrue(zmanim.indexOf("Zmanim for Jerusalem, Israel\n") >= 0);
        assertTrue(zmanim.indexOf("The times shown are not shown") < 0);
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void settingsCancelBringsBackTheSavedValues() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Settings");
        Form settings = (Form) Emulator.await(SettingsForm.class);
        ChoiceGroup dst = choose(settings, "DST", "Yes");
        Emulator.command("Save");
        Emulator.mainMenu();

        Emulator.choose("Settings");
        Emulator.await(SettingsForm.class);
        // This changes the form from the first visit, which relies on Settings showing the same
        // form object again; the screen awaited above is not used.
        choose(settings, "DST", "No");
        Emulator.command("Cancel");
        Emulator.mainMenu();
        assertEquals("Yes", dst.getString(dst.getSelectedIndex()));
        assertEquals("true", new SettingsStore("tfilonPrefs").get("summerTime"));
    }

    @Test
    public void zmanimShowsTheDayAndTheTimesLineByLine() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("Zmanim");
        String zmanim = text((Form) Emulator.await(ZmanimForm.class));
        // (?s) lets .* cross line breaks; the line after the place holds an optional "Night of ",
        // a month name and the day.
        assertTrue(zmanim, zmanim.matches("(?s).*Zmanim for [^\n]+\n(Night of )?(Nisan|Iyar|Sivan|Tamuz|Av|Elul|Tishrei|Marcheshvan|Kislev|Tevet|Shevat|Adar|Adar A|Adar B) [0-9]+\n.*"));
        assertTrue(zmanim, zmanim.matches("(?s).*\nDaf Yomi: [A-Za-z' ]+ [0-9]+\n.*"));
        String[] times = {"Alot (Dawn)", "Sunrise", "Midday", "Sunset", "Stars out"};
        for (int i = 0; i < times.length; i++)
        {
            // Parentheses are escaped to match literally; each time needs hours, a colon and
            // minutes 00 to 59, then a line break or the end.
            assertTrue(zmanim, zmanim.matches("(?s).*\n" + times[i].replace("(", "\\(").replace(")", "\\)") + ": [0-9]+:[0-5][0-9](\n.*)?"));
        }
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void aboutShowsTheVersionOfTheDescriptor() throws Exception
    {
        Emulator.mainMenu();
        Emulator.choose("About");
        String about = text((Form) Emulator.await(AboutForm.class));
        assertTrue(about, about.indexOf("Version 1.0.0\n") >= 0);
        Emulator.command("Back");
        Emulator.mainMenu();
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Emulator.mainMenu();
        Emulator.command("Exit");
        // With no MainMIDLet current, the next test's mainMenu starts a new one.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MainMIDLet);
    }

    /** Selects an entry of the form's choice of this label. */
    private static ChoiceGroup choose(Form form, String label, String entry)
    {
        // Looks for the label, then for the entry; the first match is selected, and an item with
        // that label is taken to be a ChoiceGroup.
        for (int i = 0; i < form.size(); i++)
        {
            if (label.equals(form.get(i).getLabel()))
            {
                ChoiceGroup choice = (ChoiceGroup) form.get(i);
                for (int j = 0; j < choice.size(); j++)
                {
                    if (choice.getString(j).equals(entry))
                    {
                        choice.setSelectedIndex(j, true);
                        return choice;
                    }
                }
            }
        }
        throw new AssertionError("no " + label + " " + entry);
    }

    /** The text of the form's items, one after the other. */
    private static String text(Form form)
    {
        // Non-StringItem items are skipped and nothing is put between texts, so line breaks come
        // only from the items themselves.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++)
        {
            if (form.get(i) instanceof StringItem)
            {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }
}

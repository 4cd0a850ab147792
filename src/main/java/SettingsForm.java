/*
 * Shows and edits the settings held on a HebrewCalendarCanvas. The constructor fills the place
 * list from the canvas's cities and records each city's list position in its placeIndex, then
 * loadSettings copies the canvas fields into the widgets. On Save, commandAction writes the widget
 * choices back to the canvas fields, stores them as strings in prefs, saves them and calls
 * updateTimes. Any other command reloads the widgets instead. Both paths then return to the main
 * menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener {
    /**
     * Owner whose fields are both the source for loadSettings and the target of Save; the form
     * keeps no copy of its own.
     */
    private HebrewCalendarCanvas app;
    
    private Command saveCommand = new Command("Save", Command.OK, 0);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    private ChoiceGroup purimGroup = new ChoiceGroup("Purim", Choice.EXCLUSIVE, new String[] {"Only YD", "Only TU", "Both"}, null);
    private ChoiceGroup censorGroup = new ChoiceGroup("Censor Holy Names", Choice.EXCLUSIVE, new String[] {"Don't censor", "Censor"}, null);
    private ChoiceGroup vaanenuGroup = new ChoiceGroup("Vaanenu Bore Olam", Choice.EXCLUSIVE, new String[] {"Show", "Don't show"}, null);
    private ChoiceGroup doctorGroup = new ChoiceGroup("Yehi Ratzon for sick people", Choice.EXCLUSIVE, new String[] {"Show", "Don't show"}, null);
    private TextField doctorNamesField = new TextField("Names for Yehi Ratzon", "", 300, TextField.ANY | TextField.NON_PREDICTIVE);
    /**
     * Starts with no entries; the constructor appends one per city.
     */
    private ChoiceGroup placeGroup = new ChoiceGroup("Place", ChoiceGroup.POPUP, new String[] {}, null);
    private ChoiceGroup dstGroup = new ChoiceGroup("DST", Choice.EXCLUSIVE, new String[] {"Yes", "No"}, null);
    private ChoiceGroup fontGroup = new ChoiceGroup("Font", Choice.EXCLUSIVE, new String[] {"System", "Tahoma"}, null);
    private ChoiceGroup fontSizeGroup = new ChoiceGroup("Font Size", Choice.EXCLUSIVE, new String[] {"Small", "Medium", "Large"}, null);
    private ChoiceGroup screenModeGroup = new ChoiceGroup("Default Screen Mode", Choice.EXCLUSIVE, new String[] {"Normal", "Full Screen"}, null);
    private ChoiceGroup displayModeGroup = new ChoiceGroup("Display Mode", Choice.EXCLUSIVE, new String[] {"Regular", "Night Mode"}, null);
    /**
     * Entries are in the same order as the red, blue, green and purple checks in loadSettings, the
     * switch in commandAction and the prefs strings, so reordering them means changing all three.
     */
    private ChoiceGroup specialTextColorGroup = new ChoiceGroup("Special Text Color", Choice.POPUP, new String[] {"Red", "Blue", "Green", "Purple"}, null);
    private ChoiceGroup koteretTextColorGroup = new ChoiceGroup("Titles and Instructions Color", Choice.POPUP, new String[] {"Red", "Blue", "Green", "Purple"}, null);

    public SettingsForm(HebrewCalendarCanvas owner) {
        super("Settings");
        this.app = owner;
        addCommand(saveCommand);
        addCommand(cancelCommand);
        this.setCommandListener(this);
        append("Please note! The place you are in is important for correct Zmanim and also to determine if you are in Israel or not.\n");
        append(placeGroup);
        append(censorGroup);
        append(vaanenuGroup);
        append(doctorGroup);
        append(doctorNamesField);
        append("You need to select the day you celebrate Purim. This setting will take effect at the next time the application is started.\n");
        append(purimGroup);
        // Stores the index returned by append in each city, so the list position, not the city's
        // code, links the widget to the city; this must come before loadSettings, which selects by
        // that index.
        for (int i = 0; i < app.cities.length; i++) {
            app.cities[i].placeIndex = placeGroup.append(app.cities[i].name, null);
        }
        append("If Zmanim appear wrong, try to change the DST option and make sure you selected the city you're in.\n");
        append(dstGroup);
        append("The font and font size settings will take effect at the next time the application is started.\n");
        append(fontGroup);
        append(fontSizeGroup);
        append(screenModeGroup);
        append("The Display Mode setting will take effect at the next time the application is started.\n");
        append(displayModeGroup);
        append(specialTextColorGroup);
        append(koteretTextColorGroup);
        loadSettings();
    }

    /**
     * For the purim and colour groups, a value that matches none of the checked cases leaves that
     * group's previous selection in place.
     */
    private void loadSettings() {
        // purim mode: 1 = YD only, 2 = TU only, 3 = both
        if (app.purimYD == 1) {
            purimGroup.setSelectedIndex(0, true);
        } else if (app.purimYD == 2) {
            purimGroup.setSelectedIndex(1, true);
        } else if (app.purimYD == 3) {
            purimGroup.setSelectedIndex(2, true);
        }
        if (app.censure) {
            // Index 1 means censor, while in the two Show/Don't show groups below, index 0 means
            // the flag is true.
            censorGroup.setSelectedIndex(1, true);
        } else {
            censorGroup.setSelectedIndex(0, true);
        }
        if (app.vaAnenu) {
            vaanenuGroup.setSelectedIndex(0, true);
        } else {
            vaanenuGroup.setSelectedIndex(1, true);
        }
        if (app.doctorMode) {
            doctorGroup.setSelectedIndex(0, true);
        } else {
            doctorGroup.setSelectedIndex(1, true);
        }
        doctorNamesField.setString(app.doctorNames);
        // Selects the entry whose placeIndex equals that of the current city and clears all the
        // others.
        for (int i = 0; i < app.cities.length; i++) {
            if (app.cities[i].placeIndex == app.city.placeIndex) {
                placeGroup.setSelectedIndex(app.cities[i].placeIndex, true);
            } else {
                placeGroup.setSelectedIndex(app.cities[i].placeIndex, false);
            }
        }
        if (app.summerTime) {
            dstGroup.setSelectedIndex(0, true);
        } else {
            dstGroup.setSelectedIndex(1, true);
        }
        // hebType and size are stored one-based, so for example size 2 selects index 1, Medium.
        fontGroup.setSelectedIndex(app.hebType - 1, true);
        fontSizeGroup.setSelectedIndex(app.size - 1, true);
        screenModeGroup.setSelectedIndex(app.fullScreen ? 1 : 0, true);
        displayModeGroup.setSelectedIndex(app.hebInvert ? 1 : 0, true);
        // Matched with == against the canvas's four colour fields, in list order.
        if (app.specialColor == app.red) {
            specialTextColorGroup.setSelectedIndex(0, true);
        } else if (app.specialColor == app.blue) {
            specialTextColorGroup.setSelectedIndex(1, true);
        } else if (app.specialColor == app.green) {
            specialTextColorGroup.setSelectedIndex(2, true);
        } else if (app.specialColor == app.purple) {
            specialTextColorGroup.setSelectedIndex(3, true);
        }
        if (app.koteretColor == app.red) {
            koteretTextColorGroup.setSelectedIndex(0, true);
        } else if (app.koteretColor == app.blue) {
            koteretTextColorGroup.setSelectedIndex(1, true);
        } else if (app.koteretColor == app.green) {
            koteretTextColorGroup.setSelectedIndex(2, true);
        } else if (app.koteretColor == app.purple) {
            koteretTextColorGroup.setSelectedIndex(3, true);
        }
    }

    /**
     * Save copies the widgets to the canvas, writes prefs and returns to the main menu. Any other
     * command, in practice Cancel, discards the edits by reloading the widgets from the unchanged
     * canvas fields, so the next showing starts from the stored values.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == saveCommand) {
            // Maps list index 0, 1, 2 to purimYD 1, 2, 3, the reverse of loadSettings.
            app.purimYD = purimGroup.getSelectedIndex() == 0 ? 1 : purimGroup.getSelectedIndex() == 1 ? 2 : 3;
            app.censure = censorGroup.getSelectedIndex() != 0;
            app.vaAnenu = vaanenuGroup.getSelectedIndex() == 0;
            app.doctorMode = doctorGroup.getSelectedIndex() == 0;
            app.doctorNames = doctorNamesField.getString();
            // Takes the first city whose placeIndex equals the selected index; if none matches,
            // app.city keeps its old value.
            for (int i = 0; i < app.cities.length; i++) {
                if (app.cities[i].placeIndex == placeGroup.getSelectedIndex()) {
                    app.city = app.cities[i];
                    break;
                }
            }
            // ex is set to the opposite of the chosen city's inIsrael flag.
            if (app.city.inIsrael) {
                app.ex = false;
            } else {
                app.ex = true;
            }
            app.summerTime = dstGroup.getSelectedIndex() == 0;
            app.hebType = fontGroup.getSelectedIndex() + 1;
            app.size = fontSizeGroup.getSelectedIndex() + 1;
            app.fullScreen = screenModeGroup.getSelectedIndex() != 0;
            app.hebInvert = displayModeGroup.getSelectedIndex() != 0;
            // A selected index outside 0 to 3, including -1 when nothing is selected, leaves the
            // colour unchanged.
            switch (specialTextColorGroup.getSelectedIndex()) {
                case 0:
                    app.specialColor = app.red;
                    break;
                case 1:
                    app.specialColor = app.blue;
                    break;
                case 2:
                    app.specialColor = app.green;
                    break;
                case 3:
                    app.specialColor = app.purple;
                    break;
                default:
                    break;
            }
            switch (koteretTextColorGroup.getSelectedIndex()) {
                case 0:
                    app.koteretColor = app.red;
                    break;
                case 1:
                    app.koteretColor = app.blue;
                    break;
                case 2:
                    app.koteretColor = app.green;
                    break;
                case 3:
                    app.koteretColor = app.purple;
                    break;
                default:
                    break;
            }
            // Any exception from the prefs calls or updateTimes is swallowed. The remaining steps
            // are skipped, but the canvas fields changed above stay changed and the main menu is
            // still shown.
            try {
                HebrewCalendarCanvas hcc;
                (hcc = app).prefs.put("purim", (hcc.purimYD & 1) != 0 ? ((hcc.purimYD & 2) != 0 ? "YDTU" : "YD") : "TU");
                hcc.prefs.put("censor", hcc.censure ? "true" : "false");
                hcc.prefs.put("vaanenu", hcc.vaAnenu ? "true" : "false");
                hcc.prefs.put("doctor", hcc.doctorMode ? "true" : "false");
                hcc.prefs.put("doctorNames", hcc.doctorNames);
                // The city is stored by its code, not by its placeIndex, which only reflects this
                // form's list order.
                hcc.prefs.put("city", new Integer(hcc.city.code).toString());
                hcc.prefs.put("summerTime", hcc.summerTime ? "true" : "false");
                hcc.prefs.put("font", String.valueOf(hcc.hebType));
                hcc.prefs.put("ratio", String.valueOf(hcc.size));
                hcc.prefs.put("night", hcc.hebInvert ? "true" : "false");
                hcc.prefs.put("full", hcc.fullScreen ? "true" : "false");
                // A colour equal to none of the four fields is stored as an empty string.
                hcc.prefs.put("specialText", hcc.specialColor == hcc.red ? "red" : (hcc.specialColor == hcc.blue ? "blue" : (hcc.specialColor == hcc.green ? "green" : (hcc.specialColor == hcc.purple ? "purple" : ""))));
                hcc.prefs.put("koteretText", hcc.koteretColor == hcc.red ? "red" : (hcc.koteretColor == hcc.blue ? "blue" : (hcc.koteretColor == hcc.green ? "green" : (hcc.koteretColor == hcc.purple ? "purple" : ""))));
                // Saves the collected entries, then calls updateTimes once every canvas field has
                // been set.
                hcc.prefs.save();
                hcc.updateTimes();
            } catch (Exception e) {
            }
            app.showMainMenu();
        } else {
            // Rewinds the widgets to the canvas values so edits made before Cancel are not shown
            // next time.
            loadSettings();
            app.showMainMenu();
        }
    }
}

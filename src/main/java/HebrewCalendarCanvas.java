/*
 * Holds the app's shared state and helpers: it reads the stored preferences, picks a location from
 * a fixed table, loads scaled glyph images, and turns the current Hebrew date into flag words and
 * a ticker line of notes and daily times. The constructor reads settings, selects the city, loads
 * the glyphs, creates the settings form and then calls updateTimes. updateTimes sets ex, fills
 * dayFlags and nightFlags through two computeDayFlags calls, compares the clock with sunset to set
 * night, writes the ticker text and rebuilds the ZmanimForm. Other screens read the matching flag
 * word through getFlags. Hebrew text is drawn from per-character PNG glyphs indexed by one
 * character table, and drawHebrewText, measureText and wrapText share letterWidths, size and
 * hebType so that measured and drawn widths agree.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

public final class HebrewCalendarCanvas
{
    /**
     * Used for the Display lookup in showScreen and for the lifecycle calls in exitApp.
     */
    public MainMIDLet midlet;
    /**
     * Replaced by a new PrayerMenu on each showMinhagScreen call.
     */
    private PrayerMenu prayerMenu;
    /**
     * Built in the constructor and rebuilt by showMainMenu, which carries the selected index over
     * to the new instance.
     */
    private MainMenu mainScreen;
    /**
     * Rebuilt at the end of every updateTimes call, after the ticker text has been replaced.
     */
    ZmanimForm zmanimScreen;
    /**
     * Created in the constructor only after every preference has been read into the fields below.
     */
    SettingsForm settingsScreen;
    /**
     * updateTimes replaces its string with the full line of date, notes and times, each item set
     * off by eight spaces.
     */
    public Ticker ticker = new Ticker("");
    /**
     * Flag word for the civil date, from computeDayFlags(0). nightFlags holds computeDayFlags(1).
     * updateTimes refills both on every call.
     */
    public long dayFlags;
    public long nightFlags;
    /**
     * Index 0 names today's special reading and index 1 the next day's. Only computeDayFlags
     * writes it, and a later matching block there overwrites an earlier one.
     */
    private String[] special = new String[2];
    /**
     * showMinhagScreen maps "a", "s" and "em" to a label, and any other value gives an empty
     * label.
     */
    public String minhag;
    private boolean loaded = false;
    /**
     * Set by updateTimes when the clock's hour and minute are at or past sunset. getOmerDay,
     * getSukkotDay and getChanukaCandle then look one day ahead.
     */
    public boolean night = false;
    /**
     * Backing store for every setting the constructor reads. The keys are the strings passed to
     * get there.
     */
    public SettingsStore prefs;
    /**
     * 1 for stored "YD", 2 for "TU", 3 for anything else. computeDayFlags tests bit 1 for day 14
     * and bit 2 for day 15, so 3 marks both days.
     */
    public int purimYD;
    public boolean vaAnenu;
    public boolean doctorMode;
    public String doctorNames;
    /**
     * When true, drawHebrewText and charWidth2 render '~' as '-'. When false the character is
     * dropped and has no width.
     */
    public boolean censure;
    /**
     * Chosen by code in the constructor. updateTimes reads its coordinates, elevation, time zone,
     * candle-lighting minutes and inIsrael.
     */
    public HebrewCalendar city;
    /**
     * Lookups match an entry's code and do not use its position in the array.
     */
    public HebrewCalendar[] cities;
    /**
     * Selects zc.method 1 instead of 0 in updateTimes.
     */
    public boolean summerTime;
    /**
     * Set at the start of updateTimes to !city.inIsrael. computeDayFlags reads it to add the extra
     * days outside Israel and the "_chul" suffix.
     */
    public boolean ex;
    /**
     * 54 entries, one for each character of the table string used by letterImage and charWidth2,
     * in the same order as the files 1.PNG to 54.PNG.
     */
    private Image[] letterImages = new Image[54];
    /**
     * Width of each scaled glyph, indexed like letterImages. charWidth2 and the mark offsets read
     * it.
     */
    private int[] letterWidths = new int[54];
    /**
     * Taken from the first glyph. getPointShiftY measures mark offsets from it.
     */
    public int letterHeight;
    /**
     * Integer scale factor from the "ratio" setting. scaleImage multiplies glyph dimensions by it,
     * and spacing and mark offsets are multiples of it.
     */
    public int size;
    public boolean fullScreen;
    /**
     * From the "font" setting. It picks the folder letters<hebType>, sets the letter gap to (3 -
     * hebType) * size, and makes the mark tables treat type 1 apart from every other value.
     */
    public int hebType;
    /**
     * From the "night" setting. When set, glyphs are inverted once at load, and letterImage
     * recolors the other set of pixels.
     */
    public boolean hebInvert;
    /**
     * One of the four color constants below, or null when the stored name matches none of red,
     * blue, green or purple.
     */
    public TimeOfDay specialColor;
    public TimeOfDay koteretColor;
    public final TimeOfDay red = new TimeOfDay(0, 255, 0, 0);
    public final TimeOfDay blue = new TimeOfDay(0, 0, 0, 255);
    public final TimeOfDay green = new TimeOfDay(0, 0, 150, 0);
    public final TimeOfDay purple = new TimeOfDay(0, 190, 50, 215);

    /**
     * Creates a new instance of HebrewCalendarCanvas
     */
    public HebrewCalendarCanvas(MainMIDLet m)
    {
        midlet = m;
        mainScreen = new MainMenu(this);
        // Starts as "em", which showMinhagScreen labels Edot HaMizrach.
        minhag = "em";

        // One entry per selectable location. Each is found by its code through the stored "city"
        // value. Israeli entries pass true for inIsrael, and the rest pass false.
        cities = new HebrewCalendar[]{
            new HebrewCalendar(1, new int[]{32, 36, 34, 0}, new int[]{35, 17, 27, 0}, "Afula, Israel", 21, true, 2.00, 60),
            new HebrewCalendar(2, new int[]{32, 55, 44, 0}, new int[]{35, 4, 35, 0}, "Akko, Israel", 21, true, 2.00, 10),
            new HebrewCalendar(3, new int[]{31, 39, 17, 0}, new int[]{35, 7, 32, 0}, "Alon Shvut, Israel", 21, true, 2.00, 965),
            new HebrewCalendar(4, new int[]{33, 2, 35, 0}, new int[]{35, 50, 16, 0}, "Alonei HaBashan, Israel", 21, true, 2.00, 960),
            new HebrewCalendar(5, new int[]{31, 15, 37, 0}, new int[]{35, 12, 49, 0}, "Arad, Israel", 21, true, 2.00, 570),
            new HebrewCalendar(6, new int[]{32, 6, 22, 0}, new int[]{35, 11, 16, 0}, "Ariel, Israel", 21, true, 2.00, 560),
            new HebrewCalendar(7, new int[]{31, 48, 0, 0}, new int[]{34, 38, 24, 0}, "Ashdod, Israel", 21, true, 2.00, 23),
            new HebrewCalendar(8, new int[]{31, 40, 11, 0}, new int[]{34, 34, 28, 0}, "Ashkelon, Israel", 21, true, 2.00, 10),
            new HebrewCalendar(9, new int[]{32, 0, 2, 0}, new int[]{35, 10, 38, 0}, "Ateret, Israel", 21, true, 2.00, 720),
            new HebrewCalendar(10, new int[]{32, 17, 9, 0}, new int[]{35, 4, 20, 0}, "Avnei Chefetz, Israel", 21, true, 2.00, 200),
            new HebrewCalendar(11, new int[]{32, 49, 25, 0}, new int[]{35, 45, 57, 0}, "Avnei Eitan, Israel", 21, true, 2.00, 385),
            new HebrewCalendar(12, new int[]{31, 15, 1, 0}, new int[]{34, 47, 53, 0}, "Be'er Sheva, Israel", 30, true, 2.00, 247),
            new HebrewCalendar(13, new int[]{31, 56, 30, 0}, new int[]{35, 13, 22, 0}, "Beit El, Israel", 21, true, 2.00, 860),
            new HebrewCalendar(14, new int[]{32, 29, 48, 0}, new int[]{35, 29, 55, 0}, "Beit Shean, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(15, new int[]{31, 44, 49, 0}, new int[]{34, 59, 17, 0}, "Beit Shemesh, Israel", 21, true, 2.00, 219),
            new HebrewCalendar(16, new int[]{31, 41, 52, 0}, new int[]{35, 6, 56, 0}, "Beitar Illit, Israel", 21, true, 2.00, 870),
            new HebrewCalendar(17, new int[]{32, 5, 24, 0}, new int[]{34, 51, 0, 0}, "Bnei Brak, Israel", 21, true, 2.00, 24),
            new HebrewCalendar(18, new int[]{31, 31, 57, 0}, new int[]{35, 5, 59, 0}, "Chevron, Israel", 21, true, 2.00, 927),
            new HebrewCalendar(19, new int[]{32, 26, 9, 0}, new int[]{34, 55, 12, 0}, "Chadera, Israel", 21, true, 2.00, 25),
            new HebrewCalendar(20, new int[]{31, 55, 59, 0}, new int[]{35, 1, 29, 0}, "Chashmonayim, Israel", 21, true, 2.00, 190),
            new HebrewCalendar(21, new int[]{31, 58, 54, 0}, new int[]{35, 32, 31, 0}, "Chatzor Hagelilit", 21, true, 2.00, 340),
            new HebrewCalendar(22, new int[]{32, 50, 42, 0}, new int[]{35, 47, 33, 0}, "Chispin, Israel", 21, true, 2.00, 415),
            new HebrewCalendar(23, new int[]{31, 39, 29, 0}, new int[]{35, 9, 11, 0}, "Efrat, Israel", 21, true, 2.00, 910),
            new HebrewCalendar(24, new int[]{29, 33, 26, 0}, new int[]{34, 57, 46, 0}, "Eilat, Israel", 21, true, 2.00, 1),
            new HebrewCalendar(25, new int[]{32, 3, 0, 0}, new int[]{34, 57, 18, 0}, "El'ad, Israel", 21, true, 2.00, 120),
            new HebrewCalendar(26, new int[]{32, 4, 12, 0}, new int[]{35, 16, 12, 0}, "Eli, Israel", 21, true, 2.00, 710),
            new HebrewCalendar(27, new int[]{32, 14, 10, 0}, new int[]{35, 19, 54, 0}, "Elon Moreh, Israel", 21, true, 2.00, 635),
            new HebrewCalendar(28, new int[]{31, 49, 3, 0}, new int[]{34, 47, 6, 0}, "Gedera, Israel", 21, true, 2.00, 39),
            new HebrewCalendar(29, new int[]{31, 55, 38, 0}, new int[]{34, 56, 28, 0}, "Gimzo, Israel", 21, true, 2.00, 161),
            new HebrewCalendar(30, new int[]{32, 4, 41, 0}, new int[]{34, 50, 56, 0}, "Giv'at Shemuel, Israel", 21, true, 2.00, 50),
            new HebrewCalendar(31, new int[]{32, 4, 7, 0}, new int[]{34, 48, 28, 0}, "Giv'atayim, Israel", 21, true, 2.00, 10),
            new HebrewCalendar(32, new int[]{32, 49, 12, 0}, new int[]{34, 59, 24, 0}, "Haifa, Israel", 30, true, 2.00, 290),
            new HebrewCalendar(33, new int[]{32, 11, 34, 0}, new int[]{35, 15, 55, 0}, "Har Bracha, Israel", 21, true, 2.00, 850),
            new HebrewCalendar(34, new int[]{32, 9, 15, 0}, new int[]{34, 50, 41, 0}, "Herzeliya, Israel", 21, true, 2.00, 20),
            new HebrewCalendar(35, new int[]{31, 46, 42, 0}, new int[]{35, 14, 9, 0}, "Jerusalem, Israel", 40, true, 2.00, 766),
            new HebrewCalendar(36, new int[]{31, 36, 31, 0}, new int[]{35, 6, 0, 0}, "Karmei Tzur", 21, true, 2.00, 950),
            new HebrewCalendar(37, new int[]{32, 54, 48, 0}, new int[]{35, 17, 56, 0}, "Karmiel, Israel", 21, true, 2.00, 262),
            new HebrewCalendar(38, new int[]{32, 10, 18, 0}, new int[]{35, 5, 52, 0}, "Karnei Shomron, Israel", 21, true, 2.00, 340),
            new HebrewCalendar(39, new int[]{32, 58, 44, 0}, new int[]{35, 48, 33, 0}, "Keshet, Israel", 21, true, 2.00, 710),
            new HebrewCalendar(40, new int[]{32, 59, 32, 0}, new int[]{35, 41, 30, 0}, "Katzerin, Israel", 21, true, 2.00, 320),
            new HebrewCalendar(41, new int[]{31, 59, 23, 0}, new int[]{34, 50, 57, 0}, "Kfar Chabad, Israel", 21, true, 2.00, 57),
            new HebrewCalendar(42, new int[]{31, 36, 22, 0}, new int[]{34, 46, 18, 0}, "Kiryat Gat, Israel", 21, true, 2.00, 125),
            new HebrewCalendar(43, new int[]{32, 3, 23, 0}, new int[]{34, 51, 38, 0}, "Kiryat Ono, Israel", 21, true, 2.00, 65),
            new HebrewCalendar(44, new int[]{33, 12, 30, 0}, new int[]{35, 34, 21, 0}, "Kiryat Shmona, Israel", 21, true, 2.00, 80),
            new HebrewCalendar(45, new int[]{31, 56, 55, 0}, new int[]{34, 53, 20, 0}, "Lod, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(46, new int[]{31, 46, 38, 0}, new int[]{35, 18, 9, 0}, "Ma'ale Adomim, Isral", 21, true, 2.00, 500),
            new HebrewCalendar(47, new int[]{31, 48, 58, 0}, new int[]{35, 23, 39, 0}, "Mitzpe Yericho, Israel", 21, true, 2.00, 160),
            new HebrewCalendar(48, new int[]{31, 54, 18, 0}, new int[]{35, 0, 39, 0}, "Modi'in, Israel", 21, true, 2.00, 262),
            new HebrewCalendar(49, new int[]{32, 49, 40, 0}, new int[]{35, 14, 7, 0}, "Moreshet, Israel", 21, true, 2.00, 309),
            new HebrewCalendar(50, new int[]{33, 0, 13, 0}, new int[]{35, 5, 33, 0}, "Nahariya, Israel", 21, true, 2.00, 15),
            new HebrewCalendar(51, new int[]{31, 37, 48, 0}, new int[]{34, 57, 16, 0}, "Nechusha, Israel", 21, true, 2.00, 421),
            new HebrewCalendar(52, new int[]{31, 44, 42, 0}, new int[]{35, 3, 29, 0}, "Nes Harim, Israel", 21, true, 2.00, 575),
            new HebrewCalendar(53, new int[]{32, 19, 48, 0}, new int[]{34, 51, 36, 0}, "Netanya, Israel", 21, true, 2.00, 60),
            new HebrewCalendar(54, new int[]{31, 25, 23, 0}, new int[]{34, 35, 43, 0}, "Netivot, Israel", 21, true, 2.00, 41),
            new HebrewCalendar(55, new int[]{31, 40, 43, 0}, new int[]{35, 8, 37, 0}, "Neve Daniel, Israel", 21, true, 2.00, 930),
            new HebrewCalendar(56, new int[]{31, 44, 15, 0}, new int[]{34, 37, 21, 0}, "Nitzan, Israel", 21, true, 2.00, 43),
            new HebrewCalendar(57, new int[]{31, 52, 16, 0}, new int[]{34, 59, 29, 0}, "Nof Ayalon, Israel", 21, true, 2.00, 164),
            new HebrewCalendar(58, new int[]{32, 3, 45, 0}, new int[]{35, 3, 11, 0}, "Pedu'el, Israel", 21, true, 2.00, 400),
            new HebrewCalendar(59, new int[]{31, 53, 57, 0}, new int[]{35, 13, 26, 0}, "Pesagot, Israel", 21, true, 2.00, 860),
            new HebrewCalendar(60, new int[]{32, 5, 24, 0}, new int[]{34, 52, 48, 0}, "Petach Tikva, Israel", 40, true, 2.00, 56),
            new HebrewCalendar(61, new int[]{32, 11, 0, 0}, new int[]{34, 53, 0, 0}, "Ra'anana, Israel", 21, true, 2.00, 49),
            new HebrewCalendar(62, new int[]{31, 42, 53, 0}, new int[]{34, 59, 58, 0}, "Ramat Beit Shemesh, Israel", 21, true, 2.00, 422),
            new HebrewCalendar(63, new int[]{32, 4, 14, 0}, new int[]{34, 49, 36, 0}, "Ramat Gan, Israel", 21, true, 2.00, 5),
            new HebrewCalendar(64, new int[]{31, 55, 43, 0}, new int[]{34, 51, 52, 0}, "Ramla, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(65, new int[]{31, 53, 34, 0}, new int[]{34, 48, 41, 0}, "Rechovot, Israel", 21, true, 2.00, 49),
            new HebrewCalendar(66, new int[]{31, 57, 40, 0}, new int[]{34, 48, 38, 0}, "Rishon Letzion, Israel", 21, true, 2.00, 40),
            new HebrewCalendar(67, new int[]{32, 5, 42, 0}, new int[]{34, 57, 29, 0}, "Rosh HaAyin, Israel", 21, true, 2.00, 30),
            new HebrewCalendar(68, new int[]{31, 28, 13, 0}, new int[]{34, 32, 6, 0}, "Sa'ad, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(69, new int[]{31, 21, 43, 0}, new int[]{34, 54, 10, 0}, "Sansana, Israel", 21, true, 2.00, 526),
            new HebrewCalendar(70, new int[]{32, 26, 25, 0}, new int[]{35, 30, 54, 0}, "Sde Eliahu, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(71, new int[]{31, 31, 22, 0}, new int[]{34, 35, 44, 0}, "Sderot, Israel", 21, true, 2.00, 103),
            new HebrewCalendar(72, new int[]{32, 15, 50, 0}, new int[]{35, 11, 6, 0}, "Shavei Shomeron, Israel", 21, true, 2.00, 350),
            new HebrewCalendar(73, new int[]{32, 3, 14, 0}, new int[]{35, 17, 52, 0}, "Shilo, Israel", 21, true, 2.00, 700),
            new HebrewCalendar(74, new int[]{32, 3, 15, 0}, new int[]{35, 18, 39, 0}, "Shevut Rachel, Israel", 21, true, 2.00, 700),
            new HebrewCalendar(75, new int[]{31, 23, 32, 0}, new int[]{35, 6, 48, 0}, "Susia, Israel", 21, true, 2.00, 800),
            new HebrewCalendar(76, new int[]{31, 55, 48, 0}, new int[]{35, 7, 12, 0}, "Talmon, Israel", 21, true, 2.00, 560),
            new HebrewCalendar(77, new int[]{32, 4, 12, 0}, new int[]{34, 46, 12, 0}, "Tel Aviv, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(78, new int[]{32, 47, 20, 0}, new int[]{35, 31, 20, 0}, "Tveria, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(79, new int[]{32, 59, 11, 0}, new int[]{35, 29, 34, 0}, "Tzfat, Israel", 21, true, 2.00, 642),
            new HebrewCalendar(80, new int[]{31, 47, 50, 0}, new int[]{34, 49, 17, 0}, "Yad Binyamin, Israel", 21, true, 2.00, 70),
            new HebrewCalendar(81, new int[]{31, 12, 22, 0}, new int[]{34, 19, 36, 0}, "Yated, Israel", 21, true, 2.00, 82),
            new HebrewCalendar(82, new int[]{31, 52, 35, 0}, new int[]{34, 44, 16, 0}, "Yavne, Israel", 21, true, 2.00, 30),
            new HebrewCalendar(83, new int[]{30, 59, 20, 0}, new int[]{34, 56, 2, 0}, "Yerucham, Israel", 21, true, 2.00, 0),
            new HebrewCalendar(84, new int[]{34, 36, 13, 1}, new int[]{58, 22, 54, 1}, "Buenos Aires, Argentina", 18, false, -3.00, 10),
            new HebrewCalendar(85, new int[]{33, 51, 36, 1}, new int[]{151, 12, 40, 0}, "Sydney, Australia", 18, false, 10.00, 0),
            new HebrewCalendar(86, new int[]{51, 13, 0, 0}, new int[]{4, 24, 0, 0}, "Antwerp, Belgium", 18, false, 1.00, 0),
            new HebrewCalendar(87, new int[]{23, 33, 1, 1}, new int[]{46, 38, 2, 1}, "Sao Paulo, Brazil", 18, false, -3.00, 760),
            new HebrewCalendar(88, new int[]{45, 30, 32, 0}, new int[]{73, 33, 15, 1}, "Montreal, Canada", 18, false, -5.00, 0),
            new HebrewCalendar(89, new int[]{43, 39, 0, 0}, new int[]{79, 23, 0, 1}, "Toronto, Canada", 18, false, -5.00, 76),
            new HebrewCalendar(90, new int[]{42, 38, 27, 0}, new int[]{18, 6, 32, 0}, "Dubrovnik, Croatia", 18, false, 1.00, 21),
            new HebrewCalendar(91, new int[]{51, 30, 26, 0}, new int[]{0, 7, 39, 1}, "London, England", 18, false, 0.00, 24),
            new HebrewCalendar(92, new int[]{53, 28, 0, 0}, new int[]{2, 13, 0, 1}, "Manchester, England", 18, false, 0.00, 38),
            new HebrewCalendar(93, new int[]{43, 17, 51, 0}, new int[]{5, 22, 38, 0}, "Marseille, France", 18, false, 1.00, 0),
            new HebrewCalendar(94, new int[]{48, 51, 36, 0}, new int[]{2, 20, 24, 0}, "Paris, France", 18, false, 1.00, 100),
            new HebrewCalendar(95, new int[]{45, 30, 0, 0}, new int[]{9, 15, 0, 0}, "Milano, Italy", 18, false, 1.00, 120),
            new HebrewCalendar(96, new int[]{41, 53, 44, 0}, new int[]{12, 28, 56, 0}, "Rome, Italy", 18, false, 1.00, 20),
            new HebrewCalendar(97, new int[]{42, 9, 18, 0}, new int[]{19, 7, 15, 0}, "Zabljak, Montenegro", 18, false, 1.00, 1435),
            new HebrewCalendar(98, new int[]{52, 22, 29, 0}, new int[]{4, 53, 32, 0}, "Amsterdam, Netherlands", 18, false, 1.00, 2),
            new HebrewCalendar(99, new int[]{8, 59, 0, 0}, new int[]{79, 31, 0, 1}, "Panama City, Panama", 18, false, -5.00, 2),
            new HebrewCalendar(100, new int[]{52, 13, 47, 0}, new int[]{21, 0, 44, 0}, "Warsaw, Poland", 18, false, 1.00, 100),
            new HebrewCalendar(101, new int[]{50, 3, 53, 0}, new int[]{19, 56, 42, 0}, "Krakow, Poland", 18, false, 1.00, 219),
            new HebrewCalendar(102, new int[]{55, 51, 29, 0}, new int[]{4, 15, 32, 1}, "Glasgow, Scotland", 18, false, 0.00, 0),
            new HebrewCalendar(103, new int[]{29, 6, 0, 1}, new int[]{26, 13, 0, 0}, "Bloemfontein, South Africa", 18, false, 2.00, 1395),
            new HebrewCalendar(104, new int[]{33, 55, 0, 1}, new int[]{18, 25, 0, 0}, "Cape Town, South Africa", 18, false, 2.00, 0),
            new HebrewCalendar(105, new int[]{29, 51, 0, 1}, new int[]{31, 1, 0, 0}, "Durban, South Africa", 18, false, 2.00, 0),
            new HebrewCalendar(106, new int[]{26, 12, 16, 1}, new int[]{28, 2, 44, 0}, "Johannesburg, South Africa", 18, false, 1.00, 1753),
            new HebrewCalendar(107, new int[]{47, 22, 44, 0}, new int[]{8, 32, 24, 0}, "Zurich, Switzerland", 18, false, 1.00, 408),
            new HebrewCalendar(108, new int[]{34, 52, 0, 1}, new int[]{56, 10, 0, 1}, "Montevideo, Uruguay", 18, false, -3.00, 43),
            new HebrewCalendar(109, new int[]{30, 18, 1, 0}, new int[]{97, 44, 50, 1}, "Austin, US", 18, false, -6.00, 149),
            new HebrewCalendar(110, new int[]{39, 17, 11, 0}, new int[]{76, 36, 54, 1}, "Baltimore, US", 18, false, -5.00, 10),
            new HebrewCalendar(111, new int[]{41, 54, 0, 0}, new int[]{87, 39, 0, 1}, "Chicago, US", 18, false, -6.00, 182),
            new HebrewCalendar(112, new int[]{39, 45, 3, 0}, new int[]{104, 54, 35, 1}, "Denver, US", 18, false, -7.00, 1600),
            new HebrewCalendar(113, new int[]{42, 19, 54, 0}, new int[]{83, 2, 51, 1}, "Detroit, US", 18, false, -5.00, 183),
            new HebrewCalendar(114, new int[]{34, 3, 8, 0}, new int[]{118, 14, 36, 1}, "Los Angeles, US", 18, false, -8.00, 71),
            new HebrewCalendar(115, new int[]{25, 46, 48, 0}, new int[]{80, 12, 36, 1}, "Miami, US", 18, false, -5.00, 2),
            new HebrewCalendar(116, new int[]{35, 7, 3, 0}, new int[]{89, 58, 16, 1}, "Memphis, US", 18, false, -6.00, 103),
            new HebrewCalendar(117, new int[]{44, 58, 48, 0}, new int[]{93, 15, 7, 1}, "Minneapolis, US", 18, false, -6.00, 264),
            new HebrewCalendar(118, new int[]{40, 40, 12, 0}, new int[]{73, 56, 24, 1}, "New York, US", 18, false, -5.00, 10),
            new HebrewCalendar(119, new int[]{37, 46, 45, 0}, new int[]{122, 25, 9, 1}, "San Francisco, US", 18, false, -8.00, 16),
            new HebrewCalendar(120, new int[]{38, 54, 36, 0}, new int[]{77, 1, 12, 1}, "Washington DC, US", 18, false, -5.00, 60)};

        // Preferences persist under the store name "tfilonPrefs".
        prefs = new SettingsStore("tfilonPrefs");

        // On first run every key is seeded with the same default the reads below fall back to,
        // then saved, so later runs find a complete set.
        if (prefs.isEmpty())
        {
            prefs.put("purim", "YD");
            prefs.put("censor", "true");
            prefs.put("vaanenu", "false");
            prefs.put("doctor", "false");
            prefs.put("doctorNames", "");
            prefs.put("city", "1");
            prefs.put("summerTime", "false");
            prefs.put("font", "1");
            prefs.put("ratio", "1");
            prefs.put("full", "false");
            prefs.put("night", "false");
            prefs.put("specialText", "red");
            prefs.put("koteretText", "blue");
            prefs.save();
        }

        // Each read below has a null fallback equal to its seeded default, so a store that lacks a
        // key still gives a value.
        String s;
        if ((s = prefs.get("purim")) == null)
        {
            s = "YD";
        }
        // For example, a stored "TU" gives 2, which allows Purim only on day 15. A stored "both"
        // would give 3 and allow days 14 and 15.
        purimYD = s.compareTo("YD") == 0 ? 1 : (s.compareTo("TU") == 0 ? 2 : 3);

        if ((s = prefs.get("censor")) == null)
        {
            s = "true";
        }
        // Only the exact string "true" counts as true. Any other stored value reads as false, even
        // though the fallback for a missing key is "true".
        censure = s.compareTo("true") == 0;

        if ((s = prefs.get("vaanenu")) == null)
        {
            s = "false";
        }
        vaAnenu = s.compareTo("true") == 0;

        if ((s = prefs.get("doctor")) == null)
        {
            s = "false";
        }
        doctorMode = s.compareTo("true") == 0;

        if ((s = prefs.get("doctorNames")) == null)
        {
            s = "";
        }
        // Kept as stored text. An empty string is the default.
        doctorNames = s;

        if ((s = prefs.get("city")) == null)
        {
            s = "1";
        }
        // The city is chosen by its code, not by its array position. If no code matches, city
        // keeps its previous value, which is null on first construction, and the later
        // city.inIsrael read depends on it.
        for (int i = 0; i < cities.length; i++)
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, which would
            // escape the constructor. The same holds for "font" and "ratio" below.
            if (cities[i].code == Integer.parseInt(s))
            {
                city = cities[i];
                break;
            }
        }

        if ((s = prefs.get("summerTime")) == null)
        {
            s = "false";
        }
        summerTime = s.compareTo("true") == 0;

        if ((s = prefs.get("font")) == null)
        {
            s = "1";
        }
        // Used unchecked to build the glyph folder name. A folder without the files ends the glyph
        // loop in the catch below.
        hebType = Integer.parseInt(s);

        if ((s = prefs.get("ratio")) == null)
        {
            s = "1";
        }
        // Scale factor applied to every glyph. For example, 2 doubles each glyph's width and
        // height.
        size = Integer.parseInt(s);

        if ((s = prefs.get("full")) == null)
        {
            s = "false";
        }
        fullScreen = s.compareTo("true") == 0;

        if ((s = prefs.get("night")) == null)
        {
            s = "false";
        }
        // The "night" key controls glyph inversion, not the night field, which updateTimes sets
        // from the clock.
        hebInvert = s.compareTo("true") == 0;

        if ((s = prefs.get("specialText")) == null)
        {
            s = "red";
        }
        // Maps a color name to one of the four constants. An unrecognized name leaves the field
        // null.
        specialColor = s.compareTo("red") == 0 ? red : (s.compareTo("blue") == 0 ? blue : (s.compareTo("green") == 0 ? green : (s.compareTo("purple") == 0 ? purple : null)));

        if ((s = prefs.get("koteretText")) == null)
        {
            s = "blue";
        }
        // Same mapping as specialColor, with blue as the fallback for a missing key.
        koteretColor = s.compareTo("red") == 0 ? red : (s.compareTo("blue") == 0 ? blue : (s.compareTo("green") == 0 ? green : (s.compareTo("purple") == 0 ? purple : null)));

        try
        {
            // Index i loads file i + 1, so the image order matches the character table string.
            for (int i = 0; i < 54; i++)
            {
                // For example, hebType 2 and i 0 give the resource "letters2/1.PNG".
                InputStream in = getClass().getResourceAsStream("letters" + hebType + "/" + (i + 1) + ".PNG");
                // Scaling happens before inversion, so the inversion below works on the scaled
                // pixels.
                letterImages[i] = scaleImage(Image.createImage(in), size);
                in.close();
                // Inversion: any pixel with nonzero RGB becomes black and any pixel with zero RGB
                // becomes white, with alpha kept. For example, 0x80FF0000 becomes 0x80000000 and
                // 0xFF000000 becomes 0xFFFFFFFF.
                if (hebInvert)
                {
                    int[] argb = new int[letterImages[i].getWidth() * letterImages[i].getHeight()];
                    letterImages[i].getRGB(argb, 0, letterImages[i].getWidth(), 0, 0, letterImages[i].getWidth(), letterImages[i].getHeight());
                    for (int j = 0; j < argb.length; j++)
                    {
                        if ((argb[j] & 0x00FFFFFF) != 0)
                        {
                            argb[j] &= 0xFF000000;
                        }
                        else
                        {
                            argb[j] |= 0x00FFFFFF;
                        }
                    }
                    letterImages[i] = Image.createRGBImage(argb, letterImages[i].getWidth(), letterImages[i].getHeight(), true);
                }
                // Width is recorded after the optional inversion, which does not change
                // dimensions.
                letterWidths[i] = letterImages[i].getWidth();
            }
            // Only the first glyph's height is read. Every vertical mark offset depends on it.
            letterHeight = letterImages[0].getHeight();
        }
        catch (Exception e)
        {
            // A failure stops the loop at that glyph. Later entries stay null, their widths stay
            // 0, and construction continues.
            e.printStackTrace();
        }


        // Created before updateTimes, so the form exists before the first ZmanimForm is built.
        settingsScreen = new SettingsForm(this);

        // updateTimes sets ex from city.inIsrael and builds both flag words.
        updateTimes();
    }

    /**
     * Returns the word that matches the night decision of the most recent updateTimes call.
     */
    public final long getFlags()
    {
        return night ? nightFlags : dayFlags;
    }

    /**
     * Every screen change in this class goes through this Display lookup for the midlet.
     */
    public final void showScreen(Displayable screen)
    {
        Display.getDisplay(midlet).setCurrent(screen);
    }

    /**
     * Maps the minhag code to a label, refreshes times and flags, then builds and shows a fresh
     * PrayerMenu that sees the current night state.
     */
    public final void showMinhagScreen()
    {
        System.gc();
        String n = "";
        if (minhag.compareTo("a") == 0)
        {
            n = "Ashkenaz";
        }
        else if (minhag.compareTo("s") == 0)
        {
            n = "Sfard";
        }
        else if (minhag.compareTo("em") == 0)
        {
            n = "Edot HaMizrach";
        }
        updateTimes();
        prayerMenu = new PrayerMenu(n, this);
        System.gc();
        showScreen(prayerMenu);
    }

    /**
     * Builds a new MainMenu and restores the previously selected index on it before showing it.
     */
    final void showMainMenu()
    {
        int n = mainScreen.getSelectedIndex();
        mainScreen = null;
        System.gc();
        mainScreen = new MainMenu(this);
        mainScreen.setSelectedIndex(n, true);
        showScreen(mainScreen);
    }

    /**
     * Returns a resource's bytes as a String. A read failure returns the fixed error text instead
     * of throwing.
     */
    public final String readResourceText(String res)
    {
        InputStream is = getClass().getResourceAsStream(res);
        byte[] b;
        // Any resource whose name starts with "specials" yields an empty string without being
        // read.
        if (res.startsWith("specials"))
        {
            return "";
        }
        try
        {
            // available() only sizes the first buffer; the read below goes on to the end of the
            // stream. A missing resource makes getResourceAsStream return null, and the resulting
            // exception is turned into the fixed error text.
            b = new byte[is.available()];
        }
        catch (Exception e)
        {
            System.out.println(res);
            return "([\r\n\u05e9\u05d2\u05d9\u05d0\u05d4: \u05d1\u05e2\u05d9\u05d4 \u05d1\u05e7\u05e8\u05d9\u05d0\u05d4 \u05de\u05e7\u05d5\u05d1\u05e5.\r\n])\r\n";
        }
        try
        {
            // The buffer's starting capacity comes from available(). b is then reused as a
            // 1024-byte chunk buffer and finally replaced by the full contents.
            ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
            b = new byte[1024];
            // Reads until read returns -1, so the result is complete even when available()
            // reported fewer bytes.
            for (int n; (n = is.read(b)) != -1; )
            {
                out.write(b, 0, n);
            }
            b = out.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(res);
            return "([\r\n\u05e9\u05d2\u05d9\u05d0\u05d4: \u05d1\u05e2\u05d9\u05d4 \u05d1\u05e7\u05e8\u05d9\u05d0\u05d4 \u05de\u05e7\u05d5\u05d1\u05e5.\r\n])\r\n";
        }
        finally
        {
            // Closing runs on both the success and the failure path, and a failure while closing
            // is ignored.
            try
            {
                is.close();
            }
            catch (Exception e)
            {
            }
        }
        // Bytes are decoded with the platform's default character encoding.
        return new String(b);
    }

    /**
     * Builds the bit set for the day offset days from today (0 today, 1 tomorrow) and records the
     * name of that day's special reading in special[0] for today, special[1] for another day.
     * Months are numbered as in the months array of updateTimes:
     * 0 is Nisan, 6 is Tishrei, 11 is Adar, and 12 is the second Adar of a leap year. Later checks
     * reuse bits set earlier, so the order of the blocks matters.
     */
    public final long computeDayFlags(int offset)
    {
        // The word starts empty. The leap test below assigns 4L instead of ORing it, so it must
        // stay ahead of every other block that sets bits.
        long flags = 0;
        // Any nonzero offset, not only 1, writes to special[1].
        int day = offset == 0 ? 0 : 1;
        // Called before any DateState is built, as in each method here that builds one.
        CalendarTables.init();
        ZmanimCalculator zc = new ZmanimCalculator();
        // inIsrael selects baseType 0 and otherwise 1. updateTimes uses the same test to set ex the
        // opposite way, so ex is true exactly when baseType is 1.
        if (city.inIsrael)
        {
            zc.baseType = 0;
        }
        else
        {
            zc.baseType = 1;
        }
        // The date tested is today's date moved by offset days. The clock time plays no part here,
        // and night handling is left to the caller passing offset 1.
        DateState ds = new DateState();
        ds.setToday();
        ds.addDays(offset);

        //Here we set the name of the parasha:
        int pnum = ParashaLookup.getParashaIndex(ds, zc);
        final String[] parashotList =
        {
            "bereshit", "noach", "lech_lecha", "vayera", "chayei_sara", "toledot",
            "vayetze", "vayishlach", "vayeshev", "miketz", "vayigash", "vaychi",
            "shemot", "vaera", "bo", "beshalach", "yitro", "mishpatim", "teruma",
            "tetzave", "ki_tisa", "vayakhel", "pekudei", "vayikra", "tzav", "shemini",
            "tazria", "metzora", "acharei_mot", "kedoshim", "emor", "behar",
            "bechukotai", "bemidbar", "naso", "behaalotecha", "shelach_lecha",
            "korach", "chukat", "balak", "pinechas", "matot", "masei", "devarim",
            "vaetchanan", "ekev", "ree", "shofetim", "ki_tetze", "ki_tavo",
            "nitzavim", "vayelech", "haazinu", "vezot_haberacha"};

        // When no parasha is found, special[day] keeps whatever an earlier call stored. Any later
        // matching block below overwrites the parasha name.
        if (pnum != -1)
        {
            special[day] = parashotList[pnum];
        }

        // The Hebrew day, month and year from firstDate drive every test below. In the ex-only
        // terms, each added day is one more than a day already listed.
        HebrewDate hd = ds.firstDate;
        int day_of_month = hd.day, month = hd.month;
        int year = hd.year;
        boolean leap = HebrewCalendar.isLeapYear(year);
        if (leap)
        {
            flags = 4L;
        }
        int dnum = ds.dayNumber;
        // Weekday number used throughout. Weekday 5 is the one updateTimes treats as Friday, and
        // the existing notes treat weekday 6 as Shabbat.
        int day_of_week = dnum % 7;
        if (day_of_week == 1)
        {
            // Weekday bits: 0x4000000 is set only on weekday 1, 0x8000000 only on 2, 0x10000000 on
            // 3, 0x20000000 on 4 and 0x40000000 on 5. Weekdays 1 and 4 also share 0x800000 and
            // 0x8000000000.
            flags |= 0x8004800000L;
        }
        if (day_of_week == 2)
        {
            flags |= 0x8000000L;
        }
        if (day_of_week == 3)
        {
            flags |= 0x10000000L;
        }
        if (day_of_week == 4)
        {
            flags |= 0x8020800000L;
        }
        if (day_of_week == 5)
        {
            flags |= 0x40000000L;
        }

        // Listed days: month 0 days 16 and 22, month 2 day 7, and month 6 days 3, 11, 16 and 23.
        // Outside Israel the next day after 16, 22, 7, 16 and 23 is added where the condition
        // lists it.
        if ((month == 0 && (day_of_month == 16 || day_of_month == 22 || (ex && (day_of_month == 17 || day_of_month == 23))))
            || (month == 2 && (day_of_month == 7 || (ex && day_of_month == 8)))
            || (month == 6 && (day_of_month == 3 || day_of_month == 11 || day_of_month == 16 || day_of_month == 23 || (ex && (day_of_month == 17 || day_of_month == 24)))))
        {
            flags |= 0x300000000000L;
        }
        // Day 30 counts as well as day 1, so the last day of a 30-day month and the first day of
        // the next both get bit 1 and the name "rh".
        if (day_of_month == 1 || day_of_month == 30)
        {
            flags |= 0x8000000001L;
            special[day] = "rh";
            // In a leap year, bit 0x2 is added to these days only from month 6 onward.
            if (leap && month >= 6)
            {
                flags |= 0x2L;
            }
        }
        if (month == 6 && day_of_month >= 16 && day_of_month <= 21)
        {
            flags |= 0x8000000080L;
            // Day 21 alone adds 0x40000, which updateTimes prints as Hoshana Raba.
            if (day_of_month == 21)
            {
                flags |= 0x1000040000L;
            }
            // The name counts from day 16. For example, day 18 gives "sucot3", and outside Israel
            // "sucot3_chul".
            special[day] = "sucot" + (day_of_month - 15);
            if (ex)
            {
                special[day] += "_chul";
            }
        }

        // Exactly one of 0x2000 and 0x1000 is set for every date. 0x2000 covers month 6 day 23
        // through month 0 day 14, and updateTimes prints a different rain phrase for each.
        if ((month == 6 && day_of_month >= 23) || month >= 7 || (month == 0 && day_of_month <= 14))
        {
            flags |= 0x2000;
        }
        else
        {
            flags |= 0x1000;
        }
        // Exactly one of 0x8000 and 0x4000 is set. Outside Israel the start is tested on
        // secondDate: month_2 11 from day 6 when year_2 % 4 == 3 and from day 5 otherwise, plus
        // all of month_2 0 and 1. The other terms use the first date, month 10 onward or month 0
        // up to day 14.
        if (ex)
        {
            hd = ds.secondDate;
            int day_of_month_2 = hd.day;
            int month_2 = hd.month;
            int year_2 = hd.year;
            if ((month_2 == 11 && day_of_month_2 >= (year_2 % 4 == 3 ? 6 : 5)) || month_2 == 0 || month_2 == 1 || month >= 10 || (month == 0 && day_of_month <= 14))
            {
                flags |= 0x8000;
            }
            else
            {
                flags |= 0x4000;
            }
        }
        else
        {
            // In Israel the 0x8000 range runs from month 7 day 7 through month 0 day 14.
            if ((month == 7 && day_of_month >= 7) || month >= 8 || (month == 0 && day_of_month <= 14))
            {
                flags |= 0x8000;
            }
            else
            {
                flags |= 0x4000;
            }
        }

        // The leap branch tests month 12 and the common-year branch month 11. Otherwise the two
        // branches apply the same day and weekday rules.
        if (leap)
        {
            // purimYD 1 allows day 14, 2 allows day 15, and 3 allows both. 0x8000000030L includes
            // 0x10, which later blocks read as the Purim bit.
            if (month == 12 && (day_of_month == 14 && (purimYD & 1) != 0 || day_of_month == 15 && (purimYD & 2) != 0))
            {
                flags |= 0x8000000030L;
                special[day] = "purim";
            }
            // The fast moves back to day 11, weekday 4, when day 13 falls on weekday 6 (Shabbat).
            if (month == 12 && (day_of_month == 13 && day_of_week != 6 || (day_of_month == 11 && day_of_week == 4)))
            {
                flags |= 0x1408000020000L;
                special[day] = "taanit";
            }
            // Day 14 on weekday 5 adds only 0x20. It does not add the Purim bit 0x10.
            if (month == 12 && day_of_month == 14 && day_of_week == 5)
            {
                flags |= 0x20L;
            }
            // Day 16 on weekday 0 gets 0x40 only when purimYD lacks bit 2, that is for value 1.
            if (month == 12 && day_of_month == 16 && day_of_week == 0 && (purimYD & 2) == 0)
            {
                flags |= 0x40L;
            }
        }
        else
        {
            if (month == 11 && (day_of_month == 14 && (purimYD & 1) != 0 || day_of_month == 15 && (purimYD & 2) != 0))
            {
                flags |= 0x8000000030L;
                special[day] = "purim";
            }
            if (month == 11 && (day_of_month == 13 && day_of_week != 6 || (day_of_month == 11 && day_of_week == 4)))
            {
                flags |= 0x1408000020000L;
                special[day] = "taanit";
            }
            if (month == 11 && day_of_month == 14 && day_of_week == 5)
            {
                flags |= 0x20L;
            }
            if (month == 11 && day_of_month == 16 && day_of_week == 0 && (purimYD & 2) == 0)
            {
                flags |= 0x40L;
            }
        }
        // The month 4 day 9 fast moves to day 10, weekday 0, when day 9 falls on weekday 6. Bit
        // 0x10000 set here is what updateTimes reads as Tisha BeAv.
        if (month == 4 && (day_of_month == 9 && day_of_week != 6 || (day_of_month == 10 && day_of_week == 0)))
        {
            // This sets both 0x20000 and 0x10000. With both present, updateTimes prints Tisha BeAv
            // instead of Taanit.
            flags |= 0x8000030000L;
            special[day] = "tishaa_beav";
        }
        // Days 10 and 11 of month 4 get 0x200000000000 only on weekday 1.
        if (month == 4 && (day_of_month == 10 || day_of_month == 11) && day_of_week == 1)
        {
            flags |= 0x200000000000L;
        }

        // The weekday-0 bits are chosen by reading the Purim (0x10) and Tisha BeAv (0x10000) bits
        // set above, so this block must follow them.
        if (day_of_week == 0)
        {
            flags |= 0x8100002000000L;
            // Excluded dates: month 0 days 10 to 21, month 2 up to day 6, month 5 from day 25,
            // month 6 days 5 to 22 except 16, and any date that already carries Tisha BeAv or
            // Purim.
            if (!((month == 0 && day_of_month >= 10 && day_of_month <= 21)
                  || (month == 2 && day_of_month <= 6)
                  || (month == 5 && day_of_month >= 25)
                  || (month == 6 && ((day_of_month >= 5 && day_of_month < 10) || (day_of_month >= 10 && day_of_month <= 22 && day_of_month != 16)))
                  || (flags & 0x10000) == 0x10000
                  || (flags & 0x10) == 0x10))
            {
                flags |= 0x40000000000L;
            }
            // Exactly one of 0x200000000000 and 0x10000000000000 is added on weekday 0, chosen by
            // the Tisha BeAv bit.
            if ((flags & 0x10000) == 0)
            {
                flags |= 0x200000000000L;
            }
            else
            {
                flags |= 0x10000000000000L;
            }
            // 0x80000000000 is added only when neither Purim nor Tisha BeAv is set.
            if ((flags & 0x10) == 0 && (flags & 0x10000) == 0)
            {
                flags |= 0x80000000000L;
            }
        }
        if (month == 0 && day_of_month >= 15 && day_of_month <= 21)
        {
            flags |= 0x8000000100L;
            // Names count from day 15: day 15 gives "pesach0" and day 21 gives "pesach6".
            special[day] = "pesach" + (day_of_month - 15);
            // Two overrides: day 18 on weekday 0 takes "pesach2" instead of "pesach3", and day 19
            // on weekday 1 takes "pesach3" instead of "pesach4".
            if (day_of_month == 18 && day_of_week == 0)
            {
                special[day] = "pesach2";
            }
            if (day_of_month == 19 && day_of_week == 1)
            {
                special[day] = "pesach3";
            }
        }
        // These dates move with the weekday. For example, 0x800000000 falls on day 4 when that is
        // weekday 2, day 5 on weekday 1, and day 2 or 3 on weekday 3. updateTimes prints a
        // remembrance note for it, an independence note for 0x200000000 and a Jerusalem note for
        // 0x400000000.
        if (month == 1)
        {
            if ((day_of_month == 4 && day_of_week == 2) || (day_of_month == 5 && day_of_week == 1) || ((day_of_month == 3 || day_of_month == 2) && day_of_week == 3))
            {
                flags |= 0x800000000L;
            }
            if ((day_of_month == 5 && day_of_week == 3) || (day_of_month == 6 && day_of_week == 2) || ((day_of_month == 4 || day_of_month == 3) && day_of_week == 4))
            {
                flags |= 0x1200000000L;
            }
            if (day_of_month == 28)
            {
                flags |= 0x1400000000L;
            }
        }
        // Days 1 to 10 of month 6 get 0x200, which updateTimes prints as Aseret Yemei Tshuva and
        // which later blocks 0x20000000000000. Day 9 also gets 0x400.
        if (month == 6 && day_of_month > 0 && day_of_month <= 10)
        {
            flags |= (0x200L | 0x400000000000L);
            if (day_of_month == 9)
            {
                flags |= 0x400L;
            }
        }
        if (month == 6 && day_of_month == 11)
        {
            flags |= 0x8000000000800L;
        }
        // The 0x80000 range runs from month 0 day 16 through month 1 to month 2 day 5. updateTimes
        // appends the getOmerDay count when it is set.
        if (month == 1 || (month == 0 && day_of_month >= 16) || (month == 2 && day_of_month <= 5))
        {
            flags |= 0x80000L;
        }
        // Each of these dates moves forward one day when it falls on weekday 6: month 6 day 3 to
        // day 4, and month 3 day 17 to day 18, on weekday 0. Month 9 day 10 stays put.
        if ((month == 6 && (day_of_month == 3 && day_of_week != 6 || (day_of_month == 4 && day_of_week == 0))) || (month == 9 && day_of_month == 10) || (month == 3 && (day_of_month == 17 && day_of_week != 6 || (day_of_month == 18 && day_of_week == 0))))
        {
            // Every fast here shares 0x408000020000. One extra bit then tells the month:
            // 0x800000000000 for month 3, 0x4000000000000 for month 6 and 0x2000000000000 for
            // month 9.
            flags |= 0x408000020000L;
            if (month == 3)
            {
                flags |= 0x800000000000L;
            }
            else if (month == 6)
            {
                flags |= 0x4000000000000L;
            }
            else if (month == 9)
            {
                flags |= 0x2000000000000L;
            }
            special[day] = "taanit";
        }
        if (month == 8 && day_of_month >= 25)
        {
            flags |= 0x8000000008L;
            // From day 25 the count is day - 24, so day 25 gives "chanuka1". Day 30 is named
            // "rhTevet6" instead.
            special[day] = "chanuka" + (day_of_month - 24);
            if (day_of_month == 30)
            {
                special[day] = "rhTevet6";
            }
        }
        // Month 9 continues the count. Whether month 8 has a day 30 is found by setting day 30 of
        // month 8 and checking that the day still reads 30.
        if (month == 9)
        {
            HebrewDate hd30 = new HebrewDate(30, 8, year);
            DateState ds30 = new DateState();
            ds30.setHebrewDate(hd30, true);
            // With day 30 present, days 1 and 2 give chanuka7 and chanuka8, and day 1 is
            // "rhTevet7". Without it, days 1 to 3 give chanuka6 to chanuka8, and day 1 is
            // "rhTevet6".
            if (ds30.firstDate.day == 30)
            {
                if (day_of_month <= 2)
                {
                    flags |= 0x8000000008L;
                    special[day] = "chanuka" + (day_of_month + 6);
                    if (day_of_month == 1)
                    {
                        special[day] = "rhTevet7";
                    }
                }
            }
            else
            {
                if (day_of_month <= 3)
                {
                    flags |= 0x8000000008L;
                    special[day] = "chanuka" + (day_of_month + 5);
                    if (day_of_month == 1)
                    {
                        special[day] = "rhTevet6";
                    }
                }
            }
        }
        // 0x100000 covers all of month 5 and month 6 up to day 21.
        if (month == 5 || (month == 6 && day_of_month <= 21))
        {
            flags |= 0x100000L;
        }
        // 0x200000 is set unless one of these dates or bits applies. updateTimes prints No
        // Tachanun when it is clear, so this test must follow the blocks that set 8, 0x200000000
        // and 0x400000000.
        if (!(day_of_month == 1 || day_of_month == 30 || month == 0
              || (month == 1 && (day_of_month == 5 || day_of_month == 18 || day_of_month == 14))
              || (flags & 0x400000000L) == 0x400000000L
              || (flags & 0x200000000L) == 0x200000000L
              || (month == 2 && day_of_month <= 12)
              || (month == 4 && (day_of_month == 9 || (day_of_month == 10 && day_of_week == 0) || day_of_month == 15))
              || (month == 5 && day_of_month == 29)
              || (month == 6 && day_of_month >= 9)
              || (flags & 8) == 8
              || (month == 10 && day_of_month == 15)
              || (month == 11 && (day_of_month == 14 || day_of_month == 15))
              || (month == 12 && (day_of_month == 14 || day_of_month == 15))
              || (!leap && month == 11 && day_of_month == 16 && (purimYD & 2) != 0)
              || (leap && month == 12 && day_of_month == 16 && (purimYD & 2) != 0)))
        {
            flags |= 0x200000L;
        }
        // 0x20000000000000 needs 0x200000 set and both 0x200 and 0x80000 clear. In Israel it is
        // also withheld when year % 7 == 0, for example year 5782, since 5782 = 826 * 7.
        if (!((flags & 0x200000) != 0x200000 || (flags & 0x200) != 0 || (flags & 0x80000) != 0 || !ex && (year % 7 == 0)))
        {
            flags |= 0x20000000000000L;
        }

        // 0x400000 has its own, wider exclusion list, which adds day 29, month 8 day 24,
        // 0x800000000 and weekday 5 among others. updateTimes prints No Tachanun on Mincha when
        // 0x200000 is set but this bit is clear.
        if (!(day_of_month == 1 || day_of_month == 30 || day_of_month == 29 || month == 0
              || (month == 1 && (day_of_month == 18 || day_of_month == 17 || day_of_month == 27 || day_of_month == 14))
              || (flags & 0x200000000L) == 0x200000000L
              || (flags & 0x400000000L) == 0x400000000L
              || (flags & 0x800000000L) == 0x800000000L
              || (month == 2 && day_of_month <= 12)
              || (month == 4 && (day_of_month == 9 || (day_of_month == 10 && day_of_week == 0) || day_of_month == 8 || day_of_month == 15 || day_of_month == 14))
              || (month == 6 && day_of_month >= 9)
              || (flags & 8) == 8
              || (month == 8 && day_of_month == 24)
              || (month == 10 && (day_of_month == 15 || day_of_month == 14))
              || (month == 11 && (day_of_month == 14 || day_of_month == 15))
              || (!leap && month == 11 && day_of_month == 13)
              || (month == 12 && (day_of_month == 14 || day_of_month == 13 || day_of_month == 15))
              || (!leap && month == 11 && day_of_month == 16 && (purimYD & 2) != 0)
              || (leap && month == 12 && day_of_month == 16 && (purimYD & 2) != 0)
              || day_of_week == 5))
        {
            flags |= 0x400000;
        }
        // 0x80000000 is set for bit-1 days that are not also Chanuka days (bit 8), and for 0x100
        // days.
        if (((flags & 1) == 1 && (flags & 8) != 8) || (flags & 0x100) == 0x100)
        {
            flags |= 0x80000000L;
        }
        // Chanuka, 0x200000000, 0x400000000 and 0x80 dates get both 0x100000000 and 0x80000000.
        if ((flags & 8) == 8 || (flags & 0x200000000L) == 0x200000000L || (flags & 0x80) == 0x80
            || (flags & 0x400000000L) == 0x400000000L)
        {
            flags |= 0x100000000L | 0x80000000L;
        }
        // Marks any date carrying 1, 0x80 or 0x100, the same three bits updateTimes uses to print
        // Yaale Veyavo. The long test below reads the result.
        if ((flags & 0x80) == 0x80 || (flags & 1) == 1 || (flags & 0x100) == 0x100)
        {
            flags |= 0x2000000000L;
        }
        // Fasts outside month 6 also get 0x1000000.
        if ((flags & 0x20000) == 0x20000 && month != 6)
        {
            flags |= 0x1000000L;
        }
        // 0x4000000000 is set only when none of the listed bits and dates apply. It reads
        // 0x2000000000 from the step just above.
        if ((flags & 0x8) != 0x8
            && !(month == 4 && (day_of_month == 9 || (day_of_month == 10 && day_of_week == 0) || day_of_month == 15))
            && (flags & 0x2000000000L) != 0x2000000000L
            && !(month == 1 && day_of_month == 18)
            && (flags & 0x200000000L) != 0x200000000L
            && (flags & 0x400000000L) != 0x400000000L
            && !(month == 11 && (day_of_month == 14 || day_of_month == 15))
            && !(month == 12 && (day_of_month == 14 || day_of_month == 15))
            && !(month == 10 && day_of_month == 15)
            && !(month == 5 && day_of_month == 29)
            && !(month == 6 && (day_of_month == 9 || day_of_month == 14 || day_of_month == 21 || day_of_month == 23 || (ex && day_of_month == 24)))
            && !(month == 2 && (day_of_month == 5 || day_of_month == 7 || (ex && day_of_month == 8)))
            && !(month == 0 && (day_of_month == 14 || day_of_month == 22 || (ex && day_of_month == 23)))
            && !(!leap && month == 11 && day_of_month == 16 && (purimYD & 2) != 0)
            && !(leap && month == 12 && day_of_month == 16 && (purimYD & 2) != 0))
        {
            flags |= 0x4000000000L;
        }
        // 0x10000000000 is set on every date except month 0 days 14 to 21 and month 6 day 9.
        if (!(month == 0 && day_of_month >= 14 && day_of_month <= 21) && !(month == 6 && day_of_month == 9))
        {
            flags |= 0x10000000000L;
        }
        // This range runs from month 3 day 17 through month 4 day 9, and updateTimes prints it as
        // Three Weeks.
        if ((month == 3 && day_of_month >= 17) || (month == 4 && day_of_month <= 9))
        {
            flags |= 0x20000000000L;
        }
        return flags;
    }

    /**
     * Counts the Omer day from the Hebrew date, advanced one day when night is set, and returns -1
     * outside the counted spans.
     */
    public final int getOmerDay()
    {
        CalendarTables.init();
        DateState ds = new DateState();
        ds.setToday();
        if (night)
        {
            ds.addDays(1);
        }
        int month, counting, endCount, plus = 0;
        // Months 0 to 2 count from an offset of 15, for up to 49 days. Months 3 and 4 use an
        // offset of 105, for up to 21 days, and their results carry 0x100.
        if ((month = ds.firstDate.month) <= 2)
        {
            counting = 15;
            endCount = 49;
        }
        else if (month >= 3 && month <= 4)
        {
            counting = 15 + 90;
            endCount = 21;
            plus |= 0x100;
        }
        else
        {
            return -1;
        }
        int day = ds.firstDate.day;
        int[] cachedDays = ds.cachedDays;
        // Adds the earlier months' lengths from ds.cachedDays, so day becomes a running count from
        // the start of month 0. For example, month 0 day 16 stays 16 and gives 16 - 15 = 1.
        for (int i = 0; i < month; i++)
        {
            day += cachedDays[i];
        }

        day -= counting;
        // A count of 0 is rejected, as is anything past endCount.
        if ((day > 0) && (day <= endCount))
        {
            // For example, a count of 5 in the second span returns 0x105.
            return day | plus;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns 1 for month 6 day 15 through 7 for day 21, looking at the next day when night is
     * set, and 0 on any other date.
     */
    public final int getSukkotDay()
    {
        CalendarTables.init();
        DateState ds = new DateState();
        ds.setToday();
        if (night)
        {
            ds.addDays(1);
        }
        if (ds.firstDate.month == 6 && ds.firstDate.day >= 15 && ds.firstDate.day <= 21)
        {
            return ds.firstDate.day - 14;
        }
        else
        {
            return 0;
        }
    }

    /**
     * From month 8 day 24 it returns day - 24, so day 25 gives 1. Month 9 continues the count to 8
     * with the same day-30 test as computeDayFlags, and any other date gives -1.
     */
    public final int getChanukaCandle()
    {
        CalendarTables.init();
        DateState ds = new DateState();
        ds.setToday();
        if (night)
        {
            ds.addDays(1);
        }
        HebrewDate hd;
        if ((hd = ds.firstDate).month == 8 && hd.day >= 24)
        {
            return ds.firstDate.day - 24;
        }
        else if (hd.month == 9)
        {
            HebrewDate hd30 = new HebrewDate(30, 8, hd.year);
            DateState ds30 = new DateState();
            ds30.setHebrewDate(hd30, true);
            if (ds30.firstDate.day == 30)
            {
                if (hd.day <= 2)
                {
                    return 6 + hd.day;
                }
            }
            else
            {
                if (hd.day <= 3)
                {
                    return 5 + hd.day;
                }
            }
        }
        return -1;
    }

    /**
     * destroyApp runs the midlet's own cleanup first. notifyDestroyed then tells the platform that
     * the midlet has ended.
     */
    public final void exitApp()
    {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * Rebuilds the ticker text and the ZmanimForm from the clock, the city and the settings. The
     * constructor and showMinhagScreen both call it.
     */
    public final void updateTimes()
    {
        // ex and both flag words are set first, so the notes below follow the city and the clock
        // past midnight.
        ex = !city.inIsrael;
        // The next day's word is computed now so it is ready if the clock is already past sunset
        // below.
        dayFlags = computeDayFlags(0);
        nightFlags = computeDayFlags(1);
        // flag starts as the day word and switches to nightFlags when the night test passes.
        long flag = dayFlags;

        // These record the kind of eve found below. They choose the eve label, the day count and
        // the label of the closing time.
        boolean friday = false, thursday = false, wednesday = false, erevYt = false, twoDays = false, y3t = false;
        boolean so_yt = false;
        CalendarTables.init();
        DateState ds = new DateState();
        ds.setToday();
        ZmanimCalculator zc = new ZmanimCalculator();
        // Coordinates, elevation, time zone and the summer-time method are all set before any sun
        // time is requested.
        zc.setLatitude(city.latitude);
        zc.setLongitude(city.longitude);
        zc.setElevation(city.elevation);
        int[] dst = new int[3];
        // The time zone is split into whole hours, minutes and a sign flag, in that order.
        double tz = city.timeZone;
        boolean neg = false;
        if (tz < 0)
        {
            neg = true;
            tz = -tz;
        }
        dst[0] = (int) tz;
        dst[1] = (int) ((tz - dst[0]) * 60);
        // For example, -3.00 gives {3, 0, 1} and 5.5 gives {5, 30, 0}.
        dst[2] = neg ? 1 : 0;

        if (summerTime)
        {
            zc.method = 1;
        }
        else
        {
            zc.method = 0;
        }
        zc.setTimeOffset(dst);
        // These two calls run with the city's elevation. It is then cleared, so startT3 and
        // offT, used for the day length, are computed without it.
        int startS = zc.getSunset(ds);
        // Sunset in seconds is split into hour and minute for the night test. For example, 71220
        // gives 19 and 47.
        int leilH = startS / 3600;
        int leilM = minutesOf(startS);
        int startT = zc.getSunrise(ds);
        zc.setElevation(0);
        int startT3 = zc.getSunset(ds);
        int offT = zc.getSunrise(ds);

        Calendar cal = Calendar.getInstance();
        // The wall clock comes from Calendar in its default time zone, independent of the city's
        // time zone.
        int curH = cal.get(Calendar.HOUR_OF_DAY), curM = cal.get(Calendar.MINUTE);

        // The weekday is read before any night shift, so these three flags describe the civil
        // date.
        if ((ds.dayNumber % 7) == 5)
        {
            friday = true;
        }
        else if ((ds.dayNumber % 7) == 4)
        {
            thursday = true;
        }
        else if ((ds.dayNumber % 7) == 3)
        {
            wednesday = true;
        }

        String additional = "";

        // For example, with sunset at 19:47 the time 19:47 counts as night and 19:46 does not.
        if ((curH > leilH) || (curH == leilH && curM >= leilM))
        {
            night = true;
            // ds moves to the next date, so the date label below names the coming day.
            ds.addDays(1);
            flag = nightFlags;
            additional += "Night of ";
        }
        else
        {
            night = false;
        }

        // hour1 is one twelfth of the span from offT to startT3, both computed at zero elevation.
        float hour1 = temporalHour(offT, startT3);
        String[] months =
        {
            "Nisan", "Iyar", "Sivan", "Tamuz", "Av", "Elul", "Tishrei",
            "Marcheshvan", "Kislev", "Tevet", "Shevat", "Adar"
        };
        HebrewDate hd = ds.firstDate;
        int day = hd.day, month = hd.month;
        int year = hd.year;
        boolean leap = HebrewCalendar.isLeapYear(year);
        String dn = String.valueOf(day);
        // Month 12 is labeled Adar B, and month 11 of a leap year Adar A. For example, leap-year
        // month 11 day 14 prints "Adar A 14".
        String dm = (month == 12 ? "Adar B" : (leap && month == 11 ? "Adar A" : months[month]));
        if (night)
        {
            // Moves ds back to the civil date. day and month are re-read from hd for the tests
            // below, while dn and dm keep the advanced date for the label.
            ds.addDays(-1);
            day = hd.day;
            month = hd.month;
        }
        // Uses the same inIsrael rule as computeDayFlags, for the ParashaLookup call further down.
        if (city.inIsrael)
        {
            zc.baseType = 0;
        }
        else
        {
            zc.baseType = 1;
        }

        String zmanim = additional + dm + " " + dn;

        //Daily Additions
        if ((flag & 0x80000) == 0x80000)
        {
            // 0x80000 is set only from month 0 day 16 through month 2 day 5, where getOmerDay uses
            // its first span.
            zmanim += "        " + getOmerDay() + " Days in the Omer";
        }
        if ((flag & 0x20000000000L) == 0x20000000000L)
        {
            zmanim += "        Three Weeks (Bein Hametzarim)";
        }
        if ((flag & 0x200L) == 0x200L)
        {
            zmanim += "        Aseret Yemei Tshuva";
        }
        // One label is chosen in the order Rosh Chodesh, Succot, Pesach, and Yaale Veyavo follows
        // whichever was chosen.
        if ((flag & 1) == 1 || (flag & 0x80) == 0x80 || (flag & 0x100) == 0x100)
        {
            if ((flag & 1) == 1)
            {
                zmanim += "        Rosh Chodesh";
            }
            else if ((flag & 0x80) == 0x80)
            {
                zmanim += "        Succot";
                if ((flag & 0x40000) == 0x40000)
                {
                    zmanim += "        Hoshana Raba";
                }
            }
            else
            {
                zmanim += "        Pesach";
            }
            zmanim += "        Yaale Veyavo";
        }
        // Chanuka takes priority over Purim. getChanukaCandle gives 8 on the last day, which adds
        // one more line.
        if ((flag & 8) == 8 || (flag & 0x10) == 0x10)
        {
            if ((flag & 8) == 8)
            {
                zmanim += "        Chanuka candle " + getChanukaCandle();
                if (getChanukaCandle() == 8)
                {
                    zmanim += "        Zot Chankuat";
                }
            }
            else
            {
                zmanim += "        Purim";
            }
            zmanim += "        Al HaNisim";
        }
        // Traced through the weekday bits, this matches month 0 day 27 on weekday 2 or 4, day 28
        // on weekday 1, and day 26 on weekday 4.
        if (((month == 0 && day == 27 && ((flag & 0x8000000L) == 0x8000000L || (flag & 0x20000000L) == 0x20000000L)) || (month == 0 && day == 28 && (flag & 0x4000000L) == 0x4000000L)
             || (month == 0 && day == 26 && (flag & 0x20000000L) == 0x20000000L)))
        {
            zmanim += "        Holocaust and Heroism Remembrance Day";
        }
        if ((flag & 0x800000000L) == 0x800000000L)
        {
            zmanim += "        Israeli Fallen Soldiers and Victims of Terrorism Remembrance Day";
        }
        if ((flag & 0x200000000L) == 0x200000000L)
        {
            zmanim += "        Independance Day";
        }
        if ((flag & 0x400000000L) == 0x400000000L)
        {
            zmanim += "        Jerusalem Day";
        }
        // 0x20000 marks any fast. With 0x10000 also set it prints Tisha BeAv at any hour,
        // otherwise Taanit only by day.
        if ((flag & 0x20000) == 0x20000)
        {
            if ((flag & 0x10000) == 0x10000)
            {
                zmanim += "        Tisha BeAv";
            }
            else if (!night)
            {
                zmanim += "        Taanit";
            }
        }
        // When 0x200000 is clear the full note is printed. The Mincha-only note needs 0x200000
        // set, 0x400000 clear, and daytime.
        if ((flag & 0x200000) == 0)
        {
            zmanim += "        No Tachanun";
        }
        else if (!night && (flag & 0x200000) == 0x200000 && (flag & 0x400000) == 0)
        {
            zmanim += "        No Tachanun on Mincha";
        }
        // computeDayFlags sets exactly one bit of each pair, so one rain phrase and one of the
        // last two phrases are added every time.
        if ((flag & 0x2000) == 0x2000)
        {
            zmanim += "        Mashiv Haruach Umorid Hageshem";
        }
        if ((flag & 0x1000) == 0x1000)
        {
            zmanim += "        Morid Hatal";
        }
        if ((flag & 0x8000) == 0x8000)
        {
            zmanim += "        Veten Tal Umatar";
        }
        if ((flag & 0x4000) == 0x4000)
        {
            zmanim += "        Veten Bracha";
        }
        int cycletime = 11;
        DateState dc = new DateState();
        // dc is a fixed date, day 21 of month 11 in year 5765. The day-number difference from ds,
        // which is back on the civil date by now, is what formatDaf receives.
        dc.setHebrewDate(new HebrewDate(21, cycletime, 5765), true);
        // Runs before formatDaf on every call.
        DafYomi.computeTotalPages();
        zmanim += "        Daf Yomi: " + DafYomi.formatDaf(ds.dayNumber - dc.dayNumber);

        //Add erev and motzash times and candle lighting
        boolean motzaeiYT = false;
        // At night these eve flags stay false, so only the friday flag set above can open the eve
        // block.
        if (!night)
        {
            // Month 5 day 29: on weekday 3 the run counts three days (y3t). Otherwise it counts
            // two, with so_yt when the eve is weekday 4 and motzaeiYT otherwise.
            if (day == 29 && month == 5)
            {
                if (wednesday)
                {
                    y3t = true;
                }
                else
                {
                    twoDays = true;
                    if (thursday)
                    {
                        so_yt = true;
                    }
                    else
                    {
                        motzaeiYT = true;
                    }
                }
            }
            else if ((month == 6 && (day == 9 || day == 14 || day == 21)) || (month == 0 && (day == 14 || day == 20)) || (month == 2 && day == 5))
            {
                // Outside Israel these eves, except month 6 day 9, follow the month 5 day 29
                // rules. In Israel, or for that day, weekday 4 counts two days and any other
                // weekday one (erevYt), with so_yt when the eve is weekday 5.
                if (ex && !(month == 6 && day == 9))
                {
                    if (wednesday)
                    {
                        y3t = true;
                    }
                    else
                    {
                        twoDays = true;
                        if (thursday)
                        {
                            so_yt = true;
                        }
                        else
                        {
                            motzaeiYT = true;
                        }
                    }
                }
                else
                {
                    if (thursday)
                    {
                        twoDays = true;
                    }
                    else
                    {
                        erevYt = true;
                        if (friday)
                        {
                            so_yt = true;
                        }
                        else
                        {
                            motzaeiYT = true;
                        }
                    }
                }
            }
            else if ((friday) && ((month == 0 && day == 13) || (month == 2 && day == 4)))
            {
                // A weekday-5 eve on month 0 day 13 or month 2 day 4 counts two days in Israel and
                // three outside, and motzaeiYT is set either way.
                if (!ex)
                {
                    twoDays = true;
                    motzaeiYT = true;
                }
                else
                {
                    y3t = true;
                    motzaeiYT = true;
                }
            }
        }
        if (friday || erevYt || twoDays || y3t)
        {
            String[] parasha;
            // The parasha heading is used only on a Friday when names are found. A second name is
            // joined with "-".
            if ((parasha = ParashaLookup.getParashaNames(ds, zc)) != null && friday)
            {
                zmanim += "        Erev Shabbat " + parasha[0] + (parasha.length == 2 ? ("-" + parasha[1]) : "");
            }
            else
            {
                if (friday)
                {
                    if (erevYt)
                    {
                        zmanim += "        Erev Shabbat and Yom Tov";
                    }
                    else
                    {
                        zmanim += "        Erev Shabbat Chol Hamoed";
                    }
                }
                else
                {
                    zmanim += "        Erev Yom Tov";
                }
            }
            // The day-count note is added only for two- or three-day runs.
            if (twoDays)
            {
                zmanim += "        2 days";
            }
            else if (y3t)
            {
                zmanim += "        3 days";
            }

            // Candle lighting is candleLightingMinutes before startS. For example, 40 gives 40
            // minutes earlier.
            zmanim += "        Candle Lighting: " + formatTime(startS - city.candleLightingMinutes * 60);

            //Now add motzash
            DateState motzeiDate = new DateState();
            motzeiDate.setToday();
            // The closing time is for the last day of the run: 2 days ahead for twoDays, 3 for
            // y3t, and 1 otherwise.
            motzeiDate.addDays(twoDays ? 2 : (y3t ? 3 : 1));
            // Elevation is set only for this sunset and cleared again right after, so the calls
            // below run at zero elevation as before.
            zc.setElevation(city.elevation);
            int startST = zc.getSunset(motzeiDate);
            zc.setElevation(0);
            // Label priority: motzaeiYT first, then so_yt, then the plain Shabbat end.
            zmanim += "        " + (motzaeiYT ? "Motzaei Yo\"T" : (so_yt ? "Motzaei Shabbat and Yo\"T" : "Motza\"Sh")) + ": " + formatTime(zc.normalizeSeconds(SunriseCalculator.computeTimeAtAngle(354600)));
            // The second time is fixed at 72 minutes after that day's sunset at the city's elevation.
            zmanim += "        " + (motzaeiYT ? "Motzaei Yo\"T" : (so_yt ? "Motzaei Shabbat and Yo\"T" : "Motza\"Sh")) + " (Rabeinu Tam): " + formatTime(startST + 72 * 60);
            // Its result is not kept. The computeTimeAtAngle calls below take no date, and this is
            // the last sun call made with ds before them.
            zc.getSunset(ds);
        }
        // startM is printed as dawn and also serves as the start of the day for the M"A times.
        int startM = zc.normalizeSeconds(SunriseCalculator.computeTimeAtAngle(-395280));

        int endSS = zc.normalizeSeconds(SunriseCalculator.computeTimeAtAngle(345420));

        // hour is one twelfth of the span from startM to this angle time. The M"A times add 3 or 4
        // of these to startM, while the GR"A times add multiples of hour1 to offT.
        float hour = temporalHour(startM, zc.normalizeSeconds(SunriseCalculator.computeTimeAtAngle(395280)));
        zmanim += "        Alot (Dawn): " + formatTime(startM);
        zmanim += "        Misheyakir: " + formatTime(zc.normalizeSeconds(SunriseCalculator.computeTimeAtAngle(-363600)));
        zmanim += "        Sunrise: " + formatTime(startT);
        zmanim += "        End Shma (M\"A): " + formatTime(startM + (int) (3 * hour));
        zmanim += "        End Shma (GR\"A): " + formatTime(offT + (int) (3 * hour1));
        zmanim += "        End Tfila (M\"A): " + formatTime(startM + (int) (4 * hour));
        zmanim += "        End Tfila (GR\"A): " + formatTime(offT + (int) (4 * hour1));
        zmanim += "        Midday: " + formatTime(offT + (int) (6 * hour1));
        // When hour1 is under an hour, 30 minutes is added to midday instead of half an hour1. For
        // example, hour1 3000 gives 18000 + 1800 = 19800 seconds after offT, not 6.5 * 3000 =
        // 19500.
        zmanim += "        Mincha Gedola: " + formatTime(offT + (hour1 < 3600 ? (int) (6 * hour1) + 30 * 60 : (int) (6.5 * hour1)));
        // For example, hour1 3600 places Mincha Ketana 9.5 hours and Plag 10.75 hours after offT.
        zmanim += "        Mincha Ketana: " + formatTime(offT + (int) (9.5 * hour1));
        zmanim += "        Plag HaMincha: " + formatTime(offT + (int) (10.75 * hour1));
        zmanim += "        Sunset: " + formatTime(startS);
        zmanim += "        Stars out: " + formatTime(endSS);

        // The ticker shows the whole text at once. zmanimScreen is created afterwards from this
        // state.
        ticker.setString(zmanim);
        zmanimScreen = new ZmanimForm(this);
    }

    /**
     * Pads to two digits: 5 gives "05" and 47 gives "47".
     */
    private static String twoDigits(int a)
    {
        return a < 10 ? ("0" + a) : ("" + a);
    }

    /**
     * Wraps an end before the start by one day. For example, 21600 to 64800 gives 43200 / 12 =
     * 3600 seconds per temporal hour.
     */
    private static float temporalHour(int a, int b)
    {
        if (b < a)
        {
            b += 60 * 60 * 24;
        }
        return (b - a) / 12f;
    }

    /**
     * Minutes within the hour of a seconds-of-day value. For example, 71220 % 3600 = 2820, and
     * 2820 / 60 = 47.
     */
    private static int minutesOf(int a)
    {
        return (a % 3600) / 60;
    }

    /**
     * Formats seconds of day as hour and two-digit minute. For example, 71220 gives "19:47". Hours
     * are not taken modulo 24.
     */
    private String formatTime(int a)
    {
        int hour = a / 3600, min = a;
        return hour + ":" + twoDigits(minutesOf(a));
    }

    /**
     * Nearest-neighbour scaling by the whole factor size, so each source pixel becomes a
     * size-by-size block.
     */
    private static Image scaleImage(Image src, int size)
    {
        int sw = src.getWidth(), sh = src.getHeight(), dw = sw * size, dh = sh * size;
        int[] srcRGB = new int[sw * sh], tempRGB = new int[dw * dh];
        int yd, ys, xd, xs;
        src.getRGB(srcRGB, 0, sw, 0, 0, sw, sh);
        for (int y = 0; y < dh; y++)
        {
            yd = y * dw;
            // Integer division picks the source row. For example, sh 12, dh 24 and y 5 give row 5
            // * 12 / 24 = 2.
            ys = y * sh / dh * sw;
            for (int x = 0; x < dw; x++)
            {
                xd = x;
                // For example, sw 10, dw 20 and x 13 give source column 130 / 20 = 6.
                xs = x * sw / dw;
                tempRGB[yd + xd] = srcRGB[ys + xs];
            }
        }
        // createRGBImage is called with processAlpha true, so transparent pixels stay transparent.
        return Image.createRGBImage(tempRGB, dw, dh, true);
    }

    /**
     * Draws right to left. x is the right edge, and the anchor is Graphics.TOP | RIGHT, so each
     * glyph ends at the pen and the pen then moves left.
     */
    final void drawHebrewText(String text, Graphics g, int x, int y, int r, int gr, int b)
    {
        // The last base character drawn. Marks are placed against it.
        char lastNonSign = 0;
        g.setColor(r, gr, b);
        // The 2-pixel inset matches the starting width in measureText.
        x -= 2;
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            // '~' becomes '-' when censure is on and is skipped entirely when it is off.
            if (c[i] == '~')
            {
                if (censure)
                {
                    c[i] = '-';
                }
                else
                {
                    continue;
                }
            }

            // A space moves the pen by 4 * size without drawing, the same amount measureText adds.
            if (c[i] == ' ')
            {
                x -= (4 * size);
                continue;
            }
            else if (!isDiacritic(c[i]))
            {
                // letterImage returns the cached glyph for black (0, 0, 0) and a recolored copy
                // for any other color.
                g.drawImage(letterImage(c[i], r, gr, b), x, y, Graphics.TOP | Graphics.RIGHT);
                x -= charWidth2(c[i]);
                // The gap after each letter is (3 - hebType) * size. For example, size 2 leaves 4
                // pixels for type 1, 2 for type 2 and none for type 3.
                x -= ((3 - hebType) * size);
                lastNonSign = c[i];
            }
            else
            {
                // vowel points are placed relative to the last letter and do not advance the pen
                Image im = letterImage(c[i], r, gr, b);
                int px = x;
                // Adding the gap back puts px at the previous letter's left edge, and the negative
                // shifts move marks right. For example, a letter 10 wide and a mark 4 wide give
                // -(5 + 2) = -7, so the mark's center sits at the letter's center.
                px -= getPointShiftX(c[i], lastNonSign);
                px += ((3 - hebType) * size);
                // getPointShiftY is measured from the top of the line, which is the y given here.
                int py = y + getPointShiftY(c[i], lastNonSign);
                g.drawImage(im, px, py, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * Sums the advances drawHebrewText uses: 2 at the start, 4 * size per space, and the glyph
     * width plus (3 - hebType) * size per base character. Marks and '\r' add nothing. For example,
     * size 1, type 1 and two letters 8 wide give 2 + 2 * (8 + 2) = 22.
     */
    private int measureText(String text)
    {
        int width = 2;
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == ' ')
            {
                width += (4 * size);
            }
            else if (c[i] == '\r')
            {
                continue;
            }
            else if (!isDiacritic(c[i]))
            {
                width += charWidth2(c[i]);
                width += ((3 - hebType) * size);
            }

        }
        return width;
    }

    /**
     * Horizontal offset of a vowel point relative to the preceding letter.
     */
    private int getPointShiftX(char mark, char lastBase)
    {
        int i = 0;
        // Type 1 uses the first table and every other type uses the second. Any case that sets
        // nothing returns 0.
        if (hebType == 1)
        {
            switch (mark)
            {
                case 'K':
                case '\u05B0': //Sheva
                case '\u05B1': //Hataf Segol
                case '\u05B2': //Hataf Patach
                case '\u05B3': //Hataf Kamatz
                case '\u05B4': //Hirik
                case '\u05B5': //Tsere
                case '\u05B6': //Segol
                case '\u05B7': //Patach
                case '\u05B8': //Kamatz
                case '\u05BB': //Kubutz
                    // Centers the mark on the last letter using half the letter width plus half
                    // the mark width. The mark width is found by the mark's position in the
                    // character table.
                    i = -((charWidth2(lastBase) / 2) + (letterWidths["\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(mark)] / 2));
                    break;
                case '\u05B9': //Holam
                    if (lastBase == '\u05D5')
                    {
                        i = -3 * size;
                    }
                    else
                    {
                        i = 0;
                    }
                    break;
                case '\u05BC': //Dagesh
                    // Dagesh shifts depend on the letter before it. Letters not listed keep 0.
                    switch (lastBase)
                    {
                        case '\u05D0': //Alef
                        case '\u05D4': //Hey
                        case '\u05D8': //Tet
                        case '\u05DE': //Mem
                        case '\u05E1': //Samech
                        case '\u05E4': //Pey
                        case '\u05E7': //Kuf
                            i = -5 * size;
                            break;
                        case '\u05D1': //Beyt
                        case '\u05DA': //Kaf-Sofit
                        case '\u05DB': //Kaf
                        case '\u05E8': //Resh
                            i = -4 * size;
                            break;
                        case '\u05D2': //Gimel
                        case '\u05E0': //Nun
                        case '\u05E6': //Tsadik
                            i = -2 * size;
                            break;
                        case '\u05D3': //Daled
                        case '\u05DC': //Lamed
                            i = -3 * size;
                            break;
                        case '\u05D5': //Vav
                        case '\u05D6': //Zain
                        case '\u05D9': //Yud
                            i = -size;
                            break;
                        case '\u05E9': //Shin
                            i = -8 * size;
                            break;
                        case '\u05EA': //Taf
                            i = -7 * size;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05C1': //Shin dot
                    i = -10 * size;
                    break;
                case '\u05C2': //Sin dot
                    if (lastBase == '\u05E9')
                    {
                        i = -2 * size;
                    }
                    else
                    {
                        i = 0;
                    }
                    break;
                default:
                    // Each mark that isDiacritic accepts has its own case above, so drawHebrewText
                    // never reaches this default.
                    i = -((charWidth2(lastBase) / 2) - (letterWidths["\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(mark)] / 2));
                    break;
            }
        }
        else
        {
            // Same layout as the type 1 table, with smaller or regrouped offsets for holam, dagesh
            // and the sin dot.
            switch (mark)
            {
                case 'K':
                case '\u05B0': //Sheva
                case '\u05B1': //Hataf Segol
                case '\u05B2': //Hataf Patach
                case '\u05B3': //Hataf Kamatz
                case '\u05B4': //Hirik
                case '\u05B5': //Tsere
                case '\u05B6': //Segol
                case '\u05B7': //Patach
                case '\u05B8': //Kamatz
                case '\u05BB': //Kubutz
                    i = -((charWidth2(lastBase) / 2) + (letterWidths["\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(mark)] / 2));
                    break;
                case '\u05B9': //Holam
                    if (lastBase == '\u05D5')
                    {
                        i = -2 * size;
                    }
                    else
                    {
                        i = 0;
                    }
                    break;
                case '\u05BC': //Dagesh
                    switch (lastBase)
                    {
                        case '\u05D0': //Alef
                        case '\u05D1': //Beyt
                        case '\u05D4': //Hey
                        case '\u05DA': //Kaf-Sofit
                        case '\u05DB': //Kaf
                        case '\u05E7': //Kuf
                        case '\u05E8': //Resh
                            i = -4 * size;
                            break;
                        case '\u05D2': //Gimel
                        case '\u05D3': //Daled
                        case '\u05E0': //Nun
                            i = -2 * size;
                            break;
                        case '\u05D5': //Vav
                        case '\u05D6': //Zain
                        case '\u05D9': //Yud
                        case '\u05E6': //Tsadik
                            i = -size;
                            break;
                        case '\u05D8': //Tet
                        case '\u05DE': //Mem
                            i = -5 * size;
                            break;
                        case '\u05DC': //Lamed
                            i = -3 * size;
                            break;
                        case '\u05E1': //Samech
                        case '\u05E4': //Pey
                        case '\u05E9': //Shin
                        case '\u05EA': //Taf
                            i = -6 * size;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05C1': //Shin dot
                    i = -10 * size;
                    break;
                case '\u05C2': //Sin dot
                    if (lastBase == '\u05E9')
                    {
                        i = -size;
                    }
                    else
                    {
                        i = 0;
                    }
                    break;
                default:
                    i = -((charWidth2(lastBase) / 2) - (letterWidths["\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(mark)] / 2));
                    break;
            }
        }
        return i;
    }

    /**
     * Vertical offset of a vowel point relative to the text baseline.
     */
    private int getPointShiftY(char mark, char lastBase)
    {
        int i = 0;
        // As in getPointShiftX, type 1 uses the first table and every other type the second.
        if (hebType == 1)
        {
            switch (mark)
            {
                case 'K':
                case '\u05B0': //Sheva
                case '\u05B1': //Hataf Segol
                case '\u05B2': //Hataf Patach
                case '\u05B3': //Hataf Kamatz
                case '\u05B4': //Hirik
                case '\u05B5': //Tsere
                case '\u05B6': //Segol
                case '\u05B7': //Patach
                case '\u05B8': //Kamatz
                case '\u05BB': //Kubutz
                    // Marks below the letter. For example, letterHeight 20 and size 2 put the
                    // mark's top at y + 14.
                    i = letterHeight - 3 * size;
                    break;
                case '\u05B9': //Holam
                    if (lastBase == '\u05DC')
                    {
                        i = (-4) * size;
                    }
                    else
                    {
                        i = (-2) * size;
                    }
                    break;
                case '\u05BC': //Dagesh
                    // Dagesh heights depend on the letter before it. Letters not listed keep 0,
                    // the top of the line.
                    switch (lastBase)
                    {
                        case '\u05D0': //Alef
                            i = letterHeight - 7 * size;
                            break;
                        case '\u05D1': //Beyt
                        case '\u05D3': //Daled
                        case '\u05D4': //Hey
                        case '\u05D5': //Vav
                        case '\u05D6': //Zain
                        case '\u05DA': //Kaf-Sofit
                        case '\u05DB': //Kaf
                        case '\u05E0': //Nun
                        case '\u05E1': //Samech
                        case '\u05E8': //Resh
                        case '\u05EA': //Taf
                            i = letterHeight - 11 * size;
                            break;
                        case '\u05D2': //Gimel
                        case '\u05D9': //Yud
                        case '\u05E4': //Pey
                            i = letterHeight - 13 * size;
                            break;
                        case '\u05D8': //Tet
                        case '\u05DE': //Mem
                        case '\u05E6': //Tsadik
                        case '\u05E9': //Shin
                            i = letterHeight - 10 * size;
                            break;
                        case '\u05DC': //Lamed
                        case '\u05E7': //Kuf
                            i = letterHeight - 12 * size;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05C1': //Shin/Sin dots
                case '\u05C2':
                    i = (-2) * size;
                    break;
                default:
                    // As with the horizontal table, every mark drawHebrewText passes has a case
                    // above.
                    i = letterHeight - 1000;
                    break;
            }
        }
        else
        {
            switch (mark)
            {
                case 'K':
                case '\u05B0': //Sheva
                case '\u05B1': //Hataf Segol
                case '\u05B2': //Hataf Patach
                case '\u05B3': //Hataf Kamatz
                case '\u05B4': //Hirik
                case '\u05B5': //Tsere
                case '\u05B6': //Segol
                case '\u05B7': //Patach
                case '\u05B8': //Kamatz
                case '\u05BB': //Kubutz
                    i = letterHeight - 3 * size;
                    break;
                case '\u05B9': //Holam
                    if (lastBase == '\u05DC')
                    {
                        i = (-2) * size;
                    }
                    else
                    {
                        i = -size;
                    }
                    break;
                case '\u05BC': //Dagesh
                    switch (lastBase)
                    {
                        case '\u05D0': //Alef
                            i = letterHeight - 7 * size;
                            break;
                        case '\u05D1': //Beyt
                        case '\u05D2': //Gimel
                        case '\u05D3': //Daled
                        case '\u05D4': //Hey
                        case '\u05D5': //Vav
                        case '\u05D6': //Zain
                        case '\u05D8': //Tet
                        case '\u05DA': //Kaf-Sofit
                        case '\u05DB': //Kaf
                        case '\u05DC': //Lamed
                        case '\u05DE': //Mem
                        case '\u05E0': //Nun
                        case '\u05E1': //Samech
                        case '\u05E7': //Kuf
                        case '\u05E8': //Resh
                        case '\u05EA': //Taf
                            i = letterHeight - 10 * size;
                            break;
                        case '\u05D9': //Yud
                            i = letterHeight - 11 * size;
                            break;
                        case '\u05E4': //Pey
                        case '\u05E6': //Tsadik
                        case '\u05E9': //Shin
                            i = letterHeight - 9 * size;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05C1': //Shin/Sin dots
                case '\u05C2':
                    i = -size;
                    break;
                default:
                    i = letterHeight - 1000;
                    break;
            }
        }
        return i;
    }

    /**
     * Indexes 37 to 51 of the character table hold the vowel points, the two dots, holam, dagesh,
     * kubutz and 'K'. A character missing from the table (index -1) counts as a base character.
     */
    private boolean isDiacritic(char a)
    {
        int i;
        if ((i = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(a)) >= 37 && i <= 51)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Glyph width for table characters. Other characters fall back to the default font's width.
     */
    private int charWidth2(char a)
    {
        int i;
        if ((i = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(a)) != -1)
        {
            return letterWidths[i];
        }
        else if (a != '~')
        {
            return Font.getDefaultFont().charWidth(a);
        }
        else
        {
            // '~' measures as '-' when censure is on and as 0 otherwise, matching drawHebrewText.
            if (censure)
            {
                a = '-';
                return charWidth2(a);
            }
            else
            {
                return 0;
            }
        }
    }
    /**
     * Working state shared by wrapText, findLineBreak and nextSpace. wrapText resets it on each
     * call.
     */
    private String text;
    private int textLength;
    private int maxWidth;
    private int position;
    private int lineStart;

    /**
     * Splits t into trimmed lines no wider than w by measureText. For example, "aa bb" with room
     * for "aa" only: the first break comes at 2, the space is skipped, and the lines are "aa" and
     * "bb".
     */
    public final Vector wrapText(String t, int w)
    {
        this.text = t;
        textLength = t.length();
        maxWidth = w;
        position = 0;
        lineStart = 0;
        Vector v = new Vector();
        String str = null;
        // Text shorter than two characters gives an empty Vector, since the loop needs position <
        // textLength - 1.
        boolean bool = (position < textLength - 1);
        while (bool)
        {
            // findLineBreak advances position, and its result marks the end of this line.
            int tl = text.length(), nextBreak = findLineBreak();
            if ((lineStart < tl) && (nextBreak <= tl))
            {
                str = text.substring(lineStart, nextBreak);
                lineStart = nextBreak;
                // A single space or newline right after the break is skipped by moving both
                // lineStart and position. It is not skipped when it is the last character.
                if ((text.length() - 1) > lineStart)
                {
                    if (text.charAt(lineStart) == '\n' || text.charAt(lineStart) == ' ')
                    {
                        position++;
                        lineStart++;
                    }
                }
            }
            else
            {
                str = null;
            }

            // Leading and trailing spaces are trimmed before the line is stored.
            str = str.trim();
            v.addElement(str);
            bool = (position < textLength - 1);
        }
        return v;
    }

    /**
     * This method determines the next possible breakpoint for the
     * string. It handles the following cases:
     *
     * 1) Break at a newline character.
     * 2) Break at the last space that fits.
     * 3) Handle situtations where there is no space for a break.
     * 4) Handle situation where break occurs at beginning of line.
     */
    private int findLineBreak()
    {
        int nextNonBreakingSpace = -1;

        //get next space or newline
        nextNonBreakingSpace = nextSpace(position);

        int previousNonBreakingSpace = -1;

        int xEnd = nextNonBreakingSpace;

        // get the substring from position to the next break
        String curString = text.substring(position, xEnd);
        // Widths come from measureText, so the fit is judged by glyph widths and not by character
        // count.
        int stringWidth = measureText(curString);

        // starting at breakpoint location report last occurrence of valid breakpoint
        while (xEnd < textLength && stringWidth <= maxWidth)
        {
            if (text.charAt(xEnd) == ' ')
            {
                // space is always a breaking point
                previousNonBreakingSpace = xEnd;
            }
            else if (text.charAt(xEnd) == '\n')
            {
                // newline is always a breaking point
                previousNonBreakingSpace = xEnd;
                break;
            }
            xEnd++;
            if (xEnd < textLength)
            {
                // get the next space or newline character
                xEnd = nextSpace(xEnd);
                //check width
                curString = text.substring(position, xEnd);
                stringWidth = measureText(curString);
            }
        }

        if (xEnd == textLength && stringWidth <= maxWidth)
        {
            // everything fits
            position = xEnd;
        }
        else if (previousNonBreakingSpace == position)
        {
            // skip character
            position += 1;
        }
        else
        {
            // no perfect fit
            if (previousNonBreakingSpace < position)
            {
                // no spaces, the word is wider than the line
                position = xEnd;
            }
            else
            {
                // some text to show
                position = previousNonBreakingSpace;
            }
        }
        // The same value is left in position for the next call.
        return position;
    }

    /**
     * Finds the earliest space or newline at or after endSplitPos, or textLength when neither
     * follows. For example, "ab cd\nx" gives 2 from 0 and 5 from 3.
     */
    private int nextSpace(int endSplitPos)
    {
        int temp1 = text.indexOf(' ', endSplitPos);
        int temp2 = text.indexOf('\n', endSplitPos);

        if (temp1 == -1)
        {
            temp1 = textLength;
        }
        if (temp2 == -1)
        {
            temp2 = textLength;
        }
        if (temp1 < temp2)
        {
            return temp1;
        }
        else
        {
            return temp2;
        }
    }

    /**
     * Returns the stored glyph for pure black and otherwise builds a recolored copy on every call.
     * Without hebInvert the zero-RGB pixels take the color. With it the nonzero ones do, which are
     * the pixels that were zero before the load-time inversion.
     */
    private Image letterImage(char a, int r, int g, int b)
    {
        int i = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;".indexOf(a);
        if (r == 0 && g == 0 && b == 0)
        {
            return letterImages[i];
        }

        int[] argb = new int[letterImages[i].getWidth() * letterImages[i].getHeight()];
        letterImages[i].getRGB(argb, 0, letterImages[i].getWidth(), 0, 0, letterImages[i].getWidth(), letterImages[i].getHeight());
        for (int j = 0; j < argb.length; j++)
        {
            if (hebInvert)
            {
                if ((argb[j] & 0x00FFFFFF) != 0)
                {
                    // Only the RGB part is replaced, so alpha survives. For example, r 255, g 0, b
                    // 0 gives 0xFF0000 under the original alpha.
                    argb[j] = (argb[j] & 0xFF000000) | (r << 16) | (g << 8) | b;
                }
            }
            else
            {
                if ((argb[j] & 0x00FFFFFF) == 0)
                {
                    argb[j] = (argb[j] & 0xFF000000) | (r << 16) | (g << 8) | b;
                }
            }
        }
        return Image.createRGBImage(argb, letterImages[i].getWidth(), letterImages[i].getHeight(), true);
    }
}

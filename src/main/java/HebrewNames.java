/**
 * Holds fixed English display labels for Hebrew and Gregorian months, weekdays, Torah portions,
 * holidays, special Sabbaths and daily prayer times as static arrays, so a caller picks a label by
 * zero-based index; it has no methods and no mutable state.
 */
public final class HebrewNames {
	/**
	 * Counting starts at Nissan as index 0; the two Adar variants sit after Adar at indices 12 and
	 * 13.
	 */
	static final String [] hebrewMonths={"Nissan", "Iyar", "Sivan", "Tammuz", "Av", "Elul", "Tishri", "Cheshvan", "Kislev","Tevet", "Shevat", "Adar", "AdarB","AdarA"};

	/**
	 * Index 0 is January, so a one-based month number needs 1 subtracted first.
	 */
	static final String [] gregorianMonths={"January", "February", "March", "April", "May", "June", "July", "August", "September","October", "November", "December"};

	/**
	 * Parallel to weekDayList: both put Sunday's entry at index 0 and Saturday's at index 6.
	 */
	static final String [] weekDays={"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

	static final String [] weekDayList={"Yom 1", "Yom 2", "Yom 3", "Yom 4", "Yom 5", "Yom 6", "Shabbat"};

	/**
	 * Holds 53 names with Bereshit at index 0.
	 */
	static final String [] parashot = {"Bereshit", "Noach", "Lech Lecha", "Vayera", "Chayei Sarah", "Toledot", "Vayetze", 
	"Vayishlach", "Vayeshev", "Miketz", "Vyigash", "Vaychi", "Shemot", "Va'era", "Bo", "Beshalach", "Yitro", "Mishpatim", "Teruma", "Tetzave","Ki Tisa", "Vayakhel", "Pekudei", "Vayikra", "Tzav", "Shemini", "Tazria", "Metzora", "Acharey Mot", "Kedoshim",  "Emor", "Behar", "Bechukotay", "Bemidbar", "Naso", "Beha'alotecha", "Shelach", "Korach", "Chukat", "Balak", "Pinechas", "Matot",  "Mas'ei", "Devarim", "Va'etchanan", "Ekev", "Re'e", "Shofetim", "Ki Tetze", "Ki Tavo", "Nitzavim", "Vayelech", "Ha'azinu"};

    /**
     * Each of the 25 rows pairs a full name at column 0 with a shorter form at column 1.
     */
    static final String[][] holidayNames = {
        {"Rosh Chod.", "Rosh"}, {"Ta'annit Bechorot", "T'nit Bechrt"}, {"Pesach", "Pesach"}, {"Yom HaShoah", "Y.HaShoah"}, {"Yom HaZikaron", "Y.Zikaron"},
        {"Yom HaAtzmaut", "Y.Atzmaut"}, {"L\"G BaOmer", "L\"G BaOmer"}, {"Yom Yerushalaim", "Y.Yerush'm"}, {"Shavuot", "Shavuot"},{"Shiva Asar B'Tammuz", "17 b'Tammuz"},
        {"Tisha b'Av", "Tisha b'Av"}, {"T\"U b'Av", "T\"U b'Av"}, {"Rosh HaShanah", "Rsh Shanah"},{"Tzom Gedaliah", "Tzm Gdliah"}, {"Yom Kippur", "Yom Kippur"},{"Sukkot", "Sukkot"},
        {"Hoshanah Rabah", "Hshnah Rbah"}, {"Shmini Atzeret", "Shmini Atz't"}, {"Simchat Torah", "Smch'Torah"}, {"Chanukah", "Chanukah"},
        {"Asarah b'Tevet", "10 b'Tevet"}, {"T\"U b'Shevat", "T\"U b'Shevat"}, {"Ta'annit Esther", "T'nit Esther"}, {"Purim", "Purim"},
        {"Shushah Purim", "Shshah Purim"}};

	static final String[] specialShabbatNames = {"Shekalim", "Zahor", "Parah",  "HaChodesh", "HaGadol"};
	
	static final String[] haftarahNames = {"Hazon", "Nachamu"};

	static final String[] otherNames = {"Shuva"};

	/**
	 * The leading space lets either suffix be appended straight onto a month name; column order
	 * matches holidayNames.
	 */
	static final String[] adarNames = {" Katan"," Ktn"};

	/**
	 * Holds 22 labels.
	 */
	static final String[] zmanimNames = {"Alot(Dawn)", "Early Talit", "Sunrise", "SZ Shma M A", "SZ Shma G\"H", "SZ Tfila M A", "SZ Tfila G\"H", "Midday", "Mincha Gdola", "MinGdola M A","Mincha Ktana", "MinKtana M A", "Plag Mincha", "Plag Min.M A", "Candle Light", "Shkia(Sunset)", "Dusk Gro", "Dusk Gaonim", "Chazon Ish", "Havdalah", "Dusk R\"Taam", "Midnight"}; 

}

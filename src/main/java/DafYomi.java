/**
 * Maps a day index to a daf yomi page over a fixed cycle of tractates.
 */
public final class DafYomi {
    private static String[] tractateNames = {
        "Brachot", "Shabat", "Eiruvin", "Psachim", "Shkalim",
        "Yoma", "Succah", "Beitzah", "Rosh Hashana", "Ta'anit",
        "Megilah", "Mo'ed Katan", "Chagiga", "Yevamot", "Ktubot",
        "Nedarim", "Nazir", "Sotah", "Gitin", "Kidushin",
        "Baba Kama", "Baba Metzia", "Baba Batra", "Sanhedrin", "Makot",
        "Shvu'ot", "Avoda Zara", "Horayot", "Zvachim", "Menachot",
        "Chulin", "Bechorot", "Arachin", "Tmura", "Kritut",
        "Me'ila", "Nida"
    };
    /**
     * Kept parallel to tractateNames; both arrays must have the same length and order.
     */
    private static int[] pageCounts = {
        63, 156, 104, 120, 21,
        87, 55, 39, 34, 30,
        31, 28, 26, 121, 111,
        90, 65, 48, 89, 81,
        118, 118, 175, 112, 23,
        48, 75, 13, 119, 109,
        141, 60, 33, 33, 27,
        36, 72
    };
    private static int totalPages;

    /**
     * Computes and caches the total page count across all tractates.
     */
    public static void computeTotalPages()
    {
        totalPages = 0;
        for (int i = 0; i < pageCounts.length; ++i) {
            totalPages += pageCounts[i];
        }
    }

    /**
     * Formats the daf yomi reading for a given day index
     * as a tractate name followed by the page number (e.g. "Brachot 14").
     */
    public static String formatDaf(int dayIndex)
    {
        int rem = dayIndex % totalPages;
        int tractate = 0;
        // Subtracts page counts until the remainder goes negative, which leaves it in the tractate
        // just passed.
        while (tractate < pageCounts.length && rem >= 0) {
            rem -= pageCounts[tractate];
            ++tractate;
        }
        --tractate;
        // Pages start at 2, so remainder 0 gives page 2; for example, day 63 gives "Shabat 2".
        int daf = rem + (pageCounts[tractate] + 2);
        return new StringBuffer().append(tractateNames[tractate]).append(" ").append(daf).toString();
    }
}

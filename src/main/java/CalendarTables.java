/**
 * Keeps the shared reference DateState and two 25-entry byte tables, one of codes and one of
 * offsets, both indexed the same way. state stays null until init runs, and any unlocked
 * DateState.setGregorianDate reads it, so init must run first. init first touches
 * HebrewNames.holidayNames so that class is initialized, then copies the constant arrays into
 * fresh working arrays, leaving the originals unchanged. Last, it creates the reference state and
 * locks it before setting it from startDate. A locked state skips the step that reads
 * CalendarTables.state, so the reference only fills its fields from the given date.
 */
public final class CalendarTables
{
    public static DateState state;
    private static HebrewDate startDate = new HebrewDate(4, 9, 1582);
    private static final byte[] holidayCodes = {2, 11, 79, 3, 3, 79, 11, 3, 79, 3, 11, 2, 79, 11, 79, 79, 7, 7, 7, 75, 3, 7, 11, 95, 2};
    private static final byte[] holidayOffsets = {0, 0, 5, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 2, 0, 0, 0, 0, 0};
    private static byte[] codesTable;
    private static byte[] offsetsTable;
    private static byte[][] defaultRules = new byte[][] {
            {0, 1, 14}, {1, 14, 0, 1, 0, 3}, {2, 15, 0, 8, 2}, {3, 27, 0}, {4, 4, 1, 1, 0, 4},
            {5, 5, 1, 1, 0, 3}, {6, 18, 1}, {7, 28, 1}, {8, 6, 2, 2}, {9, 17, 3, 1, 0, 1}, {10, 9, 4, 1, 0, 1},
            {11, 15, 4}, {12, 1, 6, 2}, {13, 3, 6, 1, 0, 1}, {14, 10, 6}, {15, 15, 6, 6, 2}, {16, 21, 6},
            {17, 22, 6, 1, 2}, {18, 23, 6}, {19, 25, 8, 8}, {20, 10, 9, 1, 0, 3}, {21, 15, 10},
            {22, 13, 12, 1, 0, 3}, {23, 14, 12}, {24, 15, 12, 1, 0, 1}
    };
    private static byte[][] defaultCache = new byte[][] {
        {0, 1, 14}, {1, 14, 0, 1, 0, 3}, {2, 15, 0, 7, 1}, {3, 27, 0}, {4, 4, 1, 1, 0, 4},
        {5, 5, 1, 1, 0, 3}, {6, 18, 1}, {7, 28, 1}, {8, 6, 2}, {9, 17, 3, 1, 0, 1}, {10, 9, 4, 1, 0, 1},
        {11, 15, 4}, {12, 1, 6, 2}, {13, 3, 6, 1, 0, 1}, {14, 10, 6}, {15, 15, 6, 6, 1}, {16, 21, 6},
        {17, 22, 6}, {18, 22, 6}, {19, 25, 8, 8}, {20, 10, 9, 1, 0, 3}, {21, 15, 10}, {22, 13, 12, 1, 0, 3},
        {23, 14, 12}, {24, 15, 12, 1, 1}
    };

    public static void init() {
        // reads the name table so that its class is initialized first
        String[][] holidayNames = HebrewNames.holidayNames;
        final int size = 25;
        codesTable = new byte[size];
        offsetsTable = new byte[size];
        System.arraycopy(
            holidayCodes,
            0, 
            codesTable,
            0, 
            codesTable.length);
        System.arraycopy(
                holidayOffsets,
                0, 
                offsetsTable, 
                0, 
                codesTable.length);
        
        (state = new DateState()).locked = true;
        state.setGregorianDate(startDate);
    }

}

/*
 * Checks the text format that OmerCanvas reads: include conditions, day numbers, block colours,
 * background, ticker and scroll keys. Most tests build a canvas over a small test text, paint it
 * and only ask whether any pixel has the special colour, which tells whether that text's special
 * block was taken in. plainDay resets the navigator before every test, and the last test opens
 * every shipped text and checks that each include it names exists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text format: includes and their conditions, blocks and their colours, layout and keys.
 * The test texts (src/test/resources) include em_yaale, whose heading is special text.
 */
public class OmerCanvasTest
{
    /**
     * Built once for the class; the tests set its fields directly instead of going through
     * Settings.
     */
    private static HebrewCalendarCanvas navigator;

    @BeforeClass
    public static void startApp() throws Exception
    {
        navigator = Emulator.navigator();
    }

    @Before
    public void plainDay()
    {
        // With night off, dayFlags and not nightFlags decide the mask conditions.
        navigator.night = false;
        navigator.dayFlags = 0;
        navigator.vaAnenu = false;
        navigator.doctorMode = false;
        navigator.doctorNames = "";
        navigator.specialColor = navigator.red;
        navigator.koteretColor = navigator.blue;
        navigator.hebInvert = false;
        navigator.fullScreen = false;
    }

    /**
     * true means the special block made it into the expanded text.
     */
    private static boolean showsSpecial(String name)
    {
        return Emulator.shows(Emulator.paint(new OmerCanvas(name, navigator)), navigator.specialColor);
    }

    @Test
    public void aMaskIncludesWhenAnyOfItsBitsIsSetAndBangWhenNone()
    {
        // test_mask shows its block with 0x100 and not with 0x1000; test_not shows its block with
        // 0x1000 and not with 1.
        navigator.dayFlags = 0x100;
        assertTrue(showsSpecial("test_mask"));
        navigator.dayFlags = 0x1000;
        assertFalse(showsSpecial("test_mask"));
        assertTrue(showsSpecial("test_not"));
        navigator.dayFlags = 1;
        assertFalse(showsSpecial("test_not"));
        // at night the next day's flags decide
        navigator.night = true;
        navigator.nightFlags = 1;
        assertTrue(showsSpecial("test_mask"));
    }

    @Test
    public void vaanenuDoctorAndNamesFollowTheSettings()
    {
        // plainDay turned all three settings off and left doctorNames empty, so no block is taken
        // in.
        assertFalse(showsSpecial("test_vaanenu"));
        assertFalse(showsSpecial("test_doctor"));
        assertFalse(showsSpecial("test_names"));
        navigator.vaAnenu = true;
        navigator.doctorMode = true;
        navigator.doctorNames = "\u05d0\u05d1";
        assertTrue(showsSpecial("test_vaanenu"));
        assertTrue(showsSpecial("test_doctor"));
        assertTrue(showsSpecial("test_names"));
    }

    @Test
    public void omerAndHoshanaOnlyIncludeAnExistingDay()
    {
        // a count that is not positive leaves the include out rather than name a missing text
        assertFalse(showsSpecial("test_numbers"));
    }

    @Test
    public void aMissingTextShowsTheErrorBlock()
    {
        // A name with no resource still gives a text, drawn in the special colour and without a
        // title.
        int[] pixels = Emulator.paint(new OmerCanvas("no_such_text", navigator));
        assertTrue(Emulator.shows(pixels, navigator.specialColor));
        assertFalse(Emulator.shows(pixels, navigator.koteretColor));
    }

    @Test
    public void titlesSpecialTextAndPlainTextTakeTheirColours()
    {
        navigator.dayFlags = 1;
        // The colours are swapped before the canvas is built, because the constructor reads them
        // as it splits the blocks; no red pixel then shows that every block took the new colours.
        navigator.specialColor = navigator.green;
        navigator.koteretColor = navigator.purple;
        int[] pixels = Emulator.paint(new OmerCanvas("test_mask", navigator));
        assertTrue(Emulator.shows(pixels, navigator.green));
        assertTrue(Emulator.shows(pixels, navigator.purple));
        assertTrue(Emulator.shows(pixels, new TimeOfDay(0, 0, 0, 0)));
        assertFalse(Emulator.shows(pixels, navigator.red));
        // The bottom-right pixel lies below the text and shows the background: white, or black
        // when hebInvert is set.
        assertEquals(0xFFFFFF, pixels[pixels.length - 1] & 0xFFFFFF);

        navigator.hebInvert = true;
        pixels = Emulator.paint(new OmerCanvas("test_mask", navigator));
        assertEquals(0, pixels[pixels.length - 1] & 0xFFFFFF);
    }

    @Test
    public void fullScreenHidesTheTicker()
    {
        // A canvas takes the navigator's ticker only when it is not full screen.
        assertSame(navigator.ticker, new OmerCanvas("help", navigator).getTicker());
        navigator.fullScreen = true;
        assertNull(new OmerCanvas("help", navigator).getTicker());
    }

    @Test
    public void keysScrollByLineAndByScreen()
    {
        OmerCanvas text = new OmerCanvas("test_lines", navigator);
        // pitch is letterHeight plus the gap of 2, and screen is the number of whole lines that
        // fit, the same page size keyPressed uses.
        int width = text.getWidth(), pitch = navigator.letterHeight + 2;
        int screen = text.getHeight() / pitch;
        int[] first = Emulator.paint(text);
        text.keyPressed(text.getKeyCode(Canvas.UP));
        assertArrayEquals(first, Emulator.paint(text));

        text.keyPressed(text.getKeyCode(Canvas.DOWN));
        // One line down moves every pixel up by pitch rows, which is pitch * width places in the
        // array.
        assertShifted(first, Emulator.paint(text), pitch * width);
        text.keyPressed(text.getKeyCode(Canvas.UP));
        // Back at the top, LEFT goes a whole screen on and RIGHT returns; this needs test_lines to
        // hold more lines than a screen.
        text.keyPressed(text.getKeyCode(Canvas.LEFT));
        assertShifted(first, Emulator.paint(text), screen * pitch * width);
        text.keyPressed(text.getKeyCode(Canvas.RIGHT));
        assertArrayEquals(first, Emulator.paint(text));
    }

    /** The lines of before that are still on the screen moved up by shift pixels. */
    private static void assertShifted(int[] before, int[] after, int shift)
    {
        // Only pixels still on screen are compared; the rows that scrolled in at the bottom are
        // not checked.
        for (int i = 0; i + shift < before.length; i++)
        {
            assertEquals(before[i + shift], after[i]);
        }
    }

    @Test
    public void everyTextDrawsAndIncludesExistingTexts() throws Exception
    {
        // Every bit set makes each plain mask hold and each "!" mask fail.
        navigator.dayFlags = -1L;
        File[] texts = new File("src/main/resources").listFiles();
        for (int i = 0; i < texts.length; i++)
        {
            String name = texts[i].getName();
            if (texts[i].isDirectory() || name.endsWith(".png"))
            {
                continue;
            }
            // every screen of the text is drawn, so no character may lie outside the glyph table
            OmerCanvas text = new OmerCanvas(name, navigator);
            // Ten LEFT presses page through up to ten screens; past the end, scrolling stops at
            // the last line.
            for (int screen = 0; screen < 10; screen++)
            {
                Emulator.paint(text);
                text.keyPressed(text.getKeyCode(Canvas.LEFT));
            }
            BufferedReader lines = new BufferedReader(new InputStreamReader(new FileInputStream(texts[i]), "UTF-8"));
            for (String line = lines.readLine(); line != null; line = lines.readLine())
            {
                if (line.startsWith("@"))
                {
                    // The include's name is what comes before the first space, as include() reads
                    // it.
                    String include = line.substring(1).split(" ")[0];
                    // omer and hoshana get the day's number appended, so omer1 to omer49 and
                    // hoshana1 to hoshana7 must all exist.
                    int days = include.equals("omer") ? 49 : include.equals("hoshana") ? 7 : 0;
                    for (int day = 1; day <= days; day++)
                    {
                        assertTrue(include + day, new File("src/main/resources", include + day).exists());
                    }
                    // names is filled from doctorNames and has no file; any other include must
                    // name an existing one.
                    assertTrue(name + " " + line, days > 0 || include.equals("names") || new File("src/main/resources", include).exists());
                }
            }
            lines.close();
        }
    }
}

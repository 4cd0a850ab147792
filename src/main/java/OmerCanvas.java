import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a prayer text right to left in the app's glyphs, with its includes expanded for the day
 * and the settings.
 *
 * A line "@name" or "@name condition" is replaced by the text of resource name. The condition is
 * a hexadecimal mask of getFlags() (any bit set), "!mask" (no bit set), "vaanenu" or "doctor".
 * "omer" and "hoshana" take today's number, and "names" gives the names for Yehi Ratzon.
 * "([" ... "])" marks special text and "((" ... "))" a title or instruction.
 */
public final class OmerCanvas extends Canvas implements CommandListener
{
    /**
     * The plain text colour, and the colour every block returns to after "])", "))" or the end of
     * the text.
     */
    private static final TimeOfDay black = new TimeOfDay(0, 0, 0, 0);
    /** Pixels between two lines of text. */
    private static final int lineGap = 2;

    private HebrewCalendarCanvas navigator;
    private Command backCommand = new Command("Back", Command.BACK, 0);
    /** The wrapped lines and the colour of each. */
    private Vector lines = new Vector();
    private Vector colours = new Vector();
    /**
     * Index of the first line painted; scroll keeps it between 0 and lines.size() - 1, or at 0
     * when there are no lines.
     */
    private int topLine = 0;

    public OmerCanvas(String name, HebrewCalendarCanvas hebrewcalendarcanvas)
    {
        navigator = hebrewcalendarcanvas;
        setFullScreenMode(navigator.fullScreen);
        // Only a canvas outside full-screen mode gets the ticker.
        if (!navigator.fullScreen)
        {
            setTicker(navigator.ticker);
        }
        String text = expand(name);
        TimeOfDay colour = black;
        int start = 0;
        // Runs one past the end so that the last block is wrapped and stored when i equals
        // text.length().
        for (int i = 0; i <= text.length(); i++)
        {
            TimeOfDay next = null;
            // Either closing marker returns to black, so blocks do not nest: text after "))"
            // inside "([" is plain.
            if (i == text.length() || text.startsWith("])", i) || text.startsWith("))", i))
            {
                next = black;
            }
            else if (text.startsWith("([", i))
            {
                next = navigator.specialColor;
            }
            else if (text.startsWith("((", i))
            {
                next = navigator.koteretColor;
            }
            if (next != null)
            {
                // each block is wrapped on its own, so a marker always starts a new line
                Vector wrapped = navigator.wrapText(text.substring(start, i).trim(), getWidth());
                for (int j = 0; j < wrapped.size(); j++)
                {
                    lines.addElement(wrapped.elementAt(j));
                    colours.addElement(colour);
                }
                colour = next;
                // Skips both marker characters. At the end start goes past the length, but the
                // loop stops there.
                start = i + 2;
                i++;
            }
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Reads resource name and replaces its include lines.
     */
    private String expand(String name)
    {
        String text = navigator.readResourceText(name);
        StringBuffer out = new StringBuffer();
        int start = 0;
        // A final '\n' ends the loop without adding an empty line; blank lines inside are kept.
        while (start < text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
            {
                end = text.length();
            }
            // trim also drops a '\r' left before the '\n'.
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.startsWith("@"))
            {
                // Includes expand recursively, and their text already ends in '\n'.
                out.append(include(line.substring(1)));
            }
            else
            {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The lines an include stands for, or "" when its condition does not hold.
     */
    private String include(String line)
    {
        // The name runs to the first space and the trimmed rest is the condition. Example: "@name
        // 8" includes name only when bit 0x8 of getFlags() is set.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        if (space >= 0 && !holds(line.substring(space + 1).trim()))
        {
            return "";
        }
        if (name.equals("names"))
        {
            // Taken from the settings, not from a resource.
            return navigator.doctorNames + '\n';
        }
        if (name.equals("omer") || name.equals("hoshana"))
        {
            // Example: omer day 12 includes resource omer12; a count of 0 or less includes
            // nothing.
            int number = name.equals("omer") ? navigator.getOmerDay() : navigator.getSukkotDay();
            if (number <= 0)
            {
                return "";
            }
            name += number;
        }
        return expand(name);
    }

    private boolean holds(String condition)
    {
        if (condition.equals("vaanenu"))
        {
            return navigator.vaAnenu;
        }
        if (condition.equals("doctor"))
        {
            return navigator.doctorMode;
        }
        if (condition.startsWith("!"))
        {
            // Example: "!300" holds only when bits 0x100 and 0x200 are both clear. A mask that is
            // not hexadecimal makes Long.parseLong throw NumberFormatException.
            return (navigator.getFlags() & Long.parseLong(condition.substring(1), 16)) == 0;
        }
        return (navigator.getFlags() & Long.parseLong(condition, 16)) != 0;
    }

    protected final void paint(Graphics g)
    {
        // White background, or black with hebInvert.
        g.setColor(navigator.hebInvert ? 0x000000 : 0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        int y = 0;
        // Lines are drawn one pitch apart until one would start below the screen.
        for (int i = topLine; i < lines.size() && y < getHeight(); i++)
        {
            TimeOfDay colour = (TimeOfDay) colours.elementAt(i);
            navigator.drawHebrewText((String) lines.elementAt(i), g, getWidth(), y, colour.minutes, colour.parts, colour.seconds);
            y += navigator.letterHeight + lineGap;
        }
    }

    /**
     * UP and DOWN scroll a line; LEFT, the way a Hebrew text runs, goes a screen on, RIGHT a
     * screen back.
     */
    protected final void keyPressed(int keyCode)
    {
        // Whole lines per screen. Example: height 160 with letterHeight 14 gives 160 / 16 = 10.
        int screen = getHeight() / (navigator.letterHeight + lineGap);
        switch (getGameAction(keyCode))
        {
            case UP:
                scroll(-1);
                break;
            case DOWN:
                scroll(1);
                break;
            case LEFT:
                scroll(screen);
                break;
            case RIGHT:
                scroll(-screen);
                break;
            default:
                break;
        }
    }

    private void scroll(int by)
    {
        topLine = Math.max(0, Math.min(lines.size() - 1, topLine + by));
        repaint();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Back is the only command, and it leads to the main menu.
        navigator.showMainMenu();
    }
}

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Runs MainMIDLet in MicroEmulator's Headless host and works its screens as a user does.
 */
final class Emulator
{
    /** Starts a new MIDlet, with the app descriptor the jar gets, and returns its first screen. */
    static Displayable launch() throws InterruptedException
    {
        // The manifest serves as the descriptor, so About shows the version it holds.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "MainMIDLet"});
        // Returns the first screen of any kind.
        return await(Displayable.class);
    }

    /** The main menu, starting the MIDlet first when none runs. */
    static MainMenu mainMenu() throws InterruptedException
    {
        // Starts a MIDlet only when none runs, for example after Exit.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof MainMIDLet))
        {
            launch();
        }
        return (MainMenu) await(MainMenu.class);
    }

    /** A navigator of its own for the running MIDlet, as MainMIDLet builds one. */
    static HebrewCalendarCanvas navigator() throws InterruptedException
    {
        mainMenu();
        // A new canvas, not the MIDlet's own. Fields set on it change only the texts built with
        // it.
        return new HebrewCalendarCanvas((MainMIDLet) MIDletBridge.getCurrentMIDlet());
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits up to ten seconds for the current screen to be of the given kind. */
    static Displayable await(Class kind) throws InterruptedException
    {
        // Polls 100 times, 100 ms apart.
        for (int i = 0; i < 100; i++)
        {
            // display() can be null while the MIDlet starts.
            Displayable current = display() == null ? null : display().getCurrent();
            if (kind.isInstance(current))
            {
                return current;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + kind.getName() + " shown");
    }

    /** Runs the current screen's command of this label. */
    static void command(String label)
    {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
        {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label))
            {
                // The first command with this label is run.
                display().commandAction(command, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Selects the entry of the current list that reads item. */
    static void choose(String item)
    {
        List list = (List) display().getCurrent();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.getString(i).equals(item))
            {
                list.setSelectedIndex(i, true);
                // Selecting alone opens nothing; FIRE makes the list act on the entry.
                press(Canvas.FIRE);
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    /** Presses the key of a game action; the current screen takes it on the event thread. */
    static void press(int gameAction)
    {
        display().keyPressed(DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction));
    }

    /** Paints a text screen as the display would and returns its pixels. */
    static int[] paint(OmerCanvas canvas)
    {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Paints straight onto an image, so the result does not wait for a repaint.
        canvas.paint(image.getGraphics());
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        // Pixels are row by row: (x, y) is at y * width + x.
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return pixels;
    }

    /** Whether some pixel has this colour (red, green, blue kept as minutes, parts, seconds). */
    static boolean shows(int[] pixels, TimeOfDay colour)
    {
        // Example: red 0, green 0, blue 255 gives 0x0000FF. Alpha is masked off before comparing.
        int rgb = colour.minutes << 16 | colour.parts << 8 | colour.seconds;
        for (int i = 0; i < pixels.length; i++)
        {
            if ((pixels[i] & 0xFFFFFF) == rgb)
            {
                return true;
            }
        }
        return false;
    }
}

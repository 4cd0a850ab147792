/*
 * Screen-type command, priority 5, carrying a caller-chosen integer index.
 */
import javax.microedition.lcdui.Command;

public final class IndexedCommand extends Command
{
    public int index;

    public IndexedCommand(String label, int index)
    {
        super(label, Command.SCREEN, 5);
        this.index = index;
    }
}

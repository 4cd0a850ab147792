import java.util.TimerTask;

/**
 * Timer task that does nothing.
 */
final class EmptyTask extends TimerTask 
{
	/**
	 * The canvas argument is not kept.
	 */
	EmptyTask(OmerCanvas omercanvas) {
	}

	/**
	 * Intentionally empty.
	 */
	public final void run() {	}
}

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet Application in MicroEmulator, in this JVM, and presses keys on its screens.
 */
public final class Phone
{
	public static Application start() throws Exception
	{
		AppHolder.app = null;
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Application"});
		waitFor(() -> AppHolder.app != null);
		return AppHolder.app;
	}

	public static Displayable current()
	{
		return Display.getDisplay(AppHolder.app).getCurrent();
	}

	/** The menu screen once it shows the page with this title. */
	public static MenuScreen menu(String title) throws Exception
	{
		waitFor(() -> current() instanceof MenuScreen && title.equals(((MenuScreen) current()).currentTitle));
		return (MenuScreen) current();
	}

	/** Presses the keys on the current screen, through its public keyPressed. */
	public static void press(int... keys) throws Exception
	{
		for (int key : keys) {
			Displayable screen = current();
			screen.getClass().getMethod("keyPressed", int.class).invoke(screen, key);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; the screen is " + current());
			}
			Thread.sleep(20);
		}
	}
}

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Application in MicroEmulator, in this JVM, and presses keys on its screens.
 */
public final class Phone
{
	static {
		// In its window MicroEmulator rewrites the threads a MIDlet starts so that they belong to it.
		// Loaded by the system class loader they don't, and the images that Application's threads
		// load while it is being built are looked up through no MIDlet, and not found. Threads that
		// inherit the MIDlet context of the thread that starts them belong to it as in the window.
		try {
			Field contexts = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
			contexts.setAccessible(true);
			contexts.set(null, new InheritableThreadLocal());
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static Application start() throws Exception
	{
		Application previous = AppHolder.app;
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Application"});
		waitFor(() -> AppHolder.app != previous);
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

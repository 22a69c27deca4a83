/**
 * Holds the running MIDlet, so that the screens and helpers can reach it.
 */
public final class AppHolder {
	public static Application app;
}

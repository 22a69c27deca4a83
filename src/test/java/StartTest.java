/*
 * Starts the app and checks that the splash screen stays about 1.5 s before the main menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void splashThenMainMenu() throws Exception
	{
		Phone.start();
		Phone.waitFor(() -> Phone.current() instanceof SlideshowCanvas);
		long shown = System.currentTimeMillis();
		Phone.menu("Memo");
		// The one splash frame stays 1.5 s
		assertTrue(System.currentTimeMillis() - shown >= 1400);
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// **************************************************************************
// SlideshowCanvas-Anzeige
// **************************************************************************
public final class SlideshowCanvas extends GameCanvas implements Runnable
{
	/**
	 * Shows an image sequence, each frame for at least delayMs, then calls
	 * app.SlideshowScreenClosed.
	 */
	private Application app;
	private Thread thread;
	private boolean running;
	private boolean needsInit;
	
	// Image output
	private ImageSequence imageSequence;
	private Image currentFrame;
	private boolean painted;
	private boolean frameKept;
	private int delayMs;
	private String folder;
	private boolean loop;
	
	// Debugging
	private int inputSequence = 0;

	/**
	 * Gamecanvas constructor
	 * @param par_App Anwendung, die nach dem Ende der Bildfolge benachrichtigt wird
	 * @param par_DelayMs Anzeigedauer eines Bildes
	 * @param par_Folder Bildordner unter /img/
	 * @param par_Loop True, wann der Vorgang wiederholt werden sollte
	 */
	public SlideshowCanvas(Application par_App, int par_DelayMs, String par_Folder, boolean par_Loop)
	{
		// Initialize
		super(false);
		setFullScreenMode(true);
		
		// Set parameters
		app = par_App;
		delayMs = par_DelayMs;
		folder = par_Folder;
		loop = par_Loop;
		
		// Clear current frame
		currentFrame = null;
		frameKept = false;
		
		// Needs initialization
		needsInit = true;
		
		// Initialize thread
		running = true;
		thread = new Thread(this);
		// This first run only creates the sequence and preloads frame 1, then exits. resume waits
		// for it.
		thread.start();
	}
	
	/**
	 * Continue with sequence
	 */
	public final void resume()
	{
		// wait for stop
		try {
			// Waits for the earlier thread, so imageSequence exists before isLoaded is called.
			thread.join();
		} catch (InterruptedException e1) {
			// Ignored
		}
		
		// With nothing loaded and no frame kept by stop, the slideshow closes without being shown.
		if ((!frameKept) && (!imageSequence.isLoaded())) {
			close();
			return;
		}
		
		// Activate display
		Display.getDisplay(app).setCurrent(this);
		
		// Initialize thread
		running = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Stop sequence
	 */
	public final void stop()
	{
		// running flag
		if (running) {
			// The loop checks this flag; join waits for the loop to finish.
			running = false;
			
			// Wait for thread to stop
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Ignored
			}
		}
		
		if (currentFrame != null) {
			// With a frame on screen, the next run repaints it first instead of skipping to the
			// next frame.
			frameKept = true;
		}
	}
	
	/**
	 * Thread body
	 */
	public final void run()
	{
		long lastStart = 0;
		long delay = 0L;

		if (needsInit) {
			// Initialize image sequence
			imageSequence = new ImageSequence(folder, loop);
			imageSequence.preload();
			needsInit = false;
			return;
		}		
		
		// run while allowed
		while (running) {
			long currentTime = System.currentTimeMillis();
			long timeFromLast = currentTime - lastStart;
			// lastStart starts at 0, so the first pass advances at once.
			if (timeFromLast > delayMs) {
				// Check if sequence has finished
				if ((frameKept) || (imageSequence.isLoaded())) {

					// After a resume, the same frame is redrawn and shown for a full delay.
					if (frameKept) {
						frameKept = false;
					} else {
						imageSequence.advance();
						currentFrame = imageSequence.getImage();
					}

					// Shift to new frame
					painted = false;
					repaint();
					lastStart = currentTime;

					// Wait before the next check
					delay = 500L;
				} else {
					// Sequence has finished
					running = false;
					// close notifies the application from this thread, and the application then
					// switches to the menu.
					close();
				}
			} else {
				// The next frame is preloaded only after the current one has been painted. Until
				// then, or once the next frame is ready, the loop sleeps.
				if (imageSequence.nextLoaded || !painted) {
					if (!imageSequence.nextLoaded) {
						// Nothing loaded
						delay = 250L;
					} else {
						// Waiting for the frame time to pass
						delay = delayMs - timeFromLast;
					}
				} else {
					// Load next frame in advance
					imageSequence.preload();
					delay = 0L;
				}
			}

			if (running && (delay > 0L)) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					// Ignored
				}
			}
		}
	}
	
	// **************************************************************************
	// Class is finished
	// **************************************************************************
	private void close()
	{
		// Runs on the slideshow thread. The application is notified last, and the reference is
		// then dropped.
		thread = null;
		
		// Clean up images
		currentFrame = null;
		imageSequence.clearImages();
		imageSequence = null;
		
		// Close screen
		app.SlideshowScreenClosed(this);
		app = null;
	}
	
	/**
	 * Draws the scene
	 */
	public final void paint(Graphics g)
	{
		// Clear background
		int displayWidth = getWidth();
		int displayHeight = getHeight();
		g.setColor(0, 0, 0); // Black
		g.fillRect(0, 0, displayWidth, displayHeight);
		
		if (currentFrame != null) {
			// Draw image centered
			int imageWidth = currentFrame.getWidth();
			int imageHeight = currentFrame.getHeight();
			// An image larger than the display gets negative offsets and is cropped evenly on both
			// sides.
			int x = (displayWidth - imageWidth) / 2;
			int y = (displayHeight - imageHeight) / 2;
			// MIDP treats an anchor of 0 as TOP | LEFT.
			g.drawImage(currentFrame, x, y, 0);
			painted = true;
		}
		
		// Debugging info
		drawDebugInfo(g);
	}
	
	/**
	 * Handle key press
	 */
	public final void keyPressed(int key)
	{
		if ((key >= Canvas.KEY_NUM0) && (key <= Canvas.KEY_NUM9)) {
			// Numeric key
			if (handleDigit(key))
				return;
		} else {
			// Game action
			getGameAction(key);
		}
	}

	/**
	 * Handle Debugging hotkeys
	 * @param key
	 * @return true if a debugging code was entered
	 */
	private boolean handleDigit(int key)
	{
		// Keep the last four digits entered
		inputSequence = inputSequence % 1000;
		inputSequence = inputSequence * 10 + (key - Canvas.KEY_NUM0);
	
		switch (inputSequence) {
			case 1397: // Show screen size
			case 7931: // Show debug text
				repaint();
				return true;
		}
	
		return false;
	}
	
	/**
	 * Draw some debugging info
	 * @param g
	 */
	private void drawDebugInfo(Graphics g)
	{
		String text = "";

		// Debugging info
		if ((inputSequence == 1397) || (inputSequence == 7931)) {
			switch (inputSequence) {
				case 1397: // Screen size
					text = String.valueOf(getWidth())
							+ " x "
							+ String.valueOf(getHeight());
				break;
				
				case 7931: // Debug text from the application
					text = app.getDebugText();
				break;
			}

			Font debugFont = Font.getFont(Font.FACE_MONOSPACE, 
					Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(debugFont);
			g.setColor(0xFF, 0, 0);
			// Draw at top
			g.drawString(text, 10, 10, Graphics.LEFT | Graphics.TOP);
		}
	}
}

/*
 * Runs the MIDlet lifecycle as a small state machine: 1 creates the intro slideshow, 2 shows it, 3
 * shows the menu GUI, 4 runs the game screen and 5 is paused. Lifecycle callbacks and the
 * screen-switch methods used by AppHelper and the slideshow all funnel into setState. setState
 * records the state being left in previousState so startApp can return to it after a pause. The
 * GUI and game screen are created lazily and then reused.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// MIDlet main class
public class Application extends MIDlet {
	private int state;
	private int previousState;	
	private SlideshowCanvas slideshow;
	
	public MenuScreen _Gui;
	public PuzzleCanvas _GameScreen;

	private Image offscreenBuffer;
	private int bufferWidth;
	private int bufferHeight;

	// **************************************************************************
	// Constructor
	// **************************************************************************
	public Application()
	{
		initBuffer();

		// Published before any screen is created, because AppHelper reaches the application only
		// through this static field.
		AppHolder.app = this;
		
		slideshow = null;
		_Gui = null;
		_GameScreen = null;
		setState(1);
	}
	
	// **************************************************************************
	// on startApp
	// **************************************************************************
	public synchronized void startApp() throws MIDletStateChangeException
	{
		switch (state) {
			case 1: // At startup
				setState(2);
			break;
			
			case 5: //  Pausing
				// previousState is 5 only after two pauses in a row, since pausing while paused
				// records 5 as the state left; the GUI is then shown instead.
				if (previousState == 5) {
					setState(3);
				} else {
					setState(previousState);
				}
			break;
			
			default:
				// Re-enters the current state; for example, state 4 resumes the game screen again.
				setState(state);
			break;
		}
	}

	// **************************************************************************
	// on pauseApp
	// **************************************************************************
	public synchronized void pauseApp()
	{
		setState(5);
	}

	// **************************************************************************
	// on destroyApp
	// **************************************************************************
	public synchronized void destroyApp(boolean bUnconditional) throws MIDletStateChangeException
	{
		// Each screen may still be null, for example when exit happens before the GUI or game
		// screen was first created.
		if (null != slideshow) {
			slideshow.stop();
		}
		if (null != _Gui) {
			_Gui.release();
		}
		if (null != _GameScreen) {
			_GameScreen.pause();
		}
	}

	// **************************************************************************
	// Set state
	// **************************************************************************
	private synchronized void setState(int newState)
	{
		switch (newState) {
			case 1: // Initialize slideshow
				slideshow = new SlideshowCanvas(this, 1500, "a", false);
			break;
			
			case 2: // Re-activate slideshow
				slideshow.resume();
			break;
			
			case 3: // Switch to Gui screen
				if (_Gui == null) {
					_Gui = new MenuScreen();
					AppHelper.showMemoMenu();
				}
				_Gui.show();
				
				// The game screen is created ahead of time so AppHelper's start command finds it
				// and can call enterLevel.
				if (_GameScreen == null) {
					_GameScreen = new PuzzleCanvas();
				}
			break;			

			case 4: // Switch to game screen
				if (_GameScreen == null) {
					_GameScreen = new PuzzleCanvas();
				}
				_GameScreen.resume();
			break;

			case 5: // Switch to pause state
				// Stops only the activity of the screen being left, then saves the state and
				// returns itself.
				switch (state) {
					case 2:
						slideshow.stop();
						
						// Set state
						previousState = state;
						state = newState;
					return;
					
					case 3:
						_Gui.release();
						
						// Set state
						previousState = state;
						state = newState;
					return;
					
					case 4:
						_GameScreen.pause();
						
						// Set state
						previousState = state;
						state = newState;
					return;

					default:
						// Set state
						previousState = state;
						state = newState;
					return;
				}
		}
		
		// Set state
		previousState = state;
		state = newState;
	}

	// **************************************************************************
	// Switch to Gui screen
	// **************************************************************************
	public synchronized void SlideshowScreenClosed(SlideshowCanvas par_Sender)
	{
		// Called by the slideshow when its frames run out; dropping the reference keeps destroyApp
		// from stopping the finished slideshow again.
		slideshow = null;
		setState(3);
	}

	// **************************************************************************
	// Switch to Game screen
	// **************************************************************************
	public synchronized void ActivateGameScreen()
	{
		setState(4);
	}

	// **************************************************************************
	// Switch to Gui screen
	// **************************************************************************
	public synchronized void ActivateGui()
	{
		setState(3);
	}

	// **************************************************************************
	// Close application
	// **************************************************************************
	public synchronized void CloseApplication()
	{
		try {
			// The catch is required by destroyApp's declared exception; notifyDestroyed then tells
			// the platform the MIDlet has ended.
			destroyApp(true);
			notifyDestroyed();
		} catch (MIDletStateChangeException e) {
			// Ignored
		}
	}

	// **************************************************************************
	// Reset offscreen buffer
	// **************************************************************************
	private void initBuffer()
	{
		bufferWidth = -1;
		bufferHeight = -1;
		offscreenBuffer = null;	
	}

	// **************************************************************************
	// Returns offscreen buffer of the given size, recreated when the size changes
	// **************************************************************************
	public Image GetOffscreenBuffer(int par_BufferWidth, int par_BufferHeight)
	{	
		// The -1 sizes from initBuffer force creation on the first call; for example, 176x208
		// twice returns the same image, then 208x176 allocates a new one.
		if (par_BufferWidth != bufferWidth || par_BufferHeight != bufferHeight) {
			bufferWidth = par_BufferWidth;
			bufferHeight = par_BufferHeight;
			// Drops the old image before allocating the new one, so both are not referenced at
			// once.
			offscreenBuffer = null;
			offscreenBuffer = Image.createImage(bufferWidth, bufferHeight);
		}
		
		return offscreenBuffer;
	}

	// **************************************************************************
	// Returns debug text
	// **************************************************************************
	public String getDebugText()
	{
		return "";
	}	
}

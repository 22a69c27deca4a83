import javax.microedition.lcdui.Image;

/**
 * Bildfolge, deren Einzelbilder nacheinander geladen werden
 */
public final class ImageSequence
{
	// Image progression
	private String path;
	private boolean loop;
	private int frameIndex;
	
	// Preloaded images
	private Image currentImage;
	private boolean hasCurrent;
	private Image nextImage;
	public boolean nextLoaded; 
		
	public ImageSequence(String par_Path, boolean par_Loop)
	{
		// Frames are /img/<path>NN.png with numbers below 10 zero-padded. For example, frame 3 of
		// "a" is /img/a03.png.
		path = "/img/" + par_Path;
		loop = par_Loop;
		reset();
		
		// Clear current and next
		currentImage = null;
		hasCurrent = false;
		nextImage = null;
		nextLoaded = false;
	}
	
	public final synchronized void clearImages()
	{
		currentImage = null;
		nextImage = null;
	}
	
	public final synchronized void reset()
	{
		// Reset
		frameIndex = 0;
		
		// Clear current and next
		currentImage = null;
		hasCurrent = false;
		nextImage = null;
		nextLoaded = false;
	}
	
	public final synchronized void advance()
	{
		// Consumes the preloaded frame. Without one, the current frame is cleared.
		if (nextLoaded) {
			currentImage = nextImage;
			hasCurrent = true;
			nextImage = null;
			nextLoaded = false;
		} else {
			currentImage = null;
			hasCurrent = false;
		}
	}
	
	public final synchronized Image getImage()
	{
		// With no current frame, the next one is loaded synchronously on the caller's thread.
		if (!hasCurrent) {
			// Preload and advance now
			preload();
			advance();
		}
		
		// Return current image
		return currentImage;
	}
	
	public final synchronized void preload()
	{
		if (!nextLoaded) {
			// Load image
			nextImage = loadNextFrame();
			// Mark as loaded
			nextLoaded = true;
		}		
	}
	
	public final synchronized boolean isLoaded()
	{
		if (!nextLoaded) {
			// Preload
			preload();
		}
		
		// A null preloaded frame means the sequence has ended.
		if (nextImage != null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Reads and returns next frame
	 * @return new image or NULL if none
	 */
	private Image loadNextFrame()
	{
		// Incremented before loading, so the first frame tried is 01.
		frameIndex++;
		Image image = null;

		// Iterate until we have the next frame or need to return null
		for (int i = 0; i < 100; i++) {
			String fileName = path +
					((frameIndex < 10) ? "0" : "") +
					String.valueOf(frameIndex) + ".png";
			
			try {
				image = Image.createImage(fileName);
				break;
			} catch (Exception e) {
				frameIndex++;
				
				// Numbers above 20 are never tried. A looping sequence restarts at 1; otherwise it
				// ends.
				if (frameIndex > 20) {
					if (loop) {
						frameIndex = 1;
					} else {
						image = null;
						break;
					}
				}
			}
		}

		return image;
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one image region in sliceCount horizontal strips, one strip per paint call.
 */
public final class SlicedImage extends Tile
{
	public Image image;
	
	public int offsetX;
	public int offsetY;
	
	public int clipTop;
	public int clipLeft;
	public int totalSize;
	public int clipWidth;
	
	public int sliceCount;
	public int sliceIndex;
	public int sliceSize;
	
	/**
	 * Konstruktor
	 * @param par_Image zu zeichnendes Bild
	 * @param par_Left Versatz im Bild von links
	 * @param par_Top Versatz im Bild von oben
	 * @param par_ClipLeft Abstand des oberen linken Punktes von links
	 * @param par_ClipTop Abstand des oberen linken Punktes von oben
	 * @param par_ClipWidth Breite des zu schneidenden Bildes
	 * @param par_TotalClipSize gesamthöhe des zu schneidenden Bildes
	 * @param par_SliceCount Zahl der Abschnitte
	 * @param par_FrameTime Wartezeit zwischen zwei Abschnitten in ms
	 * @param par_NextState Zustand nach dem letzten Abschnitt, -1 für keinen
	 */
	public SlicedImage(Image par_Image, int par_Left, int par_Top, 
			int par_ClipLeft, int par_ClipTop, int par_ClipWidth, int par_TotalClipSize,
			int par_SliceCount, int par_FrameTime, int par_NextState)
	{
		super(par_FrameTime, par_NextState);

		image = par_Image;
		
		offsetX = par_Left;
		offsetY = par_Top;
		
		clipTop = par_ClipTop;
		clipLeft = par_ClipLeft;
		totalSize = par_TotalClipSize;
		clipWidth = par_ClipWidth;
		
		sliceCount = par_SliceCount;
		sliceIndex = 0;
		// Integer division leaves the remainder to the last strip. For example, totalSize 100 with
		// 3 slices gives 33, 33 and 34. A sliceCount of 0 throws ArithmeticException.
		sliceSize = totalSize / sliceCount;
	}

	/**
	 * Setzt den Clip-Bereich für den aktuellen Abschnitt
	 * @param graphics
	 */
	private void setSliceClip(Graphics graphics)
	{
		int clipSize = sliceSize;
		// sliceIndex is 1-based here because paint increments it before this call.
		if (sliceIndex == sliceCount) { // Der letzte Abschnitt nimmt den Rest
			clipSize = totalSize - (sliceCount - 1) * sliceSize;
		}
		// Strip 2 with clipTop 10 and sliceSize 33 starts at y 43.
		graphics.setClip(clipLeft, 
				clipTop + (sliceIndex-1) * sliceSize, 
				clipWidth, clipSize);
	}

	/**
	 * Zeichnet den nächsten Abschnitt
	 * @param graphics
	 */
	public final boolean paint(Graphics graphics, boolean forceRedraw)
	{
		// Will always redraw
		sliceIndex++;
		
		// Position clip for slice
		setSliceClip(graphics);
		
		// Image point (offsetX, offsetY) lands on (clipLeft, clipTop). Only the current strip
		// shows through the clip.
		graphics.drawImage(image, clipLeft - offsetX, clipTop - offsetY, 
				Graphics.LEFT | Graphics.TOP);
		
		// Slice behaviour
		if (sliceIndex < sliceCount) {
			// True while strips remain. The call that draws the last strip returns false.
			return true;
		} else {
			return false;
		}
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * Pulsierende Form (Rahmen oder Linien) mit wechselnder Farbe
 */
public final class PulsingShape extends Tile
{
	/**
	 * 1 draws a frame, 2 draws lines; before either setter is called paint draws nothing.
	 */
	private int mode;
	private int top;
	private int left;
	private int width;
	private int height;
	private int thickness;
	private int lineX;
	private int lineY;
	private int lineCount;
	private int lineStep;
	private int colorFrom;
	private int colorTo;
	private int colorIndex;
	private int colorDirection;
	private int colorStep;
	private int colorCount;
	
	
	/**
	 * Konstruktor
	 * @param par_ColorFrom color start (zB 0x 00 FF 00 für grüne)
	 * @param par_ColorTo color end (zB 0x 00 00 FF für blaue)
	 * @param par_ColorSteps Anzahl der Schritte zwischen den Farben
	 */
	public PulsingShape(int par_ColorFrom, int par_ColorTo, int par_ColorSteps)
	{
		// Initialize tile
		super(100, -1);
		
		colorFrom = par_ColorFrom;
		colorTo = par_ColorTo;
		colorCount = par_ColorSteps;
		// Starting at -1 makes the first nextColor return index 0, which is colorFrom.
		colorIndex = -1;
		colorDirection = 1;
		colorStep = ColorUtil.calcStep(colorFrom, colorTo, colorCount);
	}
	
	/**
	 * Zeichnet einen Rahmen um das angegebene Rechteck
	 * @param par_Thickness Rahmenstärke
	 * @param par_Left Ganz links
	 * @param par_Top Ganz oben
	 * @param par_Width Breite
	 * @param par_Height Höhe
	 */
	public final void setRectangle(int par_Thickness,
			int par_Left, int par_Top, int par_Width, int par_Height)
	{
		mode = 1;
		
		thickness = par_Thickness;
		
		top = par_Top;
		left = par_Left;
		width = par_Width;
		height = par_Height;
	}
	
	/**
	 * Setzen Sie eine Anzahl von Linien
	 * @param par_LineX X-Koordinate der ersten Zeile
	 * @param par_LineY Y-Koordinate der ersten Zeile
	 * @param par_LineCount Anzahl der Zeilen
	 * @param par_LineStep Schrittgröße zwischen den Zeilen (kann negativ sein)
	 */
	public final void setLines(int par_LineX, int par_LineY, int par_LineCount, int par_LineStep)
	{
		mode = 2;
		
		lineX = par_LineX;
		
		lineY = par_LineY;
		lineCount = par_LineCount;
		lineStep = par_LineStep;
	}
	
	/**
	 * Zeichnet die Form
	 * @param graphics
	 */
	public final boolean paint(Graphics graphics, boolean forceRedraw)
	{
		// Will always redraw
		switch (mode) {
			case 1: // set rectangles
				return drawRectangles(graphics);
				
			case 2: // Set lines
				return drawLines(graphics);
			
			default: return false;
		}
	}
	
	/**
	 * Farbschritt
	 * @return new color int.
	 */
	private int nextColor()
	{
		colorIndex += colorDirection;
		
		// The index bounces between 0 and colorCount without repeating the ends. With colorCount 2
		// it runs 0,1,2,1,0,1 and so on.
		if ((colorIndex < 0) || (colorIndex > colorCount)) {
			colorDirection = -1 * colorDirection;
			colorIndex += (2 * colorDirection);
		}
		// The colour is linear in colorIndex: colorFrom at index 0, colorFrom + colorCount *
		// colorStep at the far end.
		return colorFrom + colorIndex * colorStep;
	}
	
	/**
	 * Zeichnet den Rahmen
	 * @param graphics
	 */
	private boolean drawRectangles(Graphics graphics)
	{
		// Set the next color
		graphics.setColor(nextColor());
		
		// Draw the rectangle
		for (int i = 1; i <= thickness; i++) {
			// Ring i lies i pixels outside the rectangle. drawRect covers width+1 pixels, so ring
			// 1 spans left-1 to left+width and encloses the area without covering it.
			graphics.drawRect(left - i, top - i, width + 2*i - 1, height + 2*i - 1);
		}
		
		return true;
	}
	
	/**
	 * Zeichnet die Linien
	 * @param graphics
	 */
	private boolean drawLines(Graphics graphics)
	{
		// Set the next color
		graphics.setColor(nextColor());
		
		int curY;
		// Step 1 grows downward from lineY. Otherwise drawing starts at the bottom row. With lineY
		// 10, count 3 and step -1, the rows are 12, 11 and 10, and the widest line is at the top.
		if (lineStep == 1) {
			curY = lineY;
		} else {
			curY = lineY + lineCount - 1;
		}
		
		// Draw the lines
		for (int i = 0; i < lineCount; i++) {
			// Each line is 4 pixels wider than the previous one
			graphics.drawLine(lineX - 2*i, curY + lineStep * i, 
					lineX + 2*i, curY + lineStep * i);
		}
		
		return true;
	}	
}

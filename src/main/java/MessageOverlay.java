/*
 * Draws a one-line status text in a box, as an effect tile on the canvas. Each paint asks
 * ScreenTexts for the text of its message code. It repaints the background and the text when a
 * different String instance comes back or a redraw is forced. Until setBounds is called, the box
 * has zero size.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageOverlay
extends Tile
{
	private int boundsX;
	private int boundsY;
	private int boundsWidth;
	private int boundsHeight;

	
	private int messageCode;
	private String currentText;
	private int textColor;
	private Font font;
	private int backgroundColor;

	public MessageOverlay(int messageCode_, int textColor_, Font font_, int backgroundColor_, PuzzleCanvas m)
	{
		super(100, -1);

		messageCode = messageCode_;
		textColor = textColor_;
		font = font_;
		backgroundColor = backgroundColor_;
		currentText = "xXx";
	}

	public final void setBounds(int x, int y, int w, int h)
	{
		boundsX = x;
		boundsY = y;
		boundsWidth = w;
		boundsHeight = h;
	}

	public final boolean paint(Graphics g, boolean forceRedraw)
	{
		String text;
		// redraws only when a different text instance is returned or a redraw is forced
		if ((text = ScreenTexts.getScreenText(messageCode)) != currentText || forceRedraw)
		{
			currentText = text;
			g.setClip(boundsX, boundsY, boundsWidth, boundsHeight);
			g.setColor(backgroundColor);
			g.fillRect(boundsX, boundsY, boundsWidth, boundsHeight);
			g.setFont(font);
			g.setColor(textColor);
			g.drawString(currentText, boundsX, boundsY, Graphics.TOP | Graphics.LEFT);
		}
		// This never reports completion, so the canvas has to remove this tile itself.
		return true;
	}
}

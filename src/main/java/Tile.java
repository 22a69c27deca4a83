import javax.microedition.lcdui.Graphics;

/**
 * Holds a screen position; subclasses supply the drawing in paint.
 */
public abstract class Tile
{
	public int x;
	public int y;
	
	public Tile(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final long getX()
	{
		return x;
	}
	
	public abstract boolean paint(Graphics graphics, boolean animation);
}

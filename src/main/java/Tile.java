import javax.microedition.lcdui.Graphics;

/**
 * Holds the frame time x, which getX returns, and the canvas state to switch to when the
 * effect ends (-1 for none); subclasses supply the drawing in paint.
 */
public abstract class Tile
{
	public int x;
	public int nextState;
	
	public Tile(int x, int nextState)
	{
		this.x = x;
		this.nextState = nextState;
	}
	
	public final long getX()
	{
		return x;
	}
	
	public abstract boolean paint(Graphics graphics, boolean animation);
}

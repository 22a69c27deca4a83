import javax.microedition.lcdui.Graphics;

/**
 * Holds the frame time, which getFrameTime returns, and the canvas state to switch to when the
 * effect ends (-1 for none); subclasses supply the drawing in paint.
 */
public abstract class Tile
{
	public int frameTime;
	public int nextState;
	
	public Tile(int frameTime, int nextState)
	{
		this.frameTime = frameTime;
		this.nextState = nextState;
	}
	
	public final long getFrameTime()
	{
		return frameTime;
	}
	
	public abstract boolean paint(Graphics graphics, boolean forceRedraw);
}

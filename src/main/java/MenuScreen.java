import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The shared menu screen. AppHelper fills it page by page: a title with menu items, or a text
 * page with one button. FIRE or 5 hands the selected command to AppHelper.handleCommand.
 */
public final class MenuScreen extends Canvas
{
	/**
	 * The title last set. AppHelper compares it by reference to skip rebuilding a page.
	 */
	public String currentTitle;
	private int titleStyle;
	private Font font;

	// Menu items, or the one button of a text page
	private Vector labels;
	private Vector commands;
	private int selected;

	// Text page
	private String text;
	private int[] textWrap;
	private int firstLine;
	private int visibleLines;

	public MenuScreen()
	{
		setFullScreenMode(true);
		labels = new Vector();
		commands = new Vector();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	/**
	 * Starts a new page
	 */
	public final void setTitle(String par_Title)
	{
		currentTitle = par_Title;
		labels.removeAllElements();
		commands.removeAllElements();
		selected = 0;
		text = null;
		textWrap = null;
		firstLine = 0;
		repaint();
	}

	/**
	 * @param par_Style Font style mask of the title
	 */
	public final void setStyle(int par_Style)
	{
		titleStyle = par_Style;
	}

	public final void addItem(String par_Label, int par_Command)
	{
		labels.addElement(par_Label);
		commands.addElement(new Integer(par_Command));
		repaint();
	}

	/**
	 * Makes the page a text page with one button
	 */
	public final void setText(String par_Text, String par_ButtonLabel, int par_Command)
	{
		text = par_Text;
		addItem(par_ButtonLabel, par_Command);
	}

	public final void show()
	{
		Display.getDisplay(AppHolder.app).setCurrent(this);
		repaint();
	}

	/**
	 * Drops the wrapped lines; the page stays, and paint wraps its text again.
	 */
	public final void release()
	{
		textWrap = null;
	}

	public final void keyPressed(int key)
	{
		int action = (key >= KEY_NUM0 && key <= KEY_NUM9) ? key : getGameAction(key);
		int step = 0;
		switch (action) {
			case UP:
			case KEY_NUM2:
				step = -1;
			break;

			case DOWN:
			case KEY_NUM8:
				step = 1;
			break;

			case FIRE:
			case KEY_NUM5:
				if (selected < commands.size()) {
					AppHelper.handleCommand(((Integer) commands.elementAt(selected)).intValue());
				}
			return;
		}

		if (text != null) {
			// A text page taller than the screen scrolls by a line
			if (textWrap != null) {
				firstLine = Math.max(0, Math.min(firstLine + step, textWrap[0] - visibleLines));
			}
		} else if (labels.size() > 0) {
			selected = (selected + step + labels.size()) % labels.size();
		}
		repaint();
	}

	public final void paint(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		int cx = width / 2;
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		// Title bar
		Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, titleStyle, Font.SIZE_LARGE);
		int barHeight = titleFont.getHeight() + 6;
		g.setColor(0x333333);
		g.fillRect(0, 0, width, barHeight);
		if (currentTitle != null) {
			ColorUtil.drawText(g, titleFont, currentTitle, cx, 3, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF, 0);
		}

		int itemHeight = font.getHeight() + 6;
		if (text != null) {
			// Text under the title, the button at the bottom
			int top = barHeight + 3;
			int buttonY = height - itemHeight;
			if (textWrap == null) {
				textWrap = ColorUtil.wrapText(font, text, width - 10);
			}
			visibleLines = (buttonY - top) / font.getHeight();
			g.setClip(0, top, width, visibleLines * font.getHeight());
			for (int i = firstLine + 1; i <= textWrap[0] && i <= firstLine + visibleLines; i++) {
				ColorUtil.drawText(g, font, ColorUtil.getLine(text, textWrap, i), 5, top + (i - 1 - firstLine) * font.getHeight(),
						Graphics.TOP|Graphics.LEFT, 0xAAFFAA, 0);
			}
			g.setClip(0, 0, width, height);
			drawItem(g, 0, cx, buttonY, width);
		} else {
			// Menu items centred below the title
			int y = barHeight + (height - barHeight - labels.size() * itemHeight) / 2;
			for (int i = 0; i < labels.size(); i++) {
				drawItem(g, i, cx, y, width);
				y += itemHeight;
			}
		}
	}

	private void drawItem(Graphics g, int i, int cx, int y, int width)
	{
		int color = 0xAAFFAA;
		if (i == selected) {
			g.setColor(0xCC0000);
			g.fillRect(5, y, width - 10, font.getHeight() + 4);
			color = 0xFFFFFF;
		}
		ColorUtil.drawText(g, font, (String) labels.elementAt(i), cx, y + 2, Graphics.TOP|Graphics.HCENTER, color, 0);
	}
}

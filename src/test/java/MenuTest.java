/*
 * Walks the menu pages by key presses from a fresh main menu, and checks ColorUtil's line wrapping
 * against a width that exactly fits "aaa bbb".
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
	@Before
	public void mainMenu() throws Exception
	{
		Phone.start();
		Phone.menu("Memo");
	}

	@Test
	public void helpPagesAndBack() throws Exception
	{
		// 8 then 5 opens the second main-menu item; on Hilfe, the first item opens Tutorial, the
		// second opens Steuerung and the third returns to Memo.
		Phone.press(KEY_NUM8, KEY_NUM5);
		Phone.menu("Hilfe");
		Phone.press(KEY_NUM5);
		Phone.menu("Tutorial");
		Phone.press(KEY_NUM5);
		Phone.menu("Hilfe");
		Phone.press(KEY_NUM8, KEY_NUM5);
		Phone.menu("Steuerung");
		Phone.press(KEY_NUM5);
		Phone.menu("Hilfe");
		Phone.press(KEY_NUM8, KEY_NUM8, KEY_NUM5);
		Phone.menu("Memo");
	}

	@Test
	public void infoAndBack() throws Exception
	{
		// Up from the first item wraps to Beenden, then Info
		Phone.press(KEY_NUM2, KEY_NUM2, KEY_NUM5);
		Phone.menu("Info");
		Phone.press(KEY_NUM5);
		Phone.menu("Memo");
	}

	@Test
	public void startGame() throws Exception
	{
		Phone.press(KEY_NUM5);
		Phone.waitFor(() -> Phone.current() instanceof PuzzleCanvas);
	}

	@Test
	public void wrapBreaksAtSpacesAndNewlines()
	{
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// The break falls at the space before "ccc": spaces are never measured, and "c" overflows
		// the width.
		int width = font.stringWidth("aaa bbb");
		String text = "aaa bbb ccc\nd mmmmmmmmmmmmmmmmmmmm";
		int[] wrap = ColorUtil.wrapText(font, text, width);

		assertEquals("aaa bbb", ColorUtil.getLine(text, wrap, 1));
		assertEquals("ccc", ColorUtil.getLine(text, wrap, 2));
		// "d" fits, but the run of m's does not, so the line breaks back at the space after "d".
		assertEquals("d", ColorUtil.getLine(text, wrap, 3));
		// A word wider than the line is cut, and every line fits
		StringBuffer word = new StringBuffer();
		for (int i = 4; i <= wrap[0]; i++) {
			word.append(ColorUtil.getLine(text, wrap, i));
		}
		assertEquals("mmmmmmmmmmmmmmmmmmmm", word.toString());
		for (int i = 1; i <= wrap[0]; i++) {
			assertTrue(font.stringWidth(ColorUtil.getLine(text, wrap, i)) <= width);
		}
	}
}

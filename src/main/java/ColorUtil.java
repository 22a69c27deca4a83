import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Colour steps, font choice and text drawing shared by the screens.
 */
public final class ColorUtil
{
	/**
	 * Colour step for a fade in the given number of steps: red, green and blue each move by
	 * (to - from) / steps, so from + steps * step is the colour to (0xFF0000 to 0x00FF00 in 15).
	 */
	public static int calcStep(int from, int to, int steps)
	{
		int red = (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) / steps;
		int green = (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) / steps;
		int blue = ((to & 0xFF) - (from & 0xFF)) / steps;
		// Negative parts borrow from the next one up, so the sum is added, not or-ed.
		return red * 0x10000 + green * 0x100 + blue;
	}

	/**
	 * Returns the first font, largest first, in which every line fits the width, else the last.
	 */
	public static Font fitFont(String[] lines, Font[] fonts, int width)
	{
		for (int f = 0; f < fonts.length - 1; f++)
		{
			boolean fits = true;
			for (int i = 0; i < lines.length; i++)
			{
				if (fonts[f].stringWidth(lines[i]) > width)
				{
					fits = false;
				}
			}
			if (fits)
			{
				return fonts[f];
			}
		}
		return fonts[fonts.length - 1];
	}

	/**
	 * Draws the text with a shadow one pixel right and down, so that it stays readable over the
	 * background picture.
	 */
	public static void drawText(Graphics g, Font font, String text, int x, int y, int anchor, int color, int shadowColor)
	{
		g.setFont(font);
		g.setColor(shadowColor);
		g.drawString(text, x+1, y+1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Breaks the text into lines no wider than maxWidth, at spaces and at '\n'. Element 0 is the
	 * number of lines, element i the index in the text where line i ends, its break included.
	 */
	public static int[] wrapText(Font font, String text, int maxWidth)
	{
		int length = text.length();
		int[] wrap = new int[length + 1];
		int start = 0;
		while (start < length)
		{
			int end = start;
			int lastSpace = -1;
			while (end < length && text.charAt(end) != '\n')
			{
				if (text.charAt(end) == ' ')
				{
					lastSpace = end;
				}
				else if (font.substringWidth(text, start, end + 1 - start) > maxWidth)
				{
					break;
				}
				end++;
			}
			if (end < length)
			{
				if (text.charAt(end) == '\n')
				{
					end++;
				}
				else if (lastSpace >= start)
				{
					// The word that doesn't fit goes to the next line
					end = lastSpace + 1;
				}
				else if (end == start)
				{
					// A word wider than the line is cut where it overflows, one character at least
					end++;
				}
			}
			wrap[++wrap[0]] = end;
			start = end;
		}
		return wrap;
	}

	/**
	 * Line i (1 to wrap[0]) of a wrapText result, without the space or newline at its break.
	 */
	public static String getLine(String text, int[] wrap, int i)
	{
		int start = (i > 1) ? wrap[i - 1] : 0;
		int end = wrap[i];
		if (end > start && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\n'))
		{
			end--;
		}
		return text.substring(start, end);
	}
}

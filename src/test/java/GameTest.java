import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static javax.microedition.lcdui.Canvas.KEY_POUND;
import static javax.microedition.lcdui.Canvas.KEY_STAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The game's jobs, played with keys on the app started in MicroEmulator.
 */
public class GameTest
{
	private Application app;
	private PuzzleCanvas canvas;
	private MemoryGame game;

	/** Start Spiel from the main menu; returns once the intro has ended and the board takes keys. */
	private long startGame() throws Exception
	{
		app = Phone.start();
		Phone.menu("Memo");
		long start = System.currentTimeMillis();
		Phone.press(KEY_NUM5);
		Phone.waitFor(() -> Phone.current() instanceof PuzzleCanvas);
		canvas = (PuzzleCanvas) Phone.current();
		Field field = PuzzleCanvas.class.getDeclaredField("game");
		field.setAccessible(true);
		game = (MemoryGame) field.get(canvas);
		waitForBoard();
		return System.currentTimeMillis() - start;
	}

	/** The intro ignores the cursor keys; the board takes them. */
	private void waitForBoard() throws Exception
	{
		Phone.waitFor(() -> {
			Phone.press(KEY_NUM6);
			return game.cursorCol == 1;
		});
		Phone.press(KEY_NUM4);
	}

	/** The cards as {row, col}, the two of a pair one after the other. */
	private int[][] pairs()
	{
		int[][] cells = new int[game.rows * game.columns][];
		int n = 0;
		for (int r = 0; r < game.rows; r++) {
			for (int c = 0; c < game.columns; c++) {
				if (game.hasCard(r, c)) {
					cells[n++] = new int[] {r, c, game.getCardPairIndex(r, c) * 2 + game.getCardSide(r, c)};
				}
			}
		}
		cells = Arrays.copyOf(cells, n);
		Arrays.sort(cells, Comparator.comparingInt(cell -> cell[2]));
		return cells;
	}

	/** Moves the cursor there with 8 and 6, wrapping at the edges. */
	private void moveTo(int[] cell) throws Exception
	{
		while (game.cursorRow != cell[0]) {
			Phone.press(KEY_NUM8);
		}
		while (game.cursorCol != cell[1]) {
			Phone.press(KEY_NUM6);
		}
	}

	private void pick(int[] cell) throws Exception
	{
		moveTo(cell);
		Phone.press(KEY_NUM5);
	}

	private static int countPixels(Image image, int color)
	{
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		int count = 0;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFFFFFF) == (color & 0xFFFFFF)) {
				count++;
			}
		}
		return count;
	}

	/** Pixels on the game screen of the colour at x, y of the image. */
	private int screenPixels(Image image, int x, int y)
	{
		int[] color = new int[1];
		image.getRGB(color, 0, 1, x, y, 1, 1);
		return countPixels(app.GetOffscreenBuffer(canvas.getWidth(), canvas.getHeight()), color[0]);
	}

	/** Pixels of the card's face colour on the game screen. */
	private int facePixels(int[] cell)
	{
		int size = game.spriteSize;
		return screenPixels(game.getSmallImage(), game.getCardSide(cell[0], cell[1]) * size + size / 2,
				game.getCardPairIndex(cell[0], cell[1]) * size + size / 2);
	}

	/** Pixels of that colour when the canvas paints now. */
	private static int paintedPixels(Canvas screen, int color) throws Exception
	{
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.getClass().getMethod("paint", Graphics.class).invoke(screen, image.getGraphics());
		return countPixels(image, color);
	}

	@Test
	public void playLevel() throws Exception
	{
		// The intro counts 5 to 0, a step each 700 ms
		assertTrue(startGame() >= 4000);
		assertEquals(1, game.level);
		assertEquals(2, game.rows);
		assertEquals(2, game.columns);
		assertEquals(20, game.timeLimit);
		assertEquals(4, game.getEvenCellCount());
		assertEquals(500, game.getTimeBonusLimit());

		// Digits move the cursor, the diagonals both ways; joystick too
		Phone.press(KEY_NUM6);
		assertEquals(0, game.cursorRow);
		assertEquals(1, game.cursorCol);
		Phone.press(KEY_NUM2);
		assertEquals(1, game.cursorRow);
		Phone.press(KEY_NUM1, KEY_NUM9);
		assertTrue(game.isCursorAt(1, 1));
		Phone.press(KEY_NUM3);
		assertTrue(game.isCursorAt(0, 0));
		Phone.press(KEY_NUM7);
		assertTrue(game.isCursorAt(1, 1));
		Phone.press(canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.UP));
		assertTrue(game.isCursorAt(0, 0));

		int[][] cards = pairs();
		pick(cards[0]);
		pick(cards[0]);
		assertEquals("the same card twice", 1, game.getPickedCount());
		pick(cards[2]);
		assertEquals(2, game.getPickedCount());
		Phone.waitFor(() -> facePixels(cards[0]) > 0 && facePixels(cards[2]) > 0);
		Thread.sleep(500);
		assertEquals(2, game.getPickedCount());
		// An unequal pair flips back after 1 s
		Phone.waitFor(() -> game.getPickedCount() == 0 && facePixels(cards[0]) == 0 && facePixels(cards[2]) == 0);
		assertTrue(game.hasCard(cards[0][0], cards[0][1]) && game.hasCard(cards[2][0], cards[2][1]));

		// An equal one vanishes and shows the background picture
		int background = screenPixels(game.getLargeImage(), 0, 0);
		pick(cards[0]);
		moveTo(cards[1]);
		Phone.press(canvas.getKeyCode(Canvas.FIRE));
		Phone.waitFor(() -> !game.hasCard(cards[0][0], cards[0][1]) && !game.hasCard(cards[1][0], cards[1][1]));
		Phone.waitFor(() -> screenPixels(game.getLargeImage(), 0, 0) > background + 2 * 30 * 30);
		pick(cards[0]);
		assertEquals("a vanished card", 0, game.getPickedCount());
		assertTrue(ScreenTexts.getScreenText(1).matches("Zeit: \\d+ Zuege: 2"));
	}

	@Test
	public void levelCompleteThenNextLevel() throws Exception
	{
		startGame();
		int[][] cards = pairs();
		for (int i = 0; i < cards.length; i += 2) {
			pick(cards[i]);
			pick(cards[i + 1]);
			Phone.waitFor(() -> game.getPickedCount() == 0);
		}
		Phone.waitFor(() -> game.score > 0);
		long done = System.currentTimeMillis();
		// 25 per second left, 50 per card
		assertEquals((20 - game.getElapsedSeconds()) * 25, game.timeBonus);
		assertEquals(200, game.pairBonus);
		assertEquals(game.timeBonus + 200, game.score);

		// 5 goes on only from the prompt, 4 s after the result
		Phone.waitFor(() -> {
			Phone.press(KEY_NUM5);
			return game.level == 2;
		});
		assertTrue(System.currentTimeMillis() - done >= 4000);
		assertEquals(3, game.rows);
		assertEquals(2, game.columns);

		waitForBoard();
		// Neustart in the game menu: level 1, score 0
		Phone.press(KEY_STAR);
		Phone.menu("Spielmenue");
		Phone.press(KEY_NUM8, KEY_NUM5);
		Phone.waitFor(() -> Phone.current() == canvas && game.level == 1);
		assertEquals(0, game.score);
	}

	@Test
	public void gameMenu() throws Exception
	{
		startGame();
		int[][] cards = pairs();
		pick(cards[0]);
		Phone.press(KEY_STAR);
		Phone.menu("Spielmenue");
		Phone.press(KEY_NUM5);
		// Zurueck ins Spiel: the same board, its card still up
		Phone.waitFor(() -> Phone.current() == canvas);
		assertEquals(1, game.getPickedCount());
		assertEquals(1, game.flipCount);

		Phone.press(KEY_POUND);
		Phone.menu("Spielmenue");
		Phone.press(KEY_NUM8, KEY_NUM8, KEY_NUM5);
		Phone.menu("Memo");
		// Start Spiel there starts a new game
		Phone.press(KEY_NUM5);
		Phone.waitFor(() -> Phone.current() == canvas && game.flipCount == 0 && game.getPickedCount() == 0);
		assertEquals(1, game.level);
	}

	@Test
	public void beendenEndsTheMidlet() throws Exception
	{
		Application first = Phone.start();
		Phone.menu("Memo");
		// Up from Start Spiel wraps to Beenden
		Phone.press(KEY_NUM2, KEY_NUM5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != first);

		startGame();
		Phone.press(KEY_STAR);
		Phone.menu("Spielmenue");
		Phone.press(KEY_NUM2, KEY_NUM5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
	}

	@Test
	public void pauseAndResume() throws Exception
	{
		// The splash stays while paused, and closes after the resume
		app = Phone.start();
		Phone.waitFor(() -> Phone.current() instanceof SlideshowCanvas);
		app.pauseApp();
		Thread.sleep(2000);
		assertTrue(Phone.current() instanceof SlideshowCanvas);
		app.startApp();
		Phone.menu("Memo");

		app.pauseApp();
		app.startApp();
		Phone.menu("Memo");

		startGame();
		int[][] cards = pairs();
		pick(cards[0]);
		pick(cards[2]);
		app.pauseApp();
		// The game stands still: the unequal pair stays up
		Thread.sleep(1500);
		assertEquals(2, game.getPickedCount());
		app.startApp();
		Phone.waitFor(() -> Phone.current() == canvas && game.getPickedCount() == 0);

		// After two pauses in a row, the main menu
		app.pauseApp();
		app.pauseApp();
		app.startApp();
		Phone.menu("Memo");
	}

	@Test
	public void debugCodes() throws Exception
	{
		// 1397 shows the screen size in red on the splash; 7931 the debug text, here empty
		app = Phone.start();
		Phone.waitFor(() -> Phone.current() instanceof SlideshowCanvas);
		Canvas splash = (Canvas) Phone.current();
		assertEquals(0, paintedPixels(splash, 0xFF0000));
		Phone.press(KEY_NUM1, KEY_NUM3, KEY_NUM9, KEY_NUM7);
		assertTrue(paintedPixels(splash, 0xFF0000) > 0);
		Phone.press(KEY_NUM7, KEY_NUM9, KEY_NUM3, KEY_NUM1);
		assertEquals(app.getDebugText().length() > 0, paintedPixels(splash, 0xFF0000) > 0);

		// On the game screen, in green; the intro has none
		Phone.menu("Memo");
		Phone.press(KEY_NUM5);
		Phone.waitFor(() -> Phone.current() instanceof PuzzleCanvas);
		Canvas screen = (Canvas) Phone.current();
		assertEquals(0, paintedPixels(screen, 0x00FF00));
		Phone.press(KEY_NUM1, KEY_NUM3, KEY_NUM9, KEY_NUM7);
		assertTrue(paintedPixels(screen, 0x00FF00) > 0);
	}
}

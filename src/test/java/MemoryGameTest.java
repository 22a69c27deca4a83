/*
 * Builds MemoryGame objects directly, with no canvas or keys, and checks three things: the board
 * each level lays out, the score that completeLevel adds up, and how the cursor wraps. The class
 * starts the emulator once, and every test then builds its own fresh game through gameAt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MemoryGame's rules: the board, the level's bonus and the cursor's wrap.
 */
public class MemoryGameTest
{
	@BeforeClass
	public static void phone() throws Exception
	{
		// The card images load through the emulator's device
		Phone.start();
	}

	/**
	 * Calls startLevel once per level, all with the same orientation, so gameAt(3, false) calls it
	 * three times and leaves the 3 by 3 board; the timer starts only after the last board is laid
	 * out.
	 */
	private static MemoryGame gameAt(int level, boolean landscape)
	{
		MemoryGame game = new MemoryGame();
		game.preloadImages();
		for (int i = 0; i < level; i++) {
			game.startLevel(landscape);
		}
		game.startTimer();
		return game;
	}

	/** Picks every pair; the cards' values are below 16. */
	private static void clear(MemoryGame game)
	{
		// Both cards of a pair share one value, pair index * 2 + side, so selecting every card
		// with a given value picks exactly that pair.
		for (int value = 0; value < 16; value++) {
			for (int r = 0; r < game.rows; r++) {
				for (int c = 0; c < game.columns; c++) {
					if (game.hasCard(r, c) && game.getCardPairIndex(r, c) * 2 + game.getCardSide(r, c) == value) {
						game.cursorRow = r;
						game.cursorCol = c;
						game.selectCard();
					}
				}
			}
			// Called once per value, including values with no card on this board.
			game.matchPickedCells();
		}
	}

	@Test
	public void everyCardHasItsPairAndAnOddBoardLeavesOneCellEmpty()
	{
		int[][] sizes = {{2, 2}, {3, 2}, {3, 3}, {4, 3}, {4, 4}};
		for (int level = 1; level <= 5; level++) {
			MemoryGame game = gameAt(level, false);
			assertEquals(sizes[level - 1][0], game.rows);
			assertEquals(sizes[level - 1][1], game.columns);
			int[] count = new int[16];
			int empty = 0;
			for (int r = 0; r < game.rows; r++) {
				for (int c = 0; c < game.columns; c++) {
					if (game.hasCard(r, c)) {
						count[game.getCardPairIndex(r, c) * 2 + game.getCardSide(r, c)]++;
					} else {
						empty++;
					}
				}
			}
			for (int value = 0; value < 16; value++) {
				assertTrue(count[value] == 0 || count[value] == 2);
			}
			// A 3 by 3 board has 9 cells, so one is empty; a 4 by 4 board has none.
			assertEquals(game.rows * game.columns % 2, empty);
		}
		// A screen wider than high swaps rows and columns
		MemoryGame wide = gameAt(2, true);
		assertEquals(2, wide.rows);
		assertEquals(3, wide.columns);
	}

	@Test
	public void completeLevelScoresTimeLeftAndCards()
	{
		MemoryGame game = gameAt(1, false);
		assertFalse(game.completeLevel());
		clear(game);
		assertTrue(game.completeLevel());
		// Level 1 allows 20 s and almost none pass, so 20 * 25 = 500; the 4 cards give 200, and
		// the score is 700.
		assertEquals(20 * 25, game.timeBonus);
		assertEquals(4 * 50, game.pairBonus);
		assertEquals(700, game.score);

		// Past the time limit no time bonus; the one card left on an odd board completes it
		game = gameAt(3, false);
		clear(game);
		// A limit of 0 leaves no seconds to reward.
		game.timeLimit = 0;
		assertTrue(game.completeLevel());
		assertEquals(0, game.timeBonus);
		// 3 by 3 holds 8 cards, so 400.
		assertEquals(8 * 50, game.score);
	}

	@Test
	public void cursorWrapsAtTheEdges()
	{
		MemoryGame game = gameAt(3, false);
		// On a 3 by 3 board, up from row 0 goes to row 2 and left from column 0 goes to column 2.
		game.moveUp();
		game.moveLeft();
		assertTrue(game.isCursorAt(2, 2));
		game.moveDown();
		game.moveRight();
		assertTrue(game.isCursorAt(0, 0));
		game.moveRight();
		game.moveDown();
		assertTrue(game.isCursorAt(1, 1));
	}
}

/*
 * Runs a pair-matching card game on a grid. startLevel sizes the board by level and deals shuffled
 * card values. The cursor methods move a wrapping selection, and selectCard records up to two
 * picks, which matchPickedCells either clears as a match or simply releases. completeLevel ends
 * the level once at most one card remains: it freezes the clock started by startTimer and adds
 * time and pair bonuses to score. Card values depend on the small image sheet's layout, so
 * buildBoard measures that sheet before dealing.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class MemoryGame
{
	public int level;
	public int score;
	public int timeBonus;
	public int pairBonus;

	public int rows;
	public int columns;

	public int timeLimit;

	public int cursorRow;
	public int cursorCol;

	/**
	 * -1 marks an empty cell. Other values encode a pair index and a side, so value 5 gives pair
	 * index 2 (5/2) and side 1 (5%2).
	 */
	private int[][] cards;

	/**
	 * Each row holds the [row, col] of a pick, and only the first pickedCount rows are meaningful.
	 */
	private int[][] pickedCells;
	private int pickedCount;
	public long lastPickTime;

	public int flipCount;

	private long startTime;
	private long endTime;
	
	private ImageSequence largeImages;
	private ImageSequence smallImages;
	
	private int spriteRows;
	private int spriteCount;
	public int  spriteSize;
	
	public MemoryGame()
	{
		level = 0;
		score = 0;
		largeImages = new ImageSequence("b", true);
		smallImages = new ImageSequence("c", false);
		pickedCells = new int[2][2];
	}
	
	public final void reset()
	{
		level = 0;
		score = 0;
		largeImages.reset();
		smallImages.reset();
	}
	
	public final void preloadImages()
	{
		largeImages.preload();
		smallImages.preload();
	}

	public final void startLevel(boolean swap)
	{
		level++;
		
		flipCount = 0;
		
		largeImages.advance();
		
		// Small images advance only when already loaded.
		if ( smallImages.isLoaded() )
			smallImages.advance();
		
		switch (level)
		{
			case 1:
				columns = 2;  rows = 2;   timeLimit =  20;
			break;
			
			case 2:
				columns = 2;  rows = 3;   timeLimit =  40;
			break;

			case 3:
				columns = 3;  rows = 3;   timeLimit =  60;
			break;

			case 4:
				columns = 3;  rows = 4;   timeLimit =  90;
			break;

			default:
				columns = 4;  rows = 4;   timeLimit = 120;
			break;
		}
		
		// Transposes the board, so 3 columns by 4 rows becomes 4 by 3, while the time limit stays
		// the same.
		if ( swap )
		{
			int temp = columns;
			columns = rows;
			rows = temp;
		}
		
		buildBoard();
		
	}

	public final void startTimer()
	{
		startTime = System.currentTimeMillis();
		endTime = 0;
	}

	private void buildBoard()
	{
		Image sprite = getSmallImage();

		// The sheet is two cells wide, so the 50x50 placeholder gives spriteSize 25, spriteRows 2
		// and spriteCount 2.
		spriteSize = sprite.getWidth() / 2;
		spriteRows = sprite.getHeight() / spriteSize;
		spriteCount = (spriteRows - 1) * 2;

		// initialize random number generator
		Random random = new Random();
		
		// create game board arrays, initialize with empty cell values (-1)
		cards = new int[rows][columns];
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
				cards[row][col] = -1;
		
		// fill the array with pairs of incremented numbers
		int i = rows * columns;
		int index = 0;
		// Stops while fewer than two cells remain, so a 3x3 board gets 4 pairs and keeps one empty
		// cell.
		while (i > 1)
		{
			// place next pair to the random location
			for (int p = 0; p < 2; p++)
			{
				// Starts at a random cell and scans forward in row-major order, wrapping to the
				// next free cell. A free cell always exists, because i stays at least 2 before
				// each pair is placed.
				int row = Math.abs(random.nextInt()) % rows;
				int col = Math.abs(random.nextInt()) % columns;
				
				while (cards[row][col] != -1)
				{
					col++;
					
					if (col == columns)
					{
						col  = 0;
						row++;
						if (row == rows)
							row  = 0;
					}
				}
				
				cards[row][col] = index;
			}
			
			i -= 2;
			// Values repeat once pairs outnumber spriteCount, so with spriteCount 2 they go
			// 0,1,0,1. This is harmless because matching compares values only.
			index = (index + 1) % spriteCount;
			// wrap the index around the sprite count
		}
		
		pickedCount = 0;

		cursorRow = 0;
		cursorCol = 0;
	}

	public final boolean selectCard()
	{
		// A third pick is refused until matchPickedCells releases the pair.
		if (pickedCount >= 2)
			return false;
		
		if (cards[cursorRow][cursorCol] == -1)
			return false;
		
		if (pickedCount == 1)
			if (pickedCells[0][0] == cursorRow  &&
				pickedCells[0][1] == cursorCol)
				return false;
		
		pickedCells[pickedCount][0] = cursorRow;
		pickedCells[pickedCount][1] = cursorCol;
		
		pickedCount++;
		
		lastPickTime = System.currentTimeMillis();
		
		// Counts turns rather than single flips, so only the first pick of a turn increments it.
		if (pickedCount == 1)
			flipCount++;
		
		return true;
	}

	public final boolean matchPickedCells()
	{
		boolean isMatch = false;
		
		// Compares card values. On a mismatch both cards stay on the board, but the picks are
		// released either way.
		if ( pickedCount == 2 && cards[pickedCells[0][0]][pickedCells[0][1]] == 
								 cards[pickedCells[1][0]][pickedCells[1][1]] )
		{
			isMatch = true;
		}
		
		if ( isMatch )
		{
			cards[pickedCells[0][0]][pickedCells[0][1]] = -1;
			cards[pickedCells[1][0]][pickedCells[1][1]] = -1;
		}
		
		pickedCount = 0;
		
		return isMatch;
	}

	public final boolean completeLevel()
	{
		int cardCount = 0;
		
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
				if (cards[row][col] != -1)
					cardCount++;

		// A single leftover card, as on odd-sized boards, still counts as complete.
		if (cardCount > 1)
			return false;

		endTime = System.currentTimeMillis();
		
		// endTime is already set, so elapsed time is frozen here. For example, a 60 s limit with
		// 45 s used gives a bonus of 375.
		if (timeLimit > getElapsedSeconds() )
			timeBonus = (timeLimit - (int) getElapsedSeconds()) * 25;
		else
			timeBonus = 0;
		
		// A 3x3 board gives 8 cells times 50, which is 400.
		pairBonus = getEvenCellCount() * 50;
		
		score += timeBonus + pairBonus;
		
		return true;
	}

	public final void moveUp()
	{
		moveCursor(-1, 0);
	}
	
	public final void moveDown()
	{
		moveCursor(1, 0);
	}
	
	public final void moveLeft()
	{
		moveCursor(0, -1);
	}
	
	public final void moveRight()
	{
		moveCursor(0, 1);
	}
	
	private void moveCursor(int deltaRow, int deltaCol)
	{
		// Adding rows keeps the value non-negative before the modulo, so moving up from row 0
		// gives rows-1.
		cursorRow += deltaRow + rows;
		cursorRow %= rows;
		cursorCol += deltaCol + columns;
		cursorCol %= columns;
	}

	public final Image getLargeImage()
	{
		Image image = largeImages.getImage();
		// A missing image is replaced by a 100x100 labelled placeholder.
		if ( image == null )
			image = createPlaceholder(100, 100);
		return image;
	}

	public final Image getSmallImage()
	{
		Image image = smallImages.getImage();
		if ( image == null )
			image = createPlaceholder(50, 50);
		return image;
	}

	private static Image createPlaceholder(int width, int height)
	{
		Image image = Image.createImage(width, height);
		image.getGraphics().drawString("No image!", 5, 10, 0);
		return  image;
	}

	public final int getEvenCellCount()
	{
		int count = rows * columns;
		return count - (count % 2);
	}

	public final boolean hasCard(int row, int col)
	{
		return cards[row][col] != -1;
	}

	public final boolean isPicked(int row, int col)
	{
		return (pickedCount > 0 && pickedCells[0][0] == row && pickedCells[0][1] == col) ||
			   (pickedCount > 1 && pickedCells[1][0] == row && pickedCells[1][1] == col);
	}

	public final int getMaxSpriteIndex()
	{
		return spriteRows - 1;
	}

	public static int getFirstIndex()
	{
		return 0;
	}

	public final int getCardPairIndex(int row, int col)
	{
		return cards[row][col] / 2;
	}

	public final int getCardSide(int row, int col)
	{
		return cards[row][col] % 2;
	}

	public final boolean isCursorAt(int row, int col)
	{
		return cursorRow == row && cursorCol == col;
	}

	public final long getPickedCount()
	{
		return pickedCount;
	}

	public final int getPickedRow(int index)
	{
		return pickedCells[index][0];
	}

	public final int getPickedCol(int index)
	{
		return pickedCells[index][1];
	}

	public final long getElapsedSeconds()
	{
		// An endTime of 0 means the level is still running, so current time is used. Integer
		// division truncates to whole seconds.
		return (endTime == 0) ? ((System.currentTimeMillis() - startTime) / 1000) :
								((endTime - startTime) / 1000);
	}

	/**
	 * Equals the time bonus completeLevel would give if the level ended at zero seconds.
	 */
	public final int getTimeBonusLimit()
	{
		return timeLimit * 25;
	}
}

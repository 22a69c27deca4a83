/*
 * Runs a pick-two-cards matching screen on a MIDP GameCanvas. A background thread drives a
 * numbered state machine: 1 loads the game, 3 counts down an intro, 5 is play, 7 shows the level
 * result and 8 prompts to continue; 6 falls straight back to 5. The run loop, game-key handling
 * and paint synchronize on the canvas: keys move or pick, run advances timers and transitions, and
 * paint draws the current screen into an offscreen buffer. Ten effect slots hold animated tiles
 * that are painted on top each frame. A tile whose paint returns false is dropped, and its
 * nextState, unless -1, becomes the new state.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas
extends GameCanvas
implements Runnable
{
	private MemoryGame game;
	private Thread thread;
	private boolean running;
	/**
	 * Holds the last four digits typed, because 10*(old%1000)+digit drops the oldest one. For
	 * example, 139 then 7 gives 1397, and a further 2 gives 3972.
	 */
	private int typedDigits = 0;

	private long lastFrameTime;

	/**
	 * Compared with state on each run pass to detect a transition, which stamps stateStartTime and
	 * clears all effects.
	 */
	private int lastState;
	private int screenWidth;
	private int screenHeight;
	private int topBarHeight;
	private int boardPixelWidth;
	private int boardPixelHeight;
	private int cellWidth;
	private int cellHeight;
	private int cellOffsetX;
	private int cellOffsetY;
	private int boardY;
	private int boardX;
	private int imageX;
	private int imageY;
	/**
	 * How far the large image overhangs the screen on the left or top when it is bigger than the
	 * screen; drawBackground subtracts it so the image stays centred.
	 */
	private int clipX;
	private int clipY;
	private PulsingShape cursor;
	private MessageOverlay messageBox;
	private Font[] fonts;
	/**
	 * Ten fixed slots of active effect tiles, painted over the screen each frame; a null slot is
	 * free.
	 */
	private Tile[] effects;

	private int state;
	private long stateStartTime;
	private long countdown;
	private long lastPaintTime;
	/**
	 * Set whenever the current screen needs a full redraw; paint reads and clears it.
	 */
	private boolean dirty;

	public PuzzleCanvas()
	{
		super(false);
		setFullScreenMode(true);

		game = null;
		lastFrameTime = 0;

		fonts = new Font[3];
		fonts[0] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		fonts[1] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fonts[2] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Starting in state 1 while lastState is 0 makes the thread's first pass a transition into
		// state 1. That pass builds the game, queues state 3 and ends the thread.
		state = 1;
		initEffects();
		lastState = 0;
		cursor = new PulsingShape(0xFF0000, 0x00FF00, 15);
		messageBox = new MessageOverlay(1, 0x00FF00, fonts[1], 0x333333, this);

		startThread();
	}

	/**
	 * Starts the loader thread at low priority.
	 */
	private void startThread()
	{
		if (state == 1)
		{
			running = true;
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	/**
	 * While state is still 1, this joins the loader thread so the game exists before the canvas is
	 * shown. If running is already set, it sleeps 100 ms before checking whether the loop has
	 * stopped. It starts a fresh run thread when none is running.
	 */
	public final void resume()
	{
		if (state == 1)
		{
			try
			{
				thread.join();
			}
			catch (InterruptedException e) {
			}
		}
		Display.getDisplay(AppHolder.app).setCurrent(this);
		if (running)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e) {
			}
		}
		if (!running)
		{
			running = true;
			thread = new Thread(this);
			thread.start();
		}
		dirty = true;
		repaint();
	}

	/**
	 * Clears running and joins the thread, so the loop finishes its current pass before pause
	 * returns.
	 */
	public final void pause()
	{
		if (running)
		{
			running = false;
			try
			{
				thread.join();
			}
			catch (InterruptedException e) {
			}
		}
	}

	private void updateScreenSize()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	/**
	 * Lays out a 3 px border and 5 px gaps around cells of spriteSize, shrinking the cells when
	 * the board does not fit. For example, 4 columns of 40 px on a 176 px screen need 4*40+21=181
	 * px, so each cell becomes (176-21)/4=38 px and the board 173 px.
	 */
	private void layoutBoard()
	{
		topBarHeight = 2+fonts[1].getHeight()+1;
		messageBox.setBounds(5, 2, screenWidth-5, topBarHeight-2);

		int areaTop = topBarHeight;
		int areaHeight = screenHeight-areaTop;
		int cols = game.columns;
		int rows = game.rows;

		cellWidth = game.spriteSize;
		cellHeight = cellWidth;
		int gapsWidth = 5*(cols - 1)  + 6;
		int gapsHeight = 5*(rows - 1) + 6;
		boardPixelWidth = cols*cellWidth + gapsWidth;
		if (boardPixelWidth > screenWidth)
		{
			cellWidth = (screenWidth - gapsWidth) / cols;
			boardPixelWidth = cols * cellWidth + gapsWidth;
		}
		boardPixelHeight = rows*cellHeight + gapsHeight;
		if (boardPixelHeight > areaHeight)
		{
			cellHeight = (areaHeight - gapsHeight)/rows;
			boardPixelHeight = rows*cellHeight+gapsHeight;
		}
		// Half of the shrink, used to take the centre of each sprite; going from 40 to 38 px gives
		// an offset of 1.
		cellOffsetX = (game.spriteSize - cellWidth)/2;
		cellOffsetY = (game.spriteSize - cellHeight)/2;

		boardY = areaTop + (areaHeight-boardPixelHeight)/2;
		boardX = (screenWidth-boardPixelWidth)/2;

		Image img = game.getLargeImage();

		// A negative centring offset means the image is larger than the screen, so the overhang
		// moves into clipX or clipY. For example, a 240 px image on a 176 px screen gives clipX 32
		// and imageX 0.
		imageX = (screenWidth - img.getWidth())/2;
		if (imageX >= 0)
		{
			clipX = 0;
		}
		else
		{
			clipX = -imageX;
			imageX = 0;
		}
		imageY = (screenHeight - img.getHeight())/2;
		if (imageY >= 0)
		{
			clipY = 0;
		}
		else
		{
			clipY = -imageY;
			imageY = 0;
		}
	}

	public final void keyPressed(int code)
	{
		int action;
		// Keypad keys keep their raw code so the KEY_NUM cases below match them; all other keys go
		// through getGameAction.
		if (code >= KEY_NUM0 && code <= KEY_NUM9 || code == KEY_POUND || code == KEY_STAR)
		{
			action = code;
			typedDigits = 10*(typedDigits%1000)+(code-KEY_NUM0);
		}
		else
		{
			action = getGameAction(code);
		}

		// # and * open the game menu outside the lock.
		if (action == KEY_POUND || action == KEY_STAR)
		{
			AppHelper.showGameMenu();
		}
		else
		{
			synchronized (this)
			{
				switch (state)
				{
					// During play, the arrows or 2/4/6/8 move the cursor and 1/3/7/9 move it
					// diagonally. 5 or FIRE picks the card under the cursor and adds a reveal
					// effect when selectCard accepts the pick.
					case 5:
						switch (action)
						{
							case LEFT:
							case KEY_NUM4:
								game.moveLeft();
								dirty = true;
								break;
								
							case UP:
							case KEY_NUM2:
								game.moveUp();
								dirty = true;
								break;
								
							case RIGHT:
							case KEY_NUM6:
								game.moveRight();
								dirty = true;
								break;
								
							case DOWN:
							case KEY_NUM8:
								game.moveDown();
								dirty = true;
								break;
								
							case FIRE:
							case KEY_NUM5:
								if (game.selectCard())
								{
									highlightSelection();
								}
								break;
								
							case KEY_NUM1:
								game.moveLeft();
								game.moveUp();
								dirty = true;
								break;
								
							case KEY_NUM7:
								game.moveLeft();
								game.moveDown();
								dirty = true;
								break;
								
							case KEY_NUM3:
								game.moveRight();
								game.moveUp();
								dirty = true;
								break;
								
							case KEY_NUM9:
								game.moveRight();
								game.moveDown();
								dirty = true;
								break;
						}
						break;

					// On the continue prompt, 5 or FIRE returns to state 3, whose entry on the
					// next run pass starts the next level.
					case 8:
						switch (action)
						{
							case KEY_NUM5:
							case FIRE:
								state = 3;
								break;
						}
						break;
				}
				if (dirty)
				{
					repaint();
				}
			}
		}
	}

	/**
	 * Ignored while loading or already in the intro; otherwise it rebuilds or resets the game and
	 * enters the intro.
	 */
	public final void enterLevel()
	{
		if (state != 1 && state != 3)
		{
			resetGame();
			state = 3;
		}
	}

	/**
	 * The screen size is read here because entering state 3 passes the landscape test screenWidth
	 * > screenHeight to startLevel.
	 */
	private void resetGame()
	{
		if (game == null)
		{
			game = new MemoryGame();
		}
		else
		{
			game.reset();
		}
		updateScreenSize();
		game.preloadImages();
	}

	public final void run()
	{
		boolean imagesPreloaded = false;
		while (running)
		{
			synchronized (this)
			{
				long now = System.currentTimeMillis();
				boolean stateChanged;
				// A state change is handled on the pass that notices it: its start time is stamped
				// and every effect is dropped.
				if (lastState != state)
				{
					lastState = state;
					stateStartTime = now;
					stateChanged = true;
					clearEffects();
				}
				else
				{
					stateChanged = false;
				}
				switch (state)
				{
					// Entry sets the countdown to 5. After that it drops by one whenever more than
					// 700 ms have passed since drawLevelIntro last painted, and redraws for 4 down
					// to 0. At -1 play begins, so the intro shows six numbers.
					case 3:
						if (stateChanged)
						{
							game.startLevel(screenWidth > screenHeight);
							layoutBoard();
							countdown = 5L;
							lastPaintTime = now;
							dirty = true;
						}
						else if (countdown >= 0L && now - lastPaintTime > 700L)
						{
							countdown--;
							if (countdown >= 0L)
							{
								dirty = true;
							}
						}
						if (countdown < 0L)
						{
							state = 5;
						}
						break;
						
					// On entry, the cursor and message box become effects and the game timer
					// starts. Later, once two cards are picked and more than 1000 ms have passed
					// since the last pick, the pair is checked. A match either ends the level with
					// the full-screen result effect or adds reveal effects on both cells; a
					// mismatch covers both cells again.
					case 5:
						if (stateChanged)
						{
							dirty = true;
							addEffect(cursor);
							addEffect(messageBox);
							game.startTimer();
						}
						else if (game.getPickedCount() == 2L && now-game.lastPickTime > 1000L)
						{
							if (game.matchPickedCells())
							{
								if (game.completeLevel())
								{
									showResult(7);
								}
								else
								{
									uncoverPickedCells();
								}
							}
							else
							{
								coverPickedCells();
							}
						}
						break;
						
					// On the result screen, entry asks for a redraw and the next pass preloads
					// images. After 4000 ms in this state, the continue prompt follows.
					case 7:
						if (stateChanged)
						{
							dirty = true;
							imagesPreloaded = false;
						}
						else if (!imagesPreloaded)
						{
							game.preloadImages();
							imagesPreloaded = true;
						}
						if (now - stateStartTime > 4000L)
						{
							state = 8;
						}
						break;

					case 6:
						state = 5;
						break;

					// Reached on the thread the constructor starts; it builds the game, queues the
					// intro and ends this thread.
					case 1:
						resetGame();
						state = 3;
						running = false;
						break;
						
					case 8:
						if (stateChanged)
						{
							dirty = true;
						}
						break;
				}
				if (dirty || hasEffects())
				{
					repaint();
				}
			}
			// There is no sleep right after a state change, so the new state's entry work runs on
			// the very next pass. waitTime first holds how long has passed since the previous
			// frame ended.
			if (running && lastState == state)
			{
				long waitTime = System.currentTimeMillis() - lastFrameTime;
				if (hasEffects())
				{
					// With effects active, the wait is the smallest frame time among them, minus
					// the time this pass used, never below 0.
					waitTime = earliestEffectTime() - waitTime;
					if (waitTime < 0L)
					{
						waitTime = 0L;
					}
				}
				else
				{
					// Without effects, the loop aims at 40 ms per pass but sleeps at least 20 ms.
					// A 5 ms pass sleeps 35 ms, and a 30 ms pass sleeps 20 ms.
					waitTime = 40L - waitTime;
					if (waitTime < 20L)
					{
						waitTime = 20L;
					}
				}
				try
				{
					Thread.sleep(waitTime);
				}
				catch (InterruptedException e) {
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	private void clearScreen(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	private void drawBackground(Graphics g)
	{
		g.drawImage(game.getLargeImage(), imageX-clipX, imageY-clipY, Graphics.TOP|Graphics.LEFT);
	}

	private void drawLevelIntro(Graphics g)
	{
		Font fn;
		String[] txt = new String[3];
		int cy;
		int lineGap;
		int cx = screenWidth/2;
		g.setClip(0, 0, screenWidth, screenHeight);
		clearScreen(g);
		// The red deepens as the countdown runs: 5 gives 0x770000, 0 gives 0xCC0000.
		// Stripes are spaced countdown+2 px apart.
		g.setColor(0xdd0000 - 0x110000*(int)(countdown+1L));
		g.setStrokeStyle(Graphics.SOLID);
		for (cy = 0; cy < screenHeight; cy += countdown+2L)
		{
			g.drawLine(0, cy, screenWidth, cy);
		}
		txt[0] = LabelFormat.formatLevel(game.level);
		txt[2] = txt[1] = "";
		fn = ColorUtil.fitFont(txt, fonts, screenWidth);
		cy = 5;
		ColorUtil.drawText(g, fn, txt[0], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF, 0);
		cy += fn.getHeight()+5;
		txt[0] = LabelFormat.formatStartTime(countdown);
		fn = ColorUtil.fitFont(txt, fonts, screenWidth);
		ColorUtil.drawText(g, fn, txt[0], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF, 0);
		cy += fn.getHeight()+5;
		txt[0] = LabelFormat.formatTime(game.timeLimit);
		txt[1] = LabelFormat.formatCards(game.getEvenCellCount());
		txt[2] = LabelFormat.formatBonus(game.getTimeBonusLimit());
		fn = ColorUtil.fitFont(txt, fonts, screenWidth);
		lineGap = fn.getHeight()/2;
		// Centres the three info lines vertically, but never above the title lines. With a 208 px
		// screen, a 16 px font and an 8 px gap, top is (208-48-16)/2=72.
		int top = (screenHeight-txt.length*fn.getHeight()-(txt.length-1)*lineGap)/2;
		if (top > cy)
		{
			cy = top;
		}
		for (int i = 0; i < txt.length; ++i)
		{
			ColorUtil.drawText(g, fn, txt[i], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xAAFFAA, 0);
			cy += fn.getHeight()+lineGap;
		}
		// Stamps the paint time from which the run loop measures its 700 ms countdown steps.
		lastPaintTime = System.currentTimeMillis();
	}

	private void drawTopBar(Graphics g)
	{
		g.setClip(0, 0, screenWidth, topBarHeight);
		g.setColor(0x333333);
		g.fillRect(0, 0, screenWidth, topBarHeight);
	}
	
	public final String getStatusText()
	{
		return LabelFormat.formatTimeAndMoves(game.getElapsedSeconds(), game.flipCount);
	}

	/**
	 * Left edge of a column: the 3 px border, plus cellWidth and a 5 px gap for each earlier
	 * column. For example, column 2 with cellWidth 38 and boardX 1 starts at 1+76+10+3=90.
	 */
	private int cardX(int col)
	{
		return boardX + col * cellWidth + col * 5 + 3;
	}

	private int cardY(int row)
	{
		return boardY + row * cellHeight + row * 5 + 3;
	}

	/**
	 * The small image is read as a grid of spriteSize squares, with the column chosen by face and
	 * the row by index. The cell offset takes the centre when cells are shrunk.
	 */
	private int spriteOffsetX(int col)
	{
		return cellOffsetX + col * game.spriteSize;
	}

	private int spriteOffsetY(int row)
	{
		return cellOffsetY + row * game.spriteSize;
	}

	private void drawBoard(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		clearScreen(g);
		drawTopBar(g);
		int rows = game.rows;
		int columns = game.columns;
		// This clip limits the background to the board; each cell then narrows it further.
		g.setClip(boardX, boardY, boardPixelWidth, boardPixelHeight);
		drawBackground(g);
		for (int r = 0; r < rows; ++r)
		{
			for (int c = 0; c < columns; ++c)
			{
				int x = cardX(c);
				int y = cardY(r);
				g.setClip(x, y, cellWidth, cellHeight);
				if (game.hasCard(r, c))
				{
					int index;
					int face;
					if (game.isPicked(r, c))
					{
						index = game.getCardPairIndex(r, c);
						face = game.getCardSide(r, c);
					}
					else
					{
						// Every unpicked card shows the same back sprite.
						index = game.getMaxSpriteIndex();
						face = MemoryGame.getFirstIndex();
					}
					int offx = spriteOffsetX(face);
					int offy = spriteOffsetY(index);
					// The per-cell clip lets through only this card's sprite.
					g.drawImage(game.getSmallImage(), x-offx, y-offy, Graphics.TOP|Graphics.LEFT);
				}
				if (game.isCursorAt(r, c))
				{
					// Records only the cursor rectangle; the cursor effect draws it during
					// updateEffects.
					cursor.setRectangle(3, x, y, cellWidth, cellHeight);
				}
			}
		}
	}

	private void highlightSelection()
	{
		int r = game.cursorRow;
		int c = game.cursorCol;
		addCardEffect(r, c, game.getCardPairIndex(r, c), game.getCardSide(r, c));
	}

	/**
	 * Adds an effect on each picked cell built from the same back sprite that drawBoard uses for
	 * unpicked cards.
	 */
	private void coverPickedCells()
	{
		int index = game.getMaxSpriteIndex();
		int face = MemoryGame.getFirstIndex();
		for (int i = 0; i < 2; ++i)
		{
			int r = game.getPickedRow(i);
			int c = game.getPickedCol(i);
			addCardEffect(r, c, index, face);
		}
	}

	private void uncoverPickedCells()
	{

		int r = game.getPickedRow(0);
		int c = game.getPickedCol(0);
		addFlipEffect(r, c);
		r = game.getPickedRow(1);
		c = game.getPickedCol(1);
		addFlipEffect(r, c);
	}

	private void addCardEffect(int row, int col, int index, int face)
	{
		int offx = spriteOffsetX(face);
		int offy = spriteOffsetY(index);
		int x = cardX(col);
		int y = cardY(row);
		addEffect(new SlicedImage(game.getSmallImage(), offx, offy, x, y, cellWidth, cellHeight, 5, 50, -1));
	}

	private void addFlipEffect(int row, int col)
	{
		Image bkg = game.getLargeImage();
		int x = cardX(col);
		int y = cardY(row);
		
		// Maps the card's screen position into the large image, which is drawn at imageX-clipX.
		// With clipX 32 and imageX 0, a card at x 90 reads source x 122, which is the background
		// behind that cell.
		addEffect(new SlicedImage(bkg, clipX+x-imageX, clipY+y-imageY, x, y, cellWidth, cellHeight, 5, 50, -1));
	}

	private void showResult(int nextState)
	{
		Image bkg = game.getLargeImage();
		// Both persistent tiles are removed here by hand, since MessageOverlay.paint returns true
		// on every path and updateEffects would never drop it.
		removeEffect(cursor);
		removeEffect(messageBox);
		addEffect(new SlicedImage(bkg, clipX, clipY, imageX, imageY, screenWidth, screenHeight, 15, 50, nextState));
	}

	private void drawLevelComplete(Graphics g)
	{
		Font fn;
		String[] txt = new String[3];
		int cx;
		int cy;
		int lineGap;
		txt[2] = txt[1] = "";
		cx = screenWidth/2;
		g.setClip(0, 0, screenWidth, screenHeight);
		clearScreen(g);
		drawBackground(g);
		cy = 5;
		txt[0] = "Gratulation!";
		fn = ColorUtil.fitFont(txt, fonts, screenWidth);
		ColorUtil.drawText(g, fn, txt[0], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF, 0);
		cy += fn.getHeight()+5;
		txt[0] = LabelFormat.formatLevelCleared(game.level);
		fn = ColorUtil.fitFont(txt, fonts, screenWidth);
		ColorUtil.drawText(g, fn, txt[0], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF, 0);
		cy += fn.getHeight()+5;
		txt[0] = LabelFormat.formatLevelPoints(game.pairBonus);
		txt[1] = LabelFormat.formatTimeBonus(game.timeBonus);
		txt[2] = LabelFormat.formatTotalPoints(game.score);
		// The large font is stepped down to the medium one for the score lines. The first two
		// lines are drawn pale red and the total in red.
		if ((fn = ColorUtil.fitFont(txt, fonts, screenWidth)) == fonts[0])
		{
			fn = fonts[1];
		}
		lineGap = fn.getHeight()/2;
		int top = (screenHeight-txt.length*fn.getHeight()-(txt.length-1)*lineGap)/2;
		if (top > cy)
		{
			cy = top;
		}
		for (int i = 0; i < txt.length; ++i)
		{
			if (i < 2)
			{
				ColorUtil.drawText(g, fn, txt[i], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xffaaaa, 0);
			}
			else
			{
				ColorUtil.drawText(g, fn, txt[i], cx, cy, Graphics.TOP|Graphics.HCENTER, 0xff0000, 0);
			}
			cy += fn.getHeight()+lineGap;
		}
	}

	private void drawContinuePrompt(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		clearScreen(g);
		drawBackground(g);
		String s = "Druecken Sie 5 zum Weiterspielen!";
		int maxWidth = screenWidth - 20;
		int[] wrap = ColorUtil.wrapText(fonts[1], s, maxWidth);
		int height = fonts[1].getHeight();
		int y;
		int i;
		// wrap[0] holds the number of wrapped lines
		for (i = 1; i <= wrap[0]; ++i)
		{
			// Lines are anchored from the bottom: the last sits 5 px above the edge and each
			// earlier line one font height higher. For example, two 16 px lines on a 208 px screen
			// land at 187 and 203.
			y = screenHeight-5-(wrap[0]-i)*height;
			String line = ColorUtil.getLine(s, wrap, i);
			ColorUtil.drawText(g, fonts[1], line, 10, y, Graphics.BOTTOM|Graphics.LEFT, 0x00FF00, 0);
		}
	}

	public final void paint(Graphics screen)
	{
		// Nothing is drawn while the game is still loading.
		if (state == 1)
		{
			return;
		}
		synchronized (this)
		{
			// dirty is taken and cleared under the lock; a size change relays the board and forces
			// a full redraw.
			boolean update = dirty;
			dirty = false;
			if (screenWidth != getWidth() || screenHeight != getHeight())
			{
				updateScreenSize();
				layoutBoard();
				update = true;
			}
			Image backbuf = AppHolder.app.GetOffscreenBuffer(screenWidth, screenHeight);
			// The state's screen is redrawn just on request, while effects are painted every
			// frame; the buffer is copied to the display either way.
			if (update || hasEffects())
			{
				Graphics g = backbuf.getGraphics();
				if (update)
				{
					switch (state)
					{
						case 8:
							drawContinuePrompt(g);
							break;

						case 3:
							drawLevelIntro(g);
							break;

						case 5:
						case 6:
							drawBoard(g);
							break;

						case 7:
							drawLevelComplete(g);
							break;
					}
				}
				updateEffects(g);
			}
			screen.setClip(0, 0, screenWidth, screenHeight);
			screen.drawImage(backbuf, 0, 0, Graphics.TOP|Graphics.LEFT);
		}

		// Typing 1397 on the keypad shows the screen resolution
		if (typedDigits == 1397)
		{
			screen.setClip(0, 0, screenWidth, screenHeight);
			ColorUtil.drawText(screen, fonts[1], screenWidth + " x " + screenHeight, 10, 10, Graphics.TOP|Graphics.LEFT, 0x00ff00, 0);
		}
	}

	private void initEffects()
	{
		effects = new Tile[10];
		clearEffects();
	}

	private void clearEffects()
	{
		for (int i = 0; i < 10; ++i)
		{
			effects[i] = null;
		}
	}

	private boolean hasEffects()
	{
		for (int i = 0; i < 10; ++i)
		{
			if (effects[i] != null)
			{
				return true;
			}
		}
		return false;
	}

	private long earliestEffectTime()
	{
		// Returns -1 when every slot is empty; run calls it only after hasEffects.
		long lowest = -1L;
		for (int i = 0; i < 10; ++i)
		{
			if (effects[i] != null && (lowest == -1L || effects[i].getFrameTime() < lowest))
			{
				lowest = effects[i].getFrameTime();
			}
		}
		return lowest;
	}

	private void addEffect(Tile p)
	{
		// Takes the first free slot; with all ten slots filled, the tile is not added. The same
		// tile can be added twice, and removeEffect clears one slot per call.
		for (int i = 0; i < 10; ++i)
		{
			if (effects[i] == null)
			{
				effects[i] = p;
				return;
			}
		}
	}

	private void removeEffect(Tile p)
	{
		for (int i = 0; i < 10; ++i)
		{
			if (effects[i] == p)
			{
				effects[i] = null;
				return;
			}
		}
	}

	private void updateEffects(Graphics g)
	{
		for (int i = 0; i < 10; ++i)
		{
			// paint is told to redraw every frame, and a false return ends the effect.
			if (effects[i] != null && !effects[i].paint(g, true))
			{
				// a finished effect may switch the canvas to its follow-up state
				if (effects[i].nextState != -1)
				{
					state = effects[i].nextState;
				}
				effects[i] = null;
			}
		}
	}
}
